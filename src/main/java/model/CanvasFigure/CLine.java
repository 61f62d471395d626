/*
 * Writes a polyline for a figure with parsed line_points. The inherited call writes the style
 * block and the point array, then one draw-line call passes that array and its point count.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;
import model.widget.Widget;

public class CLine extends CPointBase {

	public CLine() {
		super();
	}

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
	}

	@Override
	public int writeCodes(Widget wg, BufferedWriter bw) {
		int ret = 0;
		String styleName = genStyleName(wg);

		String code = "";
		super.writeCodes(wg, bw);
		// The count comes from getPointNum; for example, six line_points values give 3.
		code = String.format("\tlv_canvas_draw_line(ui->%s, %s, %s, &%s);%s", wg.getName(), genPointsName(wg),
				getPointNum(), styleName, UI.lNEND);
		try {
			bw.write(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
