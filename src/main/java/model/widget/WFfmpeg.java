/*
 * Turns an ffmpeg video player widget's JSON into LVGL C code. parse picks the video path from the
 * flash or SD setting and reads the repeat and autostart flags. writeCodes then emits code that
 * creates the player, sets its source through gui_get_res_path and starts it when default_enable
 * is "true".
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;

import model.Gen.GenResCommon;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WFfmpeg extends Widget {

    private String useFs;
    private String fsType;
    private String videoPath; // video src path
    private String videoSDPath; // video sd path
    private String videoFlashPath; // video flash path
    private String videoExtPath;
    private String repeatPlay;
    private String defaultEnable;

    public WFfmpeg() {
    }

    @Override
    public void parse(JSONObject json) {

        setNoCreate(true);
        useFs = StringUtils.getStringOrDefault(json.getString("use_fs"), "true");
        fsType = StringUtils.getStringOrDefault(json.getString("fs_type"), "");
        // Only a use_fs of exactly "true" selects a path, and fs_type is compared ignoring case;
        // any other type leaves an empty external path. When use_fs is not "true", videoExtPath is
        // not assigned.
        if (useFs.equals("true")) {
            videoPath = StringUtils.getStringOrDefault(json.getString("video_path"), "");
            if (fsType.equalsIgnoreCase("flash")) {
                videoFlashPath = StringUtils.getStringOrDefault(json.getString("video_flash_path"), "");
                videoExtPath = videoFlashPath;
            }else if (fsType.equalsIgnoreCase("sd")) {
                videoSDPath = StringUtils.getStringOrDefault(json.getString("video_sd_path"), "");
                videoExtPath = videoSDPath;
            } else {
                videoExtPath = "";
            }
        } else {
            // no external file system, not supported
            LogUtils.warn("ffmpeg 控件需开启外部存储");
        }

        // Both default to "false"; repeatPlay is pasted into the C call as text, while
        // defaultEnable is only compared.
        repeatPlay = StringUtils.getStringOrDefault(json.getString("repeat_play"), "false");
        defaultEnable = StringUtils.getStringOrDefault(json.getString("default_enable"), "false");
        // parse all configs
        super.parse(json);
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {

        // A missing parent yields NULL; otherwise the parent is referenced through ui-> by its
        // name, not its nameInCode.
        String parentName = "NULL";
        if(parent!=null){
            parentName = "ui->"+parent.getName();
        }
        if(!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        String code = "";
        // The source is resolved at run time from the id that GenResCommon builds for the chosen
        // external path.
        String path = String.format("gui_get_res_path(%s)", GenResCommon.getVideoIdStr(videoExtPath));
        code += UI.oneLineComment("Write codes " + getName());
        code += Uit.formatCode(1,"%s = lv_ffmpeg_player_create(%s);", nameInCode,parentName);
        code += Uit.formatCode(1,"lv_ffmpeg_player_set_src(%s, %s);",nameInCode,path);
        code += Uit.formatCode(1,"lv_ffmpeg_player_set_auto_restart(%s, %s);", nameInCode,repeatPlay);
        // Only exactly "true" adds the start command; any other value leaves it out.
        if(defaultEnable.equals("true")){
            code += Uit.formatCode(1,"lv_ffmpeg_player_set_cmd(%s, LV_FFMPEG_PLAYER_CMD_START);",nameInCode);
        }

        try {
            bufferedWriter.write(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true stops the superclass from adding its own build-status markers, which this
        // method adds around everything it writes.
        super.writeCodes(parent, bufferedWriter, true);

        if(!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
        }

        // The method returns 0 on every path.
        return 0;
    }

}
