/*
 * Holds the same ten string tick settings as AxisTick, without its text list, each behind a plain
 * getter and setter. Nothing is parsed, checked or defaulted, so fields stay null until set, min
 * and max are never compared, and numeric-looking values such as the lengths and counts remain
 * text for the reader to parse.
 */
package model.widget;

/**
 * Package-private like AxisTick and not related to it by inheritance, so neither class can stand
 * in for the other.
 */
class ScatterChartAxisTick {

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
}
