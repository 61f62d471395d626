/*
 * Generates C source for LVGL view models: one shared header and source that pull in and
 * initialise every model, plus one header and one source per model. Models and binding items are
 * collected in two static lists through the insert overloads, and writeViewModelFile then writes
 * all four kinds of file from them. The per-model writers turn each property's type string into a
 * C struct field and a default-value statement. They also splice in the widget update code that
 * WidgetBind builds from the items whose modelName matches the model. Each writer catches and
 * prints its own exceptions, so one failed file does not stop the rest.
 */
package model.Gen;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import model.Items.ViewModelItem;
import model.Items.bind.WidgetBind;
import model.Items.view.ViewModelModel;
import model.Items.view.ViewModelProp;
import model.UI;
import model.widget.Widget;

import utils.StringUtils;

/**
 * Holds only static state and static methods, so every caller shares the same two lists, and
 * within this class they are only ever appended to.
 */
public class GenViewModel {
    // 绑定widget下面所有属性
    public static List<ViewModelItem> items = new ArrayList<>();

    // 每个绑定的widgets
    public static List<ViewModelModel> models = new ArrayList<>();

    /**
     * Items added here are matched to models later, by modelName, in writeViewModelPerCode; null
     * items and items whose modelName matches no model never reach any generated file.
     */
    public static void insert(ViewModelItem item) {
        items.add(item);
    }

    /**
     * Insertion order is kept: it sets the order of the #include lines in gui_models.h and of the
     * per-model calls inside the three init functions of gui_models.c.
     */
    public static void insert(ViewModelModel model) {
        models.add(model);
    }

    /**
     * Call this only after every model and item has been inserted, because each writer reads the
     * whole of the static lists at the moment it runs.
     */
    public static void writeViewModelFile(UI ui) {
        // With no models, nothing is written and the folder is not created; isWriteBindCode
        // applies the same test, so callers can check it first.
        if (models.isEmpty()) {
            return;
        }

        File dir = new File(ui.getModelfilepath());
        // mkdirs also creates any missing parent folders, so the writers below can open their
        // files directly inside this path.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String headFilepath = ui.getModelfilepath() + File.separator + "";
        String codeFilepath = ui.getModelfilepath() + File.separator + "";

        // 写出gui_models.h 和 gui_models.c
        writeViewModelHead(headFilepath);
        // The aggregate files name each per-model file as gui_<name>_model.h and call
        // gui_<name>_model_* functions, so the per-model writers below must keep exactly these
        // names.
        writeViewModelCode(codeFilepath);

        // 写出 单独的model文件
        for (int i = 0; i < models.size(); i++) {
            writeViewModelPerHead(models.get(i), headFilepath);
            writeViewModelPerCode(models.get(i), codeFilepath);
        }

    }

    // includes all models
    public static void writeViewModelHead(String filepath) {
        // Any exception while building or writing is printed and swallowed, so writeViewModelFile
        // goes on to the next file even if this one fails.
        try {
            String code = UI.LICENSE;
            code += Uit.formatCode(0, "#ifndef GUI_MODELS_H_");
            code += Uit.formatCode(0, "#define GUI_MODELS_H_");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");

            code += UI.STDIO;

            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../../custom/custom.h\"");

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "extern void init_gui_models(lv_ui *ui);");
            code += Uit.formatCode(0, "extern void init_gui_models_ui();");
            code += Uit.formatCode(0, "extern void init_gui_models_events();");
            // The callback typedef is emitted before the per-model includes, because each
            // per-model struct declares gui_model_cb_t fields and needs the type already declared
            // when it is included from here.
            code += Uit.formatCode(0, "typedef void (* gui_model_cb_t)();");

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "//One file per model");
            // Including this one header therefore brings in every model's struct and extern
            // declarations.
            for (int i = 0; i < models.size(); i++) {
                ViewModelModel model = models.get(i);
                String name = "gui_" + model.name + "_model.h";
                code += Uit.formatCode(0, "#include \"./%s\"", name);
            }

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#endif /* GUI_MODELS_H_ */");
            BufferedWriter writer = Uit.getBufferedWriter(filepath
                    + "gui_models.h");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three generated functions loop over the same model list, so each model's init, init_ui
     * and change_value calls appear in insertion order.
     */
    public static void writeViewModelCode(String filepath) {
        try {
            String code = UI.LICENSE;

            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"./gui_models.h\"");

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "//Init Model");
            code += Uit.formatCode(0, "void init_gui_models(lv_ui *ui)");
            code += Uit.formatCode(0, "{");
            // init_gui_models passes the lv_ui pointer through unchanged to each model's own init
            // function.
            for (int i = 0; i < models.size(); i++) {
                ViewModelModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_model_init(ui);", model.name);
            }
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "//Init UI");
            code += Uit.formatCode(0, "void init_gui_models_ui()");
            code += Uit.formatCode(0, "{");
            for (int i = 0; i < models.size(); i++) {
                ViewModelModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_model_init_ui();", model.name);
            }
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "//Init Events");
            code += Uit.formatCode(0, "void init_gui_models_events()");
            code += Uit.formatCode(0, "{");
            // The events entry point calls each model's change_value function, which
            // writeViewModelPerCode always defines: either from the bind code or as an empty stub.
            for (int i = 0; i < models.size(); i++) {
                ViewModelModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_model_change_value();",
                        model.name);
            }
            code += Uit.formatCode(0, "}");

            BufferedWriter writer = Uit.getBufferedWriter(filepath
                    + "gui_models.c");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //struct and extern function
    public static void writeViewModelPerHead(ViewModelModel model,
                                             String filepath) {
        try {
            // Builds the include-guard name from the model name, so "temp" gives
            // GUI_TEMP_MODEL_H_.
            String def = ("gui_" + model.name + "_model_h_").toUpperCase();
            String code = UI.LICENSE;

            code += Uit.formatCode(0, "#ifndef %s", def);
            code += Uit.formatCode(0, "#define %s", def);
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");

            code += UI.STDIO;
            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"./gui_models.h\"");
            code += Uit.formatCode(0, "#include \"../../custom/custom.h\"");

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "//generate %s model properties",
                    model.name);
            // The public fields come from the model's properties in list order, followed by the
            // private fields used by the generated timer and callback functions.
            code += Uit.formatCode(0, "typedef struct {");
            code += Uit.formatCode(1, "//public");

            // 输出所有属性
            List<ViewModelProp> props = model.properties;
            for (int i = 0; i < props.size(); i++) {
                ViewModelProp prop = props.get(i);
                String type = prop.type;
                String name = prop.name;
                String desc = prop.desc;
                String arrayType = "";
                int arrayCount = 0;

                // The switch matches the type string exactly, so any spelling not listed,
                // including array types, falls to the default branch and is parsed there.
                switch (type) {
                    case "int":
                        code += Uit.formatCode(1, "int %s; //%s", name, desc);
                        break;
                    case "int32_t":
                        code += Uit
                                .formatCode(1, "int32_t %s; //%s", name, desc);
                        break;
                    case "char*":
                        code += Uit.formatCode(1, "char* %s; //%s", name, desc);
                        break;
                    // A plain "char" property becomes a fixed 32-byte buffer. Its default is
                    // copied with strncpy, so a longer default is cut to 31 characters plus the
                    // terminator.
                    case "char":
                        // 定义层，长度为32
                        code += Uit.formatCode(1, "char  %s[32]; //%s", name,
                                desc);
                        break;
                    case "bool":
                        code += Uit.formatCode(1, "bool %s; //%s", name, desc);
                        break;
                    case "lv_state_t":
                        code += Uit.formatCode(1, "lv_state_t %s; //%s", name,
                                desc);
                        break;
                    case "lv_calendar_date_t":
                        code += Uit
                                .formatCode(1, "lv_calendar_date_t %s; //%s",
                                        name, desc);
                        break;
                    case "lv_color_t":
                        code += Uit.formatCode(1, "lv_color_t %s; //%s", name, desc);
                        break;
                    default:
                        // 字符数组（一维或二维）
                        if (type.contains("char[")) {
                            // The number of '[' characters decides the shape: one gives a flat
                            // buffer and two give rows of strings.
                            int cnt = StringUtils.countSubstringOccurrences(type, "[");

                            if (cnt == 1) {
                                // For "char[16]" the element type is "char" and the count is 16,
                                // giving "char name[16]; //desc"; for "unsigned char[8]" the
                                // element type becomes "unsigned char".
                                arrayType = type.substring(0, type.indexOf("["));
                                arrayCount = Integer.parseInt(type
                                        .substring(type.indexOf("[") + 1,
                                                type.indexOf("]")).trim());
                                code += Uit.formatCode(1, "%s %s[%d]; //%s",
                                        arrayType, name, arrayCount, desc);
                            } else if (cnt == 2) {
                                // For "char[4][32]" the first bracket gives 4 rows and the last
                                // bracket gives 32 columns, giving "char name[4][32]; //desc".
                                arrayType = type.substring(0, type.indexOf("["));
                                int row = Integer.parseInt(type
                                        .substring(type.indexOf("[") + 1,
                                                type.indexOf("]")));
                                int col = Integer.parseInt(type
                                        .substring(type.lastIndexOf("[") + 1,
                                                type.lastIndexOf("]")));
                                code += Uit.formatCode(1, "%s %s[%d][%d]; //%s",
                                        arrayType, name, row, col, desc);
                            }

                        } else if (type.contains("[")) {
                            arrayType = type.substring(0, type.indexOf("["));
                            arrayCount = Integer.parseInt(type
                                    .substring(type.indexOf("[") + 1,
                                            type.indexOf("]")).trim());
                            code += Uit.formatCode(1, "%s %s[%d]; //%s",
                                    arrayType, name, arrayCount, desc);
                        } else {
                            // Any other type is copied as written, so a type such as lv_point_t
                            // becomes a plain struct field.
                            code += Uit.formatCode(1, "%s %s; //%s", type, name
                                    , desc);
                        }
                }
            }
            code += Uit.formatCode(0, "");
            // These private fields are read and written only by the generated set_period,
            // set_update_*_cb, update_ui and init functions.
            code += Uit.formatCode(1, "// private");
            code += Uit.formatCode(1, "uint32_t _period;");
            code += Uit.formatCode(1, "gui_model_cb_t _update_before_cb;");
            code += Uit.formatCode(1, "gui_model_cb_t _update_after_cb;");
            code += Uit.formatCode(0, "} lv_model_%s_t;", model.name);

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "//generate %s model extern function",
                    model.name);
            // Both the live model and a second instance with the same struct type are declared
            // here; the generated source defines both globals.
            code += Uit.formatCode(0, "extern lv_model_%s_t gui_%s_model;",
                    model.name, model.name);

            code += Uit.formatCode(0,
                    "extern lv_model_%s_t gui_%s_model_cache;",
                    model.name, model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_init"
                    + "(lv_ui *ui);", model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_update_ui();",
                    model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_init_ui();",
                    model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_change_value"
                    + "();", model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_stop();",
                    model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_resume();",
                    model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_set_period"
                    + "(uint32_t period);", model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_set_update"
                    + "_before_cb();", model.name);
            code += Uit.formatCode(0, "extern void gui_%s_model_set_update"
                    + "_after_cb();", model.name);

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#endif /* %s */", def);
            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_"
                    + model.name + "_model.h");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // generate model.c
    public static void writeViewModelPerCode(ViewModelModel model,
                                             String filepath) {
        try {
            // For model "temp" the variable is gui_temp_model; it prefixes every generated field
            // access below.
            String modelVar = String.format("gui_%s_model", model.name);
            String code = UI.LICENSE;

            // 查找所有使用该model的binds
            List<ViewModelItem> list = items
                    .stream().filter(item -> item != null && model.name != null
                            && model.name.equals(item.modelName)).collect(Collectors.toList());

            // All three code pieces are built before any text is assembled; each is spliced in
            // only when it is non-empty.
            String updateUiCode = WidgetBind.getUpdateUiCode(list);
            String initUiCode = WidgetBind.getInitUiCode(list);
            String updateModelCode = WidgetBind.getUpdateModelCode(list);

            code += UI.STDIO;
            code += UI.STDLIB;
            code += Uit.formatCode(0, "#include \"lvgl.h\"");
            code += Uit.formatCode(0, "#include \"../gui_guider.h\"");
            code += Uit.formatCode(0, "#include \"./gui_%s_model.h\"",
                    model.name);
            code += Uit.formatCode(0, "");

            code += Uit.formatCode(0, "lv_model_%s_t %s;",
                    model.name, modelVar);
            code += Uit.formatCode(0, "lv_model_%s_t %s_cache;",
                    model.name, modelVar);
            // The timer handle stays NULL until the generated init runs, which is why stop, resume
            // and set_period first check it for NULL.
            code += Uit.formatCode(0, "lv_timer_t * gui_%s_timer = NULL;", model.name);
            code += Uit.formatCode(0, "");

            // update timer function
            // 定时器回调函数
            code += Uit.formatCode(0, "void gui_%s_model_update_ui_cb"
                    + "(lv_timer_t * src)", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_%s_model_update_ui();", model.name);
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "void gui_%s_model_update_ui()",
                    model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "LV_LOG_INFO(\"gui_%s_model_update_ui\");",
                    model.name);
            // The before and after hooks run only when they are set, and they wrap the widget
            // update code spliced in between them.
            code += Uit.formatCode(1, "if(%s._update_before_cb) {", modelVar);
            code += Uit.formatCode(2, "%s._update_before_cb();", modelVar);
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "");

            if (!updateUiCode.isEmpty()) {
                code += updateUiCode;
            }

            code += Uit.formatCode(0, "");
            code += Uit.formatCode(1, "if(%s._update_after_cb) {", modelVar);
            code += Uit.formatCode(2, "%s._update_after_cb();", modelVar);
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "}");

            // init UI
            code += Uit.formatCode(0, "void gui_%s_model_init_ui()", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "LV_LOG_INFO(\"gui_%s_model_update_ui\");",
                    model.name);
            code += Uit.formatCode(0, "");

            if (!initUiCode.isEmpty()) {
                code += initUiCode;
            }
            code += Uit.formatCode(0, "}");

            // When the binds give no model-update code, an empty change_value body is emitted, so
            // the calls from init and from init_gui_models_events still have a definition.
            if (!updateModelCode.isEmpty()) {
                code += updateModelCode;
                code += Uit.formatCode(0, "");
            } else {
                code += Uit.formatCode(0, "void gui_%s_model_change_value()", model.name);
                code += Uit.formatCode(0, "{");
                code += Uit.formatCode(0, "}");
            }

            // stop
            code += Uit.formatCode(0, "void gui_%s_model_stop()", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "if(gui_%s_timer == NULL) {", model.name);
            code += Uit.formatCode(2, "return ;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "lv_timer_pause(gui_%s_timer);", model.name);
            code += Uit.formatCode(0, "}");

            // resume
            code += Uit.formatCode(0, "void gui_%s_model_resume()", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "if(gui_%s_timer == NULL) {", model.name);
            code += Uit.formatCode(2, "return ;");
            code += Uit.formatCode(1, "}");

            code += Uit.formatCode(1, "lv_timer_resume(gui_%s_timer);", model.name);
            code += Uit.formatCode(0, "}");

            // set_period
            code += Uit.formatCode(0, "void gui_%s_model_set_period(uint32_t period)", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "%s._period = period;", modelVar);
            code += Uit.formatCode(1, "if(gui_%s_timer == NULL) {", model.name);
            code += Uit.formatCode(2, "return ;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "lv_timer_set_period(gui_%s_timer, "
                            + "period);",
                    model.name);
            code += Uit.formatCode(0, "}");

            // set_update_before_cb
            code += Uit.formatCode(0, "void gui_%s_model_set_update_before"
                    + "_cb(gui_model_cb_t before_cb)", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "%s._update_before_cb = before_cb;",
                    modelVar);
            code += Uit.formatCode(0, "}");

            // gui_${name}_model_set_update_after_cb
            code += Uit.formatCode(0, "void gui_%s_model_set_update"
                    + "_after_cb(gui_model_cb_t after_cb)", model.name);
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "%s._update_after_cb = after_cb;",
                    modelVar);
            code += Uit.formatCode(0, "}");

            // init
            code += Uit.formatCode(0, "// Init Model");
            // Generated init creates the timer, sets its paused or running state, assigns every
            // property default, and only then runs the first UI update and the change_value call.
            code += Uit.formatCode(0, "void gui_%s_model_init(lv_ui *ui)",
                    model.name);
            code += Uit.formatCode(0, "{");
            // sync_time is inserted as text, so the generated C decides its numeric value; the
            // timer below is created with that period.
            code += Uit.formatCode(1, "%s._period = %s;", modelVar,
                    model.sync_time);
            // 创建定时器
            code += Uit.formatCode(1, "gui_%s_timer = lv_timer_create(gui_%s_model_update"
                            + "_ui_cb, %s._period,"
                            + " NULL);",
                    model.name, model.name, modelVar);
            // A disabled model still gets its timer, created and then paused, so resume can start
            // it later.
            if (!model.enable) {
                code += Uit.formatCode(1, "lv_timer_pause(gui_%s_timer);",
                        model.name);
            } else {
                code += Uit.formatCode(1, "lv_timer_resume(gui_%s_timer);",
                        model.name);
            }

            code += Uit.formatCode(1, "//prop default value");

            List<ViewModelProp> props = model.properties;
            for (int i = 0; i < props.size(); i++) {
                ViewModelProp prop = props.get(i);
                String defValue = prop.defaultValue;
                String type = prop.type;
                String name = prop.name;
                JSONArray defValueArray = prop.defaultValueArray;
                JSONObject defValueObj = prop.defaultValueObj;

                // 默认值
                switch (type) {
                    // "42" becomes 42, while a null or non-numeric default makes parseInt throw,
                    // and the value stays 0.
                    case "int":
                    case "int32_t":
                        int val = 0;
                        try {
                            val = Integer.parseInt(defValue);
                        } catch (Exception e) {
                            //ignore
                        }
                        code += Uit.formatCode(1, "%s.%s = %d;", modelVar, name,
                                val);
                        break;
                    // The default text is placed as-is between double quotes as a string literal
                    // assigned to the pointer.
                    case "char*":
                        code += Uit.formatCode(1, "%s.%s = \"%s\";", modelVar,
                                name, defValue);
                        break;
                    case "char":
                        // Copies at most sizeof minus one bytes and then writes the terminator, so
                        // the 32-byte buffer always ends in '\0'.
                        code += Uit.formatCode(1, "strncpy(%s.%s, \"%s\", sizeof(%s.%s)-1);",
                                modelVar, name, defValue, modelVar, name);
                        code += Uit.formatCode(1, "%s.%s[sizeof(%s.%s)-1] = '\\0';",
                                modelVar, name, modelVar, name);
                        break;
                    // bool and lv_state_t defaults are emitted verbatim, so the stored text must
                    // already be a valid C expression.
                    case "bool":
                        code += Uit.formatCode(1, "%s.%s = %s;", modelVar, name,
                                defValue);
                        break;
                    case "lv_state_t":
                        code += Uit.formatCode(1, "%s.%s = %s;", modelVar, name,
                                defValue);
                        break;
                    case "lv_calendar_date_t":
                        // The default is split on '/', and its first three parts become year,
                        // month and day in that order; fewer than three parts throw and abort this
                        // file.
                        String[] date = defValue.split("/");
                        code += Uit.formatCode(1, "%s.%s.year = %s;", modelVar,
                                name, date[0]);
                        code += Uit.formatCode(1, "%s.%s.month = %s;", modelVar,
                                name, date[1]);
                        code += Uit.formatCode(1, "%s.%s.day = %s;", modelVar,
                                name, date[2]);
                        break;
                    case "lv_color_t":
                        // The stored colour text is converted by Widget.getLvglColor into the C
                        // expression that is assigned.
                        code += Uit.formatCode(1, "%s.%s = %s;", modelVar,
                                name, Widget.getLvglColor(defValue));
                        break;
                    case "lv_point_t":
                        // A single point reads its x and y strings from defValueObj and assigns
                        // them to the struct members one by one.
                        String x = defValueObj.getString("x");
                        String y = defValueObj.getString("y");
                        code +=
                                Uit.formatCode(1, "%s.%s.x = %s;",
                                        modelVar, name, x);
                        code +=
                                Uit.formatCode(1, "%s.%s.y = %s;",
                                        modelVar, name, y);
                        break;
                    default:
                        if (type.contains("char[")) {
                            int cnt = StringUtils.countSubstringOccurrences(type, "[");
                            if (cnt == 1) {
                                code += Uit.formatCode(1,
                                        "strncpy"
                                                + "(%s.%s, \"%s\", sizeof(%s"
                                                + "" + ".%s)-1);",
                                        modelVar, name, defValue, modelVar,
                                        name);
                                code += Uit.formatCode(1,
                                        "%s.%s[sizeof"
                                                + "(%s.%s)-1] = '\\0';",
                                        modelVar, name, modelVar,
                                        name);
                            } else if (cnt == 2) {
                                // For "char[4][32]" with the default "a,b", rows 0 and 1 get "a"
                                // and "b", and rows 2 and 3 get empty strings.
                                String[] copyArr = defValue.split(",");

                                int row = Integer.parseInt(type
                                        .substring(type.indexOf("[") + 1,
                                                type.indexOf("]")));
                                for (int j = 0; j < row; j++) {
                                    // Rows beyond the comma-separated values are filled with an
                                    // empty string, so every row is still terminated.
                                    String value = j > copyArr.length - 1 ? "" : copyArr[j];
                                    code += Uit.formatCode(1,
                                            "strncpy(%s.%s[%d]"
                                                    + ", \"%s\", sizeof(%s.%s[%d])-1);",
                                            modelVar, name, j, value, modelVar, name, j
                                    );
                                    code += Uit.formatCode(1,
                                            "%s.%s[%d][sizeof(%s.%s[%d])-1] = '\\0';",
                                            modelVar, name, j, modelVar, name, j);
                                }

                            }
                        } else if (type.contains("int32_t[")) {
                            // 将defValueArray展开为C数组初始化
                            String temp = String.format("int32_t _%s[] ={", name);
                            // Builds a temporary C array from defValueArray, so [1,2,3] gives
                            // "int32_t _name[] ={1,2,3,};"; the trailing comma is valid in a C
                            // initializer.
                            for (int j = 0; j < defValueArray.size(); j++) {
                                String elem = defValueArray.getString(j);
                                temp += String.format("%s,", elem);
                            }

                            temp += "};";
                            code += Uit.formatCode(1, temp);
                            code += Uit.formatCode(1,
                                    "memset(%s.%s, 0, sizeof (%s.%s));",
                                    modelVar, name, modelVar, name);
                            // The field is zeroed first and then given at most its own size in
                            // bytes: for int32_t[5] with three defaults, the last two stay 0, and
                            // with seven defaults only five are copied.
                            code += Uit.formatCode(1,
                                    "memcpy(%s.%s, _%s, LV_MIN(sizeof (%s."
                                            + "%s), sizeof (_%s)));", modelVar, name, name,
                                    modelVar, name, name);
                        } else if (type.contains("lv_point_t[")) {

                            // 将defValueArray展开为C数组初始化
                            String temp =
                                    String.format("lv_point_t _%s[] ={", name);
                            // Each element object supplies x and y, so [{x:1,y:2}] gives
                            // "lv_point_t _name[] ={{1,2},};", copied into the field the same way
                            // as the integer arrays.
                            for (int j = 0; j < defValueArray.size(); j++) {
                                JSONObject obj = defValueArray.getJSONObject(j);
                                String x1 = obj.getString("x");
                                String y1 = obj.getString("y");
                                temp += String.format("{%s,%s},", x1, y1);
                            }

                            temp += "};";
                            code += Uit.formatCode(1, temp);
                            code += Uit.formatCode(1,
                                    "memset(%s.%s, 0, sizeof (%s.%s));",
                                    modelVar, name, modelVar, name);
                            code += Uit.formatCode(1,
                                    "memcpy(%s.%s, _%s, LV_MIN(sizeof (%s."
                                            + "%s), sizeof (_%s)));", modelVar, name, name,
                                    modelVar, name, name);
                        } else if (type.contains("lv_coord_t[")) {
                            // 将defValueArray展开为C数组初始化
                            String temp =
                                    String.format("lv_coord_t _%s[] ={", name);
                            // Works like the int32_t case but uses lv_coord_t for the temporary
                            // array, so its elements match the field's element size during the
                            // copy.
                            for (int j = 0; j < defValueArray.size(); j++) {
                                String elem = defValueArray.getString(j);
                                temp += String.format("%s,", elem);
                            }

                            temp += "};";
                            code += Uit.formatCode(1, temp);
                            code += Uit.formatCode(1,
                                    "memset(%s.%s, 0, sizeof (%s.%s));",
                                    modelVar, name, modelVar, name);
                            code += Uit.formatCode(1,
                                    "memcpy(%s.%s, _%s, LV_MIN(sizeof (%s."
                                            + "%s), sizeof (_%s)));", modelVar, name, name,
                                    modelVar, name, name);
                        } else {
                            // Types with no default rule are written as a commented-out
                            // assignment, so the field keeps the zero value of a global.
                            code += Uit.formatCode(1, "//%s.%s = %s; //type "
                                    + "undefined", modelVar, name, defValue);
                        }
                }
            }

            // Only enabled models push their defaults to the widgets right away; a disabled model
            // gets no update until it is resumed or updated directly.
            if (model.enable) {
                code += Uit.formatCode(1, "gui_%s_model_update_ui();",
                        model.name);
            }
            // change_value runs for every model, enabled or not, after all defaults have been
            // assigned.
            code += Uit.formatCode(1, "gui_%s_model_change_value();",
                    model.name);
            code += Uit.formatCode(0, "}");

            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_"
                    + model.name + "_model.c");
            writer.write(code);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives true exactly when writeViewModelFile would write files, since both test whether any
     * model was inserted.
     */
    public static boolean isWriteBindCode() {
        return !models.isEmpty();
    }
}
