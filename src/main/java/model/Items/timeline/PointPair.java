/*
 * Holds a start and end value as strings, set through the constructor or read by parse from
 * start_value and end_value, which fall back to "0" when absent.
 */
package model.Items.timeline;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class PointPair {

    public String startValue;

    public String endValue;

    public PointPair(String startValue, String endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public PointPair() {
    }

    public void parse(JSONObject json) {
        startValue = StringUtils.getStringOrDefault(json.getString("start_value"), "0");
        this.endValue = StringUtils.getStringOrDefault(json.getString("end_value"), "0");
    }
}
