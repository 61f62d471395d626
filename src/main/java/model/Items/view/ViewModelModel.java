/*
 * Builds a view model from JSON: scalar fields with fallbacks, a list of attribute strings, and
 * one ViewModelProp and one ViewModelMethod for each entry of the properties and methods arrays,
 * each entry parsed by its own class.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import utils.StringUtils;

public class ViewModelModel {
    //id
    public String id;
    //name
    public String name;
    //type
    public String type;
    //desc
    public String desc;
    //sync_mode
    public String sync_mode;
    //sync_time
    public String sync_time;
    //enable
    public boolean enable;

    //attr
    public List<String> attr = new ArrayList<>();

    //properties
    public List<ViewModelProp> properties = new ArrayList<>();

    //methods
    public List<ViewModelMethod> methods = new ArrayList<>();

    public void parse(JSONObject json){
        id = StringUtils.getStringOrDefault(json.getString("id"),"");
        name = StringUtils.getStringOrDefault(json.getString("name"),"");
        type = StringUtils.getStringOrDefault(json.getString("type"),"");
        desc = StringUtils.getStringOrDefault(json.getString("desc"),"");
        // Without sync_mode or sync_time the model falls back to timer and 100, both kept as
        // unparsed strings.
        sync_mode = StringUtils.getStringOrDefault(json.getString("sync_mode"),"timer");
        sync_time = StringUtils.getStringOrDefault(json.getString("sync_time"),"100");
        // A missing enable reads as false.
        enable = (json.getBooleanValue("enable"));

        // attr, properties and methods must all be present, since a missing array comes back null
        // and size() then throws; the lists are never cleared, so a second parse appends to the
        // first.
        JSONArray attrs = json.getJSONArray("attr");
        for (int i = 0; i < attrs.size(); i++) {
            String str = attrs.getString(i);
            attr.add(str);
        }

        JSONArray props = json.getJSONArray("properties");
        for (int i = 0; i < props.size(); i++) {
            JSONObject obj = props.getJSONObject(i);
            ViewModelProp prop = new ViewModelProp();
            prop.parse(obj);
            properties.add(prop);
        }

        // This local shadows the methods field, which is why the add below goes through
        // this.methods.
        JSONArray methods = json.getJSONArray("methods");
        for (int i = 0; i < methods.size(); i++) {
            JSONObject obj = methods.getJSONObject(i);
            ViewModelMethod method = new ViewModelMethod();
            method.parse(obj);
            this.methods.add(method);
        }
    }
}
