/*
 * Writes a text draw call for a figure with a parsed pos, adding text and align fields from the
 * JSON to those CBase reads. The style block is written first so the call can take the style's
 * address. With no pos, nothing is written, not even the style.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;
import model.widget.Widget;

public class CText extends CBase {
	private String text;
    /**
     * Pasted into the call as-is, so it must already be text that is valid in the generated C.
     */
    private String align;

    public CText(){
        super();
    }
    /**do init **/
    @Override
    public void parse(JSONObject obj){
        super.parse(obj);

        if (obj.getString("text") != null) {
            setText(obj.getString("text"));
        }
        
        if (obj.getString("align") != null) {
            setAlign(obj.getString("align"));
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
        super.writeCodes(wg, bw);
        // getWidth is the only size passed, and the height is not used here. The text sits between
        // double quotes unchanged, and a text that was never set prints as "null".
        code = String.format("\tlv_canvas_draw_text(ui->%s, %s, %s, %s, &%s, \"%s\", %s);%s", wg.getName(), pos[0],
        pos[1], getWidth(), styleName, text, align, UI.lNEND);
        try {
             bw.write(code);
        } catch (IOException e) {
            e.printStackTrace();
    	}
        return ret;
    }

    public String getText(){
        return text;
    }

    public void setText(String text){
        this.text = text;
    }

    public String getAlign(){
        return align;
    }

    public void setAlign(String align){
        this.align = align;
    }
}
