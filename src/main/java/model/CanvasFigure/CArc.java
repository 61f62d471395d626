/*
 * Turns a JSON arc description into one C canvas arc call. parse lets CBase read the name, pos,
 * size and style, then copies the radius and the two angles as raw strings. writeCodes stops
 * before writing anything when no pos was parsed. Otherwise the inherited style block is written
 * first, so the style the arc call takes by address is declared above it.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;
import model.widget.Widget;

public class CArc extends CBase {
    /**
     * Kept as strings, so whatever text the JSON holds is pasted into the C call verbatim.
     */
    private String radius;
    private String startAngle;
    private String endAngle;

    public CArc(){
        super();
    }

    @Override
    public void parse(JSONObject obj){
        super.parse(obj);

        // A key missing from the JSON leaves its field null, and a null field prints as the text
        // null in the formatted call.
        if (obj.getString("radius") != null) {
            setRadius(obj.getString("radius"));
        }

        if (obj.getString("start_angle") != null) {
            setStartAngle(obj.getString("start_angle"));
        }

        if (obj.getString("end_angle") != null) {
            setEndAngle(obj.getString("end_angle"));
        }
    }

    @Override
    public int writeCodes(Widget wg, BufferedWriter bw){
        int ret = 0;
        int[] pos = getPos();
        if (pos == null) {
            return ret;
        }
        String styleName = genStyleName(wg);

        String code = "";
        // Must run before the draw call is written, so that the style declaration comes first in
        // the output.
        super.writeCodes(wg, bw);
        // Example: widget canvas_1, figure a1, pos [10, 20], radius 30 and angles 0 and 90 give
        // lv_canvas_draw_arc(ui->canvas_1, 10, 20, 30, 0, 90, &style_canvas_1_a1);
        code = String.format("\tlv_canvas_draw_arc(ui->%s, %s, %s, %s, %s, %s, &%s);%s", wg.getName(), pos[0],
        pos[1], radius, startAngle, endAngle, styleName, UI.lNEND);
        try {
            bw.write(code);
        } catch (IOException e) {
            e.printStackTrace();
    	}
        return ret;
    }

    public String getRadius(){
        return radius;
    }

    public void setRadius(String radius){
        this.radius = radius;
    }

    public String getStartAngle(){
        return startAngle;
    }

    public void setStartAngle(String startAngle){
        this.startAngle = startAngle;
    }

    public String getEndAngle(){
        return endAngle;
    }

    public void setEndAngle(String endAngle){
        this.endAngle = endAngle;
    }
}
