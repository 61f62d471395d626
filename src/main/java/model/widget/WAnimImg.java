/*
 * Turns a JSON description of an animated-image widget into frame lists and callback settings,
 * then emits the C declarations, frame arrays and lv_animimg setup calls for it. parse must run
 * first, because it fills the path lists, variable names and imgNumbers that writeDefine,
 * writeDefineFunc and writeCodes read. With use_fs not "true", each frame becomes a converted
 * image: a conversion command is queued on the shared imgCreate.imgSrcFileList and the frame is
 * declared with LV_IMG_DECLARE. With use_fs "true", frames stay as file paths, and the generated
 * array switches between simulator paths and device paths via LV_USE_GUIBUILDER_SIMULATOR. Start
 * and ready callback items are registered with GenCallbackHandler and wired into the widget's anim
 * in writeCodes.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Gen.GenCallbackHandler;
import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;
import model.Items.CallbackHandlerItem;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

public class WAnimImg extends Widget {
	private int interval = 0;
	private int duration = 0; // animation duration
	private int imgNumbers = 0; // image numbers
	/**
	 * Count of external-storage paths; parse leaves it equal to imgNumbers, or leaves both at
	 * zero.
	 */
	private int imgSDNumbers = 0; // image numbers on external storage
	/**
	 * Compared against the string "true"; any other value, null included, selects the
	 * embedded-image mode.
	 */
	private String useFileSystem; // if use image files
	
	private boolean startCbEn = false;
	private boolean readyCbEn = false;
	private String startCbInc;
	private String startCbCode;
	private String readyCbInc;
	private String readyCbCode;

	private int repeatCount = 0; // animation repeat count
	/**
	 * C variable names of the converted frames, filled only in embedded-image mode and
	 * index-aligned with imgSrcList.
	 */
	private List<String> imgVarList = new ArrayList<>();
	private List<String> imgSrcList = new ArrayList<>();
	/**
	 * Device-side paths, filled only in file-system mode and index-aligned with imgSrcList.
	 */
	private List<String> imgSrcSDList = new ArrayList<>();
	private JSONArray jsonObjList;
	private JSONArray jsonObjSDList;
	private String fileSystemType;
	/**
	 * Set before parse's early returns and defaulted to "false", so the equals calls in writeCodes
	 * always have a value.
	 */
	private String defaultEnable;
	private String videoPath;
	private String videoSDPath;
	private String useVideoFile;

	/**
	 * Stay null when parse returns early; writeCodes still never reaches them then, because each
	 * early return leaves imgNumbers at 0 and no usable video path.
	 */
	private CallbackHandlerItem startCbItem = null;
	private CallbackHandlerItem readyCbItem = null;

	// Parse JSON
	@Override
	public void parse(JSONObject jsonObj) {
		// Stays empty when getSize returns null, so the conversion command then carries no -w/-h
		// options.
		String sizeOpt ="";
		super.parse(jsonObj);

		this.interval = jsonObj.getIntValue("interval");
		this.duration = jsonObj.getIntValue("duration");
		this.repeatCount = jsonObj.getIntValue("repeat_count");
		this.startCbEn = jsonObj.getBooleanValue("start_cb_en");
		this.readyCbEn = jsonObj.getBooleanValue("ready_cb_en");
		this.startCbInc = StringUtils.getStringOrDefault(jsonObj.getString("start_cb_inc"), "");
		this.startCbCode = StringUtils.getStringOrDefault(jsonObj.getString("start_cb_code"), "");
		this.readyCbInc = StringUtils.getStringOrDefault(jsonObj.getString("ready_cb_inc"), "");
		this.readyCbCode = StringUtils.getStringOrDefault(jsonObj.getString("ready_cb_code"), "");
		this.jsonObjList = jsonObj.getJSONArray("img_path_list");
		this.useFileSystem = jsonObj.getString("use_fs");
		this.useVideoFile = jsonObj.getString("use_video_file");
		this.fileSystemType = jsonObj.getString("fs_type");
		this.videoPath = jsonObj.getString("video_path");
		// A trimmed fs_type of "flash" picks the flash path; any other value, or null, picks the
		// SD path.
		this.videoSDPath = (this.fileSystemType != null && "flash".equals(this.fileSystemType.trim())) ? 
			jsonObj.getString("video_flash_path") : jsonObj.getString("video_sd_path");
		this.defaultEnable = StringUtils.getStringOrDefault(
				jsonObj.getString("default_enable"), "false");

		this.jsonObjSDList = (this.fileSystemType != null && "flash".equals(this.fileSystemType.trim())) ?
			 jsonObj.getJSONArray("img_flash_path_list") : jsonObj.getJSONArray("img_sd_path_list");

		//check for no image list and no video file
		if (!"true".equals(this.useVideoFile) && StringUtils.isEmpty(this.jsonObjList)) {
			LogUtils.warn(getName() + "(error): No image list");
			return;
		} else if ("true".equals(this.useVideoFile) && (this.videoPath == null || this.videoPath.isEmpty())) {
			LogUtils.warn(getName() + "(error): No video file");
			return;
		}

		this.imgNumbers = (jsonObjList == null) ? 0 : jsonObjList.size();
		// create img C code
		String[] wh = getSize();
		if (wh != null) {
			sizeOpt = " -w " + wh[0] + " -h " + wh[1];
		}

		// Both path lists must be non-empty and the same length. For example, 3 local and 2
		// external paths zero both counts, so writeDefineFunc then emits nothing.
		if ("true".equals(this.useFileSystem)) {
			// images in the file system
			if ((jsonObjSDList == null) || (jsonObjSDList.size() == 0)) {
				LogUtils.warn(getName() + "(warning): No image list for external storage");
				this.imgNumbers = 0;
			}

			this.imgSDNumbers = (jsonObjSDList == null) ? 0 : jsonObjSDList.size();

			if (this.imgNumbers != this.imgSDNumbers) {
				LogUtils.warn(getName() + "(warning): Image lists size are not same");
				this.imgNumbers = 0;
				this.imgSDNumbers = 0;
			}

			// From here on, imgNumbers equals imgSDNumbers, which the index arithmetic in
			// writeDefineFunc relies on.
			for (int i = 0; i < this.imgNumbers; i++) {
				String str = jsonObjList.getString(i);
				imgSrcList.add(str);
			}

			for (int i = 0; i < this.imgSDNumbers; i++) {
				String str = jsonObjSDList.getString(i);
				if(this.fileSystemType != null && "flash".equals(this.fileSystemType.trim()))
					imgSrcSDList.add(str);
				else
					imgSrcSDList.add(str);
			}
		} else {
			// images in the source code
			String imgStr = null;
			String varName = null;
			String imgStr2 = null;
			// Each frame's variable name is the widget name followed by Uit.getFileRealname of its
			// path. Its conversion command uses the true-color-alpha format and the optional size
			// options.
			for (int i = 0; i < this.imgNumbers; i++) {
				imgStr = jsonObjList.getString(i);
				imgSrcList.add(imgStr);
				imgStr2 = Uit.getFileRealname(imgStr);
				varName = this.getName() + imgStr2;
				imgVarList.add(varName);
				// create C code
				imgCreate.imgSrcFileList.add(imgCreate.imgCmd(imgStr, varName, sizeOpt, "true-color-alpha"));
			}
		}

		// Both items are created and registered whether or not their enable flags are set;
		// writeCodes decides whether to attach them.
		startCbItem = CallbackHandlerItem.getItem(this, "anim_start_cb", startCbInc, startCbCode);
		startCbItem.setGen(true);

		GenCallbackHandler.insert(startCbItem);

		readyCbItem = CallbackHandlerItem.getItem(this, "anim_ready_cb", readyCbInc, readyCbCode);
		readyCbItem.setGen(true);

		GenCallbackHandler.insert(readyCbItem);
	}

	@Override
	public String writeDefine(boolean isIngoreBuildStatus) {
		StringBuilder str = new StringBuilder(UI.lNEND);

		// declare images
		if (!"true".equals(this.useFileSystem)) {
			if (!this.imgVarList.isEmpty()) {
				for (int k = 0; k < this.imgNumbers; k++) {
					str.append(String.format("LV_IMG_DECLARE(%s)%s", this.imgVarList.get(k), UI.lNEND));
				}
			}
		}

		if ((!str.toString().isEmpty()) && (!isIngoreBuildStatus)) {
			str.insert(0, UI.getBuildStatusStart(guibuilder));
			str.append(UI.getBuildStatusEnd(guibuilder));
		}
		return str.toString();
	}

	@Override
	public String writeDefineFunc(BufferedWriter bufWri, boolean isIngoreBuildStatus) {
		StringBuilder str = new StringBuilder("");

		// No frames means no array and no base-class output either. This also guarantees
		// imgNumbers - 1 is a valid index below.
		if (this.imgNumbers == 0) {
			return str.toString();
		}

		// write const char* for files
		if ("true".equals(this.useFileSystem)) {
			// Compact mode emits one uint32_t resource-id constant per frame, outside the
			// simulator only. The device branch later takes their addresses.
			if (GenResCommon.isCompactMode()) {
				str.append("#if !LV_USE_GUIBUILDER_SIMULATOR").append(UI.lNEND);
				for (int i = 0; i < this.imgSDNumbers; i++) {
					str.append(String.format("const uint32_t %s_img_%d = CONV_RES_ID(%s);%s", this.getName(), i, 
						GenResCommon.getImageIdStr(this.imgSrcSDList.get(i)), UI.lNEND));
				}

				str.append("#endif").append(UI.lNEND);
			}

			// Array sized imgNumbers. Each loop writes all entries but the last with a trailing
			// comma, then writes the last one alone.
			str.append(String.format("static const char* %s_imgs[%d] = {%s", this.getName(), this.imgNumbers, UI.lNEND));

			str.append("#if LV_USE_GUIBUILDER_SIMULATOR").append(UI.lNEND);
			// On Windows, backslashes are doubled so the paths stay valid C string literals;
			// elsewhere each path gets a "C:" prefix.
			if (Uit.os.toUpperCase().startsWith("WINDOWS")) {
				for (int i = 0; i < imgNumbers - 1; i++) {
					str.append(String.format("\t\"%s\",%s", this.imgSrcList.get(i).replace("\\", "\\\\"), UI.lNEND));
				}
				str.append(String.format("\t\"%s\"%s", this.imgSrcList.get(imgNumbers - 1).replace("\\", "\\\\"), UI.lNEND));
			} else {
				for (int i = 0; i < imgNumbers - 1; i++) {
					str.append(String.format("\t\"C:%s\",%s", this.imgSrcList.get(i), UI.lNEND));
				}
				str.append(String.format("\t\"C:%s\"%s", this.imgSrcList.get(imgNumbers - 1), UI.lNEND));
			}

			str.append("#else").append(UI.lNEND);
			if (GenResCommon.isCompactMode()) {
				for (int i = 0; i < this.imgSDNumbers - 1; i++) {
					str.append(String.format("\t(char*)&%s_img_%d,%s", this.getName(), i, UI.lNEND));
				}
				// Uses imgNumbers - 1, which matches imgSDNumbers - 1 after parse.
				str.append(String.format("\t(char*)&%s_img_%d%s", this.getName(), imgNumbers - 1, UI.lNEND));
			} else {
				int j;
				for (int i = 0; i < imgSDNumbers - 1; i++) {
					str.append(String.format("\t\"%s\",%s", this.imgSrcSDList.get(i), UI.lNEND));
				}
				// pad missing external entries with empty paths
				if (imgNumbers - imgSDNumbers > 0) {
					j = imgNumbers - imgSDNumbers;
					str.append(String.format("\t\"%s\",%s", this.imgSrcSDList.get(imgSDNumbers - 1), UI.lNEND));
					for (int i = 0; i < j - 1; i++) {
						str.append(String.format("\t\"\",%s", UI.lNEND));
					}
					str.append(String.format("\t\"\"%s", UI.lNEND));
				} else {
					str.append(String.format("\t\"%s\"%s", this.imgSrcSDList.get(imgSDNumbers - 1), UI.lNEND));
				}
			}

			str.append("#endif").append(UI.lNEND);
			str.append("};").append(UI.lNEND);
		} else {
			// Embedded mode: pointers to the images declared in writeDefine, in the same order.
			str.append(String.format("const lv_img_dsc_t* %s_imgs[%d] = {%s", this.getName(), this.imgNumbers, UI.lNEND));
			for (int k = 0; k < this.imgNumbers - 1; k++) {
				str.append(String.format("\t&%s,%s", this.imgVarList.get(k), UI.lNEND));
			}
			str.append(String.format("\t&%s%s};%s", this.imgVarList.get(this.imgNumbers - 1), UI.lNEND, UI.lNEND));
		}

		// Base-class output is appended with build status ignored, so a single wrapper encloses
		// everything.
		str.append(super.writeDefineFunc(bufWri, true));

		if ((!str.toString().isEmpty()) && (!isIngoreBuildStatus)) {
			str.insert(0, UI.getBuildStatusStart(guibuilder));
			str.append(UI.getBuildStatusEnd(guibuilder));
		}
		return str.toString();
	}

	@Override
	public int writeCodes(Widget parent, BufferedWriter bufWri, boolean isIngoreBuildStatus) {
		if (!isIngoreBuildStatus)
			UI.writeToBuffer(bufWri, UI.getBuildStatusStart(guibuilder));

		super.writeCodes(parent, bufWri, true);

		String str = "";
		// Both sources can be active at once; each adds its own setup below.
		boolean isUseImgSrc = (imgNumbers > 0);
		boolean isUseVideoFile = "true".equals(this.useVideoFile) && (videoPath != null) && !videoPath.isEmpty();

		// Only the base-class code is written; the status wrapper is still closed.
		if (!isUseImgSrc && !isUseVideoFile) {
			if (!isIngoreBuildStatus)
				UI.writeToBuffer(bufWri, UI.getBuildStatusEnd(guibuilder));
			return 0;
		}
		str += String.format("\tlv_animimg_set_duration(%s, %d);%s", nameInCode, duration, UI.lNEND);
		// The object is cast to lv_animimg_t to reach its anim member. A callback is attached only
		// when its code is non-empty, so enabling a flag with empty code emits just the cast.
		if(startCbEn || readyCbEn){
			String timerName = getName() + "_ext";
			str += String.format("\tlv_animimg_t* %s = (lv_animimg_t *)%s;%s", timerName, nameInCode, UI.lNEND);
			if ((startCbCode != null) && !startCbCode.isEmpty()) {
				str += String.format("\tlv_anim_set_start_cb(&%s->anim, %s);%s",
						timerName, startCbItem.genFunctionName(), UI.lNEND);
			}
			if ((readyCbCode != null) && !readyCbCode.isEmpty()) {
				str += String.format("\tlv_anim_set_ready_cb(&%s->anim, %s);%s",
						timerName, readyCbItem.genFunctionName(), UI.lNEND);
			}
		}
		str += String.format("\tlv_animimg_set_repeat_count(%s, %d);%s", nameInCode, repeatCount, UI.lNEND);

		if (isUseImgSrc) {
			// Points at the <name>_imgs array from writeDefineFunc, with imgNumbers frames.
			// Autostart only happens when default_enable is "true".
			str += String.format("\tlv_animimg_set_src(%s, (const void **) %s_imgs, %d);%s", nameInCode, this.getName(),
					imgNumbers, UI.lNEND);

			if (this.defaultEnable.equals("true")) {
				str += String.format("\tlv_animimg_start(%s);%s", nameInCode, UI.lNEND);
			}
		}

		if (isUseVideoFile) {
			if (this.defaultEnable.equals("true")) {
				// The resource id comes from videoSDPath, which is the flash or SD path chosen in
				// parse. With autostart enabled, playback starts only when setting the source
				// returns LV_RES_OK.
				str += String.format("\tif (lv_animimg_set_video_file_src(%s, gui_get_res_path(%s)) == LV_RES_OK) {%s",
						nameInCode, GenResCommon.getVideoIdStr(videoSDPath), UI.lNEND);
				str += String.format("\t\tlv_animimg_start(%s);%s", nameInCode, UI.lNEND);
				str += String.format("\t}%s", UI.lNEND);
			} else {
				str += String.format("\tlv_animimg_set_video_file_src(%s, gui_get_res_path(%s));%s", nameInCode, 
					GenResCommon.getVideoIdStr(videoSDPath), UI.lNEND);
			}
		}

		// A write failure is printed and swallowed, and the closing status marker is still
		// written.
		try {
			bufWri.write(str);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!isIngoreBuildStatus)
			UI.writeToBuffer(bufWri, UI.getBuildStatusEnd(guibuilder));
		return 0;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getImgNumbers() {
		return imgNumbers;
	}

	/**
	 * The value bounds the emitted arrays and the list indexes, so it must not exceed the sizes of
	 * the lists it indexes.
	 */
	public void setImgNumbers(int imgNumbers) {
		this.imgNumbers = imgNumbers;
	}

	public int getImgSDNumbers() {
		return imgSDNumbers;
	}

	/**
	 * Values below imgNumbers trigger empty-path padding in writeDefineFunc, which still needs at
	 * least one external path.
	 */
	public void setImgSDNumbers(int imgSDNumbers) {
		this.imgSDNumbers = imgSDNumbers;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Returns the live list, so changes made through it show up in generated code.
	 */
	public List<String> getImgSrcList() {
		return imgSrcList;
	}

	public void setImgSrcList(List<String> imgSrcList) {
		this.imgSrcList = imgSrcList;
	}

	public List<String> getImgSrcSDList() {
		return this.imgSrcSDList;
	}

	public void setImgSrcSDList(List<String> imgSdSrcList) {
		this.imgSrcSDList = imgSdSrcList;
	}
}
