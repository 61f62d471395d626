/*
 * Parses one timeline: title, target page from "dst", duration and description, plus an ordered
 * list of TimelineDataModel entries from "animate_data". isEmpty reports whether no top-level
 * entry is usable. isUserData searches the entries and their nested group children for keyframes
 * that carry scales.
 */
package model.Items.timeline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import utils.StringUtils;

public class TimelineModel {

    public String title;

    public String pageName;

    public String duration;

    public String description;

    public List<TimelineDataModel> animateData;

    public void parse(JSONObject json) {
        title = StringUtils.getStringOrDefault(json.getString("title"), "");
        pageName = StringUtils.getStringOrDefault(json.getString("dst"), "");
        // Duration is kept as the raw string, "" when absent.
        duration = StringUtils.getStringOrDefault(json.getString("duration"), "");
        description = StringUtils.getStringOrDefault(json.getString("desc"), "");
        animateData = new ArrayList<>();

        JSONArray animateData = json.getJSONArray("animate_data");
        if (animateData != null) {
            for (int i = 0; i < animateData.size(); i++) {
                JSONObject obj = animateData.getJSONObject(i);
                TimelineDataModel data = new TimelineDataModel();
                data.parse(obj);
                this.animateData.add(data);
            }
        }
    }

    /**
     * One usable top-level entry is enough to return false; group children are never inspected
     * here.
     */
    public boolean isEmpty() {
        if (animateData.isEmpty()) {
            return true;
        }
        // 全部不可用也为空
        for (TimelineDataModel data : animateData) {
            if (!data.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any keyframe with scales, in any entry or group child, marks user data.
     */
    public boolean isUserData() {
        return hasScales(animateData);
    }

    /**
     * Works depth first: checks each entry's own keyframes before descending into a group's
     * children, and returns at the first keyframe with a non-empty scales list. Reading scales
     * without a null check relies on TimelineKeyframeModel.parse always setting a list.
     */
    private static boolean hasScales(List<TimelineDataModel> list) {
        for (TimelineDataModel data : list) {
            for (TimelineKeyframeModel keyframe : data.keyframes) {
                if (!keyframe.scales.isEmpty()) {
                    return true;
                }
            }
            // Children are read only for groups, since widget tracks leave children null.
            if (data.isGroup && hasScales(data.children)) {
                return true;
            }
        }
        return false;
    }
}
