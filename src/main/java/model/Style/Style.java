/*
 * Turns one style entry, given as a JSON object for a widget, into generated LVGL C code. It
 * returns that code as a string and can also write it to a writer. parse must run first: it
 * records the widget, sub-object, part and state, derives the style name and the emission mode,
 * and copies every property string, dropping some that have no effect. modifyStylePropertiesPrefix
 * then emits the property code in one of three modes: calls on the widget object itself, a shared
 * static lv_style_t attached to the widget's objects, or plain assignments into draw-descriptor
 * fields. modifyStyleVarPrefix emits per-widget font variables for i18n text, and the static
 * styleVarSet keeps each such variable from being declared twice.
 */
package model.Style;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import model.UI;
import model.widget.WButton;
import model.widget.WCb;
import model.widget.WImgbtn;
import model.widget.WLabel;
import model.widget.WMsgbox;
import model.widget.WTa;
import model.widget.WWin;
import model.widget.Widget;

public class Style {
	/**
	 * Shared by every Style instance. It holds the names of font variables already emitted by
	 * modifyStyleVarPrefix, so a later style for the same widget emits nothing instead of
	 * declaring the variable a second time.
	 */
	public static Set<String> styleVarSet = new HashSet<>();
	/**
	 * widgetName goes into styleName inside parse, so it must be set through setWidgetName before
	 * parse. Otherwise string concatenation puts "null" into the generated name. widgetType is
	 * only read by getWidgetType for the clip-corner rule and is separate from widget.type.
	 */
	private String widgetName,widgetType;
	private Widget widget;
	/**
	 * Sub-object key from the JSON "object" field, "main" when absent. A value containing "ctrl"
	 * selects draw-descriptor mode, and a value containing "extra" selects a shared style
	 * variable.
	 */
	private String Obj;
	private String part;
	/**
	 * In ctrl mode properties become assignments to dsc->rect_dsc or dsc->label_dsc fields rather
	 * than style calls.
	 */
	private boolean ctrl;
	/**
	 * True when Obj has no "extra", meaning properties are set straight on the widget object
	 * through lv_obj_set_style_* with a selector.
	 */
	private boolean localStyle;
	private String type;  //State
	private String styleName;
	/**
	 * Every property from here on is stored as the raw JSON string and emitted verbatim, apart
	 * from colors and fonts, which are converted by Widget. A null field means the property is
	 * absent and produces no code.
	 */
	private String radius;
	private String clipCorner;
	private String size;
	private String bgColor;
	private String bgGradColor;
	private String bgMainStop;
	private String bgGradStop;
	private String bgGradDir;
	private String bgOpa;
	private String shadowColor;
	private String shadowWidth;
	private String shadowOpa;
	private String shadowSpread;
	private String shadowOfsX;
	private String shadowOfsY;
	private String borderColor;
	private String borderWidth;
	private String borderOpa;
	private String borderSide;
	private String outlineColor;
	private String outlineWidth;
	private String outlineOpa;
	private String outlinePad;
	private String textColor;
	private String textFont;
	private String fontType;
	private String fontSize;
	private String textLetterSpace;
	private String textLineSpace;
	private String textOpa;
	private String textDecor;
	private String textAlign;
	private String paddingLeft;
	private String paddingRight;
	private String paddingTop;
	private String paddingBottom;
	private String padAll;
	private String padRow;
	private String padCol;
	private String lineColor;
	private String lineWidth;
	private String lineRounded;
	private String lineOpa;
	private String arcColor;
	private String arcWidth;
	private String arcRounded;
	private String scaleGradColor;
	private String scaleEndColor;
	private String scaleWidth;
	private String scaleBorderWidth;
	private String scaleEndBorderWidth;
	private String scaleEndLineWidth;
	private String imgRecolor;
	private String imgRecolorOpa;
	private String imgOpa;
	private String maxH;
	private String pointWidth;
	
	/**
	 * Reads one style entry into this instance and must precede either modify method. parentWidget
	 * must be non-null and the JSON must carry a "part" value, because part.substring runs
	 * unconditionally. "state" must also be present whenever the widget has no childStyleName,
	 * since it is split there. Calling parse again overwrites every property, except that textFont
	 * keeps its old value when no "font" key is present.
	 */
	public void parse(JSONObject style, Widget parentWidget) {
		widget = parentWidget;
		Obj = style.getString("object");
		if(Obj == null) Obj = "main";
		if(Obj.contains("ctrl")) ctrl = true;
		part = style.getString("part");
		// For a calendar, the items part on the main object is redirected to the ctrl sub-object
		// for the current month's days. That turns the style into a ctrl style even though the
		// name contains "extra".
		if("calendar".equals(parentWidget.type)&&"LV_PART_ITEMS".equals(part)&&"main".equals(Obj)){
			Obj = "extra_ctrl_days_of_current_month";
			ctrl = true;
		}
		// Computed after the calendar redirect, so the redirected calendar style counts as
		// non-local. It is still handled as ctrl, because ctrl is checked first during emission.
		localStyle = !Obj.contains("extra") ;
		type = style.getString("state");
		// The part suffix starts four characters after the last "PART_", which keeps the leading
		// underscore. For "LV_PART_MAIN", lastIndexOf gives 3, plus 4 is 7, leaving "_MAIN". With
		// widgetName "screen_btn_1" and Obj "main" this gives "style_screen_btn_1_main_MAIN". A
		// part without "PART_" gives -1 + 4 = 3 and just drops its first three characters.
		styleName = "style_"+widgetName+"_"+Obj+part.substring(part.lastIndexOf("PART_")+4).trim();
		// A childStyleName on the widget replaces the whole derived name and skips both the state
		// suffixes and the lowercasing below.
		String dataName = parentWidget.childStyleName;
		if(dataName == null) {
			// The state may combine flags with '|'. Each token holding "STATE_" adds its suffix,
			// again keeping the underscore: "LV_STATE_CHECKED|LV_STATE_PRESSED" adds
			// "_CHECKED_PRESSED". The name is then lowercased, e.g.
			// "style_screen_btn_1_main_main_checked_pressed". Tokens without "STATE_" add nothing.
			String[] states = type.split("\\|");
			for(String state : states) {
				if(state.contains("STATE_")) {
					styleName += state.substring(state.lastIndexOf("STATE_")+5).trim();
				}
			}
			styleName = styleName.toLowerCase();
		}else {
			styleName = dataName;
		}
		bgColor = style.getString("bg_color");
		bgGradColor = style.getString("bg_grad_color");
		radius = style.getString("radius");
		clipCorner = style.getString("clip_corner");
		size = style.getString("size");
		bgMainStop = style.getString("bg_main_stop");
		bgGradStop = style.getString("bg_grad_stop");
		bgGradDir = style.getString("bg_grad_dir");
		bgOpa = style.getString("bg_opa");
		shadowColor = style.getString("shadow_color");
		shadowWidth = style.getString("shadow_width");
		shadowOpa = style.getString("shadow_opa");
		shadowSpread = style.getString("shadow_spread");
		shadowOfsX = style.getString("shadow_ofs_x");
		shadowOfsY = style.getString("shadow_ofs_y");
		borderColor = style.getString("border_color");
		borderWidth = style.getString("border_width");
		borderOpa = style.getString("border_opa");
		borderSide = style.getString("border_side");
		outlineColor = style.getString("outline_color");
		outlineWidth = style.getString("outline_width");
		outlineOpa = style.getString("outline_opa");
		outlinePad = style.getString("outline_pad");

		// The snake_case padding key takes precedence, and the camelCase key is read only when the
		// snake_case one is missing.
		paddingLeft = style.getString("padding_left");
		if(paddingLeft==null) paddingLeft = style.getString("paddingLeft");
		paddingRight = style.getString("padding_right");
		if(paddingRight==null) paddingRight = style.getString("paddingRight");
		paddingTop = style.getString("padding_top");
		if(paddingTop==null) paddingTop = style.getString("paddingTop");
		paddingBottom = style.getString("padding_bottom");
		if(paddingBottom==null) paddingBottom = style.getString("paddingBottom");
		padRow = style.getString("padding_row");
		padCol = style.getString("padding_column");
		padAll = style.getString("pad_all");

		textColor = style.getString("text_color");
		fontType = style.getString("font_family");
		fontSize = style.getString("font");
		// The font name joins family and size with an underscore. A size without a family uses the
		// "montserratMedium" family, so "16" becomes "montserratMedium_16". A family without a
		// size leaves textFont untouched, so no font is emitted for that entry.
		if(fontType!=null&&fontSize!=null)
			textFont = fontType+"_"+fontSize;
		else if(fontSize != null)
			textFont = "montserratMedium_"+fontSize;
		textLetterSpace = style.getString("letter_space");
		textLineSpace = style.getString("line_space");
		textOpa = style.getString("text_opa");
		textDecor = style.getString("text_decor");
		textAlign = style.getString("text_align");

		lineColor = style.getString("line_color");
		lineWidth = style.getString("line_width");
		lineRounded = style.getString("line_rounded");
		lineOpa = style.getString("line_opa");

		arcColor = style.getString("arc_color");
		arcWidth = style.getString("arc_width");
		arcRounded = style.getString("arc_rounded");

		scaleGradColor = style.getString("scale_grad_color");
		scaleEndColor = style.getString("scale_end_color");
		scaleWidth = style.getString("scale_width");
		scaleBorderWidth = style.getString("scale_border_width");
		scaleEndBorderWidth = style.getString("scale_end_border_width");
		scaleEndLineWidth = style.getString("scale_end_line_width");

		imgRecolor = style.getString("image_recolor");
		imgRecolorOpa = style.getString("image_recolor_opa");
		imgOpa = style.getString("image_opa");

		maxH = style.getString("max_height");

		pointWidth = style.getString("point_width");

		// A zero shadow width drops the other shadow properties, but the width "0" itself is kept
		// and still emitted.
		if(shadowWidth!= null && shadowWidth.equals("0")) {
			shadowColor = null;
			shadowOpa = null;
			shadowSpread = null;
			shadowOfsX = null;
			shadowOfsY = null;
		}
		// Same rule for borders: width "0" stays while color, opacity and side are dropped, so
		// only the zero width reaches the output.
		if(borderWidth!=null && borderWidth.equals("0")) {
			borderColor = null;
			borderOpa = null;
			borderSide = null;
		}
		// LV_GRAD_DIR_NONE clears both the direction and the gradient color, which makes the
		// emitter skip the whole gradient block.
		if(bgGradDir!=null&&bgGradDir.equals("LV_GRAD_DIR_NONE")) {
			bgGradDir = null;
			bgGradColor = null;
		}
		// A zero-width outline is dropped, except for widget types with group defaults
		if(outlineWidth!=null&&outlineWidth.equals("0") && !Widget.hasGroupDefTypeSet.contains(widget.type)) {
			// Unlike the shadow and border cases, the width is cleared too, so no outline code at
			// all is produced.
			outlineWidth = null;
			outlineColor = null;
			outlineOpa = null;
			outlinePad = null;
		}
	}

	/**
	 * Same as modifyStylePropertiesPrefix with an empty prefix for the ctrl lines.
	 */
	public String modifyStyleProperties(BufferedWriter fw, boolean useWidgets) {
		return modifyStylePropertiesPrefix(fw, useWidgets, "");
	}
	/**
	 * Builds the property code in a fixed order, the same order it appears in the output: header,
	 * geometry, background, shadow, border, outline, text, padding, line, arc, scale, image, size
	 * limits, and finally style attachment. The string is returned whether or not it was written.
	 * It is written to fw only when useWidgets is true, and an IOException is printed while the
	 * string is still returned. Only ctrl lines receive prefix; every other line starts with the
	 * tab that assignStyle adds.
	 */
	public String modifyStylePropertiesPrefix(BufferedWriter fw, boolean useWidgets, String prefix) {
		String modifyString = "";
		String objectName = "";
		// ctrl mode emits no header and leaves objectName empty. assignStyle returns "" for an
		// empty name, so in ctrl mode only properties with an explicit ctrl branch produce output:
		// radius, background color, gradient and opacity, border, text color and font. Everything
		// else is silently skipped.
		if(!ctrl) {
			if(localStyle) {
				objectName = widget.getNameInCode();
				modifyString += UI.oneLineComment("Set style for "+widgetName+". Part: "+part+", State: "+type);
			}else {
				objectName = styleName;
				modifyString += UI.oneLineComment("Set style state: "+type+" for "+styleName);
				// The shared style is declared static so its storage outlives the generated
				// function, since lv_obj_add_style at the end refers to it by address.
				modifyString += String.format("\tstatic lv_style_t %s;"+UI.lNEND, styleName)
						+ String.format("\tui_init_style(&%s);"+UI.lNEND, styleName);
			}
		}

		if(radius!=null) {
			if(ctrl) modifyString += prefix + String.format("dsc->rect_dsc->radius = %s;"+UI.lNEND, radius);
			else {
				modifyString += assignStyle(objectName, radius, "radius");
				// Clock and image widgets also clip their corners when a radius is set
				if("analog_clock".equals(getWidgetType())
						||"img".equals(getWidgetType())||"imgbtn".equals(getWidgetType())
						||"animimg".equals(getWidgetType())||"imglist".equals(getWidgetType())){
					// This tests the widgetType field set through setWidgetType, not widget.type,
					// so the rule applies only when that setter was called with one of these
					// names.
					modifyString += assignStyle(objectName, "true", "clip", "corner");
				}
			}
		}
		// Only the exact string "true" emits clip_corner. Any other value, such as "false",
		// produces nothing.
		if(clipCorner!=null&&clipCorner.equals("true"))
			modifyString += assignStyle(objectName, clipCorner, "clip", "corner");
		if(size!=null) modifyString += assignStyle(objectName, size, "size");

		if(bgColor!=null) {
			// Colors go through Widget.getLvglColor before emission in both modes. Other values
			// are passed through unchanged.
			if(ctrl) modifyString +=  prefix + String.format("dsc->rect_dsc->bg_color = %s;"+UI.lNEND, Widget.getLvglColor(bgColor));
			else modifyString += assignStyle(objectName, Widget.getLvglColor(bgColor), "bg", "color");
		}
		// A gradient needs both colors. In ctrl mode it becomes two stops, stop 0 with the
		// background color and stop 1 with the gradient color, and only bgGradStop sets a
		// fraction, on stop 1. Without a direction, ctrl mode writes no gradient at all.
		if(bgGradColor!=null&&bgColor!=null) {
			if(ctrl) {
				if(bgGradDir!=null&&!bgGradDir.equals("LV_GRAD_DIR_NONE")){
					modifyString +=  prefix + String.format("dsc->rect_dsc->bg_grad.stops_count = 2;"+UI.lNEND);
					modifyString +=  prefix + String.format("dsc->rect_dsc->bg_grad.dir = %s;"+UI.lNEND, bgGradDir);
					modifyString +=  prefix + String.format("dsc->rect_dsc->bg_grad.stops[0].color = %s;"+UI.lNEND, Widget.getLvglColor(bgColor));
					modifyString +=  prefix + String.format("dsc->rect_dsc->bg_grad.stops[1].color = %s;"+UI.lNEND, Widget.getLvglColor(bgGradColor));
					if(bgGradStop!=null) modifyString +=  prefix + String.format("dsc->rect_dsc->bg_grad.stops[1].frac = %s;"+UI.lNEND, bgGradStop);
				}
			}else {
				if(bgGradColor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(bgGradColor), "bg", "grad_color");
				if(bgGradDir!=null) modifyString += assignStyle(objectName, bgGradDir, "bg", "grad_dir");
				if(bgGradStop!=null) 
					modifyString += assignStyle(objectName, bgGradStop, "bg", "grad_stop");
			}
		}else if(bgGradColor!=null) {
			// A gradient color without a background color is emitted only for chart widgets, and
			// for them the stop value is not written.
			if(widget.type.equals("chart")) {
				modifyString += assignStyle(objectName, Widget.getLvglColor(bgGradColor), "bg", "grad_color");
				if(bgGradDir!=null) modifyString += assignStyle(objectName, bgGradDir, "bg", "grad_dir");
			}
		}
		// main_stop is emitted even with no gradient present, and in ctrl mode it yields nothing
		// because objectName is empty.
		if(bgMainStop!=null) modifyString += assignStyle(objectName, bgMainStop, "bg", "main_stop");
		if(bgOpa!=null) {
			if(ctrl) modifyString +=  prefix + String.format("dsc->rect_dsc->bg_opa = %s;"+UI.lNEND, bgOpa);
			else modifyString += assignStyle(objectName, bgOpa, "bg", "opa");
		}

		// All shadow properties hang on the width, so a shadow color given without a width is
		// never emitted.
		if(shadowWidth!=null) {
			modifyString += assignStyle(objectName, shadowWidth, "shadow", "width");
			if(shadowColor!=null) 
				modifyString += assignStyle(objectName, Widget.getLvglColor(shadowColor), "shadow", "color");
			if(shadowOpa!=null) 
				modifyString += assignStyle(objectName, shadowOpa, "shadow", "opa");
			if(shadowSpread!=null) 
				modifyString += assignStyle(objectName, shadowSpread, "shadow", "spread");
			if(shadowOfsX!=null) 
				modifyString += assignStyle(objectName, shadowOfsX, "shadow", "ofs_x");
			if(shadowOfsY!=null) 
				modifyString += assignStyle(objectName, shadowOfsY, "shadow", "ofs_y");
		}

		if(borderColor!=null) {
			if(ctrl) modifyString += prefix + String.format("dsc->rect_dsc->border_color = %s;"+UI.lNEND, Widget.getLvglColor(borderColor));
			else modifyString += assignStyle(objectName, Widget.getLvglColor(borderColor), "border", "color");
		}
		if(borderWidth!=null) {
			if(ctrl) modifyString += prefix + String.format("dsc->rect_dsc->border_width = %s;"+UI.lNEND, borderWidth);
			else modifyString += assignStyle(objectName, borderWidth, "border", "width");
		}
		if(borderOpa!=null) {
			if(ctrl) modifyString += prefix + String.format("dsc->rect_dsc->border_opa = %s;"+UI.lNEND, borderOpa);
			else modifyString += assignStyle(objectName, borderOpa, "border", "opa");
		}
		if(borderSide!=null) {
			if(ctrl) modifyString += prefix + String.format("dsc->rect_dsc->border_side = %s;"+UI.lNEND, borderSide);
			else modifyString += assignStyle(objectName, borderSide, "border", "side");
		}

		// Outline has no ctrl branch, so a ctrl style never outputs it.
		if(outlineColor!=null)
			modifyString += assignStyle(objectName, Widget.getLvglColor(outlineColor), "outline", "color");
		if(outlineWidth!=null)
			modifyString += assignStyle(objectName, outlineWidth, "outline", "width");
		if(outlineOpa!=null)
			modifyString += assignStyle(objectName, outlineOpa, "outline", "opa");
		if(outlinePad!=null)
			modifyString += assignStyle(objectName, outlinePad, "outline", "pad");

		if(textColor!=null){
			if(ctrl) modifyString += prefix + String.format("dsc->label_dsc->color = %s;"+UI.lNEND, Widget.getLvglColor(textColor));
			else modifyString += assignStyle(objectName, Widget.getLvglColor(textColor), "text", "color");
		}
		// noStyleFont on the widget suppresses the font entirely. With i18n on, text widgets
		// flagged for i18n refer to a font variable declared by modifyStyleVarPrefix rather than a
		// fixed font. Because that variable is a C local, the var code must come before this code
		// in the same generated function.
		if(textFont!=null&&!widget.noStyleFont) {
			if(!Uit.useI18n) {
				if(ctrl) modifyString += prefix + String.format("dsc->label_dsc->font = %s;"+UI.lNEND, Widget.getLvglFont(textFont));
				else modifyString += assignStyle(objectName, Widget.getLvglFont(textFont), "text", "font");
			}else {
				// These branches always use the ui->name object form with a selector, regardless
				// of localStyle, and they ignore ctrl and prefix.
				if(widget.type.equals("label")&&((WLabel)widget).getTextUseI18n()) {
					WLabel w = (WLabel) widget;
					modifyString += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->%s, %s_font, %s);", w.getName(), w.getName(), getSelector());
				}else if(widget.type.equals("btn")&&((WButton)widget).getTextUseI18n()) { 
					WButton w = (WButton) widget;
					modifyString += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->%s, %s_font, %s);", w.getName(), w.getName(), getSelector());
				}else if(widget.type.equals("imgbtn")&&((WImgbtn)widget).getTextUseI18n()) { 
					WImgbtn w = (WImgbtn) widget;
					modifyString += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->%s, %s_font, %s);", w.getName(), w.getName(), getSelector());
				}else if(widget.type.equals("checkbox")&&((WCb)widget).getTextUseI18n()) { 
					WCb w = (WCb) widget;
					modifyString += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->%s, %s_font, %s);", w.getName(), w.getName(), getSelector());
				}else if(widget.type.equals("textarea")&&((WTa)widget).getTextUseI18n()) { 
					WTa w = (WTa) widget;
					modifyString += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->%s, %s_font, %s);", w.getName(), w.getName(), getSelector());
				}else if(widget.type.equals("win")&&(
								(Obj.equals("extra_header")&&((WWin)widget).getTitleUseI18n()) ||
								(Obj.equals("extra_content")&&((WWin)widget).getTextUseI18n())
						)) { 
					// The win variable name adds Obj, e.g. widget "screen_win_1" with Obj
					// "extra_header" gives screen_win_1_font_extra_header. That matches the name
					// built at the matching branch of modifyStyleVarPrefix, and it is set on the
					// shared style rather than the object.
					WWin w = (WWin) widget;
					modifyString += Uit.formatCode(1, "lv_style_set_text_font(&%s, %s_font_%s);", objectName, w.getName(), Obj);
				}else if(widget.type.equals("msgbox")&&(
								(Obj.equals("extra_title")&&((WMsgbox)widget).getMboxTitleUseI18n()) ||
								(Obj.equals("extra_content")&&((WMsgbox)widget).getMboxTextUseI18n())
						)) {
					WMsgbox w = (WMsgbox) widget;
					modifyString += Uit.formatCode(1, "lv_style_set_text_font(&%s, %s_font_%s);", objectName, w.getName(), Obj);
				}else {
					if(ctrl) modifyString += prefix + String.format("dsc->label_dsc->font = %s;"+UI.lNEND, Widget.getLvglFont(textFont));
					else modifyString += assignStyle(objectName, Widget.getLvglFont(textFont), "text", "font");
				}
			}
		}
		// From here down no property has a ctrl branch, so ctrl styles emit none of them.
		if(textLetterSpace!=null) modifyString += assignStyle(objectName, textLetterSpace, "text", "letter_space");
		if(textLineSpace!=null) modifyString += assignStyle(objectName, textLineSpace, "text", "line_space");
		if(textOpa!=null) modifyString += assignStyle(objectName, textOpa, "text", "opa");
		if(textDecor!=null) modifyString += assignStyle(objectName, textDecor, "text", "decor");
		if(textAlign!=null) modifyString += assignStyle(objectName, textAlign, "text", "align");

		if(paddingLeft!=null) modifyString += assignStyle(objectName, paddingLeft, "pad", "left");
		if(paddingRight!=null) modifyString += assignStyle(objectName, paddingRight, "pad", "right");
		if(paddingTop!=null) modifyString += assignStyle(objectName, paddingTop, "pad", "top");
		if(paddingBottom!=null) modifyString += assignStyle(objectName, paddingBottom, "pad", "bottom");
		if(padRow!=null) modifyString += assignStyle(objectName, padRow, "pad", "row");
		if(padCol!=null) modifyString += assignStyle(objectName, padCol, "pad", "column");
		// pad_all is written after the four single sides.
		if(padAll!=null) modifyString += assignStyle(objectName, padAll, "pad", "all");

		if(lineColor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(lineColor), "line", "color");
		if(lineWidth!=null) modifyString += assignStyle(objectName, lineWidth, "line", "width");
		if(lineRounded!=null) modifyString += assignStyle(objectName, lineRounded, "line", "rounded");
		if(lineOpa!=null) modifyString += assignStyle(objectName, lineOpa, "line", "opa");

		if(arcColor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(arcColor), "arc", "color");
		if(arcWidth!=null) modifyString += assignStyle(objectName, arcWidth, "arc", "width");
		if(arcRounded!=null) modifyString += assignStyle(objectName, arcRounded, "arc", "rounded");

		if(scaleGradColor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(scaleGradColor), "scale", "grad_color");
		if(scaleEndColor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(scaleEndColor), "scale", "end_color");
		if(scaleWidth!=null) modifyString += assignStyle(objectName, scaleWidth, "scale", "width");
		if(scaleBorderWidth!=null) modifyString += assignStyle(objectName, scaleBorderWidth, "scale", "border_width");
		if(scaleEndBorderWidth!=null) modifyString += assignStyle(objectName, scaleEndBorderWidth, "scale", "end_border_width");
		if(scaleEndLineWidth!=null) modifyString += assignStyle(objectName, scaleEndLineWidth, "scale", "end_line_width");

		if(imgRecolor!=null) modifyString += assignStyle(objectName, Widget.getLvglColor(imgRecolor), "img", "recolor");
		// Three name parts give lv_obj_set_style_img_recolor_opa or lv_style_set_img_recolor_opa.
		if(imgRecolorOpa!=null) modifyString += assignStyle(objectName, imgRecolorOpa, "img", "recolor", "opa");
		if(imgOpa!=null) modifyString += assignStyle(objectName, imgOpa, "img", "opa");

		if(maxH!=null) modifyString += assignStyle(objectName, maxH, "max", "height");

		// The point width sets both width and height to the same value.
		if(pointWidth!=null) {
			modifyString += assignStyle(objectName, pointWidth, "width");
			modifyString += assignStyle(objectName, pointWidth, "height");
		}

		// Shared styles are attached to every object they belong to
		if(Obj!=null&&!"extra_btns".equals(Obj)
			&&!"extra_close_btn".equals(Obj)
			&&!ctrl
			&&!"extra_texts".equals(Obj)
			&&!localStyle) {
			// Appends one lv_obj_add_style per object name that the widget reports for Obj, each
			// with the part|state selector. Button matrix, close button and texts sub-objects are
			// left out, so their shared style is declared and filled but not attached here.
			StringBuilder sb = new StringBuilder(modifyString);
			for(String name : widget.getObjInCode(Obj)) {
				sb.append(String.format("\tlv_obj_add_style(%s, &%s, %s);"+UI.lNEND, name, styleName, getSelector()));
			}
			modifyString = sb.toString();
		}

		// Writing happens last, after all pieces including the attach calls are assembled, so fw
		// receives exactly the returned string.
		try {
			if(useWidgets)
				fw.write(modifyString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modifyString;
	}

	/**
	 * Same as modifyStyleVarPrefix with an empty prefix, which that method never uses.
	 */
	public String modifyStyleVar(BufferedWriter fw, boolean useWidgets) {
		return modifyStyleVarPrefix(fw, useWidgets, "");
	}
	/**
	 * Emits the font variable declarations that the i18n branch of modifyStylePropertiesPrefix
	 * refers to. It produces nothing unless there is a font, noStyleFont is off and i18n is on.
	 * The variable is set from _font applied to the widget's text and falls back to the style's
	 * fixed font when that yields NULL. For label "screen_label_1" it declares
	 * screen_label_1_font.
	 */
	public String modifyStyleVarPrefix(BufferedWriter fw, boolean useWidgets, String prefix) {
		String modifyString = "";
		String objectName = "";
		if(textFont!=null&&!widget.noStyleFont) {
			if(Uit.useI18n) {
				if(widget.type.equals("label")&&((WLabel)widget).getTextUseI18n()) {
					WLabel w = (WLabel) widget;
					String name = w.getName()+"_font";
					// The key is per widget, so only the first style of a widget declares the
					// variable, and its textFont becomes the fallback. Later styles for that
					// widget return "" early and write nothing to fw.
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					modifyString += Uit.formatCode(1, "const lv_font_t * %s_font = _font(\"%s\");", w.getName(), w.getText());
					modifyString += Uit.formatCode(1, "if(%s_font == NULL) %s_font = %s;", w.getName(), w.getName(), Widget.getLvglFont(textFont));
				}else if(widget.type.equals("btn")&&((WButton)widget).getTextUseI18n()) { 
					WButton w = (WButton) widget;
					String name = w.getName()+"_font";
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					modifyString += Uit.formatCode(1, "const lv_font_t * %s_font = _font(\"%s\");", w.getName(), w.getText());
					modifyString += Uit.formatCode(1, "if(%s_font == NULL) %s_font = %s;", w.getName(), w.getName(), Widget.getLvglFont(textFont));
				}else if(widget.type.equals("imgbtn")&&((WImgbtn)widget).getTextUseI18n()) { 
					WImgbtn w = (WImgbtn) widget;
					String name = w.getName()+"_font";
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					modifyString += Uit.formatCode(1, "const lv_font_t * %s_font = _font(\"%s\");", w.getName(), w.getText());
					modifyString += Uit.formatCode(1, "if(%s_font == NULL) %s_font = %s;", w.getName(), w.getName(), Widget.getLvglFont(textFont));
				}else if(widget.type.equals("checkbox")&&((WCb)widget).getTextUseI18n()) { 
					WCb w = (WCb) widget;
					String name = w.getName()+"_font";
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					modifyString += Uit.formatCode(1, "const lv_font_t * %s_font = _font(\"%s\");", w.getName(), w.getText());
					modifyString += Uit.formatCode(1, "if(%s_font == NULL) %s_font = %s;", w.getName(), w.getName(), Widget.getLvglFont(textFont));
				}else if(widget.type.equals("textarea")&&((WTa)widget).getTextUseI18n()) { 
					WTa w = (WTa) widget;
					String name = w.getName()+"_font";
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					modifyString += Uit.formatCode(1, "const lv_font_t * %s_font = _font(\"%s\");", w.getName(), w.getText());
					modifyString += Uit.formatCode(1, "if(%s_font == NULL) %s_font = %s;", w.getName(), w.getName(), Widget.getLvglFont(textFont));
				}else if(widget.type.equals("win")&&(
								(Obj.equals("extra_header")&&((WWin)widget).getTitleUseI18n()) ||
								(Obj.equals("extra_content")&&((WWin)widget).getTextUseI18n())
						)) { 
					WWin w = (WWin) widget;
					// For win and msgbox the key includes Obj, so header or title and content each
					// get their own variable.
					String name = w.getName()+"_font" + "_" + Obj;
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					// The title feeds the header variable and the body text feeds the content
					// variable. The text is placed inside C quotes unescaped.
					String str = Obj.equals("extra_header")? w.getTitle() : w.getText();
					modifyString += Uit.formatCode(1, "const lv_font_t * %s = _font(\"%s\");", name, str);
					modifyString += Uit.formatCode(1, "if(%s == NULL) %s = %s;", name, name, Widget.getLvglFont(textFont));
				}else if(widget.type.equals("msgbox")&&(
								(Obj.equals("extra_title")&&((WMsgbox)widget).getMboxTitleUseI18n()) ||
								(Obj.equals("extra_content")&&((WMsgbox)widget).getMboxTextUseI18n())
						)) {
					WMsgbox w = (WMsgbox) widget;
					String name = w.getName()+"_font" + "_" + Obj;
					if(styleVarSet.contains(name)) return "";
					styleVarSet.add(name);
					String str = Obj.equals("extra_title")? w.getMboxTitle() : w.getMboxText();
					modifyString += Uit.formatCode(1, "const lv_font_t * %s = _font(\"%s\");", name, str);
					modifyString += Uit.formatCode(1, "if(%s == NULL) %s = %s;", name, name, Widget.getLvglFont(textFont));
				}
			}
		}
		// The leading line break is added only when something was emitted, so a style with no font
		// variable contributes an empty string.
		if(!modifyString.isEmpty()) modifyString = UI.lNEND + modifyString;
		try {
			if(useWidgets)
				fw.write(modifyString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modifyString;
	}

	/**
	 * Builds one style setter call, with the name parts joined by underscores. For objName "obj",
	 * value "255" and parts "bg","opa", a local style gives "\tlv_obj_set_style_bg_opa(obj, 255,
	 * LV_PART_MAIN|LV_STATE_DEFAULT);" and a shared style gives "\tlv_style_set_bg_opa(&obj,
	 * 255);". An empty objName, as in ctrl mode, returns "".
	 */
	public String assignStyle(String objName, String value, String ... type) {
		if("".equals(objName)) return "";
		StringBuilder sb = new StringBuilder();
		if(localStyle) sb.append("\tlv_obj_set_style");
		else sb.append("\tlv_style_set");
		for(String t : type) sb.append("_"+t);
		if(localStyle) sb.append(String.format("(%s, %s, %s);"+UI.lNEND, objName, value, getSelector()));
		else sb.append(String.format("(&%s, %s);"+UI.lNEND, objName, value));
		return sb.toString();
	}

	/**
	 * Joins part and state into a C selector expression, e.g. "LV_PART_MAIN" and
	 * "LV_STATE_PRESSED" give "LV_PART_MAIN|LV_STATE_PRESSED".
	 */
	public String getSelector() {
		return part+"|"+type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Changes only the selector used in later emission. styleName, already derived from the state
	 * in parse, stays as it was.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	/**
	 * Returns the value from setWidgetType, which may differ from widget.type and is null until
	 * that setter runs.
	 */
	public String getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	public String getPart() {
		return part;
	}

	/**
	 * Replaces the part used in selectors but does not rename styleName.
	 */
	public void setPart(String part) {
		this.part = part;
	}

	public Widget getWidget() {
		return widget;
	}

	/**
	 * Replacing the widget after parse changes the target of later emission, but not the name or
	 * mode already derived from the old one.
	 */
	public void setWidget(Widget widget) {
		this.widget = widget;
	}

	public String getObj() {
		return Obj;
	}

	/**
	 * ctrl, localStyle and styleName are derived from Obj only in parse, so setting Obj here
	 * leaves them as they were.
	 */
	public void setObj(String obj) {
		Obj = obj;
	}

	public boolean isCtrl() {
		return ctrl;
	}

	/**
	 * Switching ctrl after parse does not recompute localStyle.
	 */
	public void setCtrl(boolean ctrl) {
		this.ctrl = ctrl;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getClipCorner() {
		return clipCorner;
	}

	public void setClipCorner(String clipCorner) {
		this.clipCorner = clipCorner;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getBgGradColor() {
		return bgGradColor;
	}

	public void setBgGradColor(String bgGradColor) {
		this.bgGradColor = bgGradColor;
	}

	public String getBgMainStop() {
		return bgMainStop;
	}

	public void setBgMainStop(String bgMainStop) {
		this.bgMainStop = bgMainStop;
	}

	public String getBgGradStop() {
		return bgGradStop;
	}

	public void setBgGradStop(String bgGradStop) {
		this.bgGradStop = bgGradStop;
	}

	public String getBgGradDir() {
		return bgGradDir;
	}

	public void setBgGradDir(String bgGradDir) {
		this.bgGradDir = bgGradDir;
	}

	public String getBgOpa() {
		return bgOpa;
	}

	public void setBgOpa(String bgOpa) {
		this.bgOpa = bgOpa;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public String getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(String shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public String getShadowOpa() {
		return shadowOpa;
	}

	public void setShadowOpa(String shadowOpa) {
		this.shadowOpa = shadowOpa;
	}

	public String getShadowSpread() {
		return shadowSpread;
	}

	public void setShadowSpread(String shadowSpread) {
		this.shadowSpread = shadowSpread;
	}

	public String getShadowOfsX() {
		return shadowOfsX;
	}

	public void setShadowOfsX(String shadowOfsX) {
		this.shadowOfsX = shadowOfsX;
	}

	public String getShadowOfsY() {
		return shadowOfsY;
	}

	public void setShadowOfsY(String shadowOfsY) {
		this.shadowOfsY = shadowOfsY;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String borderWidth) {
		this.borderWidth = borderWidth;
	}

	public String getBorderOpa() {
		return borderOpa;
	}

	public void setBorderOpa(String borderOpa) {
		this.borderOpa = borderOpa;
	}

	public String getBorderSide() {
		return borderSide;
	}

	public void setBorderSide(String borderSide) {
		this.borderSide = borderSide;
	}

	public String getOutlineColor() {
		return outlineColor;
	}

	public void setOutlineColor(String outlineColor) {
		this.outlineColor = outlineColor;
	}

	public String getOutlineWidth() {
		return outlineWidth;
	}

	public void setOutlineWidth(String outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public String getOutlineOpa() {
		return outlineOpa;
	}

	public void setOutlineOpa(String outlineOpa) {
		this.outlineOpa = outlineOpa;
	}

	public String getOutlinePad() {
		return outlinePad;
	}

	public void setOutlinePad(String outlinePad) {
		this.outlinePad = outlinePad;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextFont() {
		return textFont;
	}

	/**
	 * Sets the final font name directly. setFontType and setFontSize do not rebuild it.
	 */
	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	public String getTextLetterSpace() {
		return textLetterSpace;
	}

	public void setTextLetterSpace(String textLetterSpace) {
		this.textLetterSpace = textLetterSpace;
	}

	public String getTextLineSpace() {
		return textLineSpace;
	}

	public void setTextLineSpace(String textLineSpace) {
		this.textLineSpace = textLineSpace;
	}

	public String getTextOpa() {
		return textOpa;
	}

	public void setTextOpa(String textOpa) {
		this.textOpa = textOpa;
	}

	public String getTextDecor() {
		return textDecor;
	}

	public void setTextDecor(String textDecor) {
		this.textDecor = textDecor;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(String paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public String getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(String paddingRight) {
		this.paddingRight = paddingRight;
	}

	public String getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(String paddingTop) {
		this.paddingTop = paddingTop;
	}

	public String getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(String paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public String getPadAll() {
		return padAll;
	}

	public void setPadAll(String padAll) {
		this.padAll = padAll;
	}

	public String getPadRow() {
		return padRow;
	}

	public void setPadRow(String padRow) {
		this.padRow = padRow;
	}

	public String getPadCol() {
		return padCol;
	}

	public void setPadCol(String padCol) {
		this.padCol = padCol;
	}

	public String getLineColor() {
		return lineColor;
	}

	public void setLineColor(String lineColor) {
		this.lineColor = lineColor;
	}

	public String getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(String lineWidth) {
		this.lineWidth = lineWidth;
	}

	public String getLineRounded() {
		return lineRounded;
	}

	public void setLineRounded(String lineRounded) {
		this.lineRounded = lineRounded;
	}

	public String getLineOpa() {
		return lineOpa;
	}

	public void setLineOpa(String lineOpa) {
		this.lineOpa = lineOpa;
	}

	public String getArcColor() {
		return arcColor;
	}

	public void setArcColor(String arcColor) {
		this.arcColor = arcColor;
	}

	public String getArcWidth() {
		return arcWidth;
	}

	public void setArcWidth(String arcWidth) {
		this.arcWidth = arcWidth;
	}

	public String getArcRounded() {
		return arcRounded;
	}

	public void setArcRounded(String arcRounded) {
		this.arcRounded = arcRounded;
	}

	public String getScaleGradColor() {
		return scaleGradColor;
	}

	public void setScaleGradColor(String scaleGradColor) {
		this.scaleGradColor = scaleGradColor;
	}

	public String getScaleEndColor() {
		return scaleEndColor;
	}

	public void setScaleEndColor(String scaleEndColor) {
		this.scaleEndColor = scaleEndColor;
	}

	public String getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(String scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public String getScaleBorderWidth() {
		return scaleBorderWidth;
	}

	public void setScaleBorderWidth(String scaleBorderWidth) {
		this.scaleBorderWidth = scaleBorderWidth;
	}

	public String getScaleEndBorderWidth() {
		return scaleEndBorderWidth;
	}

	public void setScaleEndBorderWidth(String scaleEndBorderWidth) {
		this.scaleEndBorderWidth = scaleEndBorderWidth;
	}

	public String getScaleEndLineWidth() {
		return scaleEndLineWidth;
	}

	public void setScaleEndLineWidth(String scaleEndLineWidth) {
		this.scaleEndLineWidth = scaleEndLineWidth;
	}

	public String getImgRecolor() {
		return imgRecolor;
	}

	public void setImgRecolor(String imgRecolor) {
		this.imgRecolor = imgRecolor;
	}

	public String getImgRecolorOpa() {
		return imgRecolorOpa;
	}

	public void setImgRecolorOpa(String imgRecolorOpa) {
		this.imgRecolorOpa = imgRecolorOpa;
	}

	public String getImgOpa() {
		return imgOpa;
	}

	public void setImgOpa(String imgOpa) {
		this.imgOpa = imgOpa;
	}

	public String getMaxH() {
		return maxH;
	}

	public void setMaxH(String maxH) {
		this.maxH = maxH;
	}

	public String getFontType() {
		return fontType;
	}

	/**
	 * Only parse combines family and size into textFont, so this setter alone does not change the
	 * emitted font.
	 */
	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

}
