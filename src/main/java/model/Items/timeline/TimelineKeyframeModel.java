/*
 * Parses one keyframe: val, type and easing become strings defaulting to "". The entries of the
 * data object are stored as strings, except "scales", which becomes a list of TimelineScaleModel.
 */
package model.Items.timeline;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.StringUtils;

public class TimelineKeyframeModel {

    public String val;

    public String type;

    public String easing;

    public Map<String, String> data;

    public List<TimelineScaleModel> scales;

    /**
     * Static list of four data key names, shared by all instances.
     */
    public static List<String> CommonAttr = new ArrayList<String>() {{
        add("start_cb_inc");
        add("start_cb_code");
        add("deleted_cb_inc");
        add("deleted_cb_code");
    }};

    public void parse(JSONObject json) {
        val = StringUtils.getStringOrDefault(json.getString("val"), "");
        type = StringUtils.getStringOrDefault(json.getString("type"), "");
        easing = StringUtils.getStringOrDefault(json.getString("easing"), "");
        data = new HashMap<>();
        scales = new ArrayList<>();

        type.equals("blank");
        JSONObject data = json.getJSONObject("data");
        if (data != null) {
            // Values are stored through toString, so nested objects and arrays keep their JSON
            // text and a null value stays null.
            data.forEach((k, v) -> {
                if ("scales".equals(k)) {
                    // Replaces the empty default list, so scales is never null, even when "scales"
                    // is not an array.
                    scales = TimelineScaleModel.parseList(data.getJSONArray("scales"));
                } else {
                    this.data.put(k, v == null ? null : v.toString());
                }
            });
        }
    }
}
