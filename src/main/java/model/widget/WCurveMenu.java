/*
 * Generates code for a curve menu widget and its buttons. parse collects the menu items and
 * several optional settings: zoom, radius, a two-value angle, step and cr. writeStruct appends one
 * lv_obj_t pointer per item after the base struct fields. writeCodes first lets the base writer
 * emit its code, then appends one add-button call per item followed by the optional setter calls.
 * Each setter is emitted only when its setting was supplied. Build-status markers wrap both
 * outputs unless the caller asks to ignore them.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Gen.GenResCommon;
import model.Items.view.MenuItem;
import model.UI;

import utils.StringUtils;

public class WCurveMenu extends Widget {
	/**
	 * configurations
	 */
	public List<MenuItem> menuItems = new ArrayList<MenuItem>();
	private String menuImageZoom;
	private String radius;
	/**
	 * This stays null unless menu_angle held exactly two entries.
	 */
	private int[] menuAngle;
	private String menuStep;
	private String menuCr;

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);

		JSONArray menuArray = obj.getJSONArray("menu");
		if (menuArray != null) {
			for (int i = 0; i < menuArray.size(); i++) {
				MenuItem m = new MenuItem();
				// Each item is given this widget's name, which is available because super.parse
				// has already run.
				m.parse(menuArray.getJSONObject(i), this.getName());
				this.menuItems.add(m);

			}
		}

		this.menuImageZoom = obj.getString("menu_image_zoom");
		this.radius = obj.getString("radius");
		menuArray = obj.getJSONArray("menu_angle");
		// Arrays of any other length leave menuAngle null, so no set_angle call is generated.
		if (menuArray != null && menuArray.size() == 2) {
			this.menuAngle = new int[2];
			for (int i = 0; i < menuArray.size(); i++) {
				this.menuAngle[i] = menuArray.getIntValue(i);
			}
		}
		this.menuStep = obj.getString("menu_step");
		this.menuCr = obj.getString("menu_cr");

	}

	@Override
	public void writeStruct(BufferedWriter bw, boolean ingoreBuildStatus) {
		if (!ingoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));
		// The base fields are written first without markers, then one pointer per menu item
		// follows inside the same marker pair.
		super.writeStruct(bw, true);

		StringBuilder sb = new StringBuilder();
		for (MenuItem menuItem : this.menuItems) {
			sb.append(String.format("	lv_obj_t *%s;%s", menuItem.getName(), UI.lNEND));
		}
		try {
			bw.write(sb.toString());
			if (!ingoreBuildStatus)
				bw.write(UI.getBuildStatusEnd(this.guibuilder));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean ignoreBuildStatus) {
		int re = 0;

		if (!ignoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));

		StringBuilder content = new StringBuilder();

		// The base code reaches the stream before content is written, so the button calls below
		// appear after it.
		super.writeCodes(parent, bw, true);

		// Write codes
		if (!this.menuItems.isEmpty()) {
			// The first item's useFileSystem value decides the image source for every item. Only
			// the exact string "true" selects file-system paths.
			if (this.menuItems.get(0).getUseFileSystem().equals("true")) {
				for (MenuItem m : this.menuItems) {
					// In file-system mode, an item with an empty image path gets NULL. Otherwise
					// it gets a gui_get_res_path call on the image id built from its SD path.
					String imagePath = StringUtils.isEmpty(m.getImgPath()) ? "NULL"
							: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(m.getImgSDPath()));
					content.append(Uit.formatCode(1, "%s = lv_curvemenu_add_btn(%s, %s);", m.getNameInCode(), this.getNameInCode(), imagePath));
				}
			} else {
				for (MenuItem m : this.menuItems) {
					content.append(Uit.formatCode(1, "%s = lv_curvemenu_add_btn(%s, %s);", m.getNameInCode(),
							this.getNameInCode(), m.getImgName()));
				}
			}
		}

		// Per-button zoom calls are skipped when the zoom is absent or exactly the string "256".
		if (this.menuImageZoom != null && !this.menuImageZoom.equals("256")) {
			for (MenuItem m : this.menuItems) {
				content.append(Uit.formatCode(1, "lv_curvemenu_btn_set_zoom(%s, %s);", m.getNameInCode(), this.menuImageZoom));
			}
		}

		// Radius, step and cr are inserted exactly as written, and only when they are non-empty.
		if (!StringUtils.isEmpty(radius)) {
			content.append(Uit.formatCode(1, "lv_curvemenu_set_radius(%s, %s);", this.getNameInCode(), radius));
		}

		// For example, menu_angle [0, 180] yields lv_curvemenu_set_angle(name, 0, 180);
		if (this.menuAngle != null) {
			content.append(
					Uit.formatCode(1, "lv_curvemenu_set_angle(%s, %s, %s);", this.getNameInCode(), this.menuAngle[0], this.menuAngle[1]));
		}

		if (!StringUtils.isEmpty(this.menuStep)) {
			content.append(Uit.formatCode(1, "lv_curvemenu_set_step(%s, %s);", this.getNameInCode(), this.menuStep));

		}

		if (!StringUtils.isEmpty(this.menuCr)) {
			content.append(Uit.formatCode(1, "lv_curvemenu_set_cr(%s, %s);", this.getNameInCode(), this.menuCr));
		}

		try {
			bw.write(content.toString());
			if (!ignoreBuildStatus)
				bw.write(UI.getBuildStatusEnd(this.guibuilder));

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is always 0.
		return re;
	}

}
