/*
 * Models one scale of an LVGL meter widget together with the indicators attached to it: needle
 * lines, needle images, arcs and scale lines. parse reads the scale settings from JSON and builds
 * each indicator with a back reference to this scale, so the indicators can ask it for the meter
 * and the scale name. getStruct and getCodes then walk the scale and its indicator lists to
 * produce the C field declarations and the setup calls. The owning meter must be passed to the
 * constructor, and parse must be called before either output method.
 */
package model.Items;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.UI;
import model.widget.Widget;

public class meterScale {
    private Widget meter;
    /**
     * Null until parse sees a non-empty scale_num; every indicator name is built with this value
     * as its prefix.
     */
    private String scaleName;

    private String scaleNumString;
    private String tickCntString;
    private String tickWidthString;
    private String tickLenString;
    private String tickColorString;
    private boolean majorEnable;
    private String majorNthString;
    private String majorWidthString;
    private String majorLenString;
    private String majorColorString;
    private String lableGapString;
    private boolean rangeEnable;
    private String minValueString;
    private String maxValueString;
    private String angleRangeString;
    private String rotationString;

    /**
     * Filled only by parse, which appends, so calling parse twice on one instance adds each
     * indicator again.
     */
    public List<needleLine> ndLines = new ArrayList<>();
    public List<needleImg> ndImgs = new ArrayList<>();
    public List<meterArc> arcs = new ArrayList<>();
    public List<meterScaleLine> sLines = new ArrayList<>();


    public meterScale() {
    }

    public meterScale(Widget m) {
        meter = m;
    }

    public void parse(JSONObject obj) {
        scaleNumString = obj.getString("scale_num");
        // With meter name meter_1 and scale_num 0, scaleName becomes meter_1_scale_0. An empty or
        // missing scale_num leaves it null, and then getStruct and getCodes skip the scale
        // declaration and creation.
        if (scaleNumString != null && scaleNumString.isEmpty() == false) {
            scaleName = meter.getName() + "_scale_" + scaleNumString;
        }

        tickCntString = obj.getString("tick_cnt");
        tickWidthString = obj.getString("tick_width");
        tickLenString = obj.getString("tick_len");
        tickColorString = obj.getString("tick_color");

        majorEnable = obj.getBoolean("major_tick_enable");
        // Major tick fields are read only when enabled; otherwise they stay null and getCodes does
        // not emit the major ticks call.
        if (majorEnable) {
            majorNthString = obj.getString("major_tick_nth");
            majorWidthString = obj.getString("major_tick_width");
            majorLenString = obj.getString("major_tick_len");
            majorColorString = obj.getString("major_tick_color");
            lableGapString = obj.getString("label_gap");
        }

        rangeEnable = obj.getBoolean("range_enable");
        // Same pattern as the major ticks: range values are read, and later emitted, only when
        // range_enable is true.
        if (rangeEnable) {
            minValueString = obj.getString("min_value");
            maxValueString = obj.getString("max_value");
            angleRangeString = obj.getString("angle_range");
            rotationString = obj.getString("rotation");
        }

        JSONArray arr;
        // Each indicator array is optional, so a missing key skips it; entries keep their JSON
        // order in the lists.
        if ((arr = obj.getJSONArray("needle_lines")) != null) {
            int count = arr.size();
            for (int idx = 0; idx < count; ++idx) {
                JSONObject nLineObj = arr.getJSONObject(idx);

                needleLine line = new needleLine(this);
                line.parse(nLineObj);

                ndLines.add(line);
            }
        }

        if ((arr = obj.getJSONArray("needle_imgs")) != null) {
            int count = arr.size();
            for (int idx = 0; idx < count; ++idx) {
                JSONObject nImgObj = arr.getJSONObject(idx);
                needleImg ndImg = new needleImg(this);
                // Needle images also receive the scale name, which prefixes their parse warnings.
                ndImg.parse(nImgObj, scaleName);

                ndImgs.add(ndImg);
            }
        }

        if ((arr = obj.getJSONArray("arcs")) != null) {
            int count = arr.size();
            for (int idx = 0; idx < count; ++idx) {
                JSONObject arcObj = arr.getJSONObject(idx);

                meterArc arc = new meterArc(this);
                arc.parse(arcObj);

                arcs.add(arc);
            }
        }

        if ((arr = obj.getJSONArray("scale_lines")) != null) {
            int count = arr.size();
            for (int idx = 0; idx < count; ++idx) {
                JSONObject sLineObj = arr.getJSONObject(idx);

                meterScaleLine sLine = new meterScaleLine(this);
                sLine.parse(sLineObj);

                sLines.add(sLine);
            }
        }
    }

    /**
     * Declares the scale pointer first, then one indicator pointer per child in list order: lines,
     * images, arcs, scale lines.
     */
    public String getStruct() {
        StringBuilder str = new StringBuilder();
        if (scaleName != null) {
            str.append(String.format("\tlv_meter_scale_t *%s;%s", scaleName, UI.lNEND));
        }

        for (needleLine line : ndLines) {
            str.append(line.getStruct());
        }
        for (needleImg img : ndImgs) {
            str.append(img.getStruct());
        }
        for (meterArc arc : arcs) {
            str.append(arc.getStruct());
        }
        for (meterScaleLine sLine : sLines) {
            str.append(sLine.getStruct());
        }

        return str.toString();
    }

    /**
     * The meter's code name is the first argument of every emitted call, while ui->scaleName holds
     * the scale created here.
     */
    public String getCodes() {
        String meterName = meter.getNameInCode();
        StringBuilder str = new StringBuilder();
        if (scaleName != null) {
            str.append(UI.oneLineComment("add scale " + scaleName));
            // The scale is created before the ticks, range and indicators, because each later call
            // passes ui->scaleName.
            str.append(String.format("\tui->%s = lv_meter_add_scale(%s);%s",
                    scaleName, meterName, UI.lNEND));
            str.append(String.format("\tlv_meter_set_scale_ticks(%s, ui->%s, %s, %s, %s, %s);%s",
                    meterName, scaleName,
                    tickCntString, tickWidthString, tickLenString, Widget.getLvglColor(tickColorString),
                    UI.lNEND));
        }
        if (majorEnable) {
            str.append(String.format("\tlv_meter_set_scale_major_ticks(%s, ui->%s, %s, %s, %s, %s, %s);%s",
                    meterName, scaleName,
                    majorNthString, majorWidthString, majorLenString, Widget.getLvglColor(majorColorString),
                    lableGapString, UI.lNEND));

        }
        if (rangeEnable) {
            str.append(String.format("\tlv_meter_set_scale_range(%s, ui->%s, %s, %s, %s, %s);%s",
                    meterName, scaleName,
                    minValueString, maxValueString, angleRangeString, rotationString,
                    UI.lNEND));
        }

        // Indicators are emitted after the scale setup, with arcs and scale lines first and
        // needles last. This order differs from the declaration order in getStruct.
        for (meterArc arc : arcs) {
            str.append(arc.getCodes());
        }
        for (meterScaleLine sLine : sLines) {
            str.append(sLine.getCodes());
        }

        for (needleLine line : ndLines) {
            str.append(line.getCodes());
        }
        for (needleImg img : ndImgs) {
            str.append(img.getCodes());
        }

        return str.toString();
    }

    /**
     * Returns the constructor's widget, which the indicators use for the meter's code name.
     */
    public Widget getMeter() {
        return meter;
    }

    public String getScaleName() {
        return scaleName;
    }

    public String getScaleNumString() {
        return scaleNumString;
    }

    public String getTickCntString() {
        return tickCntString;
    }

    public String getTickWidthString() {
        return tickWidthString;
    }

    public String getTickLenString() {
        return tickLenString;
    }

    public String getTickColorString() {
        return tickColorString;
    }

    public boolean isMajorEnable() {
        return majorEnable;
    }

    public String getMajorNthString() {
        return majorNthString;
    }

    public String getMajorWidthString() {
        return majorWidthString;
    }

    public String getMajorLenString() {
        return majorLenString;
    }

    public String getMajorColorString() {
        return majorColorString;
    }

    public String getLableGapString() {
        return lableGapString;
    }

    public boolean isRangeEnable() {
        return rangeEnable;
    }

    public String getMinValueString() {
        return minValueString;
    }

    public String getMaxValueString() {
        return maxValueString;
    }

    public String getAngleRangeString() {
        return angleRangeString;
    }

    public String getRotationString() {
        return rotationString;
    }


    public List<needleLine> getNdLines() {
        return ndLines;
    }

    public List<needleImg> getNdImgs() {
        return ndImgs;
    }

    public List<meterArc> getArcs() {
        return arcs;
    }

    public List<meterScaleLine> getsLines() {
        return sLines;
    }
}
