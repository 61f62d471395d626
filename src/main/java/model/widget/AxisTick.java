/*
 * Holds one axis's tick settings as plain strings, plus a list of text strings, each with a getter
 * and a setter and no parsing, checks or defaults. Every field stays null until set, and
 * numeric-looking values such as min, max, the lengths and the counts are kept as text, so any
 * parsing is left to the code that reads them.
 */
package model.widget;

import java.util.List;

/**
 * Package-private, so only classes in model.widget can refer to it.
 */
class AxisTick{

    private String axisName;
    private String min;
    private String max;
    private String majorLen;
    private String minorLen;
    private String majorCnt;
    private String minorCnt;
    private String tickEn;
    private String labelEn;
    private String drawSize;
    private List<String> text;

    public String getAxisName() {
        return axisName;
    }

    public void setAxisName(String axisName) {
        this.axisName = axisName;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMajorLen() {
        return majorLen;
    }

    public void setMajorLen(String majorLen) {
        this.majorLen = majorLen;
    }

    public String getMinorLen() {
        return minorLen;
    }

    public void setMinorLen(String minorLen) {
        this.minorLen = minorLen;
    }

    public String getMajorCnt() {
        return majorCnt;
    }

    public void setMajorCnt(String majorCnt) {
        this.majorCnt = majorCnt;
    }

    public String getMinorCnt() {
        return minorCnt;
    }

    public void setMinorCnt(String minorCnt) {
        this.minorCnt = minorCnt;
    }

    public String getTickEn() {
        return tickEn;
    }

    public void setTickEn(String tickEn) {
        this.tickEn = tickEn;
    }

    public String getLabelEn() {
        return labelEn;
    }

    public void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
    }

    public String getDrawSize() {
        return drawSize;
    }

    public void setDrawSize(String drawSize) {
        this.drawSize = drawSize;
    }

    public List<String> getText() {
        return text;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getText.
     */
    public void setText(List<String> text) {
        this.text = text;
    }
}
