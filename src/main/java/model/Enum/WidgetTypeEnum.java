/*
 * Maps widget type strings to widget model objects and rewrites some type spellings into others.
 * The string constants serve as case labels in both methods. Several pairs of constants name the
 * same widget, so createWidget builds one class for either spelling. createWidget creates a widget
 * for a type and links it to its parent, and returns null for any string that has no case.
 * convertTypeToLvgl7 rewrites one spelling of a type into another and passes every other string
 * through unchanged.
 */
package model.Enum;

import model.widget.WAnalogClock;
import model.widget.WAnim;
import model.widget.WAnimImg;
import model.widget.WArc;
import model.widget.WArcMenu;
import model.widget.WBar;
import model.widget.WBarCode;
import model.widget.WBtnm;
import model.widget.WButton;
import model.widget.WCalendar;
import model.widget.WCanvas;
import model.widget.WCarousel;
import model.widget.WCb;
import model.widget.WChart;
import model.widget.WCpicker;
import model.widget.WCurveMenu;
import model.widget.WDateText;
import model.widget.WDdlist;
import model.widget.WDigitalClock;
import model.widget.WFfmpeg;
import model.widget.WFileExplorer;
import model.widget.WFlexview;
import model.widget.WGauge;
import model.widget.WGearMenu;
import model.widget.WGif;
import model.widget.WImg;
import model.widget.WImgList;
import model.widget.WImgbtn;
import model.widget.WLabel;
import model.widget.WLed;
import model.widget.WLine;
import model.widget.WList;
import model.widget.WLmeter;
import model.widget.WLottie;
import model.widget.WMenu;
import model.widget.WMeter;
import model.widget.WMsgbox;
import model.widget.WObj;
import model.widget.WQRCode;
import model.widget.WRadiobtn;
import model.widget.WRoller;
import model.widget.WScatterChart;
import model.widget.WSlider;
import model.widget.WSpangroup;
import model.widget.WSpinbox;
import model.widget.WSpinner;
import model.widget.WSw;
import model.widget.WSymbol;
import model.widget.WTa;
import model.widget.WTab;
import model.widget.WTable;
import model.widget.WTabview;
import model.widget.WTextProgress;
import model.widget.WTileview;
import model.widget.WTimer;
import model.widget.WVideo;
import model.widget.WWin;
import model.widget.Widget;

/**
 * Holds the type names as String constants rather than a Java enum, so they can be used directly
 * as case labels in switch statements on String.
 */
public class WidgetTypeEnum {
    /**
     * Has no case in createWidget, so passing scr there returns null.
     */
    public static final String SCR = "scr";
    public static final String DATETEXT = "datetext";
    public static final String TEXTPROGRESS = "textprogress";
    public static final String ANALOG_CLOCK = "analog_clock";
    public static final String DIGITAL_CLOCK = "digital_clock";
    /**
     * Both this and DIGITAL_CLOCK build WDigitalClock, and convertTypeToLvgl7 rewrites this
     * spelling to DIGITAL_CLOCK.
     */
    public static final String DIGIT_CLOCK = "digitclock"; // 老版本名称
    public static final String BTN = "btn";
    public static final String LABEL = "label";
    public static final String ARC = "arc";
    public static final String BAR = "bar";
    public static final String ROLLER = "roller";
    public static final String SW = "sw";
    public static final String SWITCH = "switch";
    public static final String SLIDER = "slider";
    public static final String LINE = "line";
    public static final String IMG = "img";
    public static final String IMGBTN = "imgbtn";
    public static final String CANVAS = "canvas";
    public static final String GAUGE = "gauge";
    public static final String LMETER = "lmeter";
    public static final String LINEMETER = "linemeter";
    public static final String CB = "cb";
    public static final String CHECKBOX = "checkbox";
    public static final String DDLIST = "ddlist";
    public static final String DROPDOWN = "dropdown";
    public static final String BTNM = "btnm";
    public static final String BTNMATRIX = "btnmatrix";
    public static final String TABLE = "table";
    public static final String LIST = "list";
    public static final String RADIOBTN = "radiobtn";
    public static final String WIN = "win";
    public static final String TILEVIEW = "tileview";
    /**
     * createWidget treats cont and obj alike and builds WObj for both.
     */
    public static final String CONT = "cont"; // 老版本名称,新版名称为obj
    public static final String OBJ = "obj"; // 新版本名称
    public static final String TABVIEW = "tabview";
    public static final String CHART = "chart";
    public static final String SCATTER_CHART = "scatterchart";
    public static final String MBOX = "mbox"; // 老版本名称
    public static final String MSGBOX = "msgbox";
    public static final String TA = "ta"; // 老版本名称
    public static final String TEXTAREA = "textarea";
    public static final String CALENDAR = "calendar";
    public static final String LED = "led";
    /**
     * Has no case in createWidget; it is only used by convertTypeToLvgl7, which maps it to
     * spinner, a type that createWidget does build.
     */
    public static final String PRELOAD = "preload"; // 老版本名称
    public static final String SPINNER = "spinner";
    public static final String SPINBOX = "spinbox";
    public static final String CPICKER = "cpicker";
    public static final String COLORWHEEL = "colorwheel";
    /**
     * Neither kb nor keyboard has a case in createWidget, so both return null there, while
     * convertTypeToLvgl7 still maps kb to keyboard.
     */
    public static final String KB = "kb"; // 老版本名称
    public static final String KEYBOARD = "keyboard";
    public static final String ANIMIMG = "animimg";
    /**
     * The value keeps an uppercase D, and String switches compare exactly, so a lower-case image3d
     * matches no case in either method.
     */
    public static final String IMAGE3D = "image3D";
    public static final String ANIM = "anim";
    public static final String SYMBOL = "symbol";
    public static final String TAB = "tab";
    public static final String SPANGROUP = "spangroup";
    public static final String METER = "meter";
    public static final String MENU = "menu";
    public static final String CAROUSEL = "carousel";
    public static final String LOTTIE = "lottie";
    public static final String VIDEO = "video";
    public static final String QRCODE = "qrcode";
    public static final String BARCODE = "barcode";
    public static final String TIMER = "timer";
    public static final String GIF = "gif";
    public static final String FFMPEG = "ffmpeg";
    /**
     * flex and grid have no case in either method: createWidget returns null for them and
     * convertTypeToLvgl7 returns them unchanged.
     */
    public static final String FLEX = "flex";
    public static final String GRID = "grid";
    public static final String FILE_EXPLORER = "fileexplorer";
    public static final String IMGLIST = "imglist";
    public static final String FLEXVIEW = "flexview";
    public static final String ARC_MENU = "arcmenu";
    public static final String GEAR_MENU = "gearmenu";
    public static final String CURVE_MENU = "curvemenu";

    /**
     * 根据控件类型字符串创建对应的控件
     */
    public static Widget createWidget(String type, Widget parent) {
        // Stays null when the type matches no case, and that null is what the method returns.
        Widget widget = null;

        // Switching on a String compares with equals, so matching is exact and case-sensitive. A
        // null type throws NullPointerException before any case is tested.
        switch (type) {
            case DATETEXT:
                widget = new WDateText();
                break;
            case TEXTPROGRESS:
                widget = new WTextProgress();
                break;
            case ANALOG_CLOCK:
                widget = new WAnalogClock();
                break;
            // Stacked case labels fall through, so both spellings produce the same class:
            // digital_clock and digitclock both give WDigitalClock.
            case DIGITAL_CLOCK:
            case DIGIT_CLOCK:
                widget = new WDigitalClock();
                break;
            case BTN:
                widget = new WButton();
                break;
            case LABEL:
                widget = new WLabel();
                break;
            case ARC:
                widget = new WArc();
                break;
            case BAR:
                widget = new WBar();
                break;
            case ROLLER:
                widget = new WRoller();
                break;
            // sw and switch both build WSw, the same way the other paired spellings below share
            // one class.
            case SW:
            case SWITCH:
                widget = new WSw();
                break;
            case SLIDER:
                widget = new WSlider();
                break;
            case LINE:
                widget = new WLine();
                break;
            case IMG:
                widget = new WImg();
                break;
            case IMGBTN:
                widget = new WImgbtn();
                break;
            case CANVAS:
                widget = new WCanvas();
                break;
            case GAUGE:
                widget = new WGauge();
                break;
            case LMETER:
            case LINEMETER:
                widget = new WLmeter();
                break;
            case CB:
            case CHECKBOX:
                widget = new WCb();
                break;
            case DDLIST:
            case DROPDOWN:
                widget = new WDdlist();
                break;
            case BTNM:
            case BTNMATRIX:
                widget = new WBtnm();
                break;
            case TABLE:
                widget = new WTable();
                break;
            case LIST:
                widget = new WList();
                break;
            case RADIOBTN:
                widget = new WRadiobtn();
                break;
            case WIN:
                widget = new WWin();
                break;
            case TILEVIEW:
                widget = new WTileview();
                break;
            // cont and obj both lead here and build WObj.
            case CONT:
            case OBJ:
                widget = new WObj();
                break;
            case TABVIEW:
                widget = new WTabview();
                break;
            case CHART:
                widget = new WChart();
                break;
            case SCATTER_CHART:
                widget = new WScatterChart();
                break;
            case MBOX:
            case MSGBOX:
                widget = new WMsgbox();
                break;
            case TA:
            case TEXTAREA:
                widget = new WTa();
                break;
            case CALENDAR:
                widget = new WCalendar();
                break;
            case LED:
                widget = new WLed();
                break;
            case SPINNER:
                widget = new WSpinner();
                break;
            case SPINBOX:
                widget = new WSpinbox();
                break;
            case CPICKER:
                widget = new WCpicker();
                break;
            // image3D and animimg both yield WAnimImg, which matches the mapping
            // convertTypeToLvgl7 makes from image3D to animimg.
            case ANIMIMG:
            case IMAGE3D:
                widget = new WAnimImg();
                break;
            case ANIM:
                widget = new WAnim();
                break;
            case SYMBOL:
                widget = new WSymbol();
                break;
            case TAB:
                widget = new WTab();
                break;
            case SPANGROUP:
                widget = new WSpangroup();
                break;
            case METER:
                widget = new WMeter();
                break;
            case MENU:
                widget = new WMenu();
                break;
            case CAROUSEL:
                widget = new WCarousel();
                break;
            case LOTTIE:
                widget = new WLottie();
                break;
            case VIDEO:
                widget = new WVideo();
                break;
            case QRCODE:
                widget = new WQRCode();
                break;
            case BARCODE:
                widget = new WBarCode();
                break;
            case TIMER:
                widget = new WTimer();
                break;
            case GIF:
                widget = new WGif();
                break;
            case FFMPEG:
                widget = new WFfmpeg();
                break;
            case FILE_EXPLORER:
                widget = new WFileExplorer();
                break;
            case IMGLIST:
                widget = new WImgList();
                break;
            case FLEXVIEW:
                widget = new WFlexview();
                break;
            case ARC_MENU:
                widget = new WArcMenu();
                break;
            case GEAR_MENU:
                widget = new WGearMenu();
                break;
            case CURVE_MENU:
                widget = new WCurveMenu();
                break;
            // Reached for scr, flex, grid, kb, keyboard, preload and any string not listed; widget
            // stays null.
            default:
                // 未知控件类型
                break;
        }

        // 设置父控件关系
        if (widget != null) {
            // Parent linking runs only for a widget that was created, so an unknown type does not
            // reach setParentInfo. parent is passed on as given, without checks.
            widget.setParentInfo(parent);
        }

        // Callers must handle a null result for types that have no case.
        return widget;
    }

    /**
     * 统一控件类型转换方法：将老版本的控件类型名称转换为新版本的控件类型名称
     */
    public static String convertTypeToLvgl7(String type) {
        // A null type is returned as null here instead of reaching the switch, where it would
        // throw NullPointerException.
        if (type == null) {
            return null;
        }

        // Starts as the input, so any type without a case comes back unchanged. For example,
        // checkbox returns checkbox, and cb also returns checkbox.
        String convertedType = type;
        // Each case rewrites one spelling, and the result is not passed through the switch again,
        // so every input is mapped at most one step.
        switch (type) {
            case WidgetTypeEnum.DIGIT_CLOCK:
                convertedType = WidgetTypeEnum.DIGITAL_CLOCK;
                break;
            case WidgetTypeEnum.CB:
                convertedType = WidgetTypeEnum.CHECKBOX;
                break;
            case WidgetTypeEnum.DDLIST:
                convertedType = WidgetTypeEnum.DROPDOWN;
                break;
            case WidgetTypeEnum.KB:
                convertedType = WidgetTypeEnum.KEYBOARD;
                break;
            case WidgetTypeEnum.BTNM:
                convertedType = WidgetTypeEnum.BTNMATRIX;
                break;
            case WidgetTypeEnum.SW:
                convertedType = WidgetTypeEnum.SWITCH;
                break;
            case WidgetTypeEnum.IMAGE3D:
                convertedType = WidgetTypeEnum.ANIMIMG;
                break;
            case WidgetTypeEnum.TA:
                convertedType = WidgetTypeEnum.TEXTAREA;
                break;
            case WidgetTypeEnum.LMETER:
                convertedType = WidgetTypeEnum.LINEMETER;
                break;
            case WidgetTypeEnum.MBOX:
                convertedType = WidgetTypeEnum.MSGBOX;
                break;
            // preload becomes spinner, and of those two spellings only spinner has a case in
            // createWidget.
            case WidgetTypeEnum.PRELOAD:
                convertedType = WidgetTypeEnum.SPINNER;
                break;
            case WidgetTypeEnum.CPICKER:
                convertedType = WidgetTypeEnum.COLORWHEEL;
                break;
        }

        // When nothing matched, this is the same String reference that was passed in.
        return convertedType;
    }
}
