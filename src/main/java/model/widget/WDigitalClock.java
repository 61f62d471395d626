/*
 * Turns a digital-clock widget's JSON into LVGL label C code. parse splits the initial date and
 * time, rewrites the time_type pattern into a printf-style format, and builds three lists ordered
 * by where each token sits in the pattern. The write methods then emit a leap-year-aware counter
 * function once for all clocks. When time_update is set, they also emit per-widget static counters
 * and a one-second timer callback. Last comes the label creation code. parse must run before any
 * write method, since those read the format, the lists and the names it fills.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.UI;

import utils.StringUtils;

public class WDigitalClock extends Widget {
    /**
     * The date and time parts are kept as the text taken from the initial values, so they may
     * carry leading zeros such as "01"; writeDefineFunc turns them into ints.
     */
    private String hourValue;
    private String minValue;
    private String secValue;
    private String yearValue;
    private String monthValue;
    private String dayValue;
    /**
     * Each flag is set by parse when its token appears in time_type; hh and HH both set isHour.
     */
    private boolean isYear;
    private boolean isMonth;
    private boolean isDay;
    private boolean isHour;
    private boolean isMin;
    private boolean isSec;

    private boolean isEnable12Hour;
    private String timerName;
    private String timerEnabled;
    private String timeType;
    private boolean timeUpdate;
    /**
     * The three lists run in parallel: entry i of each belongs to the i-th token as it appears in
     * time_type, so they line up with the placeholders in timeType.
     */
    private List<String> timeTypeParaList = new ArrayList<>();
    private List<String> timeValueParaList = new ArrayList<>();
    private List<String> timeNameList = new ArrayList<>();

    /**
     * These are static, so the clock_count_with_year prototype and body are emitted at most once
     * across all clock widgets; this class never resets them.
     */
    private static boolean commonHeader = false;
    private static boolean commonApi = false;

    public WDigitalClock() {

    }


    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        noStyleFont = false;
        setNoCreate(true);
        timeUpdate = json.getBooleanValue("time_update");
        // A missing date falls back to 2024/01/01 and a missing time to 00:00:00; the values are
        // split on '/' and ':' and read as three parts each.
        String ayear = StringUtils.getStringOrDefault(json.getString("inital_datetext"), "2024/01/01");
        String atime = StringUtils.getStringOrDefault(json.getString("inital_time"), "00:00:00");
        String[] dates = ayear.split("/");
        yearValue = dates[0];
        monthValue = dates[1];
        dayValue = dates[2];
        String[] times = atime.split(":");
        hourValue = times[0];
        minValue = times[1];
        secValue = times[2];
        // Each known token is replaced only at its first occurrence with a zero-padded integer
        // placeholder, and later repeats stay as literal text. The key stored for a token is its
        // position in the original pattern, not in tempType, so the growing placeholders do not
        // disturb the order.
        String atype = StringUtils.getStringOrDefault(json.getString("time_type"), "yyyy-MM-dd hh:mm:ss");
        String tempType = atype;
        Map<Integer, String> idxMapPara = new HashMap<>();
        Map<Integer, String> idxMapValue = new HashMap<>();
        Map<Integer, String> idxMapName = new HashMap<>();
        // With the default pattern "yyyy-MM-dd hh:mm:ss", tempType ends as "%04d-%02d-%02d
        // %02d:%02d:%02d", and positions 0, 5, 8, 11, 14 and 17 order the arguments as year,
        // month, day, hour, minute, second.
        if (tempType.contains("yyyy")) {
            isYear = true;
            idxMapPara.put(atype.indexOf("yyyy"), String.format("%s_year_value", getName()));
            idxMapValue.put(atype.indexOf("yyyy"), yearValue);
            idxMapName.put(atype.indexOf("yyyy"), "year");
            tempType = tempType.replaceFirst("yyyy", "%04d");
        }
        if (tempType.contains("MM")) {
            isMonth = true;
            idxMapPara.put(atype.indexOf("MM"), String.format("%s_month_value", getName()));
            idxMapValue.put(atype.indexOf("MM"), monthValue);
            idxMapName.put(atype.indexOf("MM"), "month");
            tempType = tempType.replaceFirst("MM", "%02d");
        }
        if (tempType.contains("dd")) {
            isDay = true;
            idxMapPara.put(atype.indexOf("dd"), String.format("%s_day_value", getName()));
            idxMapValue.put(atype.indexOf("dd"), dayValue);
            idxMapName.put(atype.indexOf("dd"), "day");
            // The lookbehind skips a "dd" whose first d ends an earlier "%02d" or "%04d". For the
            // pattern "MMdd", tempType is "%02ddd" here, and only the last two d's are replaced,
            // giving "%02d%02d".
            tempType = tempType.replaceFirst("(?<!%0[24])dd", "%02d");
        }

        if (tempType.contains("hh")) {
            isHour = true;
            // The "%%" becomes a single "%", so the C argument is "(<name>_hour_value + 11) % 12 + 1".
            // A value of 13 shows as 01; 0 and 12 both show as 12.
            idxMapPara.put(atype.indexOf("hh"), String.format("(%s_hour_value + 11) %% 12 + 1", getName()));
            idxMapValue.put(atype.indexOf("hh"), "(" + hourValue + " + 11) % 12 + 1");
            idxMapName.put(atype.indexOf("hh"), "hour");
            tempType = tempType.replaceFirst("hh", "%02d");
        }
        // HH feeds the raw counter for a 24-hour display; its name entry is "HOUR", which keeps it
        // apart from the 12-hour "hour".
        if (tempType.contains("HH")) {
            isHour = true;
            idxMapPara.put(atype.indexOf("HH"), String.format("%s_hour_value", getName()));
            idxMapValue.put(atype.indexOf("HH"), hourValue);
            idxMapName.put(atype.indexOf("HH"), "HOUR");
            tempType = tempType.replaceFirst("HH", "%02d");
        }
        // Lowercase mm is minutes; the month token MM was already replaced above, and contains is
        // case-sensitive, so the two never collide.
        if (tempType.contains("mm")) {
            isMin = true;
            idxMapPara.put(atype.indexOf("mm"), String.format("%s_min_value", getName()));
            idxMapValue.put(atype.indexOf("mm"), minValue);
            idxMapName.put(atype.indexOf("mm"), "min");
            tempType = tempType.replaceFirst("mm", "%02d");
        }
        if (tempType.contains("ss")) {
            isSec = true;
            idxMapPara.put(atype.indexOf("ss"), String.format("%s_sec_value", getName()));
            idxMapValue.put(atype.indexOf("ss"), secValue);
            idxMapName.put(atype.indexOf("ss"), "sec");
            tempType = tempType.replaceFirst("ss", "%02d");
        }

        timeType = tempType;
        //sort by key
        Map<Integer, String> soreMap = new TreeMap<>(idxMapPara);
        timeTypeParaList = new ArrayList<>(soreMap.values());
        Map<Integer, String> soreMapValue = new TreeMap<>(idxMapValue);
        timeValueParaList = new ArrayList<>(soreMapValue.values());
        Map<Integer, String> soreMapName = new TreeMap<>(idxMapName);
        timeNameList = new ArrayList<>(soreMapName.values());
        // The callback defined in writeDefineFunc under timerName is the one writeCodes creates
        // the timer with, and timerEnabled guards that creation.
        timerName = "timer_" + getName();
        timerEnabled = "timer_" + getName() + "_enabled";
    }

    @Override
    public String writeDefine(boolean isIngoreBuildStatus) {
        String code = "";
        // The prototype comes only from the first clock widget written; later widgets add just the
        // superclass definitions.
        if (commonHeader == false) {
            code += Uit.formatCode(0, "/*DigitalClock*/");
            code += Uit.formatCode(0, "void clock_count_with_year(int *year, int *month, int *day, int *hour, int *min, int *sec);");
            commonHeader = true;
        }
        // Passing true means the build-status markers are added once, by the step below, around
        // the combined code.
        code += super.writeDefine(true);
        if (!code.isEmpty() && !isIngoreBuildStatus) {
            code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
        }
        return code;
    }

    @Override
    public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        // The counter body is generated once; each call advances the second and carries over into
        // minute, hour, day, month and year.
        if (commonApi == false) {
            String code = "";
            code += Uit.formatCode(0, "void clock_count_with_year(int *year, int *month, int *day, int *hour, int *min, int *sec)");
            code += Uit.formatCode(0, "{");
            // February gets 29 days in leap years, meaning divisible by 4 but not by 100, or
            // divisible by 400, so 2000 counts and 1900 does not.
            code += Uit.formatCode(1, "int days_in_month[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};");
            code += "\tif ((*year % 4 == 0 && *year % 100 != 0) || (*year % 400 == 0)) {";
            code += Uit.formatCode(2, "days_in_month[1] = 29;");
            code += Uit.formatCode(1, "}");
            // Trace from 2024/02/29 23:59:59: seconds reach 60 and reset, which rolls minutes to
            // 60, hours to 24 and the day to 30. Since 30 exceeds 29, the result is 2024/03/01
            // 00:00:00.
            code += Uit.formatCode(1, "(*sec)++;");
            code += Uit.formatCode(1, "if (*sec >= 60) {");
            code += Uit.formatCode(2, "*sec = 0;");
            code += Uit.formatCode(2, "(*min)++;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "if (*min >= 60) {");
            code += Uit.formatCode(2, "*min = 0;");
            code += Uit.formatCode(2, "(*hour)++;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "if (*hour >= 24) {");
            code += Uit.formatCode(2, "*hour = 0;");
            code += Uit.formatCode(2, "(*day)++;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "if (*day > days_in_month[*month - 1]) {");
            code += Uit.formatCode(2, "*day = 1;");
            code += Uit.formatCode(2, "(*month)++;");
            code += Uit.formatCode(2, "if (*month > 12) {");
            code += Uit.formatCode(3, "*month = 1;");
            code += Uit.formatCode(3, "(*year)++;");
            code += Uit.formatCode(2, "}");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "}");
            if (!code.isEmpty() && !isIngoreBuildStatus) {
                code = UI.getBuildStatusStart(guibuilder) + code + UI.getBuildStatusEnd(guibuilder);
            }
            try {
                bufferedWriter.write(code);
            } catch (IOException e) {
                e.printStackTrace();
            }
            commonApi = true;
        }
        // Unlike the block above, the superclass common API is written for every widget.
        super.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
    }


    @Override
    public String writeDefineFunc(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        StringBuilder stringBuilder = new StringBuilder();
        // Live clocks get per-widget counters and a timer callback; otherwise only the superclass
        // function code is produced.
        if (timeUpdate) {
            // Integer.parseInt drops leading zeros, so "08" is emitted as 8 rather than as a
            // literal that C would read as octal.
            stringBuilder.append(String.format("static int %s_year_value = %s;%s", getName(), Integer.parseInt(yearValue), UI.lNEND));
            stringBuilder.append(String.format("static int %s_month_value = %s;%s", getName(), Integer.parseInt(monthValue), UI.lNEND));
            stringBuilder.append(String.format("static int %s_day_value = %s;%s", getName(), Integer.parseInt(dayValue), UI.lNEND));
            stringBuilder.append(String.format("static int %s_hour_value = %s;%s", getName(), Integer.parseInt(hourValue), UI.lNEND));
            stringBuilder.append(String.format("static int %s_min_value = %s;%s", getName(), Integer.parseInt(minValue), UI.lNEND));
            stringBuilder.append(String.format("static int %s_sec_value = %s;%s", getName(), Integer.parseInt(secValue), UI.lNEND));

            // The callback advances the counters through clock_count_with_year and then redraws
            // the label with the same format and arguments that writeCodes uses. It redraws only
            // while the screen is not marked deleted and the label object is still valid.
            stringBuilder.append(String.format("void %s(lv_timer_t *timer)%s{%s", timerName, UI.lNEND, UI.lNEND));
            stringBuilder.append(String.format("\tclock_count_with_year(&%s_year_value, &%s_month_value, &%s_day_value, &%s_hour_value, &%s_min_value, &%s_sec_value);%s",
                    getName(), getName(), getName(), getName(), getName(), getName(), UI.lNEND));

            stringBuilder.append(String.format("\tif (!guider_ui.%s_del && guider_ui.%s != NULL && lv_obj_is_valid(guider_ui.%s))%s", screen, getName(), getName(), UI.lNEND));
            stringBuilder.append("\t{\n");
            stringBuilder.append(String.format("\t\tlv_label_set_text_fmt(guider_ui.%s, \"%s\", %s);%s", getName(), timeType, String.join(", ", timeTypeParaList), UI.lNEND));
            stringBuilder.append("\t}\n");
            stringBuilder.append("}\n");
            stringBuilder.append(UI.lNEND);
        }
        stringBuilder.append(super.writeDefineFunc(bufferedWriter, true));

        // The markers wrap the whole buffer only when it is non-empty and the caller did not ask
        // to skip them.
        if (!stringBuilder.toString().isEmpty() && !isIngoreBuildStatus) {
            stringBuilder.insert(0, UI.getBuildStatusStart(guibuilder));
            stringBuilder.append(UI.getBuildStatusEnd(guibuilder));
        }

        return stringBuilder.toString();

    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        // The result stays 0 on every path.
        int result = 0;
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
        }
        StringBuilder stringBuilder = new StringBuilder();
        String code = "";
        String parentName = "";
        if(parent!=null){
            parentName = parent.nameInCode;
        }
        // As a C static, the flag keeps its value between runs of the generated setup code, so the
        // timer below is created at most once.
        code += String.format("\tstatic bool %s = false;%s", timerEnabled, UI.lNEND);
        code += UI.oneLineComment("Write codes " + getName());
        code += String.format("\t%s = lv_label_create(%s);%s", this.nameInCode, parentName, UI.lNEND);
        // In live mode the label starts from the counters. Otherwise the values fixed at
        // generation are inlined, e.g. "(13 + 11) % 12 + 1" for an hh token.
        if (timeUpdate) {
            code += String.format("\tlv_label_set_text_fmt(%s, \"%s\", %s);%s", nameInCode, timeType, String.join(", ", timeTypeParaList), UI.lNEND);
        } else {
            // The regex strips leading zeros from each number, so "01, 05" becomes "1, 5" and "00"
            // becomes "0", which keeps C from reading the inlined arguments as octal.
            code += String.format("\tlv_label_set_text_fmt(%s, \"%s\", %s);%s", nameInCode, timeType, String.join(", ", timeValueParaList).replaceAll("\\b0+(?=\\d)", ""), UI.lNEND);
        }
        code += String.format("\tlv_obj_set_style_text_align(%s, LV_TEXT_ALIGN_CENTER, 0);%s", nameInCode, UI.lNEND);
        try {
            bufferedWriter.write(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (timeUpdate) {
            stringBuilder.append(UI.oneLineComment("create timer"));
            stringBuilder.append(String.format("\tif (!%s) {%s", timerEnabled, UI.lNEND, UI.lNEND));
            // The period of 1000 ms matches the one-second step of clock_count_with_year.
            stringBuilder.append(String.format("\t\tlv_timer_create(%s, 1000, NULL);%s", timerName, UI.lNEND));
            stringBuilder.append(String.format("\t\t%s = true;%s", timerEnabled, UI.lNEND));
            stringBuilder.append("\t}");
        }

        // The timer snippet goes to setInnerCode before super.writeCodes runs; a non-live clock
        // sets an empty string.
        setInnerCode(stringBuilder.toString());

        // Passing true keeps the superclass from adding a second pair of build-status markers.
        super.writeCodes(parent, bufferedWriter, true);

        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return result;
    }


    public String getHourValue() {
        return hourValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getSecValue() {
        return secValue;
    }

    public String getYearValue() {
        return yearValue;
    }

    public String getMonthValue() {
        return monthValue;
    }

    public String getDayValue() {
        return dayValue;
    }




    /**
     * The values are in pattern order; for hh an entry is an expression string rather than a plain
     * number.
     */
    public List<String> getTimeValueParaList() {
        return timeValueParaList;
    }

    public List<String> getTimeTypeParaList() {
        return timeTypeParaList;
    }

    /**
     * The names are in pattern order and drawn from year, month, day, hour for hh, HOUR for HH,
     * min and sec.
     */
    public List<String> getTimeNameList() {
        return timeNameList;
    }


    public String getTimeType() {
        return timeType;
    }

}
