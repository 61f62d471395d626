/*
 * Builds one simulator screen with two image buttons and a window, with i18n on and one click
 * event on the window's first header button. It generates the C sources once and checks their
 * text. The @BeforeAll method fills the shared static fields before any test runs, so each test
 * only reads generated files.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetSlipsTest {
    @TempDir
    static Path tempDir;
    /**
     * Shared by every test: set once in generate and only read afterwards.
     */
    static Generated out;
    static String setup;

    @BeforeAll
    static void generate() throws IOException {
        // formatted() fills the right-side picture path with a file named project.json in the
        // temporary folder, which is not a picture; the options -t and true go to the generator as
        // given.
        out = Generated.run(tempDir, Generated.project("""
                {"name": "home", "type": "scr", "guibuilder": "simulator", "display_kb": false, "size": [480, 272], "widgets": [
                  {"name": "home_play", "type": "imgbtn", "pos": [0, 0], "size": [60, 40], "text": "Play", "text_use_i18n": false, "toggle": true,
                   "text_color": "#FF0000", "font_family": "montserratMedium", "font": "12"},
                  {"name": "home_stop", "type": "imgbtn", "pos": [0, 0], "size": [60, 40], "text": "", "src_released": "btn.png",
                   "src_left_released": "missing.png", "src_right_released": "%s"},
                  {"name": "home_win", "type": "win", "pos": [0, 0], "size": [300, 200], "title": "Settings", "header_height": "40",
                   "text": "Window body", "title_use_i18n": true, "text_use_i18n": false,
                   "btns": [{"type": "symbol", "img_symbol": "LV_SYMBOL_CLOSE", "btn_size": "40"}],
                   "style": [{"object": "extra_header", "part": "LV_PART_MAIN", "state": "LV_STATE_DEFAULT", "font": "16", "font_family": "montserratMedium"},
                             {"object": "extra_content", "part": "LV_PART_MAIN", "state": "LV_STATE_DEFAULT", "font": "12", "font_family": "montserratMedium"}]}]}
                """.formatted(tempDir.resolve("project.json")), """
                "resource": {}, "projectResource": {}, "proj_info": {"projectSettings": {"use_i18n": true, "defaultLang": "en", "res_mode": "normal"}},
                "event": [{"src": "home_win", "item_index": "0", "trigger": "clicked", "dst": "", "action": "timeline", "target_title": "intro", "state": "start"}]
                """), "-t", "true");
        setup = out.read("gui_scr/setup_scr_home.c");
    }

    @Test
    void guiderUiDeclarationEndsItsLine() throws IOException {
        String header = out.read("gui_guider.h");
        // The declaration must end its line so that the following preprocessor #if starts a line
        // of its own, as C requires.
        assertTrue(header.contains("extern lv_ui guider_ui;\n#if LV_USE_GUIBUILDER_SIMULATOR"), header);
    }

    @Test
    void imageButtonLabelStylePassesValueThenSelector() {
        // Colour #FF0000 becomes lv_color_make(0xFF, 0x00, 0x00) on the button's label object,
        // with the part and state selector as the last argument.
        assertTrue(setup.contains("lv_obj_set_style_text_color(ui->home_play_label, lv_color_make(0xFF, 0x00, 0x00), LV_PART_MAIN|LV_STATE_DEFAULT);"), setup);
        assertTrue(setup.contains("lv_obj_set_style_text_font(ui->home_play_label, &lv_font_montserratMedium_12, LV_PART_MAIN|LV_STATE_DEFAULT);"), setup);
    }

    @Test
    void imageButtonSideThatIsMissingOrNoPictureTakesNoWidth() {
        // The three sources are left, middle and right: missing.png and project.json both give a
        // descriptor of width 0 at the button height 40, while btn.png keeps the full 60x40.
        assertTrue(setup.contains("lv_imgbtn_set_src(ui->home_stop, LV_IMGBTN_STATE_RELEASED, &_missing_alpha0x40, &_btn_alpha60x40, &_project_alpha0x40);"), setup);
    }

    @Test
    void windowHeaderFontFollowsTheTitle() {
        // The title uses i18n and the body does not, so only the title text goes through _font.
        assertTrue(setup.contains("_font(\"Settings\")"), setup);
        assertTrue(!setup.contains("_font(\"Window body\")"), setup);
    }

    @Test
    void windowButtonIsKeptForItsEvent() throws IOException {
        // Event item_index 0 on home_win makes the setup keep the first header button as
        // home_win_item0, and events_init attaches the callback to that field.
        assertTrue(setup.contains("ui->home_win_item0 = home_win_item;"), setup);
        String events = out.read("gui_events/events_init.c");
        assertTrue(events.contains("lv_obj_add_event_cb(ui->home_win_item0, "), events);
    }
}
