/*
 * Models a plain object widget that may act as a tile of a tileview, a carousel element, a submenu
 * page or a flex child, chosen from string flags in the JSON. Each of these subtypes turns off
 * base creation and prefixes the widget name with its parent's name, so parse needs the parent
 * already set. For tiles, parse also works out the tile position and scroll directions from the
 * parent tileview. writeCodes adds its own inner code only for submenus.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;

import model.UI;

public class WObj extends Widget {
    public static final String defaultStyle = "lv_style_scr";
    private String subType;

    private String index;
    private String direction;
    /**
     * Tile position and allowed scroll directions as C argument text; it is filled only for tiles.
     */
    private String posString;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        subType = "";

        // Flags are checked in this order, and only the first one equal to the string "true"
        // counts. subType stays empty for an ordinary object.
        if (jsonObject.getString("is_tile") != null &&  jsonObject.getString("is_tile").equals("true")) {
            subType = "tile";
        } else if (jsonObject.getString("is_carousel_ele") != null &&  jsonObject.getString("is_carousel_ele").equals("true")) {
            subType = "carousel_ele";
        } else if (jsonObject.getString("is_submenu") != null &&  jsonObject.getString("is_submenu").equals("true")) {
            subType = "submenu";
        } else if (jsonObject.getString("is_flex") != null &&  jsonObject.getString("is_flex").equals("true")) {
            subType = "flex";
        }

        if (subType.equals("tile")){
            setNoCreate(true);
            Widget parent0 = getParent();
            // A tile's parent must be a WTileview, or the cast throws.
            WTileview wTileView = (WTileview)parent0;
            direction = wTileView.getDirection();
            index = jsonObject.getString("tile_num");
            // tile_num counts from 1 and index1 from 0. Example: in a horizontal view of three
            // tiles, tile_num 1 gives "0, 0, LV_DIR_RIGHT", 2 gives "1 , 0, LV_DIR_LEFT |
            // LV_DIR_RIGHT" and 3 gives "2 , 0, LV_DIR_LEFT". With a single tile, the first branch
            // wins.
            int index1 = Integer.parseInt(index) - 1;
            int count = Integer.parseInt(wTileView.getTileCount());
            posString = "";
            if (index1 == 0) {
                posString = direction.equals("horizon") ? "0, 0, LV_DIR_RIGHT" : "0, 0, LV_DIR_BOTTOM";
            } else if(index1 == count - 1) {
                posString = direction.equals("horizon") ? String.format("%d , 0, LV_DIR_LEFT", index1)
                        : String.format("0 , %d, LV_DIR_TOP", index1);
            } else {
                posString = direction.equals("horizon") ? String.format("%d , 0, LV_DIR_LEFT | LV_DIR_RIGHT", index1)
                        : String.format("0 , %d, LV_DIR_TOP | LV_DIR_BOTTOM", index1);
            }

            // Example: parent tv1 and name tile1 become tv1_tile1, which is referenced in code as
            // ui->tv1_tile1.
            setName(getParent().getName() + "_" + getName());
            nameInCode = "ui->" + getName();
        } else if(subType.equals("carousel_ele")) {
            setNoCreate(true);

            index = jsonObject.getString("index");
            setName(getParent().getName() + "_" + getName());
            nameInCode = "ui->" + getName();
        } else if(subType.equals("submenu")){
            setNoCreate(true);
            index = jsonObject.getString("index");
            setName(getParent().getName() + "_" + getName());
            nameInCode = "ui->" + getName();
        } else if(subType.equals("flex")){
            setNoCreate(true);
            index = jsonObject.getString("index");
            setName(getParent().getName() + "_" + getName());
            nameInCode = "ui->" + getName();
        }

    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter fileWriter, boolean ignoreBuildStatus) {
        int ret = 0;
        String code = "";
        if (subType.equals("submenu") && parent != null) {
            code += UI.oneLineComment("add new submenu " + getName());
            // Example: parent ui->menu1, name menu1_page and index 2 give the assignment
            // ui->menu1_page = ui->menu1_sub_page2.
            code += Uit.formatCode(1,"%s = %s_sub_page%s;" , nameInCode, parent.nameInCode, index);
        } else if (subType.equals("flex") && parent != null) {
        }
        // Always set, and empty unless a submenu line was built.
        setInnerCode(code);
        super.writeCodes(parent, fileWriter, ignoreBuildStatus);
        return ret;
    }

    public String getSubType() {
        return subType;
    }

    public String getIndex() {
        return index;
    }

    public String getPosString() {
        return posString;
    }

}
