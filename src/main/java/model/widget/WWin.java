/*
 * Generates LVGL C code for a window widget. parse reads the title, header height, scrollbar mode
 * and two i18n flags from JSON on top of what WList reads. writeCodes emits the window and its
 * title, lets WList emit the rest with build-status markers suppressed, then adds a text label
 * inside the content area. writeStruct declares the matching label and title pointers.
 * writeReloadI18nCode emits code that reapplies translated text and fonts.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WWin extends WList{

	private String title;
	private String headerHeight,scrollbar_mode;
	private boolean textUseI18n;
	private boolean titleUseI18n;

	/**
	 * if the parse function was override, remember the content must be call
	 */
	@Override
	public void parse(JSONObject obj) {
		
		//override parent
		this.setNoCreate(true);
		
		// The flag is set before the parent parses so it is already in effect during super.parse.
		// With fastjson, missing keys leave the strings below null and the booleans false.
		super.parse(obj);
		
		this.title = obj.getString("title");
		this.headerHeight = obj.getString("header_height");
		this.scrollbar_mode = obj.getString("scrollbar_mode");
		this.textUseI18n = obj.getBooleanValue("text_use_i18n");
		this.titleUseI18n = obj.getBooleanValue("title_use_i18n");
		
	}

	/**
	 * Returns -1 and writes nothing when parent is null, otherwise 0. Start and end markers wrap
	 * the whole output unless the caller suppresses them.
	 */
	public int writeCodes(Widget parent, BufferedWriter out, boolean isIngoreBuildStatus) {

		int ret = 0;
		String extension_code = "";
		if(parent == null) { ret = -1;}
		else {
			//build status start
			if(!isIngoreBuildStatus) {
				UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
			}
			
			//extension for lvgl_create
			extension_code +=UI.oneLineComment("Write codes " + this.getName());
			// headerHeight is inserted verbatim as the second argument of lv_win_create.
			extension_code += String.format("\t%s = lv_win_create(%s, %s);%s",
					this.nameInCode, parent.nameInCode,
					this.headerHeight , UI.lNEND);
			if(this.scrollbar_mode != null) {
				// The mode string is appended to the enum prefix, so "AUTO" becomes
				// LV_SCROLLBAR_MODE_AUTO.
				extension_code += String.format("\tlv_obj_set_scrollbar_mode(%s, LV_SCROLLBAR_MODE_%s);%s", nameInCode, this.scrollbar_mode, UI.lNEND);
			}
			
			//title
			if(this.title != null) {
				// The title goes through _() only when the global Uit.useI18n switch and this
				// widget's own titleUseI18n flag are both set.
				if(Uit.useI18n && this.titleUseI18n){
					extension_code += String.format("\tui->%s_title = lv_win_add_title(%s, _(\"%s\"));%s",
							this.getName(), this.nameInCode, escapeText(this.title), UI.lNEND);
				}else {
					extension_code += String.format("\tui->%s_title = lv_win_add_title(%s, \"%s\");%s",
							this.getName(), this.nameInCode, escapeText(this.title), UI.lNEND);
				}
			}
			
			//output
			try {
				out.write(extension_code);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The window object already exists at this point, and passing true keeps WList from
			// writing a second pair of build-status markers.
			super.writeCodes(parent, out, true);
			
			
			StringBuilder build = new StringBuilder("");
			if(this.getText() != null) {
				String labelName = this.getName()+"_label";
				// obj = container, here.get label
				for(String cnt : this.getObjInCode("extra_content")) {
					build.append(String.format("\tui->%s = lv_label_create(%s);%s",
							labelName, cnt, UI.lNEND));
					if(this.scrollbar_mode != null) {
						// The same scrollbar mode is applied to the content container as well as
						// to the window.
						build.append(String.format("\tlv_obj_set_scrollbar_mode(%s, LV_SCROLLBAR_MODE_%s);%s", cnt, this.scrollbar_mode, UI.lNEND));
					}
					
					if(Uit.useI18n  && this.textUseI18n ) {
						build.append(String.format("\tlv_label_set_text(ui->%s, _(\"%s\"));%s",
								labelName, this.getText(), UI.lNEND));
					}else {
						build.append(String.format("\tlv_label_set_text(ui->%s, \"%s\");%s",
								labelName, escapeText(this.getText()), UI.lNEND));
					}
	
				}
			}
			
			try {
				out.write(build.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if(!isIngoreBuildStatus) {
				UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));
			}
		}
		return ret;
	}
	
	/**
	 * Both <name>_label and <name>_title are declared whether or not a title or text exists, so
	 * the ui-> assignments in writeCodes always have a field to target.
	 */
	public void writeStruct(BufferedWriter out, boolean isIngoreBuildStatus) {
		
		if(!isIngoreBuildStatus) {
			UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
		}
		super.writeStruct(out, true);
		String loaded_flag = String.format("\tlv_obj_t *%s_label;%s",this.getName(), UI.lNEND);
		loaded_flag += String.format("\tlv_obj_t *%s_title;%s",this.getName(), UI.lNEND);
		try {
			out.write(loaded_flag);
			if(!isIngoreBuildStatus) {
				out.write(UI.getBuildStatusEnd(guibuilder));
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for the window's main object and its three sub-parts, and -1 for any other part
	 * name.
	 */
	public int writeInSetup(String obj) {

		int ret = -1;
		
		switch(obj) {
		
			case "main":
			case "extra_header":
			case "extra_btns":
			case "extra_content":
				ret = 0;
				break;
			default:
				ret = -1;
		}

		return ret;
	}
	
	
	@Override
	public ArrayList<String> getObjInCode(String obj) {
		
		ArrayList<String> ret = new ArrayList<>();
		
		// The header and content parts map to LVGL getter calls on the window. Other names, such
		// as "main", are resolved by WList.
		if(obj.equals("extra_header")) {
			ret.add(String.format("lv_win_get_header(%s)", this.nameInCode));
		}else if(obj.equals("extra_content")) {
			ret.add(String.format("lv_win_get_content(%s)", this.nameInCode));
		}
		else {
			ret = super.getObjInCode(obj);
		}
		
		return ret;
		
	}
	
	@Override
	public String writeReloadI18nCode() {
		String ret = "";
		if (this.titleUseI18n) {
			ret += String.format("\t\t\tlv_label_set_text(guider_ui.%s_title, _(\"%s\"));%s",getName(),title, UI.lNEND);
			ret += String.format("\t\t\tconst lv_font_t * title_font = _font(\"%s\");%s", title, UI.lNEND);
			ret += String.format("\t\t\tif (title_font != NULL) {%s", UI.lNEND);
			// A font line is emitted for each style aimed at the header's LV_PART_MAIN that has a
			// font set. Its selector is part|type, and it applies to the title label.
			for (StyleList styleList : StyleListL) {
				for (Style style : styleList.getStyleList()) {
					if (style.getObj().equals("extra_header") && style.getPart().equals("LV_PART_MAIN")
							&& !StringUtils.isEmpty(style.getTextFont())) {
						ret += String.format("\t\t\t\tlv_obj_set_style_text_font(guider_ui.%s_title, title_font, %s|%s);"
								+ UI.lNEND, getName(), style.getPart(), style.getType());
					}
				}
			}
			ret += String.format("\t\t\t}%s", UI.lNEND);
		}
		if (this.textUseI18n) {
			String labelName = getName()+"_label";
			ret += String.format("\t\t\tlv_label_set_text(guider_ui.%s, _(\"%s\"));%s",labelName,getText(), UI.lNEND);
			ret += String.format("\t\t\tconst lv_font_t * font = _font(\"%s\");%s", getText(), UI.lNEND);
			ret += String.format("\t\t\tif (font != NULL) {%s", UI.lNEND);
			for (StyleList styleList : StyleListL) {
				for (Style style : styleList.getStyleList()) {
					if (style.getObj().equals("extra_content") && style.getPart().equals("LV_PART_MAIN")
							&& !StringUtils.isEmpty(style.getTextFont())) {
						ret += String.format("\t\t\t\tlv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);"
								+ UI.lNEND, labelName, style.getPart(), style.getType());
					}
				}
			}
			ret += String.format("\t\t\t}%s", UI.lNEND);
		}
		// The block is wrapped in a guard that checks the window pointer is non-null and valid.
		// With neither flag set, the method returns an empty string.
		if (this.titleUseI18n || this.textUseI18n) {
			ret = String.format("\t\tif (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s", getName(), getName(), UI.lNEND) +
					ret  + "\t\t}"  ;
			// Markers are added only when guibuilder is non-empty and is not "all".
			if(!StringUtils.isEmpty(this.guibuilder) && !"all".equals(this.guibuilder)) {
				ret = UI.getBuildStatusStart(this.guibuilder) + ret + UI.lNEND +
						UI.getBuildStatusEnd(this.guibuilder);
			}
		}

		return ret;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeaderHeight() {
		return headerHeight;
	}

	public void setHeaderHeight(String headerHeight) {
		this.headerHeight = headerHeight;
	}


	public boolean getTextUseI18n() {
		return textUseI18n;
	}

	public void setTextUseI18n(boolean textUseI18n) {
		this.textUseI18n = textUseI18n;
	}

	public boolean getTitleUseI18n() {
		return titleUseI18n;
	}

	public void setTitleUseI18n(boolean titleUseI18n) {
		this.titleUseI18n = titleUseI18n;
	}
}
