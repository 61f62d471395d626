/*
 * Models a radio-button group whose items come from the "items" JSON array, or from "btns" when
 * that is absent. writeStruct declares one struct pointer per item after the base struct.
 * writeCodes adds each item with lv_radiobtn_add_item, stores it in its struct field and applies
 * the extra_btns styles. For a valid selected index, it also marks that item checked and sets the
 * group's active index and checked text.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Items.RadiobtnItem;
import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WRadiobtn extends Widget {

    public List<RadiobtnItem> itemList = new ArrayList<>();
    /**
     * Item count from the last parse; it is 0 when neither array exists, so both writers then emit
     * no item lines.
     */
    private int itemNum;
    private String selectedIndex;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        noStyleFont = false;
        // "-1" means no selection, both when the key is missing and when it is given.
        selectedIndex = StringUtils.getStringOrDefault(jsonObject.getString("selected_index"), "-1");

        JSONArray jSONArray = jsonObject.getJSONArray("items");
        if (jSONArray == null) {
            jSONArray = jsonObject.getJSONArray("btns");
        }
        if (jSONArray == null) {
            return;
        }
        itemNum= jSONArray.size();
        for (int i = 0; i < itemNum; i++) {
            JSONObject itemJsonObj= jSONArray.getJSONObject(i);
            RadiobtnItem item = new RadiobtnItem();
            item.parse(itemJsonObj);
            itemList.add(item);
        }
    }

    @Override
    public void writeStruct(BufferedWriter fileWriter, boolean ignoreBuildStatus) {
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusStart(guibuilder));
        }
        super.writeStruct(fileWriter, true);
        StringBuilder stringBuilder = new StringBuilder();
        // Example: name rb with two items declares rb_item0 and rb_item1, the fields that
        // writeCodes assigns.
        for (int i = 0; i < itemNum; i++) {
            stringBuilder.append(String.format("\tlv_obj_t *%s_item%s;%s", getName(), i, UI.lNEND));
        }
        try {
            fileWriter.write(stringBuilder.toString());
            if (!ignoreBuildStatus) {
                fileWriter.write(UI.getBuildStatusEnd(guibuilder));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter fileWriter, boolean ignoreBuildStatus) {
        int ret = 0;
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusStart(guibuilder));
        }
        StringBuilder stringBuilder = new StringBuilder();
        String tempName = getName() + "_item";
        // Base widget code is written straight to the file first, so the buffered item code below
        // follows it.
        super.writeCodes(parent, fileWriter, true);
        // One local temporary is reused for each item before it is copied into that item's struct
        // field.
        stringBuilder.append( "\tlv_obj_t *" + tempName + ";" + UI.lNEND);
        for (int i = 0; i < itemNum; i++) {
            RadiobtnItem item = itemList.get(i);
            stringBuilder.append(String.format("\t%s = lv_radiobtn_add_item(%s, \"%s\");%s", tempName, nameInCode, item.getText(), UI.lNEND));
            stringBuilder.append(String.format("\tui->%s_item%s = %s;%s", getName(), i, tempName, UI.lNEND));

            // The extra_btns style list is looked up for each item, and every style in it is added
            // to that item.
            StyleList styleList = getStyleList("extra_btns");
            for (Style style : styleList.StyleList) {
                stringBuilder.append(String.format("\tlv_obj_add_style(%s, &%s, %s);%s", tempName, style.getStyleName(), style.getSelector(), UI.lNEND));
            }
        }
        // The index must parse as an integer and be below the item count. Example: "1" with three
        // items checks rb_item1 and sets active_index to 1.
        if (!StringUtils.isEmpty(selectedIndex) && !"-1".equals(selectedIndex)) {
            int index = Integer.parseInt(selectedIndex);
            if (index < itemNum) {
                stringBuilder.append(Uit.formatCode(1, "lv_obj_add_state(ui->%s_item%s, LV_STATE_CHECKED);", getName(), selectedIndex));
                stringBuilder.append(Uit.formatCode(1, "((lv_radiobtn_t*)ui->%s)->active_index = %s;", getName(), selectedIndex));
                stringBuilder.append(Uit.formatCode(1, "((lv_radiobtn_t*)ui->%s)->checked_txt = (char *)lv_radiobtn_get_item_text(ui->%s, ui->%s_item%s);", getName(), getName(), getName(), selectedIndex));
            }
        }
        try {
            fileWriter.write(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!ignoreBuildStatus) {
            UI.writeToBuffer(fileWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return ret;
    }

    /**
     * Reports 0 for the main and extra_btns parts and -1 for any other part.
     */
    @Override
    public int writeInSetup(String code) {
        int ret = -1;
        switch (code){
            case "main":
            case "extra_btns":
                ret = 0;
                break;
        }
        return ret;
    }

    public List<RadiobtnItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<RadiobtnItem> itemList) {
        this.itemList = itemList;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }
}
