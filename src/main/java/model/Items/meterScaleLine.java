/*
 * Describes one scale-line indicator on a meter scale, given by a start and end color between a
 * start and end value, and renders it as LVGL C text. getStruct declares its indicator pointer,
 * and getCodes creates it and sets its value range. Both need the owning scale from the
 * constructor, and both run after parse.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

import model.UI;
import model.widget.Widget;

public class meterScaleLine {
    private meterScale mScale;

    //ScaleLine property
    private String NumString;
    private String colorStartString;
    private String colorEndString;
    private String startVString;
    private String endVString;
    private boolean gradColorLocal;
    private String widthModString;

    public meterScaleLine(){
    }

    public meterScaleLine(meterScale s){
        mScale = s;
    }

    public void parse(JSONObject obj){
        NumString = obj.getString("scale_line_num");
        colorStartString = obj.getString("color_start");
        colorEndString = obj.getString("color_end");
        startVString = obj.getString("start_value");
        endVString = obj.getString("end_value");
        // Read as a boolean here, unlike the other fields, which stay strings for verbatim output.
        gradColorLocal = obj.getBoolean("grad_color_local");
        widthModString = obj.getString("width_mod");
    }

    public String getStruct(){
        String scaleName = mScale.getScaleName();
        // For scale meter_1_scale_0 and scale_line_num 1, the name is meter_1_scale_0_scaleline_1,
        // matching getCodes and getCodeName.
        String myName = scaleName + "_scaleline_" + NumString;

        StringBuilder str = new StringBuilder();
        str.append(String.format("\tlv_meter_indicator_t *%s;%s", myName, UI.lNEND));

        return str.toString();
    }

    public String getCodes(){
        String meterName = mScale.getMeter().getNameInCode();
        String scaleName = mScale.getScaleName();
        String myName = scaleName + "_scaleline_" + NumString;

        StringBuilder str = new StringBuilder();
        str.append(UI.oneLineComment("add scale line for " + scaleName));

        // Both colors go through Widget.getLvglColor, and %s prints the boolean local flag as the
        // text true or false, ahead of the width_mod value.
        str.append(String.format("\tui->%s = lv_meter_add_scale_lines(%s, ui->%s, %s, %s, %s, %s);%s",
                myName, meterName, scaleName, Widget.getLvglColor(colorStartString),
                Widget.getLvglColor(colorEndString), gradColorLocal, widthModString,
                UI.lNEND));
        // The start and end values are set only after ui->name is assigned above, since these
        // calls read it.
        str.append(String.format("\tlv_meter_set_indicator_start_value(%s, ui->%s, %s);%s",
                meterName,myName,startVString, UI.lNEND));
        str.append(String.format("\tlv_meter_set_indicator_end_value(%s, ui->%s, %s);%s",
                meterName,myName,endVString, UI.lNEND));

        return str.toString();
    }

    public String getCodeName() {
        String scaleName = mScale.getScaleName();
        return scaleName + "_scaleline_" + NumString;
    }

    public String getNumString() {
        return NumString;
    }

    public String getColorStartString() {
        return colorStartString;
    }

    public String getColorEndString() {
        return colorEndString;
    }

    public String getStartVString() {
        return startVString;
    }

    public String getEndVString() {
        return endVString;
    }

    public boolean isGradColorLocal() {
        return gradColorLocal;
    }

    public String getWidthModString() {
        return widthModString;
    }
}
