package model.Gen;

import com.alibaba.fastjson.JSONObject;

import static controller.Uit.formatCode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.Items.msg.MsgModelProp;

public class GenMsgBind {

    /**
     * Shared across all models; genMsgModelInitUiFunc filters it by modelName and skips null
     * entries.
     */
    public static List<ViewMsgItem> items = new ArrayList<>();

    /**
     * Builds one C callback per property. The callback keeps the value in a function-local static:
     * SET replaces it, and for scalar types the current value is then always written back into
     * data. prop may be null and yields ""; model must not be null.
     */
    public static String genMsgModelGetSetFunc(MsgModelProp prop, MsgModel model) {
        if (prop == null) return "";
        String code = "";
        String propName = prop.name.toLowerCase();
        String modelName = model.name.toLowerCase();
        getMsgPropId(model, prop);
        String tempStr = "";
        // Both names are lowercased, so model "Clock" with property "Hour" gives
        // gui_clock_msg_hour_cb.
        code += formatCode(0, "GUI_WEAK int gui_%s_msg_%s_cb(gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)", modelName, propName);
        code += formatCode(0, "{");
        // There is no default branch: an unlisted type produces a callback that only returns 0.
        switch (prop.type) {
            case "int32_t":
            case "res image id":
            case "image c array id":
                // defaultValue is pasted as the C initializer as it stands, so it must already be
                // a valid C expression for the type.
                code += formatCode(1, "static int32_t %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "lv_coord_t":
                code += formatCode(1, "static lv_coord_t %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                // The int is cast explicitly because lv_coord_t can be narrower than value_int.
                code += formatCode(2, "%s_var = (lv_coord_t)data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "lv_state_t":
                code += formatCode(1, "static lv_state_t %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "lv_obj_flag_t": {
                String[] flags = prop.defaultValueArray.toArray(new String[0]);
                tempStr = String.join(" | ", flags);
                // An empty flag list would leave the C initializer blank, so it falls back to 0.
                // ["LV_OBJ_FLAG_HIDDEN","LV_OBJ_FLAG_CLICKABLE"] becomes "LV_OBJ_FLAG_HIDDEN |
                // LV_OBJ_FLAG_CLICKABLE".
                if (tempStr.isEmpty()) tempStr = "0";
                code += formatCode(1, "static lv_obj_flag_t %s_var = %s;", propName, tempStr);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            }
            case "bool":
                code += formatCode(1, "static bool %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "char *":
                // The default text is placed between double quotes as it stands. This array lives
                // on the stack, so it is copied to the heap once, guarded by the is_init flag.
                code += formatCode(1, "char %s_init_var[] = \"%s\";", propName, prop.defaultValue);

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static char * %s_var = NULL;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                // The +1 leaves room for the terminating NUL that strcpy writes.
                code += formatCode(2, "%s_var = lv_mem_alloc(strlen(%s_init_var) + 1);", propName, propName);
                code += formatCode(2, "strcpy(%s_var, %s_init_var);", propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                // The old buffer is freed before the new copy is made, so the callback always owns
                // exactly one heap string. The pointer handed out in data->value_string stays
                // valid only until the next SET.
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(strlen(data->value_string) + 1);", propName);
                code += formatCode(2, "strcpy(%s_var, data->value_string);", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_string = %s_var;", propName);
                break;
            case "char **":
                // "a,b" becomes "a","b", with a trailing comma, which C accepts in an initializer.
                // An empty default still yields one empty-string element.
                String[] copyArr = prop.defaultValue.split(",");
                for (String s : copyArr) {
                    tempStr += String.format("\"%s\",", s);
                }
                code += formatCode(1, "const char * %s_init_var[] = { %s };", propName, tempStr);

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static char ** %s_var = NULL;", propName);
                code += formatCode(1, "static int %s_var_len = 0;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                // sizeof of the whole array divided by one element gives the element count,
                // because the init array is declared in the same scope.
                code += formatCode(2, "%s_var_len = sizeof(%s_init_var) / sizeof(%s_init_var[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(char *));", propName, propName);
                code += formatCode(2, "for (int i = 0; i < %s_var_len; i++) {", propName);
                code += formatCode(3, "%s_var[i] = lv_mem_alloc(strlen(%s_init_var[i]) + 1);", propName, propName);
                code += formatCode(3, "strcpy(%s_var[i], %s_init_var[i]);", propName, propName);
                code += formatCode(2, "}");
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                // Every element is freed using the old length, before the length is overwritten
                // with the incoming one.
                code += formatCode(2, "for (int i = 0; i < %s_var_len; i++) {", propName);
                code += formatCode(3, "lv_mem_free(%s_var[i]);", propName);
                code += formatCode(2, "}");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var_len = data->value_array.len;", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(char *));", propName, propName);
                code += formatCode(2, "for (int i = 0; i < %s_var_len; i++) {", propName);
                code += formatCode(3, "%s_var[i] = lv_mem_alloc(strlen(((char **)data->value_array.ptr)[i]) + 1);", propName);
                code += formatCode(3, "strcpy(%s_var[i], ((char **)data->value_array.ptr)[i]);", propName);
                code += formatCode(2, "}");
                // For array types, SET does not write back into data; only a get fills len and
                // ptr, and ptr points at the callback's own storage, not at a copy.
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "lv_calendar_date_t":
                String[] date = prop.defaultValue.split("/");
                // parseInt drops leading zeros, so "0007/08/09" becomes {7,8,9}; a literal 08
                // would be rejected by C as an invalid octal number. Fewer than three parts or a
                // non-numeric part throws here.
                tempStr = String.format("{%s,%s,%s}", Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                code += formatCode(1, "static lv_calendar_date_t %s_var = %s;", propName, tempStr);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_date;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_date = %s_var;", propName);
                break;
            case "lv_color_t":
                // Expects "#RRGGBB": the first character is dropped and two hex digits are taken
                // per channel, so "#1A2B3C" gives LV_COLOR_MAKE(0x1A, 0x2B, 0x3C). A shorter value
                // throws StringIndexOutOfBoundsException.
                String color = prop.defaultValue.substring(1);
                String red = color.substring(0, 2);
                String green = color.substring(2, 4);
                String blue = color.substring(4, 6);
                code += formatCode(1, "static lv_color_t %s_var = LV_COLOR_MAKE(0x%s, 0x%s, 0x%s);", propName, red, green, blue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_color;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_color = %s_var;", propName);
                break;
            case "int32_t *":
                // Each entry of defaultValueArray is emitted as it stands, followed by a comma.
                code += formatCode(1, "static int32_t %s_var_init[] = { ", propName);
                for (int j = 0; j < prop.defaultValueArray.size(); j++) {
                    String value = prop.defaultValueArray.getString(j);
                    code += formatCode(2, "%s,", value);
                }
                code += formatCode(1, "};");

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static int32_t * %s_var = NULL;", propName);
                code += formatCode(1, "static int %s_var_len = 0;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                code += formatCode(2, "%s_var_len = sizeof(%s_var_init) / sizeof(%s_var_init[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(int32_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, %s_var_init, %s_var_len * sizeof(int32_t));", propName, propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var_len = data->value_array.len;", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(int32_t));", propName, propName);
                // The caller's array is copied, so the caller keeps ownership of
                // data->value_array.ptr and may release it after the call.
                code += formatCode(2, "memcpy(%s_var, data->value_array.ptr, %s_var_len * sizeof(int32_t));", propName, propName);
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "lv_point_t":
                String x = prop.defaultValueObj.getString("x");
                String y = prop.defaultValueObj.getString("y");
                tempStr = String.format("{%s,%s}", x, y);
                code += formatCode(1, "static lv_point_t %s_var = %s;", propName, tempStr);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_point;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_point = %s_var;", propName);
                break;
            case "lv_point_t *":
                code += formatCode(1, "static lv_point_t %s_var_init[] = { ", propName);
                for (int j = 0; j < prop.defaultValueArray.size(); j++) {
                    JSONObject obj = prop.defaultValueArray.getJSONObject(j);
                    String objX = obj.getString("x");
                    String objY = obj.getString("y");
                    code += formatCode(2, "{%s,%s},", objX, objY);
                }
                code += formatCode(1, "};");

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static lv_point_t * %s_var = NULL;", propName);
                code += formatCode(1, "static int %s_var_len = 0;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                code += formatCode(2, "%s_var_len = sizeof(%s_var_init) / sizeof(%s_var_init[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(lv_point_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, %s_var_init, %s_var_len * sizeof(lv_point_t));", propName, propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var_len = data->value_array.len;", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(lv_point_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, data->value_array.ptr, %s_var_len * sizeof(lv_point_t));", propName, propName);
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "lv_coord_t *":
                code += formatCode(1, "static lv_coord_t %s_var_init[] = { ", propName);
                for (int j = 0; j < prop.defaultValueArray.size(); j++) {
                    String value = prop.defaultValueArray.getString(j);
                    code += formatCode(2, "%s,", value);
                }
                code += formatCode(1, "};");

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static lv_coord_t * %s_var = NULL;", propName);
                code += formatCode(1, "static int %s_var_len = 0;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                code += formatCode(2, "%s_var_len = sizeof(%s_var_init) / sizeof(%s_var_init[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(lv_coord_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, %s_var_init, %s_var_len * sizeof(lv_coord_t));", propName, propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var_len = data->value_array.len;", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(lv_coord_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, data->value_array.ptr, %s_var_len * sizeof(lv_coord_t));", propName, propName);
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "tm":
                // With useSystem, every get overwrites the stored value with the current local
                // time, so a value stored by SET is only seen by that same call. If localtime
                // returns NULL, the previous value is kept.
                if (prop.useSystem) {
                    code += formatCode(1, "static struct tm %s_var;", propName);
                    code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                    code += formatCode(2, "%s_var = data->value_time;", propName);
                    code += formatCode(1, "} else {");
                    code += formatCode(2, "time_t now = time(NULL);");
                    code += formatCode(2, "struct tm *tm = localtime(&now);");
                    code += formatCode(2, "if (tm != NULL) {");
                    code += formatCode(3, "%s_var = *tm;", propName);
                    code += formatCode(2, "}");
                    code += formatCode(1, "}");
                    code += formatCode(1, "data->value_time = %s_var;", propName);
                } else {
                    code += formatCode(1, "static struct tm %s_var = {", propName);
                    // struct tm counts years from 1900 and months from 0, so year 2000 and month 3
                    // are emitted as 100 and 2.
                    code += formatCode(2, ".tm_year = %s,", prop.defaultValueDate.getYear() - 1900);
                    code += formatCode(2, ".tm_mon = %s,", prop.defaultValueDate.getMonthValue() - 1);
                    code += formatCode(2, ".tm_mday = %s,", prop.defaultValueDate.getDayOfMonth());
                    code += formatCode(2, ".tm_hour = %s,", prop.defaultValueDate.getHour());
                    code += formatCode(2, ".tm_min = %s,", prop.defaultValueDate.getMinute());
                    code += formatCode(2, ".tm_sec = %s,", prop.defaultValueDate.getSecond());
                    code += formatCode(1, "};");
                    code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                    code += formatCode(2, "%s_var = data->value_time;", propName);
                    code += formatCode(1, "}");
                    code += formatCode(1, "data->value_time = %s_var;", propName);
                }
                break;

        }
        // Every generated callback returns 0, whatever the access type.
        code += formatCode(1, "return 0;");
        code += formatCode(0, "}");
        return code;
    }

    /**
     * Creates one subscription per property, in the order the properties are listed, before
     * init_ui and init_events run. Every subject points at the same guider_msg_data. A null model
     * yields "".
     */
    public static String genMsgModelInitFunc(MsgModel model) {
        if (model == null) return "";
        String code = "";
        String modelName = model.name.toLowerCase();
        code += formatCode(0, "void gui_%s_msg_init(lv_ui *ui)", modelName);
        code += formatCode(0, "{");
        code += formatCode(1, "gui_msg_sub_t * sub;");
        for (MsgModelProp prop : model.properties) {
            code += formatCode(1, "sub = gui_msg_create_sub(%s);", getMsgPropId(model, prop));
            // gui_msg_create_sub can return NULL, so the subject is only initialized when a
            // subscription exists.
            code += formatCode(1, "if (sub != NULL) lv_subject_init_pointer(sub->subject, &guider_msg_data);");
        }
        if (isGenTimer(model)) {
            // The timer list is set up only when the model needs one, and before the UI and event
            // setup that may use it.
            code += formatCode(1, "_lv_ll_init(&timer_ll, sizeof (timer_dsc_t));");
        }
        code += formatCode(1, "gui_%s_msg_init_ui();", modelName);
        code += formatCode(1, "gui_%s_msg_init_events();", modelName);
        code += formatCode(0, "}");
        return code;
    }

    /**
     * Emits gui_<model>_msg_init_ui, the function that genMsgModelInitFunc calls after creating
     * the subscriptions.
     */
    public static String genMsgModelInitUiFunc(MsgModel model) {
        if (model == null) return "";
        String code = "";
        String modelName = model.name.toLowerCase();
        List<ViewMsgItem> list = items.stream().filter(item -> item != null && model.name.equals(item.modelName)).collect(Collectors.toList());
        code += formatCode(0, "void gui_%s_msg_init_ui()", modelName);
        code += formatCode(0, "{");
        code += formatCode(0, "}");
        return code;
    }
}
