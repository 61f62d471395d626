/*
 * Writes a rectangle at the parsed pos, using the width and height that CBase reads as strings.
 * The style block goes out first, then the draw call.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;
import model.widget.Widget;

public class CRect extends CBase {

	public CRect() {
		super();
	}

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
	}

	/**
	 * Width and height are pasted as written. A figure without a parsed pos writes nothing.
	 */
	@Override
	public int writeCodes(Widget wg, BufferedWriter bw) {
		int ret = 0;
		int[] pos = getPos();
		if (pos == null) {
			return ret;
		}
		String styleName = genStyleName(wg);

		String code = "";
		super.writeCodes(wg, bw);
		// Example: widget canvas_1, figure r1, pos [5, 8], width 40 and height 20 give
		// lv_canvas_draw_rect(ui->canvas_1, 5, 8, 40, 20, &style_canvas_1_r1);
		code = String.format("\tlv_canvas_draw_rect(ui->%s, %s, %s, %s, %s, &%s);%s", wg.getName(), pos[0], pos[1],
				getWidth(), getHeight(), styleName, UI.lNEND);
		try {
			bw.write(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
