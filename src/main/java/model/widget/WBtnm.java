/*
 * Builds a button matrix from JSON text and width lists and generates its map array and width
 * calls. parse escapes each entry and adds an empty string after the text entries. writeCodes
 * collects the map and width code, passes it to the base class with setInnerCode, and then calls
 * the base writeCodes. This method writes nothing directly.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.UI;

import utils.StringUtils;

public class WBtnm extends Widget{
	private List<String> textMap = new ArrayList<String>();
	private List<String> widthMap = new ArrayList<String>();

	public void parseList(JSONObject object, String attr, List<String> list) {
    	JSONArray array = object.getJSONArray(attr);
   		if(array != null) {
			for(int i =0; i<array.size(); i++) {
	    		String txt = array.getString(i);
	    		// Backslashes, double quotes and newlines are escaped so each entry stays a single C string literal.
	    		txt = StringUtils.escapeCString(txt).replace("\n", "\\n"); 
				list.add(txt);  
			}
   		}
	}
	
	@Override
	public void parse(JSONObject object) {
		super.parse(object);

    	setNoStyleFont(false);

		parseList(object, "text_map", this.textMap);
		// The trailing "" becomes the final entry of the generated array. Because of it, textMap
		// is never empty after parse, so the map is emitted even when there is no text_map.
		textMap.add("");
		parseList(object, "width_map", this.widthMap);
	}

	
	@Override
	public int writeCodes(Widget widget, BufferedWriter writer, boolean ingoreBuildStatus) {
		int result = 0;
		
        StringBuilder codes4map = new StringBuilder();
        
        //matrice.set_map
        String textMapName = this.getName() + "_text_map";
        // The map array is static so it stays valid after this function returns.
        if(!textMap.isEmpty()) {
    		codes4map.append(String.format("	static const char *%s[] = {%s	", textMapName, UI.lNEND));	
        	for(int i =0; i< textMap.size(); i++) {
        		codes4map.append(String.format("\"%s\",", this.textMap.get(i)));	
        		// A line break follows every fourth entry; with 5 entries, the break comes after
        		// the fourth.
        		if((i + 1)%4 == 0) {
        			codes4map.append(UI.lNEND + "	");
        		}
        	}
        	codes4map.append("};" + UI.lNEND);
        	codes4map.append(String.format("	lv_btnmatrix_set_map(%s, %s);%s", 
        			this.nameInCode, textMapName, UI.lNEND));
        }
        // The width index is the entry's position in width_map, counted from 0.
        for (int i = 0; i< widthMap.size(); i++) {
        	codes4map.append(String.format("	lv_btnmatrix_set_btn_width(%s, %s, %s);%s",
        			this.nameInCode, i, widthMap.get(i), UI.lNEND));
        }

        // The generated text is handed to the base class before its writeCodes runs.
        setInnerCode(codes4map.toString());
        
		//must write at end,this ensures we use  common attributes before they are overwritten
        super.writeCodes(widget, writer, ingoreBuildStatus);
		// Returns 0 and ignores the base class result.
		return result;
	}

	public List<String> getTextMap() {
		return textMap;
	}

	public void setTextMap(List<String> t) {
		this.textMap = t;
	}
}
