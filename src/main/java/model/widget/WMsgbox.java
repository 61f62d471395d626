/*
 * Generates LVGL message-box creation code from a JSON widget description. parse reads the title,
 * text, button labels, button size, close-button flag and i18n flags, and turns real newlines into
 * the two-character escape so they survive inside C string literals. writeCodes builds a
 * button-label array and the lv_msgbox_create call before the base widget code, then writes style
 * and size calls after it. writeReloadI18nCode emits code that reapplies translated text and
 * fonts. getObjInCode maps the title, button and text parts to LVGL getter calls, which writeCodes
 * uses for button styling.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WMsgbox extends Widget {

    private String mboxText;
    private List<String> mboxBtn = new ArrayList<>();
    private String mboxTitle;
    private String scrollbar_mode;
    /**
     * True when the JSON default_style flag is false or missing; the button items then get the
     * custom child style.
     */
    private boolean msgboxStyle;
    private boolean add_close_btn;

    /**
     * Comma-separated "width,height" text for one button; the width is multiplied by the button
     * count when the size is written.
     */
    private String btn_size;
    private String[] BtnSize;
    /**
     * Accumulates the quoted button labels, each followed by a comma.
     */
    private String temp = "";
    /**
     * Initializer text for the button-label array: the labels from temp followed by an
     * empty-string entry. For example, buttons OK and Cancel give "OK","Cancel","".
     */
    private String substring;
    public boolean isMsgboxStyle() {
        return msgboxStyle;
    }

    //i18n
    private boolean mboxTextUseI18n;
    /**
     * When a flag is set and global i18n is on, writeCodes wraps that string in the _() macro, and
     * writeReloadI18nCode emits reload code for it.
     */
    private boolean mboxTitleUseI18n;


    @Override
    public void parse(JSONObject jsonObject) {
        // Set before the base parse; the creation call is written by writeCodes itself.
        setNoCreate(true);
        super.parse(jsonObject);
        noStyleFont = false;
        scrollbar_mode = jsonObject.getString("scrollbar_mode");
        // Both keys must be present, because replace is called directly on the returned string.
        // The title key is spelled "mobox_title" here and in the i18n flag.
        mboxTitle = jsonObject.getString("mobox_title").replace("\n", "\\n");
        mboxText = jsonObject.getString("mbox_text").replace("\n", "\\n");
        btn_size = jsonObject.getString("btn_size");
        add_close_btn = jsonObject.getBooleanValue("add_close_btn");
        // Name of the style that writeCodes adds to the button items when msgboxStyle is set.
        childStyleName = "style_" + getName() + "_extra_btns_items_default";
        mboxTextUseI18n = jsonObject.getBooleanValue("mbox_text_use_i18n");
        mboxTitleUseI18n=jsonObject.getBooleanValue("mobox_title_use_i18n");

        JSONArray jSONArray = jsonObject.getJSONArray("mobox_btn");
        if( jSONArray !=null){
            for(int i =0;i < jSONArray.size();i++){
                mboxBtn.add(jSONArray.getString(i));
            }
        }
        if(!jsonObject.getBooleanValue("default_style")){
            msgboxStyle = true;
        }
    }


    public String[] getBtnSize() {
        return BtnSize;
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter fileWriter, boolean ignoreBuildStatus) {
        int ret = 0;
        // lv_msgbox_create needs a parent object, so nothing is written without one.
        if (parent == null) {
            return ret;
        }
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusStart(guibuilder));
        }
        String customName;
        String startCode = "";
        String endCode = "";

        if(getMboxBtn() ==null || getMboxBtn().isEmpty()) {
        }else{
            for (int i = 0;i < mboxBtn.size();i++){
                temp = temp + "\"" + mboxBtn.get(i) + "\",";
            }

        }

        //寫入btns陣列，之後會寫入msgbox_Create()裡
        substring = temp + "\"\"";
        customName = String.format("%s_btns",getName());
        // Example: name mb1 with buttons Yes and No gives static const char * mb1_btns[] =
        // {"Yes","No",""};
        startCode += String.format("\tstatic const char * %s[] = {%s};%s", customName, substring, UI.lNEND);

        //寫入msgbox_Create函式內的東西
        String title;
        if (Uit.useI18n && mboxTitleUseI18n) {
            title = String.format("_(\"%s\")", mboxTitle);
        } else {
            title = String.format("\"%s\"", mboxTitle);
        }
        String text;
        if (Uit.useI18n &&  mboxTextUseI18n) {
            text = String.format("_(\"%s\")", mboxText);
        } else {
            text = String.format("\"%s\"", mboxText);
        }
        // The last argument is the Java boolean add_close_btn, which is formatted as true or false
        // in the C call.
        startCode += String.format("\t%s = lv_msgbox_create(%s, %s, %s, %s, %s);%s", nameInCode, parent.nameInCode, title, text, customName,add_close_btn, UI.lNEND);
        //設定scrollbar_mode
        if(scrollbar_mode!= null){
            // The JSON value is appended to the constant prefix. For example, OFF gives
            // LV_SCROLLBAR_MODE_OFF.
            startCode += String.format("\tlv_obj_set_scrollbar_mode(%s, LV_SCROLLBAR_MODE_%s);%s", nameInCode, scrollbar_mode, UI.lNEND);

        }

        // Style calls go into endCode so that they are written after the base widget code.
        if(msgboxStyle){
            ArrayList<String> widgetNames = getObjInCode("extra_btns");
            StringBuilder sb = new StringBuilder(endCode);
            for (String name : widgetNames) {
                sb.append(String.format("\tlv_obj_add_style(%s, &%s, LV_PART_ITEMS|LV_STATE_DEFAULT);%s", name, childStyleName, UI.lNEND));
            }
            endCode = sb.toString();
        }
        if(btn_size!= null){
            BtnSize = new String[2];
            // The text must contain a comma and an integer width. Example: "60,30" with three
            // buttons sets the button container to width 180 and height 30.
            BtnSize = btn_size.split(",");
            int temp = Integer.parseInt(BtnSize[0]) * mboxBtn.size();
            String str = Integer.toString(temp);
            endCode += String.format("\tlv_obj_set_size(lv_msgbox_get_btns(%s), %s, %s);%s", nameInCode, str, BtnSize[1], UI.lNEND);
        }
        if (add_close_btn && msgboxStyle){
        }


        // Order matters: creation code comes first, then the base widget code with its build
        // markers suppressed, then the follow-up calls.
        try {
            fileWriter.write(startCode);
            super.writeCodes(parent, fileWriter, true);
            fileWriter.write(endCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return ret;
    }

    /**
     * Builds a C fragment that sets the translated text and title again and, where a style on that
     * part names a font, applies the font from _font. It returns an empty string when neither i18n
     * flag is set. Otherwise the fragment is guarded by a NULL and lv_obj_is_valid check on the
     * box, and wrapped in build-status markers unless guibuilder is empty or "all".
     */
    @Override
    public String writeReloadI18nCode() {
        String template = "";
        if (mboxTextUseI18n) {
            template += String.format("\t\t\tlv_obj_t * text_obj = lv_msgbox_get_text(guider_ui.%s);%s", this.getName(), UI.lNEND);
            template += String.format("\t\t\tlv_label_set_text(text_obj, _(\"%s\"));%s", this.getMboxText(), UI.lNEND);
            template += String.format("\t\t\tconst lv_font_t * content_font = _font(\"%s\");%s", this.getMboxText(), UI.lNEND);
            template += String.format("\t\t\tif (content_font != NULL) {%s", UI.lNEND);

            // One font call is written for each extra_content style on LV_PART_MAIN that names a
            // text font, using that style's part and type as the selector.
            for (StyleList styleList: StyleListL) {
                for (Style style: styleList.getStyleList()) {
                    if (style.getObj().equals("extra_content") && style.getPart().equals("LV_PART_MAIN")) {
                        if (!StringUtils.isEmpty(style.getTextFont())) {
                            template += String.format("\t\t\t\tlv_obj_set_style_text_font(text_obj, content_font, %s|%s);%s", style.getPart(), style.getType(), UI.lNEND);
                        }
                    }
                }
            }
            template += String.format("\t\t\t}%s", UI.lNEND);
        }
        if (mboxTitleUseI18n) {
            template += String.format("\t\t\tlv_obj_t * title_obj = lv_msgbox_get_title(guider_ui.%s);%s", this.getName(), UI.lNEND);
            template += String.format("\t\t\tlv_label_set_text(title_obj, _(\"%s\"));%s", this.getMboxTitle(), UI.lNEND);
            template += String.format("\t\t\tconst lv_font_t * title_font = _font(\"%s\");%s", this.getMboxTitle(), UI.lNEND);
            template += String.format("\t\t\tif (title_font != NULL) {%s", UI.lNEND);
            for (StyleList styleList: StyleListL) {
                for (Style style: styleList.getStyleList()) {
                    if (style.getObj().equals("extra_title") && style.getPart().equals("LV_PART_MAIN")) {
                        if (!StringUtils.isEmpty(style.getTextFont())) {
                            template += String.format("\t\t\t\tlv_obj_set_style_text_font(title_obj, title_font, %s|%s);%s", style.getPart(), style.getType(), UI.lNEND);
                        }
                    }
                }
            }

            template += String.format("\t\t\t}%s", UI.lNEND);
        }
        if (mboxTextUseI18n || mboxTitleUseI18n) {
            template = String.format("\t\tif (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {%s", this.getName(), this.getName(), UI.lNEND)
                    + template + "\t\t}";
            if (!StringUtils.isEmpty(this.guibuilder) && !"all".equals(this.guibuilder)) {
                template = UI.getBuildStatusStart(this.guibuilder)
                        + template + UI.lNEND + UI.getBuildStatusEnd(this.guibuilder);
            }
        }
        return template;
    }

    public String getSubstring() {
        return substring;
    }

    public void setSubstring(String substring) {
        this.substring = substring;
    }

    public boolean isAdd_close_btn() {
        return add_close_btn;
    }

    public void setAdd_close_btn(boolean add_close_btn) {
        this.add_close_btn = add_close_btn;
    }

    public String getMboxText() {
        return mboxText;
    }

    public void setMboxText(String mboxText) {
        this.mboxText = mboxText;
    }

    public List<String> getMboxBtn() {
        return mboxBtn;
    }

    public void setMboxBtn(List<String> mboxBtn) {
        this.mboxBtn = mboxBtn;
    }

    public String getMboxTitle() {
        return mboxTitle;
    }

    public void setMboxTitle(String mboxTitle) {
        this.mboxTitle = mboxTitle;
    }

    /**
     * Returns 0 for the four parts this widget handles in setup and -1 for any other part.
     */
    @Override
    public int writeInSetup(String code) {
        int ret = -1;
        switch (code){
            case "main":
            case "extra_btns":
            case "extra_title":
            case "extra_content":
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Maps the three message-box parts to their LVGL getter expressions; any other code falls back
     * to the base mapping.
     */
    @Override
    public ArrayList<String> getObjInCode(String code) {
        ArrayList<String> objCodes = new ArrayList<>();
        if (code.equals("extra_title")) {
            objCodes.add(String.format("lv_msgbox_get_title(%s)", nameInCode));
        } else if (code.equals("extra_btns")) {
            objCodes.add(String.format("lv_msgbox_get_btns(%s)", nameInCode));
        } else if (code.equals("extra_content")) {
            objCodes.add(String.format("lv_msgbox_get_text(%s)", nameInCode));
        } else {
            return super.getObjInCode(code);
        }
        return objCodes;
    }

    public boolean getMboxTextUseI18n() {
        return mboxTextUseI18n;
    }

    public void setMboxTextUseI18n(boolean mboxTextUseI18n) {
        this.mboxTextUseI18n = mboxTextUseI18n;
    }

    public boolean getMboxTitleUseI18n() {
        return mboxTitleUseI18n;
    }

    public void setMboxTitleUseI18n(boolean mboxTitleUseI18n) {
        this.mboxTitleUseI18n = mboxTitleUseI18n;
    }
}
