/*
 * Generates LVGL code for a text area. parse reads the cursor type and a flag for translated text.
 * writeCodes sets the text, wrapping it in _() only when both the global Uit.useI18n and the
 * widget flag are on, sets the cursor, and attaches the screen's keyboard callback for every
 * displayed keyboard on the same screen in UI.keyboardList. writeReloadI18nCode emits a block that
 * reloads the translated text and font through the global guider_ui.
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

public class WTa extends Widget {

    private String cursor; // 光标类型 LV_TEXTAREA_CURSOR_LINE 等
    private boolean textUseI18n; // 文字是否使用多语言

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        String str = json.getString("cursor");
        if (str != null) {
            setCursor(str);
        }
        // getBooleanValue gives false when the key is missing.
        this.textUseI18n = json.getBooleanValue("text_use_i18n");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        int r = 0;
        if(parent == null) {
            return -1;
        }

        if (!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
        }

        super.writeCodes(parent, out, true);

        String code = "";

        // 写入文字部分
        if (text != null && !text.isEmpty()) {
            // Both switches are needed; with only one on, the text is written as a plain string
            // literal.
            if (Uit.useI18n && textUseI18n) {
                code = code + String.format("\tlv_textarea_set_text(ui->%s, _(\"%s\"));%s", getName(), escapeText(text), UI.lNEND);
            } else {
                code = code + String.format("\tlv_textarea_set_text(ui->%s,\"%s\");%s", getName(), escapeText(text), UI.lNEND);
            }
        }

        // 写入光标类型
        if (getCursor() != null && !getCursor().isEmpty()) {
            code = code + String.format("\tlv_textarea_set_cursor_type(ui->%s,%s);%s", getName(), getCursor(), UI.lNEND);
        }

        // 同一屏幕上显示的键盘，关联到本输入框
        for (WKb keyboard : UI.keyboardList) {
            // getScreen() must not be null here. Every matching keyboard adds its own
            // registration, so two displayed keyboards on one screen give two callbacks.
            if (keyboard.getScreenName() != null && getScreen().equals(keyboard.getScreenName()) && keyboard.getDisplay_kb()) {
                String userData = "";
                // For screen "screen", Chinese input selects ui->g_kb_screen_ime as user data,
                // otherwise ui->g_kb_screen.
                if (keyboard.getChinese_input()) {
                    userData = String.format("ui->g_kb_%s_ime", getScreen());
                } else {
                    userData = String.format("ui->g_kb_%s", getScreen());
                }

                code = code + UI.oneLineComment("use keyboard on " + getName());
                code = code + String.format("\tlv_obj_add_event_cb(%s, ta_%s_event_cb, LV_EVENT_ALL, %s);%s", nameInCode, getScreen(), userData, UI.lNEND);
            }
        }

        try {
            out.write(code);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));
        }

        return r;
    }
    
    /**
     * Returns an empty string unless textUseI18n is set. The generated block first checks that the
     * object exists and is valid, then sets the translated text and, when a font is found for it,
     * applies that font for every main-part style that has a text font.
     */
    @Override
    public String writeReloadI18nCode() {
        String code = "";

        if (textUseI18n) {
            code = code + String.format("\t\tif (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s", getName(), getName(), UI.lNEND);
            // String.valueOf turns a null text into "null", so the block can still be built.
            code = code + String.format("\t\t\tlv_textarea_set_text(guider_ui.%s, _(\"%s\"));%s", getName(), escapeText(String.valueOf(getText())), UI.lNEND);
            code = code + String.format("\t\t\tconst lv_font_t * font = _font(\"%s\");%s", escapeText(String.valueOf(getText())), UI.lNEND);
            code = code + String.format("\t\t\tif (font != NULL) {%s", UI.lNEND);
            for (StyleList styleList : StyleListL) {
                for (Style style : styleList.getStyleList()) {
                    if (style.getObj().equals("main") && style.getPart().equals("LV_PART_MAIN") && !StringUtils.isEmpty(style.getTextFont())) {
                        // The style's part and state are combined with |, giving one call per
                        // matching style.
                        code = code + String.format("\t\t\t\tlv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);" + UI.lNEND, getName(), style.getPart(), style.getType());
                    }
                }
            }
            code = code + String.format("\t\t\t}%s", UI.lNEND);
            code = code + "\t\t}";
            // Markers are added only for a specific build target, not for an empty value or "all".
            if (!StringUtils.isEmpty(guibuilder) && !"all".equals(guibuilder)) {
                code = UI.getBuildStatusStart(guibuilder) + code + UI.lNEND + UI.getBuildStatusEnd(guibuilder);
            }
        }

        return code;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean getTextUseI18n() {
        return textUseI18n;
    }

    public void setTextUseI18n(boolean textUseI18n) {
        this.textUseI18n = textUseI18n;
    }

}
