/*
 * Generates a project with LV_USE_MODEL_DEBUG set and one view model. It checks that six debugger
 * sources are written under debugger/, that the port from the JSON reaches debugger.c, and that
 * gui_guider.c includes the debugger header and starts the HTTP server only under the simulator
 * and model-debug flags. It then joins every .c file in debugger/ and requires each of three
 * helper functions to be defined exactly once across them.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DebuggerTest {
    @TempDir
    Path tempDir;

    @Test
    void modelDebugWritesAndStartsTheDebugger() throws IOException {
        Generated out = Generated.run(tempDir, Generated.project(Generated.screen("home", ""), """
                "port": "8089", "resource": {},
                "proj_info": {"lvConf": {"LV_USE_MODEL_DEBUG": true}},
                "model": [{"id": "m1", "name": "temp", "type": "view", "enable": true, "attr": [], "methods": [],
                  "properties": [{"id": "p1", "name": "value", "type": "int32_t", "default": "25", "attr": []}]}]
                """));

        for (String file : new String[] {"debugger.h", "debugger.c", "debugger_handler.h", "debugger_handler.c", "debugger_util.h", "debugger_util.c"}) {
            // The file name is the failure message, so a failed run names the missing file.
            assertTrue(out.exists("debugger/" + file), file);
        }
        assertTrue(out.read("debugger/debugger.c").contains("int port = 8089;"));
        String guider = out.read("gui_guider.c");
        assertTrue(guider.contains("#if LV_USE_GUIBUILDER_SIMULATOR && LV_USE_MODEL_DEBUG\n#include \"./debugger/debugger.h\"\n#endif\n"), guider);
        assertTrue(guider.contains("#if LV_USE_GUIBUILDER_SIMULATOR && LV_USE_MODEL_DEBUG\n\tinit_http_server();\n#endif\n"), guider);

        StringBuilder debugger = new StringBuilder();
        try (Stream<Path> files = Files.list(out.dir.resolve("debugger"))) {
            // Files.list keeps a directory handle open, hence the try-with-resources; the cast to
            // Iterable lets the loop body call readString, which throws IOException.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".c"))::iterator) {
                debugger.append(Files.readString(file));
            }
        }
        for (String helper : new String[] {"string_to_lv_color", "string_to_lv_state", "lv_state_to_string"}) {
            // A definition: a return type at the start of a line, the name, and its body below.
            long definitions = Pattern.compile("(?m)^[a-z][\\w *]* \\*?" + helper + "\\([^;]*$").matcher(debugger).results().count();
            // A line "lv_color_t string_to_lv_color(const char * s)" counts, while a prototype
            // ending in ";" does not; two matches would mean two .c files define the same helper.
            assertEquals(1, definitions, helper);
        }
    }
}
