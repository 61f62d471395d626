/*
 * Parses a project's resource listing into five per-kind lists and refreshes the range maps shared
 * through GenResCommon. parse first resets all five lists, then fills each one from its section's
 * data array. It then rewrites each kind's static name-to-[start,end] map from that section's
 * range array, so the latest parse replaces the ranges of any kind whose range array is present.
 */
package model.Items.projRes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Gen.GenResCommon;

public class ProjResourceModel {
    public List<ProjResourceItem> image;

    public List<ProjResourceItem> video;

    public List<ProjResourceItem> gif;

    public List<ProjResourceItem> font;

    public List<ProjResourceItem> lottie;

    public void parse(JSONObject json) {
        // New lists on every call, so parsing twice does not pile up items. isEmpty depends on
        // these lists existing, so it is only usable after parse.
        image = new ArrayList<>();
        video = new ArrayList<>();
        gif = new ArrayList<>();
        font = new ArrayList<>();
        lottie = new ArrayList<>();

        parseResource(json, "image", image);
        parseResource(json, "video", video);
        parseResource(json, "gif", gif);
        parseResource(json, "font", font);
        parseResource(json, "lottie", lottie);

        procResourceRange(json, "image", GenResCommon.projImageMapRange);
        procResourceRange(json, "video", GenResCommon.projVideoMapRange);
        procResourceRange(json, "gif", GenResCommon.projGifMapRange);
        procResourceRange(json, "font", GenResCommon.projFontMapRange);
        procResourceRange(json, "lottie", GenResCommon.projLottieMapRange);
    }

    /**
     * A missing section or data array leaves the list empty. Each data entry becomes one
     * ProjResourceItem, kept in array order.
     */
    private void parseResource(JSONObject json, String key, List<ProjResourceItem> list) {
        JSONObject image = json.getJSONObject(key);
        if (image != null) {
            JSONArray imageArray = image.getJSONArray("data");
            if (imageArray == null) {
                return;
            }
            for (int i = 0; i < imageArray.size(); i++) {
                JSONObject obj = imageArray.getJSONObject(i);
                ProjResourceItem data = new ProjResourceItem();
                data.parse(obj);
                list.add(data);
            }
        }
    }

    private void procResourceRange(JSONObject json, String key, Map<String, Integer[]> mapRange) {
        JSONObject image = json.getJSONObject(key);
        if (image != null) {
            JSONArray imageArray = image.getJSONArray("range");
            if (imageArray == null) {
                return;
            }
            // Clearing happens only when a range array exists. If the section or its range is
            // missing, the earlier map is left as it was.
            mapRange.clear();
            for (int i = 0; i < imageArray.size(); i++) {
                JSONObject obj = imageArray.getJSONObject(i);
                Integer[] range = new Integer[2];
                // getInteger keeps null for a missing bound, unlike getIntValue in ProjRangeModel.
                // A repeated name overwrites the earlier range.
                range[0] = obj.getInteger("start");
                range[1] = obj.getInteger("end");
                mapRange.put(obj.getString("name"), range);
            }
        }
    }

    /**
     * True only when all five kinds have no items. Range maps are not considered.
     */
    public boolean isEmpty() {
        return this.image.isEmpty() && this.video.isEmpty()
                && this.gif.isEmpty() && this.font.isEmpty()
                && this.lottie.isEmpty();
    }
}
