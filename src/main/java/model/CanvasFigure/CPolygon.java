/*
 * Writes a filled polygon from parsed line_points. CPointBase writes the style block and the point
 * array first, then one draw-polygon call passes that array and its point count.
 */
package model.CanvasFigure;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;
import model.widget.Widget;

public class CPolygon extends CPointBase {

	public CPolygon() {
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
		// With no line_points the count is 0 and the array is empty, but the call is still
		// written.
		code = String.format("\tlv_canvas_draw_polygon(ui->%s, %s, %s, &%s);%s", wg.getName(), genPointsName(wg),
				getPointNum(), styleName, UI.lNEND);
		try {
			bw.write(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
