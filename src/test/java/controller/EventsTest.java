/*
 * Generates one project once, shared by all tests through static fields. It has a home screen with
 * a button and two labels, one marked for the simulator only, a second screen with only a load
 * function, four events on the button, and a pointer monkey. Each test reads a generated file and
 * checks one piece of C output: percent signs kept literally, a timeline action with no target
 * widget, simulator guards per target, callback names built from stored ids, and handler
 * registration for a screen without widget events.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventsTest {
    @TempDir
    static Path tempDir;
    static Generated out;

    @BeforeAll
    static void generate() throws IOException {
        // The quiet screen is joined to the home screen with a comma, so the screen array holds
        // two objects.
        out = Generated.run(tempDir, Generated.project(Generated.screen("home", """
                {"name": "home_btn_go", "type": "btn", "pos": [0, 0], "size": [100, 40], "text": "Charge 50%", "text_use_i18n": true},
                {"name": "home_label_sim", "type": "label", "guibuilder": "simulator", "pos": [0, 0], "size": [80, 20], "text": "S"},
                {"name": "home_label_all", "type": "label", "pos": [0, 0], "size": [80, 20], "text": "A"}
                """) + ", " + """
                {"name": "quiet", "type": "scr", "display_kb": false, "size": [480, 272], "is_load_func": true, "widgets": []}
                """, """
                "resource": {},
                "event": [{"src": "home_btn_go", "trigger": "clicked", "dst": "", "action": "timeline", "target_title": "intro", "state": "start"},
                  {"src": "home_btn_go", "trigger": "pressed", "dst": "home_label_sim", "action": "bg_color", "value": "#00FF00"},
                  {"src": "home_btn_go", "trigger": "pressed", "dst": "home_label_all", "action": "bg_color", "value": "#FF0000"},
                  {"src": "home_btn_go", "trigger": "long_pressed", "dst": "home_label_all", "action": "move", "id": "#a1b2c3d4e5",
                   "value_x": "100", "value_y": "50", "duration": "500", "delay": "0", "path_type": "ease_in", "ready_cb_code": "done();"}],
                "monkey": [{"id": "m1", "name": "Ptr_Monkey", "type": "pointer", "period_min": "10", "period_max": "100",
                            "input_min": "0", "input_max": "0", "points_array": [], "enable": true, "desc": "taps 100%"}]
                """));
    }

    @Test
    void textHoldingPercentIsWrittenAsIs() throws IOException {
        String i18n = out.read("gui_events/i18n_handler.c");
        // The "%" appears once and unescaped, both in the translated label text and in the
        // monkey's description comment.
        assertTrue(i18n.contains("lv_label_set_text(guider_ui.home_btn_go_label, _(\"Charge 50%\"));"), i18n);
        assertTrue(out.read("gui_monkey/gui_monkey.c").contains("\t//taps 100%\n"));
    }

    @Test
    void timelineActionNeedsNoTargetWidget() throws IOException {
        String events = out.read("gui_events/events_init.c");
        // This event has an empty dst, yet the clicked case still calls the start function built
        // from target_title "intro" and state "start".
        assertTrue(events.contains("case LV_EVENT_CLICKED:\n\t{\n\t\tgui_intro_timeline_start();"), events);
        assertTrue(events.contains("lv_obj_add_event_cb(ui->home_btn_go, home_btn_go_event_handler, LV_EVENT_ALL, ui);"), events);
    }

    @Test
    void eachActionFollowsTheBuildStatusOfItsTarget() throws IOException {
        String events = out.read("gui_events/events_init.c");
        // Both bg_color actions share one LV_EVENT_PRESSED case; only the one aimed at
        // home_label_sim, whose guibuilder is "simulator", sits inside #if
        // LV_USE_GUIBUILDER_SIMULATOR.
        assertTrue(events.contains("case LV_EVENT_PRESSED:\n\t{\n#if LV_USE_GUIBUILDER_SIMULATOR\n"
                + "\t\tlv_obj_set_style_bg_color(guider_ui.home_label_sim, lv_color_make(0x00, 0xFF, 0x00), LV_PART_MAIN);\n#endif\n"
                + "\t\tlv_obj_set_style_bg_color(guider_ui.home_label_all, lv_color_make(0xFF, 0x00, 0x00), LV_PART_MAIN);\n\t}"), events);
    }

    @Test
    void actionCallbackIsNamedAfterTheStoredId() throws IOException {
        // The stored id "#a1b2c3d4e5" loses its leading # and sits between the widget name and the
        // action: home_label_all, a1b2c3d4e5, move_anim_ready_cb.
        assertTrue(out.read("gui_events/events_init.c").contains("home_label_all_a1b2c3d4e5_move_anim_ready_cb);"));
        assertTrue(out.read("gui_events/callback_handler.c").contains("void home_label_all_a1b2c3d4e5_move_anim_ready_cb(lv_anim_t * anim)"));
    }

    @Test
    void screenWithOnlyALoadFunctionRegistersItsHandler() throws IOException {
        String events = out.read("gui_events/events_init.c");
        // quiet has no widgets and no events, only is_load_func, yet it still gets
        // events_init_quiet, declared in the header and called from its setup file.
        assertTrue(events.contains("gui_scr_action_cb(GUI_SCREEN_QUIET, GUI_SCREEN_ACTION_LOAD);"), events);
        assertTrue(events.contains("void events_init_quiet(lv_ui *ui)\n{\n"
                + "\tlv_obj_add_event_cb(ui->quiet, quiet_screen_event_handler, LV_EVENT_ALL, ui);\n}"), events);
        assertTrue(out.read("gui_events/events_init.h").contains("void events_init_quiet(lv_ui *ui);"));
        assertTrue(out.read("gui_scr/setup_scr_quiet.c").contains("\tevents_init_quiet(ui);"));
    }
}
