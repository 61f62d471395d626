/*
 * Generates LVGL C code for a button whose label text, alignment and sizing are read from the
 * widget's JSON description. parse fills the fields, and then the writer methods emit C code.
 * writeStruct adds a label pointer to the UI struct, writeCodes creates that label and sets its
 * text and layout, and writeReloadI18nCode emits a block that resets the label text and font when
 * translations reload. Each writer wraps its output in build-status markers only when genStatus is
 * false, and calls the superclass with true so the markers are not emitted twice.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WButton extends Widget {
	
	/**
	 * When true, writeCodes makes the generated button checkable.
	 */
	private boolean toggle;
	
	/**
	 * When true, writeBtnText also emits the label size (textWidth by textHeight) and its long
	 * mode.
	 */
	private boolean mode;
	private String textAlign;
	private String longMode;
	private String textWidth;
	private String textHeight;
	private Boolean textUseI18n;

    public WButton(){
        super();
    }
    
    @Override
    public void parse(JSONObject param){
    	super.parse(param);
    	if(param.getBoolean("toggle") != null) {
    		this.setToggle(param.getBoolean("toggle"));
    	}
    	if(param.getBoolean("mode")!=null) {
			this.setMode(param.getBoolean("mode"));
		}
    	this.textAlign = param.getString("text_align");
    	// Only the three words below become LVGL align constants. Any other value is kept as it
    	// came from the JSON, untrimmed, and is emitted verbatim into lv_obj_align. For example, "
    	// left " matches after trimming and becomes LV_ALIGN_LEFT_MID.
    	if(textAlign != null) {
    		switch (textAlign.trim()) {
    		case "left":
    			textAlign = "LV_ALIGN_LEFT_MID";
				break;
    		case "right":
    			textAlign = "LV_ALIGN_RIGHT_MID";
				break;
    		case "center":
    			textAlign = "LV_ALIGN_CENTER";
				break;
			}
    	}
    	this.longMode = param.getString("long_mode");
    	this.textWidth = param.getString("text_width");
    	this.textHeight = param.getString("text_height");
    	// Left null when the key is absent; the callers compare it with Boolean.TRUE, so null
    	// counts as false.
    	this.textUseI18n = param.getBoolean("text_use_i18n");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw,boolean genStatus) {
    	int usedInSetup = 0;
		if (!genStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
		}
		// Passing true stops the superclass from writing a second start marker inside the one
		// written above.
		super.writeCodes(parent, bw, true);
		String style = "";

		if (toggle) {
			style += String.format("	lv_obj_add_flag(ui->%s, LV_OBJ_FLAG_CHECKABLE);%s", getName(), UI.lNEND);
		}
		try {
			bw.write(style);
			writeBtnText(bw);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!genStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
		}
		return usedInSetup;
    }

    @Override
	public void writeStruct(BufferedWriter bw,boolean genStatus) {
		if (!genStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
		}
		super.writeStruct(bw, true);
		String code = String.format("	lv_obj_t *%s_label;%s", getName(), UI.lNEND);
		try {
			bw.write(code);
			if (!genStatus) {
				bw.write(UI.getBuildStatusEnd(guibuilder));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Writes nothing when the widget has no text. Otherwise it creates a label named after the
     * button with a "_label" suffix, which matches the field declared in writeStruct.
     */
    public void writeBtnText(BufferedWriter bw) throws IOException {		
		String text = this.getText();
		String bName = this.getName();
		String btnLabelName = bName + "_label";
		if (text != null) {
			String setCode = String.format("	ui->%s = lv_label_create(ui->%s);%s", btnLabelName, bName, UI.lNEND);
			// Translation is used only when it is on both globally and for this button. That path
			// wraps the raw text in _() for a lookup, while the plain path escapes the text as a C
			// string literal.
			if(Uit.useI18n && Boolean.TRUE.equals(textUseI18n)){
				setCode += String.format("	lv_label_set_text(ui->%s, _(\"%s\"));%s", btnLabelName, text, UI.lNEND);
			}
			else {	
				setCode += String.format("	lv_label_set_text(ui->%s, \"%s\");%s", btnLabelName, escapeText(text), UI.lNEND);
			}
			if (this.mode) {
				setCode += String.format("	lv_obj_set_size(ui->%s, %s, %s);%s", btnLabelName, this.textWidth,
						this.textHeight, UI.lNEND);
				setCode += String.format("	lv_label_set_long_mode(ui->%s, %s);%s", btnLabelName, this.longMode,
						UI.lNEND);
			}
			// Clearing the button's padding lets the label align flush with the edge chosen in
			// parse.
			if (this.textAlign != null && !this.textAlign.isEmpty()) {
				setCode += String.format("	lv_obj_set_style_pad_all(%s, 0, LV_STATE_DEFAULT);%s", this.nameInCode, UI.lNEND);
				setCode += String.format("	lv_obj_align(ui->%s, %s, 0, 0);%s", btnLabelName, this.textAlign, UI.lNEND);
			}
			bw.write(setCode);
		}
	}
	

	@Override
	public String writeReloadI18nCode() {
		String code = "";
		if(Boolean.TRUE.equals(textUseI18n)) {
			
			// The generated code checks that the label exists and is still valid before updating
			// it, because the reload can run while this screen is not built.
			code += String.format("		if (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s", getName()+"_label", getName()+"_label", UI.lNEND);
			code += String.format("			lv_label_set_text(guider_ui.%s, _(\"%s\"));%s", getName()+"_label", getText(),UI.lNEND);

			// The font is looked up by the label's text. The text font of each main-part style
			// that sets a font is then replaced with the font found.
			code += String.format("			const lv_font_t * font = _font(\"%s\");%s", getText(), UI.lNEND);
			code += String.format("			if (font != NULL) {%s", UI.lNEND);
			for (StyleList sty : StyleListL) {
				for (Style s : sty.getStyleList()) {
					if (s.getObj().equals("main") && s.getPart().equals("LV_PART_MAIN") && !StringUtils.isEmpty(s.getTextFont())) {
						code += String.format("				lv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);%s",(getName()+"_label"),s.getPart(), s.getType(), UI.lNEND);
					}
				}
			}
			code += String.format("			}%s", UI.lNEND);
			code += "		}";
			// Markers are added only for a specific build group; an empty value or "all" leaves
			// the code unwrapped.
			if(!StringUtils.isEmpty(guibuilder) && !"all".equals(guibuilder)){
				code = UI.getBuildStatusStart(guibuilder)+ code + UI.lNEND +UI.getBuildStatusEnd(guibuilder);
			}
		}
		return code;
	}

    public boolean isToggle() {
		return toggle;
	}
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}
	public boolean isMode() {
		return mode;
	}
	public void setMode(boolean mode) {
		this.mode = mode;
	}
	public String getLongMode() {
		return longMode;
	}
	public String getWidth() {
		return textWidth;
	}
	public String getHeight() {
		return textHeight;
	}
	public String getTextAlign() {
		return textAlign;
	}
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	public String getTextWidth() {
		return textWidth;
	}
	public void setTextWidth(String textWidth) {
		this.textWidth = textWidth;
	}
	public String getTextHeight() {
		return textHeight;
	}
	public void setTextHeight(String textHeight) {
		this.textHeight = textHeight;
	}

	public boolean getTextUseI18n() {
		return textUseI18n;
	}

	public void setTextUseI18n(boolean textUseI18n) {
		this.textUseI18n = textUseI18n;
	}
    
    
}
