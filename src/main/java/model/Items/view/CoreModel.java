/*
 * Reads a version string and a title from JSON, splits the version into major, minor and patch
 * parts, and packs them into one integer for comparison.
 */
package model.Items.view;

import com.alibaba.fastjson.JSONObject;

import utils.StringUtils;

public class CoreModel {
    public String Major;
    public String Minor;
    public String Patch;
    public String VersionInfo;

    public void parse(JSONObject json){
        String version = StringUtils.getStringOrDefault(json.getString("version"),"0.0.0");

        String[] versionParts = version.split("\\.");
        Major = versionParts.length > 0 ? versionParts[0] : "0";
        Minor = versionParts.length > 1 ? versionParts[1] : "0";
        Patch = versionParts.length > 2 ? versionParts[2] : "0";

        VersionInfo = StringUtils.getStringOrDefault(json.getString("title"), "Unknown");
    }

    public int getVersionInt() {
        // Version 8.3.10 packs to 8003010; calling this before parse throws NumberFormatException,
        // since the fields start null.
        return (Integer.parseInt(Major)* 1000000) + (Integer.parseInt(Minor)*1000) + Integer.parseInt(Patch);
    }
}
