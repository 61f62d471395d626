/*
 * Generates LVGL slider setup code from JSON. parse reads the starting and left values, the
 * animation flag, the range, show_slider_value and the mode. writeCodes appends set_range,
 * set_mode, set_value, set_left_value and an optional label-callback registration after the base
 * widget code. writeDefine and writeCommonApi emit the slider_label_cb prototype and body for the
 * first slider that has showSliderValue set. They use static flags shared by all sliders, so later
 * sliders reuse the same callback.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.StringUtils;

public class WSlider extends Widget {
	/**
	 * Stays {0, 0} when range is absent, and writeCodes still emits set_range with those two
	 * values.
	 */
	private int[] range = new int[2];
	private String sliderValue;
	private String leftValue;
	private boolean animation;
	private boolean showSliderValue;
	/**
	 * parse replaces this with LV_SLIDER_MODE_NORMAL whenever slider_mode is absent.
	 */
	private String sliderMode = "LV_SLIDER_MODE_NORMAL";
	/**
	 * Set to true after the first emission and shared by every WSlider; nothing here resets them,
	 * so each is emitted at most once per run.
	 */
	private static boolean commonApi = false;
	private static boolean commonHeader = false;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);

		JSONArray sliderValues = jsonObject.getJSONArray("slider_value");
		if (sliderValues != null) {
			// Only the first element of slider_value is read.
			String sliderValue = sliderValues.getJSONObject(0).getString("starting_value");
			String leftValue = sliderValues.getJSONObject(0).getString("left_value");
			this.sliderValue = sliderValue;
			this.leftValue = leftValue;
			animation = sliderValues.getJSONObject(0).getBooleanValue("open_animation");
		}
		JSONArray rangeJSON = jsonObject.getJSONArray("range");
		if (rangeJSON != null) {
			// range[0] and range[1] are passed in that order as minimum and maximum. For example,
			// [0,100] becomes lv_slider_set_range(ui->slider_1, 0, 100).
			range[0] = rangeJSON.getIntValue(0);
			range[1] = rangeJSON.getIntValue(1);
		}
		// Assigned only when the key is present, so an earlier value is kept otherwise.
		if (jsonObject.getBoolean("show_slider_value") != null) {
			setShowSliderValue(jsonObject.getBoolean("show_slider_value"));
		}
		sliderMode = StringUtils.getStringOrDefault(jsonObject.getString("slider_mode"), "LV_SLIDER_MODE_NORMAL");
	}

	@Override
	public int writeCodes(Widget root, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		int n = 0;
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
		}
		super.writeCodes(root, bufferedWriter, true);
		String codes = "";
		// This test is false only after setRange(null).
		if (range != null) {
			codes += Uit.formatCode(1, "lv_slider_set_range(ui->%s, %s, %s);", getName(), range[0], range[1]);
		}
		if (!StringUtils.isEmpty(sliderMode)) {
			codes += Uit.formatCode(1, "lv_slider_set_mode(ui->%s, %s);", getName(), sliderMode);
		}
		if (!StringUtils.isEmpty(sliderValue)) {
			// The values are inserted verbatim as C expressions, so the generated code sets them
			// without animation whatever the animation flag says.
			codes += Uit.formatCode(1, "lv_slider_set_value(ui->%s, %s, LV_ANIM_OFF);", getName(), sliderValue);
		}
		if (!StringUtils.isEmpty(leftValue)) {
			codes += Uit.formatCode(1, "lv_slider_set_left_value(ui->%s, %s, LV_ANIM_OFF);", getName(), leftValue);
		}
		if (showSliderValue == true) {
			// slider_label_cb receives every event; its body is emitted by writeCommonApi.
			codes += Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, slider_label_cb, LV_EVENT_ALL, NULL);", getName());
		}
		try {
			// An IOException is printed and swallowed, and the end marker is still written
			// afterwards.
			bufferedWriter.write(codes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
		}
		return n;
	}

	@Override
	public String writeDefine(boolean isIngoreBuildStatus) {
		String codes = "";
		// The prototype is added only for the first slider with showSliderValue; later ones skip
		// it because commonHeader is already true.
		if (showSliderValue == true && commonHeader == false) {
			codes += Uit.formatCode(0, "void slider_label_cb(lv_event_t *e);");
			commonHeader = true;
		}
		codes += super.writeDefine(isIngoreBuildStatus);
		if (!codes.isEmpty() && !isIngoreBuildStatus) {
			codes = UI.getBuildStatusStart(guibuilder) + codes + UI.getBuildStatusEnd(guibuilder);
		}
		return codes;
	}

	@Override
	public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		// The generated callback draws a half-opaque black rounded box holding the value text
		// above the knob, on each DRAW_POST_END while the slider is pressed.
		if (showSliderValue == true && commonApi == false) {
			try {
				String codes = "";
				codes += Uit.formatCode(0, "//Slider Show Label");
				codes += Uit.formatCode(0, "void slider_label_cb(lv_event_t * e){");
				codes += Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);");
				codes += Uit.formatCode(1, "lv_obj_t * slider = lv_event_get_target(e);");
				codes += UI.lNEND;
				codes += Uit.formatCode(1, "if(code == LV_EVENT_DRAW_POST_END && lv_obj_has_state(slider, LV_STATE_PRESSED)) {");
				codes += Uit.formatCode(2, "static char buf[24];");
				// %% is doubled so that formatting leaves a literal %d in the C source.
				codes += Uit.formatCode(2, "lv_snprintf(buf, sizeof(buf), LV_SYMBOL_DUMMY\"%%d\", lv_slider_get_value(slider));");
				codes += Uit.formatCode(2, "lv_draw_rect_dsc_t draw_rect_dsc;");
				codes += Uit.formatCode(2, "lv_draw_rect_dsc_init(&draw_rect_dsc);");
				codes += Uit.formatCode(2, "draw_rect_dsc.bg_color = lv_color_black();");
				codes += Uit.formatCode(2, "draw_rect_dsc.bg_opa = LV_OPA_50;");
				codes += Uit.formatCode(2, "draw_rect_dsc.radius = 3;");
				codes += Uit.formatCode(2, "draw_rect_dsc.bg_img_src = buf;");
				codes += Uit.formatCode(2, "draw_rect_dsc.bg_img_recolor = lv_color_white();");
				codes += UI.lNEND;
				codes += Uit.formatCode(2, "int min = lv_slider_get_min_value(slider);");
				codes += Uit.formatCode(2, "int max = lv_slider_get_max_value(slider);");
				codes += Uit.formatCode(2, "int value = lv_slider_get_value(slider);");
				codes += Uit.formatCode(2, "lv_point_t p;");
				codes += Uit.formatCode(2, "if(lv_obj_get_width(slider) > lv_obj_get_height(slider)){");
				// A slider wider than tall is horizontal. Example: min 0, max 100, value 25, width
				// 200, height 20 gives p.x = 0.25*200 - 10 = 40 and p.y = 5, so the box spans
				// y1-25 to y1-5.
				codes += Uit.formatCode(3, "p.x = (value - min) * 1.0 / (max - min) * lv_obj_get_width(slider) - lv_obj_get_height(slider) / 2;");
				codes += Uit.formatCode(3, "p.y = 5;");
				codes += Uit.formatCode(2, "}else{");
				codes += Uit.formatCode(3, "p.x = 0;");
				// For a vertical slider the offset grows from the top as the value falls. Example:
				// value 25 of 0..100 with height 200 gives p.y = 150.
				codes += Uit.formatCode(3, "p.y = (max - value) * 1.0 / (max - min) * lv_obj_get_height(slider);");
				codes += Uit.formatCode(2, "}");
				codes += Uit.formatCode(2, "lv_area_t a;");
				codes += Uit.formatCode(2, "a.x1 = slider->coords.x1 + p.x;");
				// The box width grows by 10 pixels for each byte of buf beyond the first three.
				codes += Uit.formatCode(2, "a.x2 = slider->coords.x1 + p.x + (strlen(buf)-3) * 10;");
				codes += Uit.formatCode(2, "a.y1 = slider->coords.y1 + p.y - 30;");
				codes += Uit.formatCode(2, "a.y2 = slider->coords.y1 + p.y - 10;");
				codes += Uit.formatCode(2, "lv_draw_ctx_t * draw_ctx = lv_event_get_draw_ctx(e);");
				codes += Uit.formatCode(2, "lv_draw_rect(draw_ctx, &draw_rect_dsc, &a);");
				codes += UI.lNEND;
				codes += Uit.formatCode(2, "//show Left Value");
				// In range mode, a second box for the left value is drawn, reusing buf, p, a and
				// the rectangle descriptor.
				codes += Uit.formatCode(2, "if(lv_slider_get_mode(slider) == LV_SLIDER_MODE_RANGE){");
				codes += Uit.formatCode(3, "lv_snprintf(buf, sizeof(buf), LV_SYMBOL_DUMMY\"%%d\", lv_slider_get_left_value(slider));");
				codes += Uit.formatCode(3, "value = lv_slider_get_left_value(slider);");
				codes += Uit.formatCode(3, "if(lv_obj_get_width(slider) > lv_obj_get_height(slider)){");
				codes += Uit.formatCode(4, "p.x = (value - min) * 1.0 / (max - min) * lv_obj_get_width(slider) - lv_obj_get_height(slider) / 2;");
				codes += Uit.formatCode(4, "p.y = 5;");
				codes += Uit.formatCode(3, "}else{");
				codes += Uit.formatCode(4, "p.x = 0;");
				codes += Uit.formatCode(4, "p.y = (max - value) * 1.0 / (max - min) * lv_obj_get_height(slider);");
				codes += Uit.formatCode(3, "}");
				codes += Uit.formatCode(3, "a.x1 = slider->coords.x1 + p.x;");
				codes += Uit.formatCode(3, "a.x2 = slider->coords.x1 + p.x + (strlen(buf)-3) * 10;");
				codes += Uit.formatCode(3, "a.y1 = slider->coords.y1 + p.y - 30;");
				codes += Uit.formatCode(3, "a.y2 = slider->coords.y1 + p.y - 10;");
				codes += Uit.formatCode(3, "draw_ctx = lv_event_get_draw_ctx(e);");
				codes += Uit.formatCode(3, "lv_draw_rect(draw_ctx, &draw_rect_dsc, &a);");
				codes += Uit.formatCode(2, "}");
				codes += Uit.formatCode(1, "}");
				codes += Uit.formatCode(0, "}");
				if (!codes.isEmpty() && !isIngoreBuildStatus) {
					codes = UI.getBuildStatusStart(guibuilder) + codes + UI.getBuildStatusEnd(guibuilder);
				}
				bufferedWriter.write(codes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag is set even if the write threw, so the body is not attempted again.
			commonApi = true;
		}
		// The base common API is always written, whether or not the slider callback was emitted.
		super.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
	}

	public boolean isShowSliderValue() {
		return showSliderValue;
	}

	public void setShowSliderValue(boolean showSliderValue) {
		this.showSliderValue = showSliderValue;
	}

	public boolean isAnimation() {
		return animation;
	}

	public void setAnimation(boolean animation) {
		this.animation = animation;
	}

	public String getSliderValue() {
		return sliderValue;
	}

	public void setSliderValue(String sliderValue) {
		this.sliderValue = sliderValue;
	}

	/**
	 * The array is stored as given; null turns off set_range emission.
	 */
	public void setRange(int[] range) {
		this.range = range;
	}

	public int[] getRange() {
		return range;
	}

}
