/*
 * Generates C source for an LVGL observer-based message layer from the static lists models and
 * items, which insert fills before writeMsgModelFile runs. Each model with properties gets a
 * header of property-id enums and a source holding value accessors, observer and event callbacks,
 * and init, unsubscribe, get, change and send functions; the shared gui_msg.h and gui_msg.c then
 * dispatch by message id to those functions. At run time a send stores a value through an accessor
 * into the shared guider_msg_data union and notifies the property's subject, whose observers
 * update widgets, while widget event callbacks send values back. The callback naming methods are
 * used both to declare and to emit, so they must agree.
 */
package model.Gen;

import com.alibaba.fastjson.JSONObject;
import controller.Uit;

import static controller.Uit.formatCode;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.Items.msg.MsgModelProp;
import model.UI;
import model.widget.WArcMenu;
import model.widget.WDigitalClock;
import model.widget.WGearMenu;
import model.widget.Widget;

import utils.StringUtils;

/**
 * Every member is static, so the two lists act as one registry per process: callers insert
 * bindings and models, then call writeMsgModelFile. Nothing in this class clears the lists, so a
 * second generation run sees the first run's entries too unless they are cleared elsewhere.
 */
public class GenMsgBind {
    /**
     * View-to-model bindings that every generator reads. insert adds only items whose disable flag
     * is not the string "true", but the list is public and can also be filled directly.
     */
    public static List<ViewMsgItem> items = new ArrayList<>();
    /**
     * Message models in insertion order. The writers emit files, enum entries, includes and
     * dispatch cases in this order, and each of them skips any model whose property list is empty.
     */
    public static List<MsgModel> models = new ArrayList<>();
    /**
     * Set back to zero at the start of each writeMsgModelFile call.
     */
    public static int MsgIdEnum = 0;

    // for item lvgl control type to value type
    public static Map<String, String> typeMapValueType = new HashMap<String,String>() {{
        // Maps a property type string to the gui_msg_data_type_t tag passed along with GET
        // requests. Several C types share one tag: the state, flag and both image-id types travel
        // as VALUE_INT, and all four pointer types as VALUE_ARRAY. Lookups use getOrDefault, so a
        // type missing here falls back to whatever default each call site chooses.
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
     * Maps a property type to the member of the generated gui_msg_data_t union that holds its
     * value, so it must stay in step with the union written in writeMsgModelHead. For example
     * "lv_point_t *" selects value_array, whose ptr and len fields carry the array. The keys match
     * typeMapValueType one for one.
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
     * Maps a property type to the suffix of shared setter names of the form
     * gui_msg_set_..._by_<suffix>_cb. These entries are read with get, not getOrDefault, so a type
     * absent here puts the text null into the name. A pos_x binding on an lv_coord_t property
     * yields gui_msg_set_pos_x_by_coord_cb.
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

    /**
     * Only the exact string "true" drops an item; null or any other text keeps it. Dropping
     * disabled bindings here means no generator ever sees them.
     */
    public static void insert(ViewMsgItem item) {
        // Comparing from the literal side means a null disable flag keeps the item instead of
        // throwing.
        if (!"true".equals(item.disable)) {
            items.add(item);
        }
    }

    /**
     * No duplicate check is made: a model inserted twice is written twice and appears twice in
     * every shared enum, include, fan-out and switch.
     */
    public static void insert(MsgModel model) {
        models.add(model);
    }

    /**
     * Entry point for generation. It writes every per-model header and source pair first, then the
     * shared gui_msg.h and gui_msg.c, all into the directory returned by ui.getMsgfilepath().
     */
    public static void writeMsgModelFile(UI ui) {
        MsgIdEnum = 0;
        // The directory is created on demand. The mkdirs result is not checked; any write failure
        // that follows is caught and printed inside the writer that hit it.
        File dir = new File(ui.getMsgfilepath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Headers and sources share one directory, and the trailing separator lets every writer
        // append a bare file name such as gui_msg.h.
        String headFilepath = ui.getMsgfilepath() + File.separator;
        String codeFilepath = ui.getMsgfilepath() + File.separator;
        for (MsgModel model: models) {
            // Models without properties produce no files, and the shared writers skip them the
            // same way, so no include or init call in gui_msg.c names a file that was not written.
            if (model.properties.isEmpty()) {
                continue;
            }
            // Per-model headers are written before gui_msg.h because writeMsgModelPerHead records
            // each property id in MsgModel.ModelIdMapName, which writeMsgModelHead consults when
            // it names GUI_MSG_MAX_ID.
            writeMsgModelPerHead(model, headFilepath);
            // The source follows its header; both derive every identifier from the same model and
            // property names.
            writeMsgModelPerCode(model, codeFilepath);
        }
        // Shared files come last. They include every per-model header and call every per-model
        // function, walking the same list with the same empty-model filter.
        writeMsgModelHead(headFilepath);
        writeMsgModelCode(codeFilepath);
    }

    /**
     * Builds all of gui_msg.h in one string and writes it at the end. Any exception, whether from
     * a bad cast or from the writer, is printed and the method returns with the file unwritten or
     * incomplete.
     */
    public static void writeMsgModelHead(String filepath) { // all msg.h
        try {
            // License text first, then an include guard and a C++ linkage block, both of which
            // close at the end of the string.
            String code = UI.LICENSE;
            code += Uit.formatCode(0, "#ifndef GUI_MSG_H_");
            code += Uit.formatCode(0, "#define GUI_MSG_H_");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");
            // UI.STDLIB goes in before the project and LVGL includes.
            code += UI.STDLIB;
            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../../custom/custom.h\"");
            code += Uit.formatCode(0, "#include \"time.h\"");
            code += Uit.formatCode(0, "");
            // GET asks an accessor to copy its stored value into the data buffer; SET asks it to
            // store the buffer's value first. The generated accessors test only for SET, so any
            // other value behaves like GET.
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
            // VALUE_INT starts at 1 and VALUE_UNKNOWN is pinned to 0, so listing the unknown tag
            // last does not renumber the others. VALUE_CHAR and VALUE_SHORT are declared, but none
            // of the type maps above produces them.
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
            code += Uit.formatCode(1, "VALUE_UNKNOWN = 0,");
            code += Uit.formatCode(0, "} gui_msg_data_type_t;");
            code += Uit.formatCode(0, "");
            // Zero is success and failures are negative. gui_msg_send answers NO_FOUND_ID for an
            // id no model owns, a per-model send answers NO_SUBSCRIBE when no subject is
            // registered for the id, and ERROR comes back when observers are compiled out.
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_SUCCESS = 0,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_ERROR = -1,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_NO_SUBSCRIBE = -2,");
            code += Uit.formatCode(1, "GUI_MSG_STATUS_NO_FOUND_ID = -3,");
            code += Uit.formatCode(0, "} gui_msg_status_t;");
            code += Uit.formatCode(0, "");
            // gui_msg_send sets the flag to SENDING on entry and back to DONE on each return path
            // under observers, so gui_msg_get_send_status reports SENDING only while a dispatch is
            // running.
            code += Uit.formatCode(0, "typedef enum {");
            code += Uit.formatCode(1, "GUI_MSG_SEND_DONE = 0,");
            code += Uit.formatCode(1, "GUI_MSG_SENDING,");
            code += Uit.formatCode(0, "} gui_msg_send_status_t;");
            code += Uit.formatCode(0, "");
            // One value slot for every type; value_array pairs a pointer with an element count for
            // the four array types. Because all union members start at the same address, value_int
            // and value_string share bytes with value_array.ptr, which the per-model send relies
            // on when it stores a raw pointer for scalar and string properties.
            code += Uit.formatCode(0, "typedef union {");
            code += Uit.formatCode(1, "int32_t value_int;");
            code += Uit.formatCode(1, "lv_coord_t value_coord;");
            code += Uit.formatCode(1, "bool value_bool;");
            code += Uit.formatCode(1, "char * value_string;");
            code += Uit.formatCode(1, "lv_color_t value_color;");
            code += Uit.formatCode(1, "lv_calendar_date_t value_date;");
            code += Uit.formatCode(1, "lv_point_t value_point;");
            code += Uit.formatCode(1, "struct tm value_time;");
            // The anonymous struct keeps pointer and length together so a single union member
            // describes any of the array types.
            code += Uit.formatCode(1, "struct {");
            code += Uit.formatCode(2, "void * ptr;");
            code += Uit.formatCode(2, "int32_t len;");
            code += Uit.formatCode(1, "} value_array;");
            code += Uit.formatCode(0, "} gui_msg_data_t;");
            code += Uit.formatCode(0, "");
            // Model ids get their own enum only when at least one model exists.
            if (!models.isEmpty()) { // 存在模型
                code += Uit.formatCode(0, "typedef enum {");
                boolean first = true;
                int modelsSize = models.size();
                for (int i = 0; i < modelsSize; i++) {
                    MsgModel model = models.get(i);
                    if (model.properties.isEmpty()) {
                        continue;
                    }
                    // A model's own id text is used when it is set; otherwise
                    // MsgModel.getNewModelId supplies one. The text goes in verbatim as the
                    // enumerator value, so it must be a valid C constant.
                    String modelId;
                    if (model.modelId.isEmpty()) {
                        modelId = MsgModel.getNewModelId();
                    } else {
                        modelId = model.modelId;
                    }
                    // For a model named temp with id 0x10 this emits GUI_TEMP_MSG_ID = 0x10.
                    code += Uit.formatCode(1, "%s = %s,", getMsgId(model), modelId);
                    // Recording id text against the enum name lets the GUI_MSG_MAX_ID lookup
                    // further down print a name instead of a number.
                    MsgModel.ModelIdMapName.put(modelId, getMsgId(model));
                }
                code += Uit.formatCode(0, "} gui_msg_id_t;");
                code += Uit.formatCode(0, "");
            }
            // Links one message id to its subject; gui_msg.c keeps these records in its list
            // subs_ll.
            code += Uit.formatCode(0, "typedef struct {");
            code += Uit.formatCode(1, "lv_subject_t * subject;");
            code += Uit.formatCode(1, "int32_t msg_id;");
            code += Uit.formatCode(0, "} gui_msg_sub_t;");
            code += Uit.formatCode(0, "");
            // Per-id bookkeeping for the generated init_events and unsubscribe functions:
            // is_subscribe marks ids bound on a live screen in the current pass, is_unsubscribe
            // marks ids whose subject already had observers. The field order matches the {id, 0,
            // 0} initialisers those functions emit.
            code += Uit.formatCode(0, "typedef struct {");
            code += Uit.formatCode(1, "int32_t msg_id;");
            code += Uit.formatCode(1, "char is_subscribe;");
            code += Uit.formatCode(1, "char is_unsubscribe;");
            code += Uit.formatCode(0, "} _gui_msg_status_t;");
            code += Uit.formatCode(0, "");
            // Public API of the layer. The three GUI_WEAKREF functions get GUI_WEAK default bodies
            // in gui_msg.c that only forward to their _guider twins, so the twins hold the real
            // dispatch and stay callable from any other definition.
            code += Uit.formatCode(0, "extern void gui_msg_init(lv_ui *ui);");
            code += Uit.formatCode(0, "extern void gui_msg_init_ui();");
            code += Uit.formatCode(0, "extern void gui_msg_init_events();");
            code += Uit.formatCode(0, "extern void gui_msg_unsubscribe();");
            code += Uit.formatCode(0, "extern gui_msg_status_t gui_msg_send(int32_t msg_id, void * value, int32_t len);");
            code += Uit.formatCode(0, "extern gui_msg_send_status_t gui_msg_get_send_status();");
            // gui_msg_get returns the shared buffer, so its contents are valid only until the next
            // get or send.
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
                // Only these three mode strings produce callbacks; an item with any other mode
                // adds nothing.
                if (Objects.equals("oneWayViewToModel", item.mode)) {
                    changeCbName = genMsgChangeCbName(item);
                } else if (Objects.equals("oneWayModelToView", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                } else if (Objects.equals("twoWayViewModel", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                    changeCbName = genMsgChangeCbName(item);
                }
                // An empty name means the binding needs a per-model callback instead, which is
                // defined in that model's own source and is not declared here.
                if (!setCbName.isEmpty() && !funcSet.contains(setCbName)) { // 是否存在
                    code += Uit.formatCode(0, "extern void %s(lv_observer_t * observer, lv_subject_t * subject);", setCbName);
                    funcSet.add(setCbName);
                }
                if (!changeCbName.isEmpty() && !funcSet.contains(changeCbName)) {
                    code += Uit.formatCode(0, "extern void %s(lv_event_t * e);", changeCbName);
                    funcSet.add(changeCbName);
                }
            }
            // Per-model headers hold the property-id enums, so they are pulled in only when
            // observers are compiled in, matching the guard inside each of them.
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for (MsgModel model: models) {
                if (model.properties.isEmpty()) {
                    continue;
                }
                // Include names use the raw model name, while the per-model writers name their
                // files with the lowercased name; the two agree only for lowercase model names.
                code += Uit.formatCode(0, "#include \"./gui_%s_msg.h\"", model.name);
            }
            if (!models.isEmpty()) {
                // highest model id, written by its enum name where one is known
                int maxId = 0;
                // Scans every id in MsgModel.ModelIdSet for the largest, starting from zero, so an
                // empty set or a set of only negative ids gives 0. Each element is cast to
                // Integer; any other element type throws, and the outer catch abandons the header.
                for (Object o : MsgModel.ModelIdSet.toArray()) {
                    Integer id = (Integer) o;
                    if (id > maxId) {
                        maxId = id;
                    }
                }
                // Integer.toHexString writes lowercase digits without padding, so ids 16 and 42
                // give the text 0x2a.
                String maxIdStr = String.format("0x%s", Integer.toHexString(maxId));

                // A name is found only if some id was recorded under exactly that text; otherwise
                // the hex literal itself becomes the value of GUI_MSG_MAX_ID.
                String maxIdName = MsgModel.ModelIdMapName.getOrDefault(maxIdStr, maxIdStr);
                code += Uit.formatCode(0, "#define GUI_MSG_MAX_ID %s", maxIdName);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "");
            // The one shared buffer that accessors, send functions, observers and timers all read
            // and write.
            code += Uit.formatCode(0, "extern gui_msg_data_t guider_msg_data;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");

            code += Uit.formatCode(0, "#endif /* GUI_MSG_H_ */");
            // Uit.getBufferedWriter opens the target file; the writer is closed right after the
            // single write.
            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_msg.h");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * create gui_msg.c
    */
    public static void writeMsgModelCode(String filepath)
    {
        // Builds gui_msg.c: shared state, fan-out functions that call each non-empty model's
        // function in models order, switch dispatchers keyed by message id, the subscription list
        // helpers, and finally one body for each shared observer or event callback.
        try {
            String code = UI.LICENSE;
            code += Uit.formatCode(0, "#include \"./gui_msg.h\"");
            code += Uit.formatCode(0, "");
            // Zero-initialised. Every model passes this same buffer around, so a value read
            // through it stays current only until the next get, send or timer tick overwrites it.
            code += Uit.formatCode(0, "gui_msg_data_t guider_msg_data = {0};");
            // Starts at DONE so gui_msg_get_send_status reports no dispatch in progress before the
            // first send.
            code += Uit.formatCode(0, "gui_msg_send_status_t gui_msg_send_status = GUI_MSG_SEND_DONE;");
            // Holds one gui_msg_sub_t per message id for the whole program; it is static, so other
            // code reaches it only through gui_msg_get_sub and gui_msg_create_sub.
            code += Uit.formatCode(0, "static lv_ll_t subs_ll;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "void gui_msg_init(lv_ui *ui)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            // The list must be initialised before the per-model init functions run, since each of
            // them calls gui_msg_create_sub on it.
            code += Uit.formatCode(1, "_lv_ll_init(&subs_ll, sizeof (gui_msg_sub_t));");

            // Empty models are skipped in every fan-out, matching the files writeMsgModelFile
            // actually produces.
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(1, "gui_%s_msg_init(ui);", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");


            // init_ui re-pushes every bound value into its widget; it fans out per model in the
            // same order as init.
            code += Uit.formatCode(0, "void gui_msg_init_ui()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(1, "gui_%s_msg_init_ui();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            // init_events re-registers observers and event callbacks for each model in models
            // order.
            code += Uit.formatCode(0, "void gui_msg_init_events()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(1, "gui_%s_msg_init_events();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            // Unsubscribe detaches observers model by model, in the same order as init.
            code += Uit.formatCode(0, "void gui_msg_unsubscribe()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(1, "gui_%s_msg_unsubscribe();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            // Case labels are property ids only, and all labels of one model fall through to that
            // model's send. Ids of no property, including the model ids themselves, reach default
            // and return NO_FOUND_ID.
            code += Uit.formatCode(0, "gui_msg_status_t gui_msg_send(int32_t msg_id, void * value, int32_t len)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(1, "gui_msg_send_status = GUI_MSG_SENDING;");
            code += Uit.formatCode(1, "gui_msg_status_t ret;");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    // For model temp with properties val and unit, the labels GUI_TEMP_MSG_ID_VAL
                    // and GUI_TEMP_MSG_ID_UNIT share one call to gui_temp_msg_send.
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }
                // ret is kept so the send status can return to DONE before the model's answer is
                // passed back.
                code += Uit.formatCode(3, "ret = gui_%s_msg_send(msg_id, value, len);", model.name);
                code += Uit.formatCode(3, "gui_msg_send_status = GUI_MSG_SEND_DONE;");
                code += Uit.formatCode(3, "return ret;");
                code += Uit.formatCode(0, "");
            }
            // An unmatched id falls out of the switch to the NO_FOUND_ID return below.
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "gui_msg_send_status = GUI_MSG_SEND_DONE;");
            code += Uit.formatCode(1, "return GUI_MSG_STATUS_NO_FOUND_ID;");
            // Without observers no send can be delivered, so the function always reports an error.
            code += Uit.formatCode(0, "#else");
            code += Uit.formatCode(1, "return GUI_MSG_STATUS_ERROR;");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "gui_msg_send_status_t gui_msg_get_send_status()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return gui_msg_send_status;");
            code += Uit.formatCode(0, "}");

            // Default body of the replaceable getter; it only delegates.
            code += Uit.formatCode(0, "GUI_WEAK gui_msg_data_t * gui_msg_get(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return gui_msg_get_guider(msg_id);");
            code += Uit.formatCode(0, "}");

            // Unlike gui_msg_send, the model id is also a case label here, but it reaches the
            // model's get, which has no case for it and returns NULL. Unknown ids and builds
            // without observers also end in NULL.
            code += Uit.formatCode(0, "gui_msg_data_t * gui_msg_get_guider(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(2, "case %s:", getMsgId(model));
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }

                // Each model's labels fall through to its own get, which picks the property by id
                // again.
                code += Uit.formatCode(3, "return gui_%s_msg_get(msg_id);", model.name);
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            // The default body only delegates. gui_msg_send and every generated GET go through
            // whatever definition of gui_msg_action_change is linked, so a different body sees all
            // reads and writes.
            code += Uit.formatCode(0, "GUI_WEAK void gui_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_action_change_guider(msg_id, access, data, type);");
            code += Uit.formatCode(0, "}");

            // Routes by id to the model's action_change with the caller's buffer; model ids are
            // accepted as labels and then ignored by the model's own switch.
            code += Uit.formatCode(0, "void gui_msg_action_change_guider(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");

            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                if (model.properties.isEmpty()) continue;
                code += Uit.formatCode(2, "case %s:", getMsgId(model));
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }
                code += Uit.formatCode(3, "return gui_%s_msg_action_change(msg_id, access, data, type);", model.name);
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");
         
           
            // Default body of the replaceable subscription hook; it only delegates.
            code += Uit.formatCode(0, "GUI_WEAK void gui_msg_subscribe_change(int32_t msg_id, gui_msg_subscribe_t sub_type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_subscribe_change_guider(msg_id, sub_type);");
            code += Uit.formatCode(0, "}");

            // Empty body: the subscribe and unsubscribe reports made by init_events and
            // unsubscribe have no effect unless gui_msg_subscribe_change is given another
            // definition.
            code += Uit.formatCode(0, "void gui_msg_subscribe_change_guider(int32_t msg_id, gui_msg_subscribe_t sub_type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "}");

            // NULL when no subject was created for the id; the generated send functions treat that
            // as not subscribed.
            code += Uit.formatCode(0, "lv_subject_t * gui_msg_get_subject(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * sub = gui_msg_get_sub(msg_id);");
            code += Uit.formatCode(1, "if (sub != NULL) return sub->subject;");
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            // Linear scan of the shared list. The first record with the id wins, and
            // gui_msg_create_sub keeps a second one from being added.
            code += Uit.formatCode(0, "gui_msg_sub_t * gui_msg_get_sub(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * head = _lv_ll_get_head(&subs_ll);");
            code += Uit.formatCode(1, "while (head != NULL)");
            code += Uit.formatCode(1, "{");
            code += Uit.formatCode(2, "if (head->msg_id == msg_id) return head;");
            code += Uit.formatCode(2, "head = _lv_ll_get_next(&subs_ll, head);");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            // Returns the existing record for the id or appends a new one with freshly allocated
            // subject storage.
            code += Uit.formatCode(0, "gui_msg_sub_t * gui_msg_create_sub(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * sub = gui_msg_get_sub(msg_id);");
            code += Uit.formatCode(1, "if (sub == NULL)");
            code += Uit.formatCode(1, "{");
            code += Uit.formatCode(2, "sub = _lv_ll_ins_tail(&subs_ll);");
            code += Uit.formatCode(2, "sub->msg_id = msg_id;");
            // The storage is left uninitialised here; each per-model init calls
            // lv_subject_init_pointer on it right after creating the record.
            code += Uit.formatCode(2, "sub->subject = lv_mem_alloc(sizeof(lv_subject_t));");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "return sub;");
            code += Uit.formatCode(0, "}");

            // Gives other code the shared buffer without its own extern declaration.
            code += Uit.formatCode(0, "gui_msg_data_t * gui_msg_get_data()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return &guider_msg_data;");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "");

            // Same walk and same funcSet logic as the declarations in writeMsgModelHead, so each
            // declared shared callback is defined exactly once.
            Set<String> funcSet = new HashSet<>();
            for(int i = 0; i < items.size(); i++)
            {
                ViewMsgItem item = items.get(i);
                String setCbName = "";
                String changeCbName = "";
                // The mode decides which callbacks a binding needs: view-to-model needs only a
                // change callback, model-to-view only a setter, two-way both.
                if(Objects.equals("oneWayViewToModel", item.mode))
                {
                    changeCbName = genMsgChangeCbName(item);
                }
                else if(Objects.equals("oneWayModelToView", item.mode))
                {
                    setCbName = genMsgSetCbName(item);
                }
                else if (Objects.equals("twoWayViewModel", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                    changeCbName = genMsgChangeCbName(item);
                }

                // genMsgSetCb can still return an empty string, for example when the property name
                // matches no model; the name is marked as done either way.
                if (!setCbName.isEmpty() && !funcSet.contains(setCbName))
                {
                    code += genMsgSetCb(item);
                    funcSet.add(setCbName);
                }

                // Change callbacks are keyed by name too, so all widgets of one type with one key
                // share a single body.
                if (!changeCbName.isEmpty() && !funcSet.contains(changeCbName))
                {
                    code += genMsgChangeCb(item);
                    funcSet.add(changeCbName);
                }
            }

            // The finished source is written in one piece under the fixed name gui_msg.c.
            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_msg.c");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * create gui_<model>_msg.h
    */
    public static void writeMsgModelPerHead(MsgModel model, String filepath)
    {
        // Writes gui_<model>_msg.h: the property-id enum, one accessor prototype per property, and
        // the model functions that gui_msg.c calls.
        try {
            // The guard macro comes from the raw model name, uppercased: a model named temp gives
            // GUI_TEMP_MSG_H_.
            String def = ("gui_" + model.name + "_msg_h_").toUpperCase();
            String code = UI.LICENSE;
            // Function and file names use the lowercased model name, while enum names use the
            // uppercased one.
            String modelName = model.name.toLowerCase();
            code += Uit.formatCode(0, "#ifndef %s", def);
            code += Uit.formatCode(0, "#define %s", def);
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#include \"./gui_msg.h\"");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(0, "");

            // Property ids share one numbering space with model ids, since every send and get
            // switches on a single msg_id.
            code += Uit.formatCode(0, "typedef enum {");
            List<MsgModelProp> properties = model.properties;
            int propertiesSize = properties.size();
            for(int i = 0; i < propertiesSize; i++)
            {
                MsgModelProp prop = properties.get(i);
                // A property with no id of its own gets one from MsgModel.getNewModelId each time
                // the header is written.
                String modelId = prop.modelId.isEmpty() ? MsgModel.getNewModelId() : prop.modelId;

                // Property val of model temp with id 0x11 gives GUI_TEMP_MSG_ID_VAL = 0x11.
                code += Uit.formatCode(1, "%s = %s,", getMsgPropId(model, prop), modelId);
                // Recording the id text against its enum name lets GUI_MSG_MAX_ID in gui_msg.h
                // refer to a property id by name.
                MsgModel.ModelIdMapName.put(modelId, getMsgPropId(model, prop));
            }
            code += Uit.formatCode(0, "} gui_%s_msg_id_t;", modelName);
            code += Uit.formatCode(0, "");

            // One accessor per property; the per-model source defines each of them with GUI_WEAK.
            for(MsgModelProp prop : properties)
            {
                code += Uit.formatCode(0, "extern int gui_%s_msg_%s_cb(gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);", modelName, prop.name);
            }
            code += Uit.formatCode(0, "");

            // These are the functions that the fan-outs and dispatchers in gui_msg.c call by the
            // same lowercased names.
            code += Uit.formatCode(0, "extern void gui_%s_msg_init(lv_ui *ui);", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_init_ui();", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_init_events();", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_unsubscribe();", modelName);
            code += Uit.formatCode(0, "extern gui_msg_status_t gui_%s_msg_send(int32_t msg_id, void * value, int32_t len);", modelName);
            code += Uit.formatCode(0, "extern gui_msg_data_t * gui_%s_msg_get(int32_t msg_id);", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);", modelName);
            code += Uit.formatCode(0, "");
            // Closes the LV_USE_OBSERVER guard, so without observers the header declares none of
            // the model's ids or functions.
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#endif /* %s */", def);

            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_" + modelName + "_msg.h");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * create gui_<model>_msg.c
    */
    public static void writeMsgModelPerCode(MsgModel model, String filepath)
    {
        // Writes gui_<model>_msg.c. The static timer helpers and the per-model callbacks, which no
        // header declares, are emitted before the init_events body that uses them; the rest
        // follows in a fixed order ending with the send function.
        try {
            // Timer support is generated only when at least one property has timerEnable set.
            boolean isGenTimer = isGenTimer(model);
            String modelName = model.name.toLowerCase();
            String code = UI.LICENSE;
            // the per-model header is written with a lower-case file name
            code += Uit.formatCode(0, "#include \"./gui_%s_msg.h\"", modelName);
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(0, "");
            // A list local to this source; the shared list in gui_msg.c is a separate object.
            code += Uit.formatCode(0, "static lv_ll_t subs_ll;");
            if (isGenTimer) {
                // Holds every timer that init_events creates, so the next init_events can delete
                // them first.
                code += Uit.formatCode(0, "static lv_ll_t timer_ll;");
            }

            code += Uit.formatCode(0, "");

            if (isGenTimer)
            {                
                // Wraps one lv_timer_t so it can sit in an LVGL linked list.
                code += Uit.formatCode(0, "typedef struct {");
                code += Uit.formatCode(1, "lv_timer_t * timer;");
                code += Uit.formatCode(0, "} timer_dsc_t;");

                // Deletes each timer and frees its list node.
                code += Uit.formatCode(0, "static void delete_all_timer()");
                code += Uit.formatCode(0, "{");
                code += Uit.formatCode(1, "timer_dsc_t * head = _lv_ll_get_head(&timer_ll);");
                code += Uit.formatCode(1, "while (head != NULL)");
                code += Uit.formatCode(1, "{");
                // The next node is fetched before the current one is removed, because a removed
                // node can no longer be used to step along the list.
                code += Uit.formatCode(2, "timer_dsc_t * next = _lv_ll_get_next(&timer_ll, head);");
                code += Uit.formatCode(2, "if (head->timer != NULL) lv_timer_del(head->timer);");
                code += Uit.formatCode(2, "_lv_ll_remove(&timer_ll, head);");
                code += Uit.formatCode(2, "lv_mem_free(head);");
                code += Uit.formatCode(2, "head = next;");
                code += Uit.formatCode(1, "}");
                code += Uit.formatCode(0, "}");

                // Appends a node for the timer at the tail and returns it.
                code += Uit.formatCode(0, "static timer_dsc_t * insert_timer(lv_ll_t * ll_p, lv_timer_t * timer)");
                code += Uit.formatCode(0, "{");
                code += Uit.formatCode(1, "timer_dsc_t * tail = _lv_ll_ins_tail(ll_p);");
                code += Uit.formatCode(1, "tail->timer = timer;");
                code += Uit.formatCode(1, "return tail;");
                code += Uit.formatCode(0, "}");

                List<MsgModelProp> properties = model.properties;
                // genTimerSendCb returns an empty string for properties without a timer, so every
                // property can be passed to it.
                for(int i = 0; i < properties.size(); i++)
                {
                    MsgModelProp prop = properties.get(i);
                    code += genTimerSendCb(prop, model);
                }

                code += Uit.formatCode(0, "");
            }

            // Bindings belong to this model by exact, case-sensitive name match, even though the
            // file name uses the lowercased name.
            List<ViewMsgItem> filterItems = items.stream().filter(viewItem -> model.name.equals(viewItem.modelName)).collect(Collectors.toList());

            // Only bindings that need a model-specific body produce code here; the rest use shared
            // callbacks defined in gui_msg.c.
            for(ViewMsgItem item : filterItems)
            {
                code += genMsgModelSetChangeCb(item);
            }

            code += Uit.formatCode(0, "");

            List<MsgModelProp> properties = model.properties;
            // Accessors are emitted before the get, action_change and init code that calls them.
            for(int i = 0; i < properties.size(); i++)
            {

                MsgModelProp prop = properties.get(i);
                code += genMsgModelGetSetFunc(prop, model);    
            }

            code += Uit.formatCode(0, "");
            // init calls init_ui and init_events, so those two follow it and use the accessors and
            // callbacks already emitted above.
            code += genMsgModelInitFunc(model);    
            code += Uit.formatCode(0, "");
            code += genMsgModelInitUiFunc(model);   
            code += Uit.formatCode(0, "");
            code += genMsgModelInitEvents(model);   
            code += Uit.formatCode(0, "");
            // The unsubscribe function needs nothing from the callbacks and only walks the model's
            // subjects.
            code += genMsgUnsubscribe(model);   
            code += Uit.formatCode(0, "");
            code += genMsgGet(model);  
            code += Uit.formatCode(0, "");
            code += genMsgVarCb(model);  
            code += Uit.formatCode(0, "");
            // The send function goes last; it calls only shared functions declared in gui_msg.h.
            code += genMsgSend(model);  
            code += Uit.formatCode(0, "");

            // Closes the guard opened after the include; without observers the source compiles to
            // the license and the include alone.
            code += Uit.formatCode(0, "#endif");

            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_" + modelName + "_msg.c");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits gui_<model>_msg_<prop>_cb, the single owner of one property's value. A function-static
     * variable starts at the property's default; SET first copies data into it, and then the
     * stored value is written back into data, so after either access data holds the stored value.
     * The type argument is never read and the function always returns 0.
     */
    public static String genMsgModelGetSetFunc(MsgModelProp prop, MsgModel model) {
        if (prop == null) return "";
        String code = "";
        String propName = prop.name.toLowerCase();
        String modelName = model.name.toLowerCase();
        getMsgPropId(model, prop);
        String tempStr = "";
        // GUI_WEAK marks the accessor so the header's extern prototype can be met by another
        // definition of the same name.
        code += formatCode(0, "GUI_WEAK int gui_%s_msg_%s_cb(gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)", modelName, propName);
        code += formatCode(0, "{");
        // A type string no case matches yields a body with only return 0, which stores nothing.
        switch (prop.type) {
            case "int32_t":
            case "res image id":
            case "image c array id":
                // The default value text goes into the C initialiser verbatim, so it must already
                // be a valid C expression for the type.
                code += formatCode(1, "static int32_t %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "lv_coord_t":
                code += formatCode(1, "static lv_coord_t %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                // The coordinate travels through value_int in both directions and is cast back to
                // lv_coord_t when stored.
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
                // Flag defaults are a JSON list of flag names joined with " | ":
                // [LV_OBJ_FLAG_HIDDEN, LV_OBJ_FLAG_CLICKABLE] becomes LV_OBJ_FLAG_HIDDEN |
                // LV_OBJ_FLAG_CLICKABLE.
                String[] flags = prop.defaultValueArray.toArray(new String[0]);
                tempStr = String.join(" | ", flags);
                // An empty list would leave an empty initialiser, so it becomes 0, meaning no
                // flags.
                if (tempStr.isEmpty()) tempStr = "0";
                code += formatCode(1, "static lv_obj_flag_t %s_var = %s;", propName, tempStr);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            }
            case "bool":
                // The bool is stored and returned through value_int, not value_bool.
                code += formatCode(1, "static bool %s_var = %s;", propName, prop.defaultValue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_int;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_int = %s_var;", propName);
                break;
            case "char *":
                // The default sits in a local array and goes between double quotes unescaped, so
                // it must not contain characters that end or change a C string literal.
                code += formatCode(1, "char %s_init_var[] = \"%s\";", propName, prop.defaultValue);

                // The function-static pointer gets a heap copy of the default on the first call
                // only, tracked by this flag.
                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static char * %s_var = NULL;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                // One byte more than strlen leaves room for the terminator that strcpy writes.
                code += formatCode(2, "%s_var = lv_mem_alloc(strlen(%s_init_var) + 1);", propName, propName);
                code += formatCode(2, "strcpy(%s_var, %s_init_var);", propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                // SET frees the previous copy and duplicates the incoming string, so the caller
                // may reuse its own buffer afterwards.
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(strlen(data->value_string) + 1);", propName);
                code += formatCode(2, "strcpy(%s_var, data->value_string);", propName);
                code += formatCode(1, "}");
                // Every call hands out the stored pointer itself, which stays valid only until the
                // next SET frees it.
                code += formatCode(1, "data->value_string = %s_var;", propName);
                break;
            case "char **":
                // Default text is split on commas and each piece quoted with a trailing comma,
                // which C accepts in an initialiser: "a,b" becomes { "a","b", }. Pieces are not
                // trimmed, so spaces after commas stay in the strings.
                String[] copyArr = prop.defaultValue.split(",");
                for (String s : copyArr) {
                    tempStr += String.format("\"%s\",", s);
                }
                code += formatCode(1, "const char * %s_init_var[] = { %s };", propName, tempStr);

                code += formatCode(1, "static bool %s_is_init = false;", propName);

                code += formatCode(1, "static char ** %s_var = NULL;", propName);
                code += formatCode(1, "static int %s_var_len = 0;", propName);
                code += formatCode(1, "if (%s_is_init == false) {", propName);
                // The element count comes from sizeof at compile time, then each default string is
                // copied onto the heap so SET can free every entry the same way.
                code += formatCode(2, "%s_var_len = sizeof(%s_init_var) / sizeof(%s_init_var[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(char *));", propName, propName);
                code += formatCode(2, "for (int i = 0; i < %s_var_len; i++) {", propName);
                code += formatCode(3, "%s_var[i] = lv_mem_alloc(strlen(%s_init_var[i]) + 1);", propName, propName);
                code += formatCode(3, "strcpy(%s_var[i], %s_init_var[i]);", propName, propName);
                code += formatCode(2, "}");
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                // SET frees every stored string and the pointer array, then deep-copies
                // value_array.len strings from value_array.ptr.
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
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
                // Only GET fills data, and it hands out the stored array itself rather than a
                // copy.
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "lv_calendar_date_t":
                // The default must be three slash-separated integers in year, month, day order.
                // Fewer parts or a non-number throws out of this method, and the caller's catch
                // abandons the whole per-model source.
                String[] date = prop.defaultValue.split("/");
                // parseInt drops leading zeros, so a part written 07 is emitted as 7 and cannot be
                // read as an octal literal.
                tempStr = String.format("{%s,%s,%s}", Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                code += formatCode(1, "static lv_calendar_date_t %s_var = %s;", propName, tempStr);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_date;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_date = %s_var;", propName);
                break;
            case "lv_color_t":
                // The default must be # followed by six hex digits; a shorter string throws from
                // substring.
                String color = prop.defaultValue.substring(1);
                String red = color.substring(0, 2);
                String green = color.substring(2, 4);
                String blue = color.substring(4, 6);
                // Each pair becomes one channel: #FF8000 gives LV_COLOR_MAKE(0xFF, 0x80, 0x00).
                code += formatCode(1, "static lv_color_t %s_var = LV_COLOR_MAKE(0x%s, 0x%s, 0x%s);", propName, red, green, blue);
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "%s_var = data->value_color;", propName);
                code += formatCode(1, "}");
                code += formatCode(1, "data->value_color = %s_var;", propName);
                break;
            case "int32_t *":
                // Default array elements are emitted one per line as C text, each with a trailing
                // comma.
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
                // As with the string array, the initialiser is copied once into a heap array sized
                // from sizeof, so SET can always free the current array before replacing it.
                code += formatCode(2, "%s_var_len = sizeof(%s_var_init) / sizeof(%s_var_init[0]);", propName, propName, propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(int32_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, %s_var_init, %s_var_len * sizeof(int32_t));", propName, propName, propName);
                code += formatCode(2, "%s_is_init = true;", propName);
                code += formatCode(1, "}");

                // SET replaces the array with a memcpy of value_array.len elements from the
                // caller's pointer, so later changes by the caller do not reach the stored copy.
                code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                code += formatCode(2, "lv_mem_free(%s_var);", propName);
                code += formatCode(2, "%s_var_len = data->value_array.len;", propName);
                code += formatCode(2, "%s_var = lv_mem_alloc(%s_var_len * sizeof(int32_t));", propName, propName);
                code += formatCode(2, "memcpy(%s_var, data->value_array.ptr, %s_var_len * sizeof(int32_t));", propName, propName);
                code += formatCode(1, "} else {");
                code += formatCode(2, "data->value_array.len = %s_var_len;", propName);
                code += formatCode(2, "data->value_array.ptr = %s_var;", propName);
                code += formatCode(1, "}");
                break;
            case "lv_point_t":
                // Point defaults come from a JSON object with x and y fields, written as a brace
                // initialiser such as {10,20}.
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
                // Each list element is a JSON object with x and y: entries {x:1,y:2} and {x:3,y:4}
                // give the lines {1,2}, and {3,4}, in the initialiser.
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
                // Coordinate arrays follow the same once-copied, replace-on-SET pattern with
                // lv_coord_t elements.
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
                // With useSystem set there is no stored default: each GET refreshes the static
                // from localtime, so a value stored by SET is replaced on the next GET.
                if (prop.useSystem) {
                    code += formatCode(1, "static struct tm %s_var;", propName);
                    code += formatCode(1, "if (access == GUI_MSG_ACCESS_SET) {");
                    code += formatCode(2, "%s_var = data->value_time;", propName);
                    code += formatCode(1, "} else {");
                    // If localtime returns NULL the previous value is kept and returned.
                    code += formatCode(2, "time_t now = time(NULL);");
                    code += formatCode(2, "struct tm *tm = localtime(&now);");
                    code += formatCode(2, "if (tm != NULL) {");
                    code += formatCode(3, "%s_var = *tm;", propName);
                    code += formatCode(2, "}");
                    code += formatCode(1, "}");
                    code += formatCode(1, "data->value_time = %s_var;", propName);
                } else {
                    // Otherwise the configured date-time fills struct tm using its offsets; fields
                    // not listed, such as tm_isdst, start at zero.
                    code += formatCode(1, "static struct tm %s_var = {", propName);
                    // tm_year counts from 1900, so a year value Y is written as Y - 1900.
                    code += formatCode(2, ".tm_year = %s,", prop.defaultValueDate.getYear() - 1900);
                    // tm_mon counts from 0, so month value 1 becomes tm_mon 0.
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
        code += formatCode(1, "return 0;");
        code += formatCode(0, "}");
        return code;
    }

    /**
     * Emits gui_<model>_msg_init. It registers a subject for every property in the shared list and
     * points it at guider_msg_data, initialises the timer list when timers exist, then runs
     * init_ui and init_events.
     */
    public static String genMsgModelInitFunc(MsgModel model) {
        if (model == null) return "";
        String code = "";
        String modelName = model.name.toLowerCase();
        code += formatCode(0, "void gui_%s_msg_init(lv_ui *ui)", modelName);
        code += formatCode(0, "{");
        code += formatCode(1, "gui_msg_sub_t * sub;");
        for (MsgModelProp prop : model.properties) {
            // gui_msg_create_sub reuses an existing record, but lv_subject_init_pointer runs again
            // on each init.
            code += formatCode(1, "sub = gui_msg_create_sub(%s);", getMsgPropId(model, prop));
            code += formatCode(1, "if (sub != NULL) lv_subject_init_pointer(sub->subject, &guider_msg_data);");
        }
        // The timer list must be ready before init_events, whose generated body starts with
        // delete_all_timer on it.
        if (isGenTimer(model)) {
            code += formatCode(1, "_lv_ll_init(&timer_ll, sizeof (timer_dsc_t));");
        }
        // Widgets get their current values before observers and event callbacks are attached.
        code += formatCode(1, "gui_%s_msg_init_ui();", modelName);
        code += formatCode(1, "gui_%s_msg_init_events();", modelName);
        code += formatCode(0, "}");
        return code;
    }

    /**
     * Emits gui_<model>_msg_init_ui, which pushes each model-to-view or two-way bound value into
     * its widget once.
     */
    public static String genMsgModelInitUiFunc(MsgModel model) {
        if (model == null) return "";
        String code = "";
        String modelName = model.name.toLowerCase();
        // Null items are skipped, and the model name must match exactly.
        List<ViewMsgItem> list = items.stream().filter(item -> item != null && model.name.equals(item.modelName)).collect(Collectors.toList());
        code += formatCode(0, "void gui_%s_msg_init_ui()", modelName);
        code += formatCode(0, "{");
        // Widgets are set only on screens that are not deleted.
        for (Map.Entry<String, Map<String, List<ViewMsgItem>>> entry : getModelToViewControlsMap(list).entrySet()) {
            // The screen key is the bound widget's screen name; its _del flag in guider_ui guards
            // every widget access on that screen.
            code += formatCode(1, "if (!guider_ui.%s_del) {", entry.getKey());
            for (List<ViewMsgItem> viewItems : entry.getValue().values()) {
                // One block of statements per widget, in the HashMap's order.
                code += genSingleViewInitUiFunc(viewItems);
            }
            code += formatCode(1, "}");
        }
        code += formatCode(0, "}");
        return code;
    }

    /**
     * description: 生成单独view的更新ui函数代码
     * @param viewModelList 与modelName关联的视图模型列表
     * @return java.lang.String 更新UI的代码
     */
    private static String genSingleViewInitUiFunc(List<ViewMsgItem> viewModelList)
    {
        // Emits the statements for one widget's bindings: for each bound property, read its value
        // into guider_msg_data with a GET, then apply the union member chosen by typeMapValueName
        // through the setter that fits the key and widget type. A key or widget type with no case
        // adds nothing, or only the GET.
        String code = "";

        // When StringUtils.isEmpty reports the list empty, returning early also keeps the final
        // trim from running on a string shorter than UI.lNEND.
        if (StringUtils.isEmpty(viewModelList)) {
            return code;
        }
        // 获取模型同名属性映射列表
        Map<String, List<ViewMsgItem>> propNameMap = new HashMap<>();
        // Items are grouped by property name in a HashMap, so the order of groups in the output is
        // not fixed.
        for (ViewMsgItem item : viewModelList) {
            if (!propNameMap.containsKey(item.modelProp)) {
                propNameMap.put(item.modelProp, new ArrayList<>());
            }
            propNameMap.get(item.modelProp).add(item);
        }
        
        // 遍历同名属性
        for (List<ViewMsgItem> list : propNameMap.values())
        {
            // Every item in a group shares the property, and the caller already filtered by model,
            // so the first item gives the id for all of them.
            String id = GenMsgBind.getMsgPropId(list.get(0).modelName, list.get(0).modelProp);

            // 遍历相关控件
            for (ViewMsgItem viewModelItem : list) {

                // getMsgModelProp matches the property name in any model, first match winning; a
                // binding whose property exists nowhere is skipped.
                MsgModelProp prop = getMsgModelProp(viewModelItem.modelProp);
                if (prop == null) {
                    continue;
                }

                // 开始设置控件内容
                switch (viewModelItem.key) {
                    // Each case has the same shape: a GET fills guider_msg_data, then one setter
                    // reads a single union member from it.
                    case "pos_x": {
                        // The type tag is forwarded to the accessor, which ignores it; the union
                        // member named in the setter decides which bytes are read.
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
                    // Text setters depend on the widget type, and a widget type with no case here
                    // gets only the GET.
                    case "text": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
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
                                // object named <widget>_label.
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
                                // Menus write to the menu item named in widgetObj at index, which
                                // must be a valid position in menuItems or get throws.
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
                    // A nonzero value makes the button checkable, zero removes that flag.
                    case "toggle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "btn":
                            case "imgbtn": {
                                code += Uit.formatCode(2, "if ((bool)guider_msg_data.%s) lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);",
                                        typeMapValueName.getOrDefault(prop.type, "value_int"), viewModelItem.widgetName);
                                code += Uit.formatCode(2, "else lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);",
                                        viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // The GET is emitted inside each branch, because the property type also picks
                    // the union member and the image source conversion.
                    case "img_path": {
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                // A resource id goes through gui_get_res_path, a C-array id
                                // through GUI_GET_C_IMAGE, and any other type is used as the
                                // source pointer itself.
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
                    // GIF sources are passed as the stored string.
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
                    // Reads the current pivot and replaces only x, keeping y.
                    case "pivot_x": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "img": {
                                code += Uit.formatCode(3, "lv_point_t %s_pivot;", viewModelItem.widgetName);
                                // Local names carry the widget name, so several widgets in one
                                // screen block do not collide.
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
                                code += Uit.formatCode(2, "lv_point_t %s_pivot;", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, guider_msg_data.%s);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    // The clock object is read as lv_analogclock_t to keep its current minute and
                    // second while only the hour changes.
                    case "hour_needle": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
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
                                code += Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t %s_second = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_clock->hour, %s_clock->min, %s_second);",
                                        viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // Images and arcs take the same value through different setters, one for image
                    // angle and one for arc rotation.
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
                    // LED colour reads value_color, so the bound property is expected to be
                    // lv_color_t.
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
                    // The key spelling inital_value must match the key stored in the binding data.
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
                    // The string length passed to the QR update is measured in the generated code
                    // with strlen.
                    case "qr_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "qrcode": {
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
                                code += Uit.formatCode(2, "lv_barcode_update(guider_ui.%s, guider_msg_data.%s, strlen(guider_msg_data.%s));", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"), typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    // The lottie object is rebuilt rather than updated in place.
                    case "json_path": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "lottie": {
                                // The widget must be present in UI.nameMapWidget; its screen
                                // becomes the parent of the new object.
                                String screenName = UI.nameMapWidget.get(viewModelItem.widgetName).getScreen();
                                code += Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                // Position, size and state are saved first, then the old object is
                                // deleted, a new one created from the file path at the saved size,
                                // and the guider_ui entry replaced before position and state are
                                // restored.
                                code += Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "guider_ui.%s = lv_rlottie_create_from_file(guider_ui.%s, %s_w, %s_h, guider_msg_data.%s);"
                                        , viewModelItem.widgetName, screenName, viewModelItem.widgetName, viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                code += Uit.formatCode(2, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // Same rebuild as lottie, for a video player.
                    case "video_path": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "ffmpeg": {
                                String screenName = UI.nameMapWidget.get(viewModelItem.widgetName).getScreen();
                                code += Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName);
                                // The new player gets the stored source, does not auto-restart, is
                                // started, and is restored to the saved position, size and state.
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
                    // Range sliders get their left value set without animation.
                    case "left_value": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "slider": {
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
                    // Dropdowns, radio groups and image lists each take the stored index through
                    // their own setter.
                    case "selected_index": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "dropdown": {
                                code += Uit.formatCode(2, "lv_dropdown_set_selected(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                            case "radiobtn": {
                                // Clears CHECKED on the active button, then checks the new one and
                                // stores its index and text in the widget's own fields.
                                code += Uit.formatCode(2, "uint16_t %s_active_id = ((lv_radiobtn_t*)guider_ui.%s)->active_index;", viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_t * %s_old_btn = lv_radiobtn_get_item(guider_ui.%s, %s_active_id);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "if (%s_old_btn != NULL) lv_obj_clear_state(%s_old_btn, LV_STATE_CHECKED);", viewModelItem.widgetName, viewModelItem.widgetName);
                                // The new index is clamped to the last child: a value of 5 on a
                                // group with 3 children selects index 2.
                                code += Uit.formatCode(2, "uint16_t %s_new_id = LV_MIN(guider_msg_data.%s, lv_obj_get_child_cnt(guider_ui.%s) - 1);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"), viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_t * %s_new_btn = lv_radiobtn_get_item(guider_ui.%s, %s_new_id);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "if (%s_new_btn != NULL) lv_obj_add_state(%s_new_btn, LV_STATE_CHECKED);", viewModelItem.widgetName, viewModelItem.widgetName);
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
                                code += Uit.formatCode(2, "lv_bar_set_value(guider_ui.%s, guider_msg_data.%s, LV_ANIM_OFF);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    // The stored date is split into year, month and day for the calendar's today
                    // date.
                    case "today_date": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "calendar": {
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_date = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                code += Uit.formatCode(2, "lv_calendar_set_today_date(guider_ui.%s, %s_date.year, %s_date.month, %s_date.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // The calendar gets exactly one highlighted date, taken from the stored value.
                    case "mark_date": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "calendar": {
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_high_data = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                code += Uit.formatCode(2, "lv_calendar_set_highlighted_dates(guider_ui.%s, &%s_high_data, 1);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // The date is written as year/month/day into the label.
                    case "inital_datetext": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_DATE"));
                        switch (viewModelItem.widgetType) {
                            case "datetext": {
                                code += Uit.formatCode(2, "lv_calendar_date_t %s_date = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_date"));
                                // Sixteen bytes hold a four-digit year, two two-digit parts, two
                                // slashes and the terminator, with room to spare.
                                code += Uit.formatCode(2, "char %s_buf[16];", viewModelItem.widgetName);
                                // The doubled percent signs come out as single printf specifiers
                                // in the emitted C after template formatting.
                                code += Uit.formatCode(2, "lv_snprintf(%s_buf, sizeof(%s_buf), \"%%04d/%%02d/%%02d\", %s_date.year, %s_date.month, %s_date.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_label_set_text(guider_ui.%s, %s_buf);", viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // The key spelling mobox_title must match the key stored in the binding data.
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
                    // Roller options come from the stored string.
                    case "roller_name": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "roller": {
                                // Options are replaced while the roller's current mode is kept.
                                code += Uit.formatCode(2, "lv_roller_set_options(guider_ui.%s, (const char *)guider_msg_data.%s, ((lv_roller_t *)guider_ui.%s)->mode);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"), viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // The colour wheel takes the stored colour as its RGB value.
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
                    // The list key replaces all dropdown options with the stored newline-separated
                    // string.
                    case "list": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_STRING"));
                        switch (viewModelItem.widgetType) {
                            case "dropdown": {
                                code += Uit.formatCode(2, "lv_dropdown_set_options(guider_ui.%s, (const char *)guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_string"));
                                break;
                            }
                        }
                        break;
                    }
                    // The line receives the stored point array itself and its element count, not a
                    // copy.
                    case "line_points": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "line": {
                                code += Uit.formatCode(2, "lv_point_t * %s_points = (lv_point_t *)guider_msg_data.%s.ptr;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t %s_points_size = guider_msg_data.%s.len;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "lv_line_set_points(guider_ui.%s, %s_points, %s_points_size);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // Charts append values to a series; line and scatter charts read different
                    // element types from the same array member.
                    case "chart_points": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "chart": {
                                // The extra braces scope chart_data and data_size so two charts in
                                // one screen block do not clash.
                                code += Uit.formatCode(2, "{");
                                code += Uit.formatCode(2, "lv_coord_t * chart_data = (lv_coord_t *)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "for (int i = 0; i < data_size; i++) {");
                                // Each value is appended to the series named <widget>_<index> in
                                // guider_ui, so widget chart_1 with index 0 feeds
                                // guider_ui.chart_1_0.
                                code += Uit.formatCode(2, "lv_chart_set_next_value(guider_ui.%s, guider_ui.%s_%s, chart_data[i]);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index);
                                code += Uit.formatCode(2, "}");
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                            case "scatterchart": {
                                code += Uit.formatCode(2, "{");
                                code += Uit.formatCode(2, "lv_point_t * chart_data = (lv_point_t *)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "for (int i = 0; i < data_size; i++) {");
                                code += Uit.formatCode(3, "lv_chart_set_next_value2(guider_ui.%s, guider_ui.%s_%s, chart_data[i].x, chart_data[i].y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index);
                                code += Uit.formatCode(2, "}");
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                        }
                        break;
                    }
                    // Meter needles are addressed by scale and needle index.
                    case "needle_lines": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        switch (viewModelItem.widgetType) {
                            case "meter": {
                                // meter_1 with index 0 and itemIndex 2 refers to
                                // guider_ui.meter_1_scale_0_ndline_2.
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
                                // Image needles use the same naming with ndimg in place of ndline.
                                code += Uit.formatCode(2, "lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndimg_%s, guider_msg_data.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.itemIndex, typeMapValueName.getOrDefault(prop.type, "value_int"));
                                break;
                            }
                        }
                        break;
                    }
                    // Cells are filled row by row from a flat string array.
                    case "table_data": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_ARRAY"));
                        switch (viewModelItem.widgetType) {
                            case "table": {
                                code += Uit.formatCode(2, "{");
                                code += Uit.formatCode(2, "char ** table_data = (char **)guider_msg_data.%s.ptr;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t data_size = guider_msg_data.%s.len;", typeMapValueName.getOrDefault(prop.type, "value_array"));
                                code += Uit.formatCode(2, "int32_t row = lv_table_get_row_cnt(guider_ui.%s);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "int32_t col = lv_table_get_col_cnt(guider_ui.%s);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "for (int i = 0; i < row; i++) {");
                                code += Uit.formatCode(3, "for (int j = 0; j < col; j++) {");
                                // The inner loop stops at the first index past data_size, and NULL
                                // entries leave their cells unchanged. A 2 by 3 table given 4
                                // strings fills all of row 0 and cell (1,0).
                                code += Uit.formatCode(4, "if (i * col + j >= data_size) break;");
                                code += Uit.formatCode(4, "if (table_data[i * col + j] != NULL) {");
                                code += Uit.formatCode(5, "lv_table_set_cell_value(guider_ui.%s, i, j, table_data[i * col + j]);", viewModelItem.widgetName);
                                code += Uit.formatCode(4, "}");
                                code += Uit.formatCode(3, "}");
                                code += Uit.formatCode(2, "}");
                                code += Uit.formatCode(2, "}");
                                break;
                            }
                        }
                        break;
                    }
                    // The analog clock takes hour, minute and second from the stored struct tm.
                    case "clock_time": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_TIME"));
                        switch (viewModelItem.widgetType) {
                            case "analog_clock": {
                                code += Uit.formatCode(2, "struct tm %s_time = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_time"));
                                code += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_time.tm_hour, %s_time.tm_min, %s_time.tm_sec);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName);
                                break;
                            }
                        }
                        break;
                    }
                    // Digital clocks format the stored struct tm into their label.
                    case "digit_clock_time": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                id, typeMapValueType.getOrDefault(prop.type, "VALUE_TIME"));
                        switch (viewModelItem.widgetType) {
                            case "digital_clock": {
                                // The label format comes from getTimeType and the arguments from
                                // getTimeNameList, so the two must list fields in the same order.
                                WDigitalClock digitalClock = (WDigitalClock)viewModelItem.widgetObj;
                                String param = "";
                                List<String> timeNameList = digitalClock.getTimeNameList();
                                // Names outside the seven handled ones add no argument.
                                for (String timeName : timeNameList) {
                                    if ("year".equals(timeName)) {
                                        param += String.format("%s_time.tm_year + 1900, ", viewModelItem.widgetName);
                                    } else if ("month".equals(timeName)) {
                                        param += String.format("%s_time.tm_mon + 1, ", viewModelItem.widgetName);
                                    } else if ("day".equals(timeName)) {
                                        param += String.format("%s_time.tm_mday, ", viewModelItem.widgetName);
                                    } else if ("hour".equals(timeName)) {
                                        // "hour" (hh) gives the 12-hour value, so 0 and 12 both
                                        // show as 12 and 13 shows as 1. The doubled percent sign
                                        // becomes one "%" after String.format.
                                        param += String.format("(%s_time.tm_hour + 11) %% 12 + 1, ", viewModelItem.widgetName);
                                    } else if ("HOUR".equals(timeName)) {
                                        param += String.format("%s_time.tm_hour, ", viewModelItem.widgetName);
                                    } else if ("min".equals(timeName)) {
                                        param += String.format("%s_time.tm_min, ", viewModelItem.widgetName);
                                    } else if ("sec".equals(timeName)) {
                                        param += String.format("%s_time.tm_sec, ", viewModelItem.widgetName);
                                    }
                                }
                                // Drops the trailing comma and space after the last argument:
                                // [HOUR, min] gives <w>_time.tm_hour, <w>_time.tm_min.
                                if (!param.isEmpty()) {
                                    param = param.substring(0, param.length() - 2);
                                }
                                code += Uit.formatCode(2, "struct tm %s_time = guider_msg_data.%s;", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_time"));
                                // The format string is emitted inside double quotes as given by
                                // getTimeType.
                                code += Uit.formatCode(2, "lv_label_set_text_fmt(guider_ui.%s, \"%s\", %s);", viewModelItem.widgetName, digitalClock.getTimeType(), param);
                                break;
                            }
                        }
                        break;
                    }
                    // Every state is cleared before the stored state bits are added, so the widget
                    // ends with exactly the stored states.
                    case "control_state": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_clear_state(guider_ui.%s, LV_STATE_ANY);", viewModelItem.widgetName);
                        code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    // The stored flag bits are added on top of the widget's existing flags.
                    case "flag": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_add_flag(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    // The stored flag bits are cleared, leaving any other flags as they were.
                    case "clear_flag": {
                        code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_INT"));
                        code += Uit.formatCode(2, "lv_obj_clear_flag(guider_ui.%s, guider_msg_data.%s);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_int"));
                        break;
                    }
                    case "visible": {
                        // 检查是否有扩展索引， 有则直接使用
                        String name = viewModelItem.widgetName;
                        // For menus with an item index, the menu item object is shown or hidden
                        // instead of the menu.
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

                        // Any nonzero value shows the widget, zero hides it.
                        code += Uit.formatCode(2, "if (guider_msg_data.%s) {", typeMapValueName.getOrDefault(prop.type, "value_bool"));
                        code += Uit.formatCode(3, "lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_HIDDEN);", name);
                        code += Uit.formatCode(2, "} else {");
                        code += Uit.formatCode(3, "lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_HIDDEN);", name);
                        code += Uit.formatCode(2, "}");
                        break;
                    }
                    // Only checkbox and switch widgets are handled; checked is applied by clearing
                    // every state first.
                    case "checked": {
                        switch (viewModelItem.widgetType) {
                            case "checkbox":
                            case "switch": {
                                code += Uit.formatCode(2, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", id, typeMapValueType.getOrDefault(prop.type, "VALUE_BOOL"));
                                code += Uit.formatCode(2, "lv_obj_clear_state(guider_ui.%s, LV_STATE_ANY);", viewModelItem.widgetName);
                                code += Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, guider_msg_data.%s ? LV_STATE_CHECKED : LV_STATE_DEFAULT);", viewModelItem.widgetName, typeMapValueName.getOrDefault(prop.type, "value_bool"));
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Separates property groups; the last one is trimmed below.
            code += UI.lNEND;
        }

        // 去掉最后一个换行
        code = code.substring(0, code.length() - UI.lNEND.length());
        return code;
    }

    /**
     * Emits gui_<model>_msg_init_events. The generated function deletes old timers, notes which
     * ids already had observers, registers observers and event callbacks for bindings on each
     * screen that is not deleted, notes which ids are now bound, reports the difference through
     * gui_msg_subscribe_change, and creates timers for enabled properties bound on a live screen.
     */
    public static String genMsgModelInitEvents(MsgModel model)
    {
        if(model == null)
            return "";

        // Timer declarations, deletion and creation are all emitted only when some property
        // enables a timer.
        boolean isGenTimer = isGenTimer(model);
        String code = "";
        String modelName = model.name.toLowerCase();

        // 获取属于当前 model 的视图绑定列表
        List<ViewMsgItem> list = items.stream()
                .filter(item -> item != null && model.name.equals(item.modelName))
                .collect(Collectors.toList());

        // 将 Table 数据 转变为二级Map结构，这样方便数据筛选。
        // 第一层：key为 "screen 名称"，value 是由控件名称和视图属性列表构成的映射表
        Map<String, Map<String, List<ViewMsgItem>>> modelViewMap = getModelToViewControlsMap(list);
        // One-way view-to-model bindings join the map by screen and widget (two-way ones are in it
        // already), so that their change callbacks get registered below.
        for (Map.Entry<String, List<ViewMsgItem>> entry : getViewToModelControlsMap(list).entrySet()) {
            // The view-to-model map groups by screen only, so one-way items are added under their
            // widget name here.
            for (ViewMsgItem item : entry.getValue()) {
                // Two-way items are already in the map from getModelToViewControlsMap; adding them
                // again would register their callbacks twice.
                if (Objects.equals(item.mode, "oneWayViewToModel")) {
                    modelViewMap.computeIfAbsent(entry.getKey(), k -> new HashMap<>())
                            .computeIfAbsent(item.widgetName, k -> new ArrayList<>()).add(item);
                }
            }
        }

        // The function takes no arguments; it works only on the subjects and guider_ui entries
        // that exist when it runs.
        code += Uit.formatCode(0, "void gui_%s_msg_init_events()", modelName);
        code += Uit.formatCode(0, "{");
        // 定义 msg 结构体
        code += Uit.formatCode(1, "void * res = NULL;");
        // One status slot per property, initialised to {id, 0, 0}; writeMsgModelFile never reaches
        // this for a model without properties.
        code += Uit.formatCode(1, "_gui_msg_status_t status[%s] = {", model.properties.size());
        for(MsgModelProp prop : model.properties) {
            code += Uit.formatCode(2, "{%s, 0, 0},", getMsgPropId(model, prop));
        }
        code += Uit.formatCode(1, "};");

        // Each enabled property gets a flag that stays false unless one of its bindings sits on a
        // live screen.
        if (isGenTimer){
            code += Uit.formatCode(1, "lv_timer_t * timer = NULL;");
            for (MsgModelProp prop : model.properties){
                if(prop.timerEnable)
                    code += Uit.formatCode(1, "bool %s_timer_enable = false;", prop.name);
            }
            // delete_all_timer runs first so calling init_events again does not leave earlier
            // timers running alongside new ones.
            code += Uit.formatCode(1, "delete_all_timer();");
        }
        code += Uit.formatCode(0, "");
        // Before anything is registered, each id whose subject already has observers is marked
        // is_unsubscribe, meaning it was subscribed before this run.
        code += Uit.formatCode(1, "for (int i = 0; i < %s; i++) {", model.properties.size());
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(status[i].msg_id);");
        code += Uit.formatCode(2, "if (subject == NULL) continue;");
        // The subject's list header is copied by value only to read its head.
        code += Uit.formatCode(2, "lv_ll_t subject_ll = subject->subs_ll;");
        code += Uit.formatCode(2, "gui_msg_sub_t * head = _lv_ll_get_head(&subject_ll);");
        code += Uit.formatCode(2, "if (head != NULL) status[i].is_unsubscribe = 1;");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0, "");
        //  获取全部 model 信号
        for(MsgModelProp prop : model.properties) {
            // Subject locals are named after the raw property name; observer registration refers
            // to them through item.modelProp, so the two spellings must match.
            code += Uit.formatCode(1, "lv_subject_t * subject_%s = gui_msg_get_subject(%s);", prop.name, getMsgPropId(model, prop));
        }
        // 按页面名称全部插入
        for (Map.Entry<String, Map<String, List<ViewMsgItem>>> entry : modelViewMap.entrySet()) {
            String screenName = entry.getKey();    // 页面名称
            Map<String, List<ViewMsgItem>> viewMap = entry.getValue();    // UI控件和视图属性映射表

            // Widgets of a deleted screen are neither registered nor counted as subscribed.
            code += Uit.formatCode(1, "if (!guider_ui.%s_del) {", screenName);
            // 第一次遍历 绑定所有的控件和信号。
            for(Map.Entry<String, List<ViewMsgItem>> viewEntry : viewMap.entrySet()) {
                // First pass: attach callbacks for every binding of every widget on this screen.
                String widgetName = viewEntry.getKey();    // 控件名称
                List<ViewMsgItem> viewItems = viewEntry.getValue();    // 视图属性

                for(ViewMsgItem item : viewItems) {
                    // 获取 model 中的信号，没有则跳过
                    String msgId = getMsgPropId(modelName, item.modelProp);
                    String modelVarName = item.key.toLowerCase();
                    // A binding whose property matches no model is skipped.
                    MsgModelProp prop = getMsgModelProp(item.modelProp);
                    if(prop == null)
                        continue;
                    // The tag passed with the GET below; unknown types fall back to VALUE_INT.
                    String type = typeMapValueType.getOrDefault(prop.type, "VALUE_INT");
                    // Shared callback name when one exists, otherwise the per-model name.
                    String setCbName = genMsgSetCbName(item);
                    String changeCbName = genMsgChangeCbName(item);
                    // This choice mirrors genMsgModelSetChangeCb, which emits per-model bodies
                    // only where the shared name is empty.
                    setCbName = setCbName.isEmpty() ? genMsgModelSetCbName(item) : setCbName;
                    changeCbName = changeCbName.isEmpty() ? genMsgModelChangeCbName(item) : changeCbName;
                    String name = widgetName;
                    // For menus with an item index, callbacks attach to the menu item object
                    // rather than the menu.
                    if (item.index != -1) {
                        switch (item.widgetType) {
                            case "arcmenu": {
                                WArcMenu arcMenu = (WArcMenu) item.widgetObj;
                                name = arcMenu.menuItems.get(item.index).getName();
                                break;
                            }
                            case "gearmenu": {
                                WGearMenu gearMenu = (WGearMenu) item.widgetObj;
                                name = gearMenu.menuItems.get(item.index).getName();
                                break;
                            }
                        }
                    }

                    // Removing the callback before adding it keeps a repeated init_events from
                    // registering it twice on a widget that survived.
                    if(Objects.equals(item.mode, "oneWayViewToModel")){
                        code += Uit.formatCode(2, "lv_obj_remove_event_cb(guider_ui.%s, %s);", name, changeCbName);
                        // The property id is passed as event user data, which the shared change
                        // callback reads back as msg_id.
                        code += Uit.formatCode(2, "lv_obj_add_event_cb(guider_ui.%s, %s, LV_EVENT_VALUE_CHANGED, (void *)%s);",
                                name,
                                changeCbName,
                                getMsgPropId(model, prop));
                    } else if (Objects.equals(item.mode, "oneWayModelToView")) {
                        // A GET first loads this property's value into guider_msg_data, the buffer
                        // the observer receives as user data, so the buffer holds the current
                        // value when the observer is attached.
                        code += Uit.formatCode(2, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", modelName, prop.name, type);
                        code += Uit.formatCode(2, "lv_subject_add_observer_obj(subject_%s, %s, guider_ui.%s, &guider_msg_data);",
                                item.modelProp,
                                setCbName,
                                name);
                    } else if (Objects.equals(item.mode, "twoWayViewModel")) {
                        // Two-way bindings get both the observer and the event callback, set up in
                        // that order.
                        code += Uit.formatCode(2, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                modelName, prop.name, type);
                        code += Uit.formatCode(2, "lv_subject_add_observer_obj(subject_%s, %s, guider_ui.%s, &guider_msg_data);",
                                item.modelProp,
                                setCbName,
                                name);
                        code += Uit.formatCode(2, "lv_obj_remove_event_cb(guider_ui.%s, %s);", name, changeCbName);
                        code += Uit.formatCode(2, "lv_obj_add_event_cb(guider_ui.%s, %s, LV_EVENT_VALUE_CHANGED, (void *)%s);",
                                name,
                                changeCbName,
                                getMsgPropId(model, prop));
                    }
                }
                // Blank line between widgets in the emitted code.
                code += UI.lNEND;
            }

            // 第二次遍历，统计订阅信息
            Set<String> subIds = new HashSet<>();
            // Second pass over the same screen: collect the ids bound here and, when timers exist,
            // the properties behind them.
            Set<MsgModelProp> timerProps = new HashSet<>();
            for(Map.Entry<String, List<ViewMsgItem>> viewEntry : viewMap.entrySet()) {
                String widgetName = viewEntry.getKey();    // 控件名称
                List<ViewMsgItem> viewItems = viewEntry.getValue();    // 视图属性
                for(ViewMsgItem item : viewItems) {
                    String msgId = getMsgPropId(modelName, item.modelProp);
                    // A set, so an id bound by several widgets produces one status check.
                    subIds.add(msgId);
                    if (isGenTimer){
                        // Looks the property up within this model only, by exact name.
                        MsgModelProp prop = model.properties.stream()
                                .filter(p -> p.name.equals(item.modelProp))
                                .findFirst()
                                .orElse(null);
                        timerProps.add(prop);
                    }
                }
            }
            // The emitted loop sets is_subscribe for each status entry whose id is bound on this
            // screen.
            if(!subIds.isEmpty()) {
                code += Uit.formatCode(0, "");
                code += Uit.formatCode(2, "for (int i = 0; i < %s; i++) {", model.properties.size());
                for(String subId : subIds) {
                    code += Uit.formatCode(3, "if (status[i].msg_id == %s) {", subId);
                    code += Uit.formatCode(4, "status[i].is_subscribe = 1;");
                    code += Uit.formatCode(3, "}");
                }
                code += Uit.formatCode(2, "}");
            }
            // Timer flags are set only for enabled properties bound on this live screen.
            String timerCode = "";
            for(MsgModelProp prop : timerProps) {
                if (prop.timerEnable)
                    timerCode += Uit.formatCode(2, "%s_timer_enable = true;", prop.name);
            }
            if (!timerCode.isEmpty()){
                code += Uit.formatCode(0, "");
                code += timerCode;
            }
            // Closes the screen's _del guard.
            code += Uit.formatCode(1, "}"); // end if
        }

        code += Uit.formatCode(0, "");
        // Reports only changes: bound now but without earlier observers gives SUBSCRIBE, earlier
        // observers with nothing bound now gives UNSUBSCRIBE, and both or neither give no call. On
        // a first run with a live screen, each bound id is reported as subscribed.
        code += Uit.formatCode(1, "for (int i = 0; i < %d; i++) {", model.properties.size());
        code += Uit.formatCode(2, "if (status[i].is_subscribe == 0 && status[i].is_unsubscribe == 1) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_UNSUBSCRIBE);");
        code += Uit.formatCode(2, "} else if (status[i].is_subscribe == 1 && status[i].is_unsubscribe == 0) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_SUBSCRIBE);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");

        // One timer per enabled and bound property, firing every prop.interval milliseconds,
        // recorded in timer_ll for the next delete_all_timer.
        if (isGenTimer){
            for(MsgModelProp prop : model.properties){
                if (prop.timerEnable) {
                    code += Uit.formatCode(1, "if (%s_timer_enable) {", prop.name);
                    // The interval text is inserted verbatim, so it must be a valid C expression.
                    code += Uit.formatCode(2, "timer = lv_timer_create(%s, %s, NULL);", getTimerSendCbName(prop, model), prop.interval);
                    code += Uit.formatCode(2, "insert_timer(&timer_ll, timer);");
                    code += Uit.formatCode(1, "}");
                }
            }
        }
        code += Uit.formatCode(0,"}");
        return code;
    }

    /**
     * Emits gui_<model>_msg_unsubscribe, which detaches every observer from the model's subjects
     * and reports UNSUBSCRIBE for each id that had any.
     */
    public static String genMsgUnsubscribe(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        code += Uit.formatCode(0, "void gui_%s_msg_unsubscribe()", modelName);
        code += Uit.formatCode(0, "{");
        // 定义 msg 结构体
        code += Uit.formatCode(1, "_gui_msg_status_t status[%s] = {", model.properties.size());
        for(MsgModelProp prop : model.properties) {
            code += Uit.formatCode(2, "{%s, 0, 0},", getMsgPropId(model, prop));
        }
        code += Uit.formatCode(1, "};");

        // Ids without a subject are skipped.
        code += Uit.formatCode(1, "for (int i = 0; i < %s; i++) {", model.properties.size());
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(status[i].msg_id);");
        code += Uit.formatCode(2, "if (subject == NULL) continue;");
        // The head is read once from a by-value copy of the subject's list.
        code += Uit.formatCode(2, "lv_ll_t subject_ll = subject->subs_ll;");
        code += Uit.formatCode(2, "lv_observer_t * head = _lv_ll_get_head(&subject_ll);");
        code += Uit.formatCode(2, "if (head != NULL) status[i].is_unsubscribe = 1;");

        code += Uit.formatCode(2, "while (head != NULL) {");
        code += Uit.formatCode(3, "lv_obj_t * obj = head->target;");
        // Only a valid target object is used, and every observer tied to that object is removed in
        // one call.
        code += Uit.formatCode(3, "if (obj != NULL && lv_obj_is_valid(obj) == true) {");
        code += Uit.formatCode(4, "lv_subject_remove_all_obj(subject, obj);");
        code += Uit.formatCode(3, "}");
        // After each removal the head is re-read from subject->subs_ll itself, because
        // lv_subject_remove_all_obj changes the live list and the earlier copy no longer matches
        // it.
        code += Uit.formatCode(3, "head = _lv_ll_get_head(&subject->subs_ll);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0, "");
        // Any id that had observers at the start is reported as unsubscribed.
        code += Uit.formatCode(1, "for (int i = 0; i < %d; i++) {", model.properties.size());
        code += Uit.formatCode(2, "if (status[i].is_unsubscribe == 1) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_UNSUBSCRIBE);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0,"}");
        return code;
    }

    // gui_<model>_msg_get
    public static String genMsgGet(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        code += Uit.formatCode(0, "gui_msg_data_t * gui_%s_msg_get(int32_t msg_id)", modelName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "switch (msg_id) {");
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(2, "case %s: {", msgId);
            // The type tag comes from typeMapValueType and is passed along, although the accessor
            // does not read it.
            code += Uit.formatCode(3, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                    modelName,
                    item.name,
                    typeMapValueType.getOrDefault(item.type, "VALUE_INT")
            );
            code += Uit.formatCode(3, "break;");
            code += Uit.formatCode(2, "}");
        }
        // Unknown ids return before the buffer address is handed out.
        code += Uit.formatCode(2, "default:");
        code += Uit.formatCode(3, "return NULL;");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(1, "return &guider_msg_data;");
        code += Uit.formatCode(0,"}");
        return code;
    }

    // gui_<model>_msg_action_change
    public static String genMsgVarCb(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        code += Uit.formatCode(0, "void gui_%s_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)", modelName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "switch (msg_id) {");
        // One case per property, each calling only its own accessor.
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(2, "case %s: {", msgId);
            code += Uit.formatCode(3, "gui_%s_msg_%s_cb(access, data, type);", modelName, item.name);
            code += Uit.formatCode(3, "break;");
            code += Uit.formatCode(2, "}");
        }
        code += Uit.formatCode(2, "default: {");
        code += Uit.formatCode(4, "break;");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0,"}");
        return code;
    }

    /**
     * Emits gui_<model>_msg_send. It fills guider_msg_data from the caller's value, stores it
     * through gui_msg_action_change with SET, then sets the property's subject to the buffer so
     * its observers run.
     */
    public static String genMsgSend(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();
        String modelId = getMsgId(model);

        code += Uit.formatCode(0, "gui_msg_status_t gui_%s_msg_send(int32_t msg_id, void * value, int32_t len)", modelName);
        code += Uit.formatCode(0, "{");
        // The branch for the model's own id is empty, so a send to it does nothing and reports
        // success.
        code += Uit.formatCode(1, "if (msg_id == %s) {", modelId);
        code += Uit.formatCode(1, "} else {");
        // data_type defaults to VALUE_INT for any id no case matches.
        code += Uit.formatCode(2, "gui_msg_data_type_t data_type = VALUE_INT;");
        code += Uit.formatCode(2, "switch (msg_id) {");
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(3, "case %s: {", msgId);
            // Struct-valued types are copied from *value when value is not NULL; otherwise the
            // buffer keeps its previous contents.
            if(Objects.equals(item.type, "lv_color_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_COLOR;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_color = *((lv_color_t *)value);");
            } else if(Objects.equals(item.type, "lv_calendar_date_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_DATE;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_date = *((lv_calendar_date_t *)value);");
            } else if (Objects.equals(item.type, "tm")) {
                code += Uit.formatCode(4, "data_type = VALUE_TIME;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_time = *((struct tm *)value);");
            }else if(Objects.equals(item.type, "lv_point_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_POINT;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_point = *((lv_point_t *)value);");
            } else {
                // Every other type stores the raw pointer and length.
                code += Uit.formatCode(4, "data_type = %s;", typeMapValueType.getOrDefault(item.type, "VALUE_INT"));
                // Scalar senders pass the integer itself cast to void *, and strings pass the text
                // pointer; both then sit in the bytes that value_int and value_string share with
                // value_array.ptr.
                code += Uit.formatCode(4, "guider_msg_data.value_array.ptr = value;");
                code += Uit.formatCode(4, "guider_msg_data.value_array.len = len;");
            }
            code += Uit.formatCode(4, "break;");
            code += Uit.formatCode(3, "}");
        }
        code += Uit.formatCode(3, "default: ");
        code += Uit.formatCode(4, "break;");
        code += Uit.formatCode(2, "}");
        // Goes through gui_msg_action_change, so any other definition of it sees every SET.
        code += Uit.formatCode(2, "gui_msg_action_change(msg_id, GUI_MSG_ACCESS_SET, &guider_msg_data, data_type);");
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(msg_id);");
        // The value is already stored when this reports NO_SUBSCRIBE; only the notification is
        // missing.
        code += Uit.formatCode(2, "if (subject == NULL) return GUI_MSG_STATUS_NO_SUBSCRIBE;");
        // Setting the subject to the buffer pointer notifies its observers, which read the new
        // value from that buffer.
        code += Uit.formatCode(2, "lv_subject_set_pointer(subject, &guider_msg_data);");
        code += Uit.formatCode(1, "}");
        // Success is reported for every id reaching this point, including ids no case matched.
        code += Uit.formatCode(1, "return GUI_MSG_STATUS_SUCCESS;");
        code += Uit.formatCode(0,"}");
        return code;
    }

    /**
     * Emits a timer callback that re-reads the property with GET and notifies its subject, so
     * observers refresh on each tick; for a tm property with useSystem, that GET also fetches the
     * current local time. Returns an empty string when the property has no timer, which lets
     * callers pass every property.
     */
    public static String genTimerSendCb(MsgModelProp prop, MsgModel model) {
        if(!prop.timerEnable)
            return "";

        String code = "";
        String type = typeMapValueType.getOrDefault(prop.type, "VALUE_INT");

        code += Uit.formatCode(0, "void %s(lv_timer_t * timer)", getTimerSendCbName(prop, model));
        code += Uit.formatCode(0, "{");
        // The read goes through gui_msg_action_change, the same path a send uses.
        code += Uit.formatCode(1, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", getMsgPropId(model, prop), type);
        code += Uit.formatCode(1, "lv_subject_t * subject = gui_msg_get_subject(%s);", getMsgPropId(model, prop));
        code += Uit.formatCode(1, "if (subject == NULL) return;");
        // If the property has no subject the tick does nothing further.
        code += Uit.formatCode(1, "lv_subject_set_pointer(subject, &guider_msg_data);");
        code += Uit.formatCode(0,"}");
        return code;
    }

    /**
     * Model and property names are lowercased: model Clock with property Now gives
     * gui_clock_msg_now_timer_cb.
     */
    public static String getTimerSendCbName(MsgModelProp prop, MsgModel model) {
        return String.format("gui_%s_msg_%s_timer_cb", model.name.toLowerCase(), prop.name.toLowerCase());
    }

    /**
     * Emits per-model observer and event bodies only for bindings whose shared callback name is
     * empty, the same condition init_events uses to pick the per-model name.
     */
    public static String genMsgModelSetChangeCb(ViewMsgItem item) {
        String code = "";

        // View-to-model bindings need only a change callback.
        if(Objects.equals("oneWayViewToModel", item.mode)) {
            if(genMsgChangeCbName(item).isEmpty()) {
                code += genMsgModelChangeCb(item);
            }
        }else if(Objects.equals("oneWayModelToView", item.mode)) {
            if(genMsgSetCbName(item).isEmpty()) {
                code += genMsgModelSetCb(item);
            }
        } else if(Objects.equals("twoWayViewModel", item.mode)) {
            // Two-way bindings are checked for each callback separately, since one may be shared
            // and the other per-model.
            if(genMsgSetCbName(item).isEmpty()) {
                code += genMsgModelSetCb(item);
            }
            if(genMsgChangeCbName(item).isEmpty()) {
                code += genMsgModelChangeCb(item);
            }
        }
        return code;
    }

    /**
     * Emits a per-model observer for bindings that need widget-specific names, such as child
     * labels, screens or chart series. A key without a case still yields a function that only
     * checks its target.
     */
    public static String genMsgModelSetCb(ViewMsgItem vi){
        if(vi == null) return "";

        // View-to-model bindings have no observer.
        if("oneWayViewToModel".equals(vi.mode)){
            return "";
        }

        String res = "";

        String modelName = vi.modelName.toLowerCase();
        String modelProp = vi.modelProp.toLowerCase();

        // Returns an empty string when the widget is missing from UI.nameMapWidget.
        Widget widget = UI.nameMapWidget.get(vi.widgetName);
        if(widget == null) return "";

        String screen = widget.getScreen();
        String propId = getMsgPropId(modelName,vi.modelProp);

        String key = vi.key.toLowerCase();

        MsgModelProp msgModelProp = getMsgModelProp(vi.modelProp);
        // A property found in no model also yields no function.
        if(msgModelProp == null) return "";

        res = res + formatCode(0,"void %s(lv_observer_t * observer, lv_subject_t * subject)",genMsgModelSetCbName(vi));
        res = res + formatCode(0,"{");
        // The target is checked for NULL and validity before any widget call.
        res = res + formatCode(1,"lv_obj_t * obj = lv_observer_get_target_obj(observer);");
        res = res + formatCode(1,"if (obj == NULL || lv_obj_is_valid(obj) == false) return;");
        res = res + formatCode(0,"");
        // The observer's user data is the buffer given at registration, guider_msg_data.
        res = res + formatCode(1,"gui_msg_data_t * data = (gui_msg_data_t *)observer->user_data;");
        switch (vi.key){
            // Arrow cases do not fall through, so each key emits only its own statements.
            case "text" -> {
                switch (vi.widgetType){
                    // Text for these widgets goes to the child label <widget>_label, a name only a
                    // per-model body can carry.
                    case "btn","imgbtn","win" -> {
                        res = res + formatCode(1,"lv_label_set_text(guider_ui.%s_label, data->%s);",vi.widgetName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                    }
                }
            }
            // Same image source choice as init_ui, applied to the observer's target.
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
            // The observed object is replaced by a new lottie object with the saved geometry and
            // state.
            case "json_path" -> {
                switch (vi.widgetType) {
                    case "lottie" -> {
                        String srceenName = UI.nameMapWidget.get(vi.widgetName).getScreen();
                        res = res + formatCode(1,"lv_coord_t x = lv_obj_get_x(obj);");
                        res = res + formatCode(1,"lv_coord_t y = lv_obj_get_y(obj);");
                        res = res + formatCode(1,"lv_coord_t w = lv_obj_get_width(obj);");
                        res = res + formatCode(1,"lv_coord_t h = lv_obj_get_height(obj);");
                        res = res + formatCode(1,"lv_state_t state = lv_obj_get_state(obj);");
                        // The old object is deleted only after its position, size and state have
                        // been read.
                        res = res + formatCode(1,"lv_obj_del(obj);");
                        res = res + formatCode(1,"lv_obj_t * lottie = lv_rlottie_create_from_file(guider_ui.%s, w, h, data->%s);",srceenName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                        res = res + formatCode(1,"lv_obj_set_pos(lottie, x, y);");
                        res = res + formatCode(1,"lv_obj_add_state(lottie, state);");
                        // guider_ui is updated so later code refers to the new object.
                        res = res + formatCode(1,"guider_ui.%s = lottie;",vi.widgetName);
                    }
                }
            }
            // Same rebuild for a video player on the widget's screen.
            case "video_path" -> {
                switch (vi.widgetType) {
                    case "ffmpeg" -> {
                        screen = UI.nameMapWidget.get(vi.widgetName).getScreen();
                        res = res + formatCode(1,"lv_coord_t x = lv_obj_get_x(obj);");
                        res = res + formatCode(1,"lv_coord_t y = lv_obj_get_y(obj);");
                        res = res + formatCode(1,"lv_coord_t w = lv_obj_get_width(obj);");
                        res = res + formatCode(1,"lv_coord_t h = lv_obj_get_height(obj);");
                        res = res + formatCode(1,"lv_state_t state = lv_obj_get_state(obj);");
                        res = res + formatCode(1,"lv_obj_del(obj);");
                        // The new player is given the stored source, started without auto-restart,
                        // and restored to the saved position, size and state.
                        res = res + formatCode(1,"lv_obj_t * ffmpeg = lv_ffmpeg_player_create(guider_ui.%s);",screen);
                        res = res + formatCode(1,"lv_ffmpeg_player_set_src(ffmpeg, data->%s);",typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                        res = res + formatCode(1,"lv_ffmpeg_player_set_auto_restart(ffmpeg, false);");
                        res = res + formatCode(1,"lv_ffmpeg_player_set_cmd(ffmpeg, LV_FFMPEG_PLAYER_CMD_START);");
                        res = res + formatCode(1,"lv_obj_set_pos(ffmpeg, x, y);");
                        res = res + formatCode(1,"lv_obj_set_size(ffmpeg, w, h);");
                        res = res + formatCode(1,"lv_obj_add_state(ffmpeg, state);");
                        res = res + formatCode(1,"guider_ui.%s = ffmpeg;",vi.widgetName);
                    }
                }
            }
            // Window titles live in a child named <widget>_title.
            case "title" -> {
                switch (vi.widgetType){
                    case "win" -> {
                        res = res + formatCode(1,"lv_label_set_text(guider_ui.%s_title, data->%s);",vi.widgetName,typeMapValueName.getOrDefault(msgModelProp.type,"value_string"));
                    }
                }
            }
            // Series names come from widget name and index, so these bodies are per binding rather
            // than shared.
            case "chart_points" -> {
                switch (vi.widgetType){
                    case "chart" -> {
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
            // The needle name carries scale index and needle index, as in init_ui.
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
                        // The widget from UI.nameMapWidget is cast to WDigitalClock; a different
                        // widget class throws.
                        WDigitalClock wDigitalClock = (WDigitalClock) widget;
                        String params = "";
                        for (String timeName: wDigitalClock.getTimeNameList()){
                            if("year".equals(timeName)){
                                params += "time.tm_year + 1900, ";
                            } else if("month".equals(timeName)){
                                params += "time.tm_mon + 1, ";
                            } else if("day".equals(timeName)){
                                params += "time.tm_mday, ";
                            } else if("hour".equals(timeName)){
                                // "hour" (hh) selects a 12-hour value, so 15 gives 3 and 0 gives 12.
                                params += "(time.tm_hour + 11) % 12 + 1, ";
                            } else if("HOUR".equals(timeName)){
                                params += "time.tm_hour, ";
                            } else if("min".equals(timeName)){
                                params += "time.tm_min, ";
                            } else if("sec".equals(timeName)) {
                                params += "time.tm_sec, ";
                            }
                        }
                        // Removes the trailing comma and space after the last argument.
                        if(params.length() > 0){
                            params = params.substring(0,params.length() - 2);
                        }
                        res = res + formatCode(1,"struct tm time = data->%s;",typeMapValueName.getOrDefault(msgModelProp.type,"value_time"));
                        // The format text is emitted inside double quotes as given by getTimeType.
                        res = res + formatCode(1,"lv_label_set_text_fmt(obj, \"%s\", %s);",wDigitalClock.getTimeType(),params);
                    }
                }
            }
        }

        res = res + formatCode(0,"}");


        return res;

    }

    /**
     * Emits a shared observer body, defined once in gui_msg.c for every binding with the same
     * name. Since one body serves many widgets it can use only obj and data, never a widget name.
     */
    public static String genMsgSetCb(ViewMsgItem item) {
        String code = "";
        // View-to-model bindings have no observer.
        if (item == null || "oneWayViewToModel".equals(item.mode)) return code;
        String msgCbName = genMsgSetCbName(item);
        // An empty name means genMsgModelSetCb emits this binding's body instead.
        if (msgCbName.isEmpty()) return "";
        MsgModelProp modelProp = getMsgModelProp(item.modelProp);
        if (modelProp == null) return "";
        code += formatCode(0, "void %s(lv_observer_t * observer, lv_subject_t * subject)", msgCbName);
        code += formatCode(0, "{");
        code += formatCode(1, "lv_obj_t * obj = lv_observer_get_target_obj(observer);");
        code += formatCode(1, "if (obj == NULL || lv_obj_is_valid(obj) == false) return;");
        code += formatCode(0, "");
        // The buffer registered as user data, guider_msg_data.
        code += formatCode(1, "gui_msg_data_t * data = (gui_msg_data_t *)observer->user_data;");
        // A key or widget type without a case yields a body that only checks its target.
        switch (item.key) {
            case "pos_x":
                code += formatCode(1, "lv_obj_set_x(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "pos_y":
                code += formatCode(1, "lv_obj_set_y(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "size_w":
                code += formatCode(1, "lv_obj_set_width(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "size_h":
                code += formatCode(1, "lv_obj_set_height(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "user_data":
                code += formatCode(1, "lv_obj_set_user_data(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                break;
            // Menu texts go to obj itself, which for an indexed binding is the menu item object
            // init_events attached the observer to.
            case "text":
                switch (item.widgetType) {
                    case "arcmenu":
                        WArcMenu arcMenu = (WArcMenu) item.widgetObj;
                        arcMenu.menuItems.get(item.index).getName();
                        code += formatCode(1, "lv_arcmenu_btn_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "gearmenu":
                        WGearMenu gearMenu = (WGearMenu) item.widgetObj;
                        gearMenu.menuItems.get(item.index).getName();
                        code += formatCode(1, "lv_gearmenu_btn_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "label":
                        code += formatCode(1, "lv_label_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "checkbox":
                        code += formatCode(1, "lv_checkbox_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "textarea":
                        // The text is replaced only when it differs, which leaves an unchanged
                        // text area untouched when a two-way binding echoes its own text back.
                        code += formatCode(1, "const char * old_text = lv_textarea_get_text(obj);");
                        code += formatCode(1, "if (strcmp(old_text, data->%s) != 0) {",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        code += formatCode(2, "lv_textarea_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        code += formatCode(1, "}");
                        break;
                }
                break;
            // A nonzero value makes the button checkable, zero removes the flag.
            case "toggle":
                switch (item.widgetType) {
                    case "btn":
                    case "imgbtn":
                        code += formatCode(1, "if ((bool)data->%s) lv_obj_add_flag(obj, LV_OBJ_FLAG_CHECKABLE);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_clear_flag(obj, LV_OBJ_FLAG_CHECKABLE);");
                        break;
                }
                break;
            case "gif_path":
                switch (item.widgetType) {
                    case "gif":
                        code += formatCode(1, "lv_gif_set_src(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            // Reads the current pivot and replaces only x.
            case "pivot_x":
                switch (item.widgetType) {
                    case "img":
                        code += formatCode(1, "lv_point_t pivot;");
                        code += formatCode(1, "lv_img_get_pivot(obj, &pivot);");
                        code += formatCode(1, "lv_img_set_pivot(obj, data->%s, pivot.y);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "pivot_y":
                switch (item.widgetType) {
                    case "img":
                        code += formatCode(1, "lv_point_t pivot;");
                        code += formatCode(1, "lv_img_get_pivot(obj, &pivot);");
                        code += formatCode(1, "lv_img_set_pivot(obj, pivot.x, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "hour_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        // Reads the clock's current minute and second so only the hour changes.
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, data->%s, clock->min, clock->sec);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "min_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, clock->hour, data->%s, clock->sec);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "sec_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, clock->hour, clock->min, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            // Images and arcs share the key but use different setters.
            case "rotate":
                switch (item.widgetType) {
                    case "img":
                        code += formatCode(1, "lv_img_set_angle(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    case "arc":
                        code += formatCode(1, "lv_arc_set_rotation(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "led_color":
                switch (item.widgetType) {
                    case "led":
                        code += formatCode(1, "lv_led_set_color(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_color"));
                        break;
                }
                break;
            case "led_set_bright":
                switch (item.widgetType) {
                    case "led":
                        code += formatCode(1, "lv_led_set_brightness(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "inital_value":
                switch (item.widgetType) {
                    case "textprogress":
                        code += formatCode(1, "lv_textprogress_set_value(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            // The QR update takes the string and its length, measured with strlen in the generated
            // code.
            case "qr_data":
                switch (item.widgetType) {
                    case "qrcode":
                        code += formatCode(1, "lv_qrcode_update(obj, data->%s, strlen(data->%s));",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"),
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            // The barcode update takes only the string.
            case "barcode_data":
                switch (item.widgetType) {
                    case "barcode":
                        code += formatCode(1, "lv_barcode_update(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "left_value":
                switch (item.widgetType) {
                    case "slider":
                        code += formatCode(1, "lv_slider_set_left_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            // Sliders and spin boxes take the stored integer through their own setters.
            case "starting_value":
                switch (item.widgetType) {
                    case "slider":
                        code += formatCode(1, "lv_slider_set_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    case "spinbox":
                        code += formatCode(1, "lv_spinbox_set_value(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "selected_index":
                switch (item.widgetType) {
                    case "dropdown":
                        code += formatCode(1, "lv_dropdown_set_selected(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    // Same selection change as the init_ui version, but the active index and
                    // checked text are updated only when the new button exists.
                    case "radiobtn":
                        code += formatCode(1, "uint16_t active_id = ((lv_radiobtn_t*)obj)->active_index;");
                        code += formatCode(1, "lv_obj_t * old_btn = lv_radiobtn_get_item(obj, active_id);");
                        code += formatCode(1, "if (old_btn != NULL) {");
                        code += formatCode(2, "lv_obj_clear_state(old_btn, LV_STATE_CHECKED);");
                        code += formatCode(1, "}");
                        // Clamped to the last child: a value of 5 with 3 children gives 2.
                        code += formatCode(1, "uint16_t new_id = LV_MIN(data->%s, lv_obj_get_child_cnt(obj) - 1);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "lv_obj_t * new_btn = lv_radiobtn_get_item(obj, new_id);");
                        code += formatCode(1, "if (new_btn != NULL) {");
                        code += formatCode(2, "lv_obj_add_state(new_btn, LV_STATE_CHECKED);");
                        code += formatCode(2, "((lv_radiobtn_t*)obj)->active_index = new_id;");
                        code += formatCode(2, "((lv_radiobtn_t*)obj)->checked_txt = (char *)lv_radiobtn_get_item_text(obj, new_btn);");
                        code += formatCode(1, "}");

                        break;
                    case "imglist":
                        code += formatCode(1, "lv_imglist_set_act(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "bar_value":
                switch (item.widgetType) {
                    case "bar":
                        code += formatCode(1, "lv_bar_set_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "today_date":
                switch (item.widgetType) {
                    case "calendar":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        code += formatCode(1, "lv_calendar_set_today_date(obj, date.year, date.month, date.day);");
                        break;
                }
                break;
            case "mark_date":
                switch (item.widgetType) {
                    case "calendar":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        // The calendar gets exactly one highlighted date from the local copy.
                        code += formatCode(1, "lv_calendar_set_highlighted_dates(obj, &date, 1);");
                        break;
                }
                break;
            case "inital_datetext":
                switch (item.widgetType) {
                    case "datetext":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        code += formatCode(1, "char buf[16];");
                        // The doubled percent signs come out as single printf specifiers in the
                        // emitted C.
                        code += formatCode(1, "lv_snprintf(buf, sizeof(buf), \"%%04d/%%02d/%%02d\", date.year, date.month, date.day);");
                        code += formatCode(1, "lv_label_set_text(obj, buf);");
                        break;
                }
                break;
            case "mobox_title":
                switch (item.widgetType) {
                    case "msgbox":
                        code += formatCode(1, "lv_label_set_text(lv_msgbox_get_title(obj), data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "mbox_text":
                switch (item.widgetType) {
                    case "msgbox":
                        code += formatCode(1, "lv_label_set_text(lv_msgbox_get_text(obj), data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "angle_end":
                switch (item.widgetType) {
                    case "arc":
                        code += formatCode(1, "lv_arc_set_end_angle(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            // Options are replaced while the roller keeps its mode.
            case "roller_name":
                switch (item.widgetType) {
                    case "roller":
                        code += formatCode(1, "lv_roller_set_options(obj, (const char *)data->%s, ((lv_roller_t *)obj)->mode);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "color_value":
                switch (item.widgetType) {
                    case "colorwheel":
                        code += formatCode(1, "lv_colorwheel_set_rgb(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_color"));
                        break;
                }
                break;
            case "list":
                switch (item.widgetType) {
                    case "dropdown":
                        code += formatCode(1, "lv_dropdown_set_options(obj, (const char *)data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            // The line receives the stored point array and its count, not a copy.
            case "line_points":
                switch (item.widgetType) {
                    case "line":
                        code += formatCode(1, "lv_point_t * points = (lv_point_t *)data->%s.ptr;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t size = data->%s.len;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "lv_line_set_points(obj, points, size);");
                        break;
                }
                break;
            // Row-major fill from a flat array of strings.
            case "table_data":
                switch (item.widgetType) {
                    case "table":
                        code += formatCode(1, "char ** table_data = (char **)data->%s.ptr;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t size = data->%s.len;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t row = lv_table_get_row_cnt(obj);");
                        code += formatCode(1, "int32_t col = lv_table_get_col_cnt(obj);");
                        code += formatCode(1, "for (int i = 0; i < row; i++) {");
                        code += formatCode(2, "for (int j = 0; j < col; j++) {");
                        // The inner loop stops once the index reaches size, and NULL entries leave
                        // their cells unchanged.
                        code += formatCode(3, "if (i * col + j >= size) break;");
                        code += formatCode(3, "if (table_data[i * col + j] != NULL) {");
                        code += formatCode(4, "lv_table_set_cell_value(obj, i, j, table_data[i * col + j]);");
                        code += formatCode(3, "}");
                        code += formatCode(2, "}");
                        code += formatCode(1, "}");
                        break;
                }
                break;
            case "clock_time":
                switch (item.widgetType) {
                    case "analog_clock":
                        code += formatCode(1, "struct tm time = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_time"));
                        code += formatCode(1, "lv_analogclock_set_time(obj, time.tm_hour, time.tm_min, time.tm_sec);");
                        break;
                }
                break;
            // Every state is cleared before the stored bits are added.
            case "control_state":
                code += formatCode(1, "lv_obj_clear_state(obj, LV_STATE_ANY);");
                code += formatCode(1, "lv_obj_add_state(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            // Flag bits are added on top of existing flags; clear_flag below removes them.
            case "flag":
                code += formatCode(1, "lv_obj_add_flag(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "clear_flag":
                code += formatCode(1, "lv_obj_clear_flag(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "visible":
                // Without an item index the widget itself is shown for nonzero values and hidden
                // for zero.
                if (item.index == -1) {
                    code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                            typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                    code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                    break;
                }
                switch (item.widgetType) {
                    // Hides or shows the gear menu button, then re-applies the parent's own radius
                    // so the menu lays out its buttons again.
                    case "gearmenu":
                        code += formatCode(1, "lv_gearmenu_btn_set_hide(obj, !data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "lv_obj_t * parent = lv_obj_get_parent(obj);");
                        code += formatCode(1, "lv_gearmenu_set_radius(parent, lv_gearmenu_get_radius(parent));");
                        break;
                    // Before changing visibility, finds the visible sibling, other than obj, whose
                    // vertical centre is closest to the parent's centre, then scrolls it into view
                    // and sends a scroll event to the parent. With a parent centre at y 100 and
                    // siblings centred at 90 and 130, the distances 10 and 30 pick the first.
                    case "arcmenu":
                        code += formatCode(1, "lv_obj_t * parent = lv_obj_get_parent(obj);");
                        code += formatCode(1, "lv_area_t parent_coords;");
                        code += formatCode(1, "lv_obj_get_coords(parent, &parent_coords);");
                        code += formatCode(1, "lv_coord_t parent_y_center = parent_coords.y1 + lv_area_get_height(&parent_coords) / 2;");
                        code += formatCode(1, "uint32_t child_cnt = lv_obj_get_child_cnt(parent);");
                        // -1 stored in an unsigned variable becomes its largest value and serves
                        // as a not-found marker; the later != -1 test converts -1 the same way.
                        code += formatCode(1, "uint32_t diff_y_min_index = -1;");
                        code += formatCode(1, "uint32_t diff_y_min = LV_COORD_MAX;");
                        code += formatCode(1, "for (uint32_t i = 0; i < child_cnt; i++) {");
                        code += formatCode(2, "lv_obj_t * child = lv_obj_get_child(parent, i);");
                        // Hidden siblings and obj itself are not candidates.
                        code += formatCode(2, "if (lv_obj_has_flag(child, LV_OBJ_FLAG_HIDDEN) || child == obj) continue;");
                        code += formatCode(0, "");
                        code += formatCode(2, "lv_area_t coords;");
                        code += formatCode(2, "lv_obj_get_coords(child, &coords);");
                        code += formatCode(2, "lv_coord_t y_center = coords.y1 + lv_area_get_height(&coords) / 2;");
                        // The distance is computed without going negative, since the variable is
                        // unsigned.
                        code += formatCode(2, "uint32_t diff_y = y_center > parent_y_center ? y_center - parent_y_center : parent_y_center - y_center;");
                        code += formatCode(0, "");
                        code += formatCode(2, "diff_y = LV_ABS(diff_y);");
                        code += formatCode(2, "if (diff_y < diff_y_min) {");
                        code += formatCode(3, "diff_y_min = diff_y;");
                        code += formatCode(3, "diff_y_min_index = i;");
                        code += formatCode(2, "}");
                        code += formatCode(1, "}");
                        code += formatCode(0, "");
                        code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                        code += formatCode(0, "");
                        // With no candidate found, no scroll is made.
                        code += formatCode(1, "if (diff_y_min_index != -1) {");
                        code += formatCode(2, "lv_obj_scroll_to_view(lv_obj_get_child(parent, diff_y_min_index), LV_ANIM_OFF);");
                        code += formatCode(2, "lv_event_send(parent, LV_EVENT_SCROLL, NULL);");
                        code += formatCode(1, "}");
                        break;
                    default:
                        code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                        break;
                }
                break;
            // Clears every state before adding CHECKED or the default state.
            case "checked":
                switch (item.widgetType) {
                    case "switch":
                    case "checkbox":
                        code += formatCode(1, "lv_obj_clear_state(obj, LV_STATE_ANY);");
                        code += formatCode(1, "lv_obj_add_state(obj, data->%s ? LV_STATE_CHECKED : LV_STATE_DEFAULT);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
        }
        code += formatCode(0, "}");
        return code;
    }

    /**
     * Per-model observer names combine model, widget and key, plus the index and item index when
     * set, so several series or needles on one widget stay distinct. Model temp, widget Slider_1,
     * key starting_value gives gui_temp_msg_slider_1_set_starting_value_cb.
     */
    public static String genMsgModelSetCbName(ViewMsgItem item) {
        if (item == null || "oneWayViewToModel".equals(item.mode)) {
            return "";

        }
        String modelName = item.modelName.toLowerCase();
        String widgetName = item.widgetName.toLowerCase();
        String key = item.key.toLowerCase();
        String cbName = "";
        // With index 2 and item index 0, widget Meter_1 and key needle_lines give
        // gui_temp_msg_meter_1_set_needle_lines_2_0_cb.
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
     * Names the shared observer for a binding, or returns an empty string when the key and widget
     * type need a per-model body or the property is unknown. Names depend only on key, widget type
     * and property type, which lets writeMsgModelHead and writeMsgModelCode merge bindings into
     * one definition.
     */
    public static String genMsgSetCbName(ViewMsgItem item) {
        if (item == null || "oneWayViewToModel".equals(item.mode)) {
            return "";

        }
        // Without a known property there is no type suffix, so no shared name is given.
        MsgModelProp prop = getMsgModelProp(item.modelProp);
        if (prop == null) {
            return "";
        }
        String cbName = "";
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
                // Widget-independent keys use only key and type: pos_x on an lv_coord_t property
                // gives gui_msg_set_pos_x_by_coord_cb for every widget.
                cbName = String.format("gui_msg_set_%s_by_%s_cb", item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                break;
            // Blank for buttons, image buttons and windows, whose text lives in a child label that
            // needs the widget name.
            case "text":
                switch (item.widgetType) {
                    case "btn":
                    case "imgbtn":
                    case "win":
                        cbName = "";
                        break;
                    // An indexed menu binding targets a menu button, so it gets the button-level
                    // name.
                    case "arcmenu":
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
            // Blank for images here, as for lottie, video, window title, charts, meter needles and
            // digital clocks below; genMsgModelSetCb handles each of those.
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
            // Both chart kinds need series names built from the widget name.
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
            // Digital clocks need the widget's format and field list, so their body is per model.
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
            // Indexed menu items get button-level names; every other widget shares one visibility
            // callback per property type.
            case "visible":
                if (item.widgetType.equals("arcmenu") && item.index != -1) {
                    cbName = String.format("gui_msg_set_arcmenu_btn_visible_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                } else if (item.widgetType.equals("gearmenu") && item.index != -1) {
                    cbName = String.format("gui_msg_set_gearmenu_btn_visible_by_%s_cb", typeMapCbTypeExt.get(prop.type));
                } else {
                    cbName = String.format("gui_msg_set_%s_by_%s_cb", item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                }
                break;
            // Any other key combines widget type, key and type: a slider's starting_value on an
            // int32_t property gives gui_msg_set_slider_starting_value_by_int32_cb.
            default:
                cbName = String.format("gui_msg_set_%s_%s_by_%s_cb", item.widgetType.toLowerCase(), item.key.toLowerCase(), typeMapCbTypeExt.get(prop.type));
                break;
        }
        return cbName;
    }

    /**
     * Emits a per-model event callback; only a calendar's mark_date has a body. The widget must be
     * present in UI.nameMapWidget.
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
        // The body reads through guider_ui, so it returns when the widget's screen is flagged
        // deleted.
        code += Uit.formatCode(1, "if (guider_ui.%s_del || obj == NULL) return;", screenName);
        code += Uit.formatCode(0, "");
        switch (item.key) {
            //lv_calendar_get_highlighted_dates
            case "mark_date":
                switch (item.widgetType) {
                    case "calendar":
                        code += Uit.formatCode(1, "lv_calendar_date_t * days = lv_calendar_get_highlighted_dates(guider_ui.%s);", item.widgetName);
                        code += Uit.formatCode(1, "lv_calendar_date_t var;");
                        // Only the first highlighted date is sent; with none, the callback returns
                        // without sending.
                        code += Uit.formatCode(1, "if (days != NULL) {");
                        code += Uit.formatCode(2, "var = *days;");
                        code += Uit.formatCode(1, "} else {");
                        code += Uit.formatCode(2, "return;");
                        code += Uit.formatCode(1, "}");
                        // The date is passed by address; the per-model send copies it into
                        // guider_msg_data.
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
     * Emits a shared event callback, defined once per name in gui_msg.c. Integers are sent as the
     * value cast to a pointer, structs by address. Keys without a case produce a body that only
     * checks obj.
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
        // The message id comes from the event's user data, which init_events sets to the property
        // id, so one body serves every binding with the same widget type and key.
        code += Uit.formatCode(1, "int32_t msg_id = (int32_t)lv_event_get_user_data(e);");
        switch (item.key) {
            case "text":
                switch (item.widgetType) {
                    case "textarea":
                        // Sends the text area's own text pointer; the string accessor copies it on
                        // SET.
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
                        // The integer itself travels in the pointer argument.
                        code += Uit.formatCode(1, "int32_t var = lv_slider_get_left_value(obj);");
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
                        // The target's position among its parent's children is sent as the
                        // selected index.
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

                        // strtok writes into the string it splits, so the label text is copied
                        // into a local array first.
                        code += Uit.formatCode(1, "char temp[strlen(date) + 1];");
                        code += Uit.formatCode(1, "strcpy(temp, date);");
                        code += Uit.formatCode(1, "char *year = strtok(temp, \"/\");");
                        code += Uit.formatCode(1, "char *month = strtok(NULL, \"/\");");
                        code += Uit.formatCode(1, "char *day = strtok(NULL, \"/\");");
                        // Text of the form year/month/day splits into three fields for atoi; fewer
                        // fields returns without sending.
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
                        // Sent by address; the per-model send copies *value into value_color.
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
                        // lv_obj_has_state gives 0 or 1, sent in place of a pointer.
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
     * Parallel to genMsgModelSetCbName with change in place of set: model temp, widget Calendar_1,
     * key mark_date gives gui_temp_msg_calendar_1_change_mark_date_cb.
     */
    public static String genMsgModelChangeCbName(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";

        }
        String modelName = item.modelName.toLowerCase();
        String widgetName = item.widgetName.toLowerCase();
        String key = item.key.toLowerCase();
        String cbName = "";
        // Index and item index extend the name only when set, keeping per-item callbacks apart.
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
     * Each view-to-model or two-way binding gets a shared change name from widget type and key,
     * except a calendar's mark_date, whose body needs the widget name.
     */
    public static String genMsgChangeCbName(ViewMsgItem item) {
        if (item == null || "oneWayModelToView".equals(item.mode)) {
            return "";
        }
        String cbName = "";
        switch (item.key) {
            // A textarea's text gives gui_msg_change_textarea_text_cb; keys without a case in
            // genMsgChangeCb still get a body that sends nothing.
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
     * "true" to skip an item. A null mode or widgetObj throws. Items keep their input
     * order within a screen, but the order of screens is unspecified.
     */
    public static Map<String, List<ViewMsgItem>> getViewToModelControlsMap(List<ViewMsgItem> itemList) {
        Map<String, List<ViewMsgItem>> controlsMap = new HashMap<>();
        for (ViewMsgItem item : itemList) {
            if ("true".equals(item.disable)) {
                continue;
            }
            // Two-way items are included, which is why genMsgModelInitEvents merges only the
            // one-way ones into its other map.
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
     * Groups enabled model-to-view and two-way bindings by screen, then by widget name. Both
     * levels are HashMaps, so screen and widget order in the generated code is unspecified, while
     * bindings keep input order per widget. A null mode or widgetObj throws.
     */
    public static Map<String, Map<String, List<ViewMsgItem>>> getModelToViewControlsMap(List<ViewMsgItem> itemList) {
        Map<String, Map<String, List<ViewMsgItem>>> controlsMap = new HashMap<>();
        for (ViewMsgItem item : itemList) {
            if ("true".equals(item.disable)) {
                continue;
            }
            if (item.mode.equals("oneWayModelToView") || item.mode.equals("twoWayViewModel")) {
                // The screen key is the screen name stored on the widget object.
                if (!controlsMap.containsKey(item.widgetObj.screen)) {
                    controlsMap.put(item.widgetObj.screen, new HashMap<>());
                }
                Map<String, List<ViewMsgItem>> map = controlsMap.get(item.widgetObj.screen);
                // Several bindings on one widget share a list, so init_ui emits them in one block.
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
     * Searches every model by property name alone, so when two models share a property name the
     * first model's property is returned. Returns null when none matches, and callers skip the
     * binding.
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
     * True when any property enables a timer; this decides whether timer helpers, timer_ll and
     * timer creation are emitted.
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
     * True when any model has properties, the same test the writers use to decide whether a model
     * produces output.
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
     * Model temp gives GUI_TEMP_MSG_ID.
     */
    public static String getMsgId(MsgModel model) {
        return String.format("GUI_%s_MSG_ID", model.name.toUpperCase());
    }
    /**
     * Same format from a plain name, for callers that hold only the name.
     */
    public static String getMsgId(String name) {
        return String.format("GUI_%s_MSG_ID", name.toUpperCase());
    }

    /**
     * Model temp with property val gives GUI_TEMP_MSG_ID_VAL. Uppercasing means val and Val
     * produce the same id.
     */
    public static String getMsgPropId(MsgModel model, MsgModelProp prop) {
        return String.format("GUI_%s_MSG_ID_%s", model.name.toUpperCase(), prop.name.toUpperCase());
    }

    /**
     * Same format from plain names, so either overload yields identical ids for the same names.
     */
    public static String getMsgPropId(String modelName, String propName) {
        return String.format("GUI_%s_MSG_ID_%s", modelName.toUpperCase(), propName.toUpperCase());
    }
}
