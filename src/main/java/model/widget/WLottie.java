/*
 * Handles an rlottie animation widget. parse resolves the animation JSON either to a flash or SD
 * file path, or to an embedded C array registered in lottieCreate's shared lists. writeCodes emits
 * the lv_rlottie creation call itself, choosing from_file or from_raw to match, and then calls the
 * base writer for the remaining widget code. setNoCreate(true) in parse goes with writeCodes
 * writing its own create call.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Gen.GenResCommon;
import model.ImgCreate.lottieCreate;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WLottie extends Widget {
    private String jsonPath;
    private String lotCName = null;
    private String jsonSDPath;
    private String jsonFlashPath;
    private String jsonExtPath;
    private boolean useFileSystem;
    private String fileSystemType;

    @Override
    public void parse(JSONObject wObject) {
        // Set before super.parse runs.
        setNoCreate(true);
        super.parse(wObject);
        jsonPath = StringUtils.getStringOrDefault(wObject.getString("json_path"), "");
        // If the path is empty, the method warns and returns early, leaving useFileSystem false
        // and lotCName null. writeCodes then emits create_from_raw with an empty string as the
        // source.
        if (StringUtils.isEmpty(jsonPath)) {
            LogUtils.warn(getName() + "(warning): No Json file");
            return;
        }
        jsonSDPath = StringUtils.getStringOrDefault(wObject.getString("json_sd_path"), "");
        jsonFlashPath = StringUtils.getStringOrDefault(wObject.getString("json_flash_path"), "");

        useFileSystem = wObject.getBooleanValue("use_fs");
        // fs_type defaults to "flash", and any other value selects the SD path.
        fileSystemType = StringUtils.getStringOrDefault(wObject.getString("fs_type"), "flash");

        if (useFileSystem) {
            if (fileSystemType.equals("flash")) {
                jsonExtPath = jsonFlashPath;
            } else {
                jsonExtPath = jsonSDPath;
            }
        } else {
            // For embedded data, CName derives a C name from the path. When it is non-null, that
            // name and the output of lotCmd are appended to static lists that all lottie widgets
            // share.
            lotCName = lottieCreate.CName(jsonPath);
            if (lotCName != null) {
                lottieCreate.lotCNameList.add(lotCName);
                String lotJson = lottieCreate.lotCmd(jsonPath, lotCName);
                lottieCreate.lotJsonFileList.add(lotJson);
            }
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        // A null parent returns -1 and writes nothing, because the create call needs the parent's
        // code name.
        if (parent == null) {
            return -1;
        }
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        }
        String str = UI.oneLineComment("Write codes " + getName());
        // size[0] and size[1] fill the width and height arguments of the rlottie create calls.
        String[] size = getSize();
        if (useFileSystem) {
            String path = GenResCommon.getLottieIdStr(jsonExtPath);
            str += Uit.formatCode(1, "%s = lv_rlottie_create_from_file(%s, %s, %s, gui_get_res_path(%s));",
                    nameInCode, parent.getNameInCode(),
                    size[0], size[1], path);
        } else {
            // Emits an empty C string literal when no embedded array name exists.
            String cName = "\"\"";
            if (lotCName != null) {
                cName = "(const void *)" + lotCName;
            }
            str += Uit.formatCode(1, "%s = lv_rlottie_create_from_raw(%s, %s, %s, %s);", nameInCode, parent.getNameInCode(), size[0], size[1], cName);
        }
        try {
            bw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The base writer runs after the create call, with true; its return value becomes this
        // method's result.
        int flag = super.writeCodes(parent, bw, true);
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
        }
        return flag;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }
}
