/*
 * Reads an arc widget's mode, range, change rate, angles, rotation and line cap from JSON and
 * writes the matching C setter calls. Each property that is missing or malformed stays null and
 * its call is skipped, so the generated code only overrides what the JSON supplied. Calls are
 * emitted in a fixed order: mode, range, change rate, background angles, angles, rotation, line
 * cap.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.LogUtils;

public class WArc extends Widget {

	public static final int ANGLENUMS = 2;
	public static final int RANGENUMS = 2;
	/**
	 * Each int pair stays null unless parse finds a JSON array of exactly two values.
	 */
	private int angle[];
	private int bg_angle[];
	/**
	 * Kept as text and pasted into the C call unchanged.
	 */
	private String rotate;

	private String mode;
	private int [] range;
	private String rate;

	private String lineCap;

	// Parse JSON
	@Override
	public void parse(JSONObject jsonObj) {
		super.parse(jsonObj);
		// get property
		this.rotate = jsonObj.getString("rotate");
		this.mode = jsonObj.getString("mode");
		this.rate = jsonObj.getString("angle_change_rate");
		this.lineCap = jsonObj.getString("line_cap");

		JSONArray arrAngle = jsonObj.getJSONArray("angle");
		// For example, [30, 270] gives angle {30, 270], while [30] or a missing key leaves angle
		// null and only logs a warning.
		if ((arrAngle != null) && (arrAngle.size() == 2)) {
			this.angle = new int[2];
			for (int i = 0; i < arrAngle.size(); i++) {
				this.angle[i] = arrAngle.getIntValue(i);
			}
		} else {
			LogUtils.warn(getName() + "(warning): there are angle error, no/wrong angles detected");
		}

		arrAngle = jsonObj.getJSONArray("bg_angle");
		if ((arrAngle != null) && (arrAngle.size() == 2)) {
			this.bg_angle = new int[2];
			for (int i = 0; i < arrAngle.size(); i++) {
				this.bg_angle[i] = arrAngle.getIntValue(i);
			}
		} else {
			LogUtils.warn(getName() + "(warning): there are bg_angle error, no/wrong bg_angles detected");
		}

		arrAngle = jsonObj.getJSONArray("range");
		if ((arrAngle != null) && (arrAngle.size() == 2)) {
			this.range = new int[2];
			for (int i = 0; i < arrAngle.size(); i++) {
				this.range[i] = arrAngle.getIntValue(i);
			}
		}else {
			LogUtils.warn(getName() + "(warning): there are range error, no/wrong range detected");
		}
	}


	@Override
	public int writeCodes(Widget parent, BufferedWriter bufWri, boolean isIngoreBuildStatus) {
		int ret = 0;
		if(!isIngoreBuildStatus) UI.writeToBuffer(bufWri, UI.getBuildStatusStart(guibuilder));
		
		
		super.writeCodes(parent, bufWri, true);
		
		String str = "";

		// The mode text becomes the enum suffix, so "NORMAL" produces LV_ARC_MODE_NORMAL.
		if ((mode != null) ) {
			str += String.format("\tlv_arc_set_mode(%s, LV_ARC_MODE_%s);%s", nameInCode, mode, UI.lNEND);
		}

		if (range != null) {
			 str += String.format("\tlv_arc_set_range(%s, %s, %s);%s", nameInCode, range[0], range[1], UI.lNEND);
		}

		if ((rate != null) ) {
			str += String.format("\tlv_arc_set_change_rate(%s, %s);%s", nameInCode, rate, UI.lNEND);
		}
		if (bg_angle != null) {
			 str += String.format("\tlv_arc_set_bg_angles(%s, %s, %s);%s", nameInCode, bg_angle[0], bg_angle[1], UI.lNEND);
		}

		if (angle != null) {
			str += String.format("\tlv_arc_set_angles(%s, %s, %s);%s", nameInCode, angle[0], angle[1], UI.lNEND);
		}

		if ((rotate != null) ) {
			// For example, "-90" produces "360-90", which the C compiler evaluates as 270.
			// Non-negative text is passed through as-is.
			if (rotate.startsWith("-")) {
				// negative rotation is written as 360 minus the value
				str += String.format("\tlv_arc_set_rotation(%s, 360%s);%s", nameInCode, rotate, UI.lNEND);
			} else {
				str += String.format("\tlv_arc_set_rotation(%s, %s);%s", nameInCode, rotate, UI.lNEND);
			}
		}

		// Only "butt" emits anything: it sets arc rounding to 0 on the indicator and on the main
		// part. Any other value, or null, leaves the styles alone.
		if ("butt".equals(lineCap)) {
			str += String.format("\tlv_obj_set_style_arc_rounded(%s, 0,  LV_PART_INDICATOR|LV_STATE_DEFAULT);%s", nameInCode, UI.lNEND);
			str += String.format("\tlv_obj_set_style_arc_rounded(%s, 0, LV_STATE_DEFAULT);%s", nameInCode, UI.lNEND);
		}

		// A write failure is printed and swallowed, and the closing status marker is still
		// written.
		try {
			bufWri.write(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!isIngoreBuildStatus) UI.writeToBuffer(bufWri, UI.getBuildStatusEnd(guibuilder));
		return ret;
	}


	public int[] getAngle() {
		return angle;
	}


	/**
	 * Writes into the existing array, so it requires parse to have created angle from a valid
	 * pair.
	 */
	public void setAngle(int angle_start, int angle_end) {
		this.angle[0] = angle_start;
		this.angle[1] = angle_end;
	}

	public int[] getBg_angle() {
		return bg_angle;
	}


	/**
	 * Stores the reference; writeCodes reads indexes 0 and 1, so a non-null array needs at least
	 * two elements.
	 */
	public void setBg_angle(int[] bg_angle) {
		this.bg_angle = bg_angle;
	}


	public String getRotate() {
		return rotate;
	}


	/**
	 * A leading '-' switches writeCodes to the 360-minus form.
	 */
	public void setRotate(String rotate) {
		this.rotate = rotate;
	}

	public String getLineCap() {
		return lineCap;
	}

	public void setLineCap(String lineCap) {
		this.lineCap = lineCap;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int[] getRange() {
		return range;
	}

	/**
	 * Same rule as the background angles: a non-null array needs at least two elements.
	 */
	public void setRange(int[] range) {
		this.range = range;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
