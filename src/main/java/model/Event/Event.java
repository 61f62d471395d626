/*
 * Collects the event definitions of one screen, grouped into one Trigger per source name, and
 * writes the matching C event code. parse works out each definition's source name and hands the
 * definition to the Trigger for that name; item events get their own per-item name. write then
 * emits every trigger's function, an optional screen load/unload handler, and an events_init
 * function that registers them. The screen field must be set before write, because the last two
 * steps look the screen up by that name.
 */
package model.Event;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Enum.WidgetTypeEnum;
import model.UI;
import model.widget.WArcMenu;
import model.widget.WGearMenu;
import model.widget.WScreen;
import model.widget.Widget;

public class Event {

    /**
     * Kept in first-seen order, which is also the order in which functions and registrations are
     * written.
     */
    public List<Trigger> triggerList;
    public static Map<String, String> headMapSrcName = new HashMap<>();
    public String screen;

    public Event() {
        triggerList = new ArrayList<>();
    }

    public void parse(JSONObject valueObj) {
        // 获取src对应的控件
        String src = valueObj.getString("src");
        if (src == null || src.isEmpty()) {
            return;
        }

        String itemIndex = valueObj.getString("item_index");
        // 处理带有item_index的控件事件
        if (itemIndex != null && !itemIndex.isEmpty()) {
            // Item events are renamed so that each item gets its own Trigger; src must already be
            // a key in UI.nameMapWidget.
            Widget w = UI.nameMapWidget.get(src);

            // 弧形菜单控件
            if (w.getType().equals(WidgetTypeEnum.ARC_MENU)) {
                WArcMenu arcMenu = (WArcMenu) w;
                // item_index is parsed as an int and used as an index into the menu's items, so
                // the event attaches to that item's own name. A non-numeric index throws
                // NumberFormatException.
                src = arcMenu.menuItems.get(Integer.parseInt(itemIndex)).getName();


            }
            // 齿轮菜单控件
            else if (w.getType().equals(WidgetTypeEnum.GEAR_MENU)) {
                WGearMenu gearMenu = (WGearMenu) w;
                src = gearMenu.menuItems.get(Integer.parseInt(itemIndex)).getName();
            }
            // 普通控件
            else
            {
                // Other widgets get a derived name: for example, src list1 with item_index 2
                // becomes list1_item2.
                src = src + "_item" + itemIndex;
            }

        }



        // 为每个源控件创建一个trigger实例
        Trigger trigger = getTrigger(src);

        // Repeated definitions for the same source all build up in one Trigger.
        trigger.parse(valueObj);

    }

    /**
     * The screen handler is a static C function that events_init refers to, so writeUnloadFunc
     * must run before writeAddTrigger to define it first.
     */
    public void write(BufferedWriter bufferedWriter) throws IOException {
        // 写触发函数
        writeTrigFunc(bufferedWriter);

        // 写屏幕加载和卸载函数
        writeUnloadFunc(bufferedWriter);

        writeAddTrigger(bufferedWriter);
    }


    /**
     * Searches by exact name; when no Trigger matches, a new one is created and appended, so no
     * name ever has two Triggers.
     */
    public Trigger getTrigger(String srcName) {
        for (Trigger trigger : triggerList) {
            if (srcName.equals(trigger.getSrcName())) {
                return trigger;
            }
        }
        // 新建一个，并加入事件列表
        Trigger trigger = new Trigger(srcName);
        triggerList.add(trigger);
        return trigger;
    }

    public void writeTrigFunc(BufferedWriter bufferedWriter) throws IOException {
        for (Trigger trigger : triggerList) {
            String tmpStr = trigger.writeFunc();
            // Triggers whose writeFunc returns null add nothing to the output.
            if(null==tmpStr)
            {
                continue;
            }
            bufferedWriter.write(UI.lNEND + tmpStr);
        }
    }

    public void writeAddTrigger(BufferedWriter bufferedWriter) throws IOException {
        String headStr = UI.lNEND+ Uit.formatcodeln("void events_init_" + screen + "(lv_ui *ui)",0) + Uit.formatcodeln("{",0);
        StringBuilder stringBuilder = new StringBuilder(headStr);

        for (Trigger trigger : triggerList) {
            String nameFilter = trigger.getSrcName();

            // Each registration is bracketed by the start and end strings that UI returns for that
            // widget's build status.
            stringBuilder.append(UI.getBuildStatusStart(UI.getWidgetBuildStatus(nameFilter)));
            stringBuilder.append(Uit.formatcodeln(String.format("lv_obj_add_event_cb(%s, %s, LV_EVENT_ALL, ui);", trigger.getSrcNIncode(),trigger.getFuncName()),1));
            stringBuilder.append(UI.getBuildStatusEnd(UI.getWidgetBuildStatus(nameFilter)));

        }
        WScreen screenW = (WScreen) UI.nameMapWidget.get(screen);
        // Uses the same load/unload test as writeUnloadFunc, so the handler is registered only
        // when that method has written it.
        if(null!=screenW&&(screenW.getIsUnloadFunc() || screenW.getIsLoadFunc()))
        {
            stringBuilder.append(Uit.formatcodeln(String.format("lv_obj_add_event_cb(%s, %s_screen_event_handler, LV_EVENT_ALL, ui);",screenW.getNameInCode(),screenW.getName()),1));
        }

        stringBuilder.append(Uit.formatcodeln("}",0));
        bufferedWriter.write(stringBuilder.toString());
    }

    //加写卸载函数
    public void writeUnloadFunc(BufferedWriter bufferedWriter) throws IOException {
        WScreen screenW = (WScreen) UI.nameMapWidget.get(screen);
        // With neither flag set, no handler is written, which matches the registration check in
        // writeAddTrigger.
        if(null==screenW||(!screenW.getIsUnloadFunc() && !screenW.getIsLoadFunc()))
        {
            return;
        }



        String s = Uit.formatcodeln(String.format("static void %s_screen_event_handler(lv_event_t *e)",screen),0);

        s +=  Uit.formatcodeln("{",0) ;

        s += Uit.formatcodeln("lv_event_code_t code = lv_event_get_code(e);",1) ;
        s += Uit.formatcodeln("switch (code)",1);
        s += Uit.formatcodeln("{",1);

        // The enum name is the screen name in upper case, for example main gives GUI_SCREEN_MAIN.
        String enumName = String.format("GUI_SCREEN_%s", screen.toUpperCase());
        if(screenW.getIsLoadFunc())
        {
            s +=  Uit.formatcodeln("case LV_EVENT_SCREEN_LOAD_START:",2);
            s +=  Uit.formatcodeln("{",2);
            String load = String.format("gui_scr_action_cb(%s, GUI_SCREEN_ACTION_LOAD);", enumName);
            s +=   Uit.formatcodeln(load,3);
            s += Uit.formatcodeln("break;",3);
            s +=  Uit.formatcodeln("}",2);
        }

        if(screenW.getIsUnloadFunc())
        {
            s +=  Uit.formatcodeln("case LV_EVENT_SCREEN_UNLOADED:",2);
            s += Uit.formatcodeln("{",2);

            s +=Uit.formatcodeln(String.format("gui_scr_action_cb(%s, GUI_SCREEN_ACTION_UNLOAD);", enumName),3);
            s +=  Uit.formatcodeln("break;",3);
            s +=   Uit.formatcodeln("}",2);
        }


        s += Uit.formatcodeln("}",1) ;
        s += Uit.formatcodeln("}",0) ;

        bufferedWriter.write(s);
    }



}
