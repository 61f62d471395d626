/*
 * Describes one image needle on a meter scale and turns it into LVGL C text. parse chooses between
 * two image sources: a file system path resolved at run time, or an image converted into a C array
 * whose name and conversion command are recorded in the shared imgCreate lists. getStruct declares
 * the indicator pointer. getCodes emits the creation call for whichever source parse chose,
 * followed by the optional initial value.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;
import model.UI;

import utils.LogUtils;

public class needleImg {
    private meterScale mScale;

    //needle img property
    private String imgCName;
    private String numString;
    private String imgPath;
    private String imgSDPath;
    /**
     * Kept as a string; only the exact text true selects the file system mode.
     */
    private String useFileSystem;
    private String fileSystemType;
    private String imgWidth;
    private String imgHeight;
    private String pivotX;
    private String pivotY;
    private String value;


    public needleImg() {
    }

    public needleImg(meterScale s) {
        mScale = s;
    }

    public void parse(JSONObject obj) {
        // Uses an empty prefix in warning messages.
        parse(obj,"");
    }

    public void parse(JSONObject obj,String sn) {
        numString = obj.getString("needle_img_num");
        imgPath = obj.getString("img_path");
        useFileSystem = obj.getString("use_fs");
        fileSystemType = obj.getString("fs_type");

        imgWidth = obj.getString("img_width");
        imgHeight = obj.getString("img_height");

        pivotX = obj.getString("pivot_x");
        pivotY = obj.getString("pivot_y");

        value = obj.getString("value");

        // File system mode: an fs_type of flash, ignoring surrounding spaces, picks
        // img_flash_path; anything else, including a missing fs_type, picks img_sd_path.
        if("true".equals(useFileSystem)){
            if (fileSystemType != null && "flash".equals(fileSystemType.trim())) {
                imgSDPath = obj.getString("img_flash_path");
            } else {
                imgSDPath = obj.getString("img_sd_path");
            }

            if(imgSDPath == null || "".equals(imgSDPath.trim())){
                LogUtils.warn(sn + "(warning)needle image has no external path" );
            }

            if (fileSystemType != null && "flash".equals(fileSystemType.trim()) && imgSDPath != null) {
            }

            if (imgPath != null) {
                // Doubles each backslash, so a path a\b becomes a\\b.
                imgPath = imgPath.replace("\\", "\\\\");
            }
        } else {
            // Registers the C name in the shared list once per parse call, so parsing the same
            // needle twice records it twice.
            imgCName = imgCreate.CName(imgPath, imgWidth, imgHeight, "true-color-alpha");
            if (imgCName != null) {
                imgCreate.imgCNameList.add(imgCName);
            }

            //外部exe方式加入list中
            if(!"true".equals(useFileSystem)){
                // An empty path only logs a warning naming the tab_name entry. Otherwise a
                // conversion command is queued with width and height options, such as " -w 64 -h
                // 64" for a 64 by 64 image.
                if (imgPath == null || "".equals(imgPath.trim())) {
                    String imgName = obj.getString("tab_name");
                    LogUtils.warn(sn + "(warning)：No " + imgName + " needle image");
                } else {
                    String optString = " -w " + imgWidth + " -h " + imgHeight;
                    imgCreate.imgSrcFileList.add(
                            imgCreate.imgCmd(imgPath, imgCName, optString, "true-color-alpha"));
                }
            }
        }

    }

    public String getStruct() {
        String scaleName = mScale.getScaleName();
        String myName = scaleName + "_ndimg_" + numString;

        StringBuilder str = new StringBuilder();
        str.append(String.format("\tlv_meter_indicator_t *%s;%s", myName, UI.lNEND));

        return str.toString();
    }

    public String getCodes() {
        String meterName = mScale.getMeter().getNameInCode();
        String scaleName = mScale.getScaleName();
        String myName = scaleName + "_ndimg_" + numString;

        StringBuilder str = new StringBuilder();
        str.append(UI.oneLineComment("add needle img for " + scaleName));

        // The image argument is either a run-time gui_get_res_path call with the resource id of
        // the external path, or the address of the converted C image; when neither applies, no
        // creation call is written.
        if ("true".equals(useFileSystem)) {
            String pathStr = "";
            pathStr += "gui_get_res_path";
            pathStr += "(";
            pathStr += GenResCommon.getImageIdStr(imgSDPath);
            pathStr += ")";
            str.append(String.format("\tui->%s = lv_meter_add_needle_img(%s, ui->%s, %s, %s, %s);%s",
                    myName, meterName, scaleName, pathStr, pivotX, pivotY,
                    UI.lNEND));
        } else if (imgCName != null) {
            str.append(String.format("\tui->%s = lv_meter_add_needle_img(%s, ui->%s, &%s, %s, %s);%s",
                    myName, meterName, scaleName, imgCName, pivotX, pivotY,
                    UI.lNEND));
        }

        // The initial value is written only when the JSON had one, whichever branch ran above.
        if (value != null) {
            str.append(String.format("\tlv_meter_set_indicator_value(%s, ui->%s, %s);%s",
                    meterName, myName, value, UI.lNEND));
        }

        return str.toString();
    }

    public String getCodeName() {
        String scaleName = mScale.getScaleName();
        return scaleName + "_ndimg_" + numString;
    }

    public String getNumString() {
        return numString;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgSDPath() {
        return imgSDPath;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public String getPivotX() {
        return pivotX;
    }

    public String getPivotY() {
        return pivotY;
    }

    public String getValue() {
        return value;
    }

    public String getImgCName() {
        return imgCName;
    }

    /**
     * Overrides the symbol used after & in getCodes.
     */
    public void setImgCName(String name) {
        this.imgCName = name;
    }

}
