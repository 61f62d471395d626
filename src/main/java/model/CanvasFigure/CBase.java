/*
 * Holds what every canvas figure shares and writes the style block that each figure's draw call
 * points to. parse reads the name and type, the optional pos pair, width and height, then hands
 * the object to parseStyle. writeCodes declares a static style named after the widget and the
 * figure, seeds it from a plain color style and lets each Style write its properties. The
 * subclasses call this parse and writeCodes before adding their own fields and their draw call, so
 * the style is declared before it is used.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Style.Style;
import model.UI;
import model.widget.Widget;

public class CBase {
    private String name;
    private String type;
    /**
     * Stays null until a pos array is parsed; CArc, CRect and CText write nothing while it is
     * null.
     */
    private int[] pos;
    private String width;
    private String height;

    /**
     * Each parse call adds at most one Style here, and writeCodes walks the list in order.
     */
    public List<Style> StyleList = new ArrayList<>();

    public CBase(){

    }

    public void parse(JSONObject obj){
        setName(obj.getString("name"));
        setType(obj.getString("type"));

        JSONArray posArr = obj.getJSONArray("pos");
        if (posArr != null) {
            pos = new int[2];//这里需要new个新的变量，否则每次读到的都一样就只保存了最后一组数据的顶点
			// Only the first two entries are read, as x then y; any further entries are ignored.
			pos[0] = posArr.getIntValue(0);
            pos[1] = posArr.getIntValue(1);
        }

        if (obj.getString("width") != null) {
            setWidth(obj.getString("width"));
        }

        if (obj.getString("height") != null) {
            setHeight(obj.getString("height"));
        }

        parseStyle(obj);
    }

    /**
     * The declaration built here reaches the writer before the style properties. Returns 0 and
     * only prints write errors.
     */
    public int writeCodes(Widget wg, BufferedWriter bw){
        String styleName = genStyleName(wg);
        String code = "";
        code = String.format("\tstatic lv_style_t %s;%s", styleName, UI.lNEND);
        // Gives the new style the values of lv_style_plain_color before the loop below writes the
        // figure's own properties.
        code += String.format("\tlv_style_copy(&%s, &lv_style_plain_color);%s", styleName, UI.lNEND);

        try {
            bw.write(code);
        } catch(IOException e){
            e.printStackTrace();
        }

        for(Style style : StyleList){
            style.modifyStyleProperties(bw, true);
        }

        return 0;
    }

    public void parseStyle(JSONObject obj){
        JSONArray StyleArr = obj.getJSONArray("style");
        if(StyleArr == null){
            return;
        }

        // Only the first element is checked. When it is null no style is added; otherwise one
        // default Style is added without reading that element's fields.
        JSONObject o = StyleArr.getJSONObject(0);
        if(o == null){
            return;
        }

        Style style = new Style();

        if(style != null){
            StyleList.add(style);
        }
    }

    public String genStyleName(Widget wg){
        // Example: widget canvas_1 and figure rect_1 give style_canvas_1_rect_1. Two figures with
        // the same name on one widget get the same style name.
        return "style_" + wg.getName() + "_" + getName();
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public int[] getPos(){
        return pos;
    }

    public void setPos(int[] pos){
        this.pos = pos;
    }

    public String getWidth(){
        return width;
    }

    public void setWidth(String width){
        this.width = width;
    }

    public String getHeight(){
        return height;
    }

    public void setHeight(String height){
        this.height = height;
    }
}
