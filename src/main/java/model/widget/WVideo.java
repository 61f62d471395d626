/*
 * Generates the C code that creates a video widget under its parent, pauses it when autoplay is
 * off, and points it at a resource path. parse reads the path settings and the autoplay flag.
 * writeCodes writes those calls before the base writeCodes adds the common widget code.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Gen.GenResCommon;
import model.UI;

import utils.LogUtils;

public class WVideo extends Widget {

    private String videoPath;

    private String videoSDPath;

    private boolean auto_play;

    @Override
    public void parse(JSONObject obj) {
        this.setNoCreate(true);

        super.parse(obj);

        this.videoPath = obj.getString("video_path");
        // Without a video path, parse stops here and leaves the SD path null and autoplay false.
        // writeCodes then emits no source call and pauses the video.
        if (this.videoPath == null || "".equals(this.videoPath.trim())) {
            LogUtils.warn(this.getName() + "(error): No video");
            return;
        }

        this.videoSDPath = obj.getString("video_sd_path");
        // Once a path is set, auto_play must be present, because unboxing a missing Boolean into
        // this field throws NullPointerException.
        this.auto_play = obj.getBoolean("auto_play");
    }

    @Override
    public int writeCodes(Widget parentWidget, BufferedWriter codeBfw, boolean ingoreBuildStatus) {
        int ret = 0;
        // The video is created on its parent, so with no parent nothing is written and -1 is
        // returned.
        if (parentWidget == null) {
            return -1;
        }

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusStart(guibuilder));

        String controlCode = "";

        controlCode = UI.oneLineComment("Write codes " + getName());
        // The first two entries of getSize are passed as the create call's size arguments.
        String[] imgSize = getSize();

        controlCode += String.format("\t%s = lv_video_create(%s, %s, %s);%s", this.nameInCode,
                parentWidget.nameInCode, imgSize[0], imgSize[1], UI.lNEND);
        if (!auto_play) {
            controlCode += String.format("\tlv_video_set_status(ui->%s, 0);%s", this.getName(), UI.lNEND);
        }
        if (videoSDPath != null) {
            // The SD path is mapped to a video resource id, which is wrapped in gui_get_res_path
            // to form the source argument.
            String fsStr = String.format("gui_get_res_path(%s)", GenResCommon.getVideoIdStr(videoSDPath));
            controlCode += Uit.formatCode(1, "lv_video_set_src(ui->%s, %s);", this.getName(), fsStr);
        }

        try {
            codeBfw.write(controlCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.writeCodes(parentWidget, codeBfw, true);

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeBfw, UI.getBuildStatusEnd(guibuilder));
        return ret;
    }


    public String getvideoPath() {
        return videoPath;
    }

    public void setvideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoSDPath() {
        return videoSDPath;
    }

    public void setVideoSDPath(String videoSDPath) {
        this.videoSDPath = videoSDPath;
    }

    public Boolean getAuto_play() {
        return auto_play;
    }

    public void setAuto_play(Boolean auto_play) {
        this.auto_play = auto_play;
    }
}
