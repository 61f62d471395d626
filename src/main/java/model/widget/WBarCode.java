/*
 * Reads a barcode widget's data and colors from JSON and generates the code that creates, colors,
 * fills and places the barcode. parse marks the widget as one the base class should not create, so
 * writeCodes emits lv_barcode_create itself. The base widget's common code follows afterwards.
 * Missing colors fall back to white and black, while missing data only logs a warning.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.LogUtils;

public class WBarCode extends Widget{
	
	private String BarcodeData;
	private String lightColor;
	private String darkColor;

    public void parse(JSONObject object) {
        super.setNoCreate(true);
        super.parse(object);
        BarcodeData = object.getString("bar_data");
        if(BarcodeData != null)
        	BarcodeData = BarcodeData.replace("\n", "\\n");
        lightColor = object.getString("light_color");
        // A null or whitespace-only color is replaced by the default, so later code never sees an
        // empty color.
        if(lightColor == null || "".equals(lightColor.trim())) {
        	LogUtils.debug(this.getName() + "no light color, use default: white");
        	lightColor = "#ffffff";
        }
        darkColor = object.getString("dark_color");
        if(darkColor == null || "".equals(darkColor.trim())) {
        	LogUtils.debug(this.getName() + "no dark color, use default: black");
        	darkColor = "#000000";
        }

        // Missing data is only logged; parsing continues and the field may stay null.
        if(BarcodeData == null || "".equals(BarcodeData.trim())) {
        	LogUtils.warn(this.getName() + "(error): No barcode data");
        }
    }


	@Override
	public int writeCodes(Widget topWidget, BufferedWriter writer, boolean ingoreBuildStatus) {
		int ret = 0;

		// Without a parent there is nothing to create the barcode on, so the method returns -1 and
		// writes nothing.
		if(topWidget == null) {
			return -1;
		}

		if(!ingoreBuildStatus)
			UI.writeToBuffer(writer, UI.getBuildStatusStart(guibuilder));
		
        String[] size = getSize();
        String[] pos = getPos();

        
        String codes = "";        
        //codes creating bar code widget
        codes = UI.oneLineComment("Write codes "+ getName());
        
        // The object is addressed as ui->name here, while its parent is referenced through the
        // parent's code name.
        codes += String.format("	ui->%s = lv_barcode_create(%s);%s", 
        		getName(), topWidget.nameInCode, UI.lNEND);
        codes += String.format("	lv_obj_set_height(ui->%s, %s);%s",
        		getName(), size[1], UI.lNEND);

        // The scale is fixed at 1 and is not read from the JSON.
        codes += String.format("	lv_barcode_set_scale(ui->%s, 1);%s",
        		getName(), UI.lNEND);
        codes += String.format("	lv_barcode_set_dark_color(ui->%s, %s);%s",
        		getName(), Widget.getLvglColor(darkColor), UI.lNEND);
        codes += String.format("	lv_barcode_set_light_color(ui->%s, %s);%s",
        		getName(), Widget.getLvglColor(lightColor), UI.lNEND);
        // The data is bound to a local named after the widget, for example code1_data, which the
        // update call then reads.
        codes += String.format("	const char * %s_data = \"%s\";%s",
        		getName(), escapeText(BarcodeData), UI.lNEND);
        codes += String.format("	lv_barcode_update(ui->%s, %s_data);%s", 
        		getName(), getName(), UI.lNEND);

        codes += String.format("	lv_obj_set_pos(ui->%s, %s, %s);%s", 
        		getName(), pos[0], pos[1], UI.lNEND);
        codes += String.format("	lv_obj_set_height(ui->%s, %s);%s",
        		getName(), size[1], UI.lNEND);

		
		//common attributes must be written at end
    	try {
    		writer.write(codes);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        super.writeCodes(topWidget, writer, true);

		if(!ingoreBuildStatus)
			UI.writeToBuffer(writer, UI.getBuildStatusEnd(guibuilder));
		
		// Returns 0 once a parent exists, whatever happens during the writes.
		return ret;
	}
	
	public String getBarcodeData() {
		return BarcodeData;
	}

	public void setBarcodeData(String d) {
		this.BarcodeData = d;
	}

	public String getLightColor() {
		return lightColor;
	}

	public void setLightColor(String c) {
		this.lightColor = c;
	}

	public String getDarkColor() {
		return darkColor;
	}

	public void setDarkColor(String c) {
		this.darkColor = c;
	}
	
}
