/*
 * Generates once a label and a meter bound to the property value of the view model temp, and keeps
 * gui_temp_model.c. One test checks that the label's pos expression binding, which has no
 * model_value, is not written into temp's file beside its text binding. The other checks that a
 * scale whose only needles are images is still bound.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewModelTest {
    @TempDir
    static Path tempDir;
    static String model;

    @BeforeAll
    static void generate() throws IOException {
        // The meter's bind mirrors its scales array, with one entry per needle image holding the
        // binding to temp.value.
        Generated out = Generated.run(tempDir, Generated.project(Generated.screen("home", """
                {"name": "home_label", "type": "label", "pos": [0, 0], "size": [80, 20], "text": "Hi",
                 "bind": {"text": {"type": "int32_t", "mode": "oneWayModelToView", "model_value": "temp.value", "disable": "false"},
                          "pos": [{"type": "int32_t", "mode": "oneWayModelToView", "expr_value": "10 + 5", "disable": "false"}, {}]}},
                {"name": "home_meter", "type": "meter", "pos": [0, 40], "size": [100, 100],
                 "scales": [{"scale_num": "0", "tick_cnt": "11", "tick_width": "1", "tick_len": "6", "tick_color": "#404040", "min_value": "0", "max_value": "100", "major_tick_enable": false, "range_enable": false,
                             "needle_imgs": [{"needle_img_num": "0", "img_path": "needle.png", "use_fs": "true", "fs_type": "sd", "img_sd_path": "S:/needle.bin", "value": "30"}]}],
                 "bind": {"scales": [{"needle_imgs": [{"type": "int32_t", "mode": "oneWayModelToView", "model_value": "temp.value", "disable": "false"}]}]}}
                """), """
                "resource": {}, "projectResource": {},
                "model": [{"id": "m1", "name": "temp", "type": "view", "enable": true, "attr": [], "methods": [],
                  "properties": [{"id": "p1", "name": "value", "type": "int32_t", "default": "25", "attr": []}]}]
                """));
        model = out.read("gui_models/gui_temp_model.c");
    }

    @Test
    void expressionBindingIsNotTiedToTheModelBoundBeforeIt() {
        // The text binding to temp.value does reach the label.
        assertTrue(model.contains("guider_ui.home_label"), model);
        assertTrue(!model.contains("lv_obj_set_x(guider_ui.home_label"), model);
    }

    @Test
    void scaleWithOnlyImageNeedlesIsBound() {
        // Scale index 0 in the JSON appears as scale_1 in the generated name, while the needle
        // image keeps index 0.
        assertTrue(model.contains("guider_ui.home_meter_scale_1_ndimg_0"), model);
    }
}
