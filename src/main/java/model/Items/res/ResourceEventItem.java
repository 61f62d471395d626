/*
 * Holds one resource event entry: parse copies six string fields from a JSON object, and any
 * missing key leaves its field null.
 */
package model.Items.res;

import com.alibaba.fastjson.JSONObject;

public class ResourceEventItem {

    public String id;

    public String name;

    public String eventId;

    public String type;

    public String code;

    public String content;

    public void parse(JSONObject json) {
        id = json.getString("id");
        name = json.getString("name");
        eventId = json.getString("event_id");
        type = json.getString("type");
        code = json.getString("code");
        content = json.getString("content");
    }
}
