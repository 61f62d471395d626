/*
 * Loads one generator entry from JSON: id, lowercased name, type, period and input bounds kept as
 * strings, a list of integer points and an enable flag. After the points are read, an entry whose
 * type is listed in GenMonkey.allowPointsType but has no points is forced off by setting enable to
 * "false".
 */
package model.Items.monkey;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.CanvasFigure.Point;
import model.Gen.GenMonkey;

import utils.StringUtils;

public class MonkeyModel {
    public String id;
    public String name;
    public String type;
    public String periodMin;
    public String periodMax;
    public String inputMin;
    public String inputMax;
    public List<Point> pointsArray = new ArrayList<>();
    public String enable;
    public String desc;

    public void parse(JSONObject json) {
        this.id = StringUtils.getStringOrDefault(json.getString("id"), "");
        this.name = StringUtils.getStringOrDefault(json.getString("name"), "").toLowerCase();
        this.type = StringUtils.getStringOrDefault(json.getString("type"), "");
        this.periodMin = StringUtils.getStringOrDefault(json.getString("period_min"), "0");
        this.periodMax = StringUtils.getStringOrDefault(json.getString("period_max"), "0");
        this.inputMin = StringUtils.getStringOrDefault(json.getString("input_min"), "0");
        this.inputMax = StringUtils.getStringOrDefault(json.getString("input_max"), "0");
        this.desc = StringUtils.getStringOrDefault(json.getString("desc"), "");
        this.enable = StringUtils.getStringOrDefault(json.getString("enable"), "false");

        //points
        JSONArray points = json.getJSONArray("points_array");
        // points_array must be present. If the key is missing, points is null and size() throws a
        // NullPointerException.
        for (int i = 0; i < points.size(); i++) {
            JSONObject obj = points.getJSONObject(i);
            Point point = new Point();
            // Coordinates are read as strings and parsed as decimal ints, so "12" and 12 both
            // work. A non-numeric value throws NumberFormatException.
            point.x = Integer.parseInt(obj.getString("x"));
            point.y = Integer.parseInt(obj.getString("y"));
            this.pointsArray.add(point);
        }

        // Runs after the loop, so the list is complete. A points-based type with an empty list is
        // disabled even if enable was "true".
        if (GenMonkey.allowPointsType.contains(this.type) && this.pointsArray.isEmpty()) {
            this.enable = "false";
        }
    }
}
