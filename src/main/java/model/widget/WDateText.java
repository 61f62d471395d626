/*
 * Generates a label that shows a date and, optionally, a pop-up calendar for picking one. parse
 * reads the initial text and four calendar settings, which default to true, true, 240 and 240.
 * When the calendar is enabled, writeDefineFunc emits three C functions. The focus handler lazily
 * calls the init function. The init function creates the calendar on the top layer, shown at the
 * month parsed from the label text. The calendar's value handler writes the picked date back into
 * the label and destroys the calendar. writeCodes creates the label and, through inner code, wires
 * the focus handler to it.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.StringUtils;

public class WDateText extends Widget {

	/***
	 * configuration
	 */
	private String initalDatetext;
	/**
	 * These strings are either compared with "true" or inserted into the output unchanged.
	 */
	private String calendarEnable, calendarTitleEnable, calendarWidth, calendarHeight;

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
		// Assigned after super.parse, so it overrides whatever the base parse left in this field.
		this.noStyleFont = false;
		setNoCreate(true);
		// The value is trimmed so that surrounding whitespace does not end up in the generated
		// string literal.
		this.initalDatetext = obj.getString("inital_datetext").trim();
		calendarEnable = StringUtils.getStringOrDefault(obj.getString("calendar_enable"), "true");
		calendarTitleEnable = StringUtils.getStringOrDefault(obj.getString("calendar_title_enable"), "true");
		calendarWidth = StringUtils.getStringOrDefault(obj.getString("calendar_width"), "240");
		calendarHeight = StringUtils.getStringOrDefault(obj.getString("calendar_height"), "240");
	}

	@Override
	public String writeDefineFunc(BufferedWriter bw, boolean ingoreBuildStatus) {
		// With the calendar disabled, this returns an empty string without calling the base
		// writeDefineFunc, so none of the base output is included either.
		if (!calendarEnable.equals("true"))
			return "";
		StringBuilder content = new StringBuilder();
		content.append(String.format("static lv_obj_t * %s_calendar;%s", getName(), UI.lNEND));
		content.append(String.format("void %s_calendar_event_handler(lv_event_t * e);%s", getName(), UI.lNEND));
		content.append(String.format("void %s_init_calendar(lv_obj_t *parent);;%s", getName(), UI.lNEND));
		content.append(String.format("void %s_event(lv_event_t*e)%s{%s", getName(), UI.lNEND, UI.lNEND));
		content.append(String.format("	lv_event_code_t code = lv_event_get_code(e);%s", UI.lNEND));
		content.append(String.format("	lv_obj_t * btn = lv_event_get_target(e);%s", UI.lNEND));
		content.append(String.format("	if(code == LV_EVENT_FOCUSED){%s", UI.lNEND));
		content.append(String.format("		if(%s_calendar == NULL){%s", getName(), UI.lNEND));
		// The generated code hands the parent widget's ui member to the init function, so this
		// widget must have a parent.
		content.append(String.format("\t\t\t%s_init_calendar(guider_ui.%s);%s", getName(), getParent().getName(), UI.lNEND));
		content.append(String.format("		}%s", UI.lNEND));
		content.append(String.format("	}%s", UI.lNEND));
		content.append(String.format("}%s", UI.lNEND));
		content.append(String.format("void %s_init_calendar(lv_obj_t *parent)%s{%s", getName(), UI.lNEND, UI.lNEND));
		content.append(String.format("	if (%s_calendar == NULL){%s", getName(), UI.lNEND));
		// The top layer is made clickable while the calendar is open. The value handler clears
		// that flag again once a date is picked.
		content.append(String.format("		lv_obj_add_flag(lv_layer_top(), LV_OBJ_FLAG_CLICKABLE);%s", UI.lNEND));
		content.append(String.format("		%s_calendar = lv_calendar_create(lv_layer_top());%s %s", getName(), UI.lNEND, UI.lNEND));
		content.append(String.format("		char * text = lv_label_get_text(guider_ui.%s);%s", getName(), UI.lNEND));
		// strtok modifies the string it splits, so the label text is copied into a heap buffer
		// first. That buffer is freed at the end of the init block.
		content.append(String.format("		char *temp = lv_mem_alloc(strlen(text) + 1);%s", UI.lNEND));
		content.append(String.format("		if(temp == NULL) {%s", UI.lNEND));
		content.append(String.format("			LV_LOG_WARN(\"Memory allocation failed\");%s", UI.lNEND));
		content.append(String.format("			return;%s", UI.lNEND));
		content.append(String.format("		}%s", UI.lNEND));
		content.append(String.format("		strcpy(temp, text);%s", UI.lNEND));
		// The first two slash-separated fields become the year and month. If either is missing,
		// the fixed fallback values below are kept.
		content.append(String.format("		char *year_str = strtok(temp, \"/\");%s", UI.lNEND));
		content.append(String.format("		char *month_str = strtok(NULL, \"/\");%s", UI.lNEND));
		content.append(String.format("		uint32_t year = 2022;%s", UI.lNEND));
		content.append(String.format("		uint32_t month = 5;%s", UI.lNEND));
		content.append(String.format("		if(year_str != NULL && month_str != NULL) {%s", UI.lNEND));
		content.append(String.format("			year = atoi(year_str);%s", UI.lNEND));
		content.append(String.format("			month = atoi(month_str);%s", UI.lNEND));
		content.append(String.format("		}%s", UI.lNEND));
		content.append(String.format("		lv_obj_set_size(%s_calendar,%s,%s);%s", getName(), calendarWidth, calendarHeight, UI.lNEND));
		content.append(String.format("		lv_calendar_set_showed_date(%s_calendar, year, month);%s", getName(), UI.lNEND));
		content.append(String.format("		lv_obj_align(%s_calendar,LV_ALIGN_CENTER,20,20);%s %s", getName(), UI.lNEND, UI.lNEND));
		content.append(String.format("		lv_obj_add_event_cb(%s_calendar,%s_calendar_event_handler,LV_EVENT_ALL,NULL);%s", getName(), getName(),
				UI.lNEND));
		if (calendarTitleEnable.equals("true"))
			content.append(String.format("		lv_calendar_header_arrow_create(%s_calendar);%s", getName(), UI.lNEND));
		content.append(String.format("		lv_obj_update_layout(parent);%s", UI.lNEND));
		content.append(String.format("		lv_mem_free(temp);%s", UI.lNEND));
		content.append(String.format("	}%s", UI.lNEND));
		content.append(String.format("}%s", UI.lNEND));
		// The format is passed in as an argument so that Java's String.format inserts it literally
		// instead of reading its % sequences. The C code then prints year/MM/DD, with month and
		// day zero-padded.
		String dateFormat = "%d/%02d/%02d";
		content.append(String.format("void %s_calendar_event_handler(lv_event_t * e)%s{%s", getName(), UI.lNEND, UI.lNEND));
		content.append(String.format("	lv_event_code_t code = lv_event_get_code(e);%s", UI.lNEND));
		content.append(String.format("	lv_obj_t * obj = lv_event_get_current_target(e);%s %s", UI.lNEND, UI.lNEND));
		content.append(String.format("	if (code == LV_EVENT_VALUE_CHANGED){%s", UI.lNEND));
		content.append(String.format("		lv_calendar_date_t date;%s", UI.lNEND));
		content.append(String.format("		lv_calendar_get_pressed_date(obj,&date);%s", UI.lNEND));
		content.append(String.format("		char buf[16];%s", UI.lNEND));
		content.append(String.format("		lv_snprintf(buf,sizeof(buf),\"%1$s\", date.year, date.month ,date.day);%2$s", dateFormat, UI.lNEND));
		content.append(String.format("		lv_label_set_text(guider_ui.%1$s, buf);%2$s", getName(), UI.lNEND));
		content.append(String.format("		lv_obj_clear_flag(lv_layer_top(), LV_OBJ_FLAG_CLICKABLE);%s", UI.lNEND));
		content.append(String.format("		lv_obj_set_style_bg_opa(lv_layer_top(), LV_OPA_TRANSP, 0);%s", UI.lNEND));
		// The calendar is deleted and its pointer reset to NULL. The next focus event then finds
		// it NULL and builds a fresh one.
		content.append(String.format("		lv_obj_del(%s_calendar);%s", getName(), UI.lNEND));
		content.append(String.format("		%s_calendar = NULL;%s", getName(), UI.lNEND));
		// Sending VALUE_CHANGED to the label lets any other callbacks on it react to the new date.
		content.append(String.format("		lv_event_send(guider_ui.%s, LV_EVENT_VALUE_CHANGED, NULL);%s", getName(), UI.lNEND));
		content.append(String.format("	}%s", UI.lNEND));
		content.append(String.format("}%s", UI.lNEND));
		// The base definitions are appended inside the same marker pair as the calendar code.
		content.append(super.writeDefineFunc(bw, true));
		if (!content.toString().isEmpty() && !ingoreBuildStatus) {
			content.insert(0, UI.getBuildStatusStart(this.guibuilder));
			content.append(UI.getBuildStatusEnd(this.guibuilder));

		}
		return content.toString();
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean ingoreBuildStatus) {
		int re = 0;

		if (!ingoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));

		String pName = "";

		String content = "";

		// With no parent, pName stays an empty string.
		if (parent != null) {
			pName = parent.nameInCode;
		}

		// Write code
		content += UI.oneLineComment("Write datetext " + this.getName());
		content += String.format("	%s = lv_label_create(%s);%s", nameInCode, pName, UI.lNEND);
		content += String.format("	lv_label_set_text(%s, \"%s\");%s", nameInCode, this.initalDatetext, UI.lNEND);
		content += String.format("	lv_obj_set_style_text_align(%s, LV_TEXT_ALIGN_CENTER, 0);%s", nameInCode, UI.lNEND);
		try {
			bw.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The handler named here is the %s_event function that writeDefineFunc emits under the
		// same enabling condition.
		if (calendarEnable.equals("true")) {
			StringBuilder sb = new StringBuilder();
			sb.append(UI.oneLineComment("write datetext event"));
			sb.append(String.format("	lv_obj_add_flag(%s, LV_OBJ_FLAG_CLICKABLE);%s", nameInCode, UI.lNEND));
			sb.append(String.format("	lv_obj_add_event_cb(%s, %s_event, LV_EVENT_ALL, NULL);%s", nameInCode, this.getName(), UI.lNEND));
			this.setInnerCode(sb.toString());
		}
		// The base writer is called with the ignore flag set, because the markers are already
		// written around this whole block.
		super.writeCodes(parent, bw, true);

		if (!ingoreBuildStatus)
			UI.writeToBuffer(bw, UI.getBuildStatusEnd(this.guibuilder));

		return re;
	}

	public String getInitalDatetext() {
		return initalDatetext;
	}
}
