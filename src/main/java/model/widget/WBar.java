/*
 * Reads a bar widget's animation, mode, range and value settings from JSON and appends the
 * matching bar calls after the base widget's code. Each call is emitted only when its inputs are
 * present. The fixed order is anim time, mode, start value, range, then value. The getters and
 * setters give direct access to the same string fields.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

public class WBar extends Widget{

	private String animtime;
	private String animValue;
	private String bar_value;
	private String anim;
	private String startValue;
	private String startAnim;
	private String rangeMin;
	private String rangeMax;
	private String mode;
	/**
	 * Holds [min, max] from the "range" array and stays null when that key is absent.
	 */
	private int[] range;

    public void parse(JSONObject object) {
        super.parse(object);
        String txt = object.getString("animtime");
    	if(txt != null)	setAnimtime(txt);
    	rangeMin = object.getString("range_min");
    	rangeMax = object.getString("range_max");
    	JSONArray array = object.getJSONArray("range");
   		if(array != null) {
			// Only the first two entries of the array are read, and they are read as ints.
			range = new int[2];
			range[0] = array.getIntValue(0);
			range[1] = array.getIntValue(1);
   		}
    	mode = object.getString("mode");  	
    	// The presence of "animValue" is checked first; after that, all four values are taken from
    	// the first object in that array.
    	txt = object.getString("animValue");
    	if(txt != null) {   		
    		bar_value = object.getJSONArray("animValue").getJSONObject(0).getString("bar_value");
    		anim = object.getJSONArray("animValue").getJSONObject(0).getString("anim");
    		startValue = object.getJSONArray("animValue").getJSONObject(0).getString("start_value");
    		startAnim = object.getJSONArray("animValue").getJSONObject(0).getString("start_anim");
    	}
    }

	@Override
	public int writeCodes(Widget topWidget, BufferedWriter writer, boolean ingoreBuildStatus) {
		int ret = 0;

		if(!ingoreBuildStatus)
			UI.writeToBuffer(writer, UI.getBuildStatusStart(guibuilder));

		// The base code is written first, with true, so no markers are nested inside this widget's
		// own markers.
		super.writeCodes(topWidget, writer, true);
    	
		// The calls are gathered in one string and written in a single call.
		String codes = "";		
    	if(getAnimtime() != null && !getAnimtime().isEmpty()) {
    		codes += String.format("	lv_obj_set_style_anim_time(%s, %s, 0);%s", 
    				nameInCode, getAnimtime(), UI.lNEND);
		}

    	if(mode != null && !mode.isEmpty()) {
    		codes += String.format("	lv_bar_set_mode(%s, %s);%s", 
    				nameInCode, mode, UI.lNEND);
    		// A start value only makes sense in range mode. For example, mode LV_BAR_MODE_RANGE
    		// with start_value 20 and start_anim LV_ANIM_ON emits lv_bar_set_start_value(name, 20,
    		// LV_ANIM_ON).
    		if(mode.equals("LV_BAR_MODE_RANGE") && startAnim != null && !startAnim.isEmpty()) {
        		codes += String.format("	lv_bar_set_start_value(%s, %s, %s);%s", 
        				nameInCode, startValue, startAnim, UI.lNEND);
    		}
    	}
    	
    	//lv_bar_set_range
    	if(rangeMin != null && rangeMax != null) {
    		codes += String.format("	lv_bar_set_range(%s, %s, %s);%s", 
    				nameInCode, rangeMin, rangeMax, UI.lNEND);
    	}

    	//lv_bar_set_range
    	if(range != null) {
    		// range is set only when a "range" array is given. This call then comes after the
    		// range_min/range_max one, and its values are the ones that remain.
    		codes += String.format("	lv_bar_set_range(%s, %s, %s);%s", 
    				nameInCode, range[0], range[1], UI.lNEND);
    	}

    	// Whether this call is emitted depends on anim alone, so bar_value is written as-is, even
    	// when it is null.
    	if(anim != null && !anim.isEmpty()) {
    		codes += String.format("	lv_bar_set_value(%s, %s, %s);%s", 
    				nameInCode, bar_value, anim, UI.lNEND);
    	}

    	
    	try {
    		writer.write(codes);
		} catch (IOException e) {
			e.printStackTrace();
		}

    	if(!ingoreBuildStatus) UI.writeToBuffer(writer, UI.getBuildStatusEnd(guibuilder));

		// Always returns 0.
		return ret;
	}
	

	public String getAnimtime() {
		return animtime;
	}

	public void setAnimtime(String a) {
		this.animtime = a;
	}

	public String getAnimValue() {
		return animValue;
	}

	public void setAnimValue(String a) {
		this.animValue = a;
	}

	public String getBar_value() {
		return bar_value;
	}
	
	public void setBar_value(String a) {
		this.bar_value = a;
	}
	
	public String getStartAnim() {
		return startAnim;
	}

	public void setStartAnim(String e) {
		this.startAnim = e;
	}

	public String getRangeMin() {
		return rangeMin;
	}
	
	public void setRangeMin(String a) {
		this.rangeMin = a;
	}

	public String getRangeMax() {
		return rangeMax;
	}
	
	public void setRangeMax(String a) {
		this.rangeMax = a;
	}
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String a) {
		this.mode = a;
	}

	public String getAnim() {
		return anim;
	}

	public void setAnim(String a) {
		this.anim = a;
	}

	public String getStartValue() {
		return startValue;
	}

	public void setStartValue(String e) {
		this.startValue = e;
	}
}
