/*
 * Produces a symbol as an LVGL label. parse records the symbol text, size and color, then switches
 * the widget type to "label" and marks it clickable. writeCodes lets the base writer create the
 * label and then sets its text, font and color only for values that were present.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WSymbol extends Widget {
    private String symbolType;   // 符号类型，作为label文字写入
    private String symbolSize;
    private String symbolColor;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        this.symbolType = json.getString("symbol_type");
        this.symbolSize = json.getString("symbol_size");
        this.symbolColor = json.getString("symbol_color");

        // 按 label 生成
        setType("label");
        setClick("true");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        int r = 0;

        if (!ignoreStatus) UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));

        // Called with ignoreStatus true so that only this method writes the markers.
        super.writeCodes(parent, out, true);

        String sb = "";
        if (symbolType != null) sb = sb + String.format("\tlv_label_set_text(%s, %s);%s", nameInCode, escapeText(symbolType), UI.lNEND);
        // The size selects a font by name, for example "16" gives &lv_font_montserratMedium_16.
        if (symbolSize != null) sb = sb + String.format("\tlv_obj_set_style_local_text_font(%s, LV_LABEL_PART_MAIN, LV_STATE_DEFAULT, &lv_font_montserratMedium_%s);%s", nameInCode, symbolSize, UI.lNEND);
        // The raw JSON color string is converted through getLvglColor before being written.
        if (symbolColor != null) sb = sb + String.format("\tlv_obj_set_style_local_text_color(%s, LV_LABEL_PART_MAIN, LV_STATE_DEFAULT, %s);%s", nameInCode, getLvglColor(symbolColor), UI.lNEND);
        try {
            out.write(sb);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ignoreStatus) UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));

        return r;
    }

}
