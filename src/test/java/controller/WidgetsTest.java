/*
 * Generates one screen named home with a widget of each of a dozen kinds, and checks exact lines
 * in the generated header, screen setup, i18n handler and event sources. The project resources add
 * a picture and a video whose paths, home.png and demo.bin, match the paths the widgets use.
 * Generation runs once in the @BeforeAll method, and every test reads the shared static output.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest {
    @TempDir
    static Path tempDir;
    static Generated out;
    static String setup;

    @BeforeAll
    static void generate() throws IOException {
        // In the text block \\ becomes one backslash, so the JSON holds escaped quotes and \n.
        // Reading the JSON then turns them into real quotes and a newline; the textarea text and
        // start_cb_code rely on this.
        out = Generated.run(tempDir, Generated.project(Generated.screen("home", """
                {"type": "curvemenu", "name": "home_curve", "pos": [0, 0], "size": [200, 100], "menu_image_zoom": "200",
                 "menu": [{"name": "p", "text": "P", "img_path": "home.png", "use_fs": "true", "fs_type": "sd", "img_sd_path": "S:/res/image/home.bin"}]},
                {"type": "flexview", "name": "home_flex", "guibuilder": "simulator", "pos": [0, 0], "size": [300, 40],
                 "child": [{"type": "flex", "name": "cell1", "width": "60", "height": "30"}]},
                {"type": "label", "name": "home_label_move", "pos": [10, 20], "size": [80, 20], "text": "Go", "is_move_animation": true,
                 "move_animation": {"des_pos": [110, 20], "duration": 500, "start_cb_code": "int a = 1;\\nprintf(\\"%d\\", a);"}},
                {"type": "calendar", "name": "home_cal", "pos": [0, 0], "size": [200, 180], "today_date": [2024, 8, 9], "mark_date": [2024, 8, 15],
                 "style": [{"object": "extra_ctrl_today", "part": "LV_PART_ITEMS", "state": "LV_STATE_DEFAULT", "bg_color": "#ff0000"},
                           {"object": "extra_ctrl_today", "part": "LV_PART_ITEMS", "state": "LV_STATE_DEFAULT", "border_width": "2"}]},
                {"type": "msgbox", "name": "home_mbox", "pos": [0, 0], "size": [250, 150], "mobox_title": "Warning", "mbox_text": "Battery low",
                 "mobox_btn": ["OK"], "btn_size": "60,30", "mbox_text_use_i18n": true, "mobox_title_use_i18n": false},
                {"type": "animimg", "name": "home_video_a", "pos": [0, 0], "size": [64, 64], "duration": 300, "use_fs": "false",
                 "use_video_file": "true", "video_path": "demo.bin", "video_sd_path": "S:/res/video/demo.bin", "default_enable": "false"},
                {"type": "animimg", "name": "home_video_b", "pos": [0, 0], "size": [64, 64], "duration": 300, "use_fs": "false", "img_path_list": [],
                 "use_video_file": "true", "video_path": "demo.bin", "video_sd_path": "S:/res/video/demo.bin", "default_enable": "false"},
                {"type": "bar", "name": "home_bar", "pos": [0, 0], "size": [120, 12], "range_min": "10", "range_max": "90"},
                {"type": "slider", "name": "home_slider", "pos": [0, 0], "size": [150, 10], "range": [0, 100]},
                {"type": "digital_clock", "name": "home_clock", "pos": [0, 0], "size": [120, 20], "time_update": false,
                 "inital_datetext": "2024/08/09", "inital_time": "00:08:00", "time_type": "MM/dd hh:mm"},
                {"type": "textarea", "name": "home_ta", "pos": [0, 0], "size": [120, 40], "text": "say \\"hi\\"\\nnow"},
                {"type": "roller", "name": "home_roller", "pos": [0, 0], "size": [60, 60], "roller_name": ["a", "b"]},
                {"type": "gif", "name": "home_gif", "guibuilder": "simulator", "pos": [0, 0], "size": [60, 60]}
                """), """
                "resource": {}, "projectResource": {
                  "image": {"data": [{"name": "GUI_IMG_HOME", "id": 285212672, "path": "home.png", "dstPath": "S:/res/image/home.bin", "type": "bin"}]},
                  "video": {"data": [{"name": "GUI_VIDEO_DEMO", "id": 318767104, "path": "demo.bin", "dstPath": "S:/res/video/demo.bin", "type": "bin"}]}}
                """));
        setup = out.read("gui_scr/setup_scr_home.c");
    }

    @Test
    void curveMenuIsCreatedWithItsButtons() {
        assertTrue(setup.contains("ui->home_curve = lv_curvemenu_create(ui->home);"), setup);
        // Item p has use_fs true, so it is named home_curve_p and its picture is given by resource
        // name rather than by file path; menu_image_zoom "200" is passed on as the number 200.
        assertTrue(setup.contains("ui->home_curve_p = lv_curvemenu_add_btn(ui->home_curve, gui_get_res_path(GUI_IMG_HOME));"), setup);
        assertTrue(setup.contains("lv_curvemenu_btn_set_zoom(ui->home_curve_p, 200);"), setup);
    }

    @Test
    void flexViewCellsAreDeclaredInsideTheBuildStatus() throws IOException {
        // The view carries guibuilder simulator, so both it and its cell, named after the parent
        // as home_flex_cell1, are declared in the lv_ui struct between the simulator #if and
        // #endif.
        assertTrue(out.read("gui_guider.h").contains(
                "#if LV_USE_GUIBUILDER_SIMULATOR\n\tlv_obj_t *home_flex;\n\tlv_obj_t *home_flex_cell1;\n#endif\n"), out.read("gui_guider.h"));
        assertTrue(setup.contains("ui->home_flex_cell1 = lv_obj_create(ui->home_flex);"), setup);
    }

    @Test
    void rangeWidgetsKeepTheirRangeAndMode() {
        // range_min and range_max arrive as the strings "10" and "90"; the next check rules out an
        // empty 0 to 0 range in their place.
        assertTrue(setup.contains("lv_bar_set_range(ui->home_bar, 10, 90);"), setup);
        assertTrue(!setup.contains("lv_bar_set_range(ui->home_bar, 0, 0);"), setup);
        // The slider JSON gives a range but no mode, and NORMAL is the mode expected.
        assertTrue(setup.contains("lv_slider_set_mode(ui->home_slider, LV_SLIDER_MODE_NORMAL);"), setup);
    }

    @Test
    void clockAndTextareaTextIsValidC() {
        // Time type MM/dd hh:mm with date 2024/08/09 and time 00:08:00 prints month 8, day 9 and
        // minute 8. The hour is in 12-hour form: (0 + 11) % 12 + 1 gives 12 for midnight.
        assertTrue(setup.contains("lv_label_set_text_fmt(ui->home_clock, \"%02d/%02d %02d:%02d\", 8, 9, (0 + 11) % 12 + 1, 8);"), setup);
        // The text say "hi", a newline, then now, must come out with its quotes and newline
        // escaped inside a C string.
        assertTrue(setup.contains("lv_textarea_set_text(ui->home_ta,\"say \\\"hi\\\"\\nnow\");"), setup);
    }

    @Test
    void rollerWithoutModeGetsTheNormalMode() {
        // With no mode given, the options a and b are joined by an escaped newline and the mode is
        // NORMAL.
        assertTrue(setup.contains("lv_roller_set_options(ui->home_roller,\"a\\nb\",LV_ROLLER_MODE_NORMAL);"), setup);
    }

    @Test
    void gifIsWrappedInOneBuildStatus() {
        assertTrue(setup.contains("#if LV_USE_GUIBUILDER_SIMULATOR\n\t//Write codes home_gif\n"), setup);
        // The gif's code must not be nested inside a second simulator #if.
        assertTrue(!setup.contains("#if LV_USE_GUIBUILDER_SIMULATOR\n#if LV_USE_GUIBUILDER_SIMULATOR"), setup);
    }

    @Test
    void moveAnimationCallbackKeepsItsLines() {
        // Each of the two lines of start_cb_code becomes a tab-indented line in the body of the
        // callback named after the label.
        assertTrue(setup.contains("void home_label_move_move_start_cb(struct _lv_anim_t * a)\n{\n\tint a = 1;\n\tprintf(\"%d\", a);\n}"), setup);
    }

    @Test
    void calendarDrawCallbackKeepsEveryStyle() {
        // Two style entries share the object extra_ctrl_today, the part and the state, and both
        // properties must land in the same branch of the draw callback.
        assertTrue(setup.contains("LV_BTNMATRIX_CTRL_CUSTOM_1)) {\n"
                + "\t\t\tdsc->rect_dsc->bg_color = lv_color_make(0xff, 0x00, 0x00);\n"
                + "\t\t\tdsc->rect_dsc->border_width = 2;\n"), setup);
    }

    @Test
    void messageBoxReloadsTheFontOfItsText() throws IOException {
        String i18n = out.read("gui_events/i18n_handler.c");
        // mbox_text_use_i18n is true, so the i18n handler looks up the font again for the body
        // text Battery low.
        assertTrue(i18n.contains("const lv_font_t * content_font = _font(\"Battery low\");"), i18n);
    }

    @Test
    void videoAnimimgNeedsNoPictureList() {
        // home_video_a has no img_path_list key and home_video_b has an empty one; both still get
        // the video source.
        assertTrue(setup.contains("lv_animimg_set_video_file_src(ui->home_video_a, gui_get_res_path(GUI_VIDEO_DEMO));"), setup);
        assertTrue(setup.contains("lv_animimg_set_video_file_src(ui->home_video_b, gui_get_res_path(GUI_VIDEO_DEMO));"), setup);
    }
}
