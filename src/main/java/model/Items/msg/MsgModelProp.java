/*
 * Parses one message property from JSON and registers its model_id with MsgModel's shared id set.
 * The type decides how the default key is read: a JSONArray for array-like types, a JSONObject for
 * lv_point_t, a LocalDateTime for tm, and a plain string otherwise. So exactly one of the four
 * default fields is set on each instance.
 */
package model.Items.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import utils.StringUtils;

public class MsgModelProp {
    public String id;
    public String name;
    public String modelId;
    public String type;
    public String desc;
    public List<String> attr = new ArrayList<>();
    public boolean timerEnable;
    public String interval;
    //只有基类型才用这个
    public String defaultValue;
    public boolean useSystem;
    //只有结构体才用这个
    public LocalDateTime defaultValueDate;
    //只有数组类型才用这个
    public JSONArray defaultValueArray;
    //只有结构体才用这个
    public JSONObject defaultValueObj;

    //存储哪些类型有数组，用于生成defaultValue
    public static final Set<String> HasArray = new HashSet<>(Arrays.asList("int32_t *", "lv_point_t *", "lv_coord_t *", "lv_obj_flag_t"));

    /**
     * Matched by equality in isHasObj, unlike HasArray's substring test.
     */
    public static final Set<String> HasObj = new HashSet<>(Collections.singletonList("lv_point_t"));

    public static final Set<String> HasDate = new HashSet<>(Collections.singletonList("tm"));

    public void parse(JSONObject json) {
        this.id = StringUtils.getStringOrDefault(json.getString("id"), "");
        this.name = StringUtils.getStringOrDefault(json.getString("name"), "").toLowerCase();
        this.modelId = StringUtils.getStringOrDefault(json.getString("model_id"), "");
        MsgModel.insertModelId(this.modelId);
        this.type = StringUtils.getStringOrDefault(json.getString("type"), "");
        this.desc = StringUtils.getStringOrDefault(json.getString("desc"), "");
        // getBooleanValue gives false when the key is missing, and the same holds for use_system.
        this.timerEnable = json.getBooleanValue("timer_enable");
        this.interval = StringUtils.getStringOrDefault(json.getString("interval"), "1000");
        this.useSystem = json.getBooleanValue("use_system");
        // The array check runs first and uses contains, so for example "const int32_t *" also
        // takes the array branch. lv_obj_flag_t is read as an array even though it is not a
        // pointer type.
        if (isHasArray(this.type)) {
            this.defaultValueArray = json.getJSONArray("default");
        } else if (isHasObj(this.type)) {
            this.defaultValueObj = json.getJSONObject("default");
        } else if (isHasDate(this.type)) {
            // A missing date gets a fixed fallback string in year/month/day hour:minute:second
            // form, which StringUtils.getDate then converts.
            this.defaultValueDate = StringUtils.getDate(StringUtils.getStringOrDefault(json.getString("default"), "2024/01/01 00:00:00"));
        } else {
            this.defaultValue = StringUtils.getStringOrDefault(json.getString("default"), "");
        }

        // attr must be present. A missing array gives null, and size() throws.
        JSONArray attrs = json.getJSONArray("attr");
        for (int i = 0; i < attrs.size(); i++) {
            String str = attrs.getString(i);
            this.attr.add(str);
        }
    }

    /**
     * Substring test against each entry: "int32_t *" matches, but plain "int32_t" does not,
     * because it lacks the " *".
     */
    public static boolean isHasArray(String type) {
        for (String s : HasArray) {
            if (type.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHasObj(String type) {
        for (String s : HasObj) {
            if (type.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact match only, so "tm" matches but "struct tm" does not.
     */
    public static boolean isHasDate(String type) {
        for (String s : HasDate) {
            if (type.equals(s)) {
                return true;
            }
        }
        return false;
    }

}
