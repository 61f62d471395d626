/*
 * Holds a template's version, split into major, minor and patch, plus its title, filled from JSON
 * by parse and packed into one integer for comparison.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class TemplateModel {
    /**
     * Starting at 0 lets getVersionInt return 0 before parse runs instead of throwing.
     */
    public String Major = "0";
    public String Minor = "0";
    public String Patch = "0";
    public String VersionInfo = "Unknown";

    //参数和json解析
    public void parse(JSONObject json){
        //版本信息
        String version = StringUtils.getStringOrDefault(json.getString("version"),"0.0.0");

        String[] versionParts = version.split("\\.");
        Major = versionParts.length > 0 ? versionParts[0] : "0";
        Minor = versionParts.length > 1 ? versionParts[1] : "0";
        Patch = versionParts.length > 2 ? versionParts[2] : "0";

        VersionInfo = StringUtils.getStringOrDefault(json.getString("title"), "Unknown");
    }

    public int getVersionInt() {
        // Version 1.20.3 packs to 1020003; a part such as 3-beta throws NumberFormatException.
        return (Integer.parseInt(Major)* 1000000) + (Integer.parseInt(Minor)*1000) + Integer.parseInt(Patch);
    }
}
