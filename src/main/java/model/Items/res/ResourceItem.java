/*
 * Holds one resource entry read from JSON by parse, which copies the name, id, paths and type as
 * given and gives size and colour format default values.
 */
package model.Items.res;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class ResourceItem {

    public String name;

    public String path;

    public int id;

    public String dstPath;

    public String type;

    // 可以不设置
    public String width;

    public String height;

    public String colorFormat;

    public void parse(JSONObject json) {
        name = json.getString("name");
        // getIntValue yields 0 when id is missing.
        id = json.getIntValue("id");
        path = json.getString("path");
        dstPath = json.getString("dstPath");
        type = json.getString("type");
        // Missing width and height fall back to the string "0", and a missing color_format falls
        // back to "true-color-alpha".
        width = StringUtils.getStringOrDefault(json.getString("width"), "0");
        height = StringUtils.getStringOrDefault(json.getString("height"), "0");
        colorFormat = StringUtils.getStringOrDefault(json.getString("color_format"), "true-color-alpha");
    }
}
