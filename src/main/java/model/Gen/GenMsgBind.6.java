package model.Gen;

import static controller.Uit.formatCode;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModelProp;
import model.UI;
import model.widget.WDigitalClock;
import model.widget.Widget;

public class GenMsgBind {
    /**
     * Builds the C source of an LVGL observer callback that copies a message-model property into
     * the bound widget. An empty string means no callback is emitted.
     */
    public static String genMsgModelSetCb(ViewMsgItem vi){
        if(vi == null) return "";

        // In this mode only the view writes the model, so no model-to-view callback is generated.
        if("oneWayViewToModel".equals(vi.mode)){
            return "";
        }

        String res = "";

        String modelName = vi.modelName.toLowerCase();
        String modelProp = vi.modelProp.toLowerCase();

        Widget widget = UI.nameMapWidget.get(vi.widgetName);
        // The widget must be registered by name, since its screen and concrete class drive the
        // generated code.
        if(widget == null) return "";

        String screen = widget.getScreen();
        String propId = getMsgPropId(modelName,vi.modelProp);

        String key = vi.key.toLowerCase();

        MsgModelProp msgModelProp = getMsgModelProp(vi.modelProp);
        // Without the property's type the gui_msg_data_t member to read cannot be chosen.
        if(msgModelProp == null) return "";

        res = res + formatCode(0,"void %s(lv_observer_t * observer, lv_subject_t * subject)",genMsgModelSetCbName(vi));
        res = res + formatCode(0,"{");
        res = res + formatCode(1,"lv_obj_t * obj = lv_observer_get_target_obj(observer);");
        // The generated callback does nothing once its target object has been deleted or is no
        // longer valid.
        res = res + formatCode(1,"if (obj == NULL || lv_obj_is_valid(obj) == false) return;");
        res = res + formatCode(0,"");
        res = res + formatCode(1,"gui_msg_data_t * data = (gui_msg_data_t *)observer->user_data;");
        // Matching is exact on the key and widget type. A pair with no case still produces a
        // callback, holding only this prologue.
        switch (vi.key){
            case "text" -> {
                switch (vi.widgetType){
                    case "btn","imgbtn","win" -> {
                        // getOrDefault falls back to the named member when the property type has
                        // no entry in typeMapValueName.
                        res = res + formatCode(1,"lv_label_set_text(guider_ui.%s_label, data->%s);",vi.widgetName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                    }
                }
            }
            case "img_path" -> {
                switch (vi.widgetType) {
                    case "img" -> {
                        if(msgModelProp != null && "res image id".equals(msgModelProp.type)){
                            res = res + formatCode(1,"lv_img_set_src(obj, gui_get_res_path(data->%s));",typeMapValueName.getOrDefault(msgModelProp.type,"value_int"));
                        } else if(msgModelProp != null && "image c array id".equals(msgModelProp.type)){
                            res = res + formatCode(1,"lv_img_set_src(obj, GUI_GET_C_IMAGE(data->%s));",typeMapValueName.getOrDefault(msgModelProp.type,"value_int"));

                        } else{
                            res = res + formatCode(1,"lv_img_set_src(obj, data->%s);",typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                        }
                    }
                }
            }
            case "json_path" -> {
                switch (vi.widgetType) {
                    case "lottie" -> {
                        String srceenName = UI.nameMapWidget.get(vi.widgetName).getScreen();
                        // The geometry and state are read before lv_obj_del, because obj must not
                        // be touched after deletion. The replacement is built from these saved
                        // values.
                        res = res + formatCode(1,"lv_coord_t x = lv_obj_get_x(obj);");
                        res = res + formatCode(1,"lv_coord_t y = lv_obj_get_y(obj);");
                        res = res + formatCode(1,"lv_coord_t w = lv_obj_get_width(obj);");
                        res = res + formatCode(1,"lv_coord_t h = lv_obj_get_height(obj);");
                        res = res + formatCode(1,"lv_state_t state = lv_obj_get_state(obj);");
                        res = res + formatCode(1,"lv_obj_del(obj);");
                        // The new animation is created on the screen object, not on obj's parent.
                        res = res + formatCode(1,"lv_obj_t * lottie = lv_rlottie_create_from_file(guider_ui.%s, w, h, data->%s);",srceenName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                        res = res + formatCode(1,"lv_obj_set_pos(lottie, x, y);");
                        res = res + formatCode(1,"lv_obj_add_state(lottie, state);");
                        // Repoints the guider_ui field so later code reaches the new object
                        // instead of the deleted one.
                        res = res + formatCode(1,"guider_ui.%s = lottie;",vi.widgetName);
                    }
                }
            }
            case "video_path" -> {
                switch (vi.widgetType) {
                    case "ffmpeg" -> {
                        screen = UI.nameMapWidget.get(vi.widgetName).getScreen();
                        res = res + formatCode(1,"lv_coord_t x = lv_obj_get_x(obj);");
                        res = res + formatCode(1,"lv_coord_t y = lv_obj_get_y(obj);");
                        res = res + formatCode(1,"lv_coord_t w = lv_obj_get_width(obj);");
                        res = res + formatCode(1,"lv_coord_t h = lv_obj_get_height(obj);");
                        res = res + formatCode(1,"lv_state_t state = lv_obj_get_state(obj);");
                        // Same read-delete-recreate order as the lottie case, so x, y, w, h and
                        // state outlive obj.
                        res = res + formatCode(1,"lv_obj_del(obj);");
                        res = res + formatCode(1,"lv_obj_t * ffmpeg = lv_ffmpeg_player_create(guider_ui.%s);",screen);
                        res = res + formatCode(1,"lv_ffmpeg_player_set_src(ffmpeg, data->%s);",typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                        res = res + formatCode(1,"lv_ffmpeg_player_set_auto_restart(ffmpeg, false);");
                        res = res + formatCode(1,"lv_ffmpeg_player_set_cmd(ffmpeg, LV_FFMPEG_PLAYER_CMD_START);");
                        res = res + formatCode(1,"lv_obj_set_pos(ffmpeg, x, y);");
                        res = res + formatCode(1,"lv_obj_set_size(ffmpeg, w, h);");
                        res = res + formatCode(1,"lv_obj_add_state(ffmpeg, state);");
                    }
                }
            }
            case "title" -> {
                switch (vi.widgetType){
                    case "win" -> {
                        res = res + formatCode(1,"lv_label_set_text(guider_ui.%s_title, data->%s);",vi.widgetName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                    }
                }
            }
            case "chart_points" -> {
                switch (vi.widgetType){
                    case "chart" -> {
                        // The array payload is read as a pointer plus element count. Each element
                        // is appended in turn to the series named <widget>_<index>.
                        res = res + formatCode(1,"lv_coord_t * lines = (lv_coord_t *)data->%s.ptr;",typeMapValueName.getOrDefault(msgModelProp.type,"value_array"));
                        res = res + formatCode(1,"int32_t size = data->%s.len;",typeMapValueName.getOrDefault(msgModelProp.type,"value_array"));
                        res = res + formatCode(1,"for (int i = 0; i < size; i++) {");
                        res = res + formatCode(2,"lv_chart_set_next_value(guider_ui.%s, guider_ui.%s_%s, lines[i]);",vi.widgetName,vi.widgetName,vi.index);
                        res = res + formatCode(1,"}");
                    }
                    case "scatterchart" -> {
                        res = res + formatCode(1,"lv_point_t * points = (lv_point_t *)data->%s.ptr;",typeMapValueName.getOrDefault(msgModelProp.type,"value_array"));
                        res = res + formatCode(1,"int32_t size = data->%s.len;",typeMapValueName.getOrDefault(msgModelProp.type,"value_array"));
                        res = res + formatCode(1,"for (int i = 0; i < size; i++) {");
                        res = res + formatCode(2,"lv_chart_set_next_value2(guider_ui.%s, guider_ui.%s_%s, points[i].x, points[i].y);",vi.widgetName,vi.widgetName,vi.index);
                        res = res + formatCode(1,"}");
                    }
                }
            }
            case "needle_lines" -> {
                switch (vi.widgetType){
                    case "meter" -> {
                        res = res + formatCode(1,"lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndline_%s, data->%s);",vi.widgetName,vi.widgetName,vi.index,vi.itemIndex,typeMapValueName.getOrDefault(msgModelProp.type,"value_int"));
                    }
                }
            }
            case "needle_imgs" -> {
                switch (vi.widgetType){
                    case "meter" -> {
                        res = res + formatCode(1,"lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndimg_%s, data->%s);",vi.widgetName,vi.widgetName,vi.index,vi.itemIndex,typeMapValueName.getOrDefault(msgModelProp.type,"value_int"));
                    }
                }
            }
            case "digit_clock_time" -> {
                switch (vi.widgetType) {
                    case "digital_clock" -> {
                        // For this widget type the registered widget is expected to be a
                        // WDigitalClock, or the cast throws.
                        WDigitalClock wDigitalClock = (WDigitalClock) widget;
                        String params = "";
                        // Arguments follow the order of the time-name list, which must match the
                        // placeholders in getTimeType(). Unknown names add nothing.
                        for (String timeName: wDigitalClock.getTimeNameList()){
                            if("year".equals(timeName)){
                                // struct tm counts years from 1900 and months from 0, so 124 gives
                                // 2024 and 0 gives month 1.
                                params += "time.tm_year + 1900, ";
                            } else if("month".equals(timeName)){
                                params += "time.tm_mon + 1, ";
                            } else if("day".equals(timeName)){
                                params += "time.tm_mday, ";
                            } else if("hour".equals(timeName)){
                                params += "time.tm_hour, ";
                            } else if("HOUR".equals(timeName)){
                                // "HOUR" selects a 12-hour value, so 15 gives 3.
                                params += "time.tm_hour % 12, ";
                            } else if("min".equals(timeName)){
                                params += "time.tm_min, ";
                            } else if("sec".equals(timeName)) {
                                params += "time.tm_sec, ";
                            }
                        }
                        if(params.length() > 0){
                            // Drops the trailing ", ". For ["hour","min"], "time.tm_hour,
                            // time.tm_min, " becomes "time.tm_hour, time.tm_min".
                            params = params.substring(0,params.length() - 2);
                        }
                        res = res + formatCode(1,"struct tm time = data->%s;",typeMapValueName.getOrDefault(msgModelProp.type,"value_time"));
                        res = res + formatCode(1,"lv_label_set_text_fmt(obj, \"%s\", %s);",wDigitalClock.getTimeType(),params);
                    }
                }
            }
        }

        res = res + formatCode(0,"}");


        return res;

    }

}
