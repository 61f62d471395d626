/*
 * Generates the C code for an LVGL tile view by adding one tile per child widget. parse stores the
 * tile count and direction before running the base parse. writeCodes builds the add-tile calls,
 * stores them as inner code and then lets the base writeCodes output the widget. writeInSetup and
 * getObjInCode expose the tiles as the extra_tile section.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.UI;

/**
 * 平铺视图
 */
public class WTileview extends Widget {

    private String tileCount;
    private String direction;

    @Override
    public void parse(JSONObject obj) {
        this.tileCount = obj.getString("tile_count");
        this.direction = obj.getString("direction");
        super.parse(obj);
    }

    @Override
    public int writeCodes(Widget parentWidget, BufferedWriter codeBfw,
                          boolean ingoreBuildStatus) {
        int ret = 0;

        String prt = "NULL";
        if (parentWidget != null)
            prt = parentWidget.nameInCode;

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusStart(guibuilder));

        String controlCode = "";
        List<Widget> childs = this.getWidgetChildList();
        for (int i = 0; i < childs.size(); i++) {
            Widget ch = childs.get(i);
            // Every child must be a WObj, or this cast throws ClassCastException; the tile's
            // position arguments come from the child's getPosString.
            WObj tile = (WObj) ch;

            controlCode += Uit.formatCode(1, "%s = lv_tileview_add_tile(%s, %s);",
                    ch.nameInCode, nameInCode, tile.getPosString());
        }

        this.setInnerCode(controlCode);

        // The caller's build-status flag is passed on here instead of true.
        super.writeCodes(parentWidget, codeBfw, ingoreBuildStatus);


        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusEnd(guibuilder));

        return ret;
    }


    /*Whether the inner code should be written in init function*/
    @Override
    public int writeInSetup(String name) {
        int ret = -1;
        // Returns 0 for main and extra_tile, and -1 for any other section name.
        switch (name) {
            case "main":
            case "extra_tile":
                ret = 0;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public ArrayList<String> getObjInCode(String name) {
        ArrayList<String> objsInCode = new ArrayList<>();
        switch (name){
            case "extra_tile":
                for(int i=0; i<this.getWidgetChildList().size(); i++){
                    // Each tile is named by its child's in-code variable, in child order.
                    objsInCode.add(this.getWidgetChildList().get(i).nameInCode);
                }
                return  objsInCode;
            default:
                return super.getObjInCode(name);
        }
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTileCount() {
        return tileCount;
    }
}
