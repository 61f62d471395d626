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
        out = Generated.run(tempDir, Generated.project(Generated.screen("home", """
                {"name": "home_btn_go", "type": "btn", "pos": [0, 0], "size": [100, 40], "text": "Charge 50%", "text_use_i18n": true}
                """) + ", " + """
                {"name": "quiet", "type": "scr", "display_kb": false, "size": [480, 272], "is_load_func": true, "widgets": []}
                """, """
                "resource": {},
                "event": [{"src": "home_btn_go", "trigger": "clicked", "dst": "", "action": "timeline", "target_title": "intro", "state": "start"}],
                "monkey": [{"id": "m1", "name": "Ptr_Monkey", "type": "pointer", "period_min": "10", "period_max": "100",
                            "input_min": "0", "input_max": "0", "points_array": [], "enable": true, "desc": "taps 100%"}]
                """));
    }

    @Test
    void textHoldingPercentIsWrittenAsIs() throws IOException {
        String i18n = out.read("gui_events/i18n_handler.c");
        assertTrue(i18n.contains("lv_label_set_text(guider_ui.home_btn_go_label, _(\"Charge 50%\"));"), i18n);
        assertTrue(out.read("gui_monkey/gui_monkey.c").contains("\t//taps 100%\n"));
    }

    @Test
    void timelineActionNeedsNoTargetWidget() throws IOException {
        String events = out.read("gui_events/events_init.c");
        assertTrue(events.contains("case LV_EVENT_CLICKED:\n\t{\n\t\tgui_intro_timeline_start();"), events);
        assertTrue(events.contains("lv_obj_add_event_cb(ui->home_btn_go, home_btn_go_event_handler, LV_EVENT_ALL, ui);"), events);
    }

    @Test
    void screenWithOnlyALoadFunctionRegistersItsHandler() throws IOException {
        String events = out.read("gui_events/events_init.c");
        assertTrue(events.contains("gui_scr_action_cb(GUI_SCREEN_QUIET, GUI_SCREEN_ACTION_LOAD);"), events);
        assertTrue(events.contains("void events_init_quiet(lv_ui *ui)\n{\n"
                + "\tlv_obj_add_event_cb(ui->quiet, quiet_screen_event_handler, LV_EVENT_ALL, ui);\n}"), events);
        assertTrue(out.read("gui_events/events_init.h").contains("void events_init_quiet(lv_ui *ui);"));
        assertTrue(out.read("gui_scr/setup_scr_quiet.c").contains("\tevents_init_quiet(ui);"));
    }
}
