/*
 * Generates C code for a flex container whose children are named objects listed in the widget's
 * JSON. parse records the layout enums and one FlexInfo per child. writeStruct declares a pointer
 * per child. writeCodes creates the container, creates and sizes each child, then sets the
 * container's flex alignment and flow, passing that code to the base class through setInnerCode.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Items.FlexInfo;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WFlexview extends Widget {
	private String flexFlow;
	private String mainPlace;
	private String crossPlace;
	private String trackCrossPlace;
	private int flexCount;
	private List<FlexInfo> flexList = new ArrayList<>();

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		setNoCreate(true);
		flexFlow = StringUtils.getStringOrDefault(json.getString("flex_flow"), "LV_FLEX_FLOW_ROW");
		mainPlace = StringUtils.getStringOrDefault(json.getString("main_place"), "LV_FLEX_ALIGN_START");
		crossPlace = StringUtils.getStringOrDefault(json.getString("cross_place"), "LV_FLEX_ALIGN_START");
		trackCrossPlace = StringUtils.getStringOrDefault(json.getString("track_cross_place"), "LV_FLEX_ALIGN_START");

		// Collections.reverse reorders the parsed array in place, so the last JSON child becomes
		// the first FlexInfo and is created first. With no child array, the list stays empty and
		// only the container is generated.
		JSONArray childs = json.getJSONArray("child");
		if(childs != null) {
			Collections.reverse(childs);
			this.flexCount = childs.size();
			for(int i = 0; i < childs.size(); i++) {
				JSONObject ctrl = childs.getJSONObject(i);
				FlexInfo flex = new FlexInfo();
				flex.name = ctrl.getString("name");
				// For example, a container named in code screen_flex with child item1 gives
				// screen_flex_item1.
				flex.nameInCode = getNameInCode() + "_" + flex.name;
				flex.growEn = ctrl.getBooleanValue("grow_en");
				flex.grow = ctrl.getString("grow");
				flex.width = ctrl.getString("width");
				flex.widthPctEn = ctrl.getBooleanValue("width_pct_en");
				flex.widthPct = ctrl.getString("width_pct");
				flex.height = ctrl.getString("height");
				flex.heightPctEn = ctrl.getBooleanValue("height_pct_en");
				flex.heightPct = ctrl.getString("height_pct");
				flexList.add(flex);
			}
		} else {
			LogUtils.warn(getName() + "(warning): there are flex error, no/wrong flex info detected");
		}
	}

	@Override
	public void writeStruct(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
		}
		super.writeStruct(bufferedWriter, true);
		String code = "";
		for(FlexInfo flex : flexList) {
			// Declared from getName() while children are created through nameInCode, so the two
			// must agree for the C to compile.
			code += Uit.formatCode(1, "lv_obj_t *%s_%s;", getName(), flex.getName());
		}
		try {
			bufferedWriter.write(code);
		} catch (Exception e){
			e.printStackTrace();
		}
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
		}
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		String code = "";
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
		}
		code += UI.oneLineComment("Write codes " + getName());
		// The container is written at once, so every child below has a parent to be created in.
		code += Uit.formatCode(1, "%s = lv_obj_create(%s);", nameInCode, parent.nameInCode);
		try {
			bufferedWriter.write(code);
		} catch (IOException e){
			e.printStackTrace();
		}
		code = "";

		for(FlexInfo flex : flexList) {
			code += UI.oneLineComment("create flex " + flex.getName());
			code += Uit.formatCode(1, "%s = lv_obj_create(%s);", flex.getNameInCode(), nameInCode);
			// With grow on, only the cross-axis size is set: a row sets height, a column sets
			// width. Other flows, such as wrap variants, get only the grow factor.
			if(flex.isGrowEn()) {
				if(flexFlow.equals("LV_FLEX_FLOW_ROW")) {
					if(flex.getHeightPctEn()) {
						code += Uit.formatCode(1, "lv_obj_set_height(%s, LV_PCT(%s));", flex.getNameInCode(), flex.getHeightPct());
					} else {
						code += Uit.formatCode(1, "lv_obj_set_height(%s, %s);", flex.getNameInCode(), flex.getHeight());
					}
				} else if(flexFlow.equals("LV_FLEX_FLOW_COLUMN")) {
					if(flex.getWidthPctEn()) {
						code += Uit.formatCode(1, "lv_obj_set_width(%s, LV_PCT(%s));", flex.getNameInCode(), flex.getWidthPct());
					} else {
						code += Uit.formatCode(1, "lv_obj_set_width(%s, %s);", flex.getNameInCode(), flex.getWidth());
					}
				}
				code += Uit.formatCode(1, "lv_obj_set_flex_grow(%s, %s);", flex.getNameInCode(), flex.getGrow());
			} else {
				// A percentage flag wraps the value, so widthPct "50" becomes LV_PCT(50);
				// otherwise the raw text is used.
				String width = flex.getWidthPctEn()?"LV_PCT(" + flex.getWidthPct() + ")" : flex.getWidth();
				String height = flex.getHeightPctEn()?"LV_PCT(" + flex.getHeightPct() + ")" : flex.getHeight();
				code += Uit.formatCode(1, "lv_obj_set_size(%s, %s, %s);", flex.getNameInCode(), width, height);
			}
		}
		code += Uit.formatCode(0, "");
		code += Uit.formatCode(1, "lv_obj_set_flex_align(%s, %s, %s, %s);", nameInCode, mainPlace, crossPlace, trackCrossPlace);
		code += Uit.formatCode(1, "lv_obj_set_flex_flow(%s, %s);", nameInCode, flexFlow);

		// The base writeCodes emits this code, with its markers off because this method writes
		// them.
		setInnerCode(code);

		super.writeCodes(parent, bufferedWriter, true);

		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
		}
		return 0;
	}

	@Override
	public int writeInSetup(String obj) {
		int res = -1;
		switch (obj) {
			case "main":
			case "extra_flexs":
				res = 0;
				break;
			default:
				break;
		}
		return res;
	}

	@Override
	public ArrayList<String> getObjInCode(String obj) {
		ArrayList<String> arrayList = new ArrayList<>();
		switch (obj) {
			// A single style target covers every child, listed in flexList order.
			case "extra_flexs":
				for(FlexInfo flex : flexList) {
					arrayList.add(flex.getNameInCode());
				}
				break;
			default:
				arrayList = super.getObjInCode(obj);
				break;
		}
		return arrayList;
	}

	public String getFlexFlow() {
		return flexFlow;
	}

	public void setFlexFlow(String flexFlow) {
		this.flexFlow = flexFlow;
	}

	public String getMainPlace() {
		return mainPlace;
	}

	public void setMainPlace(String mainPlace) {
		this.mainPlace = mainPlace;
	}

	public String getCrossPlace() {
		return crossPlace;
	}

	public void setCrossPlace(String crossPlace) {
		this.crossPlace = crossPlace;
	}

	public String getTrackCrossPlace() {
		return trackCrossPlace;
	}

	public void setTrackCrossPlace(String trackCrossPlace) {
		this.trackCrossPlace = trackCrossPlace;
	}

	/**
	 * Set in parse from the child array; setFlexList does not update it.
	 */
	public int getFlexCount() {
		return flexCount;
	}

	public void setFlexCount(int flexCount) {
		this.flexCount = flexCount;
	}

	public List<FlexInfo> getFlexList() {
		return flexList;
	}

	public void setFlexList(List<FlexInfo> flexList) {
		this.flexList = flexList;
	}
}
