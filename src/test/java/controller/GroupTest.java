/*
 * Generates a home screen with a button and a slider and two groups, then checks gui_group.c and
 * gui_guider.h. The group named default_group takes LVGL's default group, while nav_group is made
 * with lv_group_create. Each group gets a set_<name>_cb function that, when home is the active
 * screen, adds the widgets listed for home with their focus flags.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupTest {
    @TempDir
    Path tempDir;

    @Test
    void groupsAddTheirScreensWidgets() throws Exception {
        // nav_group has an empty data list, yet the test still expects its callback and its
        // lv_group_t field in the header.
        Generated out = Generated.run(tempDir, Generated.project(
                Generated.screen("home",
                        "{\"name\": \"home_btn_ok\", \"type\": \"btn\", \"pos\": [0, 0], \"size\": [100, 40], \"text\": \"OK\", \"text_use_i18n\": false},"
                        + "{\"name\": \"home_slider_1\", \"type\": \"slider\", \"pos\": [0, 50], \"size\": [100, 10]}"),
                "\"group\": [{\"id\": \"g1\", \"name\": \"default_group\", \"data\": [{\"id\": \"s1\", \"name\": \"home\", \"data\": ["
                        + "{\"id\": \"w1\", \"name\": \"home_btn_ok\", \"focus\": \"true\"},"
                        + "{\"id\": \"w2\", \"name\": \"home_slider_1\", \"focus\": \"false\"}]}]},"
                        + "{\"id\": \"g2\", \"name\": \"nav_group\", \"data\": []}], \"resource\": {}, \"projectResource\": {}"));

        String group = out.read("gui_group/gui_group.c");
        assertTrue(group.contains("guider_ui.default_group = lv_group_get_default();"), group);
        assertTrue(group.contains("guider_ui.nav_group = lv_group_create();"), group);
        assertTrue(group.contains("void set_default_group_cb()"), group);
        assertTrue(group.contains("if (act_scr == guider_ui.home) {"), group);
        // The focus strings "true" and "false" become the C literals true and false as the last
        // argument.
        assertTrue(group.contains("gui_group_add_obj(guider_ui.default_group, guider_ui.home_btn_ok, true);"), group);
        assertTrue(group.contains("gui_group_add_obj(guider_ui.default_group, guider_ui.home_slider_1, false);"), group);
        assertTrue(group.contains("void set_nav_group_cb()"), group);
        assertTrue(out.read("gui_guider.h").contains("lv_group_t *nav_group;"));
    }
}
