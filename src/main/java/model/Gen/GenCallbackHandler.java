/*
 * Generates the C header and source that declare and define user callback handlers for LVGL timers
 * and animations. Items build up in the shared static items list through insert, and both writers
 * must run after all inserts. WriteCallbackHead writes extern prototypes and any per-item header
 * snippets to the path from getCallbackfileH. WriteCallbackCode writes the matching function
 * definitions, each wrapping the item's own code, to the path from getCallbackfileC. Only items
 * whose isGen is true appear in either file.
 */
package model.Gen;

import static controller.Uit.formatCode;
import static controller.Uit.getBufferedWriter;
import static model.UI.STDIO;
import static model.UI.getBuildStatusEnd;
import static model.UI.getBuildStatusStart;
import static model.UI.getWidgetBuildStatus;
import static utils.StringUtils.getStringOrDefault;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.Items.CallbackHandlerItem;
import model.UI;

import utils.StringUtils;

public class GenCallbackHandler {
    /**
     * Shared, process-wide list read by both writers in insertion order. Nothing in this class
     * clears it, so items inserted earlier are still present in later writes.
     */
    public static List<CallbackHandlerItem> items = new ArrayList<>();

    public static void insert(CallbackHandlerItem item)
    {
        items.add(item);
    }

    public static void WriteCallbackHead(UI ui)
    {
        String code = UI.LICENSE;
        code += formatCode(0,"#ifndef CALLBACK_HANDLER_H_");
        code += formatCode(0,"#define CALLBACK_HANDLER_H_");
        code += formatCode(0,"#ifdef __cplusplus");
        code += formatCode(0,"extern \"C\" {");
        code += formatCode(0,"#endif");
        code += formatCode(0,"#include \"../gui_guider.h\"");
        code += formatCode(0,"#include \"lvgl.h\"");
        code += formatCode(0,"#include \"../../custom/custom.h\"");

        code += formatCode(0,"");
        try {
            for (CallbackHandlerItem item : items)
            {
                // The same isGen filter appears in WriteCallbackCode, which keeps the header's
                // prototypes and the source's definitions in step.
                if (!item.isGen())
                    continue;
                code += formatCode( 0, "// Generate %s CallBack Handler", item.getObjName() );
                String header = getStringOrDefault(item.getHeader(), "");

                // A non-empty header snippet is wrapped in the build-status start and end markers
                // for the item's object name. GenEventsInit wraps event heads the same way.
                if (!StringUtils.isEmpty(header)) {
                    String temp = getBuildStatusStart(getWidgetBuildStatus(item.getObjName())) +  header  + "\n" +
                        getBuildStatusEnd(getWidgetBuildStatus(item.getObjName()));
                    code += temp;
                }

                String evtType = item.getEvtType();
                // Event types map to LVGL callback signatures: a timer callback takes an
                // lv_timer_t pointer, animation start, ready and delete callbacks take an
                // lv_anim_t pointer, and the exec callback takes a target pointer and an int32_t
                // value. Any other type matches no case, so only the comment line and the blank
                // line are emitted for it.
                switch (evtType)
                {
                    case "timer_cb":
                        code += formatCode( 0, "extern void %s(lv_timer_t * src);", item.genFunctionName() );
                        break;
                    case "anim_start_cb":
                    case "anim_ready_cb":
                    case "anim_delete_cb":
                        code += formatCode( 0, "extern void %s(lv_anim_t * anim);", item.genFunctionName() );
                        break;
                    case "anim_exec_cb":
                        code += formatCode( 0, "extern void %s(void * var, int32_t v);", item.genFunctionName() );
                        break;
                }
            code += formatCode( 0, "" );
            }
            code += formatCode(0,"#ifdef __cplusplus");
            code += formatCode(0,"}");
            code += formatCode(0,"#endif");
            code += formatCode(0,"#endif /* CALLBACK_HANDLER_H_ */");

            try (BufferedWriter writer = getBufferedWriter(ui.getCallbackfileH())) {
                writer.write(code);
            }
        }catch (Exception e){
            // Failures while building or writing are printed and swallowed, so the caller gets no
            // signal if the header was not written.
            e.printStackTrace();
        }

    }

    public static void WriteCallbackCode(UI ui)
    {
        String code = UI.LICENSE;
        code += STDIO;
        code += formatCode(0,"#include \"../gui_guider.h\"");
        code += formatCode(0,"#include \"lvgl.h\"");
        code += formatCode(0,"#include \"./callback_handler.h\"");

        code += formatCode(0,"");
        try {
            for (CallbackHandlerItem item : items)
            {

                if (!item.isGen())
                    continue;
                code += formatCode( 0, "// Generate %s CallBack Handler", item.getObjName() );
                String evtType = item.getEvtType();

                switch (evtType)
                {
                    case "timer_cb":
                        code += formatCode( 0, "void %s(lv_timer_t * src)", item.genFunctionName() );
                        break;
                    case "anim_start_cb":
                    case "anim_ready_cb":
                    case "anim_delete_cb":
                        code += formatCode( 0, "void %s(lv_anim_t * anim)", item.genFunctionName() );
                        break;
                    case "anim_exec_cb":
                        code += formatCode( 0, "void %s(void * var, int32_t v)", item.genFunctionName() );
                        break;
                    // Unlike in the header, an unrecognised event type skips the braces and body
                    // entirely, although its comment line has already been appended.
                    default:
                        continue;
                }
                code += formatCode( 0, "{" );
                String ccode = getStringOrDefault(item.getCode(), "");
                // Each line of the user body is indented by one tab: the first by the prefix on
                // the next line, and the rest by replacing each newline. For example, a body of
                // a(); newline b(); becomes tab a(); newline tab b();.
                ccode = ccode.replace("\n", "\n\t");
                code += "\t" + ccode;
                // The empty formatCode call separates the copied body from the closing brace.
                code += formatCode( 0, "" );
                code += formatCode( 0, "}" );
            }

            try (BufferedWriter writer = getBufferedWriter(ui.getCallbackfileC())) {
                writer.write(code);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
