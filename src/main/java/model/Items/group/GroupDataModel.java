/*
 * Fills a group record from a JSON object, copying id and name as given and passing the string
 * "false" as the fallback for the focus and focus_child flags to StringUtils.getStringOrDefault.
 */
package model.Items.group;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class GroupDataModel {
    public String id;
    public String name;
    public String focus;
    public String focusChild;

    public void parse(JSONObject json) {
        this.id = json.getString("id");
        this.name = json.getString("name");
        this.focus = StringUtils.getStringOrDefault(json.getString("focus"), "false");
        this.focusChild = StringUtils.getStringOrDefault(json.getString("focus_child"), "false");
    }
}
