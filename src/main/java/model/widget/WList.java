/*
 * Parses the items of a list or window widget, declares one struct field per item, and emits code
 * that creates each item as a text entry or a button with its extra styles. writeStruct and
 * writeCodes both loop to itemNum with the same naming, so every ui-><name>_itemN assignment
 * matches a declared field. writeInSetup tells the caller which style sections this widget
 * handles.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Gen.GenResCommon;
import model.Items.ListItem;
import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WList extends Widget {
    /**
     * Items are appended in parse; itemNum holds the count read from JSON and drives both writers.
     */
    public List<ListItem> itemList = new ArrayList<>();
    private int itemNum;

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        noStyleFont = false;
        JSONArray arr;
        // "items" is used when present, and "btns" is read only if it is missing. If neither
        // exists, itemNum stays 0 and no item code is generated.
        if ((arr = wObject.getJSONArray("items")) != null
                || (arr = wObject.getJSONArray("btns")) != null) {
            itemNum = arr.size();
            for (int i = 0; i < itemNum; ++i) {
                JSONObject iItem = arr.getJSONObject(i);
                ListItem item = new ListItem();
                item.parse(iItem);
                itemList.add(item);
            }
        }
    }

    @Override
    public void writeStruct(BufferedWriter bw, boolean useThoughBuild) {
        if (!useThoughBuild)
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        // Base fields are written with true, so the markers around the whole struct come only from
        // this method.
        super.writeStruct(bw, true);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemNum; ++i) {
            // One pointer field per item; for example, widget "list1" with two items gets
            // list1_item0 and list1_item1.
            sb.append(String.format("\tlv_obj_t *%s_item%s;%s", getName(), i, UI.lNEND));
        }
        try {
            bw.write(sb.toString());
            if (!useThoughBuild)
                bw.write(UI.getBuildStatusEnd(guibuilder));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        int flag = 0;
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        }

        StringBuilder sb = new StringBuilder();
        String itemName = getName() + "_item";
        super.writeCodes(parent, bw, true);

        // A single local C pointer is reused for every item. Each new object is assigned to it and
        // then copied into its ui-> field.
        sb.append(UI.lNEND + "\tlv_obj_t *" + itemName + ";" + UI.lNEND);
        for (int i = 0; i < itemNum; ++i) {
            ListItem iLisItem = itemList.get(i);
            // Type "text" becomes a text entry; any other type, including null, is treated as a
            // button.
            if ("text".equals(iLisItem.getType())) {
                sb.append(Uit.formatcodeln(String.format("%s = lv_list_add_text(%s, \"%s\");", itemName, nameInCode, iLisItem.getText()), 1));
                sb.append(Uit.formatcodeln(String.format("ui->%s_item%s = %s;", getName(), i, itemName), 1));
                // Text entries take the styles of the "extra_texts" section with the fixed
                // selector LV_PART_MAIN|LV_STATE_DEFAULT.
                StyleList sl = getStyleList("extra_texts");
                for (Style s : sl.StyleList) {
                    sb.append(String.format("\tlv_obj_add_style(%s, &%s, LV_PART_MAIN|LV_STATE_DEFAULT);%s%s"
                            , itemName, s.getStyleName(), UI.lNEND, UI.lNEND));
                }
            } else {
                // The string "true" selects runtime resource loading. The icon path comes from
                // gui_get_res_path using the image id of the SD path, and an empty image path
                // gives a NULL icon.
                if ("true".equals(iLisItem.getUseFileSystem())) {
                    String imgPath = StringUtils.isEmpty(iLisItem.getImgPath()) ?
                            "NULL" : String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(iLisItem.getImgSDPath()));
                    // A "win" widget adds a header button that takes the button size instead of
                    // text; otherwise a list button gets an icon and text.
                    if ("win".equals(getType())) {
                        sb.append(String.format("\t%s = lv_win_add_btn(%s, %s, %s);%s", itemName, nameInCode, imgPath, iLisItem.getBtnSize(), UI.lNEND));
                    } else {
                        sb.append(String.format("\t%s = lv_list_add_btn(%s, %s, \"%s\");%s", itemName, nameInCode, imgPath, iLisItem.getText(), UI.lNEND));
                    }
                } else {
                    if ("win".equals(getType())) {
                        // Without the file system, the image name is inserted directly as a C
                        // expression.
                        String imgPath = iLisItem.getImgName();
                        sb.append(String.format("\t%s = lv_win_add_btn(%s, %s, %s);%s", itemName, nameInCode, imgPath, iLisItem.getBtnSize(), UI.lNEND));
                    } else {
                        sb.append(String.format("\t%s = lv_list_add_btn(%s, %s, \"%s\");%s", itemName, nameInCode, iLisItem.getImgName(), iLisItem.getText(), UI.lNEND));
                    }
                }
                sb.append(String.format("\tui->%s_item%s = %s;%s", getName(), i, itemName, UI.lNEND));
                // Button items use each "extra_btns" style's own selector, unlike text entries.
                StyleList sl = getStyleList("extra_btns");
                for (Style s : sl.StyleList) {
                    sb.append(String.format("\tlv_obj_add_style(%s, &%s, %s);%s%s", itemName, s.getStyleName(), s.getSelector(), UI.lNEND, UI.lNEND));
                }
            }

        }
        try {
            bw.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
        }
        return flag;
    }

    @Override
    public int writeInSetup(String section) {
        int flag = -1;
        switch (section) {
            case "main":
            case "extra_btns":
                flag = 0;
                break;
            case "extra_texts":
                flag = 0;
                break;
        }
        return flag;
    }

    public List<ListItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ListItem> itemList) {
        this.itemList = itemList;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int btnNum) {
        this.itemNum = btnNum;
    }
}
