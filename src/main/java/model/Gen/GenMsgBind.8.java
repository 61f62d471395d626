package model.Gen;

import controller.Uit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.Items.msg.MsgModelProp;
import model.UI;
import model.widget.Widget;

/**
 * Builds the names and C source of the callbacks that bind widgets to message models. Every method
 * is static and reads the shared models list, so results depend on what was loaded into it before
 * the call.
 */
public class GenMsgBind {
    /**
     * This is the only source for getMsgModelProp and isWriteMsgCode. An empty list makes every
     * property lookup return null and disables message code.
     */
    public static List<MsgModel> models = new ArrayList<>();



    /**
     * Builds a per-binding setter name. It is empty when the model never pushes to the view. For
     * example, model "Temp", widget "Slider_1", key "value" and index -1 give
     * "gui_temp_msg_slider_1_set_value_cb". With index 2 and itemIndex 0 the name ends
     * "_set_value_2_0_cb". itemIndex only counts when index is not -1.
     */
    public static String genMsgModelSetCbName(ViewMsgItem item) {
        if (item == null || "oneWayViewToModel".equals(item.mode)) {
            return "";

        }
        String modelName = item.modelName.toLowerCase();
        String widgetName = item.widgetName.toLowerCase();
        String key = item.key.toLowerCase();
        String cbName = "";
        if (item.index != -1) {
            if (item.itemIndex != -1) {
                cbName = String.format("gui_%s_msg_%s_set_%s_%s_%s_cb", modelName, widgetName, key, item.index, item.itemIndex);
            } else {
                cbName = String.format("gui_%s_msg_%s_set_%s_%s_cb", modelName, widgetName, key, item.index);
            }
        } else {
            cbName = String.format("gui_%s_msg_%s_set_%s_cb", modelName, widgetName, key);
        }
        return cbName;
    }

    /**
     * Returns the name of a shared setter, one per key and value type rather than per widget. An
     * empty string means no shared setter applies: the mode is oneWayViewToModel, the property is
     * not found in models, or the key and widget type are excluded below.
     */
    public static String genMsgSetCbName(ViewMsgItem item) {
        if (item == null || "oneWayViewToModel".equals(item.mode)) {
            return "";

        }
        MsgModelProp prop = getMsgModelProp(item.modelProp);
        if (prop == null) {
            return "";
        }
        String cbName = "";
        // The switch on a String is case-sensitive and throws NullPointerException for a null key,
        // although the name it builds uses the lowercased key.
        switch (item.key) {
            //gui_msg_set_%s_by_%s_cb
            case "pos_x":
            case "pos_y":
            case "size_w":
            case "size_h":
            case "user_data":
            case "control_state":
            case "flag":
            case "clear_flag":
                // These keys are widget-independent, so the widget type is left out of the name.
                // If typeMapCbTypeExt has no entry for prop.type, String.format writes "null" into
                // the name.
                cbName = String.format("gui_msg_set_%s_by_%s_cb", item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                break;
            case "text":
                switch (item.widgetType) {
                    case "btn":
                    case "imgbtn":
                    case "win":
                        cbName = "";
                        break;
                    case "arcmenu":
                        // An index other than -1 targets one button inside the menu, which has its
                        // own setter separate from the menu's own text.
                        if (item.index != -1) {
                            cbName = String.format("gui_msg_set_arcmenu_btn_text_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                        } else {
                            cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        }
                        break;
                    case "gearmenu":
                        if (item.index != -1) {
                            cbName = String.format("gui_msg_set_gearmenu_btn_text_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                        } else {
                            cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        }
                        break;
                    default:

                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "img_path":
                switch (item.widgetType) {
                    case "img":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "json_path":
                switch (item.widgetType) {
                    case "lottie":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "video_path":
                switch (item.widgetType) {
                    case "ffmpeg":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "title":
                switch (item.widgetType) {
                    case "win":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "chart_points":
                switch (item.widgetType) {
                    case "chart":
                    case "scatterchart":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "needle_lines":
                switch (item.widgetType) {
                    case "meter":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "needle_imgs":
                switch (item.widgetType) {
                    case "meter":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "digit_clock_time":
                switch (item.widgetType) {
                    case "digital_clock":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                        break;
                }
                break;
            case "visible":
                // Only arcmenu and gearmenu buttons get a type-specific visibility setter. Every
                // other widget shares the generic gui_msg_set_visible_by_..._cb.
                if (item.widgetType.equals("arcmenu") && item.index != -1) {
                    cbName = String.format("gui_msg_set_arcmenu_btn_visible_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                } else if (item.widgetType.equals("gearmenu") && item.index != -1) {
                    cbName = String.format("gui_msg_set_gearmenu_btn_visible_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                } else {
                    cbName = String.format("gui_msg_set_%s_by_%s_cb", item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                }
                break;
            default:
                cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                break;
        }
        return cbName;
    }

    /**
     * Emits a callback specific to one widget and model. The widget must exist in
     * UI.nameMapWidget, otherwise getScreen throws. Only a calendar with key mark_date gets a body
     * that sends. Every other key yields a function that returns without sending.
     */
    public static String genMsgModelChangeCb(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";

        }
        String code = "";
        String modelName = item.modelName.toLowerCase();
        String propName = item.modelProp.toLowerCase();
        Widget widget = UI.nameMapWidget.get(item.widgetName);
        String screenName = widget.getScreen();
        String propId = GenMsgBind.getMsgPropId(modelName, propName);

        item.key.toLowerCase();

        code += Uit.formatCode(0, "void %s(lv_event_t * e)", GenMsgBind.genMsgModelChangeCbName(item));
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "lv_obj_t * obj = lv_event_get_target(e);");
        // The generated code returns early once the screen's _del flag is set, so a deleted
        // screen's widgets are never read.
        code += Uit.formatCode(1, "if (guider_ui.%s_del || obj == NULL) return;", screenName);
        code += Uit.formatCode(0, "");
        switch (item.key) {
            //lv_calendar_get_highlighted_dates
            case "mark_date":
                switch (item.widgetType) {
                    case "calendar":
                        // Only the first highlighted date is copied and sent, with count 1. With
                        // no highlighted dates nothing is sent.
                        code += Uit.formatCode(1, "lv_calendar_date_t * days = lv_calendar_get_highlighted_dates(guider_ui.%s);", item.widgetName);
                        code += Uit.formatCode(1, "lv_calendar_date_t var;");
                        code += Uit.formatCode(1, "if (days != NULL) {");
                        code += Uit.formatCode(2, "var = *days;");
                        code += Uit.formatCode(1, "} else {");
                        code += Uit.formatCode(2, "return;");
                        code += Uit.formatCode(1, "}");
                        code += Uit.formatCode(1, "gui_msg_send(%s, &var, 1);", propId);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        code += Uit.formatCode(0, "}");
        return code;
    }

    /**
     * Emits a change callback shared by every widget of the same type and key. The message id is
     * not written into the code but read from the event's user data at runtime. The widget lookup
     * must still succeed, or getScreen throws.
     */
    public static String genMsgChangeCb(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";

        }
        String code = "";
        String modelName = item.modelName.toLowerCase();
        String propName = item.modelProp.toLowerCase();
        Widget widget = UI.nameMapWidget.get(item.widgetName);
        widget.getScreen();
        GenMsgBind.getMsgPropId(modelName, propName);

        item.key.toLowerCase();

        code += Uit.formatCode(0, "void %s(lv_event_t * e)", GenMsgBind.genMsgChangeCbName(item));
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "lv_obj_t * obj = lv_event_get_target(e);");
        code += Uit.formatCode(1, "if (obj == NULL || lv_obj_is_valid(obj) == false) return;");
        code += Uit.formatCode(0, "");
        // The message id travels as the event user data pointer, so whoever registers this
        // callback must pass the id there.
        code += Uit.formatCode(1, "int32_t msg_id = (int32_t)lv_event_get_user_data(e);");
        switch (item.key) {
            case "text":
                switch (item.widgetType) {
                    case "textarea":
                        code += Uit.formatCode(1, "char * var = (char *)lv_textarea_get_text(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "left_value":
                switch (item.widgetType) {
                    case "slider":
                        code += Uit.formatCode(1, "int32_t var = lv_slider_get_left_value(obj);");
                        // The integer is sent as the pointer value itself, not as an address.
                        // Receivers must convert the pointer back to an integer rather than
                        // dereference it.
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "starting_value":
                switch (item.widgetType) {
                    case "slider":
                        code += Uit.formatCode(1, "int32_t var = lv_slider_get_value(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "selected_index":
                switch (item.widgetType) {
                    case "dropdown":
                        code += Uit.formatCode(1, "int32_t var = lv_dropdown_get_selected(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    case "radiobtn":
                        code += Uit.formatCode(1, "int32_t var = lv_obj_get_index(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "inital_datetext":
                switch (item.widgetType) {
                    case "datetext":
                        code += Uit.formatCode(1, "char * date = lv_label_get_text(obj);");
                        code += Uit.formatCode(1, "lv_calendar_date_t var;");

                        // strtok writes into its input, so the label text is copied first. The
                        // text is split on '/' into year, month and day. Fewer than three fields
                        // sends nothing, and atoi turns a non-numeric field into 0.
                        code += Uit.formatCode(1, "char temp[strlen(date) + 1];");
                        code += Uit.formatCode(1, "strcpy(temp, date);");
                        code += Uit.formatCode(1, "char *year = strtok(temp, \"/\");");
                        code += Uit.formatCode(1, "char *month = strtok(NULL, \"/\");");
                        code += Uit.formatCode(1, "char *day = strtok(NULL, \"/\");");
                        code += Uit.formatCode(1, "if (year != NULL && month != NULL && day != NULL) {");
                        code += Uit.formatCode(2, "var.year = atoi(year);");
                        code += Uit.formatCode(2, "var.month = atoi(month);");
                        code += Uit.formatCode(2, "var.day = atoi(day);");
                        code += Uit.formatCode(1, "} else {");
                        code += Uit.formatCode(2, "return;");
                        code += Uit.formatCode(1, "}");

                        code += Uit.formatCode(1, "gui_msg_send(msg_id, &var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "angle_end":
                switch (item.widgetType) {
                    case "arc":
                        code += Uit.formatCode(1, "int32_t var = lv_arc_get_angle_end(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "color_value":
                switch (item.widgetType) {
                    case "colorwheel":
                        code += Uit.formatCode(1, "lv_color_t var = lv_colorwheel_get_rgb(obj);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, &var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            case "checked":
                switch (item.widgetType) {
                    case "switch":
                    case "checkbox":
                        // lv_obj_has_state yields a bool, so the sent value is 0 or 1.
                        code += Uit.formatCode(1, "int32_t var = lv_obj_has_state(obj, LV_STATE_CHECKED);");
                        code += Uit.formatCode(1, "gui_msg_send(msg_id, (void *)var, 1);");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        code += Uit.formatCode(0, "}");
        return code;
    }

    /**
     * Mirrors genMsgModelChangeCb's naming with "change" in place of "set". It must stay identical
     * to the name used in the function definition there.
     */
    public static String genMsgModelChangeCbName(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";

        }
        String modelName = item.modelName.toLowerCase();
        String widgetName = item.widgetName.toLowerCase();
        String key = item.key.toLowerCase();
        String cbName = "";
        if (item.index != -1) {
            if (item.itemIndex != -1) {
                cbName = String.format("gui_%s_msg_%s_change_%s_%s_%s_cb", modelName, widgetName, key, item.index, item.itemIndex);
            } else {
                cbName = String.format("gui_%s_msg_%s_change_%s_%s_cb", modelName, widgetName, key, item.index);
            }
        } else {
            cbName = String.format("gui_%s_msg_%s_change_%s_cb", modelName, widgetName, key);
        }
        return cbName;
    }

    /**
     * The name carries no widget name because the id comes from user data. A calendar's mark_date
     * gets an empty name since genMsgModelChangeCb emits its own callback for that case.
     */
    public static String genMsgChangeCbName(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";
        }
        String cbName = "";
        switch (item.key) {
            case "mark_date":
                switch (item.widgetType) {
                    case "calendar":
                        cbName = "";
                        break;
                    default:
                        cbName = String.format("gui_msg_change_%s_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase());
                        break;
                }
                break;
            default:
                cbName = String.format("gui_msg_change_%s_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase());
                break;
        }
        return cbName;
    }

    /**
     * Groups enabled view-to-model and two-way bindings by screen. disable must equal exactly
     * "true" to skip an item. A null disable, mode or widgetObj throws. Items keep their input
     * order within a screen, but the order of screens is unspecified.
     */
    public static Map<String, List<ViewMsgItem>> getViewToModelControlsMap(List<ViewMsgItem> itemList) {
        Map<String, List<ViewMsgItem>> controlsMap = new HashMap<>();
        for (ViewMsgItem item : itemList) {
            if (item.disable.equals("true")) {
                continue;
            }
            if (item.mode.equals("oneWayViewToModel") || item.mode.equals("twoWayViewModel")) {
                if (!controlsMap.containsKey(item.widgetObj.screen)) {
                    controlsMap.put(item.widgetObj.screen, new ArrayList<>());
                }
                List<ViewMsgItem> modelList = controlsMap.get(item.widgetObj.screen);
                modelList.add(item);
            }
        }
        return controlsMap;
    }

    /**
     * Same filter for model-to-view bindings, nested as screen, then widget name, then items in
     * input order.
     */
    public static Map<String, Map<String, List<ViewMsgItem>>> getModelToViewControlsMap(List<ViewMsgItem> itemList) {
        Map<String, Map<String, List<ViewMsgItem>>> controlsMap = new HashMap<>();
        for (ViewMsgItem item : itemList) {
            if (item.disable.equals("true")) {
                continue;
            }
            if (item.mode.equals("oneWayModelToView") || item.mode.equals("twoWayViewModel")) {
                if (!controlsMap.containsKey(item.widgetObj.screen)) {
                    controlsMap.put(item.widgetObj.screen, new HashMap<>());
                }
                Map<String, List<ViewMsgItem>> map = controlsMap.get(item.widgetObj.screen);
                if (!map.containsKey(item.widgetName)) {
                    map.put(item.widgetName, new ArrayList<>());
                }
                List<ViewMsgItem> list = map.get(item.widgetName);
                list.add(item);
            }
        }
        return controlsMap;
    }

    /**
     * Matches on property name alone across all models and returns the first hit. A name used in
     * two models always resolves to the earlier model's property. Returns null when there is no
     * match.
     */
    public static MsgModelProp getMsgModelProp(String prop) {
        for (MsgModel msgModel : models) {
            for (MsgModelProp msgModelProp : msgModel.properties) {
                if (msgModelProp.name.equals(prop)) {
                    return msgModelProp;
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one property has its timer enabled. A model with no properties gives false.
     */
    public static boolean isGenTimer(MsgModel msgModel) {
        boolean isGen = false;
        for (MsgModelProp p : msgModel.properties) {
            if (p.timerEnable) {
                isGen = true;
                break;
            }
        }
        return isGen;
    }

    /**
     * False when models is empty or every model has no properties.
     */
    public static boolean isWriteMsgCode() {
        boolean result = false;
        for (MsgModel msgModel : models) {
            if (!msgModel.properties.isEmpty()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * For a model named "Temp" this gives "GUI_TEMP_MSG_ID". Both overloads must format
     * identically so the generated identifiers match.
     */
    public static String getMsgId(MsgModel model) {
        return String.format("GUI_%s_MSG_ID", model.name.toUpperCase());
    }
    public static String getMsgId(String name) {
        return String.format("GUI_%s_MSG_ID", name.toUpperCase());
    }

    /**
     * For model "Temp" and property "value" this gives "GUI_TEMP_MSG_ID_VALUE". It must agree with
     * the String overload, which genMsgModelChangeCb uses.
     */
    public static String getMsgPropId(MsgModel model, MsgModelProp prop) {
        return String.format("GUI_%s_MSG_ID_%s", model.name.toUpperCase(), prop.name.toUpperCase());
    }

    public static String getMsgPropId(String modelName, String propName) {
        return String.format("GUI_%s_MSG_ID_%s", modelName.toUpperCase(), propName.toUpperCase());
    }
}
