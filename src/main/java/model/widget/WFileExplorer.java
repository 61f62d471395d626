/*
 * Reads a file-explorer widget's settings from JSON and turns them into LVGL C calls, emitted as
 * text into the generated source. parse fills the fields with defaults, and writeCodes reads them
 * later. writeCodes writes the create call, then the base widget's output, then the explorer
 * configuration, so the object exists before anything is applied to it. writeInSetup and
 * getObjInCode tell callers which style targets the widget accepts and which C expression stands
 * for each one.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.StringUtils;

public class WFileExplorer extends Widget {
	/**
	 * The visibility flags are kept as strings. writeCodes shows a part only when its flag is
	 * exactly "true"; any other text, such as "True" or "1", hides it.
	 */
	private String ctrlBtnVisible;
	private String pathLabelVisible;
	private String listVisible;
	/**
	 * Inserted verbatim as the argument of lv_file_explorer_set_list_width_pct, so it must read as
	 * a C integer expression. parse defaults it to "22".
	 */
	private String listWidthPct;
	/**
	 * Paths used outside the simulator build. Each is placed as is inside a C string literal, so
	 * an empty value gives "".
	 */
	private String fsDir;
	private String homeDir;
	private String musicDir;
	private String picturesDir;
	private String videoDir;
	private String documentsDir;
	private String openDir;
	/**
	 * When set, writeCodes styles each device and places list item individually.
	 */
	private boolean listItemsStyle;

	@Override
	public void parse(JSONObject data) {
		super.parse(data);
		ctrlBtnVisible = StringUtils.getStringOrDefault(data.getString("ctrl_btn_visible"), "false");
		pathLabelVisible = StringUtils.getStringOrDefault(data.getString("path_label_visible"), "false");
		listVisible = StringUtils.getStringOrDefault(data.getString("list_visible"), "false");
		listWidthPct = StringUtils.getStringOrDefault(data.getString("list_width_pct"), "22");
		fsDir = StringUtils.getStringOrDefault(data.getString("fs_dir"), "");
		homeDir = StringUtils.getStringOrDefault(data.getString("home_dir"), "");
		musicDir = StringUtils.getStringOrDefault(data.getString("music_dir"), "");
		picturesDir = StringUtils.getStringOrDefault(data.getString("pictures_dir"), "");
		videoDir = StringUtils.getStringOrDefault(data.getString("video_dir"), "");
		documentsDir = StringUtils.getStringOrDefault(data.getString("documents_dir"), "");
		openDir = StringUtils.getStringOrDefault(data.getString("open_dir"), "");

		// writeCodes writes its own lv_file_explorer_create line.
		setNoCreate(true);

		noStyleFont = false;
		// fastjson's getBooleanValue yields false for a missing key, so a widget with no
		// default_style entry also gets per-item list styling.
		if(!data.getBooleanValue("default_style")) {
			listItemsStyle = true;
		}
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
		int res = 0;
		// With no parent, nothing is written, not even the build-status markers, and 0 is
		// returned.
		if(parent == null) {
			return res;
		}
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
		}
		// code holds the create statement and innerCode holds the configuration. They are kept
		// apart so the base widget's output can be written between them.
		StringBuilder code = new StringBuilder();
		StringBuilder innerCode = new StringBuilder();

		/*Write codes create*/
		code.append(UI.lNEND).append(String.format("\t//Write codes %s%s", getName(), UI.lNEND));
		code.append(String.format("\t%s = lv_file_explorer_create(%s);%s", nameInCode, parent.getNameInCode(), UI.lNEND));

		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_list_width_pct(%s, %s);", nameInCode, listWidthPct));

		// The simulator build ignores the configured directories and points every path at the A:
		// drive root. Other builds use openDir and the six quick-access fields.
		innerCode.append(Uit.formatCode(0, "#if LV_USE_GUIBUILDER_SIMULATOR"));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_open_dir(%s, \"A:\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_FS_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_HOME_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_VIDEO_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_PICTURES_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_MUSIC_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_DOCS_DIR, \"A:/\");", nameInCode));
		innerCode.append(Uit.formatCode(0, "#else"));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_open_dir(%s, \"%s\");", nameInCode, openDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_FS_DIR, \"%s\");", nameInCode, fsDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_HOME_DIR, \"%s\");", nameInCode, homeDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_VIDEO_DIR, \"%s\");", nameInCode, videoDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_PICTURES_DIR, \"%s\");", nameInCode, picturesDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_MUSIC_DIR, \"%s\");", nameInCode, musicDir));
		innerCode.append(Uit.formatCode(1, "lv_file_explorer_set_quick_access_path(%s, LV_EXPLORER_DOCS_DIR, \"%s\");", nameInCode, documentsDir));
		innerCode.append(Uit.formatCode(0, "#endif"));

		if(!"true".equals(ctrlBtnVisible)) {
			innerCode.append(Uit.formatCode(1, "lv_obj_add_flag(((lv_file_explorer_t *)%s)->quick_access_ctrl_btn, LV_OBJ_FLAG_HIDDEN);", nameInCode));
		}
		if(!"true".equals(pathLabelVisible)) {
			innerCode.append(Uit.formatCode(1, "lv_obj_add_flag(((lv_file_explorer_t *)%s)->path_label, LV_OBJ_FLAG_HIDDEN);", nameInCode));
		}
		// Hiding the list takes three steps. The control button is put in the checked state, the
		// quick-access area is hidden, and the browser area is sized to LV_PCT(100) both ways to
		// fill the freed space.
		if(!"true".equals(listVisible)) {
			innerCode.append(Uit.formatCode(1, "lv_obj_add_state(((lv_file_explorer_t *)%s)->quick_access_ctrl_btn, LV_STATE_CHECKED);", nameInCode));
			innerCode.append(Uit.formatCode(1, "lv_obj_add_flag(((lv_file_explorer_t *)%s)->quick_access_area, LV_OBJ_FLAG_HIDDEN);", nameInCode));
			innerCode.append(Uit.formatCode(1, "lv_obj_set_size(((lv_file_explorer_t *)%s)->brower_area, LV_PCT(100), LV_PCT(100));", nameInCode));
		}

		// Styles come from the StyleList entry whose Obj is extra_list_items. If no such entry
		// exists, styleList stays empty and the emitted loops only fetch children.
		if(listItemsStyle) {
			// The generated loop runs in C over the children present at that moment. list_places
			// gets the same styles below.
			innerCode.append(Uit.formatCode(1, "for(int i = 0; i < lv_obj_get_child_cnt(((lv_file_explorer_t *)%s)->list_device); i++) {", nameInCode));
			innerCode.append(Uit.formatCode(2, "lv_obj_t *list_item = lv_obj_get_child(((lv_file_explorer_t *)%s)->list_device, i);", nameInCode));
			List<StyleList> stylesList = getStyleListL();
			List<Style> styleList = new ArrayList<>();
			for(StyleList styleListItem : stylesList) {
				if("extra_list_items".equals(styleListItem.Obj)) {
					styleList = styleListItem.getStyleList();
					break;
				}
			}
			for(Style style : styleList) {
				innerCode.append(Uit.formatCode(2, "lv_obj_add_style(list_item, &%s, %s|%s);", style.getStyleName(), style.getPart(), style.getType()));
			}
			innerCode.append(Uit.formatCode(1, "}"));

			innerCode.append(Uit.formatCode(1, "for(int i = 0; i < lv_obj_get_child_cnt(((lv_file_explorer_t *)%s)->list_places); i++) {", nameInCode));
			innerCode.append(Uit.formatCode(2, "lv_obj_t *list_item = lv_obj_get_child(((lv_file_explorer_t *)%s)->list_places, i);", nameInCode));
			for(Style style : styleList) {
				innerCode.append(Uit.formatCode(2, "lv_obj_add_style(list_item, &%s, %s|%s);", style.getStyleName(), style.getPart(), style.getType()));
			}
			innerCode.append(Uit.formatCode(1, "}"));
		}

		// The create line is written first. Next comes the base output with its build-status
		// markers suppressed, then the configuration that dereferences the new object. An I/O
		// error is only printed: the rest of the block is skipped and the method still returns 0.
		try {
			bufferedWriter.write(code.toString());
			super.writeCodes(parent, bufferedWriter, true);
			bufferedWriter.write(innerCode.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
		}
		return res;
	}

	/**
	 * Returns 0 for main and the four extra_ parts, and -1 for any other name.
	 */
	@Override
	public int writeInSetup(String obj) {
		int res = -1;
		switch (obj) {
			case "main":
			case "extra_list":
			case "extra_list_items":
			case "extra_browser":
			case "extra_header":
				res = 0;
				break;
			default:
				break;
		}
		return res;
	}

	/**
	 * Maps a part name to the matching member of lv_file_explorer_t. main and unknown names give
	 * an empty list, since nothing falls back to the base class here.
	 */
	@Override
	public ArrayList<String> getObjInCode(String obj) {
		ArrayList<String> arrayList = new ArrayList<>();
		if(obj.equals("extra_list")) {
			arrayList.add(String.format("((lv_file_explorer_t *)%s)->quick_access_area", nameInCode));
		} else if(obj.equals("extra_list_items")) {
			// list items are styled per item in writeCodes
		} else if(obj.equals("extra_browser")) {
			arrayList.add(String.format("((lv_file_explorer_t *)%s)->file_list", nameInCode));
		} else if(obj.equals("extra_header")) {
			arrayList.add(String.format("((lv_file_explorer_t *)%s)->head_area", nameInCode));
		}
		return arrayList;
	}

	/**
	 * Setting any visibility flag to something other than "true" hides that part on the next
	 * writeCodes.
	 */
	public String getCtrlBtnVisible() {
		return ctrlBtnVisible;
	}

	public void setCtrlBtnVisible(String ctrlBtnVisible) {
		this.ctrlBtnVisible = ctrlBtnVisible;
	}

	public String getPathLabelVisible() {
		return pathLabelVisible;
	}

	public void setPathLabelVisible(String pathLabelVisible) {
		this.pathLabelVisible = pathLabelVisible;
	}

	public String getListVisible() {
		return listVisible;
	}

	public void setListVisible(String listVisible) {
		this.listVisible = listVisible;
	}

	public String getListWidthPct() {
		return listWidthPct;
	}

	public void setListWidthPct(String listWidthPct) {
		this.listWidthPct = listWidthPct;
	}

	public String getFsDir() {
		return fsDir;
	}

	public void setFsDir(String fsDir) {
		this.fsDir = fsDir;
	}

	public String getHomeDir() {
		return homeDir;
	}

	public void setHomeDir(String homeDir) {
		this.homeDir = homeDir;
	}

	public String getMusicDir() {
		return musicDir;
	}

	public void setMusicDir(String musicDir) {
		this.musicDir = musicDir;
	}

	public String getPicturesDir() {
		return picturesDir;
	}

	public void setPicturesDir(String picturesDir) {
		this.picturesDir = picturesDir;
	}

	public String getVideoDir() {
		return videoDir;
	}

	public void setVideoDir(String videoDir) {
		this.videoDir = videoDir;
	}

	public String getDocumentsDir() {
		return documentsDir;
	}

	public void setDocumentsDir(String documentsDir) {
		this.documentsDir = documentsDir;
	}
}
