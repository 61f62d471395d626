/*
 * Turns a clock entry of a JSON description into LVGL C code: parse copies tick, label, needle and
 * time settings into string fields, and the write methods emit a header, a shared helper, a
 * per-clock timer callback and the creation and setup calls. Two static flags make the time.h
 * include, the clock_count prototype and the clock_count body appear once for all clocks rather
 * than once per clock. In system-time mode writeDefineFunc declares per-clock counters and a
 * callback that writeCodes later seeds from localtime and runs every second, so the two outputs
 * depend on each other. writeDefine, writeDefineFunc and writeCodes call their base versions with
 * build-status markers off and wrap their combined output once themselves.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Gen.GenResCommon;
import model.Items.needleImg;
import model.Items.needleLine;
import model.UI;

import utils.StringUtils;

/**
 * 时钟控件
 */
public class WAnalogClock extends Widget {
    
    /**
     * Tick and label settings stay as raw JSON strings; writeCodes pastes widths, lengths,
     * hideLabel and labelGap into the generated calls unchanged and passes only the colours
     * through Widget.getLvglColor.
     */
    private String hourTickWidth;
    private String hourTickLen;
    private String hourTickColor;
    private String hideLabel;
    /**
     * Defaults to "true" in parse; writeCodes emits lv_analogclock_hide_point only when the value
     * is exactly "false".
     */
    private String hidePoint;

    private String labelGap;

    private String minTickWidth;
    private String minTickLen;
    private String minTickColor;

    /**
     * Each needle object is a needleLine when its type string is "line" and a needleImg otherwise,
     * as built by parseNdl; writeCodes casts by that type string, so object and type must come
     * from the same parse.
     */
    private Object watchNeedle;

    private Object hourNeedle;
    private Object minNeedle;
    private Object secNeedle;
    
    /**
     * Only the exact string "line" selects the line form; any other value, including null, selects
     * the image form.
     */
    private String watchNdlType;
    private String hourNdlType;
    private String minNdlType;
    private String secNdlType;
    /**
     * Only "true" makes the matching image load from its SD path through gui_get_res_path, and
     * only when that path is not empty; otherwise the compiled-in C image is used.
     */
    private String watchNdlUseFS;
    private String hourNdlUseFS;
    private String minNdlUseFS;
    private String secNdlUseFS;
    
    private String hourIndicName;
    private String minIndicName;
    private String secIndicName;
    /**
     * Raw "value" strings from each needle block, pasted into the first generated
     * lv_analogclock_set_time call; an absent needle block leaves its value unset.
     */
    private String hourValue;
    private String minValue;
    private String secValue;

    //定时器
    private String timerName;
    /**
     * Name of a generated C static bool that keeps the one-second timer from being created twice.
     */
    private String timerEnabled;

    /**
     * Shared by every WAnalogClock and never reset in this class, so the time.h include, the
     * clock_count prototype and its body are each written by the first clock only.
     */
    private static boolean commonApi = false;
    private static boolean commonHeader = false;

    /**
     * Only the exact string "true" turns on the per-clock counters, the timer callback and the
     * timer itself.
     */
    private String useSystemTime;

    @Override
    public void parse(JSONObject value) {
        super.parse(value);
        this.noStyleFont = false;
        this.setNoCreate(true);
        // The derived names use getName() after super.parse; for a clock named clock1 they are
        // clock1_indic_hour, clock1_indic_min, clock1_indic_sec, clock1_timer and
        // clock1_timer_enabled.
        this.hourIndicName = this.getName() + "_indic_hour";
        this.minIndicName = this.getName() + "_indic_min";
        this.secIndicName = this.getName() + "_indic_sec";
        this.timerName = this.getName() + "_timer";
        this.timerEnabled = this.timerName + "_enabled";

        this.hourTickWidth = value.getString("hour_tick_width");
        this.hourTickLen = value.getString("hour_tick_len");
        this.hourTickColor = value.getString("hour_tick_color");
        this.minTickWidth = value.getString("min_tick_width");
        this.minTickLen = value.getString("min_tick_len");
        this.minTickColor = value.getString("min_tick_color");
        this.hideLabel = value.getString("hide_label");
        // hide_point is defaulted to "true" by getStringOrDefault, which makes writeCodes skip the
        // hide_point call unless the JSON gives "false".
        this.hidePoint = StringUtils.getStringOrDefault(value.getString("hide_point"), "true");
        this.labelGap = value.getString("label_gap");

        // Each needle block is optional; when one is absent its type, use_fs, value and object
        // fields are not assigned, so they stay null on a fresh object.
        JSONObject needle = value.getJSONObject("hour_needle");
        this.useSystemTime = value.getString("use_system_time");
        if(needle != null){
            this.hourNdlType = needle.getString("type");
            this.hourNdlUseFS = needle.getString("use_fs");
            this.hourValue = needle.getString("value");
            this.hourNeedle = parseNdl(needle, this.hourNdlType, this.getName());
        }

        needle = value.getJSONObject("min_needle");
        if(needle != null){
            this.minNdlType = needle.getString("type");
            this.minNdlUseFS = needle.getString("use_fs");
            this.minValue = needle.getString("value");

            this.minNeedle = parseNdl(needle, this.minNdlType, this.getName());
        }

        needle = value.getJSONObject("sec_needle");
        if(needle != null){
            this.secNdlType = needle.getString("type");
            this.secNdlUseFS = needle.getString("use_fs");
            this.secValue = needle.getString("value");

            this.secNeedle = parseNdl(needle, this.secNdlType, this.getName());
        }

        // The watch needle has no value key; its type decides in writeCodes between ticks with
        // digits ("line") and a dial image (any other type).
        needle = value.getJSONObject("watch_needle");
        if(needle != null){
            this.watchNdlType = needle.getString("type");
            this.watchNdlUseFS = needle.getString("use_fs");

            this.watchNeedle = parseNdl(needle, this.watchNdlType, this.getName());
        }
    }
    
    /**
     * Builds a needleLine only for the exact type "line"; any other type, null included, yields a
     * needleImg, which also receives the clock's name.
     */
    private Object parseNdl(JSONObject needle, String type, String controlName){
        if ("line".equals(type)) {
            needleLine lineNeedle = new needleLine();
            lineNeedle.parse(needle);
            return lineNeedle;
        }

        needleImg imgNeedle = new needleImg();
        imgNeedle.parse(needle, controlName);
        return imgNeedle;
    }

    @Override
    public String writeDefine(boolean isIngoreBuildStatus) {
        String str = "";
		// Only the first clock to reach writeDefine adds the time.h include and the clock_count
		// prototype; later clocks add only the base definitions.
		if(!commonHeader){
			str += Uit.formatCode(0, "/*AnalogClock*/");
			str += Uit.formatCode(0, "#include <time.h>");
			str += Uit.formatCode(0, "void clock_count(int *hour, int *min, int *sec);");
			commonHeader = true;
		}
		
        // The base call passes true so it adds no markers of its own, and the combined string is
        // wrapped once below.
        str += super.writeDefine(true);
        
        // str is empty only when the header was already written and the base returned nothing, and
        // then no markers are added.
        if (!str.isEmpty() && !isIngoreBuildStatus) {
            str = UI.getBuildStatusStart(guibuilder) + str + UI.getBuildStatusEnd(guibuilder);
        }
        
        return str;
    }

    @Override
    public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        if(!commonApi){
            String str = "";
			// Generated clock_count adds one second with carry, e.g. 10:59:59 becomes 11:00:00; at
			// a minute rollover an hour below 12 just increments, so 11 becomes 12, while 12 or
			// more increments then wraps modulo 12, so 12 becomes 1 and a localtime hour of 15
			// becomes 4.
			str += Uit.formatCode(0, "void clock_count(int *hour, int *min, int *sec)");
            str += Uit.formatCode(0, "{");
			str += Uit.formatCode(1, "(*sec)++;");
			str += Uit.formatCode(1, "if(*sec == 60){");
			str += Uit.formatCode(2, "*sec = 0;");
			str += Uit.formatCode(2, "(*min)++;");
			str += Uit.formatCode(1, "}");

            str += Uit.formatCode(1, "if(*min == 60){");
			str += Uit.formatCode(2, "*min = 0;");
			str += Uit.formatCode(2, "if(*hour < 12){");
			str += Uit.formatCode(3, "(*hour)++;");
			str += Uit.formatCode(2, "}else{");
			// %% is doubled because formatCode treats its text as a format string, as its %s
			// arguments elsewhere show, leaving a single C modulo sign in the output.
			str += Uit.formatCode(3, "(*hour)++;*hour = *hour %% 12;");
			str += Uit.formatCode(2, "}");
			str += Uit.formatCode(1, "}");
			str += Uit.formatCode(0, "}");

            if (!str.isEmpty() && !isIngoreBuildStatus) {
                str = UI.getBuildStatusStart(guibuilder) + str + UI.getBuildStatusEnd(guibuilder);
            }
            // A failed write is only printed; commonApi is still set afterwards, so no later clock
            // writes the body.
            try {
                bufferedWriter.write(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
            commonApi = true;
        }
        // The base version runs on every call, whether or not the block above was written, with
        // the caller's flag.
        super.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
    }

    @Override
    public String writeDefineFunc(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        String str = "";

        // In system-time mode this emits, per clock, three file-scope static counters and the
        // timer callback, e.g. clock1_hour_value and void clock1_timer(lv_timer_t *timer);
        // writeCodes seeds these counters and registers this callback.
        if ("true".equals(this.useSystemTime)) {
            str += Uit.formatCode(0, "static int %s_hour_value = 0;", this.getName());
            str += Uit.formatCode(0, "static int %s_min_value = 0;", this.getName());
            str += Uit.formatCode(0, "static int %s_sec_value = 0;", this.getName());
            str += Uit.formatCode(0, "void %s(lv_timer_t *timer)", this.timerName);
            str += Uit.formatCode(0, "{");
            // Each callback run adds one second via clock_count, then updates the widget only
            // while the screen's _del flag is false and the object pointer is non-NULL and passes
            // lv_obj_is_valid, so the counters keep advancing even when the object is gone.
            str += Uit.formatCode(1, "clock_count(&%s_hour_value, &%s_min_value, &%s_sec_value);", this.getName(), this.getName(), this.getName());
            str += Uit.formatCode(1, "if(!guider_ui.%s_del && guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s))", this.screen, this.getName(), this.getName());
            str += Uit.formatCode(1, "{");
            str += Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, %s_hour_value, %s_min_value, %s_sec_value);", this.getName(), this.getName(), this.getName(), this.getName());
            str += Uit.formatCode(1, "}");
            str += Uit.formatCode(0, "}");
        }

        str += super.writeDefineFunc(bufferedWriter, true);

        if (!str.isEmpty() && !isIngoreBuildStatus) {
			str = UI.getBuildStatusStart(guibuilder) + str + UI.getBuildStatusEnd(guibuilder);
        }

        return str;
    }
    
	@Override
	public int writeCodes(Widget parent, BufferedWriter mainCodeFile, boolean isIngoreBuildStatus) {
		int retStatus = 0;
		// The start marker goes to the file first and the end marker last, so the block also
		// encloses everything the base writeCodes adds.
		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(mainCodeFile, UI.getBuildStatusStart(guibuilder));
		}

		//布局代码
		StringBuilder alignCode = new StringBuilder();
		// With no parent, parentName stays empty and the create call is written as
		// lv_analogclock_create().
		String parentName = "";
        if (parent != null) {
            parentName = parent.nameInCode;
        }

		String str = "";
        // The flag is declared static in the generated code, so it keeps its value if that code
        // runs again, and the guarded block below then creates no second timer.
        if ("true".equals(this.useSystemTime)) {
            str += String.format("\tstatic bool %s = false;%s", this.timerEnabled, UI.lNEND);
        }
		str += UI.oneLineComment("Write codes " + this.getName())
                + String.format("\t%s = lv_analogclock_create(%s);%s", this.nameInCode, parentName, UI.lNEND);
		
		// The create line is written straight to the file before super.writeCodes, so it precedes
		// whatever the base writes; a write failure is only printed.
		try{
			mainCodeFile.write(str);
		}catch(IOException e){
			e.printStackTrace();
		}
        // A "line" watch needle selects digits plus major and minor ticks, with labelGap as the
        // fifth major-tick argument; any other type sets a dial image instead.
        if ("line".equals(this.watchNdlType)) {
            alignCode.append(String.format("\tlv_analogclock_hide_digits(%s, %s);%s", this.nameInCode, this.hideLabel, UI.lNEND));
            alignCode.append(String.format("\tlv_analogclock_set_major_ticks(%s, %s, %s, %s, %s);%s", this.nameInCode, this.hourTickWidth, this.hourTickLen, Widget.getLvglColor(this.hourTickColor), this.labelGap, UI.lNEND));
            alignCode.append(String.format("\tlv_analogclock_set_ticks(%s, %s, %s, %s);%s", this.nameInCode, this.minTickWidth, this.minTickLen, Widget.getLvglColor(this.minTickColor), UI.lNEND));
        } else {
            // This cast needs parse to have built watchNeedle from a watch_needle block whose type
            // is not "line".
            needleImg img = (needleImg)this.watchNeedle;
            // Image choice, repeated for each needle below: use_fs "true" with a non-empty SD path
            // loads via gui_get_res_path with the id from GenResCommon.getImageIdStr; otherwise an
            // empty C name passes NULL and a non-empty one passes that C image's address.
            if ("true".equals(this.watchNdlUseFS) && !StringUtils.isEmpty(img.getImgSDPath())){
                alignCode.append(String.format("\tlv_analogclock_set_dial_img(%s, gui_get_res_path(%s));%s", this.nameInCode, GenResCommon.getImageIdStr(img.getImgSDPath()), UI.lNEND));
            }else {
                if (StringUtils.isEmpty(img.getImgCName())) {
                    alignCode.append(String.format("\tlv_analogclock_set_dial_img(%s, NULL);%s", this.nameInCode, UI.lNEND));
                } else {
                    alignCode.append(String.format("\tlv_analogclock_set_dial_img(%s, &%s);%s", this.nameInCode, img.getImgCName(), UI.lNEND));
                }
            }
        }
        // Only "false" emits the call, with "false" pasted as its second argument; the default
        // "true" emits nothing.
        if ("false".equals(this.hidePoint)) {
            alignCode.append(Uit.formatCode(1, "lv_analogclock_hide_point(%s, %s);", this.nameInCode, this.hidePoint));
        }

        // A "line" hour needle passes width, colour converted by Widget.getLvglColor and
        // getrModString; any other type uses the image choice above plus the needle's pivot X and
        // Y.
        if("line".equals(this.hourNdlType)){
            needleLine neeldle = (needleLine)this.hourNeedle;
            alignCode.append(String.format("\tlv_analogclock_set_hour_needle_line(%s, %s, %s, %s);%s", this.nameInCode, neeldle.getWidthString(), Widget.getLvglColor(neeldle.getColorString()), neeldle.getrModString(), UI.lNEND));
        }else{
            //计算出需要的信息
            needleImg img = (needleImg)this.hourNeedle;
            if ("true".equals(this.hourNdlUseFS) && !StringUtils.isEmpty(img.getImgSDPath())){
                alignCode.append(String.format("\tlv_analogclock_set_hour_needle_img(%s, gui_get_res_path(%s), %s, %s);%s", this.nameInCode, GenResCommon.getImageIdStr(img.getImgSDPath()), img.getPivotX(), img.getPivotY(), UI.lNEND));
            }else{
                if (StringUtils.isEmpty(img.getImgCName())){
                    alignCode.append(String.format("\tlv_analogclock_set_hour_needle_img(%s, NULL, %s, %s);%s", this.nameInCode, img.getPivotX(), img.getPivotY(), UI.lNEND));
                }else {
                    alignCode.append(String.format("\tlv_analogclock_set_hour_needle_img(%s, &%s, %s, %s);%s", this.nameInCode, img.getImgCName(), img.getPivotX(), img.getPivotY(), UI.lNEND));
                }
            }
        }

        // The minute needle follows the same line-or-image rules as the hour needle.
        if("line".equals(this.minNdlType)){
            needleLine neeldle = (needleLine)this.minNeedle;
            alignCode.append(String.format("\tlv_analogclock_set_min_needle_line(%s, %s, %s, %s);%s", this.nameInCode, neeldle.getWidthString(), Widget.getLvglColor(neeldle.getColorString()), neeldle.getrModString(), UI.lNEND));
        }else{
            needleImg img = (needleImg)this.minNeedle;
            if ("true".equals(this.minNdlUseFS) && !StringUtils.isEmpty(img.getImgSDPath())){
                alignCode.append(String.format("\tlv_analogclock_set_min_needle_img(%s, gui_get_res_path(%s), %s, %s);%s", this.nameInCode, GenResCommon.getImageIdStr(img.getImgSDPath()), img.getPivotX(), img.getPivotY(), UI.lNEND));
            }else{
                if (StringUtils.isEmpty(img.getImgCName())){
                    alignCode.append(String.format("\tlv_analogclock_set_min_needle_img(%s, NULL, %s, %s);%s", this.nameInCode, img.getPivotX(), img.getPivotY(), UI.lNEND));
                }else {
                    alignCode.append(String.format("\tlv_analogclock_set_min_needle_img(%s, &%s, %s, %s);%s", this.nameInCode, img.getImgCName(), img.getPivotX(), img.getPivotY(), UI.lNEND));
                }
            }
        }

        // The second needle follows the same rules as well.
        if("line".equals(this.secNdlType)){
            needleLine neeldle = (needleLine)this.secNeedle;
            alignCode.append(String.format("\tlv_analogclock_set_sec_needle_line(%s, %s, %s, %s);%s", this.nameInCode, neeldle.getWidthString(), Widget.getLvglColor(neeldle.getColorString()), neeldle.getrModString(), UI.lNEND));
        }else {
            needleImg img = (needleImg)this.secNeedle;
            if ("true".equals(this.secNdlUseFS) && !StringUtils.isEmpty(img.getImgSDPath())){
                alignCode.append(String.format("\tlv_analogclock_set_sec_needle_img(%s, gui_get_res_path(%s), %s, %s);%s", this.nameInCode, GenResCommon.getImageIdStr(img.getImgSDPath()), img.getPivotX(), img.getPivotY(), UI.lNEND));
            }else{
                if (StringUtils.isEmpty(img.getImgCName())){
                    alignCode.append(String.format("\tlv_analogclock_set_sec_needle_img(%s, NULL, %s, %s);%s", this.nameInCode, img.getPivotX(), img.getPivotY(), UI.lNEND));
                }else {
                    alignCode.append(String.format("\tlv_analogclock_set_sec_needle_img(%s, &%s, %s, %s);%s", this.nameInCode, img.getImgCName(), img.getPivotX(), img.getPivotY(), UI.lNEND));
                }
            }
        }
        // The configured needle values set the first time; in system-time mode the block below
        // sets the time again from localtime, so that later call wins.
        alignCode.append(Uit.formatCode(1, "lv_analogclock_set_time(%s, %s, %s, %s);", this.nameInCode, this.getHourValue(), this.getMinValue(), this.getSecValue()));
        if ("true".equals(this.useSystemTime)) {
            // Seeds the counters declared by writeDefineFunc from the local clock, so the timer
            // callback continues from the current time.
            alignCode.append(Uit.formatCode(1, "time_t %s_time = time(NULL);", this.getName()));
            alignCode.append(Uit.formatCode(1, "struct tm *%s_p = localtime(&%s_time);", this.getName(), this.getName()));
            alignCode.append(Uit.formatCode(1, "%s_hour_value = %s_p->tm_hour;", this.getName(), this.getName()));
            alignCode.append(Uit.formatCode(1, "%s_min_value = %s_p->tm_min;", this.getName(), this.getName()));
            alignCode.append(Uit.formatCode(1, "%s_sec_value = %s_p->tm_sec;", this.getName(), this.getName()));
            alignCode.append(Uit.formatCode(1, "lv_analogclock_set_time(%s, %s_hour_value, %s_min_value, %s_sec_value);", this.nameInCode, this.getName(), this.getName(), this.getName()));

            //定时器
            alignCode.append(Uit.formatCode(1, "//Create Timer"));
            alignCode.append(Uit.formatCode(1, "if(!%s) {", this.timerEnabled));
            // A 1000 ms period runs the callback about once per second, and each run advances the
            // counters by one second.
            alignCode.append(Uit.formatCode(2, "lv_timer_create(%s, 1000, NULL);", this.timerName));
            alignCode.append(Uit.formatCode(2, "%s = true;", this.timerEnabled));
            alignCode.append(Uit.formatCode(1, "}"));
        }

        // The configuration lines are handed to the base class through setInnerCode before
        // super.writeCodes, which is called with true so no second pair of markers is added.
        this.setInnerCode(alignCode.toString());

        super.writeCodes(parent, mainCodeFile, true);	

		if (!isIngoreBuildStatus) {
			UI.writeToBuffer(mainCodeFile, UI.getBuildStatusEnd(guibuilder));
		}
		
		// Always returns 0; failures while writing are only printed.
		return retStatus;
	}

    public String getHourTickWidth() {
        return hourTickWidth;
    }

    public String getHourTickLen() {
        return hourTickLen;
    }

    public String getHourTickColor() {
        return hourTickColor;
    }

    public String getHideLabel() {
        return hideLabel;
    }

    public String getHidePoint() {
        return hidePoint;
    }

    public String getLabelGap() {
        return labelGap;
    }

    public String getMinTickWidth() {
        return minTickWidth;
    }

    public String getMinTickLen() {
        return minTickLen;
    }

    public String getMinTickColor() {
        return minTickColor;
    }

    public Object getHourNeedle() {
        return hourNeedle;
    }

    public Object getMinNeedle() {
        return minNeedle;
    }

    public Object getSecNeedle() {
        return secNeedle;
    }

    public String getHourNdlType() {
        return hourNdlType;
    }

    public String getMinNdlType() {
        return minNdlType;
    }

    public String getSecNdlType() {
        return secNdlType;
    }

    public String getHourIndicName() {
        return hourIndicName;
    }

    public String getMinIndicName() {
        return minIndicName;
    }

    public String getSecIndicName() {
        return secIndicName;
    }

    /**
     * Returns the raw needle value string, null for a needle block that was absent.
     */
    public String getHourValue() {
        return hourValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getSecValue() {
        return secValue;
    }

    /**
     * The name used for the generated C timer callback, e.g. clock1_timer.
     */
    public String getTimerName() {
        return timerName;
    }

    /**
     * Reports whether any clock has already written the clock_count body in this run.
     */
    public static boolean isCommonApi() {
        return commonApi;
    }
}
