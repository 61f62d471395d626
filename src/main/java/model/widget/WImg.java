/*
 * Reads an image widget's settings from a JSON object in parse and later turns them into C setup
 * calls in writeCodes, so parse must run on an instance before writeCodes. parse measures the
 * source image into a static size cache shared by all instances. It then either records a
 * storage-system path or registers a converted image name and its conversion command in
 * imgCreate's shared lists. Rotate, pivot, offset, zoom and mask values are kept as raw strings,
 * and writeCodes emits one setter for each that is present before the base class writes child
 * objects.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

/**
 * 图片(Image)  widget class
 */
public class WImg extends Widget {
    private String imgPath;     // It also named src, which image source locate in internal storage
    private String imgSDPath;    // Image source locate in external SD card
    private String imgFlashPath;    // Image source locate in external flash storage
    private String maskPath;     // The mask path        internal flash storage
    private String maskSDPath;   // The mask path        external SD card storage
    private String maskFlashPath;   // The mask path     external flash storage
    /**
     * Passed to imgCreate when naming the converted image and building its command; only read in
     * parse and stays null in file-system mode.
     */
    private String colorFormat;
    /**
     * Name of the converted image; null in file-system mode or when imgCreate.CName returns null,
     * in which case writeCodes emits no non-file-system source call.
     */
    private String imgCName;
    /**
     * Transform values are pasted verbatim into the generated C; null means the matching setter is
     * left out.
     */
    private String rotate;
    /**
     * Holds x then y, taken from the first two elements of the JSON pivot array.
     */
    private String[] pivot;
    private String offset_x;
    private String offset_y;
    private String zoom;
    private String[] maskPivot;
    private String maskOffsetX;
    private String maskOffsetY;
    private String maskZoom;
    private String maskRotate;
    

    /**
     * Only the exact string "true" selects the storage-path branch; any other value, including
     * null, selects image conversion.
     */
    private String useFileSystem;
    /**
     * Only "flash" after trimming selects the flash path; any other value, including null, selects
     * the SD path.
     */
    private String fileSystemType;


    /**
     * Keyed by img_path as written in the JSON, before any "A:" replacement, with value {width,
     * height}; entries are added only after a successful decode, so an unreadable file is read
     * again on every parse.
     */
    public static final Map<String, int[]> ImgPathMapSize = new HashMap<>();
    /**
     * Compared against the lowercased extension; only these extensions trigger a size read.
     */
    public static final Set <String> ReadableImgType = new HashSet<>(Arrays.asList("png", "jpg", "jpeg", "bmp", "svg"));

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        setNoCreate(true);

        int width = 0, height = 0;
        String imgCmdCreateStr = "";
        String szImgStr = "";

        imgPath = StringUtils.getStringOrDefault(obj.getString("img_path"), "");
        // Takes the text after the last '.', e.g. "icons/Logo.PNG" gives "png"; with no dot,
        // lastIndexOf gives -1 and the whole path is used, e.g. "logo", which matches no type.
        String imgPostfix = imgPath.substring(imgPath.lastIndexOf(".")+1).toLowerCase();
        if (!imgPath.isEmpty() && ReadableImgType.contains(imgPostfix)) {
            if (!ImgPathMapSize.containsKey(imgPath)){
                try {
                    String pathReplace = imgPath;
                    // The match is case-insensitive and anywhere in the path, but only the first
                    // character is dropped, e.g. "A:/img/x.png" is read from Uit.inputPathDisk
                    // followed by ":/img/x.png".
                    if (imgPath.toUpperCase().contains("A:")){
                        pathReplace = Uit.inputPathDisk + imgPath.substring(1);
                    }
                    File file = new File(pathReplace);
                    BufferedImage src = ImageIO.read(file);
                    // ImageIO returns null for formats it has no reader for
                    if (src != null) {
                        width = src.getWidth();
                        height = src.getHeight();
                        ImgPathMapSize.put(imgPath,new int[]{width,height});
                    }
                } catch (IOException e) {
                    // Size stays unknown if the image can't be read
                }
            }
        }
        // On an empty path every other field stays null, so writeCodes emits only the create call
        // plus child output.
        if (StringUtils.isEmpty(imgPath)) {
            LogUtils.warn(getName() + "(error): No image");
            return;
        }
        useFileSystem = obj.getString("use_fs");
        // A missing storage path is only warned about; parsing continues and no conversion is
        // queued in this branch.
        if("true".equals(useFileSystem)){
            fileSystemType = obj.getString("fs_type");
            if(fileSystemType!=null && "flash".equals(fileSystemType.trim())){
                imgFlashPath =  obj.getString("img_flash_path");
                if(imgFlashPath==null || "".equals(imgFlashPath.trim())){
                    LogUtils.warn(getName() + "(error): No image for Flash storage");
                }
            }else{
                imgSDPath =  obj.getString("img_sd_path");
                if(imgSDPath==null || "".equals(imgSDPath.trim())){
                    LogUtils.warn(getName() + "(error): No image for SD storage");
                }
            }
        }else{
            colorFormat = obj.getString("color_format");
            // A size of {"100", "50"} gives the option string " -w 100 -h 50" for the conversion
            // command.
            String[] aSize = getSize(); 
            if(aSize !=null){
                szImgStr = " -w " + aSize[0] + " -h "+ aSize[1];
                imgCName = imgCreate.CName(imgPath,aSize[0],aSize[1],colorFormat);
            }else{
                imgCName = imgCreate.CName(imgPath,"","",colorFormat);
            }
            // Both shared lists receive one entry per converted image.
            if(imgCName != null){
            	 imgCreate.imgCNameList.add(imgCName);
                imgCmdCreateStr = imgCreate.imgCmd(imgPath,imgCName,szImgStr,colorFormat);
                imgCreate.imgSrcFileList.add(imgCmdCreateStr);
            }
        }
        // Get img mask path
        if (!StringUtils.isEmpty(imgPath)) {
            maskPath =  obj.getString("mask_path");
            maskSDPath =  obj.getString("mask_sd_path");
            maskFlashPath =  obj.getString("mask_flash_path");
            JSONArray array;
            // Expects at least two elements; any beyond the second are ignored.
            if ((array = obj.getJSONArray("mask_pivot")) != null) {
                maskPivot = new String[2];
                maskPivot[0] = array.getString(0);
                maskPivot[1] = array.getString(1);
            }
            maskOffsetX = obj.getString("mask_offset_x");
            maskOffsetY = obj.getString("mask_offset_y");
            maskRotate = obj.getString("mask_rotate");
            maskZoom = obj.getString("mask_zoom");
        }

        // Get img image parameters
        rotate = obj.getString("rotate");
        JSONArray array;
        if ((array = obj.getJSONArray("pivot")) != null) {
            pivot = new String[2];
            pivot[0] = array.getString(0);
            pivot[1] = array.getString(1);
        }
        offset_x = obj.getString("offset_x");
        offset_y = obj.getString("offset_y");
        zoom = obj.getString("zoom");
        setClick("true");
    }
    
    /**
     *  writeCodes
     * @param refWidget         reference widget object
     * @param writer            file write buffer object
     * @param ignoreBuildStatus whether ignore build status string
     * @return error code
     */
    @Override
    public int writeCodes(Widget refWidget, BufferedWriter writer, boolean ignoreBuildStatus) {
        int errCode = 0;
        // The literal text NULL is emitted as the parent argument when there is no reference
        // widget.
        String refNameInCode = "NULL";
        if(refWidget != null) {
            refNameInCode = refWidget.nameInCode;
        }
        if (!ignoreBuildStatus) {
            UI.writeToBuffer(writer, UI.getBuildStatusStart(guibuilder));
        }

        String funcStrs = "";
        funcStrs += Uit.formatCode(1, "//Write codes %s", getName());
        // A non-empty mask path switches the constructor to the mask variant, and the mask block
        // below uses the same test.
        if (StringUtils.isEmpty(maskPath))
            funcStrs += Uit.formatCode(1, "%s = lv_img_create(%s);", nameInCode, refNameInCode);
        else
            funcStrs += Uit.formatCode(1, "%s = lv_imgmask_create(%s);", nameInCode, refNameInCode);
        if("true".equals(useFileSystem)){
            // The SD path wins when set; otherwise the flash path is used.
            String path = imgSDPath;
            if(StringUtils.isEmpty(path)) {
                path = imgFlashPath;
            }
            funcStrs += Uit.formatCode(1, "lv_img_set_src(ui->%s, gui_get_res_path(%s));", getName(),GenResCommon.getImageIdStr(path));
        }else{
            // Without a converted name no source call is written.
            if(imgCName != null){
                funcStrs += Uit.formatCode(1, "lv_img_set_src(ui->%s,&%s);", getName(), imgCName);
            }            
        }
        // Set Image pivot (X, Y)
        if (pivot != null) {
            funcStrs += Uit.formatCode(1, "lv_img_set_pivot(%s, %s, %s);", nameInCode, pivot[0], pivot[1]);
        }
        // Set image rotate
        if (rotate != null) {
            funcStrs += Uit.formatCode(1, "lv_img_set_angle(%s, %s);", nameInCode, rotate);
        }
        // Set offset x
        if (offset_x != null) {
            funcStrs += Uit.formatCode(1, "lv_img_set_offset_x(%s, %s);", nameInCode, offset_x);
        }
        // Set offset y
        if (offset_y != null) {
            funcStrs += Uit.formatCode(1, "lv_img_set_offset_y(%s, %s);", nameInCode, offset_y);
        }
        // Set zoom
        if (zoom != null) {
            funcStrs += Uit.formatCode(1, "lv_img_set_zoom(%s, %s);", nameInCode, zoom);
        }


        // Set Image mask source
        if (!StringUtils.isEmpty(maskPath)) {
            // Mask source order is SD, then flash, then mask_path, e.g. only mask_path "m.png" set
            // gives getImageIdStr("m.png").
            String maskSrc = maskSDPath;
            if (StringUtils.isEmpty(maskSrc)) {
                maskSrc = maskFlashPath;
            }
            if (StringUtils.isEmpty(maskSrc)) {
                maskSrc = maskPath;
            }
        	funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask(ui->%s, gui_get_res_path(%s));", getName(), GenResCommon.getImageIdStr(maskSrc));
            if (maskPivot != null) {
                funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask_pivot(%s, %s, %s);", nameInCode, maskPivot[0],
                        maskPivot[1]);
            }
            if (maskOffsetX != null) {
                funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask_offset_x(%s, %s);", nameInCode, maskOffsetX);
            }
            if (maskOffsetY != null) {
                funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask_offset_y(%s, %s);", nameInCode, maskOffsetY);
            }
            if (maskRotate != null) {
                funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask_angle(%s, %s);", nameInCode, maskRotate);
            }
            if (maskZoom != null) {
                funcStrs += Uit.formatCode(1, "lv_imgmask_set_mask_zoom(%s, %s);", nameInCode, maskZoom);
            }
        }
        
        // All lines go out in one write; an IOException is printed and not reported, and errCode
        // is never changed, so the method returns 0.
        try {
            writer.write(funcStrs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Write child objects
        super.writeCodes(refWidget, writer, true);

        if (!ignoreBuildStatus) {
            UI.writeToBuffer(writer, UI.getBuildStatusEnd(guibuilder));
        }
        return errCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * writeCodes never reads imgPath, so changing it after parse does not change the generated
     * code.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getColorFormat() {
        return colorFormat;
    }

    /**
     * colorFormat only feeds imgCreate during parse; setting it afterwards does not affect
     * writeCodes.
     */
    public void setColorFormat(String colorFormat) {
        this.colorFormat = colorFormat;
    }


    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String[] getPivot() {
        return pivot;
    }

    public void setPivot(String[] pivot) {
        this.pivot = pivot;
    }

    public String getOffset_x() {
        return offset_x;
    }

    public void setOffset_x(String offset_x) {
        this.offset_x = offset_x;
    }


    public String getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(String offset_y) {
        this.offset_y = offset_y;
    }


    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    public String getUseFileSystem() {
        return useFileSystem;
    }

    /**
     * writeCodes compares this against "true" exactly.
     */
    public void setUseFileSystem(String useFileSystem) {
        this.useFileSystem = useFileSystem;
    }
}
