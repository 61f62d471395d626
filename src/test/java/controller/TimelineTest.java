/*
 * Generates once a home screen with an arc, an image and a meter, plus two timelines, and checks
 * both generated timeline files. In gauge, the meter track comes after the arc track, and its
 * animation must still get the lv_ui as user data to reach its needle. In spin, the first track
 * has no keyframes yet the file is still written, and the image's x key sets the pivot only after
 * the current one is read.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimelineTest {
    @TempDir
    static Path tempDir;
    static Generated out;

    @BeforeAll
    static void generate() throws IOException {
        out = Generated.run(tempDir, Generated.project(Generated.screen("home", """
                {"type": "arc", "name": "home_arc", "pos": [0, 0], "size": [120, 120]},
                {"type": "img", "name": "home_img", "pos": [0, 0], "size": [64, 64]},
                {"type": "meter", "name": "home_meter", "pos": [0, 0], "size": [140, 140], "scales": [{"scale_num": "0", "tick_cnt": "41",
                 "tick_width": "2", "tick_len": "10", "tick_color": "0x888888", "major_tick_enable": false, "range_enable": false,
                 "needle_lines": [{"needle_line_num": "0", "needle_width": "4", "needle_color": "0x2195F6", "needle_r_mod": "-10", "value": "20"}]}]}
                """), """
                "resource": {}, "projectResource": {}, "timeline": [
                  {"title": "gauge", "dst": "home", "duration": "3000", "animate_data": [
                    {"type": "widget", "dst": "home_arc", "enable": true, "keyframes": [{"val": "0", "type": "key", "data": {"angle_end": "90"}}]},
                    {"type": "widget", "dst": "home_meter", "enable": true, "keyframes": [
                      {"val": "0", "type": "key", "data": {"scales": [{"needle_lines": [{"value": "0"}]}]}}]}]},
                  {"title": "spin", "dst": "home", "duration": "1000", "animate_data": [
                    {"type": "widget", "dst": "home_arc", "enable": true, "keyframes": []},
                    {"type": "widget", "dst": "home_img", "enable": true, "keyframes": [{"val": "0", "type": "key", "data": {"x": "10"}}]}]}]
                """));
    }

    @Test
    void meterTrackAfterAnotherTrackGetsTheUi() throws IOException {
        String gauge = out.read("gui_timelines/gui_gauge_timeline.c");
        assertTrue(gauge.contains("lv_anim_set_user_data(&home_meter_1_init, ui);"), gauge);
        // The exec callback casts user_data back to lv_ui * and sets that needle to the keyframe
        // value 0.
        assertTrue(gauge.contains("lv_ui * ui = (lv_ui *)a->user_data;\n\tlv_meter_set_indicator_value(var, ui->home_meter_scale_0_ndline_0, 0);"), gauge);
    }

    @Test
    void emptyFirstTrackKeepsTheFileAndPivotIsReadBeforeHalfIsSet() throws IOException {
        String spin = out.read("gui_timelines/gui_spin_timeline.c");
        // The current pivot is read first and its y passed back unchanged, so only x becomes 10.
        assertTrue(spin.contains("lv_point_t home_img_pivot;\n\tlv_img_get_pivot(var, &home_img_pivot);\n"
                + "\tlv_img_set_pivot(var, 10, home_img_pivot.y);"), spin);
    }
}
