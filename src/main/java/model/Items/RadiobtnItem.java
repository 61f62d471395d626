/*
 * Reads a radio button's text and item size from JSON, doubling backslashes in the text for C;
 * getText returns an empty string when there is no text.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

public class RadiobtnItem {
    private String text;
    private String itemSize;

    public void parse(JSONObject json) {
        itemSize = json.getString("item_size");
        text = json.getString("text");
        if (text != null) {
            text = text.replace("\\", "\\\\");
        }
    }

    public String getText() {
        if (text == null) {
            return "";
        }
        return text;
    }
    public String getBtnSize() {
        return itemSize;
    }
}
