/*
 * Generates LVGL code for a spinbox with optional plus and minus buttons. parse reads size, digit
 * format, range, step, starting value, style and visibility flags, and turns type "spinbox_origin"
 * into a plain spinbox without buttons. For other spinboxes, writeDefineFunc emits two static C
 * callbacks and writeCodes creates the buttons beside the spinbox and attaches those callbacks by
 * the same derived names, so both methods must keep the naming in step. writeStruct declares the
 * two button pointers in the UI struct.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.UI;

import utils.StringUtils;

public class WSpinbox extends Widget {
    
    /**
     * Stays {0, 0} when "digit_format" is absent, and writeCodes still emits it.
     */
    private int[] digitFormat = new int[2]; // 第一个代表整数位数，第二个表示小数位数
    /**
     * Stays {0, 0} when "ranges" is absent, which writeCodes emits as a 0 to 0 range.
     */
    private int[] ranges = new int[2]; // 第一个是最小值<Range_Min>，第二个是最大值<Range_Max>

    private String spinboxWidth;
    private String spinboxHeight;

    /**
     * True when "default_style" is false or missing, since getBooleanValue yields false for an
     * absent key.
     */
    private boolean spinboxStyle; // 是否不使用默认style
    private boolean origin; // 是否原始组件
    
    /**
     * Only the exact string "false" hides the buttons; null or any other value leaves them shown.
     */
    private String visible;     // 是否显示 control 部分

    /**
     * Filled through StringUtils.getStringOrDefault with "0" as the fallback; the step is filled
     * the same way.
     */
    private String starting_value;
    private String step;

    private String plusBtnName;
    private String minusBtnName;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // For a widget named "spinbox_1" this gives "spinbox_1_btn_plus" and
        // "spinbox_1_btn_minus", used as struct members and inside the callback names.
        plusBtnName = getName() + "_btn_plus";
        minusBtnName = getName() + "_btn_minus";

        // spinbox_origin 作为原始组件，类型改为 spinbox
        if ("spinbox_origin".equals(type)) {
            // Rewritten after the base parse; origin keeps the difference so buttons and callbacks
            // are skipped later.
            type = "spinbox";
            origin = true;
        }
        noStyleFont = false;
        // Style applied to both buttons in writeCodes when spinboxStyle is set.
        childStyleName = "style_" + getName() + "_extra_btns_main_default";

        String str = json.getString("spinbox_width");
        if (str != null) setSpinboxWidth(str);
        str = json.getString("spinbox_height");
        if (str != null) setSpinboxHeight(str);

        JSONArray array = null;
        // Each array needs at least two entries, because indexes 0 and 1 are read.
        if ((array = json.getJSONArray("digit_format")) != null) {
            digitFormat[0] = array.getIntValue(0);
            digitFormat[1] = array.getIntValue(1);
        }
        if ((array = json.getJSONArray("ranges")) != null) {
            ranges[0] = array.getIntValue(0);
            ranges[1] = array.getIntValue(1);
        }

        if (!json.getBooleanValue("default_style")) {
            spinboxStyle = true;
        }

        visible = json.getString("visible");

        str = json.getString("starting_value");
        starting_value = StringUtils.getStringOrDefault(str, "0");

        step = StringUtils.getStringOrDefault(json.getString("step"), "0");
    }

    /**
     * Prepends the two callbacks, which react to a short click or a repeated long press by
     * stepping the spinbox named by guiNameInCode, to the base output. Markers are added only when
     * the combined text is non-empty and ignoreStatus is false.
     */
    @Override
    public String writeDefineFunc(BufferedWriter out, boolean ignoreStatus) {

        String result = "";
        String sb = "";
        if (!origin) {
            // 数值增加和减小的 事件
            sb = sb + Uit.formatCode(0, "static void lv_%s_increment_event_cb(lv_event_t * event)", plusBtnName);
            sb = sb + Uit.formatCode(0, "{");
            sb = sb + Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(event);");
            sb = sb + Uit.formatCode(1, "if(code == LV_EVENT_SHORT_CLICKED || code == LV_EVENT_LONG_PRESSED_REPEAT){");
            sb = sb + Uit.formatCode(2, "lv_spinbox_increment(%s);", guiNameInCode);
            sb = sb + Uit.formatCode(1, "}");
            sb = sb + Uit.formatCode(0, "}");

            sb = sb + Uit.formatCode(0, "static void lv_%s_decrement_event_cb(lv_event_t * event)", minusBtnName);
            sb = sb + Uit.formatCode(0, "{");
            sb = sb + Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(event);");
            sb = sb + Uit.formatCode(1, "if(code == LV_EVENT_SHORT_CLICKED || code == LV_EVENT_LONG_PRESSED_REPEAT){");
            sb = sb + Uit.formatCode(2, "lv_spinbox_decrement(%s);", guiNameInCode);
            sb = sb + Uit.formatCode(1, "}");
            sb = sb + Uit.formatCode(0, "}");
        }

        result = sb + super.writeDefineFunc(out, true);

        if (!result.isEmpty() && !ignoreStatus) {
            result = UI.getBuildStatusStart(guibuilder) + result + UI.getBuildStatusEnd(guibuilder);
        }

        return result;
    }

    @Override
    public int writeCodes(Widget parent, BufferedWriter out, boolean ignoreStatus) {
        // Returns -1 and writes nothing without a parent, since the buttons are created on
        // parent.nameInCode.
        if (parent == null) return -1;

        int r = 0;

        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
        }

        // The base writer runs first so the spinbox object exists before the setters below use
        // nameInCode.
        super.writeCodes(parent, out, true);

        String code = "";

        if (!StringUtils.isEmpty(getSpinboxWidth())) code = code + Uit.formatCode(1, "lv_obj_set_width(%s, %s);", nameInCode, getSpinboxWidth());
        if (!StringUtils.isEmpty(getSpinboxHeight())) code = code + Uit.formatCode(1, "lv_obj_set_height(%s, %s);", nameInCode, getSpinboxHeight());

        // Both arrays are non-null by default, so digit format and range lines are normally always
        // written.
        if (getDigitFormat() != null) code = code + Uit.formatCode(1, "lv_spinbox_set_digit_format(%s, %s, %s);", nameInCode, digitFormat[0], digitFormat[1]);
        if (getRanges() != null) code = code + Uit.formatCode(1, "lv_spinbox_set_range(%s, %s, %s);", nameInCode, ranges[0], ranges[1]);

        if (!StringUtils.isEmpty(step)) {
            code = code + Uit.formatCode(1, "lv_spinbox_set_step(%s, %s);", nameInCode, step);
        }

        if (!StringUtils.isEmpty(starting_value)) {
            code = code + Uit.formatCode(1, "lv_spinbox_set_value(%s, %s);", nameInCode, starting_value);
        }
        // 原始的话，就不需要加按钮了
        if (!origin) {
            // 高度参考
            String referName = getName() + "_height";
            // The height is read at runtime after any lv_obj_set_height call above, so each button
            // is a square of that side; a 40 px spinbox gets 40 by 40 buttons.
            code = code + Uit.formatCode(1, "lv_coord_t %s = lv_obj_get_height(%s);", referName, nameInCode);
            
            // 在右边增加
            code = code + Uit.formatCode(1, "ui->%s = lv_btn_create(%s);", plusBtnName, parent.nameInCode);
            code = code + Uit.formatCode(1, "lv_obj_set_size(ui->%s, %s, %s);", plusBtnName, referName, referName);

            code = code + Uit.formatCode(1, "lv_obj_align_to(ui->%s, %s, LV_ALIGN_OUT_RIGHT_MID, 5, 0);", plusBtnName, nameInCode);
            code = code + Uit.formatCode(1, "lv_obj_set_style_bg_img_src(ui->%s, LV_SYMBOL_PLUS, 0);", plusBtnName);
            // This callback name must match the one written by writeDefineFunc, e.g.
            // lv_spinbox_1_btn_plus_increment_event_cb.
            code = code + Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, lv_%s_increment_event_cb, LV_EVENT_ALL, NULL);", plusBtnName, plusBtnName);

            // 在左边加入
            code = code + Uit.formatCode(1, "ui->%s = lv_btn_create(%s);", minusBtnName, parent.nameInCode);
            code = code + Uit.formatCode(1, "lv_obj_set_size(ui->%s, %s, %s);", minusBtnName, referName, referName);
            code = code + Uit.formatCode(1, "lv_obj_align_to(ui->%s, %s, LV_ALIGN_OUT_LEFT_MID, -5, 0);", minusBtnName, nameInCode);
            code = code + Uit.formatCode(1, "lv_obj_set_style_bg_img_src(ui->%s, LV_SYMBOL_MINUS, 0);", minusBtnName);
            code = code + Uit.formatCode(1, "lv_obj_add_event_cb(ui->%s, lv_%s_decrement_event_cb, LV_EVENT_ALL, NULL);", minusBtnName, minusBtnName);

            // Both buttons share the one extra style built from childStyleName.
            if (spinboxStyle && childStyleName != null) {
                code = code + Uit.formatCode(1, "lv_obj_add_style(ui->%s, &%s, LV_PART_MAIN|LV_STATE_DEFAULT);", plusBtnName, childStyleName);
                code = code + Uit.formatCode(1, "lv_obj_add_style(ui->%s, &%s, LV_PART_MAIN|LV_STATE_DEFAULT);", minusBtnName, childStyleName);                
            }
            // 如果是 false  不显示
            if (visible != null && visible.equals("false")) {
                code = code + Uit.formatCode(1, "lv_obj_add_flag(ui->%s, LV_OBJ_FLAG_HIDDEN);", plusBtnName);
                code = code + Uit.formatCode(1, "lv_obj_add_flag(ui->%s, LV_OBJ_FLAG_HIDDEN);", minusBtnName);
            }
            code = code + Uit.formatCode(0, "");
        }

        try {
            out.write(code);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusEnd(guibuilder));
        }
        return r;
    }

    /**
     * Both button pointers are declared even for an origin spinbox, which never creates them.
     */
    @Override
    public void writeStruct(BufferedWriter out, boolean ignoreStatus) {
        if(!ignoreStatus) {
            UI.writeToBuffer(out, UI.getBuildStatusStart(guibuilder));
        }
        super.writeStruct(out, true);

        String code = "";
        code = code + String.format("\tlv_obj_t *%s;%s", plusBtnName, UI.lNEND);
        code = code + String.format("\tlv_obj_t *%s;%s", minusBtnName, UI.lNEND);

        try {
            out.write(code);
            if(!ignoreStatus) {
                out.write(UI.getBuildStatusEnd(guibuilder));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSpinboxWidth() {
        return spinboxWidth;
    }

    public void setSpinboxWidth(String spinboxWidth) {
        this.spinboxWidth = spinboxWidth;
    }

    public String getSpinboxHeight() {
        return spinboxHeight;
    }

    public void setSpinboxHeight(String spinboxHeight) {
        this.spinboxHeight = spinboxHeight;
    }

    public int[] getDigitFormat() {
        return digitFormat;
    }

    public void setDigitFormat(int[] digitFormat) {
        this.digitFormat = digitFormat;
    }

    public int[] getRanges() {
        return ranges;
    }

    public void setRanges(int[] ranges) {
        this.ranges = ranges;
    }

    /**
     * Reports 0 for the part statuses "main" and "extra_btns" and -1 for any other.
     */
    @Override
    public int writeInSetup(String partStatus) {
        int r = -1;
        switch(partStatus) {
        case "main":
        case "extra_btns":
            r = 0;
            break;
        default:
            break;
        }
        return r;
    }

}
