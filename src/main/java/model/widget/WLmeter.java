/*
 * Extends the gauge widget by emitting lv_linemeter_set_angle_offset after all gauge code.
 * Build-status markers are added only when the caller has not already opened them.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WLmeter extends WGauge {
    private String offset;

    @Override
    public void parse(JSONObject wObject) {
        super.parse(wObject);
        // Raw string, or null when absent; it is pasted verbatim as the offset argument.
        offset = wObject.getString("offset");
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean useThoughBuild) {
        int flag = 0;
        if (!useThoughBuild) {
            UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
        }
        // The gauge code is written first, with true passed so that the only marker pair written
        // by this method is the one around everything.
        super.writeCodes(parent, bw, true);
        String str = "";
        if (offset != null) {
            str += String.format("\tlv_linemeter_set_angle_offset(%s, %s);%s", nameInCode, offset, UI.lNEND);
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

}
