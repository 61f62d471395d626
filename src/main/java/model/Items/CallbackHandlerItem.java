/*
 * Describes one generated event callback: the object it is attached to, its event type, an
 * optional action and title, and the header and body text to emit. Each getItem overload copies
 * identity fields from a timer, an image animation, an animation or an Action. Only the Action
 * form sets a title and an action; the others set an empty title and leave the action null.
 * genFunctionName joins these parts into the callback's name, and isGen records whether any header
 * or code text was supplied.
 */
package model.Items;

import model.Event.Action;
import model.widget.WAnim;
import model.widget.WAnimImg;
import model.widget.WTimer;

import utils.StringUtils;

public class CallbackHandlerItem {
    private String objName;
    private String objNameInCode;
    private String objType;
    private String evtType;
    private String evtAction;
    private String header;
    private String code;
    private String funTitle;

    /**
     * setHeader or setCode set this to true when given non-empty text; neither clears it, so only
     * setGen can reset it.
     */
    private boolean isGen = false;

    public static CallbackHandlerItem getItem(WTimer timer, String evtType, String header, String code) {
        CallbackHandlerItem i = new CallbackHandlerItem();
        i.setObjName(timer.getName());
        i.setObjNameInCode(timer.getNameInCode());
        i.setFunTitle("");
        i.setObjType(timer.getType());
        i.setEvtType(evtType);
        i.setHeader(header);
        i.setCode(code);
        return i;
    }

    public static CallbackHandlerItem getItem(WAnimImg anim, String evtType, String header, String code) {
        CallbackHandlerItem i = new CallbackHandlerItem();
        i.setObjName(anim.getName());
        i.setObjNameInCode(anim.getNameInCode());
        i.setFunTitle("");
        i.setObjType(anim.getType());
        i.setEvtType(evtType);
        i.setHeader(header);
        i.setCode(code);
        return i;
    }

    public static CallbackHandlerItem getItem(WAnim anim, String evtType, String header, String code) {
        CallbackHandlerItem i = new CallbackHandlerItem();
        i.setObjName(anim.getName());
        i.setObjNameInCode(anim.getNameInCode());
        i.setFunTitle("");
        i.setObjType(anim.getType());
        i.setEvtType(evtType);
        i.setHeader(header);
        i.setCode(code);
        return i;
    }

    /**
     * The object names come from the action's destination, so the callback is named after the
     * target of the action.
     */
    public static CallbackHandlerItem getItem(Action act, String evtType, String header, String code) {
        CallbackHandlerItem i = new CallbackHandlerItem();
        i.setObjName(act.getDstName());
        i.setObjNameInCode(act.getDstNameIncode());
        i.setObjType(act.getType());
        i.setFunTitle(act.getTitle());
        i.setEvtType(evtType);
        i.setEvtAction(act.getAction());
        i.setHeader(header);
        i.setCode(code);
        return i;
    }

    /**
     * Builds objName, then _funTitle when a title is set, then either _evtType or
     * _evtAction_evtType. For objName scr_btn, title go, no action and evtType CLICKED it returns
     * scr_btn_go_CLICKED, and with action load it returns scr_btn_go_load_CLICKED.
     */
    public String genFunctionName(){
        String fun = objName;
        if(!StringUtils.isEmpty(funTitle))
            fun += "_" + funTitle;
        if(StringUtils.isEmpty(getEvtAction()))
            fun += "_" + evtType;
        else
            fun += "_" + getEvtAction() + "_" + evtType;
        return fun;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getObjNameInCode() {
        return objNameInCode;
    }

    public void setObjNameInCode(String objNameInCode) {
        this.objNameInCode = objNameInCode;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getEvtType() {
        return evtType;
    }

    public void setEvtType(String evtType) {
        this.evtType = evtType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        // Empty text leaves isGen as it was, so an empty header set after non-empty code keeps the
        // flag true.
        if(!StringUtils.isEmpty(header))
            isGen = true;
        this.header = header;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        if(!StringUtils.isEmpty(code))
            isGen = true;
        this.code = code;
    }

    public String getFunTitle() {
        return funTitle;
    }

    public void setFunTitle(String funTitle) {
        this.funTitle = funTitle;
    }

    public boolean isGen() {
        return isGen;
    }

    public void setGen(boolean gen) {
        isGen = gen;
    }

    public String getEvtAction() {
        return evtAction;
    }

    public void setEvtAction(String evtAction) {
        this.evtAction = evtAction;
    }
}
