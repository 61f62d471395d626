/*
 * Generates an LVGL spinner. parse marks the widget as not created by the base class and reads the
 * arc length and spin time strings. writeCodes writes its own lv_spinner_create call with those
 * values, then lets the base writer add the rest without markers.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WSpinner extends Widget {

    private String arcLength;
    private String spinTime;

    @Override
    public void parse(JSONObject json) {
        // Set before the base parse so the base writer leaves creation to the call below.
        setNoCreate(true);
        super.parse(json);
        String str = json.getString("arc_length");
        if (str != null) {
            setArcLength(str);
        }
        str = json.getString("spin_time");
        if (str != null) {
            setSpinTime(str);
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        int r = 0;
        // Returns -1 with no output, because the create call needs the parent's name.
        if (parent == null) {
            return -1;
        }

        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
        }

        String sb = "";
        sb = sb + UI.oneLineComment("Write codes " + getName());

        // Spin time comes before arc length in the argument list; both are inserted verbatim as C
        // text.
        sb = sb + String.format("\t%s = lv_spinner_create(%s, %s, %s);%s", nameInCode, parent.nameInCode, spinTime, this.arcLength, UI.lNEND);

        try {
            out.write(sb);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the create line so any base code refers to an object that already exists.
        super.writeCodes(parent, out, true);
        
        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));
        }

        return r;
    }

    /**
     * 获得弧长
     * 
     * @return 值
     */
    public String getArcLength() {
        return arcLength;
    }

    public void setArcLength(String arcLength) {
        this.arcLength = arcLength;
    }

    /**
     * 获得转动时间
     * 
     * @return 值
     */
    public String getSpinTime() {
        return spinTime;
    }

    public void setSpinTime(String spinTime) {
        this.spinTime = spinTime;
    }

}
