/*
 * Emits the C header and the C source for the top-level lv_ui GUI module from a UI model, writing
 * generated text into writers the caller supplies. genCodeHead must call its helpers in a fixed
 * order: the guard and includes open a typedef struct, widget and group fields fill it and close
 * it as lv_ui, then externs follow and the guard is closed. genCodeC builds the shared
 * screen-loading, style, video and setup_ui functions in one StringBuilder, writes it, then lets
 * every widget append its own code. Both read static switches from the other generators, so
 * header, source and feature files stay in agreement.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

import model.Items.group.GroupModel;
import model.UI;
import model.widget.WKb;
import model.widget.Widget;

import utils.LogUtils;

/**
 * Holds only static methods and no state; every input comes from the UI argument or from static
 * flags of other classes.
 */
public class GenGuiGuider {

    /**
     * The helpers share one writer and depend on each other's output: writeBeforeCode leaves
     * "typedef struct {" open and only writeStruct closes it with "}lv_ui;". A write failure
     * inside a helper is printed and the later helpers still run.
     */
    public static void genCodeHead(UI ui, BufferedWriter writer) {

        writeCopyRight(writer);

        writeBeforeCode(ui, writer);

        writeStruct(ui, writer);
        writeDefine(ui, writer);

        WriteCodeEnd(writer);

    }

    /**
     * The include switches here mirror the ones used in setup_ui below, so a call such as
     * mqtt_init() or init_gui_monkey() is emitted only when its header was included as well.
     */
    public static void genCodeC(UI ui, BufferedWriter writer) {
        StringBuilder cCode = new StringBuilder();
        cCode.append(UI.LICENSE);

        cCode.append(Uit.formatCode(0, "#include \"lvgl.h\""));
        cCode.append(UI.STDIO);

        // The module's own header is included by name; it is also what brings in gui_msg.h when
        // message binding is on, since this file never includes it directly.
        cCode.append(Uit.formatCode(0, "#include \"./%s.h\"", ui.getGuifilename()));

        if (GenViewModel.isWriteBindCode())
            cCode.append(Uit.formatCode(0, "#include \"./gui_models/gui_models.h\""));

        cCode.append(Uit.formatCode(0, "#include \"./gui_timelines/gui_timelines.h\""));

        if (GenMonkey.isGenMonkey()) {
            cCode.append(Uit.formatCode(0, "#include \"./gui_monkey/gui_monkey.h\""));
        }

        // The MQTT and debugger parts are wrapped between the start and end strings from their
        // generators, the same wrapping used for their calls in setup_ui.
        if (GenHardware.isWriteMqttCode()) {
            cCode.append(GenHardware.IS_ENABLE_MQTT);
            cCode.append(Uit.formatCode(0, "#include \"./debugger/mqtt_handler.h\""));
            cCode.append(GenHardware.END_ENABLE_MQTT);
        }
        if (GenDebugger.isWriteDebuggerCode()) {
            cCode.append(GenDebugger.IS_ENABLE_DEBUGGER);
            cCode.append(Uit.formatCode(0, "#include \"./debugger/debugger.h\""));
            cCode.append(GenDebugger.END_ENABLE_DEBUGGER);
        }

        cCode.append(Uit.formatCode(0, "#include \"./gui_group/gui_group.h\""));

        cCode.append(Uit.formatCode(0, ""));


        // Generated screen loader: it returns for a NULL screen or the one already active.
        // Otherwise it switches with the given animation, and only when a previous screen existed
        // and the switch already took effect does it rebuild model and message bindings, delete
        // running timelines and, if asked, push the old screen on the back stack.
        cCode.append(Uit.formatCode(0, "void ui_load_scr_anim(lv_ui *ui, gui_scr_t *screen, lv_scr_load_anim_t anim_type,\t" +
                "uint32_t time,"));
        cCode.append(Uit.formatCode(0, "\t\t\t\t\t\t\t\t\t\t\tuint32_t delay, bool is_clean, bool auto_del, bool is_push_satck)"));
        cCode.append(Uit.formatCode(0, "{"));
        cCode.append(Uit.formatCode(1, "if (screen == NULL) return;"));
        cCode.append(Uit.formatCode(0, ""));
        cCode.append(Uit.formatCode(1, "gui_scr_t * act_screen = gui_scr_get_act();"));
        cCode.append(Uit.formatCode(1, "if (act_screen == screen) return;"));
        cCode.append(Uit.formatCode(0, ""));
        cCode.append(Uit.formatCode(1, "gui_scr_set_act_anim(screen, ui, anim_type, time, delay, is_clean, auto_del);"));
        cCode.append(Uit.formatCode(0, ""));
        cCode.append(Uit.formatCode(1, "if (act_screen != NULL && gui_scr_get_act() == screen) {"));
        if (GenViewModel.isWriteBindCode()) {
            cCode.append(Uit.formatCode(2, "init_gui_models_ui();"));
            cCode.append(Uit.formatCode(2, "init_gui_models_events();"));
        }
        if (GenMsgBind.isWriteMsgCode()) {
            cCode.append(Uit.formatCode(2, "gui_msg_init_ui();"));
            cCode.append(Uit.formatCode(2, "gui_msg_init_events();"));
        }
        cCode.append(Uit.formatCode(2, "delete_gui_timelines();"));
        cCode.append(Uit.formatCode(0, ""));
        cCode.append(Uit.formatCode(2, "if (is_push_satck) {"));
        cCode.append(Uit.formatCode(3, "gui_scr_stack_push(act_screen);"));
        cCode.append(Uit.formatCode(2, "}"));
        cCode.append(Uit.formatCode(1, "}"));
        cCode.append(Uit.formatCode(0, "}"));
        cCode.append(Uit.formatCode(0, ""));

        // Generated back navigation: pops the last pushed screen, returns if the pop yields NULL,
        // and otherwise loads it through ui_load_scr_anim with the caller's options.
        cCode.append(Uit.formatCode(0, "void ui_scr_stack_pop_anim(lv_ui *ui, lv_scr_load_anim_t anim_type, uint32_t time, uint32_t delay,"));
        cCode.append(Uit.formatCode(0, "\t\t\t\t\t\t\t\t\t\t\t\t\t\tbool is_clean, bool auto_del, bool is_push_satck)"));
        cCode.append(Uit.formatCode(0, "{"));
        cCode.append(Uit.formatCode(1, "gui_scr_t * screen = gui_scr_stack_pop();"));
        cCode.append(Uit.formatCode(1, "if (screen == NULL) return;"));
        cCode.append(Uit.formatCode(0, ""));
        cCode.append(Uit.formatCode(1, "ui_load_scr_anim(ui, screen, anim_type, time, delay, is_clean, auto_del, is_push_satck);"));
        cCode.append(Uit.formatCode(0, "}"));
        cCode.append(Uit.formatCode(0, ""));

        // Generated style helper: a style holding more than one property is reset, any other is
        // initialised from scratch.
        cCode.append(Uit.formatCode(0, "void ui_init_style(lv_style_t * style)"));
        cCode.append(Uit.formatCode(0, "{"));
        cCode.append(Uit.formatCode(1, "if(style->prop_cnt > 1)"));
        cCode.append(Uit.formatCode(2, "lv_style_reset(style);"));
        cCode.append(Uit.formatCode(1, "else"));
        cCode.append(Uit.formatCode(2, "lv_style_init(style);"));
        cCode.append(Uit.formatCode(0, "}"));
        cCode.append(Uit.formatCode(0, ""));

        // video_play is emitted only when the model has videos, and writeStruct declares its
        // prototype under the same condition. Empty names are skipped, and each other name is
        // inserted verbatim as the C expression to check and play.
        if (!ui.videoList.isEmpty()) {
            cCode.append(Uit.formatCode(0, "void video_play(lv_ui *ui)"));
            cCode.append(Uit.formatCode(0, "{"));
            for (String item : ui.videoList) {
                if ("".equals(item)) {
                    continue;
                }
                cCode.append(Uit.formatCode(1, "if(lv_obj_is_valid(%s)) {", item));
                cCode.append(Uit.formatCode(2, "lv_video_play(%s);", item));
                cCode.append(Uit.formatCode(1, "}"));
            }
            cCode.append(Uit.formatCode(0, "}"));
        }

        cCode.append(Uit.formatCode(0, "void init_scr_del_flag(lv_ui *ui)"));
        cCode.append(Uit.formatCode(0, "{"));
        // Only widgets without a parent get a del flag; with top-level widgets named main and
        // settings the function sets ui->main_del and ui->settings_del to true.
        for (Widget item : ui.widgetlist) {
            if (item.getParent() != null) continue;
            cCode.append(Uit.formatCode(1, "ui->%s_del = true;", item.getName()));
        }
        cCode.append(Uit.formatCode(0, "}"));
        cCode.append(Uit.formatCode(0, ""));

        cCode.append(Uit.formatCode(0, "void setup_ui(lv_ui *ui)"));
        cCode.append(Uit.formatCode(0, "{"));

        // With i18n on, a project version int of 14 or more takes the locale from the generated
        // pack's default, while older ones hard-code the configured default language in lower
        // case, e.g. "EN" becomes "en".
        if (Uit.useI18n) {
            cCode.append(Uit.formatCode(1, "lv_i18n_init(lv_i18n_language_pack);"));
            if (ui.getVersionInt() >= 14) {
                cCode.append(Uit.formatCode(1, "lv_i18n_set_locale(lv_i18n_get_default_locale());"));
            } else {
                cCode.append(Uit.formatCode(1, "lv_i18n_set_locale(\"%s\");", Uit.defaultLang.toLowerCase()));
            }
        }

        cCode.append(Uit.formatCode(1, "init_gui_fonts();"));

        // Only the exact theme string LV_THEME_MATERIAL_FLAG_DARK switches LVGL's default theme to
        // dark mode (the 1 argument); any other value leaves the theme as it is.
        if (ui.getTheme() != null && "LV_THEME_MATERIAL_FLAG_DARK".equals(ui.getTheme())) {
            cCode.append(Uit.formatCode(1, "lv_theme_default_init(NULL, lv_palette_main(LV_PALETTE_BLUE), lv_palette_main(LV_PALETTE_RED), 1, LV_FONT_DEFAULT);"));
        }

        cCode.append(Uit.formatCode(1, "init_scr_del_flag(ui);"));

        //screen attributes
        cCode.append(Uit.formatCode(1, "gui_scr_t *scr = gui_scr_create(GUI_SCREEN_%s, \"%s\", ui->%s, (gui_scr_setup_cb_t)setup_scr_%s, (gui_scr_unload_cb_t)unload_scr_%s);",
                UI.defaultScr.toUpperCase(), UI.defaultScr, UI.defaultScr, UI.defaultScr, UI.defaultScr));
        // The default screen is registered as GUI_SCREEN_<NAME> with its setup and unload
        // callbacks, then loaded with no animation, no clean, no auto delete and no push, so
        // nothing enters the back stack.
        cCode.append(Uit.formatCode(1, "ui_load_scr_anim(ui, scr, LV_SCR_LOAD_ANIM_NONE, 0, 0, false, false, false);"));

        cCode.append(Uit.formatCode(1, "gui_group_init();"));
        if (GenViewModel.isWriteBindCode()) {
            cCode.append(Uit.formatCode(1, "init_gui_models(ui);"));
        }
        // The message init is wrapped in #if LV_USE_MSG so the source still compiles when LVGL's
        // message module is off.
        if (GenMsgBind.isWriteMsgCode()) {
            cCode.append(Uit.formatCode(0, "#if LV_USE_MSG"));
            cCode.append(Uit.formatCode(1, "gui_msg_init(ui);"));
            cCode.append(Uit.formatCode(0, "#endif"));
        }

        cCode.append(Uit.formatCode(1, "init_gui_timelines(ui);"));

        if (GenMonkey.isGenMonkey()) {
            cCode.append(Uit.formatCode(1, "init_gui_monkey();"));
        }

        if (GenHardware.isWriteMqttCode()) {
            cCode.append(GenHardware.IS_ENABLE_MQTT);
            cCode.append(Uit.formatCode(1, "mqtt_init();"));
            cCode.append(GenHardware.END_ENABLE_MQTT);
        }
        if (GenDebugger.isWriteDebuggerCode()) {
            cCode.append(GenDebugger.IS_ENABLE_DEBUGGER);
            cCode.append(Uit.formatCode(1, "init_http_server();"));
            cCode.append(GenDebugger.END_ENABLE_DEBUGGER);
        }

        cCode.append(Uit.formatCode(0, "}"));

        // A failed write stops generation before the widget code below is written.
        try {
            writer.write(cCode.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // The gui_scr output directory is created, if absent, before any widget writes its code.
        String f = Uit.outdirbase.resolve("gui_scr").toString();
        File file = new File(f);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Widgets write into the same writer after the shared functions; a non-zero result is only
        // logged, so generation carries on with the next widget.
        for (Widget item : ui.widgetlist) {
            int res = item.writeCodes(null, writer, false);
            if (res != 0) {
                LogUtils.error("UI: Write Widget codes err!");
            }
        }
    }

    private static void writeCopyRight(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.write(UI.LICENSE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeBeforeCode(UI ui, BufferedWriter bufferedWriter) {
        StringBuilder beforecode = new StringBuilder();
        // Guard macro taken from the file name, e.g. gui_guider gives GUI_GUIDER_H.
        String filename = ui.getGuifilename().toUpperCase() + "_H";


        beforecode.append(Uit.formatCode(0, "#ifndef %s", filename));
        beforecode.append(Uit.formatCode(0, "#define %s", filename));
        beforecode.append(Uit.formatCode(0, "#ifdef __cplusplus"));
        beforecode.append(Uit.formatCode(0, "extern \"C\" {"));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, ""));


        beforecode.append(Uit.formatCode(0, "#include \"lvgl.h\""));
        beforecode.append(Uit.formatCode(0, "#include \"./common.h\""));
        beforecode.append(Uit.formatCode(0, "#include \"./gui_fonts/gui_fonts.h\""));
        beforecode.append(Uit.formatCode(0, "#include \"./gui_images/gui_images.h\""));

        if (Uit.useI18n)
            beforecode.append(Uit.formatCode(0, "#include \"./i18n/lv_i18n.h\""));

        beforecode.append(Uit.formatCode(0, ""));

        //检测kernel版本兼容性
        beforecode.append(Uit.formatCode(0, "#ifdef JL_GUI_KERNEL_VERSION_MAJOR"));
        // A different kernel major version is a hard error, a core minor above the kernel's is
        // only a warning, and an undefined kernel version is an error.
        beforecode.append(Uit.formatCode(0, "#if GUI_CORE_VERSION_MAJOR != JL_GUI_KERNEL_VERSION_MAJOR"));
        beforecode.append(Uit.formatCode(1, "#error \"Current Kernel Version is not compatible, please replace or upgrade the kernel!\""));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, "#if GUI_CORE_VERSION_MINOR > JL_GUI_KERNEL_VERSION_MINOR"));
        beforecode.append(Uit.formatCode(1, "#warning \"Current Kernel Version is too low, some features may not be available, please update the kernel version!\""));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, "#else"));
        beforecode.append(Uit.formatCode(1, "#error \"Current Kernel Version is not defined, please replace or upgrade the kernel!\""));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, ""));

        //检测 UI Project Template Version 的兼容性
        beforecode.append(Uit.formatCode(0, "#ifndef LV_USE_GUIBUILDER_SIMULATOR"));
        beforecode.append(Uit.formatCode(0, "#if defined(COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MIN_MAJOR) && defined(COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MAX_MAJOR)"));
        beforecode.append(Uit.formatCode(0, "#if GUI_TEMPLATE_VERSION_MAJOR < COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MIN_MAJOR || GUI_TEMPLATE_VERSION_MAJOR > COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MAX_MAJOR"));
        beforecode.append(Uit.formatCode(1, "#error \"Current Project Template Version is not compatible with the SDK version. Please select a compatible SDK version!\""));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, "#if GUI_TEMPLATE_VERSION_MINOR < COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MIN_MINOR || GUI_TEMPLATE_VERSION_MINOR > COMPATIBLE_UI_PRJ_TEMPLATE_VERSION_MAX_MINOR"));
        beforecode.append(Uit.formatCode(1, "#warning \"Current Project Template Version has minor incompatibilities with the SDK. Some features may not be available. Consider updating the SDK version.\""));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, "#endif"));
        beforecode.append(Uit.formatCode(0, ""));

        beforecode.append(Uit.formatCode(0, "// generate lv_ui gui_guider"));
        beforecode.append(Uit.formatCode(0, "typedef struct {"));

        try {
            bufferedWriter.write(beforecode.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeStruct(UI ui, BufferedWriter bufferedWriter) {
        // Each widget writes its own fields straight to the writer, then one lv_group_t pointer
        // per entry of GenGroup.groupList is added before the struct is closed.
        for (Widget item : ui.widgetlist) {
            item.writeStruct(bufferedWriter, false);
        }

        StringBuilder codestring = new StringBuilder();
        for (GroupModel item : GenGroup.groupList) {
            codestring.append(Uit.formatCode(1, "lv_group_t *%s;", item.name));
        }

        codestring.append(Uit.formatCode(0, "}lv_ui;"));
        codestring.append(Uit.formatCode(0, ""));


        // These prototypes must match the definitions genCodeC builds, including the condition on
        // video_play.
        codestring.append(Uit.formatCode(0, "void ui_load_scr_anim(lv_ui *ui, gui_scr_t *screen, lv_scr_load_anim_t anim_type,\t" +
                "uint32_t time,"));
        codestring.append(Uit.formatCode(0, "\t\t\t\t\t\t\t\t\t\t\tuint32_t delay, bool is_clean, bool auto_del, bool is_push_satck);"));
        codestring.append(Uit.formatCode(0, ""));

        codestring.append(Uit.formatCode(0, "void ui_scr_stack_pop_anim(lv_ui *ui, lv_scr_load_anim_t anim_type, uint32_t time, uint32_t delay,"));
        codestring.append(Uit.formatCode(0, "\t\t\t\t\t\t\t\t\t\t\t\t\t\tbool is_clean, bool auto_del, bool is_push_satck);"));
        codestring.append(Uit.formatCode(0, ""));
        codestring.append(Uit.formatCode(0, "void ui_init_style(lv_style_t * style);"));

        if (!ui.videoList.isEmpty()) {
            codestring.append(Uit.formatCode(0, "void video_play(lv_ui *ui);"));
        }

        codestring.append(Uit.formatCode(0, "void init_scr_del_flag(lv_ui *ui);"));

        codestring.append(Uit.formatCode(0, "void setup_ui(lv_ui *ui);"));
        if (GenViewModel.isWriteBindCode())
            codestring.append(Uit.formatCode(0, "#include \"./gui_models/gui_models.h\""));
        if (GenMsgBind.isWriteMsgCode()) {
            codestring.append(Uit.formatCode(0, "#include \"./gui_msg/gui_msg.h\""));
        }

        try {
            bufferedWriter.write(codestring.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeDefine(UI ui, BufferedWriter bufferedWriter) {

        // Declares the single global lv_ui instance, followed by widget defines and keyboard
        // dictionary externs.
        UI.writeToBuffer(bufferedWriter, Uit.formatCode(0, "extern lv_ui guider_ui;"));

        StringBuilder codestring = new StringBuilder();
        for (Widget item : ui.widgetlist) {
            codestring.append(item.writeDefine(false));
        }

        UI.writeToBuffer(bufferedWriter, codestring.toString());
        writeFontDefine(ui, bufferedWriter);
    }

    private static void writeFontDefine(UI ui, BufferedWriter bufferedWriter) {
        // The set keeps each Chinese library to one extern even when several keyboards share it;
        // keyboards using a, a and b give externs for a and b only, in the order first seen.
        Set<String> libraryNameSet = new HashSet<>();
        //提取中文字库
        StringBuilder codeString = new StringBuilder();
        for (WKb item : UI.keyboardList) {
            if (item.getChinese_library() != null && !item.getChinese_library().isEmpty()) {
                if (!libraryNameSet.contains(item.getChinese_library())) {
                    libraryNameSet.add(item.getChinese_library());
                    codeString.append(Uit.formatCode(0, "extern const lv_pinyin_dict_t lv_ime_pinyin_%s_dict[];", item.getChinese_library()));
                }
            }
        }
        // A leading blank line is added only when at least one extern was produced, so nothing is
        // written when no keyboard names a library.
        if (!codeString.isEmpty()) {
            codeString = new StringBuilder(Uit.formatCode(0, "")).append(codeString);
            UI.writeToBuffer(bufferedWriter, codeString.toString());
        }
    }

    private static void WriteCodeEnd(BufferedWriter bufferedWriter) {
        StringBuilder end = new StringBuilder();
        // The first #endif closes the __cplusplus block and the second closes the include guard
        // opened in writeBeforeCode.
        end.append(Uit.formatCode(0, "#ifdef __cplusplus"));
        end.append(Uit.formatCode(0, "}"));
        end.append(Uit.formatCode(0, "#endif"));
        end.append(Uit.formatCode(0, "#endif"));
        try {
            bufferedWriter.write(end.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
