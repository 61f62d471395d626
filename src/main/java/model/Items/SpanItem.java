/*
 * Holds one span of a span group, read from JSON by parse, and turns it into LVGL C statements
 * with modifyStyle. The generated code uses the parent group's item name as the span variable and
 * the group's code name as its parent. modifyStyle therefore needs the Widget constructor to have
 * been given a WSpangroup.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

import model.UI;
import model.widget.WSpangroup;
import model.widget.Widget;

import utils.StringUtils;

public class SpanItem {
    private String text;
    private String textColor;
    private String textFont;
    private String fontType;
    private String fontSize;
    private String textDecor;
    private String textOpa;
    private WSpangroup parentWidget;

    public SpanItem() {

    }

    public SpanItem(Widget widget) {
        if (widget instanceof WSpangroup) {
            // Any other widget leaves parentWidget null, and modifyStyle then fails on its first
            // line.
            this.parentWidget = (WSpangroup) widget;
        }
    }

    public void parse(JSONObject json) {
        text = json.getString("text");
        if (text != null) {
            // Escaping comes first, then each real newline becomes the two characters \n so the
            // text fits on one line of a C string literal.
            text = StringUtils.escapeCString(text).replace("\n", "\\n");
        }
        textColor = json.getString("text_color");
        textDecor = json.getString("text_decor");
        textOpa = json.getString("text_opa");
        fontType = json.getString("font_family");
        fontSize = json.getString("font");
        // Family Arial with size 16 gives Arial_16, and a size alone gives montserratMedium_16; a
        // family without a size leaves textFont null, so no font line is emitted.
        if (fontType != null && fontSize != null) {
            textFont = fontType + "_" + fontSize;
        } else if (fontSize != null) {
            textFont = "montserratMedium_" + fontSize;
        }
    }

    public String modifyStyle() {
        String name = this.parentWidget.getItemName();
        String parent = this.parentWidget.getNameInCode();
        StringBuilder style = new StringBuilder();

        // The span is created only when there is text; the style lines below still use the same
        // variable, so without text they act on whatever span that variable already holds.
        if (text != null && !text.isEmpty()) {
            style.append(UI.oneLineComment("create a new span"));
            style.append(String.format("\t%s = lv_spangroup_new_span(%s);%s", name, parent, UI.lNEND));
            style.append(String.format("\tlv_span_set_text(%s, \"%s\");%s", name, text, UI.lNEND));
        }
        if (textColor != null && !textColor.isEmpty()) {
            // Each property is emitted only when non-empty, as one tab-indented statement ending
            // with UI.lNEND; color and font go through the Widget converters, while decor and
            // opacity are pasted as given.
            style.append(String.format("\tlv_style_set_text_color(&%s->style, %s);%s", name, Widget.getLvglColor(textColor), UI.lNEND));
        }
        if (textDecor != null && !textDecor.isEmpty()) {
            style.append(String.format("\tlv_style_set_text_decor(&%s->style, %s);%s", name, textDecor, UI.lNEND));
        }
        if (textFont != null && !textFont.isEmpty()) {
            style.append(String.format("\tlv_style_set_text_font(&%s->style, %s);%s", name, Widget.getLvglFont(textFont), UI.lNEND));
        }
        if (textOpa != null && !textOpa.isEmpty()) {
            style.append(String.format("\tlv_style_set_text_opa(&%s->style, %s);%s", name, textOpa, UI.lNEND));
        }
        return style.toString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public void setTextFont(String textFont) {
        this.textFont = textFont;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getTextDecor() {
        return textDecor;
    }

    public void setTextDecor(String textDecor) {
        this.textDecor = textDecor;
    }

    public String getTextOpa() {
        return textOpa;
    }

    public void setTextOpa(String textOpa) {
        this.textOpa = textOpa;
    }
}
