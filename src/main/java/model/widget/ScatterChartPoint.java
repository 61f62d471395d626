/*
 * Holds a scatter series: points as a list of string arrays, plus colour and axis strings. Array
 * lengths are not checked, and setChartPoints keeps the caller's list and arrays instead of
 * copying them.
 */
package model.widget;

import java.util.List;

class ScatterChartPoint {

    private List<String[]> chartPoints;
    private String chartColor;
    private String chartAxis;


    public List<String[]> getChartPoints() {
        return chartPoints;
    }

    public void setChartPoints(List<String[]> chartPoints) {
        this.chartPoints = chartPoints;
    }

    public String getChartColor() {
        return chartColor;
    }

    public void setChartColor(String chartColor) {
        this.chartColor = chartColor;
    }

    public String getChartAxis() {
        return chartAxis;
    }

    public void setChartAxis(String chartAxis) {
        this.chartAxis = chartAxis;
    }
}
