/*
 * Parses one timeline animation entry, which is either a group of nested entries or a single
 * widget track with keyframes. parse branches on "type": a group recurses into its children and
 * also reads its own keyframes, while any other entry takes the widget name from "dst" and looks
 * up its type. isEmpty treats an entry as empty when it is disabled or has no keyframes of its
 * own.
 */
package model.Items.timeline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.widget.Widget;

import utils.StringUtils;

public class TimelineDataModel {

    public String widgetName;

    public String widgetType;

    public List<TimelineKeyframeModel> keyframes;

    public boolean enable;

    public String groupName;

    public boolean isGroup;

    public List<TimelineDataModel> children;

    public void parse(JSONObject json) {
        String type = StringUtils.getStringOrDefault(json.getString("type"), "");
        if ("group".equals(type)) {
            isGroup = true;
            groupName = StringUtils.getStringOrDefault(json.getString("title"), "");
            children = new ArrayList<>();
            keyframes = new ArrayList<>();
            enable = json.getBooleanValue("enable");
            // The local array shadows the field, so the field is reached through this. Each child
            // is parsed recursively, so groups can nest to any depth.
            JSONArray children = json.getJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    JSONObject obj = children.getJSONObject(i);
                    TimelineDataModel data = new TimelineDataModel();
                    data.parse(obj);
                    this.children.add(data);
                }
            }
            JSONArray keyframes = json.getJSONArray("keyframes");
            if (keyframes != null) {
                for (int i = 0; i < keyframes.size(); i++) {
                    JSONObject obj = keyframes.getJSONObject(i);
                    TimelineKeyframeModel keyframe = new TimelineKeyframeModel();
                    keyframe.parse(obj);
                    this.keyframes.add(keyframe);
                }
            }
        } else {
            // Any type other than "group", including a missing one, is a widget track; groupName
            // and children stay null here, which is why TimelineModel checks isGroup before
            // reading children.
            isGroup = false;
            widgetName = StringUtils.getStringOrDefault(json.getString("dst"), "");
            widgetType = Widget.nameMapType.get(widgetName);
            keyframes = new ArrayList<>();
            // getBooleanValue gives false when enable is missing, which makes the entry count as
            // empty.
            enable = json.getBooleanValue("enable");
            JSONArray keyframes = json.getJSONArray("keyframes");
            if (keyframes != null) {
                for (int i = 0; i < keyframes.size(); i++) {
                    JSONObject obj = keyframes.getJSONObject(i);
                    TimelineKeyframeModel keyframe = new TimelineKeyframeModel();
                    keyframe.parse(obj);
                    this.keyframes.add(keyframe);
                }
            }
        }
    }

    /**
     * For a group only its own keyframes are checked, so a group with no keyframes of its own
     * counts as empty even when its children have some.
     */
    public boolean isEmpty() {
        if (keyframes.isEmpty() || !enable) {
            return true;
        }
        return false;
    }
}
