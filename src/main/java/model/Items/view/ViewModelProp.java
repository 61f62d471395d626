/*
 * Parses one view-model property from JSON and stores its default in one of three fields, chosen
 * by the type string: a JSON array, a JSON object or a plain string.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.StringUtils;

public class ViewModelProp {
    //id
    public String id;
    //name
    public String name;
    //type
    public String type;
    //desc
    public String desc;
    //attr
    public List<String> attr = new ArrayList<>();
    //default
    public String defaultValue;
    /**
     * Each parse sets only one of defaultValue, defaultValueArray and defaultValueObj; the other
     * two keep their prior values, null on a new object.
     */
    public JSONArray defaultValueArray;

    public JSONObject defaultValueObj;

    /**
     * Matched as substrings, so int32_t[8] counts as an array type.
     */
    public static final Set<String> HasArray = new HashSet<>(Arrays.asList("int32_t[", "lv_point_t[", "lv_coord_t["));
    /**
     * Matched exactly, so lv_point_t[4] is not an object type but does match the array set.
     */
    public static final Set<String> HasObj = new HashSet<>(Collections.singletonList("lv_point_t"));

    public void parse(JSONObject json){
        id = StringUtils.getStringOrDefault(json.getString("id"),"");
        name = StringUtils.getStringOrDefault(json.getString("name"),"");
        type = StringUtils.getStringOrDefault(json.getString("type"),"");
        desc = StringUtils.getStringOrDefault(json.getString("desc"),"");
        // The array test runs first; an empty or unmatched type reads the default as a string.
        if (isHasArray(type)) {
            defaultValueArray = json.getJSONArray("default");
        } else if (isHasObj(type)) {
            defaultValueObj = json.getJSONObject("default");
        } else {
            defaultValue = StringUtils.getStringOrDefault(json.getString("default"), "");
        }

        // attr is required: a missing array leaves attrs null and size() throws.
        JSONArray attrs = json.getJSONArray("attr");
        for (int i = 0; i < attrs.size(); i++) {
            String str = attrs.getString(i);
            attr.add(str);
        }
    }

    public static boolean isHasArray(String type) {
        for (String s : HasArray) {
            if (type.contains(s)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses equals, where isHasArray uses contains.
     */
    public static boolean isHasObj(String type) {
        for (String s : HasObj) {
            if (type.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
