/*
 * Generates LVGL code that gives a canvas a static pixel buffer sized from the widget size and,
 * when a fill colour is set, fills the background. The creation code comes from the superclass,
 * and this class appends its buffer and fill code, wrapping everything in build-status markers
 * when genStatus is false.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WCanvas extends Widget {
	
	/**
	 * The buffer reserves this many lv_color_t elements per pixel.
	 */
	public static final int CFTIMES = 4;
	private String fillColor;
	private String opacity;

    public WCanvas(){
        super();
    }

    @Override
    public void parse(JSONObject param){
    	super.parse(param);
    	fillColor = param.getString("fill_color");
    	opacity = param.getString("opacity");
    }
    
    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean genStatus) {
    	int usedInSetup = 0;
    	if (!genStatus) {
    		UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
    	}
    	super.writeCodes(parent, bw, true);
    	String bufName = "buf_"+getName();
    	String code = "";
    	String[] size;
    	if((size=getSize()) != null){
			// The size strings are written as a C expression rather than being multiplied here.
			// For example, a size of 100 by 50 yields buf_name[100*50*4].
			code += String.format("	static lv_color_t %s[%s*%s*%s];%s",bufName,size[0],size[1],CFTIMES,UI.lNEND);
    		code += String.format("	lv_canvas_set_buffer(ui->%s, %s, %s, %s, LV_IMG_CF_TRUE_COLOR_ALPHA);%s", getName(),bufName, size[0],size[1],UI.lNEND);	
    	}
    	if(fillColor != null) {
    		// The opacity string is passed through verbatim as the fill's opacity argument.
    		code += String.format("	lv_canvas_fill_bg(ui->%s, %s, %s);%s",getName(),getLvglColor(fillColor),opacity,UI.lNEND);
    	}
    	try {
    		bw.write(code);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	if (!genStatus) {
    		UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
    	}
    	return usedInSetup;
    }

	public String getFillColor() {
		return fillColor;
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	public String getOpacity() {
		return opacity;
	}

	public void setOpacity(String opacity) {
		this.opacity = opacity;
	}
    
}
