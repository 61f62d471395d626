/*
 * Serves as the base for figures drawn from a point list. parse adds the CBase fields, then pairs
 * consecutive line_points values into Point objects and counts them. writeCodes writes the style
 * block through CBase and then a C point array named by genPointsName. CLine and CPolygon pass
 * that array, with getPointNum, to their draw calls.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.UI;
import model.widget.Widget;

public class CPointBase extends CBase {
    private List<Point> PointList = new ArrayList<>();
    /**
     * Grows in step with PointList during parse; a second parse call appends to both instead of
     * starting over.
     */
    private int pointNum = 0;

    public CPointBase(){
        super();
    }

    @Override
    public void parse(JSONObject obj){
        super.parse(obj);
        JSONArray LinePoints = obj.getJSONArray("line_points");
        if (LinePoints != null) {
            int size = LinePoints.size();
            // Example: [10, 20, 30, 40] makes the points {10, 20} and {30, 40} and a count of 2.
            for(int i = 0; i < size; i = i + 2){
                Point point = new Point();
                point.x = LinePoints.getIntValue(i);
                point.y = LinePoints.getIntValue(i + 1);
                PointList.add(point);
                pointNum++;
            }
        }
    }

    @Override
    public int writeCodes(Widget wg, BufferedWriter bw){
        int ret = 0;

        super.writeCodes(wg, bw);
        StringBuilder buffer = new StringBuilder("");
        // The array is written whether or not any points were parsed; with none, its braces stay
        // empty.
        buffer.append(String.format("\tlv_point_t %s[] = {", genPointsName(wg))); 
        for(Point point : PointList){
            // Every entry keeps a trailing comma, the last one included, giving for example {{10,
            // 20}, {30, 40}, };
            buffer.append(String.format("{%s, %s}, ", point.x, point.y));  
        }
        buffer.append(String.format("};%s", UI.lNEND));
        try {
            bw.write(buffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String genPointsName(Widget wg){
        return "points_" + wg.getName() + "_" + getName();
    }

    public int getPointNum(){
        return pointNum;
    }

    public void setPointNum(int pointNum){
        this.pointNum = pointNum;
    }
}
