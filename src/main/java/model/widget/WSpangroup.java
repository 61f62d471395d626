/*
 * Turns a span group's JSON description into LVGL C code. parse reads the alignment, overflow,
 * indent and mode strings and builds one SpanItem per entry of "items", or of "btns" when "items"
 * is absent. writeCodes hands the group setters to the base writer through setInnerCode, then
 * writes one lv_span_t declaration, each item's modifyStyle output and, unless the mode is fixed,
 * a mode refresh. Build-status markers surround the output unless the caller asks to ignore them.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Items.SpanItem;
import model.UI;

public class WSpangroup extends Widget {

    /**
     * Set from the JSON array size in parse; writeCodes loops this many times over itemList, so
     * any list passed to setItemList must hold at least itemNum entries.
     */
    private int itemNum;             			// span数量

    private String overFlow;                    // 段落包装溢出策略 LV_SPAN_OVERFLOW_XXXXXXXX
    private String indent;                      // 首行的缩进值
    private String mode;                        // 段落模式 LV_SPAN_MODE_XXXXXXXX
    private String textAlign;                   // 对齐方式 ALIGN_XXXXXXXX

    /**
     * C variable name of the span pointer, for example "spangroup_1" gives "spangroup_1_span";
     * exposed through getItemName, and each SpanItem receives this widget in its constructor.
     */
    private String itemName;

    public List<SpanItem> itemList = new ArrayList<SpanItem>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        itemName = getName() + "_span";
        noStyleFont = false;

        // fastjson returns null for missing keys; writeCodes skips a setter whose value is null or
        // empty.
        overFlow = json.getString("overflow");
        indent = json.getString("indent");
        mode = json.getString("mode");
        textAlign = json.getString("text_align");

        // items == btns
        JSONArray items = json.getJSONArray("items");
        // Older descriptions store the spans under "btns", so that key is the fallback.
        if (items == null) {
            items = json.getJSONArray("btns");
        }
        // With neither key present, itemNum stays 0: no spans are written, but the lv_span_t
        // declaration still is.
        if (items != null) {
            itemNum = items.size();
            for (int i = 0; i < itemNum; i++) {
                JSONObject item = items.getJSONObject(i);
                SpanItem spanItem = new SpanItem(this);
                spanItem.parse(item);
                itemList.add(spanItem);
            }
        }
    }

    /**
     * Writes the group setters before calling the base writer with ignoreStatus true, so its own
     * markers are not duplicated, then writes the span code after it; always returns 0.
     */
    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        int r = 0;
        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
        }
        StringBuilder sb = new StringBuilder();
        if (textAlign != null && !textAlign.isEmpty()) {
            // The JSON strings are inserted verbatim as C expressions, for example
            // "LV_TEXT_ALIGN_CENTER".
            sb.append(String.format("\tlv_spangroup_set_align(%s, %s);%s", nameInCode, textAlign, UI.lNEND));
        }

        if (overFlow != null && !overFlow.isEmpty()) {
            sb.append(String.format("\tlv_spangroup_set_overflow(%s, %s);%s", nameInCode, overFlow, UI.lNEND));
        }

        if (indent != null && !indent.isEmpty()) {
            sb.append(String.format("\tlv_spangroup_set_indent(%s, %s);%s", nameInCode, indent, UI.lNEND));
        }

        if (mode != null && !mode.isEmpty()) {
            sb.append(String.format("\tlv_spangroup_set_mode(%s, %s);%s", nameInCode, mode, UI.lNEND));
        }
        // Must run before super.writeCodes, which is the only point where these setter lines are
        // passed on.
        setInnerCode(sb.toString());

        super.writeCodes(parent, out, true);

        // 写入span部分
        sb = new StringBuilder();
        sb.append(UI.oneLineComment("create spans"));
        // A single pointer is declared ahead of every item's code, so it has to exist before the
        // loop output.
        sb.append("\tlv_span_t *" + itemName + ";" + UI.lNEND);
        for (int i = 0; i < itemNum; i++) {
            SpanItem spanItem = itemList.get(i);
            sb.append(spanItem.modifyStyle());
        }
        // 在FIXED模式不应该刷新
        if (!"LV_SPAN_MODE_FIXED".equals(mode)) {
            sb.append(String.format("\tlv_spangroup_refr_mode(%s);%s", nameInCode, UI.lNEND));
        }
        // A write failure is only printed; the method still returns 0.
        try {
            out.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));
        }

        return r;
    }

    public String getItemName() {
        return itemName;
    }


    public List<SpanItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<SpanItem> itemList) {
        this.itemList = itemList;
    }

    public String getOverFlow() {
        return overFlow;
    }

    public void setOverFlow(String overFlow) {
        this.overFlow = overFlow;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

}
