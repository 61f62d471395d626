/*
 * Generates LVGL C code for a calendar: the shared date variables, a draw-part callback that
 * styles each kind of day cell, a value-change handler, the creation-time settings and an optional
 * header. parse reads the dates, header settings and day names, and derives the callback and
 * header names from the widget name. writeDefine and writeDefineFunc produce the file-scope
 * declarations and functions. writeCodes then puts its settings into the inner code before the
 * superclass writes the creation code. writeInSetup and getObjInCode report the header as a
 * separate styleable part only under the same condition that makes writeCodes create it.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

import model.Style.StyleList;
import model.UI;

public class WCalendar extends Widget {

	/**
	 * This flag belongs to each calendar. Its first writeDefine call declares the file-scope
	 * "today" and "highlihted_days" variables; repeated static tentative definitions are valid C.
	 */
	private boolean defineSharedVariable = false;

	/**
	 * Holds year, month and day in that order. The constructor allocates these arrays, so the null
	 * checks later pass unless a setter stores null.
	 */
	private int[] todayDate;
	private int[] markDate;
	private String headerType;
	private String headerName;
	private String arrowBtnSize;
	private String cbFuncName;
	private boolean hasHeader;
	/**
	 * Holds at most seven names; set to null when the JSON has no "dayNames", which skips the
	 * day-name code.
	 */
	private String[] weekDayNames;

	public WCalendar() {
		super();
		this.todayDate = new int[3];
		this.markDate = new int[3];
		this.weekDayNames = new String[7];
	}

	@Override
	public void parse(JSONObject param) {
		super.parse(param);
		// The callback name is the widget name with a suffix, so each calendar gets its own draw
		// callback in the generated C.
		this.cbFuncName = getName() + "draw_part_begin_event_cb";
		noStyleFont = false;
		hasHeader = param.getBooleanValue("has_header");
		headerType = param.getString("header");
		arrowBtnSize = param.getString("arrow_btn_size");
		headerName = getName() + "_header";
		JSONArray arr = param.getJSONArray("today_date");
		if(arr != null) {
			todayDate[0] = arr.getIntValue(0);
			todayDate[1] = arr.getIntValue(1);
			todayDate[2] = arr.getIntValue(2);
		}
		if((arr = param.getJSONArray("mark_date")) != null) {
			markDate[0] = arr.getIntValue(0);
			markDate[1] = arr.getIntValue(1);
			markDate[2] = arr.getIntValue(2);
		}
		if((arr = param.getJSONArray("dayNames")) != null) {
			// Entries after the seventh are ignored.
			for(int i = 0; i < arr.size(); i++) {
				if(i < weekDayNames.length) {
					weekDayNames[i] = arr.getString(i);
				}				
			}
		}else {
			weekDayNames = null;
		}
	}


	@Override
	public String writeDefineFunc(BufferedWriter bw, boolean genStatus) {
		String code = "";
		code += String.format("static void %s(lv_event_t * e)%s", cbFuncName, UI.lNEND);
		code += ("{" + UI.lNEND);
		code += ("	lv_obj_t * obj = lv_event_get_target(e);" + UI.lNEND);
		code += ("	lv_obj_draw_part_dsc_t * dsc = lv_event_get_param(e);" + UI.lNEND);
		String extraControlDayNames = "";
		String extraControlOtherMonth = "";
		String extraControlDaysOfCurrentMonth = "";
		String extraControlToday = "";
		String extraControlHighlight = "";
		String temp;
		// When several style lists supply code for the same part, the last non-empty one wins.
		for (StyleList sty : this.StyleListL) {
			temp = sty.getCodes(bw, "extra_ctrl_day_names", "			");
			if (!temp.isEmpty())
				extraControlDayNames = temp;
			temp = sty.getCodes(bw, "extra_ctrl_other_month", "			");
			if (!temp.isEmpty())
				extraControlOtherMonth = temp;
			temp = sty.getCodes(bw, "extra_ctrl_days_of_current_month", "			");
			if (!temp.isEmpty())
				extraControlDaysOfCurrentMonth = temp;
			temp = sty.getCodes(bw, "extra_ctrl_today", "			");
			if (!temp.isEmpty())
				extraControlToday = temp;
			temp = sty.getCodes(bw, "extra_ctrl_highlight", "			");
			if (!temp.isEmpty())
				extraControlHighlight = temp;
		}

		code += ("	if(dsc->part == LV_PART_ITEMS) {" + UI.lNEND);
		// Draw ids 0 to 6 are the day-name row; the later branches style disabled cells, cells
		// flagged CUSTOM_1, cells flagged CUSTOM_2 and, finally, all other days.
		code += ("		if(dsc->id < 7) {" + UI.lNEND);
		code += (extraControlDayNames);
		code += ("		}" + "	else if (lv_btnmatrix_has_btn_ctrl(obj, dsc->id, LV_BTNMATRIX_CTRL_DISABLED)) {"
				+ UI.lNEND);
		code += (extraControlOtherMonth);
		code += ("		}" + "		else if(lv_btnmatrix_has_btn_ctrl(obj, dsc->id, LV_BTNMATRIX_CTRL_CUSTOM_1)) {"
				+ UI.lNEND);
		code += (extraControlToday);
		code += ("		}" + UI.lNEND);
		code += ("		else if(lv_btnmatrix_has_btn_ctrl(obj, dsc->id, LV_BTNMATRIX_CTRL_CUSTOM_2)) {" + UI.lNEND);
		code += (extraControlHighlight);
		code += ("		}" + "	else {" + UI.lNEND);
		code += (extraControlDaysOfCurrentMonth);
		code += ("		}" + UI.lNEND);
		code += ("	}" + UI.lNEND);
		code += ("}" + UI.lNEND + UI.lNEND);
		String createDropdownFunc = String.format("static void %s_event_handler(lv_event_t * e)%s", this.getName(),
				UI.lNEND);
		// The pressed date is stored in one static variable and set as the only highlighted date,
		// so each new press replaces the previous highlight.
		String valueChangeFunc = String.format("static lv_calendar_date_t date;%s", UI.lNEND);
		valueChangeFunc += (createDropdownFunc + "{" + UI.lNEND);
		valueChangeFunc += ("	lv_event_code_t code = lv_event_get_code(e);" + UI.lNEND);
		valueChangeFunc += ("	if (code == LV_EVENT_VALUE_CHANGED) {" + UI.lNEND);
		valueChangeFunc += ("		lv_obj_t * obj =lv_event_get_current_target(e);" + UI.lNEND);
		valueChangeFunc += ("		lv_calendar_get_pressed_date(obj,&date);" + UI.lNEND);
		valueChangeFunc += ("		lv_calendar_set_highlighted_dates(obj, &date, 1);" + UI.lNEND);
		valueChangeFunc += ("	}" + UI.lNEND);
		valueChangeFunc += ("}" + UI.lNEND);
		code += valueChangeFunc;

		code += super.writeDefineFunc(bw, true);

		Boolean flag = genStatus;
		// The calendar functions and the superclass's functions are wrapped together in a single
		// pair of markers.
		if (!code.isEmpty() && !flag) {
			code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
		}

		try {
			bw.write(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Return an empty string because our code has already been written
		return "";

	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean genStatus) {
		int usedInSetup = 0;

		// Everything built here becomes the inner code passed to the superclass. It must be set
		// before super.writeCodes is called, and the "today" and "highlihted_days" variables it
		// uses come from writeDefine.
		String code = "";
		code = "";
		if (this.getTodayDate() != null) {
			code += String.format("	today.year = %s;%s", this.todayDate[0], UI.lNEND);
			code += String.format("	today.month = %s;%s", this.todayDate[1], UI.lNEND);
			code += String.format("	today.day = %s;%s", this.todayDate[2], UI.lNEND);
			code += String.format("	lv_calendar_set_today_date(ui->%s, today.year, today.month, today.day);%s",
					this.getName(), UI.lNEND);
			code += String.format("	lv_calendar_set_showed_date(ui->%s, today.year, today.month);%s", this.getName(),
					UI.lNEND);
		}
		if (this.getMarkDate() != null) {
			code += String.format("	highlihted_days[0].year = %s;%s", this.markDate[0], UI.lNEND);
			code += String.format("	highlihted_days[0].month = %s;%s", this.markDate[1], UI.lNEND);
			code += String.format("	highlihted_days[0].day = %s;%s", this.markDate[2], UI.lNEND);
			code += String.format("	lv_calendar_set_highlighted_dates(ui->%s, highlihted_days, 1);%s", this.getName(),
					UI.lNEND);
		}
		if (this.hasHeader) {
			// A "dropdown" header type takes precedence; an arrow header is created only when the
			// type is not dropdown and arrowBtnSize is non-empty. With neither, no header object
			// is created, even if hasHeader is true.
			if (this.headerType != null && this.headerType.equals("dropdown")) {
				code += String.format("	ui->%s = lv_calendar_header_dropdown_create(%s);%s", this.headerName,
						this.nameInCode, UI.lNEND);
			} else if (this.arrowBtnSize != null && !this.arrowBtnSize.isEmpty()) {
				code += String.format("	ui->%s = lv_calendar_header_arrow_create(%s);%s", this.headerName,
						this.nameInCode, UI.lNEND);
			}
		}
		if (this.weekDayNames != null) {
			code += String.format(
					"	const char * %s_week_day_names[] = { \"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\" };%s",
					this.getName(), this.weekDayNames[0], this.weekDayNames[1], this.weekDayNames[2],
					this.weekDayNames[3], this.weekDayNames[4], this.weekDayNames[5], this.weekDayNames[6], UI.lNEND);
			code += String.format("	lv_calendar_set_day_names(ui->%s, %s_week_day_names);%s", this.getName(),
					this.getName(), UI.lNEND);
		}
		
		// The cast exposes the calendar's button matrix, which receives the draw callback; the
		// value-change handler is attached to the calendar itself.
		code += String.format("	lv_calendar_t * %s = (lv_calendar_t *)ui->%s;%s",this.getName(),this.getName(),UI.lNEND);
		code += String.format("	lv_obj_add_event_cb(%s->btnm, %s, LV_EVENT_DRAW_PART_BEGIN, NULL);%s",this.getName(),this.cbFuncName,UI.lNEND);
		code += String.format("	lv_obj_add_event_cb(ui->%s, %s_event_handler, LV_EVENT_ALL, NULL);%s",this.getName(), this.getName(),UI.lNEND);

		this.setInnerCode(code);
		super.writeCodes(parent, bw, genStatus);
		return usedInSetup;

	}

	@Override
	public void writeStruct(BufferedWriter bw, boolean genStatus) {
		if (!genStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
		}
		super.writeStruct(bw, true);
		String code = "";
		// Declares the header field under the same condition that writeCodes uses to create it.
		if (this.hasHeader) {
			if (this.headerType != null && this.headerType.equals("dropdown")) {
				code += String.format("	lv_obj_t *%s;%s", this.headerName, UI.lNEND);
			} else if (this.arrowBtnSize != null && !this.arrowBtnSize.isEmpty()) {
				code += String.format("	lv_obj_t *%s;%s", this.headerName, UI.lNEND);
			}
		}
		try {
			bw.write(code);
			if (!genStatus) {
				bw.write(UI.getBuildStatusEnd(guibuilder));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String writeDefine(boolean genStatus) {
		String code = "";
		// Only this instance's first call emits the declarations; later calls return an empty
		// string, so no markers are added either.
		if (!defineSharedVariable) {
			if (this.getTodayDate() != null) {
				code = String.format("static lv_calendar_date_t today;%s", UI.lNEND);
			}
			if (this.getMarkDate() != null) {
				code += String.format("static lv_calendar_date_t highlihted_days[1];%s", UI.lNEND);
			}
			defineSharedVariable = true;
		}

		Boolean flag = genStatus;
		if (!code.isEmpty() && !flag) {
			code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
		}
		return code;
	}

	@Override
	public int writeInSetup(String part) {
		// Returns 0 for parts styled in setup and -1 for anything else. The header counts only
		// when a header object is actually created.
		int setup = -1;
		switch (part) {
		case "main":
			setup = 0;
			break;
		case "extra_header":
			if (this.hasHeader && ((this.headerType != null && this.headerType.equals("dropdown"))
					|| (this.arrowBtnSize != null && !this.arrowBtnSize.isEmpty()))) {
				setup = 0;
			}
			break;
		}
		return setup;
	}

	@Override
	public ArrayList<String> getObjInCode(String part) {
		ArrayList<String> objects = new ArrayList<String>();
		switch (part) {
		case "extra_header":
			// Refers to the header through the UI struct field declared in writeStruct.
			objects.add(String.format("ui->%s", this.headerName));
			break;
		default:
			objects = super.getObjInCode(part);
		}
		return objects;
	}

	public int[] getTodayDate() {
		return todayDate;
	}
	public void setTodayDate(int[] todayDate) {
		this.todayDate = todayDate;
	}
	public int[] getMarkDate() {
		return markDate;
	}
	public void setMarkDate(int[] markDate) {
		this.markDate = markDate;
	}
	public String getHeaderType() {
		return headerType;
	}
	public String getArrowBtnSize() {
		return arrowBtnSize;
	}
	public boolean isHasHeader() {
		return hasHeader;
	}
	public String getHeaderName() {
		return headerName;
	}

	
}
