/*
 * Reads an optional "shape" string and otherwise leaves parsing and code generation to the base
 * widget.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;

public class WSw extends Widget {

    private String shape;	// 开关形状
    
	@Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.getString("shape") != null) {
            setShape(json.getString("shape"));
        }
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        int r = 0;
        // ignoreStatus is passed through unchanged, so the base writer handles the markers; the
        // result is always 0.
        super.writeCodes(parent, out, ignoreStatus);
        return r;
    }

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	
}
