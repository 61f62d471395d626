/*
 * Holds one chart series as strings: a colour, a list of points and an axis value, with plain
 * getters and setters and no checks; setChartPoints keeps the given list itself, not a copy.
 */
package model.widget;

import java.util.List;

class ChartData{

    private String chartColor;
    private List<String> chartPoints;
    private String chartAxis;

    public String getChartColor() {
        return chartColor;
    }

    public void setChartColor(String chartColor) {
        this.chartColor = chartColor;
    }

    public List<String> getChartPoints() {
        return chartPoints;
    }

    public void setChartPoints(List<String> chartPoints) {
        this.chartPoints = chartPoints;
    }

    public String getChartAxis() {
        return chartAxis;
    }

    public void setChartAxis(String chartAxis) {
        this.chartAxis = chartAxis;
    }
}
