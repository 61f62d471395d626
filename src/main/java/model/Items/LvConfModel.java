/*
 * Holds display and asset settings read from a JSON object whose upper-case LV_ keys map one to
 * one onto these fields. parse overwrites every field on each call. fastjson's getString yields
 * null for an absent key and getBooleanValue yields false, so a missing key clears the old value
 * rather than keeping it.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

public class LvConfModel {
    public String lvColorDepth;
    public String lvColor16Swap;
    public String lvFontSource;
    public String lvFontFormat;
    public String lvImageSource;
    public String lvImageFormat;
    public String lvGifSource;
    public String lvGifFormat;
    public String lvLottieSource;
    public String lvLottieFormat;
    public String lvVideoSource;
    public String lvVideoFormat;
    public String lvFsSdPath;
    public String lvFsFlashPath;
    public boolean lvUseHardwareSimulator;
    public boolean lvUseModelDebug;

    /**
     * Values are kept exactly as the JSON gives them; no string is checked against any allowed
     * set.
     */
    public void parse(JSONObject json) {
        lvColorDepth        = json.getString("LV_COLOR_DEPTH");
        lvColor16Swap       = json.getString("LV_COLOR_16_SWAP");
        lvFontSource        = json.getString("LV_FONT_SOURCE");
        lvFontFormat        = json.getString("LV_FONT_FORMAT");
        lvImageSource       = json.getString("LV_IMAGE_SOURCE");
        lvImageFormat       = json.getString("LV_IMAGE_FORMAT");
        lvGifSource         = json.getString("LV_GIF_SOURCE");
        lvGifFormat         = json.getString("LV_GIF_FORMAT");
        lvLottieSource      = json.getString("LV_LOTTIE_SOURCE");
        lvLottieFormat      = json.getString("LV_LOTTIE_FORMAT");
        lvVideoSource       = json.getString("LV_VIDEO_SOURCE");
        lvVideoFormat       = json.getString("LV_VIDEO_FORMAT");
        lvFsSdPath          = json.getString("LV_FS_SD_PATH");
        lvFsFlashPath       = json.getString("LV_FS_FLASH_PATH");
        lvUseHardwareSimulator = json.getBooleanValue("LV_USE_HARDWARE_SIMULATOR");
        lvUseModelDebug     = json.getBooleanValue("LV_USE_MODEL_DEBUG");
    }
    
}
