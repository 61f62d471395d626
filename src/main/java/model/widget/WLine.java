/*
 * Turns a line widget's flat list of coordinates into a static C array of lv_point_t and a
 * lv_line_set_points call. These are written after the base widget code. Build-status markers are
 * added here only when the caller has not opened them.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WLine extends Widget {
    private int[] linePoints;
    private int pointNum;

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        // Coordinates are a flat x,y,x,y… array; a missing key leaves linePoints null and no point
        // code is written.
        JSONArray arr = wObject.getJSONArray("line_points");
        if (arr != null) {
            pointNum = arr.size();
            linePoints = new int[pointNum];
            for (int i = 0; i < pointNum; ++i) {
                linePoints[i] = arr.getIntValue(i);
            }
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        int flag = 0;
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        }

        super.writeCodes(parent, bw, true);
        String str = "";
        if (getLinePoints() != null) {
            StringBuilder sbPoint = new StringBuilder("");
            // Pairs come from consecutive values, and integer division drops a trailing odd value.
            // For example, [10,20,30,40] yields "{10, 20},{30, 40}," and a count of 2.
            for (int i = 0; i < linePoints.length / 2; ++i) {
                sbPoint.append(String.format("{%s, %s},", linePoints[i * 2], linePoints[i * 2 + 1]));
            }
            // The array is static and named after the widget, so it outlives the setup function
            // that lv_line_set_points is called from. C accepts the trailing comma in the
            // initializer.
            str += String.format("\tstatic lv_point_t %s[] ={%s};%s", getName(), sbPoint.toString(), UI.lNEND);
            // The point count passed here is the same length/2 used to build the array.
            str += String.format("\tlv_line_set_points(ui->%s,%s,%s);%s", getName(), getName(), linePoints.length / 2, UI.lNEND);
        }

        try {
            bw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
        }
        return flag;
    }

    public int[] getLinePoints() {
        return linePoints;
    }

    public void setLinePoints(int[] linePoints) {
        this.linePoints = linePoints;
    }
}
