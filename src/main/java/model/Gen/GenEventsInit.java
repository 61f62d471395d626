/*
 * Writes the event-related C files: events_init.h and events_init.c, plus the screen handler and
 * i18n handler headers and sources. Screen names registered through insertScreenId collect in the
 * static needScreenIdList. That set decides whether screen_handler.h is included and whether the
 * two screen handler files are written, so registration must happen before these writers run.
 * events_init.c takes its heads from Event.headMapSrcName, and the Event objects in
 * UI.screventList write the rest themselves. The i18n source emits one reload block per widget in
 * ui.widgetlist.
 */
package model.Gen;

import static controller.Uit.formatCode;
import static controller.Uit.getBufferedWriter;
import static model.UI.STDIO;
import static model.UI.getBuildStatusEnd;
import static model.UI.getBuildStatusStart;
import static model.UI.getWidgetBuildStatus;
import static model.UI.lNEND;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.Event.Event;
import model.UI;
import model.widget.Widget;

public class GenEventsInit {
    /**
     * A HashSet, so registering the same screen twice counts once. It is static and nothing here
     * clears it, so registrations persist across calls.
     */
    public static Set<String> needScreenIdList = new HashSet<>();

    public static void insertScreenId(String screenName) {
        needScreenIdList.add(screenName);
    }

    public static boolean isGenScreenHandler() {
        return !needScreenIdList.isEmpty();
    }

    public static void WriteEventCode(UI ui) {
        String code = UI.LICENSE;
        code += formatCode(0, "#include \"./events_init.h\"");
        code += (STDIO);
        code += formatCode(0, "#include \"lvgl.h\"");
        code += formatCode(0, "#include \"./callback_handler.h\"");
        code += formatCode(0, "#include \"../gui_timelines/gui_timelines.h\"");
        code += formatCode(0, "#include \"../gui_group/gui_group.h\"");
        code += formatCode(0, "");

        // Each event head is wrapped in the build-status markers of the widget named by its source
        // name. The heads appear in the map's own iteration order.
        for (Map.Entry<String, String> entry : Event.headMapSrcName.entrySet()) {
            String head = entry.getKey();
            String srcName = entry.getValue();
            String temp = getBuildStatusStart(getWidgetBuildStatus(srcName)) +  head  + "\n" +
                getBuildStatusEnd(getWidgetBuildStatus(srcName));
            code += temp;
        }

        // The emitted events_init has an empty body. Per-screen content follows from each Event
        // writing after this text.
        code += formatCode(0, "void events_init(lv_ui *ui)");
        code += formatCode(0, "{");
        code += formatCode(0, "}");

        BufferedWriter bufferedWriter;
        try {
            bufferedWriter = getBufferedWriter(ui.getEventfileC());
            bufferedWriter.write(code);
            // Events write straight to the same writer, so their output follows events_init in
            // screventList order.
            for (Event event : UI.screventList) {
                event.write(bufferedWriter);
            }
            bufferedWriter.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    public static void WriteEventHF(UI ui) {
        String code = UI.LICENSE;
        code += formatCode(0, "#ifndef EVENTS_INIT_H_");
        code += formatCode(0, "#define EVENTS_INIT_H_");
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "extern \"C\" {");
        code += formatCode(0, "#endif");
        code += formatCode(0, "#include \"../gui_guider.h\"");
        // screen_handler.h is included only when screens were registered, which matches
        // writeScreenHandlerHF writing nothing otherwise.
        if (isGenScreenHandler()) {
            code += formatCode(0, "#include \"./screen_handler.h\"");
        }
        code += formatCode(0, "#include \"./i18n_handler.h\"");

        code += formatCode(0, "");
        code += formatCode(0, "void events_init(lv_ui *ui);");

        for (Event object : UI.screventList) {
            // One events_init_<screen> prototype is emitted per Event, named from its screen
            // field.
            code += formatCode(0, "void events_init_%s(lv_ui *ui);", object.screen);
        }

        code += formatCode(0, "");
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "}");
        code += formatCode(0, "#endif");
        code += formatCode(0, "#endif /* EVENTS_INIT_H_ */");

        try {
            // outdirbase/gui_events is created if absent before the header is written.
            String eventDir = Uit.outdirbase.resolve("gui_events").toString();
            File dir = new File(eventDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            BufferedWriter bufferedWriter = getBufferedWriter(ui.getEventfileH());
            bufferedWriter.write(code);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeScreenHandlerHF(UI ui) {
        if (!isGenScreenHandler()) return;
        String code = UI.LICENSE;
        code += formatCode(0, "#ifndef SCREEN_HANDLER_H_");
        code += formatCode(0, "#define SCREEN_HANDLER_H_");
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "extern \"C\" {");
        code += formatCode(0, "#endif");
        code += formatCode(0, "");
        code += formatCode(0, "#include \"../gui_guider.h\"");
        // The action callback prototype is emitted only if some registered name matches a widget
        // in widgetlist. Registered names that match no widget give a header with only the guard
        // and the include.
        boolean isGenFunc = false;
        for (Widget widget : ui.widgetlist) {
            if (needScreenIdList.contains(widget.getName())) {
                isGenFunc = true;
                break;
            }
        }
        if (isGenFunc) {
            code += formatCode(0, "//screen action function");
            // GUI_WEAKREF, gui_screen_id_t and gui_screen_action_t are the macro and types
            // GenCommon writes into common.h.
            code += formatCode(0, "extern GUI_WEAKREF void gui_scr_action_cb(gui_screen_id_t id, gui_screen_action_t action);");
            code += formatCode(0, "");
        }
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "}");
        code += formatCode(0, "#endif");
        code += formatCode(0, "#endif /* SCREEN_HANDLER_H_ */");

        try {
            BufferedWriter bufferedWriter = getBufferedWriter(ui.getScreenHandlerFileH());
            bufferedWriter.write(code);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeScreenHandlerCode(UI ui) {
        if (!isGenScreenHandler()) return;
        String code = UI.LICENSE;
        code += formatCode(0, "#include \"./screen_handler.h\"");
        code += formatCode(0, "");

        // Because of the early return above, this is true whenever execution reaches this line.
        boolean isGenActionFun = !needScreenIdList.isEmpty();

        // The default callback is an empty weak definition, so an application definition with the
        // same signature replaces it at link time.
        code += formatCode(0, "GUI_WEAK void gui_scr_action_cb(gui_screen_id_t id, gui_screen_action_t action)");
        code += formatCode(0, "{");
        code += formatCode(0, "}");
        code += formatCode(0, "");

        try {
            if (isGenActionFun) {
                BufferedWriter bufferedWriter = getBufferedWriter(ui.getScreenHandlerFileC());
                bufferedWriter.write(code);
                bufferedWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeI18nHandlerHF(UI ui) {
        String code = UI.LICENSE;
        code += formatCode(0, "#ifndef I18N_HANDLER_H_");
        code += formatCode(0, "#define I18N_HANDLER_H_");
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "extern \"C\" {");
        code += formatCode(0, "#endif");
        code += formatCode(0, "");
        code += formatCode(0, "#include \"../gui_guider.h\"");

        code += formatCode(0, "");
        code += formatCode(0, "extern void i18n_refresh_texts(const char * page_name);");
        code += formatCode(0, "extern void i18n_refresh_all_texts();");
        code += formatCode(0, "");
        code += formatCode(0, "#ifdef __cplusplus");
        code += formatCode(0, "}");
        code += formatCode(0, "#endif");
        code += formatCode(0, "#endif /* I18N_HANDLER_H_ */");

        try {
            BufferedWriter bufferedWriter = getBufferedWriter(ui.getI18nHandlerFileH());
            bufferedWriter.write(code);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeI18nHandlerCode(UI ui) {
        String code = UI.LICENSE;
        code += formatCode(0, "#include \"./i18n_handler.h\"");
        code += formatCode(0, "");
        code += formatCode(0, "void i18n_refresh_texts(const char * page_name)");
        code += formatCode(0, "{");
        // The generated function returns early on a NULL page name, before any strcmp.
        code += formatCode(1, "if (page_name == NULL) return;");
        code += formatCode(0, "");
        // Each widget gets a block that runs its reload code only when page_name equals the
        // widget's name and that screen is not deleted, as tracked by guider_ui.<name>_del.
        for (Widget widget : ui.widgetlist) {
            code += formatCode(1, "if (strcmp(page_name, \"%s\") == 0 && !guider_ui.%s_del) {", widget.getName(), widget.getName());
            String reloadI18nCode = widget.writeReloadI18nCode();
            code += formatCode(0, "%s", reloadI18nCode);
            code += formatCode(1, "}");
            code += lNEND;
        }
        // drop the trailing line end
        code = code.substring(0, code.length() - lNEND.length());
        code += formatCode(0, "}");
        code += formatCode(0, "");
        code += formatCode(0, "void i18n_refresh_all_texts()");
        code += formatCode(0, "{");
        // Every screen that is not deleted is reloaded. writeReloadI18nCode is called a second
        // time per widget here, once for each generated function.
        for (Widget widget : ui.widgetlist) {
            code += formatCode(1, "if (!guider_ui.%s_del) {", widget.getName());
            String reloadI18nCode = widget.writeReloadI18nCode();
            code += formatCode(0, "%s", reloadI18nCode);
            code += formatCode(1, "}");
            code += lNEND;
        }
        // Same trim as above. For two widgets the body becomes block, lNEND, block, then the
        // closing brace, with no blank line before it.
        code = code.substring(0, code.length() - lNEND.length());
        code += formatCode(0, "}");

        try {
            BufferedWriter bufferedWriter = getBufferedWriter(ui.getI18nHandlerFileC());
            bufferedWriter.write(code);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
