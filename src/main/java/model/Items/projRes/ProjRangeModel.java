/*
 * Reads named numeric ranges for project resources. parseList looks up the image, video, gif, font
 * and lottie sections in that fixed order and parses each object in their range arrays. All ranges
 * go into one flat list, ordered by section and then by array position.
 */
package model.Items.projRes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProjRangeModel {
    public String name;
    public int type;
    public int start;
    public int end;

    public void parse(JSONObject json) {
        this.name = json.getString("name");
        // getIntValue gives 0 for missing keys, so an entry without start or end reads as 0.
        this.type = json.getIntValue("type");
        this.start = json.getIntValue("start");
        this.end = json.getIntValue("end");
    }

    public static List<ProjRangeModel> parseList(JSONObject json) {
        List<String> procKeys = new ArrayList<String>() {{
            add("image");
            add("video");
            add("gif");
            add("font");
            add("lottie");
        }};

        List<ProjRangeModel> rangeList = new ArrayList<>();
        for (String key : procKeys) {
            JSONObject item = json.getJSONObject(key);
            // A missing section, a null or empty range array, and null array entries are all
            // skipped rather than causing a failure.
            if (item == null) {
                continue;
            }
            JSONArray rangeArray = item.getJSONArray("range");
            if (rangeArray == null || rangeArray.isEmpty()) {
                continue;
            }
            for (int i = 0; i < rangeArray.size(); i++) {
                JSONObject obj = rangeArray.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                ProjRangeModel data = new ProjRangeModel();
                data.parse(obj);
                rangeList.add(data);
            }
        }
        return rangeList;
    }
}
