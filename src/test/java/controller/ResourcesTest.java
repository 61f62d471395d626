/*
 * Generates a project with one font and one video, each with an id range, and checks the device
 * branch of gui_get_res_path in res_common.c.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesTest {
    @TempDir
    Path tempDir;

    @Test
    void deviceBranchMapsFontAndVideoRanges() throws IOException {
        Generated out = Generated.run(tempDir, Generated.project(Generated.screen("home", ""), """
                "projectResource": {}, "resource": {
                  "font": {"data": [{"name": "RES_FONT_SANS", "id": 33554432, "path": "sans.ttf", "dstPath": "A:/res/2000000.ttf", "type": "ttf"}],
                           "range": [{"name": "ttf", "type": 2, "start": 33554432, "end": 50331647}]},
                  "video": {"data": [{"name": "RES_VIDEO_INTRO", "id": 50331648, "path": "intro.mp4", "dstPath": "A:/res/3000000.mp4", "type": "mp4"}],
                            "range": [{"name": "mp4", "type": 3, "start": 50331648, "end": 67108863}]}}
                """));

        String res = out.read("gui_res/res_common.c");
        // Takes the text from the first #else after gui_get_res_path, so only that branch is
        // searched.
        String device = res.substring(res.indexOf("#else", res.indexOf("gui_get_res_path")));
        // Ranges are written in hex: 33554432 is 0x2000000 and 50331647 is 0x2FFFFFF, and for
        // video 50331648 is 0x3000000 and 67108863 is 0x3FFFFFF. Each path prints the id in hex
        // with the range name as its extension.
        assertTrue(device.contains("if (id >= 0x2000000 && id < 0x2FFFFFF) {\n"
                + "\t\tsnprintf(path_buf, sizeof(path_buf), \"%s%x.ttf\","), res);
        assertTrue(device.contains("} else if (id >= 0x3000000 && id < 0x3FFFFFF) {\n"
                + "\t\tsnprintf(path_buf, sizeof(path_buf), \"%s%x.mp4\","), res);
    }
}
