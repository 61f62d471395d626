package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

/**
 * 列表图  widget class
 */
public class WImgList extends Widget {
    /**
     * Zero means nothing was parsed, and both write methods then emit no list code.
     */
    private int imgNumbers = 0;                 // Total of the list images
    private int imgSDNumbers = 0;               // Total Image locate in external storage
    private String useFileSystem;               // Use storage file system
    /**
     * Filled only without a file system: one C image variable per list entry, in list order.
     */
    private List<String> imgVarList = new ArrayList<>();
    private List<String> imgSrcList = new ArrayList<>();     // It also named src, which image source locate in internal storage
    private List<String> imgSrcSDList = new ArrayList<>();   // Image source locate in external storage
    private JSONArray jsonObjList;              // It also named src, which image source locate in internal storage in JSON format
    /**
     * Holds the flash list or the SD list, depending on fs_type.
     */
    private JSONArray jsonObjSDList;            // Image source locate in external storage in JSON format
    private String fileSystemType;              // File system type
    private String selectedIndex;               // Selected index value

    /**
     * parse object data from jsonobject
     * @param obj   json format  object data reference
     */
    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        String szImgStr = "";

        jsonObjList = obj.getJSONArray("img_path_list");
        useFileSystem = obj.getString("use_fs");
        fileSystemType = obj.getString("fs_type");
        // Defaults to "0" and is pasted unchanged into lv_imglist_set_act.
        selectedIndex = StringUtils.getStringOrDefault(obj.getString("selected_index"), "0");

        // Get file system list
        if (fileSystemType != null && "flash".equals(fileSystemType.trim())) {
            jsonObjSDList = obj.getJSONArray("img_flash_path_list");
        } else {
            jsonObjSDList = obj.getJSONArray("img_sd_path_list");
        }

        // The image list must not be empty
        if (jsonObjList == null || jsonObjList.size() == 0) {
            LogUtils.warn(getName() + "(error): No image list");
            return;
        }
        // Set before the storage checks below; they reset it to zero when they return, so the
        // source lists are never left empty while it is non-zero.
        imgNumbers = jsonObjList.size();
        String[] aSize = getSize();
        if(aSize !=null){
            szImgStr = " -w " + aSize[0] + " -h "+ aSize[1];
        }
        if ("true".equals(useFileSystem)) {
            if (jsonObjSDList == null || jsonObjSDList.size() == 0) {
                LogUtils.warn(getName() + "(warning): No image list for external storage");
                imgNumbers = 0;
                return;
            }
            imgSDNumbers = jsonObjSDList.size();
            // Internal and external lists must have the same length.
            if (imgNumbers != imgSDNumbers) {
                LogUtils.warn(getName() + "(warning): Image lists size are not same");
                imgNumbers = 0;
                return;
            }

            // Get image list source for internal storage system parameters
            for (int i = 0; i < imgNumbers; i++) {
                String src = jsonObjList.getString(i);
                imgSrcList.add(src);
            }
            // Get image list source for external storage system parameters
            for (int i = 0; i < imgSDNumbers; i++) {
                String src = jsonObjSDList.getString(i);
                if (fileSystemType != null && "flash".equals(fileSystemType.trim())) {
                    imgSrcSDList.add(src);
                } else {
                    imgSrcSDList.add(src);
                }
            }
        } else {
            // Get image list source for no filesystem system parameters
            String src = null;
            String name = null;
            String var = null;
            for (int i = 0; i < imgNumbers; i++) {
                src = jsonObjList.getString(i);
                imgSrcList.add(src);
                name = Uit.getFileRealname(src);
                // The variable name is the widget name followed by whatever Uit.getFileRealname
                // returns for the source.
                var = getName() + name;
                imgVarList.add(var);
                // The colour format is fixed at "true-color-alpha" for every list image, whatever
                // the widget settings.
                imgCreate.imgSrcFileList.add(imgCreate.imgCmd(src,var,szImgStr,"true-color-alpha"));
            }
        }
    }

    @Override
    public String writeDefine(boolean ignoreBuildStatus){
        // Declare the images used by the list without file system
        StringBuilder buf = new StringBuilder(UI.lNEND);
        if(!"true".equals(useFileSystem)) {
            if (!imgVarList.isEmpty()) {
                for (int i = 0; i < imgNumbers; i++) {
                    // One LV_IMG_DECLARE per converted image, matching the names used in the const
                    // array.
                    buf.append(String.format("LV_IMG_DECLARE(%s)%s", imgVarList.get(i), UI.lNEND));
                }
            }
        }
        return buf.toString();
    }

    @Override
    public String writeDefineFunc(BufferedWriter writer, boolean ignoreBuildStatus) {
        StringBuilder buffer = new StringBuilder("");
        if (imgNumbers == 0)
            return buffer.toString();
        if ("true".equals(useFileSystem)) {
            if (GenResCommon.isCompactMode()) {
                // In compact mode each image gets a resource ID constant, built only outside the
                // simulator and referenced by address in the #else branch.
                buffer.append("#if !LV_USE_GUIBUILDER_SIMULATOR").append(UI.lNEND);
                for (int i = 0; i < imgSDNumbers; i++) {
                    buffer.append(String.format("const uint32_t %s_img_%d = CONV_RES_ID(%s);%s",
                            getName(), i, GenResCommon.getImageIdStr(imgSrcSDList.get(i)), UI.lNEND));
                }
                buffer.append("#endif").append(UI.lNEND);
            }
            // Write Image list array using in the filesystem widget
            buffer.append(String.format("static const char* %s_imgs[%d] = {%s", getName(), imgNumbers, UI.lNEND));
            buffer.append("#if LV_USE_GUIBUILDER_SIMULATOR").append(UI.lNEND);
            // On Windows, backslashes are doubled so that C:\img\a.png becomes a valid literal
            // "C:\\img\\a.png". Elsewhere "C:" is prefixed, so "/home/u/a.png" becomes
            // "C:/home/u/a.png".
            if( Uit.os.toUpperCase().startsWith("WINDOWS")) {
                // The last entry is written separately because it has no trailing comma.
                for (int i = 0; i < imgNumbers - 1; i++) {
                    buffer.append(String.format("\t\"%s\",%s", imgSrcList.get(i).replace("\\", "\\\\"), UI.lNEND));
                }
                // Write last row of Image list array to the buffer
                buffer.append(String.format("\t\"%s\"%s", imgSrcList.get(imgNumbers - 1).replace("\\", "\\\\"), UI.lNEND));
            } else {
                for (int i = 0; i < imgNumbers - 1; i++) {
                    buffer.append(String.format("\t\"C:%s\",%s", imgSrcList.get(i), UI.lNEND));
                }
                // Write last row of Image list array to the buffer
                buffer.append(String.format("\t\"C:%s\"%s", imgSrcList.get(imgNumbers - 1), UI.lNEND));
            }
            buffer.append("#else").append(UI.lNEND);
            if (GenResCommon.isCompactMode()) {
                for (int i = 0; i < imgSDNumbers - 1; i++) {
                    buffer.append(String.format("\t(char*)&%s_img_%d,%s", getName(), i, UI.lNEND));
                }
                buffer.append(String.format("\t(char*)&%s_img_%d%s", getName(), imgSDNumbers - 1, UI.lNEND));
            } else {
                for (int j = 0; j < imgSDNumbers - 1; j++) {
                    buffer.append(String.format("\t\"%s\",%s", imgSrcSDList.get(j), UI.lNEND));
                }
                // Write Image list array to the buffer
                if ((imgNumbers - imgSDNumbers) > 0) {
                    int diff = imgNumbers - imgSDNumbers;
                    buffer.append(String.format("\t\"%s\",%s", imgSrcSDList.get(imgSDNumbers - 1), UI.lNEND));
                    for (int k = 0; k < diff - 1; k++) {
                        buffer.append(String.format("\t\"\",%s", UI.lNEND));
                    }
                    // Write last row of Image list array to the buffer
                    buffer.append(String.format("\t\"\"%s", UI.lNEND));
                } else {
                    buffer.append(String.format("\t\"%s\"%s", imgSrcSDList.get(imgSDNumbers - 1), UI.lNEND));
                }
            }
            buffer.append("#endif").append(UI.lNEND);
            buffer.append("};").append(UI.lNEND);
        } else {
            // Write Image list array to the buffer
            buffer.append(
                    String.format("const lv_img_dsc_t* %s_imgs[%d] = {%s", getName(), imgNumbers, UI.lNEND));
            for (int i = 0; i < imgNumbers - 1; i++) {
                buffer.append(String.format("\t&%s,%s", imgVarList.get(i), UI.lNEND));
            }
            // Write last row of Image list array to the buffer
            buffer.append(String.format("\t&%s%s};%s", imgVarList.get(imgNumbers - 1), UI.lNEND, UI.lNEND));
        }
        // Base class definitions are appended inside the same build status markers.
        buffer.append(super.writeDefineFunc(writer, true));
        if (!buffer.toString().isEmpty() && !ignoreBuildStatus) {
            buffer.insert(0, UI.getBuildStatusStart(guibuilder));
            buffer.append(UI.getBuildStatusEnd(guibuilder));
        }
        return buffer.toString();
    }

    /**
     *  writeCodes
     * @param refWidget         reference widget object
     * @param buf               file write buffer object
     * @param ignoreBuildStatus whether ignore build status string
     * @return error code
     */
    @Override
    public int writeCodes(Widget refWidget, BufferedWriter buf, boolean ignoreBuildStatus) {
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(buf, UI.getBuildStatusStart(guibuilder));
        }
        // Base class code is written before the list source and active index calls.
        super.writeCodes(refWidget, buf, true);
        String funcs = "";
        if (imgNumbers == 0) {
            if (!ignoreBuildStatus) {
                UI.writeToBuffer(buf, UI.getBuildStatusEnd(guibuilder));
            }
            return 0;
        }
        // The cast lets both array forms, const char* paths and lv_img_dsc_t pointers, pass
        // through the same setter.
        funcs += String.format("\tlv_imglist_set_src(%s, (const void **) %s_imgs, %d);%s", nameInCode, getName(),
                imgNumbers, UI.lNEND);
        funcs += String.format("\tlv_imglist_set_act(%s, %s);%s", nameInCode, selectedIndex, UI.lNEND);
        try {
            buf.write(funcs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ignoreBuildStatus) {
            UI.writeToBuffer(buf, UI.getBuildStatusEnd(guibuilder));
        }
        return 0;
    }

    public int getImgNumbers() {
        return imgNumbers;
    }

    public void setImgNumbers(int imgNumbers) {
        this.imgNumbers = imgNumbers;
    }

    public int getImgSDNumbers() {
        return imgSDNumbers;
    }

    public void setImgSDNumbers(int imgSDNumbers) {
        this.imgSDNumbers = imgSDNumbers;
    }

    public List<String> getImgSrcList() {
        return imgSrcList;
    }

    public void setImgSrcList(List<String> imgSrcList) {
        this.imgSrcList = imgSrcList;
    }

    public List<String> getImgSrcSDList() {
        return imgSrcSDList;
    }

    public void setImgSrcSDList(List<String> imgSrcSDList) {
        this.imgSrcSDList = imgSrcSDList;
    }

}
