/*
 * Emits C code that creates a colour wheel and sets its initial RGB value. parse fills the colour
 * from color_value, defaulting to #FF0000. writeCodes writes the create and set lines itself, then
 * calls the base writer with the ignore flag forced to true. Its own build-status markers surround
 * the whole output.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.StringUtils;

/**
 * 颜色选择器
 * 
 */
public class WCpicker extends Widget {

	private String cpickerType;
	private String colorValue;

	@Override
	public void parse(JSONObject obj) {
		// Set before super.parse so the flag is already in place while the base parse runs.
		this.setNoCreate(true);
		super.parse(obj);
		if (obj.getString("colorpicker_type") != null) {
			this.setCpickerType(obj.getString("colorpicker_type"));
		}
		colorValue = StringUtils.getStringOrDefault(obj.getString("color_value"), "#FF0000");
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean ingoreBuildStatus) {
		int re = 0;
		if (!ingoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));
		String pName = "";

		String content = "";

		if (parent == null) {
			// A top-level widget is created with NULL as its parent.
			pName = "NULL";
		} else {
			pName = parent.nameInCode;
		}
		// Write code

		content += UI.oneLineComment("Write codes " + this.getName());
		// create object
		content += String.format("\t%s = lv_colorwheel_create(%s, true);%s", nameInCode, pName, UI.lNEND);
		content += String.format("\tlv_colorwheel_set_rgb(%s, %s);%s", nameInCode, Widget.getLvglColor(colorValue), UI.lNEND);

		try {
			bw.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Passing true keeps the base writer from adding a second pair of markers inside the pair
		// written here.
		super.writeCodes(parent, bw, true);

		if (!ingoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusEnd(this.guibuilder));

		// The result is always 0, and the base writer's return value is discarded.
		return re;
	}

	public String getCpickerType() {
		return cpickerType;
	}

	public void setCpickerType(String cpickerType) {
		this.cpickerType = cpickerType;
	}

}
