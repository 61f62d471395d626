/*
 * Generates the C code for an LVGL timer: a struct field, a callback function, creation in the
 * init code and deletion in the unload code. parse registers the timer callback with the callback
 * generator. writeCodes later uses that item's generated function name, so parse must run first.
 * The timer has no global define, and it is created by writeCodes rather than by the base class.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;

import model.Gen.GenCallbackHandler;
import model.Items.CallbackHandlerItem;
import model.UI;

import utils.StringUtils;

/**
*计时器
*/
public class WTimer extends Widget{

    private int period = 0;      //timer period
    private String timerCbInc = ""; //callback handler of each timer
    private String timerCbCode = ""; //callback code of timer

    private String userData = null;
    private int repeatCount = 0;
    private boolean timerEnable = false;
    
    //Gen
    private CallbackHandlerItem timerCbItem = null;

    @Override
    public void parse(JSONObject widgetObj) {
        this.setNoCreate(true);     //set the object in init function of widget
    
        super.parse(widgetObj);
    
        // A missing period or repeat_count reads as 0, and a missing timer_enable reads as false,
        // so the timer is then paused.
        this.period = widgetObj.getIntValue("period");
        this.userData = widgetObj.getString("user_data");
        this.repeatCount = widgetObj.getIntValue("repeat_count");
        this.timerEnable = widgetObj.getBooleanValue("timer_enable");
    
        this.timerCbInc = StringUtils.getStringOrDefault(widgetObj.getString("timer_cb_inc"), "");
        this.timerCbCode = StringUtils.getStringOrDefault(widgetObj.getString("timer_cb_code"), "");
        // The appended block sets guider_ui.<name> to NULL once src->repeat_count reaches 0, so
        // later code finds NULL instead of a finished timer.
        this.timerCbCode += "\n\n";
        /*Add some codes for unloading the widget
         * 1. set the value of guider_ui's value be NULL
         **/
        this.timerCbCode += Uit.formatCode(0, "if (src->repeat_count == 0) {");
        this.timerCbCode += Uit.formatCode(1, "guider_ui.%s = NULL;", this.getName());
        this.timerCbCode += "}";
        
        //create a callback handler item for gen
        this.timerCbItem = CallbackHandlerItem.getItem(this, "timer_cb", this.timerCbInc, this.timerCbCode);
        // The item is marked for generation and registered with the global handler list, so the
        // callback function is emitted along with the others.
        this.timerCbItem.setGen(true);
        //insert gen item into handler item
        GenCallbackHandler.insert(timerCbItem);
    }

    @Override
    public String writeDefine(boolean ingoreBuildStatus) {
        return  "";     //not add to global block
    }
    /**
     * write define of time callback
     */
    @Override
    public String writeDefineFunc(BufferedWriter codeOutputBw, boolean ingoreBuildStatus) {
        String defineFunc = "";
    
        // The callback's include text comes first, then the base class's define functions.
        // Build-status markers are added only when something was produced.
        if(!StringUtils.isEmpty(this.timerCbInc)){
            String timerInc = timerCbInc + UI.lNEND;
            defineFunc += timerInc;
        }
        defineFunc += super.writeDefineFunc(codeOutputBw, true);

        if (!defineFunc.isEmpty() && !ingoreBuildStatus) {
            defineFunc = UI.getBuildStatusStart(guibuilder) + defineFunc
                    + UI.getBuildStatusEnd(guibuilder);
        }

        return defineFunc;
    }

    @Override
    public int writeCodes(Widget parentWidget, BufferedWriter codeOutputBw, boolean ingoreBuildStatus) {
        if(!ingoreBuildStatus)
            UI.writeToBuffer(codeOutputBw, UI.getBuildStatusStart(guibuilder));

        String controlCode = UI.lNEND;

        controlCode += Uit.formatCode(1, "// Write Timer %s", this.getName());
    
        // Deleting any existing timer first stops a repeated init from leaving a second timer
        // running.
        controlCode += Uit.formatCode(1, "if(%s != NULL) lv_timer_del(%s);", this.nameInCode, this.nameInCode);
        // The user data is written as a C string literal holding the user_data value.
        controlCode += Uit.formatCode(1, "%s = lv_timer_create(%s, %s, \"%s\");",
                this.nameInCode, timerCbItem.genFunctionName(), this.period, this.userData);
        controlCode += Uit.formatCode(1, "lv_timer_set_repeat_count(%s, %s);", this.nameInCode, this.repeatCount);
        /*If timer is disable, pause it*/
        if(!this.timerEnable){
            controlCode += Uit.formatCode(1,"lv_timer_pause(%s);",this.nameInCode);
        }

        try {
            codeOutputBw.write(controlCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!ingoreBuildStatus)
            UI.writeToBuffer(codeOutputBw, UI.getBuildStatusEnd(guibuilder));

        return 0;
    }

    @Override
    public void writeStruct(BufferedWriter structBw, boolean ingoreBuildStatus) {
        try {
            if (!ingoreBuildStatus)
                structBw.write(UI.getBuildStatusStart(guibuilder));

            String structCode = "";
            // The struct field uses the widget name, which matches the guider_ui.<name> reference
            // in the callback code.
            structCode = Uit.formatCode(1, "lv_timer_t *%s;", this.getName());
            structBw.write(structCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Children write their own build-status markers only when guibuilder is empty or "all";
        // otherwise they are passed true and write none.
        boolean ingoreChildBuildStatus = guibuilder.isEmpty() || guibuilder.equals("all");
        for (Widget ch : widgetChildList) {
            ch.writeStruct(structBw, !ingoreChildBuildStatus);
        }

        if (!ingoreBuildStatus)
            UI.writeToBuffer(structBw, UI.getBuildStatusEnd(guibuilder));
    }
    
    
    @Override
    public String writeUnloadCode(boolean ingoreBuildStatus){
       
        StringBuilder code = new StringBuilder();
        
        // The NULL check and the reset let the unload code run again without deleting the timer
        // twice.
        code.append(Uit.formatCode(1, "if(%s != NULL) {", nameInCode));
        code.append(Uit.formatCode(2, "lv_timer_del(%s);", nameInCode));
        code.append(Uit.formatCode(2, "%s = NULL;", nameInCode));
        code.append(Uit.formatCode(1, "}"));
        
        if(!ingoreBuildStatus){
            code.insert(0, UI.getBuildStatusStart(guibuilder));
            code.append(UI.getBuildStatusEnd(guibuilder));
        }
        return code.toString();
    }
}
