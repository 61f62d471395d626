/*
 * Generates the C code that creates a text progress widget and sets its range, step sizes, decimal
 * count and starting value. parse copies each setting from the JSON as a string without checking
 * it. writeCodes formats those strings directly into the calls, before the base writeCodes adds
 * the rest.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

/*
 * 文本进度条
 * */
public class WTextProgress extends Widget {

    private String range_min;
    private String range_max;
    private String inital_value;
    private String steps;
    private String steps_min;
    private String decimals;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        noStyleFont = false;
        // Creation is written by writeCodes below, which builds the create function's name from
        // the widget type.
        this.setNoCreate(true);

        this.range_min = obj.getString("range_min");
        this.range_max = obj.getString("range_max");
        this.inital_value = obj.getString("inital_value");
        this.steps = obj.getString("steps");
        this.steps_min = obj.getString("steps_min");
        this.decimals = obj.getString("decimals");
    }

    @Override
    public int writeCodes(Widget parentWidget, BufferedWriter codeOutputBw, boolean ingoreBuildStatus) {
        String prt = "NULL";
        if (parentWidget != null)
            prt = "ui->" + parentWidget.getName();

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeOutputBw, UI.getBuildStatusStart(guibuilder));

        String controlCode = "";

        controlCode += Uit.formatCode(1, "// Write codes %s", this.getName());
        controlCode += Uit.formatCode(1, "%s = lv_%s_create(%s);", nameInCode, this.type, prt);

        //set range, steps, step_min
        controlCode += Uit.formatCode(1, "lv_textprogress_set_range_value(%s, %s, %s, %s, %s);", this.nameInCode,
                range_min, range_max, steps, steps_min);

        controlCode += Uit.formatCode(1, "lv_textprogress_set_decimal(%s, %s);", this.nameInCode, decimals);

        controlCode += Uit.formatCode(1, "lv_textprogress_set_value(%s, %s);", this.nameInCode, inital_value);

        try {
            codeOutputBw.write(controlCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.writeCodes(parentWidget, codeOutputBw, true);

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeOutputBw, UI.getBuildStatusEnd(guibuilder));

        // Always returns 0, even when the write fails.
        return 0;
    }
}
