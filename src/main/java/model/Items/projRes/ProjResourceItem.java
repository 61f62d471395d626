/*
 * Copies one resource entry's name, numeric id, source and destination paths and type from JSON. A
 * missing id reads as 0 through getIntValue.
 */
package model.Items.projRes;

import com.alibaba.fastjson.JSONObject;

public class ProjResourceItem {
    public String name;
    public int id;
    public String path;
    public String dstPath;
    public String type;

    public void parse(JSONObject json) {
        this.name = json.getString("name");
        this.id = json.getIntValue("id");
        this.path = json.getString("path");
        this.dstPath = json.getString("dstPath");
        this.type = json.getString("type");
    }
}
