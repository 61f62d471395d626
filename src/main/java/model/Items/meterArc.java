/*
 * Describes one arc indicator on a meter scale and renders it as C text for an LVGL meter.
 * getStruct emits the pointer field declaration, and getCodes emits the calls that create the arc
 * on its scale and set its start and end values. parse must run first to fill the fields. The
 * owning scale must be given through the constructor, because both output methods ask it for
 * names.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

import model.UI;
import model.widget.Widget;

public class meterArc {
    private meterScale mScale;

    //arc property
    private String arcNumString;
    private String widthString;
    private String colorString;
    private String rmodString;
    private String startValueString;
    private String endValueString;

    public meterArc() {
    }

    public meterArc(meterScale s) {
        mScale = s;
    }

    /**
     * Values are kept as raw strings and copied verbatim into the generated C, so a missing key
     * ends up as the text null.
     */
    public void parse(JSONObject obj){
        arcNumString = obj.getString("arc_num");
        widthString = obj.getString("width");
        colorString = obj.getString("color");
        rmodString = obj.getString("r_mod");
        startValueString = obj.getString("start_value");
        endValueString = obj.getString("end_value");

    }

    public String getStruct(){
        String scaleName = mScale.getScaleName();
        // For scale name meter_1_scale_0 and arc_num 2, this yields meter_1_scale_0_arc_2, the
        // same name that getCodes and getCodeName build.
        String myName = scaleName + "_arc_" + arcNumString;

        StringBuilder str = new StringBuilder();
        str.append(String.format("\tlv_meter_indicator_t *%s;%s", myName, UI.lNEND));

        return str.toString();
    }

    public String getCodes(){
        String meterName = mScale.getMeter().getNameInCode();
        String scaleName = mScale.getScaleName();
        String myName = scaleName + "_arc_" + arcNumString;

        StringBuilder str = new StringBuilder();
        str.append(UI.oneLineComment("add arc for " + scaleName));

        // The arc is assigned to ui->name before the start and end values are set, because those
        // calls read that pointer.
        str.append(String.format("\tui->%s = lv_meter_add_arc(%s, ui->%s, %s, %s, %s);%s",
                myName, meterName, scaleName, widthString, Widget.getLvglColor(colorString),rmodString,
                UI.lNEND));
        str.append(String.format("\tlv_meter_set_indicator_start_value(%s, ui->%s, %s);%s",
                meterName,myName,startValueString, UI.lNEND));

        str.append(String.format("\tlv_meter_set_indicator_end_value(%s, ui->%s, %s);%s",
                meterName,myName,endValueString, UI.lNEND));

        return str.toString();
    }

    public String getCodeName() {
        String scaleName = mScale.getScaleName();
        return scaleName + "_arc_" + arcNumString;
    }

    public String getArcNumString() {
        return arcNumString;
    }

    public String getWidthString() {
        return widthString;
    }

    public String getColorString() {
        return colorString;
    }

    public String getRmodString() {
        return rmodString;
    }

    public String getStartValueString() {
        return startValueString;
    }

    public String getEndValueString() {
        return endValueString;
    }
}
