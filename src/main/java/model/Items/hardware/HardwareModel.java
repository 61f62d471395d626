/*
 * Builds a tree of hardware entries from JSON and turns it into C #define lines. parse reads one
 * node's fields, recurses into each object of the optional "children" array, and finally derives
 * macroName from macro and event. genCode walks a list depth-first, emitting each node's define
 * before the defines of its children.
 */
package model.Items.hardware;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.util.ArrayList;
import java.util.List;

public class HardwareModel {
    public String id;
    public String macro;
    public String macroName;
    public String value;
    public String event;
    public String inputType;
    public String code;
    public String desc;
    public JSONObject options;
    public JSONObject style;
    public List<HardwareModel> children = new ArrayList<>();

    public void parse(JSONObject json) {
        this.id = json.getString("id");
        this.macro = json.getString("macro");
        this.value = json.getString("value");
        this.event = json.getString("event");
        this.inputType = json.getString("input_type");
        this.code = json.getString("code");
        this.desc = json.getString("desc");
        this.options = json.getJSONObject("options");
        this.style = json.getJSONObject("style");
        // The children key is optional: a missing array leaves the list empty. Each entry becomes
        // a new node that parses its own subtree.
        JSONArray children = json.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject obj = children.getJSONObject(i);
                HardwareModel child = new HardwareModel();
                child.parse(obj);
                this.children.add(child);
            }
        }
        // Runs only after macro and event have been read. macroName is the name that genCode
        // writes out.
        this.macroName = getMacroName(this.macro, this.event);
    }

    /**
     * Prefixes by event: macro "UP" with event "key" gives "GUI_KEY_UP", and with "msg" gives
     * "GUI_MSG_UP". Any other event, including null, returns macro unchanged.
     */
    public static String getMacroName(String macro, String event) {
        if ("key".equals(event)) {
            return "GUI_KEY_" + macro;
        }else if("msg".equals(event)) {
            return "GUI_MSG_"+macro;
        }
        return macro;
    }

    /**
     * A parent's define comes before its children's, so a node with two children yields three
     * lines in parent, child, child order.
     */
    public static String genCode(List<HardwareModel> list) {
        StringBuilder sb = new StringBuilder();
        for (HardwareModel model:list) {
            sb.append(Uit.formatCode(0, "#define %s %s", model.macroName, model.value));
            if(model.children != null && model.children.size()>0) {
                sb.append(genCode(model.children));
            }
        }
        return sb.toString();
    }
}
