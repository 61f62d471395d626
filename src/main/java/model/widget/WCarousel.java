/*
 * Generates LVGL code for a carousel, a container whose children are added as elements. The
 * carousel writes its own lv_carousel_create call and marks itself so that the base class does not
 * create it. Each child is then created by adding it as an element, with the child's index.
 * writeInSetup and getObjInCode expose the children as the "extra_element" part for styling.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.UI;

public class WCarousel extends Widget {
    private String eleCount;
    private String eleWidth;

    public WCarousel(){
        super();
    }
    
    @Override
    public void parse(JSONObject param){
    	// This flag is set and the element fields are read before super.parse runs, so the base
    	// parsing already sees the widget marked as not to be created.
    	setNoCreate(true); //don't create carousel;
    	this.eleCount = param.getString("element_count");
    	this.eleWidth = param.getString("element_width");
    	super.parse(param);
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bw, boolean genStatus) {
    	int usedInSetup = 0;
		
    	// With no parent, the carousel is created with NULL as its parent.
    	String parentName = "NULL";
    	if (parent != null) {
    		parentName = parent.nameInCode;
    	}
    	if (!genStatus) {
    		UI.writeToBuffer(bw, UI.getBuildStatusStart(guibuilder));
    	}
    	String code = "";
    	code += UI.oneLineComment("Write codes "+getName());
		code += Uit.formatCode(1, "%s = lv_carousel_create(%s);", nameInCode, parentName);
		code += String.format("	lv_carousel_set_element_width(%s, %s);%s",nameInCode,eleWidth,UI.lNEND);
    	try {
    		bw.write(code);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	String innerCode = "";
    	List<Widget> childs = this.getWidgetChildList();
    	// Every child must be a WObj, or the cast throws ClassCastException. Each child's object
    	// is assigned the return value of lv_carousel_add_element instead of being created in the
    	// usual way.
    	for(int i=0;i<childs.size();i++) {
    		WObj child = (WObj)childs.get(i);
    		
	    	String widgetName = child.nameInCode;
	    	innerCode += Uit.formatCode(1, "%s = lv_carousel_add_element(ui->%s, %s);", widgetName, this.getName(), child.getIndex());
    	}

		this.setInnerCode(innerCode);
    	// The element code is handed over as inner code; true avoids a second start marker.
    	super.writeCodes(parent, bw, true);
		if (!genStatus) {
    		UI.writeToBuffer(bw, UI.getBuildStatusEnd(guibuilder));
    	}
    	return usedInSetup;
    }
    
    @Override
    public int writeInSetup(String part) {
    	int setup = -1;
    	// The main part and the element part are styled in setup (0); any other part returns -1.
    	if (part.equals("main")) {
    		setup = 0;
    	}else if (part.equals("extra_element")) {
    		setup = 0;
    	}
    	return setup;
    }
    
    @Override
    public ArrayList<String> getObjInCode(String part) {
    	ArrayList<String> objects = new ArrayList<String>();
    	switch (part) {
		case "extra_element":
			// Returns one entry for each child, in list order, so styles for this part are applied
			// to every element.
			for(Widget obj : this.widgetChildList) {
				objects.add(obj.nameInCode);
			}
			break;
		default:
			objects = super.getObjInCode(part);
		}
		return objects;
    }

	public String getEleCount() {
		return eleCount;
	}

	public String getEleWidth() {
		return eleWidth;
	}
    
    
}
