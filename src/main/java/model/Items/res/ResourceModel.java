/*
 * Parses the resource section of a project JSON into one ResourceItem list per kind and a list of
 * ResourceEventItem. parse also overwrites shared static range maps in GenResCommon, then queues
 * image conversion commands for C-array images in imgCreate's static lists. genImageCArrayCode
 * turns the same C-array list into C macro text. isEmpty and isEventEmpty report what was found.
 * parse must run first, since every list is null until then.
 */
package model.Items.res;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;

import utils.StringUtils;

public class ResourceModel {

    public List<ResourceItem> image;

    public List<ResourceItem> imageCArray;

    public List<ResourceItem> video;

    public List<ResourceItem> gif;

    public List<ResourceItem> font;

    public List<ResourceItem> lottie;

    public List<ResourceEventItem> event;

    /**
     * New lists are created on each call, so a second parse replaces earlier entries, whereas the
     * imgCreate lists filled at the end keep what earlier calls added.
     */
    public void parse(JSONObject json) {
        image = new ArrayList<>();
        imageCArray = new ArrayList<>();
        video = new ArrayList<>();
        gif = new ArrayList<>();
        font = new ArrayList<>();
        lottie = new ArrayList<>();
        event = new ArrayList<>();

        parseResource(json, "image", image);
        parseResource(json, "image_c_array", imageCArray);
        parseResource(json, "video", video);
        parseResource(json, "gif", gif);
        parseResource(json, "font", font);
        parseResource(json, "lottie", lottie);
        // Events are a top-level array under "event", while every other kind sits in a "data"
        // array inside an object.
        parseEvent(json, "event", event);

        // Each shared static range map is replaced only when its section has a "range" array;
        // otherwise earlier ranges remain.
        procResourceRange(json, "image", GenResCommon.resImageMapRange);
        procResourceRange(json, "video", GenResCommon.resVideoMapRange);
        procResourceRange(json, "gif", GenResCommon.resGifMapRange);
        procResourceRange(json, "font", GenResCommon.resFontMapRange);
        procResourceRange(json, "lottie", GenResCommon.resLottieMapRange);

        // Runs after imageCArray is filled, so each C-array image parsed here queues one
        // conversion command.
        genImageCArrayFile();
    }

    /**
     * Reads json[key].data; a missing section or data array leaves the list empty, and each
     * element becomes one ResourceItem, kept in order.
     */
    private void parseResource(JSONObject json, String key, List<ResourceItem> list) {
        JSONObject image = json.getJSONObject(key);
        if (image != null) {
            JSONArray imageArray = image.getJSONArray("data");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.size(); i++) {
                    JSONObject obj = imageArray.getJSONObject(i);
                    ResourceItem data = new ResourceItem();
                    data.parse(obj);
                    list.add(data);
                }
            }
        }
    }

    private void parseEvent(JSONObject json, String key, List<ResourceEventItem> list) {
        JSONArray event = json.getJSONArray(key);
        if (event != null) {
            for (int i = 0; i < event.size(); i++) {
                JSONObject obj = event.getJSONObject(i);
                ResourceEventItem data = new ResourceEventItem();
                data.parse(obj);
                list.add(data);
            }
        }
    }

    /**
     * Emits one #define per C-array image that maps its name to its id, then a GUI_GET_C_IMAGE(id)
     * macro. The macro is a chain of conditional expressions that yields the address of the
     * matching generated array, or NULL; with no C-array images it returns "".
     */
    public String genImageCArrayCode() {
        if (imageCArray.isEmpty()) {
            return "";
        }
        String code = "";
        for (ResourceItem item : imageCArray) {
            code += Uit.formatCode(0, "#define %s %d", item.name, item.id);
        }
        code += Uit.formatCode(0, "");
        code += Uit.formatCode(0, "#define GUI_GET_C_IMAGE(id) \\");
        for (ResourceItem item : imageCArray) {
            // This name must match the one genImageCArrayFile passes to imgCmd; both derive it
            // from the same four item fields.
            String cName = imgCreate.CName(item.path, item.width, item.height, item.colorFormat);
            code += Uit.formatCode(1, "((id == %s) ? &%s : \\", item.name, cName);
        }
        // Each item line leaves one parenthesis open, so one ")" per item closes them; with two
        // items the last line is NULL)).
        code += Uit.formatCode(1, "NULL%s", StringUtils.repeat(")", imageCArray.size()));
        code += Uit.formatCode(0, "");
        return code;
    }

    /**
     * For each C-array image, builds the conversion command and records the generated C name and
     * the command in imgCreate's shared lists, so the two lists keep matching positions.
     */
    public void genImageCArrayFile() {
        for (ResourceItem item : imageCArray) {
            String cName = imgCreate.CName(item.path, item.width, item.height, item.colorFormat);
            // With the default sizes this gives " -w 0 -h 0".
            String sizeStr = " -w " + item.width + " -h " + item.height;
            String cmd = imgCreate.imgCmd(item.path, cName, sizeStr, item.colorFormat);
            imgCreate.imgCNameList.add(cName);
            imgCreate.imgSrcFileList.add(cmd);
        }
    }

    /**
     * Fills the given shared map with name to [start, end] pairs from json[key].range. A repeated
     * name keeps its last range, and a missing start or end stays null.
     */
    private void procResourceRange(JSONObject json, String key, Map<String, Integer[]> mapRange) {
        JSONObject image = json.getJSONObject(key);
        if (image != null) {
            JSONArray imageArray = image.getJSONArray("range");
            if (imageArray != null) {
                mapRange.clear();
                for (int i = 0; i < imageArray.size(); i++) {
                    JSONObject obj = imageArray.getJSONObject(i);
                    Integer[] range = new Integer[2];
                    range[0] = obj.getInteger("start");
                    range[1] = obj.getInteger("end");
                    mapRange.put(obj.getString("name"), range);
                }
            }
        }
    }

    /**
     * Only image, video, gif, font and lottie are checked, so a model holding only C-array images
     * or events still counts as empty.
     */
    public boolean isEmpty() {
        if (!image.isEmpty() || !video.isEmpty() || !gif.isEmpty() || !font.isEmpty() || !lottie.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Events are checked apart from isEmpty.
     */
    public boolean isEventEmpty() {
        return event.isEmpty();
    }
}
