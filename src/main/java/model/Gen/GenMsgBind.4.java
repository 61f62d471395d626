package model.Gen;

import controller.Uit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModelProp;
import model.UI;
import model.widget.WArcMenu;
import model.widget.WDigitalClock;
import model.widget.WGearMenu;

import utils.StringUtils;

/**
 * Produces C source that reads message property values and applies them to generated widgets
 * through guider_ui.
 */
public class GenMsgBind
{
    /**
     * description: 生成单独view的更新ui函数代码
     * @param viewModelList 与modelName关联的视图模型列表
     * @return java.lang.String 更新UI的代码
     */
    private static String genSingleViewInitUiFunc(List<ViewMsgItem> viewModelList)
    {
        // The result is one block of statements per property group. Blocks are separated by
        // UI.lNEND, with no separator after the last one.
        String code = "";

        // An empty string is returned before the trim at the end, so the trim never runs on a
        // string shorter than UI.lNEND.
        if (StringUtils.isEmpty(viewModelList)) {
            return code;
        }
        // 获取模型同名属性映射列表
        Map<String, List<ViewMsgItem>> propNameMap = new HashMap<>();
        // Items are grouped by modelProp only, and HashMap has no defined iteration order, so the
        // order of the groups in the output can differ from the input order. Items inside one
        // group keep their input order.
        for (ViewMsgItem item : viewModelList) {
            if (!propNameMap.containsKey(item.modelProp)) {
                propNameMap.put(item.modelProp, new ArrayList<>());
            }
            propNameMap.get(item.modelProp).add(item);
        }
        
        // 遍历同名属性
        for (List<ViewMsgItem> list : propNameMap.values())
        {
            // Every item in a group uses the id built from the first item's modelName and
            // modelProp, whatever its own modelName is.
            String id = GenMsgBind.getMsgPropId(list.get(0).modelName, list.get(0).modelProp);

            // 遍历相关控件
            for (ViewMsgItem viewModelItem : list) {

                // An item whose property getMsgModelProp cannot resolve produces no code. Its
                // group still gets its closing lNEND.
                MsgModelProp prop = getMsgModelProp(viewModelItem.modelProp);
                if (prop == null) {
                    continue;
                }

                // 开始设置控件内容
                switch (viewModelItem.key) {
                    // Every key follows the same pattern. First a GET fills guider_msg_data with
                    // the value for the property id, then the field that matches the property type
                    // goes to the widget setter. The getOrDefault fallbacks apply only when
                    // prop.type has no entry in the maps, and each key uses the fallback its
                    // setter expects.
                    case "pos_x": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_set_x(guider_ui.%s, guider_msg_data.%s);",
                                viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "pos_y": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_set_y(guider_ui.%s, guider_msg_data.%s);",
                                viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "size_w": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_set_width(guider_ui.%s, guider_msg_data.%s);",
                                viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "size_h": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_set_height(guider_ui.%s, guider_msg_data.%s);",
                                viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "user_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        code += Uit.formatCode(2, "lv_obj_set_user_data(guider_ui.%s, guider_msg_data.%s);",
                                viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                        break;
                    }
                    case "text": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        // The GET is emitted before the widget-type switch, so a widget type not
                        // listed below still gets the GET line with no setter after it.
                        switch (viewModelItem.widgetType) {
                            case "label": {
                                code += Uit.formatCode(2, "lv_label_set_text(guider_ui.%s, guider_msg_data.%s);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                            case "btn":
                            case "imgbtn":
                            case "win": {
                                // Buttons, image buttons and windows keep their text in a child
                                // emitted as guider_ui.<name>_label. The setter targets that
                                // child, not the widget itself.
                                code += Uit.formatCode(2, "lv_label_set_text(guider_ui.%s_label, guider_msg_data.%s);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                            case "checkbox": {
                                code += Uit.formatCode(2, "lv_checkbox_set_text(guider_ui.%s, guider_msg_data.%s);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                            case "textarea": {
                                code += Uit.formatCode(2, "lv_textarea_set_text(guider_ui.%s, guider_msg_data.%s);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                            case "arcmenu": {
                                // The item's index selects an entry in menuItems, and the setter
                                // targets that entry's name instead of the widget name. An index
                                // outside menuItems throws IndexOutOfBoundsException.
                                WArcMenu arcMenu = (WArcMenu) viewModelItem.widgetObj;
                                String name = arcMenu.menuItems.get(viewModelItem.index).getName();
                                code += Uit.formatCode(2, "lv_arcmenu_btn_set_text(guider_ui.%s, guider_msg_data.%s);", name, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                            case "gearmenu": {
                                WGearMenu gearMenu = (WGearMenu) viewModelItem.widgetObj;
                                String name = gearMenu.menuItems.get(viewModelItem.index).getName();
                                code += Uit.formatCode(2, "lv_gearmenu_btn_set_text(guider_ui.%s, guider_msg_data.%s);", name, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "toggle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "btn":
                            case "imgbtn": {
                                // After the bool cast, any nonzero value makes the button
                                // checkable and zero removes the flag, so each message fully sets
                                // the flag.
                                code += Uit.formatCode(2, "if ((bool)guider_msg_data.%s) lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);",
                                        typeMapValueName.getOrDefault(prop.type, "value_int"), viewModelItem.widgetName);
                                code += Uit.formatCode(2, "else lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);",
                                        viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "img_path": {
                        // Here the GET sits inside the img case, so widget types other than img
                        // emit nothing for this key.
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                // The property type string decides how the value becomes an image
                                // source. A resource id goes through gui_get_res_path, a C array
                                // id goes through GUI_GET_C_IMAGE, and any other type is passed
                                // straight to lv_img_set_src.
                                if (prop != null && "res image id".equals(prop.type)) {
                                    code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                            id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                                    code += Uit.formatCode(2, "lv_img_set_src(guider_ui.%s, gui_get_res_path(guider_msg_data.%s));",
                                            viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                } else if (prop != null && "image c array id".equals(prop.type)) {
                                    code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                            id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                                    code += Uit.formatCode(2, "lv_img_set_src(guider_ui.%s, GUI_GET_C_IMAGE(guider_msg_data.%s));",
                                            viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                } else {
                                    code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                            id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                                    code += Uit.formatCode(2, "lv_img_set_src(guider_ui.%s, guider_msg_data.%s);",
                                            viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case "gif_path": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "gif": {
                                code += Uit.formatCode(2, "lv_gif_set_src(guider_ui.%s, guider_msg_data.%s);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "pivot_x": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                // The current pivot is read first, so only x changes and the old y
                                // is written back.
                                code += Uit.formatCode(3, "lv_point_t %s_pivot;", viewModelItem.widgetName);
                                code += Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, guider_msg_data.%s, %s_pivot.y);",
                                        viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"), viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "pivot_y": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                // This mirrors pivot_x: only y changes, and the old x is kept.
                                code += Uit.formatCode(2, "lv_point_t %s_pivot;", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, guider_msg_data.%s);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "hour_needle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
                                // The hour comes from the message, and minute and second are read
                                // from the clock's current fields. Setting this needle therefore
                                // leaves the other two where they are.
                                code += Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t %s_hour = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_hour, %s_clock->min, %s_clock->sec);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "min_needle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
                                // As with the hour needle, only the minute changes. Hour and
                                // second are taken from the clock itself.
                                code += Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t %s_minute = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_clock->hour, %s_minute, %s_clock->sec);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "sec_needle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
                                // Only the second changes. Hour and minute are taken from the
                                // clock itself.
                                code += Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t %s_second = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_clock->hour, %s_clock->min, %s_second);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "rotate": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                code += Uit.formatCode(2, "lv_img_set_angle(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                            case "arc": {
                                code += Uit.formatCode(2, "lv_arc_set_rotation(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "led_color": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_COLOR"));
                        switch (viewModelItem.widgetType) {
                            case "led": {
                                code += Uit.formatCode(2, "lv_led_set_color(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_color"));
                                break;
                            }
                        }
                        break;
                    }
                    case "led_set_bright": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "led": {
                                code += Uit.formatCode(2, "lv_led_set_brightness(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "inital_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "textprogress": {
                                code += Uit.formatCode(2, "lv_textprogress_set_value(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "qr_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "qrcode": {
                                // The length is computed with strlen in the generated code, so the
                                // string value must end with a NUL byte.
                                code += Uit.formatCode(2, "lv_qrcode_update(guider_ui.%s, guider_msg_data.%s, strlen(guider_msg_data.%s));", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"), typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "barcode_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "barcode": {
                                // As with the QR code, the length comes from strlen on the string
                                // value.
                                code += Uit.formatCode(2, "lv_barcode_update(guider_ui.%s, guider_msg_data.%s, strlen(guider_msg_data.%s));", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"), typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "json_path": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "lottie": {
                                // UI.nameMapWidget must contain this widget name, or this line
                                // throws NullPointerException. The screen name it gives becomes
                                // the parent of the recreated object.
                                String screenName = UI.nameMapWidget.get(viewModelItem.widgetName).getScreen();
                                // Position, size and state are read before lv_obj_del, because the
                                // old object cannot be queried after it is deleted. They are
                                // applied to the new object so the replacement takes the old one's
                                // place.
                                code += Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName);
                                // The saved width and height go into the create call, so the
                                // lottie case emits no separate resize.
                                code += Uit.formatCode(2, "guider_ui.%s = lv_rlottie_create_from_file(guider_ui.%s, %s_w, %s_h, guider_msg_data.%s);"
                                        , viewModelItem.widgetName, screenName, viewModelItem.widgetName, viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                code += Uit.formatCode(2, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "video_path": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "ffmpeg": {
                                // Same rule as the lottie case: the widget must be registered in
                                // UI.nameMapWidget, and its screen is the parent of the new
                                // player.
                                String screenName = UI.nameMapWidget.get(viewModelItem.widgetName).getScreen();
                                code += Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName);
                                // The player is recreated on the screen and given the new source.
                                // It is started once with auto restart off, then moved, sized and
                                // put back into the saved state.
                                code += Uit.formatCode(2, "guider_ui.%s = lv_ffmpeg_player_create(guider_ui.%s);", viewModelItem.widgetName, screenName);
                                code += Uit.formatCode(2, "lv_ffmpeg_player_set_src(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                code += Uit.formatCode(2, "lv_ffmpeg_player_set_auto_restart(guider_ui.%s, false);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_ffmpeg_player_set_cmd(guider_ui.%s, LV_FFMPEG_PLAYER_CMD_START);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_set_size(guider_ui.%s, %s_w, %s_h);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "left_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "slider": {
                                // LV_ANIM_OFF makes the slider jump straight to the new value
                                // without animating.
                                code += Uit.formatCode(2, "lv_slider_set_left_value(guider_ui.%s, guider_msg_data.%s, LV_ANIM_OFF);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "starting_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "slider": {
                                code += Uit.formatCode(2, "lv_slider_set_value(guider_ui.%s, guider_msg_data.%s, LV_ANIM_OFF);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                            case "spinbox": {
                                code += Uit.formatCode(2, "lv_spinbox_set_value(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "selected_index": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "dropdown": {
                                code += Uit.formatCode(2, "lv_dropdown_set_selected(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                            case "radiobtn": {
                                // The button that is checked now is unchecked before the new one
                                // is checked, so this code leaves at most one item checked.
                                code += Uit.formatCode(2, "uint16_t %s_active_id = ((lv_radiobtn_t*)guider_ui.%s)->active_index;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_t * %s_old_btn = lv_radiobtn_get_item(guider_ui.%s, %s_active_id);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "if (%s_old_btn != NULL) lv_obj_clear_state(%s_old_btn, LV_STATE_CHECKED);", viewModelItem.widgetName, viewModelItem.widgetName);
                                // The message index is clamped to the last child. For example, a
                                // value of 5 with 3 children gives LV_MIN(5, 2) = 2.
                                code += Uit.formatCode(2, "uint16_t %s_new_id = LV_MIN(guider_msg_data.%s, lv_obj_get_child_cnt(guider_ui.%s) - 1);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"), viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_t * %s_new_btn = lv_radiobtn_get_item(guider_ui.%s, %s_new_id);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "if (%s_new_btn != NULL) lv_obj_add_state(%s_new_btn, LV_STATE_CHECKED);", viewModelItem.widgetName, viewModelItem.widgetName);
                                // active_index and checked_txt are written directly so the
                                // widget's own record matches the button that was just checked.
                                code += Uit.formatCode(2, "((lv_radiobtn_t*)guider_ui.%s)->active_index = %s_new_id;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "((lv_radiobtn_t*)guider_ui.%s)->checked_txt = (char *)lv_radiobtn_get_item_text(guider_ui.%s, %s_new_btn);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                            case "imglist": {
                                code += Uit.formatCode(2, "lv_imglist_set_act(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "bar_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "bar": {
                                // LV_ANIM_OFF sets the bar value at once, without animating.
                                code += Uit.formatCode(2, "lv_bar_set_value(guider_ui.%s, guider_msg_data.%s, LV_ANIM_OFF);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "today_date": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "calendar": {
                                // The date comes in as lv_calendar_date_t, and only its year,
                                // month and day fields are used.
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_date = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                code += Uit.formatCode(2, "lv_calendar_set_today_date(guider_ui.%s, %s_date.year, %s_date.month, %s_date.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "mark_date": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "calendar": {
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_high_data = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                // Exactly one highlighted date is passed, taken from the local
                                // copy of the message date.
                                code += Uit.formatCode(2, "lv_calendar_set_highlighted_dates(guider_ui.%s, &%s_high_data, 1);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "inital_datetext": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "datetext": {
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_date = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                // A 16-byte buffer holds "%04d/%02d/%02d" for a four-digit year
                                // and two-digit month and day: 10 characters plus the terminator.
                                code += Uit.formatCode(2, "char %s_buf[16];", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_snprintf(%s_buf, sizeof(%s_buf), \"%%04d/%%02d/%%02d\", %s_date.year, %s_date.month, %s_date.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_label_set_text(guider_ui.%s, %s_buf);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "mobox_title": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "msgbox": {
                                code += Uit.formatCode(2, "lv_label_set_text(lv_msgbox_get_title(guider_ui.%s), guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "mbox_text": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "msgbox": {
                                code += Uit.formatCode(2, "lv_label_set_text(lv_msgbox_get_text(guider_ui.%s), guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "title": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "win": {
                                code += Uit.formatCode(2, "lv_label_set_text(guider_ui.%s_title, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "angle_end": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "arc": {
                                code += Uit.formatCode(2, "lv_arc_set_end_angle(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "roller_name": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "roller": {
                                // The roller's current mode is read from its struct so that
                                // replacing the options does not change the mode.
                                code += Uit.formatCode(2, "lv_roller_set_options(guider_ui.%s, (const char *)guider_msg_data.%s, ((lv_roller_t *)guider_ui.%s)->mode);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"), viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "color_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_COLOR"));
                        switch (viewModelItem.widgetType) {
                            case "colorwheel": {
                                code += Uit.formatCode(2, "lv_colorwheel_set_rgb(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_color"));
                                break;
                            }
                        }
                        break;
                    }
                    case "list": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "dropdown": {
                                // lv_dropdown_set_options takes a single string in which the
                                // options are separated by newlines.
                                code += Uit.formatCode(2, "lv_dropdown_set_options(guider_ui.%s, (const char *)guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    case "line_points": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "line": {
                                // An array value is a pointer plus a length. For a line, the
                                // length counts lv_point_t entries.
                                code += Uit.formatCode(2, "lv_point_t * %s_points = (lv_point_t *)guider_msg_data.%s.ptr;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t %s_points_size = guider_msg_data.%s.len;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "lv_line_set_points(guider_ui.%s, %s_points, %s_points_size);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "chart_points": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "chart": {
                                // Values are pushed one at a time onto the series emitted as
                                // <widget>_<index>. Existing points are not cleared first, so N
                                // values move the series forward by N points.
                                code += Uit.formatCode(2, "lv_coord_t * chart_data = (lv_coord_t *)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "for (int i = 0; i < data_size; i++) {");
                                code += Uit.formatCode(2, "lv_chart_set_next_value(guider_ui.%s, guider_ui.%s_%s, chart_data[i]);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index);
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                            case "scatterchart": {
                                code += Uit.formatCode(2, "lv_point_t * chart_data = (lv_point_t *)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "for (int i = 0; i < data_size; i++) {");
                                // Each element is an lv_point_t, and both its x and y are pushed
                                // for a scatter chart.
                                code += Uit.formatCode(3, "lv_chart_set_next_value2(guider_ui.%s, guider_ui.%s_%s, chart_data[i].x, chart_data[i].y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index);
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                        }
                        break;
                    }
                    case "needle_lines": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "meter": {
                                // The indicator is emitted as
                                // <widget>_scale_<index>_ndline_<itemIndex>, so the item's index
                                // and itemIndex together pick one needle line.
                                code += Uit.formatCode(2, "lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndline_%s, guider_msg_data.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.itemIndex, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "needle_imgs": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "meter": {
                                // Same naming as the needle lines, with ndimg for image needles.
                                code += Uit.formatCode(2, "lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndimg_%s, guider_msg_data.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.itemIndex, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    case "table_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "table": {
                                // The flat array is read row by row, with cell (i, j) at position
                                // i * col + j, using the table's current row and column counts.
                                // For example, 2 rows, 3 columns and data_size 4 fill (0,0),
                                // (0,1), (0,2) and (1,0). The break leaves only the inner loop,
                                // but every later cell hits it too. A NULL entry leaves that
                                // cell's text unchanged.
                                code += Uit.formatCode(2, "char ** table_data = (char **)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t row = lv_table_get_row_cnt(guider_ui.%s);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t col = lv_table_get_col_cnt(guider_ui.%s);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "for (int i = 0; i < row; i++) {");
                                code += Uit.formatCode(3, "for (int j = 0; j < col; j++) {");
                                code += Uit.formatCode(4, "if (i * col + j >= data_size) break;");
                                code += Uit.formatCode(4, "if (table_data[i * col + j] != NULL) {");
                                code += Uit.formatCode(5, "lv_table_set_cell_value(guider_ui.%s, i, j, table_data[i * col + j]);", viewModelItem.widgetName);
                                code += Uit.formatCode(4, "}");
                                code += Uit.formatCode(3, "}");
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                        }
                        break;
                    }
                    case "clock_time": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_TIME"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
                                // The time comes in as struct tm, and the clock takes its hour,
                                // minute and second fields unchanged.
                                code += Uit.formatCode(2, "struct tm %s_time = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_time"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_time.tm_hour, %s_time.tm_min, %s_time.tm_sec);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    case "digit_clock_time": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_TIME"));
                        switch (viewModelItem.widgetType) {
                            case "digital_clock": {
                                WDigitalClock digitalClock = (WDigitalClock)viewModelItem.widgetObj;
                                String param = "";
                                List<String> timeNameList = digitalClock.getTimeNameList();
                                // The order of timeNameList sets the order of the arguments, so it
                                // has to match the placeholders in getTimeType(). Each known name
                                // adds one argument, and unknown names add nothing.
                                for (String timeName : timeNameList) {
                                    if ("year".equals(timeName)) {
                                        // struct tm counts tm_year from 1900 and tm_mon from 0,
                                        // which is why 1900 and 1 are added here.
                                        param += String.format("%s_time.tm_year + 1900, ", viewModelItem.widgetName);
                                    } else if ("month".equals(timeName)) {
                                        param += String.format("%s_time.tm_mon + 1, ", viewModelItem.widgetName);
                                    } else if ("day".equals(timeName)) {
                                        param += String.format("%s_time.tm_mday, ", viewModelItem.widgetName);
                                    } else if ("hour".equals(timeName)) {
                                        param += String.format("%s_time.tm_hour, ", viewModelItem.widgetName);
                                    } else if ("HOUR".equals(timeName)) {
                                        // "HOUR" gives the hour modulo 12, so 0 and 12 both show
                                        // as 0 and 13 shows as 1. The doubled percent sign becomes
                                        // one "%" after String.format.
                                        param += String.format("%s_time.tm_hour %% 12, ", viewModelItem.widgetName);
                                    } else if ("min".equals(timeName)) {
                                        param += String.format("%s_time.tm_min, ", viewModelItem.widgetName);
                                    } else if ("sec".equals(timeName)) {
                                        param += String.format("%s_time.tm_sec, ", viewModelItem.widgetName);
                                    }
                                }
                                // This removes the ", " left after the last argument. For example,
                                // the list [hour, min] for widget w gives "w_time.tm_hour,
                                // w_time.tm_min".
                                if (!param.isEmpty()) {
                                    param = param.substring(0, param.length() - 2);
                                }
                                code += Uit.formatCode(2, "struct tm %s_time = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_time"));
                                code += Uit.formatCode(2, "lv_label_set_text_fmt(guider_ui.%s, \"%s\", %s);", viewModelItem.widgetName, digitalClock.getTimeType(), param);
                                break;
                            }
                        }
                        break;
                    }
                    case "control_state": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        // All states are cleared before the value is added, so the value replaces
                        // the whole state set instead of adding to it.
                        code += Uit.formatCode(2, "lv_obj_clear_state(guider_ui.%s, LV_STATE_ANY);", viewModelItem.widgetName);
                        code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "flag": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        // The value is used as a flag mask and is only added. Flags already set
                        // and not in the mask stay as they are.
                        code += Uit.formatCode(2, "lv_obj_add_flag(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "clear_flag": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        // Only the bits in the value are cleared, and other flags stay as they
                        // are.
                        code += Uit.formatCode(2, "lv_obj_clear_flag(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "visible": {
                        // 检查是否有扩展索引， 有则直接使用
                        String name = viewModelItem.widgetName;
                        // An index of -1 means no menu item. Any other index on an arcmenu or
                        // gearmenu makes the visibility act on that menu item's name. Other widget
                        // types keep widgetName whatever their index is.
                        if (viewModelItem.index != -1) {
                            switch (viewModelItem.widgetType) {
                                case "arcmenu": {
                                    WArcMenu arcMenu = (WArcMenu) viewModelItem.widgetObj;
                                    name = arcMenu.menuItems.get(viewModelItem.index).getName();
                                    break;
                                }
                                case "gearmenu": {
                                    WGearMenu gearMenu = (WGearMenu) viewModelItem.widgetObj;
                                    name = gearMenu.menuItems.get(viewModelItem.index).getName();
                                    break;
                                }
                            }
                        }
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_BOOL"));

                        // True clears LV_OBJ_FLAG_HIDDEN and false sets it, so the value fully
                        // decides visibility.
                        code += Uit.formatCode(2, "if (guider_msg_data.%s) {", typeMapValueName.getOrDefault(prop.type, "value_bool"));
                        code += Uit.formatCode(3, "lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_HIDDEN);", name);
                        code += Uit.formatCode(2, "} else {");
                        code += Uit.formatCode(3, "lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_HIDDEN);", name);
                        code += Uit.formatCode(2, "}");
                        break;
                    }
                    case "checked": {
                        // For this key the GET is emitted only for checkbox and switch. Other
                        // widget types produce no code here.
                        switch (viewModelItem.widgetType) {
                            case "checkbox":
                            case "switch": {
                                code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_BOOL"));
                                // Clearing LV_STATE_ANY first also removes every other state bit.
                                // Afterwards the widget holds only LV_STATE_CHECKED, or no state
                                // at all.
                                code += Uit.formatCode(2, "lv_obj_clear_state(guider_ui.%s, LV_STATE_ANY);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, guider_msg_data.%s ? LV_STATE_CHECKED : LV_STATE_DEFAULT);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_bool"));
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Each property group ends with exactly one UI.lNEND, even when every item in it was
            // skipped. The trim before the return removes exactly one lNEND. This is always
            // possible, because a list that gets past the empty check produces at least one group.
            code += UI.lNEND;
        }

        // 去掉最后一个换行
        code = code.substring(0, code.length() - UI.lNEND.length());
        return code;
    }
}
