/*
 * Collects event actions for one source widget from JSON objects and turns them into the text of a
 * C event handler for LVGL. Each parse call reads one object, picks the per-event list that its
 * trigger string names through getList, and appends the parsed Action to that list and to
 * fullList. writeFunc then emits the function: define code for every action, a switch with one
 * case block per non-empty event list in a fixed order, and a trailing block for "all" actions
 * that runs after the switch. All parse calls are meant to come before writeFunc, which reads the
 * lists but never clears them.
 */
package model.Event;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.util.ArrayList;
import java.util.List;

import model.UI;

/**
 * Holds one bucket of actions per trigger name, and is keyed to a single source widget that is
 * fixed at construction.
 */
public class Trigger {

    /**
     * Source widget name; writeFunc builds the handler function name from it.
     */
    private String srcName;     // src对象名
    /**
     * Built once in the constructor with the "ui->" prefix; writeFunc does not read it.
     */
    private String srcNIncode;

    /**
     * Destination of the most recent parse that had a trigger; each Action keeps its own dst, and
     * writeFunc reads that per-action value instead.
     */
    private String dstName;
    private String dstNameIncode;

    /**
     * Null until writeFunc runs, which sets it from srcName on every call.
     */
    private String funcName;    //函数名称
    private String trigger;
    /**
     * Only a "gesture" parse writes this, so after a later non-gesture parse it still holds the
     * older direction; writeFunc never reads it.
     */
    private String gestureDir;

    /**
     * Every accepted action in parse order, whatever its trigger, including "all". Each action
     * sits here and in exactly one per-event list. An action added straight to a public per-event
     * list skips this list, so its define code is not emitted.
     */
    public List<Action> fullList = new ArrayList<>();
    public List<Action> pressedList = new ArrayList<>();
    public List<Action> releasedList = new ArrayList<>();
    public List<Action> pressingList = new ArrayList<>();
    public List<Action> shortClickedList = new ArrayList<>();
    public List<Action> clickedList = new ArrayList<>();
    public List<Action> longPressedList = new ArrayList<>();
    public List<Action> longPressedRepeatList = new ArrayList<>();
    public List<Action> valueChangedList = new ArrayList<>();
    public List<Action> focusedList = new ArrayList<>();
    public List<Action> defocusedList = new ArrayList<>();
    public List<Action> scrollList = new ArrayList<>();
    public List<Action> scrollBeginList = new ArrayList<>();
    public List<Action> scrollEndList = new ArrayList<>();
    //loading
    public List<Action> loadStartList = new ArrayList<>();
    public List<Action> unloadStartList = new ArrayList<>();
    public List<Action> loadedList = new ArrayList<>();
    public List<Action> unloadedList = new ArrayList<>();
    public List<Action> gestureList = new ArrayList<>();
    /**
     * Actions for the "all" trigger; writeFunc emits them outside the switch rather than as a
     * case.
     */
    public List<Action> allList = new ArrayList<>();
    public List<Action> leaveList = new ArrayList<>();
    //点击 hittest
    public List<Action> hitTestList = new ArrayList<>();
    //按键
    public List<Action> KeyList = new ArrayList<>();
    //覆盖检测
    public List<Action> coverCheck = new ArrayList<>();
    //刷新额外的绘制大小
    public List<Action> refrExtDrawSize = new ArrayList<>();
    //绘制前
    public List<Action> drawMainBegin = new ArrayList<>();
    //绘制
    public List<Action> drawMain = new ArrayList<>();
    //绘制完成
    public List<Action> drawMainEnd = new ArrayList<>();
    //绘制后的开始
    public List<Action> drawPostBegin = new ArrayList<>();
    //绘制后
    public List<Action> drawPost = new ArrayList<>();
    //绘制后的完成
    public List<Action> drawPostEnd = new ArrayList<>();
    //绘制部分的开始
    public List<Action> drawPartBegin = new ArrayList<>();
    //绘制部分完成
    public List<Action> drawPartEnd = new ArrayList<>();
    public List<Action> insertList = new ArrayList<>();
    //刷新
    public List<Action> refreshList = new ArrayList<>();
    //准备
    public List<Action> readyList = new ArrayList<>();
    //取消
    public List<Action> cancelList = new ArrayList<>();
    //删除
    public List<Action> deleteList = new ArrayList<>();
    //子对象改变
    public List<Action> childChangedList = new ArrayList<>();
    //子对象创建
    public List<Action> childCreatedList = new ArrayList<>();
    //子对象删除
    public List<Action> childDeletedList = new ArrayList<>();
    //尺寸改变
    public List<Action> sizeChangedList = new ArrayList<>();
    //样式改变
    public List<Action> styleChangedList = new ArrayList<>();
    //布局改变
    public List<Action> layoutChangedList = new ArrayList<>();
    //获得自身尺寸
    public List<Action> getSelfSizeList = new ArrayList<>();


    /**
     * For example, srcName "screen_btn" gives srcNIncode "ui->screen_btn".
     */
    public Trigger(String srcName) {
        this.srcName = srcName;
        this.srcNIncode = "ui->"+srcName;
    }

    //解析 parse json object
    public void parse(JSONObject jsonObject) {
        // fastjson returns null for a missing key, so an object without "trigger" changes nothing
        // at all.
        String trigger = jsonObject.getString("trigger");
        if (trigger != null) {

            // dst and trigger are overwritten on every parse call that carries a trigger, even
            // when the trigger is unknown or the action fails to parse, so the last call wins.
            // writeFunc wraps each action in the build status of that action's own dst.
            this.setDstName(jsonObject.getString("dst"));
            // A missing "dst" leaves dstName null, and string concatenation then gives
            // "guider_ui.null".
            this.dstNameIncode = "guider_ui."+ this.getDstName();

            //更新trigger
            this.trigger = trigger;

            // The gesture direction is read only for the "gesture" trigger, so other objects never
            // overwrite it.
            if (this.trigger.equals("gesture")) {
                this.gestureDir = jsonObject.getString("gesture_dir");
            }

            // An unknown trigger gives null, so no Action is built, though dst and trigger were
            // already updated above.
            List<Action> addList = getList(trigger);
            if (addList != null) {
                Action action = new Action(trigger);
                // Only a return of 0 keeps the action; any other value drops it from both lists.
                int ret = action.parse(jsonObject);
                if (0 == ret) {
                    // Nothing removes duplicates: two identical objects give two actions, and both
                    // are emitted.
                    addList.add(action);
                    this.fullList.add(action);
                } else {
                    action = null;
                }
            }
        }
    }

    /**
     * Maps a trigger string to its list by exact, case-sensitive match, and returns null for any
     * name not listed. For example, "long_pressed" returns longPressedList and "short_click"
     * returns shortClickedList. The returned list is the live field, so adding to it changes this
     * Trigger.
     */
    public List<Action> getList(String trigger) {
        List<Action> addList = null;

        // A switch on a null String throws NullPointerException; parse checks for null before
        // calling, but other callers must do the same.
        switch (trigger) {
            case "pressed":
                addList = this.pressedList;
                break;
            case "released":
                addList = this.releasedList;
                break;
            case "pressing":
                addList = this.pressingList;
                break;
            case "long_pressed":
                addList = this.longPressedList;
                break;
            case "long_pressed_repeat":
                addList = this.longPressedRepeatList;
                break;
            case "short_click":
                addList = this.shortClickedList;
                break;
            case "clicked":
                addList = this.clickedList;
                break;
            case "value_changed":
                addList = this.valueChangedList;
                break;
            case "focused":
                addList = this.focusedList;
                break;
            case "defocused":
                addList = this.defocusedList;
                break;
            case "scroll":
                addList = this.scrollList;
                break;
            case "scroll_begin":
                addList = this.scrollBeginList;
                break;
            case "scroll_end":
                addList = this.scrollEndList;
                break;
            case "screen_load_start":
                addList = this.loadStartList;
                break;
            case "screen_unload_start":
                addList = this.unloadStartList;
                break;
            case "screen_loaded":
                addList = this.loadedList;
                break;
            case "screen_unloaded":
                addList = this.unloadedList;
                break;
            case "gesture":
                addList = this.gestureList;
                break;
            case "all":
                addList = this.allList;
                break;
            case "leave":
                addList = this.leaveList;
                break;
            case "hit_test":
                addList = this.hitTestList;
                break;
            case "key":
                addList = this.KeyList;
                break;
            case "cover_check":
                addList = this.coverCheck;
                break;
            case "refr_ext_draw_size":
                addList = this.refrExtDrawSize;
                break;
            case "draw_main_begin":
                addList = this.drawMainBegin;
                break;
            case "draw_main":
                addList = this.drawMain;
                break;
            case "draw_main_end":
                addList = this.drawMainEnd;
                break;
            case "draw_post_begin":
                addList = this.drawPostBegin;
                break;
            case "draw_post":
                addList = this.drawPost;
                break;
            case "draw_post_end":
                addList = this.drawPostEnd;
                break;
            case "draw_part_begin":
                addList = this.drawPartBegin;
                break;
            case "draw_part_end":
                addList = this.drawPartEnd;
                break;
            case "insert":
                addList = this.insertList;
                break;
            case "refresh":
                addList = this.refreshList;
                break;
            case "ready":
                addList = this.readyList;
                break;
            case "cancel":
                addList = this.cancelList;
                break;
            case "delete":
                addList = this.deleteList;
                break;
            case "child_changed":
                addList = this.childChangedList;
                break;
            case "child_created":
                addList = this.childCreatedList;
                break;
            case "child_deleted":
                addList = this.childDeletedList;
                break;
            case "size_changed":
                addList = this.sizeChangedList;
                break;
            case "style_changed":
                addList = this.styleChangedList;
                break;
            case "layout_changed":
                addList = this.layoutChangedList;
                break;
            case "get_self_size":
                addList = this.getSelfSizeList;
                break;
        }

        return addList;
    }

    //生成trigger 函数文本
    public String writeFunc() {
        // For srcName "screen_btn" the name is "screen_btn_event_handler". Calling this again
        // gives the same text, because the lists are only read.
        this.funcName = this.srcName + "_event_handler";

        StringBuilder fileCode = new StringBuilder("");

        //写函数定义
        fileCode.append(Uit.formatCode(0, "static void %s(lv_event_t *e)", this.funcName));
        //写函数头
        fileCode.append(Uit.formatCode(0, "{"));

        //获得类型
        fileCode.append(Uit.formatCode(1, "lv_event_code_t code = lv_event_get_code(e);"));
        //获得guider_ui对象
        fileCode.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *) lv_event_get_user_data(e);"));
        //获得 事件源
        fileCode.append(Uit.formatCode(1, "lv_obj_t * src = lv_event_get_target(e);"));
        //获得 dstName
        Uit.formatCode(1, "", this.dstNameIncode);

        //如果没有任何的定义，就不输出
        if (!this.fullList.isEmpty()) {
             // Define code from every accepted action goes ahead of the switch at function level,
             // in parse order and regardless of trigger.
             for (Action a : fullList) {
                 //获取定义
                 fileCode.append(a.writeDefineCode());
             }
        }

        // formatcodeln takes the text first and the indent level second, the reverse of formatCode
        // above.
        fileCode.append(Uit.formatcodeln("switch (code)",1));
        fileCode.append(Uit.formatcodeln("{",1));

        //list
        ArrayList<List<Action>> fullList = new ArrayList<>();
        // Parallel to the local list of lists: index i there must pair with the label at index i
        // here, so each add to one list must be followed by its matching add to the other. The 43
        // pairs set the order of the cases in the output. allList is not included because it is
        // emitted after the switch.
        ArrayList<String> keyList = new ArrayList<>();

        //push
        fullList.add(this.pressedList);                 //1
        keyList.add("case LV_EVENT_PRESSED:");
        fullList.add(this.releasedList);                 //2
        keyList.add("case LV_EVENT_RELEASED:");
        fullList.add(this.pressingList);                 //3
        keyList.add("case LV_EVENT_PRESSING:");
        fullList.add(this.longPressedList);                 //4
        keyList.add("case LV_EVENT_LONG_PRESSED:");
        fullList.add(this.longPressedRepeatList);                 //5
        keyList.add("case LV_EVENT_LONG_PRESSED_REPEAT:");
        fullList.add(this.shortClickedList);                 //6
        keyList.add("case LV_EVENT_SHORT_CLICKED:");
        fullList.add(this.clickedList);                 //7
        keyList.add("case LV_EVENT_CLICKED:");
        fullList.add(this.valueChangedList);                 //8
        keyList.add("case LV_EVENT_VALUE_CHANGED:");
        fullList.add(this.focusedList);                 //9
        keyList.add("case LV_EVENT_FOCUSED:");
        fullList.add(this.defocusedList);                 //10
        keyList.add("case LV_EVENT_DEFOCUSED:");
        fullList.add(this.scrollList);                 //11
        keyList.add("case LV_EVENT_SCROLL:");
        fullList.add(this.scrollBeginList);                 //12
        keyList.add("case LV_EVENT_SCROLL_BEGIN:");
        fullList.add(this.scrollEndList);                 //13
        keyList.add("case LV_EVENT_SCROLL_END:");
        fullList.add(this.loadStartList);                 //14
        keyList.add("case LV_EVENT_SCREEN_LOAD_START:");
        fullList.add(this.unloadStartList);                 //15
        keyList.add("case LV_EVENT_SCREEN_UNLOAD_START:");
        fullList.add(this.loadedList);                 //16
        keyList.add("case LV_EVENT_SCREEN_LOADED:");
        fullList.add(this.unloadedList);                 //17
        keyList.add("case LV_EVENT_SCREEN_UNLOADED:");
        fullList.add(this.gestureList);                 //18
        keyList.add("case LV_EVENT_GESTURE:");

        fullList.add(this.leaveList);                 //19
        keyList.add("case LV_EVENT_LEAVE:");
        fullList.add(this.hitTestList);                 //20
        keyList.add("case LV_EVENT_HIT_TEST:");
        fullList.add(this.KeyList);                 //21
        keyList.add("case LV_EVENT_KEY:");
        fullList.add(this.coverCheck);                 //22
        keyList.add("case LV_EVENT_COVER_CHECK:");
        fullList.add(this.refrExtDrawSize);                 //23
        keyList.add("case LV_EVENT_REFR_EXT_DRAW_SIZE:");
        fullList.add(this.drawMainBegin);                 //24
        keyList.add("case LV_EVENT_DRAW_MAIN_BEGIN:");
        fullList.add(this.drawMain);                 //25
        keyList.add("case LV_EVENT_DRAW_MAIN:");
        fullList.add(this.drawMainEnd);                 //26
        keyList.add("case LV_EVENT_DRAW_MAIN_END:");
        fullList.add(this.drawPostBegin);                 //27
        keyList.add("case LV_EVENT_DRAW_POST_BEGIN:");
        fullList.add(this.drawPost);                 //28
        keyList.add("case LV_EVENT_DRAW_POST:");
        fullList.add(this.drawPostEnd);                 //29
        keyList.add("case LV_EVENT_DRAW_POST_END:");
        fullList.add(this.drawPartBegin);                 //30
        keyList.add("case LV_EVENT_DRAW_PART_BEGIN:");
        fullList.add(this.drawPartEnd);                 //31
        keyList.add("case LV_EVENT_DRAW_PART_END:");
        fullList.add(this.insertList);                 //32
        keyList.add("case LV_EVENT_INSERT:");
        fullList.add(this.refreshList);                 //33
        keyList.add("case LV_EVENT_REFRESH:");
        fullList.add(this.readyList);                 //34
        keyList.add("case LV_EVENT_READY:");
        fullList.add(this.cancelList);                 //35
        keyList.add("case LV_EVENT_CANCEL:");
        fullList.add(this.deleteList);                 //36
        keyList.add("case LV_EVENT_DELETE:");
        fullList.add(this.childChangedList);                 //37
        keyList.add("case LV_EVENT_CHILD_CHANGED:");
        fullList.add(this.childCreatedList);                 //38
        keyList.add("case LV_EVENT_CHILD_CREATED:");
        fullList.add(this.childDeletedList);                 //39
        keyList.add("case LV_EVENT_CHILD_DELETED:");
        fullList.add(this.sizeChangedList);                 //40
        keyList.add("case LV_EVENT_SIZE_CHANGED:");
        fullList.add(this.styleChangedList);                 //41
        keyList.add("case LV_EVENT_STYLE_CHANGED:");
        fullList.add(this.layoutChangedList);                 //42
        keyList.add("case LV_EVENT_LAYOUT_CHANGED:");
        fullList.add(this.getSelfSizeList);                 //43
        keyList.add("case LV_EVENT_GET_SELF_SIZE:");

        //用线性结构
        int i;
        // Only non-empty lists produce a case, so a Trigger whose only actions are "all" gets a
        // switch that holds just the default case.
        for (i = 0; i < fullList.size(); i++) {
            //如果这些list，有一个有元素，本段代码就要输出
            if (!fullList.get(i).isEmpty()) {
                // For example, if index 6 (clickedList) has actions, this emits "case
                // LV_EVENT_CLICKED:" and then an opening brace at indent level 1.
                fileCode.append(Uit.formatcodeln(keyList.get(i),1));
                fileCode.append(Uit.formatcodeln("{",1));

                //打印 特殊的定义
                if (keyList.get(i).equals("case LV_EVENT_GESTURE:")) {
                    fileCode.append(Uit.formatcodeln("lv_dir_t dir = lv_indev_get_gesture_dir(lv_indev_get_act());",2));
                } else if (keyList.get(i).equals("case LV_EVENT_KEY:")) {
                    fileCode.append(Uit.formatcodeln("uint32_t * key = lv_event_get_param(e);",2));
                }

                // Within one case, actions keep the order in which parse accepted them.
                for (Action setA: fullList.get(i)) {
                    String modName = setA.getDstName();

                    // The start and end markers both come from the build status of this action's
                    // dst and wrap its code. This call must stay paired with the matching end call.
                    fileCode.append(UI.getBuildStatusStart(UI.getWidgetBuildStatus(modName)));
                    //生成代码
                    fileCode.append(setA.writeCode(2));
                    fileCode.append(UI.getBuildStatusEnd(UI.getWidgetBuildStatus(modName)));
                }

                // The closing brace comes before the break, so the break sits outside the block
                // that scopes dir or key.
                fileCode.append(Uit.formatcodeln("}",1));
                fileCode.append(Uit.formatcodeln("break;",1));
            }
        }
        //结束
        fileCode.append(Uit.formatcodeln("default:",1));
        fileCode.append(Uit.formatcodeln("break;",2));
        fileCode.append(Uit.formatcodeln("}",1));

        // These actions sit in a plain block after the switch, so they run for every event code.
        // For example, with one pressed action and one "all" action, a press runs the pressed code
        // inside its case and then the "all" code.
        if (this.allList.size() > 0) {

            fileCode.append(Uit.formatcodeln("// LV_EVENT_ALL",1));
            fileCode.append(Uit.formatcodeln("{",1));

            //打印 all
            for (Action all : this.allList) {
                String modName = all.getDstName();

                // Uses the same start and end pairing as the case actions, keyed on this action's
                // own dst.
                fileCode.append(UI.getBuildStatusStart(UI.getWidgetBuildStatus(modName)));
                //生成代码
                fileCode.append(all.writeCode(2));
                fileCode.append(UI.getBuildStatusEnd(UI.getWidgetBuildStatus(modName)));
            }

            fileCode.append(Uit.formatcodeln("}",1));

        }
        //结束
        fileCode.append(Uit.formatcodeln("}",0));

        // Only the function text is returned; the caller decides where it is placed in the
        // generated source.
        return fileCode.toString();
    }

    public String getSrcName() {
        return srcName;
    }

    /**
     * srcNIncode is not updated here; funcName picks up the new name the next time writeFunc runs.
     */
    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getSrcNIncode() {
        return srcNIncode;
    }

    public void setSrcNIncode(String srcNIncode) {
        this.srcNIncode = srcNIncode;
    }

    public String getDstName() {
        return dstName;
    }

    /**
     * dstNameIncode is not updated here, whereas parse always sets the two together.
     */
    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public String getDstNameIncode() {
        return dstNameIncode;
    }

    public void setDstNameIncode(String dstNameIncode) {
        this.dstNameIncode = dstNameIncode;
    }

    public String getFuncName() {
        return funcName;
    }

    /**
     * Any value set here is overwritten on the next writeFunc call.
     */
    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getTrigger() {
        return trigger;
    }

    /**
     * Moves no action between lists; it only replaces the stored string.
     */
    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getGestureDir() {
        return gestureDir;
    }

    /**
     * Stored only; writeFunc does not use it, and the emitted code reads the direction at run time
     * instead.
     */
    public void setGestureDir(String gestureDir) {
        this.gestureDir = gestureDir;
    }
}
