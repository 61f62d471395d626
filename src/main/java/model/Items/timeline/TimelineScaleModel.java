/*
 * Parses the scale description attached to a keyframe into four lists: arcs and scale lines as
 * start/end value pairs, and needle images and needle lines as strings. Each list is created
 * before its key is read, so a missing key yields an empty list rather than null. parseList builds
 * one model per array element and returns an empty list for null input, which
 * TimelineKeyframeModel relies on.
 */
package model.Items.timeline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TimelineScaleModel {

    public List<PointPair> arcs;

    public List<String> needleImgs;

    public List<String> needleLines;

    public List<PointPair> scaleLines;

    public void parse(JSONObject json) {
        arcs = new ArrayList<>();
        // Each local array shadows its field, so the fields are filled through this.
        JSONArray arcs = json.getJSONArray("arcs");
        if (arcs != null) {
            for (int i = 0; i < arcs.size(); i++) {
                JSONObject obj = arcs.getJSONObject(i);
                PointPair arc = new PointPair();
                arc.parse(obj);
                this.arcs.add(arc);
            }
        }

        needleImgs = new ArrayList<>();
        JSONArray needleImgs = json.getJSONArray("needle_imgs");
        if (needleImgs != null) {
            for (int i = 0; i < needleImgs.size(); i++) {
                // Only each object's "value" string is kept; an object without it adds null.
                this.needleImgs.add(needleImgs.getJSONObject(i).getString("value"));
            }
        }

        needleLines = new ArrayList<>();
        JSONArray needleLines = json.getJSONArray("needle_lines");
        if (needleLines != null) {
            for (int i = 0; i < needleLines.size(); i++) {
                this.needleLines.add(needleLines.getJSONObject(i).getString("value"));
            }
        }

        scaleLines = new ArrayList<>();
        JSONArray scaleLines = json.getJSONArray("scale_lines");
        if (scaleLines != null) {
            for (int i = 0; i < scaleLines.size(); i++) {
                JSONObject obj = scaleLines.getJSONObject(i);
                // Each pair falls back to "0" for a missing start or end value.
                PointPair scaleLine = new PointPair();
                scaleLine.parse(obj);
                this.scaleLines.add(scaleLine);
            }
        }
    }

    /**
     * Keeps array order and never returns null.
     */
    public static List<TimelineScaleModel> parseList(JSONArray jsonArray) {
        List<TimelineScaleModel> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                TimelineScaleModel model = new TimelineScaleModel();
                model.parse(obj);
                list.add(model);
            }
        }
        return list;
    }
}
