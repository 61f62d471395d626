/*
 * Parses a message model and its properties from JSON and keeps a process-wide registry of numeric
 * model ids. Both parse here and MsgModelProp.parse register every hex model_id they read in
 * ModelIdSet. getNewModelId, called afterwards, hands out the lowest free id at or above the
 * counter and marks it as used.
 */
package model.Items.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.StringUtils;

public class MsgModel {
    public String id;
    public String name;
    public String modelId;
    public String type;
    public String desc;
    public boolean enable;
    public List<String> attr = new ArrayList<>();
    public List<MsgModelProp> properties = new ArrayList<>();
    /**
     * Static state shared by all instances. ModelId only moves upward, so a free id below it is
     * not handed out again.
     */
    public static Integer ModelId = 0;
    public static Set<Integer> ModelIdSet = new HashSet<>();
    public static Map<String, String> ModelIdMapName = new HashMap<>();

    public void parse(JSONObject json) {
        this.id = StringUtils.getStringOrDefault(json.getString("id"), "");
        this.name = StringUtils.getStringOrDefault(json.getString("name"), "").toLowerCase();
        this.modelId = StringUtils.getStringOrDefault(json.getString("model_id"), "");
        insertModelId(this.modelId);
        this.type = StringUtils.getStringOrDefault(json.getString("type"), "");
        this.desc = StringUtils.getStringOrDefault(json.getString("desc"), "");
        this.enable = json.getBooleanValue("enable");
        JSONArray attrs = json.getJSONArray("attr");
        // attr and properties must both be present arrays. A missing key yields null and the loop
        // throws.
        for (int i = 0; i < attrs.size(); i++) {
            String str = attrs.getString(i);
            this.attr.add(str);
        }
        JSONArray props = json.getJSONArray("properties");
        for (int i = 0; i < props.size(); i++) {
            JSONObject obj = props.getJSONObject(i);
            MsgModelProp prop = new MsgModelProp();
            prop.parse(obj);
            this.properties.add(prop);
        }
    }

    public static void insertModelId(String modelId) {
        // Skips null and strings shorter than three characters, such as "" or "0x". Longer strings
        // are treated as having a two-character prefix that is cut off before hex parsing.
        if (modelId == null || modelId.length() < 3) {
            return;
        }
        //0x10ff -> 4351
        int id = Integer.parseInt(modelId.substring(2), 16);
        ModelIdSet.add(id);
    }

    /**
     * Example: with ModelIdSet {0,1,3} and ModelId 0, the loop stops at 2, records it and returns
     * "0x2". The next call skips 2 and 3 and returns "0x4".
     */
    public static String getNewModelId() {
        while (ModelIdSet.contains(ModelId)) {
            ModelId++;
        }
        ModelIdSet.add(ModelId);
        return "0x" + Integer.toHexString(ModelId);
    }


}
