/*
 * Builds an LVGL sidebar menu from a widget's child entries. parse reverses the child array and
 * records, for each entry, its title and three derived C variable names. writeStruct declares the
 * main page plus one subpage, container and label per entry. writeCodes creates them, links each
 * container to its subpage, and makes the main page the sidebar. writeInSetup and getObjInCode
 * expose the main page and the containers as extra styling sections.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Items.MenuInfo;
import model.UI;

import utils.LogUtils;

public class WMenu extends Widget {
    private int menuCount;
    private String mainPageVar;
    private List<MenuInfo> menuList = new ArrayList<>();

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        noStyleFont = false;

        mainPageVar = getName() + "_main_page";
        JSONArray arr = wObject.getJSONArray("child");
        if (arr != null) {
            // Reverses the JSON array in place, so the last child gets index 0; for example,
            // children A, B, C become C=0, B=1, A=2.
            Collections.reverse(arr);
            menuCount = arr.size();
            for (int i = 0; i < arr.size(); ++i) {
                JSONObject item = arr.getJSONObject(i);
                MenuInfo m = new MenuInfo();
                m.menuIndex = i;
                m.menuLabel = item.getString("title");
                // For widget "menu1" and index 0 the names are menu1_sub_page0, menu1_menu_cont0
                // and menu1_menu_label0.
                m.subPageVar = getName() + "_sub_page" + m.menuIndex;
                m.menuContVar = getName() + "_menu_cont" + m.menuIndex;
                m.menuLabelVar = getName() + "_menu_label" + m.menuIndex;
                menuList.add(m);
            }
        } else {
            // With no child array, menuCount stays 0 and only the main page is declared and
            // created.
            LogUtils.warn(getName() + "(warning): there are menu error, no/wrong menu info detected");
        }
    }

    @Override
    public void writeStruct(BufferedWriter bw, boolean useThoughBuild) {
        if (!useThoughBuild)
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        super.writeStruct(bw, true);
        String str = "";
        // The main page field is declared even when there are no entries, matching writeCodes,
        // which always creates it.
        str += Uit.formatCode(1, "lv_obj_t *%s;", mainPageVar);
        for (int i = 0; i < menuCount; ++i) {
            MenuInfo m = menuList.get(i);
            str += Uit.formatCode(1, "lv_obj_t *%s;", m.subPageVar);
            str += Uit.formatCode(1, "lv_obj_t *%s;", m.menuContVar);
            str += Uit.formatCode(1, "lv_obj_t *%s;", m.menuLabelVar);
        }
        try {
            bw.write(str);
            if (!useThoughBuild)
                bw.write(UI.getBuildStatusEnd(guibuilder));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        int flag = 0;
        String str = "";
        str += UI.oneLineComment("Create main page for menu " + getName());
        str += Uit.formatCode(1, "ui->%s = lv_menu_page_create(%s, NULL);", mainPageVar, nameInCode);
        for (int i = 0; i < menuCount; ++i) {
            MenuInfo m = menuList.get(i);
            str += UI.oneLineComment("create option/subpage for menu " + getName() + " submenu " + m.menuLabel);
            str += Uit.formatCode(1, "ui->%s = lv_menu_page_create(%s, NULL);", m.subPageVar, getNameInCode());
            // Each container sits on the main page and holds the entry's label, whose title is
            // escaped for a C string.
            str += Uit.formatCode(1, "ui->%s = lv_menu_cont_create(ui->%s);", m.menuContVar, mainPageVar);
            str += Uit.formatCode(1, "ui->%s = lv_label_create(ui->%s);", m.menuLabelVar, m.menuContVar);
            str += Uit.formatCode(1, "lv_label_set_text(ui->%s, \"%s\");", m.menuLabelVar, escapeText(m.menuLabel));
            // Clicking the container loads the matching subpage.
            str += Uit.formatCode(1, "lv_menu_set_load_page_event(%s, ui->%s, ui->%s);", nameInCode, m.menuContVar, m.subPageVar);
        }
        // Set after the loop, once the main page holds every container.
        str += Uit.formatCode(1, "lv_menu_set_sidebar_page(%s, ui->%s);", nameInCode, mainPageVar);
        // The code is stored with setInnerCode, and build-status markers are left to the base
        // writer via the unchanged useThoughBuild.
        setInnerCode(str);
        super.writeCodes(parent, bw, useThoughBuild);

        return flag;
    }

    @Override
    public int writeInSetup(String section) {
        // Returns 0 for "main", "extra_main_page" and "extra_option_btns", and -1 for every other
        // section.
        int flag = -1;
        switch (section) {
            case "main":
            case "extra_main_page":
            case "extra_option_btns":
                flag = 0;
                break;
        }
        return flag;
    }

    @Override
    public ArrayList<String> getObjInCode(String section) {
        ArrayList<String> l = new ArrayList<>();
        switch (section) {
            case "extra_main_page":
                l.add("ui->" + mainPageVar);
                break;
            case "extra_option_btns":
                for (MenuInfo m : menuList) {
                    l.add("ui->" + m.menuContVar);
                }
                break;
            default:
                l = super.getObjInCode(section);
        }
        return l;
    }

    public int getMenuCount() {
        return menuCount;
    }

    public void setMenuCount(int menuCount) {
        this.menuCount = menuCount;
    }

    public String getMainPageVar() {
        return mainPageVar;
    }

    public void setMainPageVar(String mainPageVar) {
        this.mainPageVar = mainPageVar;
    }

    public List<MenuInfo> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuInfo> menuList) {
        this.menuList = menuList;
    }
}
