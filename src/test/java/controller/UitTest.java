/*
 * Generates a project with two screens, each holding one widget, and checks the core output.
 * gui_guider.h declares each widget pointer and setup function, gui_guider.c defines setup_ui and
 * refers to setup_scr_home, and each gui_scr/setup_scr_<name>.c creates its widget on its own
 * screen object.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UitTest {
    @TempDir
    Path tempDir;

    @Test
    void writesTheGuiderAndEachScreensSetup() throws Exception {
        Generated out = Generated.run(tempDir, Generated.project(
                Generated.screen("home",
                        "{\"name\": \"home_btn_ok\", \"type\": \"btn\", \"pos\": [10, 20], \"size\": [100, 40], \"text\": \"OK\", \"text_use_i18n\": false}")
                        + ", " + Generated.screen("second",
                        "{\"name\": \"second_label_1\", \"type\": \"label\", \"pos\": [0, 0], \"size\": [80, 20], \"text\": \"Hi\", \"text_use_i18n\": false}"),
                "\"resource\": {}, \"projectResource\": {}"));

        String head = out.read("gui_guider.h");
        assertTrue(head.contains("lv_obj_t *home_btn_ok;"), head);
        assertTrue(head.contains("lv_obj_t * setup_scr_second(lv_ui *ui);"), head);
        String source = out.read("gui_guider.c");
        assertTrue(source.contains("void setup_ui(lv_ui *ui)"), source);
        assertTrue(source.contains("setup_scr_home"), source);
        String home = out.read("gui_scr/setup_scr_home.c");
        assertTrue(home.contains("ui->home_btn_ok = lv_btn_create(ui->home);"), home);
        // A button's text goes to a child label named <button>_label, and since text_use_i18n is
        // false it is written without _().
        assertTrue(home.contains("lv_label_set_text(ui->home_btn_ok_label, \"OK\");"), home);
        assertTrue(out.read("gui_scr/setup_scr_second.c").contains("ui->second_label_1 = lv_label_create(ui->second);"));
    }
}
