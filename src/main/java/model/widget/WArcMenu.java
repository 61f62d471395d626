/*
 * Turns an arc menu's JSON (its list of menu items plus arc, radius, zoom and start index
 * settings) into generated C code. parse fills menuItems and the raw string settings. writeStruct
 * adds one lv_obj_t pointer per item to the struct declaration. writeCodes runs after the base
 * widget's code and adds the buttons, zoom, shared styles, per-item fonts and arc settings, then
 * scrolls to the chosen item. writeReloadI18nCode builds the block that re-applies translated text
 * and fonts later. Build-status markers wrap the output unless the caller passes true, and every
 * super call passes true so the base class adds no markers of its own.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Gen.GenResCommon;
import model.Items.view.MenuItem;
import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WArcMenu extends Widget{
    /**
     * Items are kept in JSON order, and that order is the order in which every later loop emits
     * code for them.
     */
    public List<MenuItem> menuItems = new ArrayList<>();
	/**
	 * The settings below are copied unchanged into the C calls; an absent key leaves the field
	 * null, and String.format then writes the word null.
	 */
	private String menuIndex;
	private String menuImageZoom;
	private String radius;
	private String useArc;
	private String useLeftArc;

    public void parse(JSONObject object) {
    	super.parse(object);
    	setNoStyleFont(false);

		JSONArray _Items = object.getJSONArray("menu");
		if(_Items != null) {
			for (int i = 0; i < _Items.size(); i++) {
				MenuItem items = new MenuItem();
				items.parse(_Items.getJSONObject(i), getName());
				menuItems.add(items);
			}
		}
		menuIndex = object.getString("menu_index");
		menuImageZoom = object.getString("menu_image_zoom");
		radius = object.getString("radius");
		useArc = object.getString("use_arc");
		useLeftArc = object.getString("use_left_arc");
    }
    
	@Override
	public void writeStruct(BufferedWriter file, boolean ignoreBuildStatus) {
    	if(!ignoreBuildStatus)
    		UI.writeToBuffer(file, UI.getBuildStatusStart(guibuilder));
		super.writeStruct(file, true);
    	StringBuilder codeBuffer = new StringBuilder();			  		
    	// Each item is declared by its plain name, after the fields the base class has already
    	// written.
    	for(MenuItem item : menuItems) {    
    		codeBuffer.append(String.format("	lv_obj_t *%s;%s",item.getName(), UI.lNEND));
    	}

		try {
    		file.write(codeBuffer.toString());
        	if(!ignoreBuildStatus)
        		file.write(UI.getBuildStatusEnd(guibuilder));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public int writeCodes(Widget topWidget, BufferedWriter writer, boolean ingoreBuildStatus) {
		int ret = 0;

		if(!ingoreBuildStatus)
			UI.writeToBuffer(writer, UI.getBuildStatusStart(guibuilder));
        StringBuilder codes = new StringBuilder();

        
		super.writeCodes(topWidget, writer, true);
    	if(!menuItems.isEmpty()) {
    		// Only the first item's file-system flag picks the branch, and that choice applies to
    		// every item in the list.
    		if(menuItems.get(0).getUseFileSystem().equals("true")) {
    			for(MenuItem item : menuItems) {
    				String progmName = "";
    				// An i18n item's text goes through the translation macro, so "Play" becomes
    				// _("Play"); otherwise it is emitted as the literal "Play".
    				if(item.getTextUseI18n().equals("true"))	progmName = String.format("_(\"%s\")", item.getText());
    				else	progmName = String.format("\"%s\"", item.getText());
					// An empty image path gives a NULL icon; otherwise the icon is a runtime
					// resource path looked up by the image id derived from the SD path.
					String icoStr = StringUtils.isEmpty(item.getImgPath()) ? "NULL" : String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(item.getImgSDPath()));
    				codes.append(Uit.formatCode(1, "%s = lv_arcmenu_add_btn(%s, %s, %s);",
    						item.getNameInCode(),
                            getNameInCode(),
    						icoStr,
    						progmName));
    			}
    		}
    		else{
    			for(MenuItem item : menuItems) {
    				String progmName = "";
    				if(item.getTextUseI18n().equals("true"))	progmName = String.format("_(\"%s\")", item.getText());
    				else	progmName = String.format("\"%s\"", item.getText());
    				// Without the file system, the item's image name is passed directly as the
    				// icon argument.
    				codes.append(Uit.formatCode(1, "%s = lv_arcmenu_add_btn(%s, %s, %s);",
    						item.getNameInCode(),
                            getNameInCode(),
    						item.getImgName(),
    						progmName));
    			}
    		}
    	}

    	// Zoom calls are emitted only when "menu_image_zoom" is given and differs from "256".
    	if(!StringUtils.isEmpty(menuImageZoom) && !menuImageZoom.equals("256")) {
    		for(MenuItem item : menuItems) {
    			codes.append(Uit.formatCode(1,"lv_arcmenu_btn_set_img_zoom(%s, %s);",	item.getNameInCode(), menuImageZoom));
    		}
    	}
		//styles
		for(MenuItem item : menuItems) {
    		// The "extra_items" style list is looked up once per item, so every item receives the
    		// same styles.
    		StyleList styleList = getStyleList("extra_items");
    		for(Style style : styleList.StyleList) {
   				codes.append(Uit.formatCode(1,"lv_obj_add_style(%s, &%s, LV_PART_MAIN|LV_STATE_DEFAULT);",
   						item.getNameInCode(),
    					style.getStyleName()));
			}
		}

    	for(MenuItem item : menuItems) {
    		if(item.getTextUseI18n().equals("true")) {
        		// Each font variable is prefixed with the item name, for example _btn1_font, so
        		// several i18n items can share one C scope. The font is looked up by the item's
        		// text.
        		codes.append(Uit.formatCode(1, "const lv_font_t * _%s_font = _font(\"%s\");", item.getName(), item.getText()));
        		codes.append(Uit.formatCode(1, "if (_%s_font != NULL) {", item.getName()));
        		codes.append(Uit.formatCode(2, "lv_obj_set_style_text_font(%s, _%s_font, LV_PART_MAIN|LV_STATE_DEFAULT);",
                        item.getNameInCode(),
    					item.getName()));
        		codes.append(Uit.formatCode(1, "}"));    			
    		}
    	}

		// These three calls are emitted even when there are no items.
		codes.append(Uit.formatCode(1,"lv_arcmenu_set_arc(%s, %s);", getNameInCode(), useArc));
		codes.append(Uit.formatCode(1,"lv_arcmenu_set_left_arc(%s, %s);", getNameInCode(), useLeftArc));
		codes.append(Uit.formatCode(1,"lv_arcmenu_set_radius(%s, %s);", getNameInCode(), radius));
    	// The scroll is skipped for an empty menu, and menuIndex is used as the child index of the
    	// menu object.
    	if(!menuItems.isEmpty())
   			codes.append(Uit.formatCode(1,"lv_obj_scroll_to_view(lv_obj_get_child(%s, %s), LV_ANIM_OFF);",
                    getNameInCode(), menuIndex));

    	try {
    		writer.write(codes.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

    	if(!ingoreBuildStatus) UI.writeToBuffer(writer, UI.getBuildStatusEnd(guibuilder));

		// Always returns 0; write errors are only printed.
		return ret;
	}


	@Override
	public int writeInSetup(String attr) {
		int ret = -1;

		// "main" falls through to "extra_items", so both return 0 and any other attribute returns
		// -1.
		switch(attr) {
			case "main" : 
			case "extra_items" : ret = 0; break;
		}
		
		return ret;
	}


	@Override
	public String writeReloadI18nCode() {
		StringBuilder codes = new StringBuilder();
		
    	for(MenuItem item : menuItems) {
    		if(item.getTextUseI18n().equals("true")) {
    			// Reload code refers to items through guider_ui by their plain name and is guarded
    			// by null and validity checks, because it can run when the screen does not exist.
    			codes.append(Uit.formatCode(2, "if (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {", item.getName(), item.getName()));
    			codes.append(Uit.formatCode(3, "lv_arcmenu_btn_set_text(guider_ui.%s, _(\"%s\"));", item.getName(), item.getText()));				
    			// This font variable is declared inside each item's braces, so repeating the name
    			// for every item does not clash.
    			codes.append(Uit.formatCode(3, "const lv_font_t * font = _font(\"%s\");", item.getText()));
    			codes.append(Uit.formatCode(3, "if (font != NULL) {"));
    			codes.append(Uit.formatCode(4, "lv_obj_set_style_text_font(guider_ui.%s, font, LV_PART_MAIN|LV_STATE_DEFAULT);", item.getName()));
    			codes.append(Uit.formatCode(3, "}"));	
    			codes.append(Uit.formatCode(2, "}"));
    		}
    	}
    	
		return codes.toString();
	}
}
