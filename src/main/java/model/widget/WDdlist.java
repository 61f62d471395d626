/*
 * Generates code for a dropdown list. parse reads the arrow flag, the selected index (default "0")
 * and the opening direction (default LV_DIR_RIGHT), and turns the direction into an arrow symbol.
 * writeCodes builds the options, direction, symbol and selection calls as inner code, then passes
 * the caller's build-status flag straight to the base writer. writeInSetup and getObjInCode add an
 * extra_list part that addresses the dropdown's pop-up list.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.StringUtils;

public class WDdlist extends Widget {
	/**
	 * Any direction missing from this map falls back to LV_SYMBOL_DOWN in parse.
	 */
	static public Map<String, String> dirMapSymbol = new HashMap<String, String>() {
		{
			put("LV_DIR_TOP", "LV_SYMBOL_UP");
			put("LV_DIR_BOTTOM", "LV_SYMBOL_DOWN");
			put("LV_DIR_LEFT", "LV_SYMBOL_LEFT");
			put("LV_DIR_RIGHT", "LV_SYMBOL_RIGHT");
		}
	};
	/**
	 * Configurations
	 */
	private boolean drawArrow;
	private String selectedIndex;
	private String direction, symbol;

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
		this.drawArrow = obj.getBooleanValue("draw_arrow");
		selectedIndex = StringUtils.getStringOrDefault(obj.getString("selected_index"), "0");
		this.direction = StringUtils.getStringOrDefault(obj.getString("direction"), "LV_DIR_RIGHT");
		this.symbol = dirMapSymbol.getOrDefault(this.direction, "LV_SYMBOL_DOWN");
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean ignoreBuildStatus) {
		int re = 0;

		String content = "";
		if (this.text != null)
			content += Uit.formatCode(1, "lv_dropdown_set_options(%s, \"%s\");", this.nameInCode, this.text);
		if (!StringUtils.isEmpty(this.direction)) {
			content += Uit.formatCode(1, "lv_dropdown_set_dir(%s, %s);", this.nameInCode, this.direction);
			content += Uit.formatCode(1, "lv_dropdown_set_symbol(%s, %s);", this.nameInCode, this.symbol);
		}

		// This second set_symbol call comes after the one above, so NULL wins and no arrow is
		// drawn.
		if (!drawArrow) {
			content += Uit.formatCode(1, "lv_dropdown_set_symbol(%s, NULL);", this.nameInCode);
		}

		if (!StringUtils.isEmpty(selectedIndex))
			content += Uit.formatCode(1, "lv_dropdown_set_selected(%s, %s);", this.nameInCode, selectedIndex);

		this.setInnerCode(content);

		super.writeCodes(parent, bw, ignoreBuildStatus);

		// The result is always 0, and the base writer's return value is ignored.
		return re;
	}

	@Override
	public int writeInSetup(String part) {
		// Returns 0 for the main and extra_list parts and -1 for every other part.
		int re = -1;
		switch (part) {
		case "main":
		case "extra_list":
			return 0;
        default:
            break;
		}
		return re;
	}

	@Override
	public ArrayList<String> getObjInCode(String part) {
		ArrayList<String> ret = new ArrayList<String>();
		switch (part) {
		case "extra_list":
			// Styles for extra_list are applied to the list object that LVGL returns for this
			// dropdown. Every other part is resolved by the base class.
			ret.add(String.format("lv_dropdown_get_list(%s)", this.nameInCode));
			break;
		default:
			return super.getObjInCode(part);
		}

		return ret;
	}

	public boolean isDrawArrow() {
		return drawArrow;
	}
}
