package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.UI;

public class GenMsgBind {
    public static List<ViewMsgItem> items = new ArrayList<>();
    public static List<MsgModel> models = new ArrayList<>();
    public static int MsgIdEnum = 0;

    // for item lvgl control type to value type
    public static Map<String, String> typeMapValueType = new HashMap<String,String>() {{
        put("int32_t", "VALUE_INT");
        put("lv_state_t", "VALUE_INT");
        put("lv_obj_flag_t", "VALUE_INT");
        put("lv_coord_t", "VALUE_COORD");
        put("bool", "VALUE_BOOL");
        put("char *", "VALUE_STRING");
        put("lv_color_t", "VALUE_COLOR");
        put("lv_calendar_date_t", "VALUE_DATE");
        put("lv_point_t", "VALUE_POINT");
        put("tm", "VALUE_TIME");
        put("char **", "VALUE_ARRAY");
        put("int32_t *", "VALUE_ARRAY");
        put("lv_point_t *", "VALUE_ARRAY");
        put("lv_coord_t *", "VALUE_ARRAY");
        put("res image id", "VALUE_INT");
        put("image c array id", "VALUE_INT");
    }};
    /**
     * The values must match union member names in gui_msg_data_t, so "value_array" refers to the
     * ptr/len struct.
     */
    public static Map<String, String> typeMapValueName = new HashMap<String,String>() {{
        put("int32_t", "value_int");
        put("lv_state_t", "value_int");
        put("lv_obj_flag_t", "value_int");
        put("lv_coord_t", "value_coord");
        put("bool", "value_bool");
        put("char *", "value_string");
        put("lv_color_t", "value_color");
        put("lv_calendar_date_t", "value_date");
        put("lv_point_t", "value_point");
        put("tm", "value_time");
        put("char **", "value_array");
        put("int32_t *", "value_array");
        put("lv_point_t *", "value_array");
        put("lv_coord_t *", "value_array");
        put("res image id", "value_int");
        put("image c array id", "value_int");
    }};
    /**
     * These are suffixes for callback type names. Both image id kinds are treated as int32.
     */
    public static Map<String, String> typeMapCbTypeExt = new HashMap<String, String>() {{
        put("int32_t", "int32");
        put("lv_state_t", "int32");
        put("lv_obj_flag_t", "int32");
        put("lv_coord_t", "coord");
        put("bool", "bool");
        put("char *", "string");
        put("lv_color_t", "color");
        put("lv_calendar_date_t", "date");
        put("lv_point_t", "point");
        put("tm", "time");
        put("char **", "array");
        put("int32_t *", "array");
        put("lv_point_t *", "array");
        put("lv_coord_t *", "array");
        put("res image id", "int32");
        put("image c array id", "int32");
    }};

    public static void insert(ViewMsgItem item) {
        // Only the exact string "true" drops an item. A null or any other value keeps it.
        if (!"true".equals(item.disable)) {
            items.add(item);
        }
    }

    public static void insert(MsgModel model) {
        models.add(model);
    }

    public static void writeMsgModelFile(UI ui) {
        // This is reset at the start of every generation run, before any per-model file is
        // written.
        MsgIdEnum = 0;
        File dir = new File(ui.getMsgfilepath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both paths are the same directory with a trailing separator. File names are appended by
        // the writers.
        String headFilepath = ui.getMsgfilepath() + File.separator;
        String codeFilepath = ui.getMsgfilepath() + File.separator;
        for (MsgModel model: models) {
            // Models with no properties produce no files, no enum entry and no include.
            if (model.properties.isEmpty()) {
                continue;
            }
            writeMsgModelPerHead(model, headFilepath);
            writeMsgModelPerCode(model, codeFilepath);
        }
        writeMsgModelHead(headFilepath);
        writeMsgModelCode(codeFilepath);
    }

    public static void writeMsgModelHead(String filepath) { // all msg.h
        try {
            String code = UI.LICENSE;
            code += Uit.formatCode(0, "#ifndef GUI_MSG_H_");
            code += Uit.formatCode(0, "#define GUI_MSG_H_");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");
            code += UI.STDLIB;
            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../../custom/custom.h\"");
            code += Uit.formatCode(0, "#include \"time.h\"");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_ACCESS_GET = 0,");
            code += Uit.formatCode(1, "GUI_MSG_ACCESS_SET,");
            code += Uit.formatCode(0, "} gui_msg_action_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_SUBSCRIBE = 0,");
            code += Uit.formatCode(1, "GUI_MSG_UNSUBSCRIBE,");
            code += Uit.formatCode(0, "} gui_msg_subscribe_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "VALUE_INT = 1,");
            code += Uit.formatCode(1, "VALUE_CHAR,");
            code += Uit.formatCode(1, "VALUE_SHORT,");
            code += Uit.formatCode(1, "VALUE_COORD,");
            code += Uit.formatCode(1, "VALUE_BOOL,");
            code += Uit.formatCode(1, "VALUE_STRING,");
            code += Uit.formatCode(1, "VALUE_COLOR,");
            code += Uit.formatCode(1, "VALUE_DATE,");
            code += Uit.formatCode(1, "VALUE_POINT,");
            code += Uit.formatCode(1, "VALUE_TIME,");
            code += Uit.formatCode(1, "VALUE_ARRAY,");
            // VALUE_UNKNOWN is pinned to 0 and listed last, so the others run from VALUE_INT = 1
            // to VALUE_ARRAY = 11. VALUE_CHAR and VALUE_SHORT have no entry in typeMapValueType.
            code += Uit.formatCode(1, "VALUE_UNKNOWN = 0,");
            code += Uit.formatCode(0, "} gui_msg_data_type_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_SUCCESS = 0,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_ERROR = -1,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_NO_SUBSCRIBE = -2,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_NO_FOUND_ID = -3,");
            code += Uit.formatCode(0, "} gui_msg_status_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_SEND_DONE = 0,");
            code += Uit.formatCode(1, "GUI_MSG_SENDING,");
            code += Uit.formatCode(0, "} gui_msg_send_status_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef union {");
            code += Uit.formatCode(1, "int32_t value_int;");
            code += Uit.formatCode(1, "lv_coord_t value_coord;");
            code += Uit.formatCode(1, "bool value_bool;");
            code += Uit.formatCode(1, "char * value_string;");
            code += Uit.formatCode(1, "lv_color_t value_color;");
            code += Uit.formatCode(1, "lv_calendar_date_t value_date;");
            code += Uit.formatCode(1, "lv_point_t value_point;");
            code += Uit.formatCode(1, "struct tm value_time;");
            code += Uit.formatCode(1, "struct {");
            code += Uit.formatCode(2, "void * ptr;");
            code += Uit.formatCode(2, "int32_t len;");
            code += Uit.formatCode(1, "} value_array;");
            code += Uit.formatCode(0, "} gui_msg_data_t;");
            code += Uit.formatCode(0, "");
            if (!models.isEmpty()) { // 存在模型
                code += Uit.formatCode(0, "typedef enum {");
                boolean first = true;
                int modelsSize = models.size();
                for (int i = 0; i < modelsSize; i++) {
                    MsgModel model = models.get(i);
                    // This skip matches the ones in writeMsgModelFile and the include loop. Every
                    // enum entry and include then has a per-model file written for it.
                    if (model.properties.isEmpty()) {
                        continue;
                    }
                    String modelId;
                    // An empty id gets a fresh one for this enum entry and the name map.
                    // model.modelId itself is not assigned here.
                    if (model.modelId.isEmpty()) {
                        modelId = MsgModel.getNewModelId();
                    } else {
                        modelId = model.modelId;
                    }
                    // The id string is pasted verbatim as the enumerator value, so it must already
                    // be a valid C constant.
                    code += Uit.formatCode(1, "%s = %s,", getMsgId(model), modelId);
                    // This records id text to enum name, which is later used to name
                    // GUI_MSG_MAX_ID.
                    MsgModel.ModelIdMapName.put(modelId, getMsgId(model));
                }
                code += Uit.formatCode(0, "} gui_msg_id_t;");
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(0, "typedef struct {");
            code += Uit.formatCode(1, "lv_subject_t * subject;");
            code += Uit.formatCode(1, "int32_t msg_id;");
            code += Uit.formatCode(0, "} gui_msg_sub_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "typedef struct {");
            code += Uit.formatCode(1, "int32_t msg_id;");
            code += Uit.formatCode(1, "char is_subscribe;");
            code += Uit.formatCode(1, "char is_unsubscribe;");
            code += Uit.formatCode(0, "} _gui_msg_status_t;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "extern void gui_msg_init(lv_ui *ui);");
            code += Uit.formatCode(0, "extern void gui_msg_init_ui();");
            code += Uit.formatCode(0, "extern void gui_msg_init_events();");
            code += Uit.formatCode(0, "extern void gui_msg_unsubscribe();");
            code += Uit.formatCode(0, "extern gui_msg_status_t gui_msg_send(int32_t msg_id, void * value, int32_t len);");
            code += Uit.formatCode(0, "extern gui_msg_send_status_t gui_msg_get_send_status();");
            code += Uit.formatCode(0, "extern GUI_WEAKREF gui_msg_data_t * gui_msg_get(int32_t msg_id);");
            code += Uit.formatCode(0, "extern gui_msg_data_t * gui_msg_get_guider(int32_t msg_id);");
            code += Uit.formatCode(0, "extern GUI_WEAKREF void gui_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);");
            code += Uit.formatCode(0, "extern void gui_msg_action_change_guider(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);");
            code += Uit.formatCode(0, "extern GUI_WEAKREF void gui_msg_subscribe_change(int32_t msg_id, gui_msg_subscribe_t sub_type);");
            code += Uit.formatCode(0, "extern void gui_msg_subscribe_change_guider(int32_t msg_id, gui_msg_subscribe_t sub_type);");
            code += Uit.formatCode(0, "extern lv_subject_t * gui_msg_get_subject(int32_t msg_id);");
            code += Uit.formatCode(0, "extern gui_msg_sub_t * gui_msg_get_sub(int32_t msg_id);");
            code += Uit.formatCode(0, "extern gui_msg_sub_t * gui_msg_create_sub(int32_t msg_id);");
            code += Uit.formatCode(0, "extern gui_msg_data_t * gui_msg_get_data();");
            code += Uit.formatCode(0, "");
            // callback declarations, each name once
            Set<String> funcSet = new HashSet<>();
            for (ViewMsgItem item : items) {
                String setCbName = "";
                String changeCbName = "";
                // Objects.equals tolerates a null mode. An unrecognised or null mode declares no
                // callback.
                if (Objects.equals("oneWayViewToModel", item.mode)) {
                    changeCbName = genMsgChangeCbName(item);
                } else if (Objects.equals("oneWayModelToView", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                } else if (Objects.equals("twoWayViewModel", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                    changeCbName = genMsgChangeCbName(item);
                }
                // The set callback takes the observer signature, and the change callback below
                // takes the event signature.
                if (!setCbName.isEmpty() && !funcSet.contains(setCbName)) { // 是否存在
                    code += Uit.formatCode(0, "extern void %s(lv_observer_t * observer, lv_subject_t * subject);", setCbName);
                    funcSet.add(setCbName);
                }
                if (!changeCbName.isEmpty() && !funcSet.contains(changeCbName)) {
                    code += Uit.formatCode(0, "extern void %s(lv_event_t * e);", changeCbName);
                    funcSet.add(changeCbName);
                }
            }
            // The per-model headers and GUI_MSG_MAX_ID exist only when LV_USE_OBSERVER is enabled.
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for (MsgModel model: models) {
                if (model.properties.isEmpty()) {
                    continue;
                }
                code += Uit.formatCode(0, "#include \"./gui_%s_msg.h\"", model.name);
            }
            // This tests models, not ModelIdSet, so the define is written whenever any model
            // exists.
            if (!models.isEmpty()) {
                // highest model id, written by its enum name where one is known
                int maxId = 0;
                // Every entry must be an Integer. A cast failure jumps to the catch, and gui_msg.h
                // is not written at all.
                for (Object o : MsgModel.ModelIdSet.toArray()) {
                    Integer id = (Integer) o;
                    if (id > maxId) {
                        maxId = id;
                    }
                }
                // Integer.toHexString gives lowercase hex with no padding, so an id of 26 becomes
                // "0x1a". The lookup below finds a name only if the key was stored in exactly that
                // spelling. Otherwise the bare hex text is written.
                String maxIdStr = String.format("0x%s", Integer.toHexString(maxId));

                // This depends on ModelIdMapName being filled by the enum loop above. Moving this
                // block before that loop would always emit the raw number.
                String maxIdName = MsgModel.ModelIdMapName.getOrDefault(maxIdStr, maxIdStr);
                code += Uit.formatCode(0, "#define GUI_MSG_MAX_ID %s", maxIdName);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "extern gui_msg_data_t guider_msg_data;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");

            code += Uit.formatCode(0, "#endif /* GUI_MSG_H_ */");
            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_msg.h");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
