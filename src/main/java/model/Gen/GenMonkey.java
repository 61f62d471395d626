/*
 * Collects LVGL monkey (random input) test configurations and, when at least one is enabled,
 * generates gui_monkey.h and gui_monkey.c in the UI's monkey directory. Models arrive through
 * insert into a static list, and GenGuiGuider calls isGenMonkey to decide whether to include the
 * header and call init_gui_monkey. The generated init function creates one monkey per enabled
 * model, and three type sets decide which extra settings each kind of input device gets.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Items.monkey.MonkeyModel;
import model.UI;

public class GenMonkey {
    /**
     * Shared static list; models are emitted in insertion order, and disabled ones stay in it but
     * are skipped during generation.
     */
    public static List<MonkeyModel> monkeyList = new ArrayList<>();

    //顺序为：button keypad encoder pointer
    public static Map<String, String> monkeyTypeMap = new HashMap<String, String>() {{
        put("button", "LV_INDEV_TYPE_BUTTON");
        put("keypad", "LV_INDEV_TYPE_KEYPAD");
        put("encoder", "LV_INDEV_TYPE_ENCODER");
        put("pointer", "LV_INDEV_TYPE_POINTER");
    }};

    /**
     * Types whose config also gets an input range; keypad and pointer leave it unset.
     */
    public static Set<String> allowInputType = new HashSet<String>() {{
        add("button");
        add("encoder");
    }};

    /**
     * Only button monkeys get a fixed array of screen points to press.
     */
    public static Set<String> allowPointsType = new HashSet<String>() {{
        add("button");
    }};
    /**
     * Keypad and encoder monkeys are attached to the default group when their input device has
     * none, since those device types send input through a group.
     */
    public static Set<String> setGroupType = new HashSet<String>() {{
        add("keypad");
        add("encoder");
    }};

    public static void insert(MonkeyModel monkeyModel) {
        monkeyList.add(monkeyModel);
    }

    /**
     * Does nothing unless some model is enabled; otherwise the directory is created if needed and
     * both files are written.
     */
    public static void writeMonkeyFile(UI ui) {
        if (!isGenMonkey()) {
            return;
        }
        File codeD = new File(ui.getMonkeyfilepath());
        if (!codeD.exists()) {
            codeD.mkdirs();
        }
        String monkeyHeadFilePath = ui.getMonkeyfilepath() + File.separator + "gui_monkey.h";
        String monkeySourceFilePath = ui.getMonkeyfilepath() + File.separator + "gui_monkey.c";

        writeMonkeyHead(monkeyHeadFilePath);
        writeMonkeyCode(monkeySourceFilePath);
    }


    public static void writeMonkeyHead(String filePath) {
        try {
            StringBuilder headCode = new StringBuilder();
            headCode.append(UI.LICENSE);
            headCode.append(Uit.formatCode(0, "#ifndef GUI_MONKEY_H"));
            headCode.append(Uit.formatCode(0, "#define GUI_MONKEY_H"));
            headCode.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            headCode.append(Uit.formatCode(0, "extern \"C\" {"));
            headCode.append(Uit.formatCode(0, "#endif"));
            headCode.append(Uit.formatCode(0, ""));
            headCode.append(Uit.formatCode(0, "extern void init_gui_monkey();"));
            headCode.append(Uit.formatCode(0, ""));
            headCode.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            headCode.append(Uit.formatCode(0, "}"));
            headCode.append(Uit.formatCode(0, "#endif"));
            headCode.append(Uit.formatCode(0, "#endif /* GUI_MONKEY_H */"));

            // The writer is closed by try-with-resources; any failure is printed and rethrown
            // unchecked, which stops the caller.
            try (BufferedWriter bufferedWriter = Uit.getBufferedWriter(filePath)) {
                bufferedWriter.write(headCode.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void writeMonkeyCode(String filePath) {
        try {
            StringBuilder codeString = new StringBuilder();
            codeString.append(UI.LICENSE);
            codeString.append(Uit.formatCode(0, "#include \"./gui_monkey.h\""));
            codeString.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            codeString.append(Uit.formatCode(0, ""));


            codeString.append(Uit.formatCode(0, "void init_gui_monkey()"));
            codeString.append(Uit.formatCode(0, "{"));
            // Models whose enable is not exactly the string "true" are skipped, the same test
            // isGenMonkey uses.
            for (MonkeyModel monkeyModel : monkeyList) {
                if (!monkeyModel.enable.equals("true")) {
                    continue;
                }
                if (monkeyModel.desc != null && !monkeyModel.desc.isEmpty()) {
                    codeString.append(Uit.formatCode(1, "//%s", monkeyModel.desc));
                }
                // Every C name comes from the model name, e.g. a model named m1 gives _m1_config
                // and the monkey pointer m1, so names must be unique valid C identifiers for the
                // function to compile.
                codeString.append(Uit.formatCode(1, "lv_monkey_config_t _%s_config;", monkeyModel.name));
                codeString.append(Uit.formatCode(1, "_%s_config.type = %s;", monkeyModel.name, monkeyTypeMap.get(monkeyModel.type)));
                codeString.append(Uit.formatCode(1, "_%s_config.period_range.min = %s;", monkeyModel.name, monkeyModel.periodMin));
                codeString.append(Uit.formatCode(1, "_%s_config.period_range.max = %s;", monkeyModel.name, monkeyModel.periodMax));

                if (allowInputType.contains(monkeyModel.type)) {
                    codeString.append(Uit.formatCode(1, "_%s_config.input_range.min = %s;", monkeyModel.name, monkeyModel.inputMin));
                    codeString.append(Uit.formatCode(1, "_%s_config.input_range.max = %s;", monkeyModel.name, monkeyModel.inputMax));
                }

                codeString.append(Uit.formatCode(1, "lv_monkey_t * %s = lv_monkey_create(&_%s_config);", monkeyModel.name, monkeyModel.name));

                if (allowPointsType.contains(monkeyModel.type)) {
                    // The points array is static so it outlives init_gui_monkey, because the input
                    // device keeps the pointer; with two points the code declares _m1_points[2]
                    // and sets indices 0 and 1.
                    codeString.append(Uit.formatCode(1, "static lv_point_t _%s_points[%d];", monkeyModel.name, monkeyModel.pointsArray.size()));
                    for (int i = 0; i < monkeyModel.pointsArray.size(); i++) {
                        codeString.append(Uit.formatCode(1, "_%s_points[%d].x = %d;", monkeyModel.name, i, monkeyModel.pointsArray.get(i).x));
                        codeString.append(Uit.formatCode(1, "_%s_points[%d].y = %d;", monkeyModel.name, i, monkeyModel.pointsArray.get(i).y));
                    }
                    codeString.append(Uit.formatCode(1, "lv_indev_set_button_points(lv_monkey_get_indev(%s), _%s_points);", monkeyModel.name, monkeyModel.name));
                }

                if (setGroupType.contains(monkeyModel.type)) {
                    codeString.append(Uit.formatCode(1, "lv_indev_t * _%s_indev = lv_monkey_get_indev(%s);", monkeyModel.name, monkeyModel.name));
                    codeString.append(Uit.formatCode(1, "if (_%s_indev && !_%s_indev->group) {", monkeyModel.name, monkeyModel.name));
                    codeString.append(Uit.formatCode(2, "lv_indev_set_group(_%s_indev, lv_group_get_default());", monkeyModel.name));
                    codeString.append(Uit.formatCode(1, "}"));
                }

                // The monkey is enabled only after all optional settings are applied.
                codeString.append(Uit.formatCode(1, "lv_monkey_set_enable(%s, true);", monkeyModel.name));
            }
            codeString.append(Uit.formatCode(0, "}"));


            try (BufferedWriter bufferedWriter = Uit.getBufferedWriter(filePath)) {
                bufferedWriter.write(codeString.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static boolean isGenMonkey() {
        // The isEmpty test short-circuits, and the stream then needs at least one model whose
        // enable equals "true".
        return !monkeyList.isEmpty() && monkeyList.stream().anyMatch(monkeyModel -> monkeyModel.enable.equals("true"));
    }
}
