/*
 * Generates C code for a gear menu widget whose buttons come from the JSON "menu" array. parse
 * builds one MenuItem per entry and reads index, zoom, radius, angle, center, step and direction
 * settings. writeStruct adds one struct pointer per item. writeCodes creates the buttons, applies
 * zoom, styles and fonts, sets the geometry, then centers the button picked by menu_index.
 * writeReloadI18nCode emits text and font refresh code for translated items. The item list filled
 * by parse drives the output of the other three methods.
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
import model.Items.view.MenuItem;
import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WGearMenu extends Widget {

    /**
     * Items are kept in JSON order; menuIndex is a position in this list.
     */
    public List<MenuItem> menuItems;
    private String menuIndex;
    private String menuImageZoom;
    private String radius;
    /**
     * Each of these holds exactly two ints, or stays null when the JSON array is missing or has
     * another length, which skips the matching call.
     */
    private int[] menuAngle;
    private int[] menuCenter;
    private String menuStep;
    private String pxPerAngle;
    private String isClockwise;

    public WGearMenu() {
        menuItems = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject jsonObject){
        super.parse(jsonObject);
        noStyleFont = false;
        JSONArray jsonArray = jsonObject.getJSONArray("menu");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                MenuItem item = new MenuItem();
                item.parse(jsonArray.getJSONObject(i), getName());
                this.menuItems.add(item);
            }
        }
        this.menuIndex = jsonObject.getString("menu_index");
        this.menuImageZoom = jsonObject.getString("menu_image_zoom");
        this.radius = jsonObject.getString("radius");
        jsonArray = jsonObject.getJSONArray("menu_angle");
        // Arrays of any length other than two are ignored.
        if(jsonArray != null && jsonArray.size() == 2) {
            this.menuAngle = new int[2];
            for (int i = 0; i <jsonArray.size() ; i++) {
                this.menuAngle[i] = jsonArray.getIntValue(i);
            }
        }
        jsonArray = jsonObject.getJSONArray("menu_center");
        if(jsonArray != null && jsonArray.size() ==2) {
            this.menuCenter = new int[2];
            for (int i = 0 ; i < jsonArray.size() ;i++) {
                this.menuCenter[i] = jsonArray.getIntValue(i);
            }
        }
        this.menuStep = jsonObject.getString("menu_step");
        this.pxPerAngle = jsonObject.getString("px_per_angle");
        this.isClockwise = jsonObject.getString("is_clockwise");
    }

    @Override
    public void writeStruct(BufferedWriter bf, boolean isIgnoreStatus) {
        // 结构体中的成员
        if (!isIgnoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusStart(guibuilder));
        }
        // Base members are written first, then one lv_obj_t pointer per button, named with
        // item.getName() to match the ui fields used below.
        super.writeStruct(bf, true);
        StringBuilder code = new StringBuilder();
        for(MenuItem item:menuItems) {
            code.append(String.format("\tlv_obj_t *%s;%s", item.getName(), UI.lNEND));
        }
        try {
            bf.write(code.toString());
            // Here the end marker is written inside the try, so a failed write also skips the
            // marker.
            if (!isIgnoreStatus) {
                bf.write(UI.getBuildStatusEnd(guibuilder));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeCodes(Widget pW, BufferedWriter bf, boolean isIngoreStatus) {
        int retStatus = 0;
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusStart(guibuilder));
        }
        StringBuilder code = new StringBuilder();
        super.writeCodes(pW, bf, true);
        // 添加菜单按钮
        if (!menuItems.isEmpty()) {
            // The first item's use_fs setting decides the image source form for every button.
            if(menuItems.get(0).getUseFileSystem().equals("true")){
                // 使用文件系统
                for (MenuItem item: menuItems) {
                    String buttontext;
                    String imagesource;
                    // Translated text goes through the _() macro, e.g. text Home gives _("Home");
                    // otherwise it becomes the literal "Home".
                    if (item.getTextUseI18n().equals("true")) {
                        buttontext = String.format("_(\"%s\")", item.getText());
                    } else {
                        buttontext = String.format("\"%s\"", item.getText());
                    }
                    // An empty image path yields NULL; otherwise the resource id comes from the SD
                    // path, not from img_path.
                    imagesource = StringUtils.isEmpty(item.getImgPath())? "NULL" :String.format("gui_get_res_path(%s)",GenResCommon.getImageIdStr(item.getImgSDPath()));
                    code.append(Uit.formatCode(1, "%s = lv_gearmenu_add_btn(%s, %s, %s);", item.getNameInCode(), getNameInCode(),  imagesource, buttontext));
                }
            }else {
                for (MenuItem item: menuItems) {
                    String buttontext;
                    if (item.getTextUseI18n().equals("true")) {
                        buttontext = String.format("_(\"%s\")", item.getText());
                    } else {
                        buttontext = String.format("\"%s\"", item.getText());
                    }
                    // Without the file system, the image reference is the item's image name.
                    code.append(Uit.formatCode(1, "%s = lv_gearmenu_add_btn(%s, %s, %s);", item.getNameInCode(), getNameInCode(), item.getImgName(), buttontext));
                }
            }

        }
        // 设置菜单按钮的图片缩放字段
        if(!StringUtils.isEmpty(menuImageZoom) && !menuImageZoom.equals("256")){
            for (MenuItem item: menuItems) {
                code.append(Uit.formatCode(1, "lv_gearmenu_btn_set_img_zoom(%s, %s);", item.getNameInCode(), menuImageZoom));
            }
        }
        // 设置items样式
        for (MenuItem item: menuItems) {
            // The same extra_items styles are attached to every button, on the main part in the
            // default state.
            StyleList styleList = getStyleList("extra_items");
            for (Style s : styleList.StyleList) {
                code.append(Uit.formatCode(1, "lv_obj_add_style(%s, &%s, LV_PART_MAIN|LV_STATE_DEFAULT);", item.getNameInCode(), s.getStyleName()));
            }
        }

        for (MenuItem item: menuItems) {
            // The font is looked up by the item's text; the NULL check keeps the default font when
            // no match exists.
            if (item.getTextUseI18n().equals("true")){
                code.append(Uit.formatCode(1,"const lv_font_t * _%s_font = _font(\"%s\");", item.getName() , item.getText()));
                code.append(Uit.formatCode(1,"if (_%s_font != NULL) {", item.getName()));
                code.append(Uit.formatCode(2,"lv_obj_set_style_text_font(%s, _%s_font, LV_PART_MAIN|LV_STATE_DEFAULT);", item.getNameInCode(), item.getName()));
                code.append(Uit.formatCode(1,"}"));
            }
        }

        if(!StringUtils.isEmpty(radius)) {
            // 设置菜单半径
            code.append(Uit.formatCode(1, "lv_gearmenu_set_radius(%s, %s);", getNameInCode(),radius));
        }
        if(menuAngle != null ) {
            // 设置菜单的总角度
            code.append(Uit.formatCode(1, "lv_gearmenu_set_angles(%s, %s, %s);", getNameInCode(),menuAngle[0], menuAngle[1] ));
        }
        // 设置菜单的中心
        if(menuCenter != null) {
            code.append(Uit.formatCode(1, "lv_gearmenu_set_center(%s, %s, %s);", getNameInCode(),menuCenter[0], menuCenter[1] ));
        }
        // 设置相邻按钮之间的角度
        if(!StringUtils.isEmpty(menuStep)) {
            code.append(Uit.formatCode(1, "lv_gearmenu_set_angle_step(%s, %s);", getNameInCode(),menuStep));
        }
        if(!StringUtils.isEmpty(pxPerAngle)) {
            // 设置可见角度内的总像素
            code.append(Uit.formatCode(1, "lv_gearmenu_set_px_per_angle(%s, %s);", getNameInCode(),pxPerAngle));
        }
        if(!StringUtils.isEmpty(isClockwise)) {
            // 设置菜单的旋转方向
            code.append(Uit.formatCode(1, "lv_gearmenu_set_clockwise(%s, %s);", getNameInCode(),isClockwise));
        }
        if (!menuItems.isEmpty()) {
            // menuIndex is parsed as a decimal position, e.g. "2" centers the third button. It
            // must be present and within range whenever there are items.
            code.append(Uit.formatCode(1, "lv_gearmenu_set_btn_to_center(%s, %s);", getNameInCode(), menuItems.get(Integer.parseInt(menuIndex)).getNameInCode()));
        }

        try {
            bf.write(code.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusEnd(guibuilder));
        }
        return retStatus;
    }

    // 菜单样式的值是作用在子按钮上的。所以不单独设置
    @Override
    public int writeInSetup(String sKey) {
        // Only main and extra_items return 0; every other key returns -1.
        int res = -1;
        switch (sKey) {
            case "main":
            case "extra_items":
                res = 0;
        }
        return res;
    }

    @Override
    public String writeReloadI18nCode() {
        StringBuilder code = new StringBuilder();
        for(MenuItem item: menuItems) {
            if(item.getTextUseI18n().equals("true")){
                // The check skips buttons that have not been created or have been deleted.
                code.append(Uit.formatCode(2, "if (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {", item.getName(), item.getName()));
                code.append(Uit.formatCode(3, "lv_gearmenu_btn_set_text(guider_ui.%s, _(\"%s\"));", item.getName(), item.getText()));
                // Each font variable is declared inside its own braces, so repeating the name for
                // several items does not clash in C.
                code.append(Uit.formatCode(3, "const lv_font_t * font = _font(\"%s\");", item.getText()));
                code.append(Uit.formatCode(3,"if (font != NULL) {"));
                code.append(Uit.formatCode(4, "lv_obj_set_style_text_font(guider_ui.%s, font, LV_PART_MAIN|LV_STATE_DEFAULT);", item.getName()));
                code.append(Uit.formatCode(3,"}"));
                code.append(Uit.formatCode(2, "}"));
            }
        }
        return code.toString();
    }
}
