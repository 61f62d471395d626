/*
 * Reads one list entry from JSON and prepares what the generator needs to emit it: text escaped
 * for C and, depending on type, an image or a symbol. For an image built into the program, parse
 * registers the conversion with imgCreate by adding the C name and the imgCmd string to its shared
 * sets, so createImgList converts it later. getImgName then returns the C expression for the
 * entry's image.
 */
package model.Items;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.ImgCreate.imgCreate;

import utils.LogUtils;

public class ListItem {
    private String imgPath;
    private String imgSDPath;
    private String[] imgSize;
    private String imgCName;
    private String imgSymbol;
    private String text;
    private String btnSize;
    private String useFileSystem;
    private String fileSystemType;
    private String type;

    public void parse(JSONObject json) {
        String strCallback = "";
        type = json.getString("type");
        text = json.getString("text");
        if (text != null) {
            // Doubling backslashes keeps them literal inside a C string, so a\b becomes a\\b.
            text = text.replace("\\", "\\\\");
        }
        btnSize = json.getString("btn_size");

        // With no type, only the text and button size are set, and getImgName returns NULL.
        if (type == null) {
            return;
        }
        switch (type) {
        case "text":
            break;
        case "image":
            useFileSystem = json.getString("use_fs");
            fileSystemType = json.getString("fs_type");
            imgPath = json.getString("img_path");
            if (imgPath == null || "".equals(imgPath.trim())) {
                break;
            }
            // A file-system image stays on storage: the flash path is read only when fs_type is
            // flash after trimming, otherwise the SD path. No conversion is queued, so imgCName
            // stays null.
            if ("true".equals(useFileSystem)) {
                if (fileSystemType == null || !"flash".equals(fileSystemType.trim())) 
                    imgSDPath = json.getString("img_sd_path");
                else 
                    imgSDPath = json.getString("img_flash_path");

                if (imgSDPath == null || "".equals(imgSDPath.trim())) {
                    LogUtils.warn("(warning)list button has no external path");
                }
                if (fileSystemType != null && "flash".equals(fileSystemType.trim()) && imgSDPath != null) {
                }
                // replace "\" with "\\" to change string format
                imgPath = imgPath.replace("\\", "\\\\");
                break;
            }else{
                // img_size [64, 32] gives imgSize 64 and 32 and the option " -w 64 -h 32"; without
                // the array, no size option is passed.
                JSONArray ja = json.getJSONArray("img_size");
                if (ja != null) {
                    imgSize = new String[2];
                    imgSize[0] = String.valueOf(ja.getIntValue(0));
                    imgSize[1] = String.valueOf(ja.getIntValue(1));
                    strCallback = " -w " + imgSize[0] + " -h " + imgSize[1];
                }
                // Images here are always converted as true-color-alpha, so the name carries
                // _alpha.
                imgCName = imgCreate.CName(imgPath, imgSize != null ? imgSize[0] : null, imgSize != null ? imgSize[1] : null,"true-color-alpha");
                if (imgCName != null) {
                    imgCreate.imgCNameList.add(imgCName);
                }
                imgCreate.imgSrcFileList.add(imgCreate.imgCmd(imgPath, imgCName, strCallback,"true-color-alpha"));
            }
            break;
        case "symbol":
            imgSymbol = json.getString("img_symbol");
            break;
        default:
            break;
        }
    }

    public String getImgName() {
        if (imgCName != null) {
            // Prefixing & makes the C expression the address of the converted image variable; a
            // non-blank symbol is returned as it is, and with neither the literal NULL is
            // returned.
            return "&" + imgCName;
        }
        if (imgSymbol != null && !"".equals(imgSymbol.trim())) {
            return imgSymbol;
        }
        return "NULL";
    }

    public String getText() {
        if (text == null) {
            return "";
        }
        return text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBtnSize() {
        return btnSize;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgSDPath() {
        return imgSDPath;
    }

    public void setImgSDPath(String imgSDPath) {
        this.imgSDPath = imgSDPath;
    }

    public String[] getImgSize() {
        return imgSize;
    }

    public void setImgSize(String[] imgSize) {
        this.imgSize = imgSize;
    }

    public String getImgSymbol() {
        return imgSymbol;
    }

    public void setImgSymbol(String imgSymbol) {
        this.imgSymbol = imgSymbol;
    }

    public String getUseFileSystem() {
        return useFileSystem;
    }

    public void setUseFileSystem(String useFileSystem) {
        this.useFileSystem = useFileSystem;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }
}
