/*
 * Generates once a home screen whose widgets bind through bindMsg to properties of a message model
 * named Clock, plus an empty model Spare, and keeps gui_clock_msg.c and gui_msg.c in static
 * fields. The tests check several things: a switch bound view-to-model registers a value-changed
 * callback with its property id, and labels bound model-to-view are set in gui_clock_msg_init_ui.
 * They also check that an expression binding does not take the model of the binding before it,
 * that a model with no properties produces nothing, and that two clocks print hours by their
 * time_type.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MsgBindTest {
    @TempDir
    static Path tempDir;
    static String model;
    static String msg;

    @BeforeAll
    static void generate() throws IOException {
        // The first %s is the mode and the second the Clock property, so ("oneWayModelToView",
        // "City") gives model_value "Clock.City".
        String bind = "{\"type\": \"msg\", \"mode\": \"%s\", \"disable\": \"false\", \"model_value\": \"Clock.%s\"}";
        // home_label_sum binds text to Clock.City and pos to the expression "10 + 5", which has no
        // model_value, with an empty second pos entry.
        Generated out = Generated.run(tempDir, Generated.project(Generated.screen("home",
                "{\"name\": \"home_sw_wifi\", \"type\": \"switch\", \"pos\": [0, 0], \"size\": [40, 20],"
                        + " \"bindMsg\": {\"checked\": " + String.format(bind, "oneWayViewToModel", "Wifi_On") + "}},"
                        + "{\"name\": \"home_label_city\", \"type\": \"label\", \"pos\": [0, 0], \"size\": [80, 20], \"text\": \"\","
                        + " \"bindMsg\": {\"text\": " + String.format(bind, "oneWayModelToView", "City") + "}},"
                        + "{\"name\": \"home_label_sum\", \"type\": \"label\", \"pos\": [0, 0], \"size\": [80, 20], \"text\": \"\","
                        + " \"bindMsg\": {\"text\": " + String.format(bind, "oneWayModelToView", "City") + ", \"pos\": [{\"type\": \"msg\","
                        + " \"mode\": \"oneWayModelToView\", \"disable\": \"false\", \"expr_value\": \"10 + 5\"}, {}]}},"
                        + "{\"name\": \"home_clock_24\", \"type\": \"digital_clock\", \"pos\": [0, 0], \"size\": [80, 20], \"time_type\": \"HH:mm\","
                        + " \"inital_time\": \"12:00:00\", \"bindMsg\": {\"digit_clock_time\": " + String.format(bind, "oneWayModelToView", "Now") + "}},"
                        + "{\"name\": \"home_clock_12\", \"type\": \"digital_clock\", \"pos\": [0, 0], \"size\": [80, 20], \"time_type\": \"hh:mm\","
                        + " \"inital_time\": \"12:00:00\", \"bindMsg\": {\"digit_clock_time\": " + String.format(bind, "oneWayModelToView", "Now") + "}}"),
                """
                "resource": {},
                "msg": [{"id": "m1", "name": "Clock", "type": "model", "enable": true, "attr": [], "properties": [
                  {"id": "p1", "name": "Now", "type": "tm", "default": "2024/05/01 08:30:00", "attr": []},
                  {"id": "p2", "name": "City", "type": "char *", "default": "Paris", "attr": []},
                  {"id": "p3", "name": "Wifi_On", "type": "bool", "default": "true", "attr": []}]},
                  {"id": "m2", "name": "Spare", "type": "model", "enable": true, "attr": [], "properties": []}]
                """));
        model = out.read("gui_msg/gui_clock_msg.c");
        msg = out.read("gui_msg/gui_msg.c");
    }

    @Test
    void viewToModelBindingRegistersItsChangeCallback() {
        // The property Wifi_On becomes the id GUI_CLOCK_MSG_ID_WIFI_ON, passed as the callback's
        // user data.
        assertTrue(model.contains("lv_obj_add_event_cb(guider_ui.home_sw_wifi, gui_msg_change_switch_checked_cb,"
                + " LV_EVENT_VALUE_CHANGED, (void *)GUI_CLOCK_MSG_ID_WIFI_ON);"), model);
    }

    @Test
    void initUiSetsTheModelToViewWidgets() {
        // The widget updates are wrapped in a check of guider_ui.home_del.
        assertTrue(model.contains("void gui_clock_msg_init_ui()\n{\n\tif (!guider_ui.home_del) {\n"), model);
        // A char * property is read with VALUE_STRING into guider_msg_data, and its value_string
        // is what the label shows.
        assertTrue(model.contains("\t\tgui_msg_action_change(GUI_CLOCK_MSG_ID_CITY, GUI_MSG_ACCESS_GET, &guider_msg_data, VALUE_STRING);\n"
                + "\t\tlv_label_set_text(guider_ui.home_label_city, guider_msg_data.value_string);\n"), model);
    }

    @Test
    void expressionBindingIsNotTiedToTheModelBoundBeforeIt() {
        assertTrue(model.contains("lv_label_set_text(guider_ui.home_label_sum, guider_msg_data.value_string);"), model);
        // No lv_obj_set_x for home_label_sum means the pos expression was not written into Clock's
        // file as if it were bound to Clock.City.
        assertTrue(!model.contains("lv_obj_set_x(guider_ui.home_label_sum"), model);
    }

    @Test
    void modelWithoutPropertiesIsNotCalled() {
        assertTrue(msg.contains("gui_clock_msg_init(ui);"), msg);
        // Spare has an empty properties list, so neither its lower-case nor its upper-case name
        // may appear in gui_msg.c.
        assertTrue(!msg.contains("gui_spare_msg") && !msg.contains("GUI_SPARE_MSG"), msg);
    }

    @Test
    void clockHoursFollowTheClockFormat() {
        assertTrue(model.contains("\"%02d:%02d\", time.tm_hour, time.tm_min);"), model);
        // (h + 11) % 12 + 1 turns 24-hour into 12-hour time: 0 gives 12, 12 gives 12, 13 gives 1.
        assertTrue(model.contains("\"%02d:%02d\", (time.tm_hour + 11) % 12 + 1, time.tm_min);"), model);
        // time_type "HH:mm" keeps tm_hour as it is, while "hh:mm" on home_clock_12 uses the
        // 12-hour form.
        assertTrue(model.contains("lv_label_set_text_fmt(guider_ui.home_clock_24, \"%02d:%02d\", home_clock_24_time.tm_hour, home_clock_24_time.tm_min);"), model);
        assertTrue(model.contains("lv_label_set_text_fmt(guider_ui.home_clock_12, \"%02d:%02d\", (home_clock_12_time.tm_hour + 11) % 12 + 1, home_clock_12_time.tm_min);"), model);
    }
}
