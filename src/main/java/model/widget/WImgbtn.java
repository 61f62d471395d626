/*
 * Turns one image-button entry of the project JSON into LVGL C code. parse reads a middle image
 * for each of six states (released, pressed, disabled and their checked variants), plus optional
 * left and right caps, text style and alignment. In file-system mode it keeps resource paths;
 * otherwise it queues conversion commands and generated image names in the shared lists of
 * imgCreate. writeStruct declares a label pointer beside the button, and writeCodes emits one
 * lv_imgbtn_set_src call per state, the checkable flag and, through writeBtnText, the label.
 * writeReloadI18nCode emits code that reapplies translated text and font; every writer reads only
 * fields that parse fills, so parse must run first.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import model.Gen.GenResCommon;
import model.ImgCreate.imgCreate;
import model.Style.Style;
import model.Style.StyleList;
import model.UI;

import utils.LogUtils;
import utils.StringUtils;

/**
 * Holds three kinds of value for each image: the source path, the sd and flash paths used in
 * file-system mode, and the generated C names used otherwise. Disabled states carry a middle image
 * only.
 */
public class WImgbtn extends Widget {
	/**
	 * Middle-image source path per state. It is null when the JSON entry is blank, and writeCodes
	 * emits a state's set_src call only when this is non-null.
	 */
	private String imgReleased;
	/**
	 * Paths read only in file-system mode; writeCodes passes one of them to
	 * GenResCommon.getImageIdStr when fs_type is not "flash".
	 */
	private String imgSDReleased;
	private String imgPressed;
	private String imgSDPressed;
	private String imgDisabled;
	private String imgSDDisabled;
	private String imgCheckedReleased;
	private String imgSDCheckedReleased;
	private String imgCheckedPressed;
	private String imgSDCheckedPressed;
	private String imgCheckedDisabled;
	private String imgSDCheckedDisabled;
	/**
	 * Paths read only in file-system mode and chosen by writeCodes when fs_type is exactly "flash"
	 * after trimming.
	 */
	private String imgFlashReleased;
	private String imgFlashPressed;
	private String imgFlashDisabled;
	private String imgFlashCheckedReleased;
	private String imgFlashCheckedPressed;
	private String imgFlashCheckedDisabled;

	/**
	 * Generated name of the converted checked-released middle image, or null when no image was
	 * queued; writeCodes prefixes it with "&".
	 */
	private String checkedReleased;
	private String checkedPressed; // Save the name of the image after compression

	private String checkedDisabled;

	private String imgCName; // The name of the image
	/**
	 * Compared with the exact string "true"; any other value, including null, selects the
	 * conversion path in both parse and writeCodes.
	 */
	private String useFileSystem;
	private String fileSystemType;
	/**
	 * Generated names of the pressed and disabled middle images; pressed stays null when the caps
	 * leave no width.
	 */
	private String pressed;
	private String disabled;
	/**
	 * Set only when the JSON has a toggle key; it adds LV_OBJ_FLAG_CHECKABLE in writeCodes.
	 */
	private boolean toggle;
	private String textColor;
	/**
	 * Built as family + "_" + size and handed to Widget.getLvglFont; it stays null unless both
	 * parts are present.
	 */
	private String textFont;
	private String fontType, fontSize, colorFormat;
	private String textAlign;
	/**
	 * Per-state color formats; each falls back to colorFormat when blank.
	 */
	private String releasedColorFormat;
	private String pressedColorFormat;
	private String disabledColorFormat;
	private String checkedReleasedColorFormat;
	private String checkedPressedColorFormat;
	private String checkeddisabledColorFormat;
	private boolean textUseI18n;
	/**
	 * Left-cap source paths per state; blank entries are stored as null.
	 */
	private String leftReleased;
	private String leftPressed;
	private String leftCheckedReleased;
	private String leftCheckedPressed;
	private String leftSdReleased;
	private String leftSdPressed;
	private String leftSdCheckedReleased;
	private String leftSdCheckedPressed;
	private String leftFlashReleased;
	private String leftFlashPressed;
	private String leftFlashCheckedReleased;
	private String leftFlashCheckedPressed;
	/**
	 * Generated names of the converted left caps; null means writeCodes passes NULL for that side.
	 */
	private String leftReleasedName;
	private String leftPressedName;
	private String leftCheckedReleasedName;
	private String leftCheckedPressedName;
	private String rightReleased;
	private String rightPressed;
	private String rightCheckedReleased;
	private String rightCheckedPressed;
	private String rightSdReleased;
	private String rightSdPressed;
	private String rightSdCheckedReleased;
	private String rightSdCheckedPressed;
	private String rightFlashReleased;
	private String rightFlashPressed;
	private String rightFlashCheckedReleased;
	private String rightFlashCheckedPressed;
	/**
	 * Generated names of the converted right caps, used the same way as the left-cap names.
	 */
	private String rightReleasedName;
	private String rightPressedName;
	private String rightCheckedReleasedName;
	private String rightCheckedPressedName;
	@Override
	public void parse(JSONObject bg) {
		// Inherited parsing runs first, because everything below reads getSize() and getName()
		// from the base widget.
		super.parse(bg);
		this.textUseI18n = bg.getBooleanValue("text_use_i18n");
		this.colorFormat = bg.getString("color_format");
		// A blank or missing color_format becomes "true-color-alpha", which in turn is the
		// fallback for every per-state format below.
		if (colorFormat == null || "".equals(colorFormat.trim())) {
			this.colorFormat = "true-color-alpha";
		}
		// Text color and font are read only inside this branch, so without a toggle key
		// writeBtnText emits no color or font styling.
		if (bg.getBoolean("toggle") != null) {
			this.setToggle(bg.getBoolean("toggle"));
			this.textColor = bg.getString("text_color");

			this.fontType = bg.getString("font_family");
			this.fontSize = bg.getString("font");
			// For example, family "arial" and size "12" give textFont "arial_12".
			if (this.fontType != null && this.fontSize != null) {
				this.textFont = fontType + "_" + fontSize;
			}
		}
		/* get the text alignment */
		this.textAlign = bg.getString("text_align");
		if (this.textAlign != null) {
			// Maps the three editor values to LVGL alignment constants; any other value is kept
			// unchanged and later pasted verbatim into lv_obj_align.
			switch (this.textAlign) {
			case "left":
				this.textAlign = "LV_ALIGN_LEFT_MID";
				break;
			case "right":
				this.textAlign = "LV_ALIGN_RIGHT_MID";
				break;
			case "center":
				this.textAlign = "LV_ALIGN_CENTER";
				break;
			default:
				break;
			}
		}

		this.useFileSystem = bg.getString("use_fs");
		this.fileSystemType = bg.getString("fs_type");

		// Size strings must be plain integers; a non-numeric size throws NumberFormatException at
		// this point.
		int width = Integer.parseInt(this.getSize()[0]);
		int height = Integer.parseInt(this.getSize()[1]);

		// The width of the button
		int releasedWidth = width;
		int pressedWidth = width;
		int checkedReleasedWidth = width;
		int checkedPressedWidth = width;

		// Get the color format corresponding to each status image
		this.releasedColorFormat = bg.getString("released_color_format");
		// The assignment targets the field itself, so the resolved format is what the conversion
		// calls below receive.
		if (releasedColorFormat == null || "".equals(releasedColorFormat.trim())) {
			releasedColorFormat = this.colorFormat;
		}
		this.pressedColorFormat = bg.getString("pressed_color_format");
		if (pressedColorFormat == null || "".equals(pressedColorFormat.trim())) {
			pressedColorFormat = this.colorFormat;
		}
		this.disabledColorFormat = bg.getString("disabled_color_format");
		if (disabledColorFormat == null || "".equals(disabledColorFormat.trim())) {
			disabledColorFormat = this.colorFormat;
		}
		this.checkedReleasedColorFormat = bg.getString("checked_released_color_format");
		if (checkedReleasedColorFormat == null || "".equals(checkedReleasedColorFormat.trim())) {
			checkedReleasedColorFormat = this.colorFormat;
		}
		this.checkedPressedColorFormat = bg.getString("checked_pressed_color_format");
		if (checkedPressedColorFormat == null || "".equals(checkedPressedColorFormat.trim())) {
			checkedPressedColorFormat = this.colorFormat;
		}
		this.checkeddisabledColorFormat = bg.getString("checked_disabled_color_format");
		if (checkeddisabledColorFormat == null || "".equals(checkeddisabledColorFormat.trim())) {
			checkeddisabledColorFormat = this.colorFormat;
		}
		// Parse left image
		leftReleased = bg.getString("src_left_released");
		// A blank cap is logged and stored as null, and no name or command is produced for it.
		if (leftReleased == null || "".equals(leftReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No left released image");
			leftReleased = null;
		} else {

			// In file-system mode nothing is converted. The sd and flash paths are kept for
			// writeCodes, and each backslash in the source path is doubled, so a\b becomes a\\b.
			if ("true".equals(useFileSystem)) { // Do not compress the image
				leftSdReleased = bg.getString("src_sd_left_released");
				leftFlashReleased = bg.getString("src_flash_left_released");
				leftReleased = leftReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int leftWidth = 0;
				// The source file's own pixel size sets the aspect ratio for scaling. getImageSize
				// gives {0, 0} when the file cannot be read, and the side then takes no width.
				int[] srcSize = getImageSize(leftReleased);
				leftWidth = srcSize[0];
				// Scales the cap to the button height while keeping its aspect ratio, with integer
				// division truncating. For a 12x30 source and a height of 40, the width is
				// 12*40/30 = 16, so releasedWidth falls from 200 to 184. A zero source height
				// gives 0 instead of dividing by zero.
				int rWidth = srcSize[1] == 0 ? 0 : leftWidth * height / srcSize[1];
				releasedWidth -= rWidth;
				if (this.getSize() != null) {
					// sizeStr holds the -w/-h options passed to imgCmd, while CName builds the
					// generated name from the path, target size and color format.
					sizeStr = " -w " + rWidth + " -h " + height;
					// Logs the computed size options at warn level each time a left released cap
					// is converted.
					LogUtils.warn("test:" + sizeStr);
					leftReleasedName = imgCreate.CName(leftReleased, String.valueOf(rWidth), String.valueOf(height), releasedColorFormat);
				}
				// Only a named image is queued. The name goes to imgCNameList and its command to
				// imgSrcFileList, so both shared lists grow by one entry together.
				if (leftReleasedName != null) {
					imgCreate.imgCNameList.add(leftReleasedName);
					cmd = imgCreate.imgCmd(leftReleased, leftReleasedName, sizeStr, releasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}

		// The pressed left cap is handled like the released one, but it subtracts from
		// pressedWidth and uses pressedColorFormat.
		leftPressed = bg.getString("src_left_pressed");
		if (leftPressed == null || "".equals(leftPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No left pressed image");
			leftPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				leftSdPressed = bg.getString("src_sd_left_pressed");
				leftFlashPressed = bg.getString("src_flash_left_pressed");
				leftPressed = leftPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int leftWidth = 0;
				int[] srcSize = getImageSize(leftPressed);
				leftWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : leftWidth * height / srcSize[1];
				pressedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					leftPressedName = imgCreate.CName(leftPressed, String.valueOf(rWidth), String.valueOf(height), pressedColorFormat);
				}
				if (leftPressedName != null) {
					imgCreate.imgCNameList.add(leftPressedName);
					cmd = imgCreate.imgCmd(leftPressed, leftPressedName, sizeStr, pressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}
		// The checked-released left cap reduces checkedReleasedWidth and uses
		// checkedReleasedColorFormat.
		leftCheckedReleased = bg.getString("src_left_checked_released");
		if (leftCheckedReleased == null || "".equals(leftCheckedReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No left checked_released image");
			leftCheckedReleased = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				leftSdCheckedReleased = bg.getString("src_sd_left_checked_released");
				leftFlashCheckedReleased = bg.getString("src_flash_left_checked_released");
				leftCheckedReleased = leftCheckedReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int leftWidth = 0;
				int[] srcSize = getImageSize(leftCheckedReleased);
				leftWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : leftWidth * height / srcSize[1];
				checkedReleasedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					leftCheckedReleasedName = imgCreate.CName(leftCheckedReleased, String.valueOf(rWidth), String.valueOf(height),
							checkedReleasedColorFormat);
				}
				if (leftCheckedReleasedName != null) {
					imgCreate.imgCNameList.add(leftCheckedReleasedName);
					cmd = imgCreate.imgCmd(leftCheckedReleased, leftCheckedReleasedName, sizeStr, checkedReleasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}

		// The checked-pressed left cap reduces checkedPressedWidth and uses
		// checkedPressedColorFormat.
		leftCheckedPressed = bg.getString("src_left_checked_pressed");
		if (leftCheckedPressed == null || "".equals(leftCheckedPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No left checked_pressed image");
			leftCheckedPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				leftSdCheckedPressed = bg.getString("src_sd_left_checked_pressed");
				leftFlashCheckedPressed = bg.getString("src_flash_left_checked_pressed");
				leftCheckedPressed = leftCheckedPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int leftWidth = 0;
				int[] srcSize = getImageSize(leftCheckedPressed);
				leftWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : leftWidth * height / srcSize[1];
				checkedPressedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					leftCheckedPressedName = imgCreate.CName(leftCheckedPressed, String.valueOf(rWidth), String.valueOf(height),
							checkedPressedColorFormat);
				}
				if (leftCheckedPressedName != null) {
					imgCreate.imgCNameList.add(leftCheckedPressedName);
					cmd = imgCreate.imgCmd(leftCheckedPressed, leftCheckedPressedName, sizeStr, checkedPressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}

		// Parse the right image
		rightReleased = bg.getString("src_right_released");
		if (rightReleased == null || "".equals(rightReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No right released image");
			rightReleased = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				rightSdReleased = bg.getString("src_sd_right_released");
				rightFlashReleased = bg.getString("src_flash_right_released");
				rightReleased = rightReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int rightWidth = 0;
				int[] srcSize = getImageSize(rightReleased);
				rightWidth = srcSize[0];
				// The same aspect-ratio scaling as the left cap: source width times button height,
				// divided by source height.
				int rWidth = srcSize[1] == 0 ? 0 : rightWidth * height / srcSize[1];
				releasedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					rightReleasedName = imgCreate.CName(rightReleased, String.valueOf(rWidth), String.valueOf(height), releasedColorFormat);
				}
				if (rightReleasedName != null) {
					imgCreate.imgCNameList.add(rightReleasedName);
					cmd = imgCreate.imgCmd(rightReleased, rightReleasedName, sizeStr, releasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		// The pressed right cap also reduces pressedWidth, so both caps of a state shrink one
		// shared middle width.
		rightPressed = bg.getString("src_right_pressed");
		if (rightPressed == null || "".equals(rightPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No right pressed image");
			rightPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				rightSdPressed = bg.getString("src_sd_right_pressed");
				rightFlashPressed = bg.getString("src_flash_right_pressed");
				rightPressed = rightPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int rightWidth = 0;
				int[] srcSize = getImageSize(rightPressed);
				rightWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : rightWidth * height / srcSize[1];
				pressedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					rightPressedName = imgCreate.CName(rightPressed, String.valueOf(rWidth), String.valueOf(height), pressedColorFormat);
				}
				if (rightPressedName != null) {
					imgCreate.imgCNameList.add(rightPressedName);
					cmd = imgCreate.imgCmd(rightPressed, rightPressedName, sizeStr, pressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}
		// The checked-released right cap reduces checkedReleasedWidth.
		rightCheckedReleased = bg.getString("src_right_checked_released");
		if (rightCheckedReleased == null || "".equals(rightCheckedReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No right checked_released image");
			rightCheckedReleased = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				rightSdCheckedReleased = bg.getString("src_sd_right_checked_released");
				rightFlashCheckedReleased = bg.getString("src_flash_right_checked_released");
				rightCheckedReleased = rightCheckedReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int rightWidth = 0;
				int[] srcSize = getImageSize(rightCheckedReleased);
				rightWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : rightWidth * height / srcSize[1];
				checkedReleasedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					rightCheckedReleasedName = imgCreate.CName(rightCheckedReleased, String.valueOf(rWidth), String.valueOf(height),
							checkedReleasedColorFormat);
				}
				if (rightCheckedReleasedName != null) {
					imgCreate.imgCNameList.add(rightCheckedReleasedName);
					cmd = imgCreate.imgCmd(rightCheckedReleased, rightCheckedReleasedName, sizeStr, checkedReleasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}
		// The checked-pressed right cap reduces checkedPressedWidth.
		rightCheckedPressed = bg.getString("src_right_checked_pressed");
		if (rightCheckedPressed == null || "".equals(rightCheckedPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No right checked_pressed image");
			rightCheckedPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				rightSdCheckedPressed = bg.getString("src_sd_right_checked_pressed");
				rightFlashCheckedPressed = bg.getString("src_flash_right_checked_pressed");
				rightCheckedPressed = rightCheckedPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				int rightWidth = 0;
				int[] srcSize = getImageSize(rightCheckedPressed);
				rightWidth = srcSize[0];
				int rWidth = srcSize[1] == 0 ? 0 : rightWidth * height / srcSize[1];
				checkedPressedWidth -= rWidth;
				if (this.getSize() != null) {
					sizeStr = " -w " + rWidth + " -h " + height;
					rightCheckedPressedName = imgCreate.CName(rightCheckedPressed, String.valueOf(rWidth), String.valueOf(height),
							checkedPressedColorFormat);
				}
				if (rightCheckedPressedName != null) {
					imgCreate.imgCNameList.add(rightCheckedPressedName);
					cmd = imgCreate.imgCmd(rightCheckedPressed, rightCheckedPressedName, sizeStr, checkedPressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}

		}
		// Parse the middle image of each state
		imgReleased = bg.getString("src_released");
		if (imgReleased == null || "".equals(imgReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No released image");
			imgReleased = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDReleased = bg.getString("src_sd_released");
				imgFlashReleased = bg.getString("src_flash_released");
				imgReleased = imgReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					sizeStr = " -w " + releasedWidth + " -h " + height;
					// When the caps use up the whole width (0 or less remains), no name is made
					// and nothing is queued, so writeCodes passes NULL as the middle source.
					imgCName = (releasedWidth <= 0) ? null
							: imgCreate.CName(imgReleased, String.valueOf(releasedWidth), String.valueOf(height), releasedColorFormat);
				}
				// imgCName is the released middle image's generated name that writeCodes
				// references with "&".
				if (imgCName != null) {
					imgCreate.imgCNameList.add(imgCName);
					cmd = imgCreate.imgCmd(imgReleased, imgCName, sizeStr, releasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		imgPressed = bg.getString("src_pressed");
		if (imgPressed == null || "".equals(imgPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No pressed image");
			imgPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDPressed = bg.getString("src_sd_pressed");
				imgFlashPressed = bg.getString("src_flash_pressed");
				imgPressed = imgPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					sizeStr = " -w " + pressedWidth + " -h " + height;
					// The pressed middle image follows the same rule: no name when pressedWidth is
					// 0 or below.
					pressed = (pressedWidth <= 0) ? null
							: imgCreate.CName(imgPressed, String.valueOf(pressedWidth), String.valueOf(height), pressedColorFormat);
				}
				if (pressed != null) {
					imgCreate.imgCNameList.add(pressed);
					cmd = imgCreate.imgCmd(imgPressed, pressed, sizeStr, pressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		imgDisabled = bg.getString("src_disabled");
		if (imgDisabled == null || "".equals(imgDisabled.trim())) {
			LogUtils.warn(this.getName() + "(warning): No disabled image");
			imgDisabled = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDDisabled = bg.getString("src_sd_disabled");
				imgFlashDisabled = bg.getString("src_flash_disabled");
				imgDisabled = imgDisabled.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					// The disabled image is converted at the full widget size, since it has no
					// caps and writeCodes always passes NULL for both sides.
					sizeStr = " -w " + this.getSize()[0] + " -h " + this.getSize()[1];
					disabled = imgCreate.CName(imgDisabled, this.getSize()[0], this.getSize()[1], disabledColorFormat);
				}
				if (disabled != null) {
					imgCreate.imgCNameList.add(disabled);
					cmd = imgCreate.imgCmd(imgDisabled, disabled, sizeStr, disabledColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		imgCheckedReleased = bg.getString("src_checked_released");
		if (imgCheckedReleased == null || "".equals(imgCheckedReleased.trim())) {
			LogUtils.warn(this.getName() + "(warning): No checked_released image");
			imgCheckedReleased = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDCheckedReleased = bg.getString("src_sd_checked_released");
				imgFlashCheckedReleased = bg.getString("src_flash_checked_released");
				imgCheckedReleased = imgCheckedReleased.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					sizeStr = " -w " + checkedReleasedWidth + " -h " + height;
					// The checked-released middle image uses the width left after the
					// checked-released caps.
					checkedReleased = (checkedReleasedWidth <= 0) ? null
							: imgCreate.CName(imgCheckedReleased, String.valueOf(checkedReleasedWidth), String.valueOf(height),
									checkedReleasedColorFormat);
				}
				if (checkedReleased != null) {
					imgCreate.imgCNameList.add(checkedReleased);
					cmd = imgCreate.imgCmd(imgCheckedReleased, checkedReleased, sizeStr, checkedReleasedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		imgCheckedPressed = bg.getString("src_checked_pressed");
		if (imgCheckedPressed == null || "".equals(imgCheckedPressed.trim())) {
			LogUtils.warn(this.getName() + "(warning): No checked_pressed image");
			imgCheckedPressed = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDCheckedPressed = bg.getString("src_sd_checked_pressed");
				imgFlashCheckedPressed = bg.getString("src_flash_checked_pressed");
				imgCheckedPressed = imgCheckedPressed.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					sizeStr = " -w " + checkedPressedWidth + " -h " + height;
					// The checked-pressed middle image uses the width left after the
					// checked-pressed caps.
					checkedPressed = (checkedPressedWidth <= 0) ? null
							: imgCreate.CName(imgCheckedPressed, String.valueOf(checkedPressedWidth), String.valueOf(height),
									checkedPressedColorFormat);
				}
				if (checkedPressed != null) {
					imgCreate.imgCNameList.add(checkedPressed);
					cmd = imgCreate.imgCmd(imgCheckedPressed, checkedPressed, sizeStr, checkedPressedColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}
		imgCheckedDisabled = bg.getString("src_checked_disabled");
		if (imgCheckedDisabled == null || "".equals(imgCheckedDisabled.trim())) {
			LogUtils.warn(this.getName() + "(warning): No checked_disabled image");
			imgCheckedDisabled = null;
		} else {

			if ("true".equals(useFileSystem)) { // Do not compress the image
				imgSDCheckedDisabled = bg.getString("src_sd_checked_disabled");
				imgFlashCheckedDisabled = bg.getString("src_flash_checked_disabled");
				imgCheckedDisabled = imgCheckedDisabled.replace("\\", "\\\\");
			} else {
				String cmd = "";
				String sizeStr = "";
				if (this.getSize() != null) {
					sizeStr = " -w " + this.getSize()[0] + " -h " + this.getSize()[1];
					// Like disabled, the checked-disabled image is converted at full widget size,
					// using its own color format.
					checkedDisabled = imgCreate.CName(imgCheckedDisabled, this.getSize()[0], this.getSize()[1], checkeddisabledColorFormat);
				}
				if (checkedDisabled != null) {
					imgCreate.imgCNameList.add(checkedDisabled);
					cmd = imgCreate.imgCmd(imgCheckedDisabled, checkedDisabled, sizeStr, checkeddisabledColorFormat);
					imgCreate.imgSrcFileList.add(cmd);
				}
			}
		}

	}

	@Override
	public int writeCodes(Widget obj, BufferedWriter bw, boolean ignoreBuildStatus) {
		int wCount = 0;
		// Build-status markers wrap this widget's output unless the caller already wrote them. The
		// base class is called with true so it does not write a second pair.
		if (!ignoreBuildStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));
		}
		super.writeCodes(obj, bw, true);
		String content = "";
		// There are two output modes, matching parse: file-system mode emits runtime resource
		// paths, while the other mode references converted image variables by name.
		if ("true".equals(useFileSystem)) {
			// fs_type "flash" (after trimming) picks the flash paths, and any other value picks
			// the sd paths.
			boolean isFlash = "flash".equals(fileSystemType.trim());
			if (this.imgReleased != null) {
				// A cap that parse left empty becomes NULL. A present cap becomes gui_get_res_path
				// of the id string that GenResCommon.getImageIdStr builds from the chosen path.
				String left = StringUtils.isEmpty(this.leftReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? leftFlashReleased : leftSdReleased));
				String right = StringUtils.isEmpty(this.rightReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? rightFlashReleased : rightSdReleased));
				String mid = StringUtils.isEmpty(this.imgReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? imgFlashReleased : imgSDReleased));
				// The arguments follow LVGL's lv_imgbtn_set_src order: object, state, left source,
				// middle source, right source.
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_RELEASED, %s, %s, %s);", this.getName(), left, mid, right);
				content += UI.lNEND;
			}
			if (this.imgPressed != null) {
				String left = StringUtils.isEmpty(this.leftPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? leftFlashPressed : leftSdPressed));
				String right = StringUtils.isEmpty(this.rightPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? rightFlashPressed : rightSdPressed));
				String mid = StringUtils.isEmpty(this.imgPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? imgFlashPressed : imgSDPressed));
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_PRESSED, %s, %s, %s);", this.getName(), left, mid, right);
				content += UI.lNEND;
			}
			// Disabled states emit a middle source only, with NULL for both caps.
			if (this.imgDisabled != null) {
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_DISABLED, NULL, gui_get_res_path(%s), NULL);", this.getName(),
						GenResCommon.getImageIdStr(isFlash ? imgFlashDisabled : imgSDDisabled));
				content += UI.lNEND;
			}
			if (this.imgCheckedReleased != null) {
				String left = StringUtils.isEmpty(this.leftCheckedReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? leftFlashCheckedReleased : leftSdCheckedReleased));
				String right = StringUtils.isEmpty(this.rightCheckedReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? rightFlashCheckedReleased : rightSdCheckedReleased));
				String mid = StringUtils.isEmpty(this.imgCheckedReleased) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? imgFlashCheckedReleased : imgSDCheckedReleased));
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_RELEASED, %s, %s, %s);", this.getName(), left, mid,
						right);
				content += UI.lNEND;
			}
			if (this.imgCheckedPressed != null) {
				String left = StringUtils.isEmpty(this.leftCheckedPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? leftFlashCheckedPressed : leftSdCheckedPressed));
				String right = StringUtils.isEmpty(this.rightCheckedPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? rightFlashCheckedPressed : rightSdCheckedPressed));
				String mid = StringUtils.isEmpty(this.imgCheckedPressed) ? "NULL"
						: String.format("gui_get_res_path(%s)", GenResCommon.getImageIdStr(isFlash ? imgFlashCheckedPressed : imgSDCheckedPressed));
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_PRESSED, %s, %s, %s);", this.getName(), left, mid,
						right);
				content += UI.lNEND;
			}
			// Checked-disabled is emitted the same way as disabled, using the checked-disabled sd
			// or flash path.
			if (this.imgCheckedDisabled != null) {
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_DISABLED, NULL, gui_get_res_path(%s), NULL);",
						this.getName(), GenResCommon.getImageIdStr(isFlash ? imgFlashCheckedDisabled : imgSDCheckedDisabled));
				content += UI.lNEND;
			}
		} else {
			String left, mid, right;
			if (this.imgReleased != null) {
				// Converted images are referenced by address as "&" plus the generated name; a cap
				// or middle image that got no name in parse becomes NULL.
				left = (this.leftReleasedName == null) ? "NULL" : "&" + this.leftReleasedName;
				right = (this.rightReleasedName == null) ? "NULL" : "&" + this.rightReleasedName;
				mid = (this.imgCName == null) ? "NULL" : "&" + this.imgCName;
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_RELEASED, %s, %s, %s);", this.getName(), left, mid, right);
				content += UI.lNEND;
			}
			if (this.imgPressed != null) {
				left = (this.leftPressedName == null) ? "NULL" : "&" + this.leftPressedName;
				right = (this.rightPressedName == null) ? "NULL" : "&" + this.rightPressedName;
				mid = (this.pressed == null) ? "NULL" : "&" + this.pressed;
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_PRESSED, %s, %s, %s);", this.getName(), left, mid, right);
				content += UI.lNEND;
			}
			if (this.imgDisabled != null) {
				// The middle argument is always "&" plus the disabled name, without the NULL
				// fallback used for the other states.
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_DISABLED, NULL, &%s, NULL);", this.getName(), this.disabled);
				content += UI.lNEND;
			}
			if (this.imgCheckedReleased != null) {
				left = (this.leftCheckedReleasedName == null) ? "NULL" : "&" + this.leftCheckedReleasedName;
				right = (this.rightCheckedReleasedName == null) ? "NULL" : "&" + this.rightCheckedReleasedName;
				mid = (this.checkedReleased == null) ? "NULL" : "&" + this.checkedReleased;
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_RELEASED, %s, %s, %s);", this.getName(), left, mid,
						right);
				content += UI.lNEND;
			}
			if (this.imgCheckedPressed != null) {
				left = (this.leftCheckedPressedName == null) ? "NULL" : "&" + this.leftCheckedPressedName;
				right = (this.rightCheckedPressedName == null) ? "NULL" : "&" + this.rightCheckedPressedName;
				mid = (this.checkedPressed == null) ? "NULL" : "&" + this.checkedPressed;
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_PRESSED, %s, %s, %s);", this.getName(), left, mid,
						right);
				content += UI.lNEND;
			}
			if (this.imgCheckedDisabled != null) {
				content += String.format("	lv_imgbtn_set_src(ui->%s, LV_IMGBTN_STATE_CHECKED_DISABLED, NULL, &%s, NULL);", this.getName(),
						this.getCheckedDisabled());
				content += UI.lNEND;
			}
		}
		//Set whether to use toggle
		if (toggle) {
			content += String.format("	lv_obj_add_flag(ui->%s, LV_OBJ_FLAG_CHECKABLE);", this.getName());
			content += UI.lNEND;
		}

		// The set_src calls are written before the label code. An IOException is only printed, so
		// the end marker below is still written.
		try {
			bw.write(content);
			this.writeBtnText(bw);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!ignoreBuildStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusEnd(this.guibuilder));
		}
		return wCount;
	}

	@Override
	public void writeStruct(BufferedWriter bw, boolean ignoreBuildStatus) {
		// Uses the same marker pattern as writeCodes: the base struct is written without its own
		// markers.
		if (!ignoreBuildStatus) {
			UI.writeToBuffer(bw, UI.getBuildStatusStart(this.guibuilder));
		}
		super.writeStruct(bw, true);
		String wst = "";
		// Declares a label pointer named <name>_label in the ui struct. writeBtnText assigns it
		// and writeReloadI18nCode reads it, so both rely on this field existing.
		wst += "	lv_obj_t *" + this.getName() + "_label;" + UI.lNEND;
		try {
			bw.write(wst);
			if (!ignoreBuildStatus) {
				bw.write(UI.getBuildStatusEnd(guibuilder));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Create text
	public void writeBtnText(BufferedWriter bw) throws IOException {
		String text = this.getText();
		String btnName = this.getName();
		String btnLabelName = btnName + "_label";
		// Empty text is treated as absent. Both branches still create the label, and absent text
		// is set to an empty string.
		if ("".equals(text))
			text = null;
		String str;
		if (text != null) {
			str = "	ui->" + btnLabelName + " = lv_label_create(ui->" + btnName + ");" + UI.lNEND;
			// The _() wrapper is used only when the global Uit.useI18n and this widget's
			// textUseI18n flag are both true.
			if (Uit.useI18n && this.textUseI18n) {
				str += "	lv_label_set_text(ui->" + btnLabelName + ", _(\"" + escapeText(text) + "\"));" + UI.lNEND;
			} else {
				str += "	lv_label_set_text(ui->" + btnLabelName + ", \"" + escapeText(text) + "\");" + UI.lNEND;
			}
		} else {
			str = "	ui->" + btnLabelName + " = lv_label_create(ui->" + btnName + ");" + UI.lNEND;
			str += "	lv_label_set_text(ui->" + btnLabelName + ", \"\");" + UI.lNEND;
		}

		if (textColor != null) {
			// Color and font styles apply to the label's main part in the default state, and only
			// when parse found them.
			str += "	lv_obj_set_style_text_color(ui->" + btnLabelName + ", " + Widget.getLvglColor(textColor) + ", LV_PART_MAIN|LV_STATE_DEFAULT);"
					+ UI.lNEND;
		}
		if (textFont != null) {
			str += "	lv_obj_set_style_text_font(ui->" + btnLabelName + ", " + Widget.getLvglFont(textFont) + ", LV_PART_MAIN|LV_STATE_DEFAULT);" + UI.lNEND;
		}
		// With no alignment the label keeps LVGL's default position and the button's padding is
		// left untouched.
		if (textAlign == null || textAlign.isEmpty()) {
		} else {

			// In LVGL a parent's padding shifts where its children align. The padding of the
			// object named by the inherited nameInCode is therefore zeroed before the label is
			// aligned with the mapped constant at zero offset.
			str += "	lv_obj_set_style_pad_all(" + nameInCode + ", 0, LV_STATE_DEFAULT);" + UI.lNEND
					+ "	lv_obj_align(ui->" + btnLabelName + ", " + textAlign + ", 0, 0);" + UI.lNEND;

		}

		bw.write(str);
	}

	/***
	 * @Description: Used for button reload i18n tags
	 */
	@Override
	public String writeReloadI18nCode() {
		String str = "";
		// Returns an empty string unless the widget uses i18n text.
		if (this.textUseI18n) {
			// The generated code first checks that the label pointer is set and still a valid LVGL
			// object, because a reload can run while this screen's objects do not exist.
			str += String.format("		if (guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s)) {" + UI.lNEND, this.getName() + "_label",
					this.getName() + "_label");
			str += String.format("			lv_label_set_text(guider_ui.%s, _(\"%s\"));" + UI.lNEND, this.getName() + "_label",
					escapeText(String.valueOf(this.getText())));
			// The font is looked up by the same text through _font, and it is applied only when
			// that lookup gives a non-NULL font.
			str += String.format("			const lv_font_t * font = _font(\"%s\");" + UI.lNEND, escapeText(String.valueOf(this.getText())));
			str += String.format("			if (font != NULL) {" + UI.lNEND);
			// Walks the inherited StyleListL. Only styles for object "main" on LV_PART_MAIN that
			// set a text font are reapplied, each with that style's type ORed into the selector.
			for (StyleList sList : StyleListL) {
				for (Style style : sList.getStyleList()) {
					if (style.getObj().equals("main") && style.getPart().equals("LV_PART_MAIN")) {
						if (!StringUtils.isEmpty(style.getTextFont())) {
							str += String
									.format("				lv_obj_set_style_text_font(guider_ui.%s, font, %s|%s);" + UI.lNEND,
											this.getName() + "_label", style.getPart(), style.getType());
						}
					}
				}
			}
			str += String.format("			}" + UI.lNEND);
			str += "		}";
			// The block is wrapped in build-status markers only for a specific builder, that is,
			// one that is non-empty and not "all".
			if (!StringUtils.isEmpty(this.guibuilder) && !"all".equals(this.guibuilder)) {
				str = UI.getBuildStatusStart(this.guibuilder) + str + UI.lNEND + UI.getBuildStatusEnd(this.guibuilder);
			}
		}
		return str;
	}

	/**
	 * Get picture width and height
	 */
	private int[] getImageSize(String path) {
		// Returns {width, height} in pixels, or {0, 0} when the file is missing or not a picture.
		int[] size;
		try {
			// A relative path resolves against the process's working directory.
			File file = new File(path);
			// ImageIO.read returns null for a format it has no reader for and throws for an
			// unreadable file; both cases end in {0, 0}.
			BufferedImage bufferedImage = ImageIO.read(file);
			size = bufferedImage == null ? new int[] { 0, 0 } : new int[] { bufferedImage.getWidth(), bufferedImage.getHeight() };
		} catch (IOException e) {
			size = new int[] { 0, 0 };
		}
		return size;
	}

	public boolean isToggle() {
		return toggle;
	}

	/**
	 * Only sets the flag; writeCodes reads it to decide whether to add LV_OBJ_FLAG_CHECKABLE.
	 */
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	public String getCheckedReleased() {
		return checkedReleased;
	}

	/**
	 * Replaces the name writeCodes references, but queues no new conversion; the command queued in
	 * parse keeps the old name.
	 */
	public void setCheckedReleased(String checkedReleased) {
		this.checkedReleased = checkedReleased;
	}

	public String getCheckedPressed() {
		return checkedPressed;
	}

	public void setCheckedPressed(String checkedPressed) {
		this.checkedPressed = checkedPressed;
	}

	public String getImgCheckedReleased() {
		return imgCheckedReleased;
	}

	public void setImgCheckedReleased(String imgCheckedReleased) {
		this.imgCheckedReleased = imgCheckedReleased;
	}

	public String getImgCheckedPressed() {
		return imgCheckedPressed;
	}

	public void setImgCheckedPressed(String imgCheckedPressed) {
		this.imgCheckedPressed = imgCheckedPressed;
	}

	public String getImgReleased() {
		return imgReleased;
	}

	/**
	 * Changes only the source path. writeCodes emits the released call whenever this is non-null,
	 * and conversions queued in parse are untouched.
	 */
	public void setImgReleased(String imgReleased) {
		this.imgReleased = imgReleased;
	}

	public String getImgPressed() {
		return imgPressed;
	}

	public void setImgPressed(String imgPressed) {
		this.imgPressed = imgPressed;
	}

	public String getImgDisabled() {
		return imgDisabled;
	}

	public void setImgDisabled(String imgDisabled) {
		this.imgDisabled = imgDisabled;
	}

	/**
	 * Read by writeCodes for the checked-disabled middle image in conversion mode.
	 */
	public String getCheckedDisabled() {
		return checkedDisabled;
	}

	public void setCheckedDisabled(String checkedDisabled) {
		this.checkedDisabled = checkedDisabled;
	}

	public String getImgCheckedDisabled() {
		return imgCheckedDisabled;
	}

	public void setImgCheckedDisabled(String imgCheckedDisabled) {
		this.imgCheckedDisabled = imgCheckedDisabled;
	}

	public String getImgSDReleased() {
		return imgSDReleased;
	}

	public void setImgSDReleased(String imgSDReleased) {
		this.imgSDReleased = imgSDReleased;
	}

	public String getImgSDPressed() {
		return imgSDPressed;
	}

	public void setImgSDPressed(String imgSDPressed) {
		this.imgSDPressed = imgSDPressed;
	}

	public String getImgSDDisabled() {
		return imgSDDisabled;
	}

	public void setImgSDDisabled(String imgSDDisabled) {
		this.imgSDDisabled = imgSDDisabled;
	}

	public String getImgSDCheckedReleased() {
		return imgSDCheckedReleased;
	}

	public void setImgSDCheckedReleased(String imgSDCheckedReleased) {
		this.imgSDCheckedReleased = imgSDCheckedReleased;
	}

	public String getImgSDCheckedPressed() {
		return imgSDCheckedPressed;
	}

	public void setImgSDCheckedPressed(String imgSDCheckedPressed) {
		this.imgSDCheckedPressed = imgSDCheckedPressed;
	}

	public String getImgSDCheckedDisabled() {
		return imgSDCheckedDisabled;
	}

	public void setImgSDCheckedDisabled(String imgSDCheckedDisabled) {
		this.imgSDCheckedDisabled = imgSDCheckedDisabled;
	}

	public String getTextColor() {
		return this.textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getFontType() {
		return this.fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getFontSize() {
		return this.fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getColorFormat() {
		return this.colorFormat;
	}

	/**
	 * Has no effect on the per-state formats already resolved during parse.
	 */
	public void setColorFormat(String colorFormat) {
		this.colorFormat = colorFormat;
	}

	public String getTextAlign() {
		return this.textAlign;
	}

	/**
	 * The value is written verbatim into lv_obj_align, so it must already be an LVGL alignment
	 * constant; parse's mapping does not run here.
	 */
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public boolean getTextUseI18n() {
		return textUseI18n;
	}

	/**
	 * Read by both writeBtnText and writeReloadI18nCode, so it changes label creation and the
	 * reload code together.
	 */
	public void setTextUseI18n(boolean t) {
		textUseI18n = t;
	}

}
