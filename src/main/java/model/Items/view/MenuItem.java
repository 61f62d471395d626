/*
 * Parses one menu entry from JSON, prefixing the item's name with its menu's name, and sets up its
 * image either as an external file path or as a locally converted image. For local images it adds
 * the generated C name and a conversion command to the static lists on imgCreate, so every parse
 * of a local item adds to state shared by all items. getImgName later turns that name into the
 * image reference.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.ImgCreate.imgCreate;

import utils.LogUtils;

public class MenuItem {
    private String name;
    private String nameInCode;
    private String imgPath;
    private String imgSDPath;
    /**
     * Width and height kept as strings; null unless a local item had img_size.
     */
    private String[] imgSize;

    private String imgCName;
    private String text;
    private String textUseI18n;
    /**
     * Compared with the string "true" rather than parsed as a boolean, so any other text or null
     * takes the local branch.
     */
    private String useFileSystem;
    private String fileSystemType;

    public void parse(JSONObject json, String menuName){
        String itemName = json.getString("name");
        // Menu main and item home give name main_home and nameInCode ui->main_home.
        name = String.format("%s_%s",menuName,itemName);
        nameInCode = String.format("ui->%s",name);

        text = json.getString("text");
        textUseI18n = json.getString("text_use_i18n");
        imgPath = json.getString("img_path");
        useFileSystem = json.getString("use_fs");
        fileSystemType = json.getString("fs_type");
        //External
        if("true".equals(useFileSystem)){
            // A trimmed fs_type of flash selects img_flash_path; any other value, or none, selects
            // img_sd_path.
            imgSDPath = fileSystemType != null && "flash".equals(fileSystemType.trim()) ? json.getString("img_flash_path") : json.getString("img_sd_path");
            // A missing external path only logs a warning; parsing goes on with imgSDPath null or
            // blank.
            if(imgSDPath == null || "".equals(imgSDPath.trim())) LogUtils.warn("(warning)menu item "+ name +" has no external path");
            // Doubles each backslash, so a\b becomes a\\b; img_path must be present here or
            // replace throws NullPointerException.
            imgPath = imgPath.replace("\\", "\\\\");
        }
        //local
        else{
            // Stays empty when img_size is absent, so the conversion command gets no size flags.
            String sizeArgs = "";
            JSONArray size = json.getJSONArray("img_size");
            if(size != null){
                // Only the first two entries are read; an array with fewer than two throws on the
                // index.
                imgSize = new String[2];
                imgSize[0] = size.getString(0);
                imgSize[1] = size.getString(1);
                // Size [64, 32] gives " -w 64 -h 32".
                sizeArgs = " -w "+imgSize[0]+" -h "+imgSize[1];
            }
            // Width and height go in as null when no size was given.
            imgCName = imgCreate.CName(imgPath,imgSize != null ? imgSize[0] : null,imgSize != null ? imgSize[1] : null,"true-color-alpha");
            // A null name is kept out of the name list, though the command below is still added
            // with it.
            if(imgCName != null){
                imgCreate.imgCNameList.add(imgCName);
            }
            imgCreate.imgSrcFileList.add(imgCreate.imgCmd(imgPath,imgCName,sizeArgs,"true-color-alpha"));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImgCName() {
        return imgCName;
    }

    public void setImgCName(String imgCName) {
        this.imgCName = imgCName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public void setFileSystemType(String fileSystemType) {
        this.fileSystemType = fileSystemType;
    }

    public String getTextUseI18n() {
        return textUseI18n;
    }

    public void setTextUseI18n(String textUseI18n) {
        this.textUseI18n = textUseI18n;
    }

    public String getNameInCode() {
        return nameInCode;
    }

    public void setNameInCode(String nameInCode) {
        this.nameInCode = nameInCode;
    }

    /**
     * Name icon gives "&icon"; external items never set imgCName here, so they get the literal
     * NULL.
     */
    public String getImgName(){
        if(imgCName != null){
            return "&"+imgCName;
        }
        return "NULL";
    }
}
