/*
 * Builds common.h under Uit.outdirbase from a single StringBuilder. The header holds the
 * weak-symbol macros or the resource header include, version macros, a screen action enum and a
 * screen id enum built from the UI's widget list. It also carries hardware declarations from
 * GenHardware.hardwareList, all inside an include guard and a C++ linkage block. Exceptions are
 * printed, not thrown.
 */
package model.Gen;

import static controller.Uit.formatCode;
import static controller.Uit.getBufferedWriter;
import static model.UI.LICENSE;

import controller.Uit;

import java.io.BufferedWriter;

import model.Items.hardware.HardwareModel;
import model.UI;
import model.widget.Widget;

public class GenCommon {
    public final static void genCommonHead(UI ui) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(LICENSE);
            code.append(formatCode(0, "#ifndef __COMMON_H__"));
            code.append(formatCode(0, "#define __COMMON_H__"));
            code.append(formatCode(0, "#ifdef __cplusplus"));
            code.append(formatCode(0, "extern \"C\" {"));
            code.append(formatCode(0, "#endif"));
            
            code.append(formatCode(0, ""));
            
            // Either res_common.h is included, or GUI_WEAK and GUI_WEAKREF are defined inline.
            // When defined inline, GUI_WEAKREF is a weakref attribute only under the simulator and
            // empty otherwise, while GUI_WEAK is weak in both builds. The screen handler files
            // from GenEventsInit use both macros.
            if (GenResCommon.isWriteResFile()) {
                code.append(formatCode(0, "#include \"./gui_res/res_common.h\""));
                code.append(formatCode(0, ""));
            } else {
                code.append(formatCode(0, "#if LV_USE_GUIBUILDER_SIMULATOR"));
                code.append(formatCode(1, "#define GUI_WEAKREF __attribute__((weakref))"));
                code.append(formatCode(1, "#define GUI_WEAK __attribute__((weak))"));
                code.append(formatCode(0, "#else"));
                code.append(formatCode(1, "#define GUI_WEAKREF"));
                code.append(formatCode(1, "#define GUI_WEAK __attribute__((weak))"));
                code.append(formatCode(0, "#endif"));
                code.append(formatCode(0, ""));
            }

            code.append(formatCode(0, "#define GUI_UIT_VERSION_MAJOR %s", "1"));
            code.append(formatCode(0, "#define GUI_UIT_VERSION_MINOR %s", "0"));
            code.append(formatCode(0, "#define GUI_UIT_VERSION_PATCH %s", "0"));
            code.append(formatCode(0, "#define GUI_UIT_VERSION_INFO \"%s\"", "20241225"));
            code.append(formatCode(0, ""));

            // Core and template version macros are copied from the current fields of Uit.core and
            // Uit.template at generation time. The tool's own version macros above are fixed
            // literals.
            code.append(formatCode(0, "#define GUI_CORE_VERSION_MAJOR %s", Uit.core.Major));
            code.append(formatCode(0, "#define GUI_CORE_VERSION_MINOR %s", Uit.core.Minor));
            code.append(formatCode(0, "#define GUI_CORE_VERSION_PATCH %s", Uit.core.Patch));
            code.append(formatCode(0, "#define GUI_CORE_VERSION_INFO \"%s\"", Uit.core.VersionInfo));
            code.append(formatCode(0, ""));

            code.append(formatCode(0, "#define GUI_TEMPLATE_VERSION_MAJOR %s", Uit.template.Major));
            code.append(formatCode(0, "#define GUI_TEMPLATE_VERSION_MINOR %s", Uit.template.Minor));
            code.append(formatCode(0, "#define GUI_TEMPLATE_VERSION_PATCH %s", Uit.template.Patch));
            code.append(formatCode(0, "#define GUI_TEMPLATE_VERSION_INFO \"%s\"", Uit.template.VersionInfo));
            code.append(formatCode(0, ""));

            code.append(formatCode(0, "typedef enum {"));
            code.append(formatCode(1, "GUI_SCREEN_ACTION_LOAD = 0,"));
            code.append(formatCode(1, "GUI_SCREEN_ACTION_UNLOAD"));
            code.append(formatCode(0, "} gui_screen_action_t;"));
            code.append(formatCode(0, ""));

            // Screen ids follow widgetlist order, and only the first is pinned to 0, so the rest
            // count up from it. For widgets named main and setting, this gives GUI_SCREEN_MAIN = 0
            // and GUI_SCREEN_SETTING, which is 1. Reordering widgetlist renumbers the ids.
            String screenIdCode = "";
            boolean first = true;
            for (Widget widget : ui.widgetlist) {
                if (first) {
                    screenIdCode += formatCode(1, "GUI_SCREEN_%s = 0,", widget.getName().toUpperCase());
                    first = false;
                } else {
                    screenIdCode += formatCode(1, "GUI_SCREEN_%s,", widget.getName().toUpperCase());
                }
            }
            // With no widgets, the gui_screen_id_t enum is left out rather than emitted empty.
            if (!screenIdCode.isEmpty()) {
                code.append(formatCode(0, "typedef enum {"));
                code.append(screenIdCode);
                code.append(formatCode(0, "} gui_screen_id_t;"));
                code.append(formatCode(0, ""));
            }
            
            // Hardware declarations come from the shared GenHardware.hardwareList and sit inside
            // the C linkage block.
            code.append(HardwareModel.genCode(GenHardware.hardwareList));

            code.append(formatCode(0, ""));
            code.append(formatCode(0, "#ifdef __cplusplus"));
            code.append(formatCode(0, "}"));
            code.append(formatCode(0, "#endif"));
            code.append(formatCode(0, "#endif"));

            // gen common.h file
            String filename = Uit.outdirbase.resolve("common.h").toString();
            // common.h goes directly under Uit.outdirbase. Any failure is printed, and no
            // exception reaches the caller.
            try (BufferedWriter writer = getBufferedWriter(filename)) {
                writer.write(code.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
