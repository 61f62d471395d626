/*
 * Describes one line needle on a meter scale and renders it as LVGL C text. parse reads its width,
 * color, r_mod and optional value, getStruct declares its indicator pointer, and getCodes creates
 * the needle on the owning scale and sets its value. The scale from the constructor supplies both
 * the meter and the name prefix.
 */
package model.Items;

import com.alibaba.fastjson.JSONObject;

import model.UI;
import model.widget.Widget;

public class needleLine {
    private meterScale mScale;
    private String numString;
    private String widthString;
    private String colorString;
    private String rModString;
    private String value;

    public needleLine(){
    }

    public needleLine(meterScale s){
        mScale = s;
    }

    public void parse(JSONObject obj){
        numString = obj.getString("needle_line_num");
        widthString = obj.getString("needle_width");
        colorString = obj.getString("needle_color");
        rModString = obj.getString("needle_r_mod");
        // Optional; stays null when the JSON has no value key.
        value = obj.getString("value");
    }

    public String getStruct(){
        String scaleName = mScale.getScaleName();
        // For scale meter_1_scale_0 and needle_line_num 1, the name is meter_1_scale_0_ndline_1,
        // shared with getCodes and getCodeName.
        String myName = scaleName + "_ndline_" + numString;

        StringBuilder str = new StringBuilder();
        str.append(String.format("\tlv_meter_indicator_t *%s;%s", myName, UI.lNEND));

        return str.toString();
    }

    public String getCodes(){
        String meterName = mScale.getMeter().getNameInCode();
        String scaleName = mScale.getScaleName();
        String myName = scaleName + "_ndline_" + numString;

        StringBuilder str = new StringBuilder();
        str.append(UI.oneLineComment("add needle line for " + scaleName));

        // The needle must be assigned to ui->name before the value call below, which reads that
        // pointer.
        str.append(String.format("\tui->%s = lv_meter_add_needle_line(%s, ui->%s, %s, %s, %s);%s",
                myName, meterName, scaleName, widthString, Widget.getLvglColor(colorString),rModString,
                UI.lNEND));
        // A needle with no value in the JSON is still created, but no value call is written for
        // it.
        if(value != null){
            str.append(String.format("\tlv_meter_set_indicator_value(%s, ui->%s, %s);%s",
                    meterName,myName,value, UI.lNEND));
        }

        return str.toString();
    }

    public String getCodeName() {
        String scaleName = mScale.getScaleName();
        return scaleName + "_ndline_" + numString;
    }

    public String getNumString() {
        return numString;
    }

    public String getWidthString() {
        return widthString;
    }

    public String getColorString() {
        return colorString;
    }

    public String getrModString() {
        return rModString;
    }

    public String getValue() {
        return value;
    }

}
