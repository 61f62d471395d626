/*
 * Reads GIF source settings from JSON and emits an lv_gif_set_src call that loads the file through
 * gui_get_res_path when the file system is in use. parse picks the flash or SD path from fs_type
 * and warns when the chosen path is empty. writeCodes repeats that choice and emits nothing when
 * the file system is off, gif_path is empty, or the chosen path is empty.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Gen.GenResCommon;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WGif extends Widget {
    private String gifPath;
    private String gifSDPath;
    private String gifFlashPath;
    private String useFileSystem;
    private String fileSystemType;

    @Override
    public void parse(JSONObject jsonObject) {
        // The defaults make these fields empty strings rather than null, but the branches below
        // re-read the chosen path without a default.
        this.gifPath = StringUtils.getStringOrDefault(jsonObject.getString("gif_path"), "");
        this.gifSDPath = StringUtils.getStringOrDefault(jsonObject.getString("gif_sd_path"), "");
        this.gifFlashPath = StringUtils.getStringOrDefault(jsonObject.getString("gif_flash_path"), "");
//        判断是否使用文件系统
        this.useFileSystem = jsonObject.getString("use_fs");
//        若使用文件系统，判断文件系统类型，存储在flash上还是SD卡上
        if ("true".equals(this.useFileSystem)){
            this.fileSystemType = jsonObject.getString("fs_type");
            // Any fs_type other than flash, including a missing one, selects the SD card.
            if (this.fileSystemType != null && "flash".equals(this.fileSystemType.trim())){
                //    flash字段需要判空
                this.gifFlashPath = jsonObject.getString("gif_flash_path");
                if (this.gifFlashPath == null || "".equals(this.gifFlashPath.trim())){
                    LogUtils.warn(getName() + "(error): No Gif image for Flash storage");
                }
            }else {
//                没有flash字段的时候为存储在SD卡上，SD卡字段需要判空
                this.gifSDPath = jsonObject.getString("gif_sd_path");
                if (this.gifSDPath == null || "".equals(this.gifSDPath.trim())){
                    LogUtils.warn(getName() + "(error): No Gif image for SD storage");
                }
            }
        }
        super.parse(jsonObject);
    }

    @Override
    public int writeCodes(Widget pW, BufferedWriter bf, boolean isIngoreStatus) {
        int retStatus = 0;
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusStart(guibuilder));
        }

        super.writeCodes(pW, bf, true);

        //使用gui_get_res_path获取图片地址的gif,直接通过函数获取图片地址
        String code = "";
        // gif_path must be non-empty even though the emitted source comes from the flash or SD
        // path.
        if ("true".equals(this.useFileSystem)&& !StringUtils.isEmpty(this.gifPath)){
            // fs_type "flash" selects the flash path; any other value selects the SD path.
            String gifSourcePath =(this.fileSystemType != null && "flash".equals(this.fileSystemType.trim()))?this.gifFlashPath:this.gifSDPath;
            if (!StringUtils.isEmpty(gifSourcePath)) {
                code = code + Uit.formatCode(1,"lv_gif_set_src(ui->%s, gui_get_res_path(%s));",getName(), GenResCommon.getGifIdStr(gifSourcePath));

            }
        }
        try {
            // When no call was built, an empty string is written, but the status markers still
            // surround it.
            bf.write(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isIngoreStatus) {
            UI.writeToBuffer(bf, UI.getBuildStatusEnd(guibuilder));
        }
        return retStatus;
    }
}
