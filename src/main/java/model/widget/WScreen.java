/*
 * Generates the C source for one LVGL screen from its JSON settings. parse reads the keyboard,
 * load/unload, screen-type and size settings. It registers the screen with GenEventsInit when a
 * load or unload function is flagged, and appends a WKb describing the keyboard to the shared
 * UI.keyboardList. writeDefine emits header prototypes for the screen's setup and unload
 * functions, followed by the base widget's declarations. writeCodes writes a separate
 * setup_scr_<name>.c file holding the includes, each child's define functions, the optional
 * keyboard callbacks and the setup/unload bodies. parse has to run before writeCodes, because
 * display and chinese_input decide whether and how keyboard code is generated.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Event.Event;
import model.Gen.GenEventsInit;
import model.UI;

import utils.StringUtils;

public class WScreen extends Widget {
	/**
	 * Boxed flag that stays null when display_kb is absent; every use checks for null first, so a
	 * missing key means no keyboard code.
	 */
	private Boolean display;
	private String kb_mode;
	private String py_mode;
	private Boolean chinese_input;
	private String chinese_library;
	private String kb_font_type;
	private String kb_font_size;
	private String kb_width_pct;
	private String kb_height_pct;
	/**
	 * Set to "keyboard" by keyboardDefine and substituted into lv_%s_set_textarea, so the
	 * generated calls become lv_keyboard_set_textarea.
	 */
	private String keyboardValue = "";
	private String screenType;
	private String width;
	private String height;
	/**
	 * Both flags default to false; parse reads them with getBooleanValue, which gives false when
	 * the key is missing.
	 */
	private boolean isUnloadFunc = false;
	private boolean isLoadFunc = false;
	/**
	 * Static, so one list is shared by every screen; the code here only reaches it through the
	 * static accessors.
	 */
	private static List<String> screenList = new ArrayList<String>();

	@Override
	public void parse(JSONObject jsonObject) {
		// The base parse runs first so that getName() already returns this screen's name for the
		// GenEventsInit and WKb calls below.
		super.parse(jsonObject);
		display = jsonObject.getBoolean("display_kb");
		kb_font_type = jsonObject.getString("keyboard_font_type");
		kb_font_size = jsonObject.getString("keyboard_font_size");
		kb_width_pct = jsonObject.getString("keyboard_width_pct");
		kb_height_pct = jsonObject.getString("keyboard_height_pct");
		kb_mode = jsonObject.getString("kb_mode");
		py_mode = jsonObject.getString("py_mode");
		// chinese_input is read only when the keyboard is displayed, and chinese_library only when
		// chinese_input is true as well. For example, display_kb true with chinese_input false
		// leaves chinese_library unchanged (null on a fresh instance).
		if (display != null && display == true) {
			chinese_input = jsonObject.getBoolean("chinese_input");
			if (chinese_input != null && chinese_input == true) {
				chinese_library = jsonObject.getString("chinese_library");
			}
		}
		isUnloadFunc = jsonObject.getBooleanValue("is_unload_func");
		isLoadFunc = jsonObject.getBooleanValue("is_load_func");
		// The screen id is registered when either flag is set, once per parse call.
		if(isUnloadFunc||isLoadFunc){
			GenEventsInit.insertScreenId(getName());
		}
		// "Standard" is supplied as the default; writeCodes treats only "TopLayer" specially.
		screenType = StringUtils.getStringOrDefault(jsonObject.getString("screen_type"), "Standard");
		width = jsonObject.getString("width");
		height = jsonObject.getString("height");
		// A WKb is added on every parse, even when display is false or null. It carries that flag
		// along with the screen name, so parsing the same screen twice adds two entries.
		WKb Kb = new WKb();
		Kb.setScreenName(getName());
		Kb.setDisplay_kb(display);
		Kb.setKb_mode(kb_mode);
		Kb.setPy_mode(py_mode);
		Kb.setKb_font_size(kb_font_size);
		Kb.setKb_font_type(kb_font_type);
		Kb.setKb_width_pct(kb_width_pct);
		Kb.setKb_height_pct(kb_height_pct);
		Kb.setChinese_input(chinese_input);
		Kb.setChinese_library(chinese_library);
		UI.keyboardList.add(Kb);
	}

	/**
	 * Builds two C callbacks. kb_<name>_event_cb hides the keyboard on READY or CANCEL.
	 * ta_<name>_event_cb shows the keyboard when a text area is focused or clicked, and hides it
	 * on CANCEL or DEFOCUSED. writeCodes calls this only when display is true.
	 */
	public String keyboardDefine() {
		String codes = "";
		keyboardValue = "keyboard";
		codes += Uit.formatCode(0, "static void kb_%s_event_cb(lv_event_t *e)", getName());
		codes += Uit.formatCode(0, "{", getName());
		codes += Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);");
		codes += Uit.formatCode(1, "lv_obj_t *kb = lv_event_get_target(e);");
		codes += Uit.formatCode(1, "if(code == LV_EVENT_READY || code == LV_EVENT_CANCEL){");
		codes += Uit.formatCode(2, "lv_obj_add_flag(kb, LV_OBJ_FLAG_HIDDEN);");
		codes += Uit.formatCode(1, "}");
		codes += Uit.formatCode(0, "}", getName());

		// The unused attribute stops the C compiler from warning when no text area registers this
		// callback.
		codes += Uit.formatCode(0, "__attribute__((unused)) static void ta_%s_event_cb(lv_event_t *e)", getName());
		codes += Uit.formatCode(0, "{");
		codes += Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);");
		codes += Uit.formatCode(1, "lv_obj_t *ta = lv_event_get_target(e);");
		// Boolean.TRUE.equals treats a null chinese_input as false. In pinyin mode the user data
		// is the IME object: the keyboard comes from lv_ime_pinyin_get_kb, or is NULL if the IME
		// is invalid, and the candidate panel is moved together with the keyboard.
		if (Boolean.TRUE.equals(chinese_input)) {
			codes += Uit.formatCode(1, "lv_obj_t *kb_ime = lv_event_get_user_data(e);");
			codes += Uit.formatCode(1, "lv_obj_t *kb = lv_obj_is_valid(kb_ime) ? lv_ime_pinyin_get_kb(kb_ime) : NULL;");
			codes += Uit.formatCode(1, "if(code == LV_EVENT_FOCUSED || code == LV_EVENT_CLICKED)");
			codes += Uit.formatCode(1, "{");
			codes += Uit.formatCode(2, "lv_%s_set_textarea(kb, ta);", keyboardValue);
			codes += Uit.formatCode(2, "lv_obj_move_foreground(lv_ime_pinyin_get_cand_panel(kb_ime));");
			codes += Uit.formatCode(2, "lv_obj_move_foreground(kb);");
			codes += Uit.formatCode(2, "lv_obj_clear_flag(kb, LV_OBJ_FLAG_HIDDEN);");
			codes += Uit.formatCode(1, "}");
			codes += Uit.formatCode(1, "if(code == LV_EVENT_CANCEL || code == LV_EVENT_DEFOCUSED)");
			codes += Uit.formatCode(1, "{");
			codes += Uit.formatCode(2, "lv_%s_set_textarea(kb, NULL);", keyboardValue);
			codes += Uit.formatCode(2, "lv_obj_move_background(lv_ime_pinyin_get_cand_panel(kb_ime));");
			codes += Uit.formatCode(2, "lv_obj_move_background(kb);");
			codes += Uit.formatCode(2, "lv_obj_add_flag(kb, LV_OBJ_FLAG_HIDDEN);");
			codes += Uit.formatCode(2, "lv_indev_reset(NULL, ta);");
			codes += Uit.formatCode(1, "}");
		} else {
			codes += Uit.formatCode(1, "lv_obj_t *kb = lv_event_get_user_data(e);");
			codes += Uit.formatCode(1, "if(code == LV_EVENT_FOCUSED || code == LV_EVENT_CLICKED)");
			codes += Uit.formatCode(1, "{");
			codes += Uit.formatCode(2, "lv_%s_set_textarea(kb, ta);", keyboardValue);
			codes += Uit.formatCode(2, "lv_obj_move_foreground(kb);");
			codes += Uit.formatCode(2, "lv_obj_clear_flag(kb, LV_OBJ_FLAG_HIDDEN);");
			codes += Uit.formatCode(1, "}");
			codes += Uit.formatCode(1, "if(code == LV_EVENT_CANCEL || code == LV_EVENT_DEFOCUSED)");
			codes += Uit.formatCode(1, "{");
			codes += Uit.formatCode(2, "lv_%s_set_textarea(kb, NULL);", keyboardValue);
			codes += Uit.formatCode(2, "lv_obj_move_background(kb);");
			codes += Uit.formatCode(2, "lv_obj_add_flag(kb, LV_OBJ_FLAG_HIDDEN);");
			codes += Uit.formatCode(2, "lv_indev_reset(NULL, ta);");
			codes += Uit.formatCode(1, "}");
		}
		codes += Uit.formatCode(0, "}");

		// Both callbacks are wrapped in one pair of build-status markers.
		codes = UI.getBuildStatusStart(guibuilder) + codes + UI.getBuildStatusEnd(guibuilder);
		return codes;
	}

	@Override
	public String writeDefine(boolean isIngoreBuildStatus) {
		String codes = "";
		codes += Uit.formatCode(0, "// Screen %s", getName());
		codes += Uit.formatCode(0, "lv_obj_t * setup_scr_%s(lv_ui *ui);", getName());
		codes += Uit.formatCode(0, "void unload_scr_%s(lv_ui *ui);", getName());
		codes = UI.getBuildStatusStart(guibuilder) + codes + UI.getBuildStatusEnd(guibuilder);
		codes += super.writeDefine(true);
		if (!codes.isEmpty()) {
			if (!isIngoreBuildStatus) {
				codes = UI.getBuildStatusStart(guibuilder) + codes + UI.getBuildStatusEnd(guibuilder);
			}
		}
		return codes;
}

	@Override
	public int writeCodes(Widget root, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		// The output path is outdirbase/gui_scr/setup_scr_<name>.c.
		String filename = Uit.outdirbase.resolve("gui_scr").resolve("setup_scr_" + getName() + ".c").toString();
		try {
			BufferedWriter bw = Uit.getBufferedWriter(filename);
			String codes = UI.LICENSE;
			codes += Uit.formatCode(0, "#include \"lvgl.h\"");
			codes += UI.STDIO;
			codes += UI.STDLIB;
			codes += Uit.formatCode(0, "#include \"../gui_guider.h\"");
			codes += Uit.formatCode(0, "#include \"../gui_events/events_init.h\"");
			codes += Uit.formatCode(0, "#include \"../gui_events/callback_handler.h\"");
			codes += Uit.formatCode(0, "#include \"../gui_timelines/gui_timelines.h\"");
			codes += Uit.formatCode(0, "#include \"../../custom/custom.h\"");
			codes += Uit.formatCode(0, "");

			// The includes are written first, and codes is reset so the same string can then
			// collect the children's define functions, which are given the screen file writer bw.
			bw.write(codes);
			codes = "";
			for (Widget widget : widgetChildList) {
				codes += widget.writeDefineFunc(bw, false);
				widget.writeCommonApi(bufferedWriter, false);
			}

			// The keyboard callbacks precede setup_scr_<name>, so they are defined before the
			// setup body that follows them in the file.
			if (display != null && display) {
				codes += keyboardDefine();
			}
			codes += Uit.formatCode(0, "");
			codes += UI.getBuildStatusStart(guibuilder);

			codes += Uit.formatCode(0, "lv_obj_t * setup_scr_%s(lv_ui *ui)", getName());
			codes += Uit.formatCode(0, "{");
			// For a TopLayer screen, the generated setup first deletes the existing object if it
			// is still valid, before creating it again.
			if ("TopLayer".equals(screenType)) {
				codes += Uit.formatCode(1, "if (lv_obj_is_valid(%s)) {", getNameInCode());
				codes += Uit.formatCode(2, "lv_obj_del(%s);", getNameInCode());
				codes += Uit.formatCode(1, "}");
			}

			// The text so far is flushed because super.writeCodes writes the widget creation code
			// straight into bw, with markers suppressed, so it lands inside the setup function
			// body.
			bw.write(codes);
			codes="";
			int n = super.writeCodes(root, bw, true);

			codes += Uit.formatCode(1, "lv_obj_update_layout(%s);", getNameInCode());
			// The generated <name>_del flag is false after setup and is set back to true at the
			// end of unload_scr_<name>.
			codes += Uit.formatCode(1, "%s_del = false;", getNameInCode());

			// One events_init call is emitted when at least one event matches this screen.
			for(Event event:UI.screventList) {
				if(event.screen.equals(getName())) {
					codes +=UI.oneLineComment("Init events for screen");
					codes += Uit.formatCode(1, "events_init_%s(ui);", getName());
					break;
				}
			}

			codes += Uit.formatCode(1, "return %s;", getNameInCode());
			codes += Uit.formatCode(0, "}");
			codes += Uit.formatCode(0, "void unload_scr_%s(lv_ui *ui)", getName());
			codes += Uit.formatCode(0, "{");
			// The unload body comes from the base widget's unload code.
			codes += super.writeUnloadCode(false);
			codes += Uit.formatCode(1, "%s_del = true;", getNameInCode());
			codes += Uit.formatCode(0, "}");
			
			codes += UI.getBuildStatusEnd(guibuilder);

			bw.write(codes);
			// bw was opened by this method, so it is closed here after the final write.
			bw.close();
			return n;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public Boolean getChinese_input() {
		return chinese_input;
	}

	public void setChinese_input(Boolean chinese_input) {
		this.chinese_input = chinese_input;
	}

	public static List<String> getScreenList() {
		return screenList;
	}

	/**
	 * Replaces the list shared by all screens, not just this instance's view of it.
	 */
	public static void setScreenList(List<String> screenList) {
		WScreen.screenList = screenList;
	}

	public String getKeyboardValue() {
		return keyboardValue;
	}

	public void setKeyboardValue(String keyboardValue) {
		this.keyboardValue = keyboardValue;
	}

	public boolean getIsUnloadFunc() {
		return isUnloadFunc;
	}

	public void setIsUnloadFunc(boolean isUnloadFunc) {
		this.isUnloadFunc = isUnloadFunc;
	}

	public boolean getIsLoadFunc() {
		return isLoadFunc;
	}

	public void setIsLoadFunc(boolean isLoadFunc) {
		this.isLoadFunc = isLoadFunc;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

}
