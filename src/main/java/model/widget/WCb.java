/*
 * Generates the C code for a checkbox widget. parse reads the base widget settings and a
 * per-widget flag for translated text. writeCodes builds the text call, stores it as inner code,
 * and then hands off to the base writer. writeReloadI18nCode builds a separate C block that resets
 * the label through the _() lookup and reapplies a font looked up by the same text.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WCb extends Widget {

	/**
	 * configuration
	 */
	private boolean textUseI18n;

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
		// getBooleanValue yields false when the key is absent, so translation is off by default.
		textUseI18n = obj.getBooleanValue("text_use_i18n");
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bw, boolean ingoreBuildStatus) {
		StringBuilder codeBuilder = new StringBuilder();
		// A null text emits no call at all, but an empty text still emits one with an empty
		// literal.
		if (this.getText() != null) {
            // The _() wrapper is used only when both the global Uit.useI18n switch and this
            // widget's flag are set. Otherwise the text goes in as a plain literal.
            if (Uit.useI18n && textUseI18n) {
				codeBuilder.append(String.format("\tlv_checkbox_set_text(ui->%s, _(\"%s\"));%s", this.getName(),
						this.getText(), UI.lNEND));
			} else {
				codeBuilder.append(String.format("\tlv_checkbox_set_text(ui->%s, \"%s\");%s", this.getName(),
						this.getText(), UI.lNEND));
			}

		}

		this.setInnerCode(codeBuilder.toString());

		return super.writeCodes(parent, bw, ingoreBuildStatus);

	}

	@Override
	public String writeReloadI18nCode() {
		String re = "";
		// Only the per-widget flag is checked here, not Uit.useI18n. When it is false the method
		// returns an empty string.
		if (textUseI18n) {
			re += String.format("		if (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s", this.getName(),
					this.getName(), UI.lNEND);
			re += String.format("			lv_checkbox_set_text(guider_ui.%s, _(\"%s\"));%s", this.getName(),
					this.getText(), UI.lNEND);
			re += String.format("			const lv_font_t * font = _font(\"%s\");%s", this.getText(), UI.lNEND);
			re += String.format("			if (font != NULL) {%s", UI.lNEND);
			for (StyleList style : StyleListL) {
				for (Style s : style.getStyleList()) {
					// Only styles whose obj is "main", whose part is LV_PART_MAIN and whose text
					// font is non-empty produce a font call. The selector is written as part|type.
					if (s.getObj().equals("main") && s.getPart().equals("LV_PART_MAIN") && !StringUtils.isEmpty(s.getTextFont())) {
						re += String.format(
								"				lv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);%s",
								this.getName(), s.getPart(), s.getType(), UI.lNEND);
					}
				}
			}
			re += String.format("			}%s", UI.lNEND);
			re += "		}";
			// The block is wrapped in build-status markers unless guibuilder is empty or equals
			// "all".
			if (!StringUtils.isEmpty(guibuilder) && !"all".equals(guibuilder))
				re = UI.getBuildStatusStart(guibuilder) + re + UI.lNEND + UI.getBuildStatusEnd(guibuilder);
		}
		return re;
	}

	public boolean getTextUseI18n() {
		return textUseI18n;
	}

	public void setTextUseI18n(boolean textUseI18n) {
		this.textUseI18n = textUseI18n;
	}

}
