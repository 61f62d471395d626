/*
 * Checks that a project with a resource section but no projectResource key still writes
 * gui_res/res_common.h, and a res_common.c whose switch has a case for the declared font's name.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectResourceTest {
    @TempDir
    Path tempDir;

    @Test
    void projectResourceSectionMayBeLeftOut() throws IOException {
        Generated out = Generated.run(tempDir, Generated.project(Generated.screen("home", ""), """
                "resource": {"font": {"data": [{"name": "RES_FONT_SANS", "id": 33554432, "path": "sans.ttf", "dstPath": "A:/res/2000000.ttf", "type": "ttf"}]}}
                """));
        assertTrue(out.exists("gui_res/res_common.h") && out.read("gui_res/res_common.c").contains("case RES_FONT_SANS:"));
    }
}
