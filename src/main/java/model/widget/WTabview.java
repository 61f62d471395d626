/*
 * Generates the C code that creates an LVGL tab view and one tab per child widget. parse sets
 * defaults for the tab position and size and reverses the child list, so tabs are added in the
 * opposite order to the JSON. writeCodes writes the create call itself, stores the per-tab code as
 * inner code, and only then calls the base writeCodes. writeInSetup and getObjInCode tell callers
 * which sections go into the init function and which C objects stand for the tab pages and the tab
 * buttons.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.UI;

import utils.StringUtils;

@SuppressWarnings("all")
public class WTabview extends Widget {

    private String tabPos;
    private String tabSize;

    private String scrollbar_mode;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        // Creation is written by writeCodes itself, because the create call needs the position and
        // size arguments.
        this.setNoCreate(true);
        noStyleFont = false;

        this.tabPos = obj.getString("tab_pos");
        // A missing or empty position falls back to LV_DIR_TOP, and a missing or empty size falls
        // back to 50.
        if (tabPos == null || tabPos.isEmpty())
            this.tabPos = "LV_DIR_TOP";
        this.tabSize = obj.getString("tab_size");
        if (tabSize == null || tabSize.isEmpty())
            this.tabSize = "50";

        //set reverse list
        if (this.getWidgetChildList() != null) {
            // Reversed in place after the base parse has filled the list; writeCodes adds tabs in
            // this reversed order.
            Collections.reverse(this.getWidgetChildList());
        }

        this.scrollbar_mode = obj.getString("scrollbar_mode");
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
        controlCode += UI.oneLineComment("Write codes " + getName());
        {
            controlCode += Uit.formatCode(1, "%s = lv_tabview_create(%s, %s, %s);", nameInCode, prt, tabPos, tabSize);
        }

        if (scrollbar_mode != null) {
            // The JSON value becomes the suffix of an LV_SCROLLBAR_MODE_ constant, so "AUTO" gives
            // LV_SCROLLBAR_MODE_AUTO.
            controlCode += Uit.formatCode(1, "lv_obj_set_scrollbar_mode(%s, LV_SCROLLBAR_MODE_%s);",
                    nameInCode, scrollbar_mode);
        }

        try {
            codeBfw.write(controlCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String childCode = "";
        List<Widget> childs = this.getWidgetChildList();
        for (int i = 0; i < childs.size(); i++) {
            Widget ch = childs.get(i);
            String name = ch.nameInCode;
            childCode += UI.oneLineComment(ch.getTitle());
            // Each child's variable is assigned the tab page returned by lv_tabview_add_tab,
            // titled with the child's title.
            childCode += Uit.formatCode(1, "%s = lv_tabview_add_tab(ui->%s, \"%s\");", name, getName(), escapeText(ch.getTitle()));
            if (!StringUtils.isEmpty(ch.getTitle_text())) {
                // The label is a local C variable named after the child and placed on its tab
                // page. It is created only when title_text is non-empty.
                String text_label = ch.getName() + "_label";
                childCode += Uit.formatCode(1, "lv_obj_t * %s = lv_label_create(%s);", text_label, name);
                childCode += Uit.formatCode(1, "lv_label_set_text(%s, \"%s\");", text_label, escapeText(ch.getTitle_text()));
            }
        }

        childCode += UI.lNEND;
        // The tab code is stored on the widget rather than written here, and it is stored before
        // the base writeCodes call that follows.
        this.setInnerCode(childCode);

        super.writeCodes(parentWidget, codeBfw, true);

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusEnd(guibuilder));

        return ret;
    }

    /*Whether the inner code should be written in init function*/
    @Override
    public int writeInSetup(String name) {
        int ret = -1;
        // Returns 0 for main, extra_content and extra_btnm, and -1 for any other section name.
        switch (name) {
            case "main":
            case "extra_content":
            case "extra_btnm":
                ret = 0;
                break;
            default:
                break;
        }
        return  ret;
    }

    @Override
    public ArrayList<String> getObjInCode(String name) {
        ArrayList<String> objsInCode = new ArrayList<>();
        switch (name){
            case "extra_content":
                for(Widget item : this.getWidgetChildList()){
                    objsInCode.add(item.nameInCode);
                }
                return  objsInCode;
            case "extra_btnm":
                // The tab buttons are not a child widget, so this section maps to the expression
                // that fetches them from the tab view.
                objsInCode.add(String.format("lv_tabview_get_tab_btns(%s)", this.nameInCode));
                return  objsInCode;
            default:
                return super.getObjInCode(name);
        }
    }

    public String getTabPos() {
        return tabPos;
    }

    public void setTabPos(String tabPos) {
        this.tabPos = tabPos;
    }

    public String getTabSize() {
        return tabSize;
    }

    public void setTabSize(String tabSize) {
        this.tabSize = tabSize;
    }
}
