/*
 * Reads a label widget's alignment, long mode and translation flag from JSON and turns them into
 * LVGL C code. writeCodes builds the text, long-mode and alignment statements into the inner code
 * string, then hands off to the base Widget writer. writeReloadI18nCode produces a separate
 * fragment that re-applies the translated text and its font after a language change. Both writers
 * read fields that parse fills in.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WLabel extends Widget {
    private String textAlign;
    private String longMode;
    /**
     * Boxed Boolean, but parse always assigns it because getBooleanValue yields false when the key
     * is absent.
     */
    private Boolean textUseI18n;

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        // Only "left", "right" and "center" are mapped; for example "center" becomes
        // LV_TEXT_ALIGN_CENTER. Any other value logs a warning and leaves textAlign null, so no
        // align call is emitted.
        String align = wObject.getString("text_align");
        if (align != null) {
            switch (align) {
                case "left":
                case "right":
                case "center":
                    textAlign = "LV_TEXT_ALIGN_" + align.toUpperCase();
                    break;
                default:
                    LogUtils.warn(getName() + "(error): align get wrong type");
                    break;
            }
        }
        // Stored raw and pasted as-is into the generated lv_label_set_long_mode call, so it must
        // already be a C expression.
        longMode = wObject.getString("long_mode");
        textUseI18n = wObject.getBooleanValue("text_use_i18n");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        // Never changed, so this method always returns 0.
        int flag = 0;
        String str = "";
        if (getText() != null) {
            // The translated form wraps the text in _() for lookup; both forms escape it
            // for a C string literal.
            if (Uit.useI18n && textUseI18n) {
                str += Uit.formatCode(1, "lv_label_set_text(ui->%s, _(\"%s\"));",
                        getName(), escapeText(getText()));
            } else {
                str += Uit.formatCode(1, "lv_label_set_text(ui->%s, \"%s\");",
                        getName(), escapeText(getText()));
            }
        }
        // A missing long_mode key leaves this null and skips the call.
        if (longMode != null) {
            str += Uit.formatCode(1, "lv_label_set_long_mode(ui->%s, %s);",
                    getName(), longMode);
        }

        if (textAlign != null) {
            // Uses nameInCode directly, while the text calls use ui-> plus the widget name.
            str += Uit.formatCode(1, "lv_obj_set_style_text_align(%s, %s, 0);", nameInCode, textAlign);
        }
        // The statements are stored with setInnerCode rather than written to bw. super.writeCodes
        // runs afterwards and receives useThoughBuild unchanged.
        setInnerCode(str);
        super.writeCodes(parent, bw, useThoughBuild);
        return flag;
    }


    @Override
    public String writeReloadI18nCode() {
        // Stays empty when textUseI18n is false, so untranslated labels add nothing to the reload
        // code.
        String str = "";
        if (textUseI18n) {
            // Emits a block that is guarded by a null and validity check on guider_ui.<name>.
            // Inside it the block re-sets the text through _(), then looks up a font keyed by the
            // same text.
            str += String.format("\t\tif (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s"
                    , getName(), getName(), UI.lNEND);
            str += String.format("\t\tlv_label_set_text(guider_ui.%s, _(\"%s\"));%s", getName(),
                    escapeText(String.valueOf(getText())), UI.lNEND);
            str += String.format("\t\t\tconst lv_font_t * font = _font(\"%s\");%s", escapeText(String.valueOf(getText())), UI.lNEND);
            str += String.format("\t\t\tif (font != NULL) {%s", UI.lNEND);
            for (StyleList sl : StyleListL) {
                for (Style style : sl.getStyleList()) {
                    // A font call is added only for styles on obj "main" and part LV_PART_MAIN
                    // that name a text font. For example, type LV_STATE_DEFAULT gives the selector
                    // LV_PART_MAIN|LV_STATE_DEFAULT.
                    if (style.getObj().equals("main") && style.getPart().equals("LV_PART_MAIN") && !StringUtils.isEmpty(style.getTextFont())) {
                        str += String.format("\t\t\t\tlv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);%s", getName(), style.getPart(), style.getType(), UI.lNEND);
                    }
                }
            }
            str += String.format("\t\t\t}%s", UI.lNEND);
            str += "\t\t}";
            // An empty guibuilder or "all" leaves the block unwrapped. Any other value surrounds
            // it with that build's start and end markers.
            if (!StringUtils.isEmpty(guibuilder) && !"all".equals(guibuilder)) {
                str = UI.getBuildStatusStart(guibuilder) + str + UI.lNEND + UI.getBuildStatusEnd(guibuilder);
            }
        }
        return str;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getLongMode() {
        return longMode;
    }

    public void setLongMode(String longMode) {
        this.longMode = longMode;
    }

    public boolean getTextUseI18n() {
        return this.textUseI18n;
    }

    public void setTextUseI18n(boolean isTextUseI18n) {
        this.textUseI18n = isTextUseI18n;
    }
}
