package model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Event.Event;
import model.Gen.GenCallbackHandler;
import model.Gen.GenCommon;
import model.Gen.GenDebugger;
import model.Gen.GenEventsInit;
import model.Gen.GenGUIImage;
import model.Gen.GenGroup;
import model.Gen.GenGuiGuider;
import model.Gen.GenHardware;
import model.Gen.GenMonkey;
import model.Gen.GenMsgBind;
import model.Gen.GenResCommon;
import model.Gen.GenTimeline;
import model.Gen.GenViewModel;
import model.Items.group.GroupModel;
import model.Items.hardware.HardwareModel;
import model.Items.monkey.MonkeyModel;
import model.Items.msg.MsgModel;
import model.Items.projRes.ProjRangeModel;
import model.Items.projRes.ProjResourceModel;
import model.Items.res.ResourceModel;
import model.Items.timeline.TimelineModel;
import model.Items.view.ViewModelModel;
import model.widget.WKb;
import model.widget.WScreen;
import model.widget.Widget;

import utils.LogUtils;
import utils.StringUtils;

public class UI {
    public static final String lNEND = System.lineSeparator();
    public static final String VERSION = "20241225";
    private String name;
    private String version;
    private String eventfileC;
    private String eventfileH;
    private String screenHandlerFileH;
    private String screenHandlerFileC;
    private String i18nHandlerFileH;
    private String i18nHandlerFileC;
    private String theme;
    private String port;
    private String callbackfileH;
    private String callbackfileC;
    private String guifilename;
    private String modelfilepath;
    private String msgfilepath;
    private String debuggerfilepath;
    private String timelinefilepath;
    private String guifilepathH;
    private String guifilepathC;
    private String guiimagefileH;
    private String monkeyfilepath;
    private String groupfilepath;

    public List<Widget> widgetlist = new ArrayList<>();
    public List<String> videoList = new ArrayList<>();

    public static String defaultScr;
    public static String screenWidth;
    public static String screenHeight;
    public static List<WKb> keyboardList = new ArrayList<>();
    public static List<Event> screventList = new ArrayList<>();

    public static Map<String, Widget> nameMapWidget = new HashMap<>();

    public static final String LICENSE = "/*" + "Generate Code, Do NOT Edit!" + "*/" + lNEND;
    public static final String STDIO = "#if LV_USE_GUIBUILDER_SIMULATOR" + lNEND + "#include <stdio.h>" + lNEND + "#endif" + lNEND;
    public static final String STDLIB = "#include <stdlib.h>" + lNEND;
    public static final String STD_STRING = "#include <string.h>" + lNEND;

    public int parse(JSONObject jsStr) {
        setName(StringUtils.getStringOrDefault(jsStr.getString("name"), "NoName"));
        setVersion(StringUtils.getStringOrDefault(jsStr.getString("version"), "0.0.0"));
        parseScreen(jsStr);
        Uit.UpdateNameWidgetMap(this);
        parseEvent(jsStr);
        parseModel(jsStr);
        parseMsgModel(jsStr);
        parseTimeline(jsStr);
        parseResource(jsStr);
        parseProjectResource(jsStr);
        parseHardware(jsStr);
        parseHardwareConfig(jsStr);
        parseMonkey(jsStr);
        parseGroup(jsStr);
        return 0;
    }

    public int parseScreen(JSONObject jsStr){
        defaultScr = jsStr.getString("default_scr");
        theme = jsStr.getString("theme");
        port = jsStr.getString("port");
        JSONObject sizeObj = jsStr.getJSONObject("size");
        if (sizeObj != null) {
            String width = sizeObj.getString("width");
            String height = sizeObj.getString("height");
            if (width == null || height == null) {
                LogUtils.error("UI: No width or height!");
                return -1;
            } else {
                screenWidth = width;
                screenHeight = height;
            }
        }
        JSONArray screenlist = jsStr.getJSONArray("screen");
        if (screenlist != null) {
            for (int i = 0; i < screenlist.size(); i++) {
                JSONObject screen = screenlist.getJSONObject(i);
                WScreen screenwidget = new WScreen();
                screenwidget.parse(screen);
                widgetlist.add(screenwidget);
                // The screen's own load and unload handler is written and registered by its Event.
                if (screenwidget.getIsLoadFunc() || screenwidget.getIsUnloadFunc()) {
                    getEvent(screenwidget.getName());
                }
                checkSpecialWidget(screen);
            }
            return 0;
        } else {
            return 0;
        }
    }

    public int checkSpecialWidget(JSONObject screen) {
        JSONArray widgetItems = screen.getJSONArray("widgets");
        if (widgetItems != null) {
            for (int i = 0; i < widgetItems.size(); i++) {
                JSONObject item = widgetItems.getJSONObject(i);
                String type = item.getString("type");
                if ("video".equals(type)) {
                    String videoName = "ui->" + item.getString("name");
                    videoList.add(videoName);
                }
            }
        }
        return 0;
    }

    public int parseEvent(JSONObject jsStr) {
        JSONArray eventObj = jsStr.getJSONArray("event");
        if (eventObj != null) {
            for (int j = 0; j < eventObj.size(); j++) {
                JSONObject event = eventObj.getJSONObject(j);
                String src = event.getString("src");
                String screen = Widget.nameMapScreen.get(src);
                if (screen == null) {
                    LogUtils.warn("Warning(Event): don't find the screen for " + src);
                    continue;
                }
                String dst = event.getString("dst");
                String action = event.getString("action");
                if (!dst.isEmpty() ||
                        ("customer_code".equals(action) ||
                                ("use_i18n".equals(action)) ||
                                ("timeline".equals(action)) ||
                                ("event_func".equals(action)) ||
                                ("stack".equals(action)) ||
                                ("group".equals(action)))) {
                    Event eventModel = getEvent(screen);
                    eventModel.parse(event);
                } else {
                    LogUtils.warn("Warning(Event): no Target for " + src + " event");
                    continue;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public int parseModel(JSONObject jsStr) {
        JSONArray ModelView = jsStr.getJSONArray("model");
        if (ModelView != null) {
            for (int i = 0; i < ModelView.size(); i++) {
                JSONObject screen = ModelView.getJSONObject(i);
                ViewModelModel vm = new ViewModelModel();
                vm.parse(screen);
                GenViewModel.insert(vm);
            }
        }
        return 0;
    }

    public int parseMsgModel(JSONObject jsStr) {
        JSONArray ModelView = jsStr.getJSONArray("msg");
        if (ModelView != null) {
            for (int i = 0; i < ModelView.size(); i++) {
                JSONObject screen = ModelView.getJSONObject(i);
                MsgModel msgModel = new MsgModel();
                msgModel.parse(screen);
                GenMsgBind.insert(msgModel);
            }
        }
        return 0;
    }

    public int parseTimeline(JSONObject jsStr) {
        JSONArray timelineArray = jsStr.getJSONArray("timeline");
        if (timelineArray != null) {
            for (int i = 0; i < timelineArray.size(); i++) {
                JSONObject timelineObj = timelineArray.getJSONObject(i);
                TimelineModel timeline = new TimelineModel();
                timeline.parse(timelineObj);
                GenTimeline.insert(timeline);
            }
        }
        return 0;
    }

    public int parseResource(JSONObject jsStr) {
        JSONObject resourceObj = jsStr.getJSONObject("resource");
        if (resourceObj != null) {
            GenResCommon.resourceModel = new ResourceModel();
            GenResCommon.resourceModel.parse(resourceObj);
            List<ProjRangeModel> ranges = ProjRangeModel.parseList(resourceObj);
            if (!ranges.isEmpty()) {
                GenResCommon.projRangeModels.addAll(ranges);
            }
        }
        return 0;
    }

    public int parseProjectResource(JSONObject jsStr) {
        JSONObject resourceObj = jsStr.getJSONObject("projectResource");
        // A project without the section is read as one with an empty section.
        if (resourceObj == null) {
            resourceObj = new JSONObject();
        }
        GenResCommon.projResourceModel = new ProjResourceModel();
        GenResCommon.projResourceModel.parse(resourceObj);
        List<ProjRangeModel> ranges = ProjRangeModel.parseList(resourceObj);
        if (!ranges.isEmpty()) {
            GenResCommon.projRangeModels.addAll(ranges);
        }
        return 0;
    }

    public int parseHardware(JSONObject jsStr) {
        JSONArray hardwareArray = jsStr.getJSONArray("hardware");
        if (hardwareArray != null) {
            for (int i = 0; i < hardwareArray.size(); i++) {
                JSONObject hardwareObj = hardwareArray.getJSONObject(i);
                HardwareModel hardwareModel = new HardwareModel();
                hardwareModel.parse(hardwareObj);
                GenHardware.insertHardwareModel(hardwareModel);
            }
        }
        return 0;
    }

    public int parseHardwareConfig(JSONObject jsStr) {
        JSONObject hardwareConfig = jsStr.getJSONObject("hardwareConfig");
        if (hardwareConfig != null) {
            GenHardware.hardwareConfig.parse(hardwareConfig);
        }
        return 0;
    }

    public int parseMonkey(JSONObject jsStr) {
        JSONArray monkeyArray = jsStr.getJSONArray("monkey");
        if (monkeyArray != null) {
            for (int i = 0; i < monkeyArray.size(); i++) {
                JSONObject monkeyObj = monkeyArray.getJSONObject(i);
                MonkeyModel monkeyModel = new MonkeyModel();
                monkeyModel.parse(monkeyObj);
                GenMonkey.insert(monkeyModel);
            }
        }
        return 0;
    }

    public int parseGroup(JSONObject jsStr) {
        JSONArray groupArray = jsStr.getJSONArray("group");
        if (groupArray != null) {
            for (int i = 0; i < groupArray.size(); i++) {
                JSONObject groupObj = groupArray.getJSONObject(i);
                GroupModel groupModel = new GroupModel();
                groupModel.parse(groupObj);
                GenGroup.insert(groupModel);
            }
        }
        return 0;
    }

    public void writeCodesHead(BufferedWriter headwriter) {
        GenGuiGuider.genCodeHead(this,headwriter);
    }

    public int writeCodesC(BufferedWriter cwriter) {
        GenGuiGuider.genCodeC(this,cwriter);
        GenEventsInit.WriteEventHF(this);
        GenEventsInit.WriteEventCode(this);
        GenEventsInit.writeScreenHandlerHF(this);
        GenEventsInit.writeScreenHandlerCode(this);
        GenCommon.genCommonHead(this);
        GenEventsInit.writeI18nHandlerHF(this);
        GenEventsInit.writeI18nHandlerCode(this);
        GenCallbackHandler.WriteCallbackHead(this);
        GenCallbackHandler.WriteCallbackCode(this);
        GenViewModel.writeViewModelFile(this);
        GenMsgBind.writeMsgModelFile(this);
        GenTimeline.writeTimelineFile(this);
        GenGUIImage.genCodeHead(this);
        GenHardware.writeHardwareFile(this);
        if (GenDebugger.isWriteDebuggerCode()) {
            GenDebugger.writeDebuggerFile(this);
        }
        GenResCommon.writeResFile(this);
        GenMonkey.writeMonkeyFile(this);
        GenGroup.writeGroupFile(this);
        return 0;
    }

    public Event getEvent(String screenName) {
        for (Event event : screventList) {
            if (screenName.equals(event.screen)) {
                return event;
            }
        }
        Event newEvent = new Event();
        newEvent.screen = screenName;
        screventList.add(newEvent);
        return newEvent;
    }

    public static String oneLineComment(String DScomment) {
        return lNEND + "\t//" + DScomment + lNEND;
    }

    public static String getBuildStatusStart(String status) {
        switch (status) {
            case "all":
                return "";
            case "simulator":
                return "#if LV_USE_GUIBUILDER_SIMULATOR" + lNEND;
            case "embedded":
                return "#if !LV_USE_GUIBUILDER_SIMULATOR" + lNEND;
            default:
                return "";
        }
    }

    public static String getBuildStatusEnd(String status) {
        switch (status) {
            case "all":
                return "";
            case "simulator":
            case "embedded":
                return "#endif" + lNEND;
            default:
                return "";
        }
    }

    public static String getWidgetBuildStatus(String name) {
        if (!nameMapWidget.containsKey(name)) {
            return "all";
        }
        Widget widget = nameMapWidget.get(name);
        return widget.guibuilder;
    }

    public static void writeToBuffer(BufferedWriter bufferedWriter, String line) {
        try {
            bufferedWriter.write(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWidgetType(String name) {
        if (!nameMapWidget.containsKey(name)){
            return "";
        }
        Widget widget = nameMapWidget.get(name);
        return widget.type;
    }

    public List<Widget> getWidgetlist() {
        return widgetlist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public int getVersionInt() {
        String VERSION = version;
        String[] versionParts = VERSION.split("\\.");
        int major = versionParts.length > 0 ? Integer.parseInt(versionParts[0]) : 1;
        int minor = versionParts.length > 1 ? Integer.parseInt(versionParts[1]) : 0;
        int patch = versionParts.length > 2 ? Integer.parseInt(versionParts[2]) : 0;

        return major * 1000000 + minor * 1000 + patch;
    }
    public String getEventfileC() {
        return eventfileC;
    }

    public void setEventfileC(String str){
        this.eventfileC = str;
    }

    public String getEventfileH() {
        return eventfileH;
    }

    public void setEventfileH(String str){
        this.eventfileH = str;
    }

    public String getScreenHandlerFileH() {
        return screenHandlerFileH;
    }

    public void setScreenHandlerFileH(String screenHandlerFileH) {
        this.screenHandlerFileH = screenHandlerFileH;
    }

    public String getScreenHandlerFileC() {
        return screenHandlerFileC;
    }

    public void setScreenHandlerFileC(String screenHandlerFileC) {
        this.screenHandlerFileC = screenHandlerFileC;
    }

    public String getI18nHandlerFileH() {
        return i18nHandlerFileH;
    }

    public void setI18nHandlerFileH(String i18nHandlerFileH) {
        this.i18nHandlerFileH = i18nHandlerFileH;
    }

    public String getI18nHandlerFileC() {
        return i18nHandlerFileC;
    }

    public void setI18nHandlerFileC(String i18nHandlerFileC) {
        this.i18nHandlerFileC = i18nHandlerFileC;
    }





    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }



    public static List<WKb> getKeyboardList() {
        return keyboardList;
    }

    public static void setKeyboardList(List<WKb> keyboardList) {
        UI.keyboardList = keyboardList;
    }


    public String getCallbackfileH() {
        return callbackfileH;
    }

    public void setCallbackfileH(String callbackfileH) {
        this.callbackfileH = callbackfileH;
    }

    public String getCallbackfileC() {
        return callbackfileC;
    }

    public void setCallbackfileC(String callbackfileC) {
        this.callbackfileC = callbackfileC;
    }

    public String getGuifilename() {
        return guifilename;
    }

    public void setGuifilename(String guifilename) {
        this.guifilename = guifilename;
    }

    public String getGuifilepathH() {
        return guifilepathH;
    }

    public void setGuifilepathH(String guifilepathH) {
        this.guifilepathH = guifilepathH;
    }

    public String getGuifilepathC() {
        return guifilepathC;
    }

    public void setGuifilepathC(String guifilepathC) {
        this.guifilepathC = guifilepathC;
    }

    public String getModelfilepath() {
        return modelfilepath;
    }

    public void setModelfilepath(String modelfilepath) {
        this.modelfilepath = modelfilepath;
    }

    public String getMsgfilepath() {
        return msgfilepath;
    }

    public void setMsgfilepath(String msgfilepath) {
        this.msgfilepath = msgfilepath;
    }

    public String getDebuggerfilepath() {
        return debuggerfilepath;
    }

    public void setDebuggerfilepath(String debuggerfilepath) {
        this.debuggerfilepath = debuggerfilepath;
    }

    public String getTimelinefilepath() {
        return timelinefilepath;
    }

    public void setTimelinefilepath(String timelineFilePath) {
        this.timelinefilepath = timelineFilePath;
    }

    public String getGuiimagefileH() {
        return guiimagefileH;
    }

    public void setGuiimagefileH(String guiimagefileH) {
        this.guiimagefileH = guiimagefileH;
    }

    public String getMonkeyfilepath() {
        return monkeyfilepath;
    }

    public void setMonkeyfilepath(String monkeyfilepath) {
        this.monkeyfilepath = monkeyfilepath;
    }

    public String getGroupfilepath() {
        return groupfilepath;
    }

    public void setGroupfilepath(String groupfilepath) {
        this.groupfilepath = groupfilepath;
    }

}
