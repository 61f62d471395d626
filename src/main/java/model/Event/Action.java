/*
 * Turns one event-action entry from a UI design, given as a fastjson object, into LVGL C source
 * lines for the body of an event handler. A caller creates the action with its trigger name, calls
 * parse to copy and normalize the JSON fields into this object's fields, and then calls writeCode.
 * writeCode wraps the output of writeActionCode in a gesture-direction or key-code guard when the
 * trigger calls for one. parse also writes to shared registries: Event.headMapSrcName for custom C
 * headers and GenCallbackHandler for animation callbacks. writeActionCode reads the Widget, UI,
 * GenViewModel and GenMsgBind lookups and concatenates its lines at the indent depth tabNum.
 */
package model.Event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.util.ArrayList;
import java.util.List;

import model.Gen.GenCallbackHandler;
import model.Gen.GenMsgBind;
import model.Gen.GenViewModel;
import model.Items.CallbackHandlerItem;
import model.UI;
import model.widget.WAnimImg;
import model.widget.Widget;

import utils.RandomUtils;
import utils.StringUtils;

public class Action {
    /**
     * Identifier taken from the JSON "id", or from RandomUtils.getRandom(10) when that is absent,
     * with every '#' removed; it is also the fallback for title.
     */
    private String id;
    /**
     * Display title from the JSON "title"; it defaults to id after the '#' removal.
     */
    private String title;
    /**
     * Name of the widget that raised the event. use_i18n looks up its screen to refresh texts, and
     * custom C headers are registered against it in Event.headMapSrcName.
     */
    private String srcWidget;
    /**
     * Target widget or screen name as given in the JSON "dst". It may be empty for customer_code,
     * in which case the generated code uses the source object as dest.
     */
    private String dstName;
    /**
     * C expression naming the target, formed as "guider_ui." followed by dstName. It is set only
     * when parse accepts the action.
     */
    private String dstNameIncode;

    /**
     * Event kind set by the constructor. "gesture" and "key" make writeCode wrap the action in a
     * guard; any other value emits the action unguarded.
     */
    private String trigger;
    /**
     * Action kind from the JSON "action". It selects both the parsing branch in parse and the case
     * in writeActionCode.
     */
    private String action;

    /**
     * Key codes for a "key" trigger, with empty entries dropped. It stays null when the JSON has
     * no "key_type" array, and then no key guard is written.
     */
    private List<String> keyType;

    /**
     * Main action value. Depending on the action it holds a color, an opacity, a position or size
     * expression, a text, a state, a command, a language or an event-function name. parse rewrites
     * it for position, width and height.
     */
    private String valueStr;

    /***customer code***/
    private String headCodeC; //header file include c
    private String headCodePy; //header file include py
    //some custom c code
    private String customCodeC;

    private String customCodePy;

    /**
     * C font reference built from font_family and font: "montserrat" and "16" give
     * "&lv_font_montserrat_16". It stays null unless both are present.
     */
    private String textFont;

    private String fontType;

    private String fontSize;

    /**
     * For isVisible, "show" clears the hidden flag and "hide" adds it; any other value emits
     * nothing.
     */
    private String flag;

    /**
     * Target x and y for a move animation, each defaulting to "0"; the W and H fields below are
     * the scaleSize targets.
     */
    private String valueX;
    private String valueY;
    private String valueW;
    private String valueH;
    /**
     * Easing name, defaulting to "linear". pathTypeInCode prefixes it with "lv_anim_path_", so
     * "ease_in" becomes lv_anim_path_ease_in.
     */
    private String pathType;

    private String pathTypeInCode;

    /**
     * Names of the C lv_anim_t locals, formed from dstName plus "_anim_x", "_anim_y", "_anim_w" or
     * "_anim_h"; a target "btn1" gives btn1_anim_x. X and Y are set only for move, W and H only
     * for scaleSize.
     */
    private String animX;
    private String animY;
    private String animW;
    private String animH;
    /**
     * Animation or screen-load time, copied into the C code unchanged. The move and scaleSize
     * branches default it to "0"; the screen-load branches leave it null when it is absent.
     */
    private String duration;

    /**
     * Widget type of dstName from Widget.nameMapType, such as "img", "btn" or "spinbox". It picks
     * between image and object style calls, and it is null for a name the map does not hold.
     */
    private String type;

    /**
     * Screen transition animation, passed verbatim to ui_load_scr_anim or ui_scr_stack_pop_anim.
     */
    private String animType;

    private String delay;

    // timer properties
    private String period;

    // animation extended properties
    private String repeatCount;
    /**
     * Repeat delay and reverse-play settings for move and scaleSize, each defaulting to "0".
     * repeatCount above is also reused by timer_state, timeline and animImg_state, where it is not
     * defaulted.
     */
    private String repeatDelay;
    private String playbackTime;
    private String playbackDelay;

    /**
     * Header and body of the animation start callback, both defaulting to "". They feed
     * CallbackHandlerItem.getItem, whose isGen result decides whether a start callback is
     * attached.
     */
    private String startCbInc;
    private String startCbCode;

    /**
     * Registered with GenCallbackHandler in parse. writeActionCode calls isGen and genFunctionName
     * on it, so for move and scaleSize it must be set before code is written.
     */
    private CallbackHandlerItem startCbItem;

    /**
     * Ready-callback counterpart of the start-callback fields, created with the kind
     * "anim_ready_cb".
     */
    private String readyCbInc;
    private String readyCbCode;

    private CallbackHandlerItem readyCbItem;

    /**
     * Deleted-callback counterpart of the start-callback fields, created with the kind
     * "anim_delete_cb".
     */
    private String deletedCbInc;
    private String deletedCbCode;

    private CallbackHandlerItem deletedCbItem;

    // gradient color direction
    private String dir;

    // gesture direction
    private String gestureDir;

    // add ,clear flag values
    private List<String> values;

    /**
     * For screen loads this is true unless the JSON sets "is_del" to false. In the hide branch of
     * load_top_screen it makes the generated code delete the screen.
     */
    private boolean isDel;
    /**
     * load_screen and stack force this to false whenever isDel is false. load_top_screen takes it
     * as given, but only consults it when isDel is false.
     */
    private boolean isClean;
    /**
     * pushStack defaults to false; popStack comes from "pop_stack" and gates all output of the
     * stack action.
     */
    private boolean pushStack;
    private boolean popStack;

    // timeline
    private String state;
    /**
     * Timeline name inserted into the generated gui_<name>_timeline_* calls; state "start", "stop"
     * or "repeat" picks which calls are emitted.
     */
    private String target_title;

    /**
     * "true" refreshes every translated text after the locale change; any other value refreshes
     * only the texts of the source widget's screen.
     */
    private String isRe;

    /**
     * "true" makes the group action give key focus to the first object in the group.
     */
    private String focusFirst;

    /**
     * Only the trigger is set here; every other field stays null or false until parse fills it.
     * writeCode must not run before parse, because a switch on a null action throws
     * NullPointerException.
     */
    public Action(String trigger){
        this.trigger = trigger;
    }

    /**
     * Returns 0 when the entry was read and -1 when it is rejected. An entry is accepted when its
     * action is one of six target-independent actions, or when dst names a widget known to
     * Widget.nameMapType. dst, action, type and keyType are stored even when -1 is returned. After
     * the shared fields are read, one branch per action reads its own keys, and a gesture trigger
     * finally reads its direction.
     */
    public int parse(JSONObject d) {
        setDstName(d.getString("dst"));
        setAction(d.getString("action"));
        // The type lookup comes before the acceptance test because that test depends on whether
        // the target has a known type.
        setType(Widget.nameMapType.get(getDstName()));
        JSONArray keyTypeArray = d.getJSONArray("key_type");
        // A missing "key_type" leaves keyType null, while a present array of blank entries yields
        // an empty list; neither produces a key guard.
        if(keyTypeArray != null){
            List<String> keyTypeList = new ArrayList<String>();
            for(int i=0; i<keyTypeArray.size(); i++){
                String keyType = keyTypeArray.getString(i);
                if(StringUtils.isEmpty(keyType))
                    continue;
                keyTypeList.add(keyType);
            }
            this.keyType = keyTypeList;
        }

        // These six actions are accepted without a widget type. Any other action needs a typed
        // target: "bg_color" aimed at a name absent from Widget.nameMapType returns -1 here.
        if (("customer_code".equals(getAction()) ||
                "use_i18n".equals(getAction()) ||
                "timeline".equals(getAction()) ||
                "event_func".equals(getAction()) ||
                "stack".equals(getAction()) ||
                "group".equals(getAction())) ||
                type != null) {
            dstNameIncode = "guider_ui." + getDstName();
        } else {
            return -1;  // unsupported action
        }

        srcWidget = d.getString("src");
        // valueStr starts as the raw "value"; the position, width and height branches below
        // overwrite it.
        valueStr = d.getString("value");

        String action = getAction();
        // An empty or null action gets this far only when dst has a known type, and it is rejected
        // here before id and title are set.
        if(StringUtils.isEmpty(action))
            return -1;

        //generate ID and title
        id = StringUtils.getStringOrDefault(d.getString("id"), RandomUtils.getRandom(10));
        id = id.replace("#", "");
        title = StringUtils.getStringOrDefault(d.getString("title"), id);
        // With pct_en "true", x "50" and y "20" give "LV_PCT(50), LV_PCT(20)"; otherwise value_x
        // "10" and value_y "20" give "10, 20". Either form becomes the argument list of
        // lv_obj_set_pos.
        if (action.equals("position")) {
            String pctEnStr = d.getString("pct_en");
            if ("true".equals(pctEnStr)) {
                String x = d.getString("value_x_pct");
                String y = d.getString("value_y_pct");
                valueStr = String.format("LV_PCT(%s), LV_PCT(%s)", x, y);
            } else {
                String x = d.getString("value_x");
                String y = d.getString("value_y");
                valueStr = x + ", " + y;
            }
        } else if (action.equals("width")) {
            String pctEnStr = d.getString("pct_en");
            if ("true".equals(pctEnStr)) {
                valueStr = String.format("LV_PCT(%s)", d.getString("value_pct"));
            } else {
                valueStr = d.getString("value");
            }
        } else if (action.equals("height")) {
            String pctEnStr = d.getString("pct_en");
            if ("true".equals(pctEnStr)) {
                valueStr = String.format("LV_PCT(%s)", d.getString("value_pct"));
            } else {
                valueStr = d.getString("value");
            }
        } else if (getAction().equals("customer_code")) {
            // The C header is read only when there is C code. A header already present in
            // Event.headMapSrcName keeps its first source widget, and a null header is not stored.
            customCodeC = d.getString("code_c");
            if (!StringUtils.isEmpty(customCodeC)) {
                headCodeC = d.getString("inc_c");
                if (!Event.headMapSrcName.containsKey(headCodeC) && headCodeC != null) {
                    Event.headMapSrcName.put(headCodeC, srcWidget);
                }
            }
            // The regex "\\n" matches a newline, so each line after the first gains four leading
            // spaces and every tab becomes four spaces: "a=1\nb=2" becomes "a=1\n    b=2".
            customCodePy = d.getString("code_py");
            if (!StringUtils.isEmpty(customCodePy)) {
                headCodePy = d.getString("inc_py");
                if (headCodePy != null) {
                    headCodePy = headCodePy.replaceAll("\\t", "    ");
                }
                customCodePy = customCodePy.replaceAll("\\n", "\n    ").replaceAll("\\t", "    ");
            }

        } else if (getAction().equals("isVisible")) {
            flag = d.getString("flag");
        } else if (getAction().equals("set_text")) {
            // Both font keys must be present for textFont to be built; with either missing,
            // set_text changes only the text.
            fontType = d.getString("font_family");
            fontSize = d.getString("font");
            if (fontType != null && fontSize != null) {
                textFont = "&lv_font_" + fontType + "_" + fontSize;
            }
        } else if (getAction().equals("move")) {
            // Missing coordinates and timings default to "0", so an incomplete move entry still
            // produces a complete lv_anim_t setup.
            valueX = StringUtils.getStringOrDefault(d.getString("value_x"), "0");
            valueY = StringUtils.getStringOrDefault(d.getString("value_y"), "0");

            /**Gen animation path**/
            pathType = StringUtils.getStringOrDefault(d.getString("path_type"), "linear");
            duration = StringUtils.getStringOrDefault(d.getString("duration"), "0");
            delay = StringUtils.getStringOrDefault(d.getString("delay"), "0");

            repeatCount = StringUtils.getStringOrDefault(d.getString("repeat_count"), "0");
            repeatDelay = StringUtils.getStringOrDefault(d.getString("repeat_delay"), "0");
            playbackTime = StringUtils.getStringOrDefault(d.getString("playback_time"), "0");
            playbackDelay = StringUtils.getStringOrDefault(d.getString("playback_delay"), "0");

            startCbInc = StringUtils.getStringOrDefault(d.getString("start_cb_inc"), "");
            startCbCode = StringUtils.getStringOrDefault(d.getString("start_cb_code"), "");
            // getItem builds the start-callback item for this action and GenCallbackHandler.insert
            // registers it. The same item is later asked isGen and genFunctionName when the
            // animation code is written.
            startCbItem = CallbackHandlerItem.getItem(this, "anim_start_cb", startCbInc, startCbCode);
            GenCallbackHandler.insert(startCbItem);

            readyCbInc = StringUtils.getStringOrDefault(d.getString("ready_cb_inc"), "");
            readyCbCode = StringUtils.getStringOrDefault(d.getString("ready_cb_code"), "");
            readyCbItem = CallbackHandlerItem.getItem(this, "anim_ready_cb", readyCbInc, readyCbCode);
            GenCallbackHandler.insert(readyCbItem);

            deletedCbInc = StringUtils.getStringOrDefault(d.getString("deleted_cb_inc"), "");
            deletedCbCode = StringUtils.getStringOrDefault(d.getString("deleted_cb_code"), "");
            deletedCbItem = CallbackHandlerItem.getItem(this, "anim_delete_cb", deletedCbInc, deletedCbCode);
            GenCallbackHandler.insert(deletedCbItem);

            pathTypeInCode = "lv_anim_path_" + pathType;

            animX = getDstName() + "_anim_x";
            animY = getDstName() + "_anim_y";


        } else if (getAction().equals("load_screen")) {
            // Timing and animation type are not defaulted here. isClean is true only when
            // "is_clean" is present and isDel is true: is_del false with is_clean true gives
            // isClean false.
            animType = d.getString("anim_type");
            duration = d.getString("duration");
            delay = d.getString("delay");
            isDel = d.containsKey("is_del") ? d.getBoolean("is_del") : true;
            isClean = (d.containsKey("is_clean") && isDel) ?  d.getBoolean("is_clean") : false;
            pushStack = d.containsKey("push_stack") ? d.getBoolean("push_stack") : false;

        }  else if (getAction().equals("load_top_screen")) {
            // Unlike load_screen, is_clean here is read independently of isDel.
            isDel = d.containsKey("is_del") ? d.getBoolean("is_del") : true;
            isClean = d.containsKey("is_clean") ?  d.getBoolean("is_clean") : false;
        } else if (getAction().equals("grad_color")) {
            dir = d.getString("dir");
        } else if(action.equals("timer_state")) {
            // Period and repeat count stay raw strings and are copied verbatim into
            // lv_timer_set_period and lv_timer_set_repeat_count.
            period = d.getString("period");
            repeatCount = d.getString("repeat_count");
        } else if(action.equals("lottie_state")) {
            valueStr = d.getString("value");
        } else if(action.equals("scaleSize")) {
            // Target width and height default to "0". The animation timing and callbacks are read
            // exactly as for move, but the local names end in _anim_w and _anim_h.
            valueW = StringUtils.getStringOrDefault(d.getString("width"), "0");
            valueH = StringUtils.getStringOrDefault(d.getString("height"), "0");

            /**Gen animation path**/
            pathType = StringUtils.getStringOrDefault(d.getString("path_type"), "linear");
            duration = StringUtils.getStringOrDefault(d.getString("duration"), "0");
            delay = StringUtils.getStringOrDefault(d.getString("delay"), "0");

            repeatCount = StringUtils.getStringOrDefault(d.getString("repeat_count"), "0");
            repeatDelay = StringUtils.getStringOrDefault(d.getString("repeat_delay"), "0");
            playbackTime = StringUtils.getStringOrDefault(d.getString("playback_time"), "0");
            playbackDelay = StringUtils.getStringOrDefault(d.getString("playback_delay"), "0");

            startCbInc = StringUtils.getStringOrDefault(d.getString("start_cb_inc"), "");
            startCbCode = StringUtils.getStringOrDefault(d.getString("start_cb_code"), "");
            startCbItem = CallbackHandlerItem.getItem(this, "anim_start_cb", startCbInc, startCbCode);
            GenCallbackHandler.insert(startCbItem);

            readyCbInc = StringUtils.getStringOrDefault(d.getString("ready_cb_inc"), "");
            readyCbCode = StringUtils.getStringOrDefault(d.getString("ready_cb_code"), "");
            readyCbItem = CallbackHandlerItem.getItem(this, "anim_ready_cb", readyCbInc, readyCbCode);
            GenCallbackHandler.insert(readyCbItem);

            deletedCbInc = StringUtils.getStringOrDefault(d.getString("deleted_cb_inc"), "");
            deletedCbCode = StringUtils.getStringOrDefault(d.getString("deleted_cb_code"), "");
            deletedCbItem = CallbackHandlerItem.getItem(this, "anim_delete_cb", deletedCbInc, deletedCbCode);
            GenCallbackHandler.insert(deletedCbItem);

            pathTypeInCode = "lv_anim_path_" + pathType;

            animW = getDstName() + "_anim_w";
            animH = getDstName() + "_anim_h";
        } else if(action.equals("add_state")) {
            valueStr = StringUtils.getStringOrDefault(d.getString("value"), "");
        } else if(action.equals("clear_state")) {
            valueStr = StringUtils.getStringOrDefault(d.getString("value"), "");
        } else if(action.equals("add_flag") || action.equals("clear_flag")) {
            // values is a non-null list after this branch: it is empty when "value" is not an
            // array of strings, and blank entries are skipped.
            JSONArray array = d.getJSONArray("value");
            List<String> list = new ArrayList<>();
            if(array != null){
                for(int i=0; i<array.size(); i++){
                    String str = array.getString(i);
                    if(StringUtils.isEmpty(str))
                        continue;
                    list.add(str);
                }

            }
            values = list;
        } else if(action.equals("timeline")) {
            // Timeline state, name, period and repeat count are read raw; period and repeatCount
            // matter only for the "repeat" state.
            state = d.getString("state");
            target_title = d.getString("target_title");
            period = d.getString("period");
            repeatCount = d.getString("repeat_count");
        } else if(action.equals("animImg_state")) {
            // For the "repeat" state, period must hold an integer string, because writeActionCode
            // parses it with Integer.parseInt.
            period = d.getString("period");
            repeatCount = d.getString("repeat_count");
        } else if(action.equals("use_i18n")) {
            isRe = d.getString("is_re");
        } else if(action.equals("stack")) {
            // Reads the same screen options as load_screen, with the same isClean rule, plus
            // "pop_stack".
            popStack = d.getBoolean("pop_stack");
            animType = d.getString("anim_type");
            duration = d.getString("duration");
            delay = d.getString("delay");
            isDel = d.containsKey("is_del") ? d.getBoolean("is_del") : true;
            isClean = (d.containsKey("is_clean") && isDel) ?  d.getBoolean("is_clean") : false;
            pushStack = d.containsKey("push_stack") ? d.getBoolean("push_stack") : false;
        } else if(action.equals("group")) {
            focusFirst = d.getString("focus_first");
        }


        // An empty gesture direction falls back to LV_DIR_ALL, so the guard becomes if(dir &
        // LV_DIR_ALL).
        if("gesture".equals(getTrigger())){
            gestureDir = d.getString("gesture_dir");
            if(StringUtils.isEmpty(gestureDir)){
                gestureDir = "LV_DIR_ALL";
            }
        }

        return 0;
    }

    public String writeDefineCode(){
        String code = "";
        switch(getAction()){
            case "move":
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * With a gesture trigger, direction LV_DIR_LEFT and tabNum 1, it writes "if(dir &
     * LV_DIR_LEFT)" and "{" at depth 1, the action at depth 2 and "}" at depth 1. The opening and
     * closing switches test the same conditions, so the braces balance.
     */
    public String writeCode(int tabNum){
        String code = "";
        switch(getTrigger()){
            case "gesture":
                code += Uit.formatcodeln(String.format("if(dir & %s)", gestureDir), tabNum);
                code += Uit.formatcodeln("{", tabNum);
                tabNum++;
                break;
            case "key":
                if(keyType!=null && !keyType.isEmpty()){
                    // Key codes are joined with ||: ["LV_KEY_ENTER", "LV_KEY_ESC"] gives if (*key
                    // == LV_KEY_ENTER || *key == LV_KEY_ESC).
                    String temp = String.format("if (*key == %s", keyType.get(0));
                    for(int i=1; i<keyType.size(); i++){
                        temp += String.format(" || *key == %s", keyType.get(i));
                    }
                    code += Uit.formatcodeln(temp+")", tabNum);
                    code += Uit.formatcodeln("{", tabNum);
                    tabNum++;
                }
                break;
        }
        // When a guard was opened, tabNum is already one deeper here, so the action lines sit
        // inside the braces.
        code += writeActionCode(tabNum);
        switch(getTrigger()) {
            case "gesture":
                tabNum--;
                code += Uit.formatcodeln("}", tabNum);
                break;
            case "key":
                // This repeats the opening test, so a closing brace is written only when an
                // opening one was.
                if(keyType!=null && !keyType.isEmpty()){
                    tabNum--;
                    code += Uit.formatcodeln("}", tabNum);
                }
                break;
        }
        return code;
    }

    /**
     * Returns the C lines for this action, or "" for an action without a case. Each case reads the
     * fields that parse set in its own branch of that action, so an action changed after parse can
     * meet null fields.
     */
    public String writeActionCode(int tabNum) {
        String code = "";

        switch (getAction()) {
            case "bg_color": {
                // Image targets are recolored, and every other target gets a background color. In
                // both calls Widget.getLvglColor converts valueStr to a color expression.
                if("img".equals(type)){
                    code += Uit.formatcodeln(String.format("lv_obj_set_style_img_recolor(%s, %s, %s);", dstNameIncode, Widget.getLvglColor(valueStr), "LV_PART_MAIN"), tabNum);
                }else{
                    code += Uit.formatcodeln(String.format("lv_obj_set_style_bg_color(%s, %s, %s);", dstNameIncode, Widget.getLvglColor(valueStr), "LV_PART_MAIN"), tabNum);
                }
                break;
            }

            case "grad_color": {
                // A gradient needs two calls: the second color from valueStr and the direction
                // from dir, both on LV_PART_MAIN.
                code += Uit.formatcodeln(String.format("lv_obj_set_style_bg_grad_color(%s, %s, %s);", dstNameIncode, Widget.getLvglColor(valueStr), "LV_PART_MAIN"), tabNum);
                code += Uit.formatcodeln(String.format("lv_obj_set_style_bg_grad_dir(%s, %s, %s);", dstNameIncode, dir, "LV_PART_MAIN"), tabNum);
                break;
            }
            case "bg_opa": {
                // An empty opacity string emits nothing.
                if("".equals(valueStr)){
                    break;
                }
                if("img".equals(type)){
                    code += Uit.formatcodeln(String.format("lv_obj_set_style_img_opa(%s, %s, %s);", dstNameIncode, valueStr, "LV_PART_MAIN"), tabNum);
                }else{
                    code += Uit.formatcodeln(String.format("lv_obj_set_style_bg_opa(%s, %s, %s);", dstNameIncode, valueStr, "LV_PART_MAIN"), tabNum);
                }
                break;
            }
            case "width": {
                code += Uit.formatcodeln(String.format("lv_obj_set_width(%s, %s);", dstNameIncode, valueStr), tabNum);
                break;
            }
            case "height": {
                code += Uit.formatcodeln(String.format("lv_obj_set_height(%s, %s);", dstNameIncode, valueStr), tabNum);
                break;
            }
            case "isVisible": {
                // A spinbox also shows or hides its plus and minus buttons, named after the target
                // with "_btn_plus" and "_btn_minus".
                if ("show".equals(flag)) {
                    code += Uit.formatcodeln(String.format("lv_obj_clear_flag(%s, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                    if ("spinbox".equals(type)) {
                        code += Uit.formatcodeln(String.format("lv_obj_clear_flag(%s_btn_plus, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                        code += Uit.formatcodeln(String.format("lv_obj_clear_flag(%s_btn_minus, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                    }
                } else if ("hide".equals(flag)) {
                    code += Uit.formatcodeln(String.format("lv_obj_add_flag(%s, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                    if ("spinbox".equals(type)) {
                        code += Uit.formatcodeln(String.format("lv_obj_add_flag(%s_btn_plus, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                        code += Uit.formatcodeln(String.format("lv_obj_add_flag(%s_btn_minus, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum);
                    }
                }
                break;
            }
            case "move": {
                // gen code: animation in x direction
                code += Uit.formatCode(tabNum, "//Write animation: %s move in x direction", getDstName());

                code += Uit.formatCode(tabNum, "lv_anim_t %s;", animX);
                code += Uit.formatCode(tabNum, "lv_anim_init(&%s);", animX);
                code += Uit.formatCode(tabNum, "lv_anim_set_var(&%s, guider_ui.%s);", animX, getDstName());
                code += Uit.formatCode(tabNum, "lv_anim_set_time(&%s, %s);", animX, duration);
                code += Uit.formatCode(tabNum, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)lv_obj_set_x);", animX);
                // use getter to get the x value
                code += Uit.formatCode(tabNum, "lv_anim_set_values(&%s, lv_obj_get_x(guider_ui.%s), %s);", animX, getDstName(), valueX);
                code += Uit.formatCode(tabNum, "lv_anim_set_path_cb(&%s, &%s);", animX, pathTypeInCode);
                code += Uit.formatCode(tabNum, "lv_anim_set_delay(&%s, %s);", animX, delay);


                // gen extended animation configurations
                code += Uit.formatCode(tabNum, "lv_anim_set_repeat_count(&%s, %s);", animX, repeatCount);
                code += Uit.formatCode(tabNum, "lv_anim_set_repeat_delay(&%s, %s);", animX, repeatDelay);
                code += Uit.formatCode(tabNum, "lv_anim_set_playback_time(&%s, %s);", animX, playbackTime);
                code += Uit.formatCode(tabNum, "lv_anim_set_playback_delay(&%s, %s);", animX, playbackDelay);
                // The start, ready and deleted callbacks are attached only to the x animation; the
                // y animation below gets none.
                if (startCbItem.isGen()) {
                    code += Uit.formatCode(tabNum, "lv_anim_set_start_cb(&%s, %s);", animX, startCbItem.genFunctionName());
                }
                if (readyCbItem.isGen()) {
                    code += Uit.formatCode(tabNum, "lv_anim_set_ready_cb(&%s, %s);", animX, readyCbItem.genFunctionName());
                }
                if (deletedCbItem.isGen()) {
                    code += Uit.formatCode(tabNum, "lv_anim_set_deleted_cb(&%s, %s);", animX, deletedCbItem.genFunctionName());
                }
                code += Uit.formatCode(tabNum, "lv_anim_start(&%s);", animX);

                // gen code: animation in y direction
                code += Uit.formatCode(tabNum, "//Write animation: %s move in y direction", getDstName());

                code += Uit.formatCode(tabNum, "lv_anim_t %s;", animY);
                code += Uit.formatCode(tabNum, "lv_anim_init(&%s);", animY);
                code += Uit.formatCode(tabNum, "lv_anim_set_var(&%s, guider_ui.%s);", animY, getDstName());
                code += Uit.formatCode(tabNum, "lv_anim_set_time(&%s, %s);", animY, duration);
                code += Uit.formatCode(tabNum, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)lv_obj_set_y);", animY);
                code += Uit.formatCode(tabNum, "lv_anim_set_values(&%s, lv_obj_get_y(guider_ui.%s), %s);", animY, getDstName(), valueY);
                code += Uit.formatCode(tabNum, "lv_anim_set_path_cb(&%s, &%s);", animY, pathTypeInCode);
                code += Uit.formatCode(tabNum, "lv_anim_set_delay(&%s, %s);", animY, delay);

                // gen extended animation configurations
                code += Uit.formatCode(tabNum, "lv_anim_set_repeat_count(&%s, %s);", animY, repeatCount);
                code += Uit.formatCode(tabNum, "lv_anim_set_repeat_delay(&%s, %s);", animY, repeatDelay);
                code += Uit.formatCode(tabNum, "lv_anim_set_playback_time(&%s, %s);", animY, playbackTime);
                code += Uit.formatCode(tabNum, "lv_anim_set_playback_delay(&%s, %s);", animY, playbackDelay);

                code += Uit.formatCode(tabNum, "lv_anim_start(&%s);", animY);
                break;
            }
            case "position": {
                code += Uit.formatcodeln(String.format("lv_obj_set_pos(%s, %s);", dstNameIncode, valueStr), tabNum);
                break;
            }
            case "load_screen": {
                String srcScreen = Widget.nameMapScreen.get(this.srcWidget);
                String screenName = "guider_ui." + srcScreen;
                // Looks up the target's screen by GUI_SCREEN_ plus the upper-cased dst, so
                // "screen_2" gives GUI_SCREEN_SCREEN_2. When none exists, the screen is created
                // with setup_scr_screen_2 and unload_scr_screen_2.
                code += Uit.formatcodeln(String.format("gui_scr_t * screen = gui_scr_get(GUI_SCREEN_%s);", dstName.toUpperCase()), tabNum);
                code += Uit.formatcodeln(String.format("if(screen == NULL) {"), tabNum);
                code += Uit.formatcodeln(String.format("screen = gui_scr_create(GUI_SCREEN_%s, \"%s\", guider_ui.%s,(gui_scr_setup_cb_t)setup_scr_%s,(gui_scr_unload_cb_t)unload_scr_%s);", dstName.toUpperCase(), dstName, dstName, dstName, dstName), tabNum + 1);
                code += Uit.formatcodeln(String.format("}"), tabNum);
                // %b writes the Java booleans as true or false, in the order isClean, isDel,
                // pushStack.
                code += Uit.formatcodeln(String.format("ui_load_scr_anim(ui, screen, %s, %s, %s, %b, %b, %b);", animType, duration, delay, isClean, isDel, pushStack), tabNum);
                break;
            }
            case "load_top_screen": {
                String temp = "";
                // temp collects re-initialization calls that are written after a screen has been
                // set up, deleted or cleaned. The model and message calls are added only when
                // those generators report that they are enabled; delete_gui_timelines is always
                // added.
                if(GenViewModel.isWriteBindCode()){
                    temp += Uit.formatcodeln(String.format("init_gui_models_ui();"), tabNum + 1);
                    temp += Uit.formatcodeln(String.format("init_gui_models_events();"), tabNum + 1);
                }
                if(GenMsgBind.isWriteMsgCode()){
                    temp += Uit.formatcodeln(String.format("gui_msg_init_ui();"), tabNum + 1);
                    temp += Uit.formatcodeln(String.format("gui_msg_init_events();"), tabNum + 1);
                }
                temp += Uit.formatcodeln(String.format("delete_gui_timelines();"), tabNum + 1);

                // For "show", a screen that still exists and is not marked deleted is simply
                // unhidden. Otherwise it is set up again and temp follows.
                if ("show".equals(valueStr)) {
                    code += Uit.formatcodeln(String.format("if (%s_del == false && lv_obj_is_valid(%s)) {", dstNameIncode,dstNameIncode), tabNum);
                    code += Uit.formatcodeln(String.format("lv_obj_clear_flag(%s, LV_OBJ_FLAG_HIDDEN);", dstNameIncode), tabNum + 1);
                    code += Uit.formatcodeln(String.format("} else {"), tabNum);
                    code += Uit.formatcodeln(String.format("setup_scr_%s(&guider_ui);", getDstName()), tabNum + 1);
                    code += temp;
                    code += Uit.formatcodeln(String.format("}"), tabNum);
                } else if ("hide".equals(valueStr)) {
                    code += Uit.formatcodeln(String.format("if (%s_del == false && lv_obj_is_valid(%s)) {", dstNameIncode,dstNameIncode), tabNum);
                    code += Uit.formatcodeln(String.format("lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_HIDDEN);", getDstName()), tabNum + 1);
                    // Deletion takes precedence over cleaning. When neither flag is set, the
                    // screen is only hidden and temp is not emitted.
                    if (isDel) {
                        code += Uit.formatcodeln(String.format("unload_scr_%s(&guider_ui);",getDstName()), tabNum + 1);
                        code += Uit.formatcodeln(String.format("lv_obj_del(guider_ui.%s);", getDstName()), tabNum + 1);
                        code += temp;
                    } else if (isClean) {
                        code += Uit.formatcodeln(String.format("unload_scr_%s(&guider_ui);",getDstName()), tabNum + 1);
                        code += Uit.formatcodeln(String.format("lv_obj_clean(guider_ui.%s);", getDstName()), tabNum + 1);
                        code += temp;
                    }
                    code += Uit.formatcodeln(String.format("}"), tabNum);
                }
                break;
            }
            case "set_text": {
                // The font is applied before the text is set, and only when parse could build
                // textFont.
                if (textFont != null) {
                    code += Uit.formatcodeln(String.format("lv_obj_set_style_text_font(%s, %s, 0);", dstNameIncode, textFont), tabNum);
                }
                // Buttons take their text on a child label named after the target with "_label".
                // Other types call lv_<type>_set_text, so "label" gives lv_label_set_text. type
                // must be non-null here.
                if (type.equals("btn")) {
                    code += Uit.formatcodeln(String.format("lv_label_set_text(%s_label, \"%s\");", dstNameIncode, valueStr), tabNum);
                } else {
                    code += Uit.formatcodeln(String.format("lv_%s_set_text(%s, \"%s\");", type, dstNameIncode, valueStr), tabNum);
                }
                break;
            }
            case "timer_state": {
                String status = valueStr;
                // "restart" applies the period and repeat count before resuming, while "resume"
                // and "pause" only toggle the timer. Any other status emits nothing.
                if ("restart".equals(status)) {
                    code += Uit.formatcodeln(String.format("lv_timer_set_period(%s, %s);", dstNameIncode, period), tabNum);
                    code += Uit.formatcodeln(String.format("lv_timer_set_repeat_count(%s, %s);", dstNameIncode, repeatCount), tabNum);
                    code += Uit.formatcodeln(String.format("lv_timer_resume(%s);", dstNameIncode), tabNum);
                } else if ("resume".equals(status)) {
                    code += Uit.formatcodeln(String.format("lv_timer_resume(%s);", dstNameIncode), tabNum);
                } else if ("pause".equals(status)) {
                    code += Uit.formatcodeln(String.format("lv_timer_pause(%s);", dstNameIncode), tabNum);
                }
                break;
            }
            case "lottie_state": {
                String status = valueStr;
                if ("play".equals(status)) {
                    code += Uit.formatcodeln(String.format("lv_rlottie_set_play_mode(%s, LV_RLOTTIE_CTRL_PLAY);", dstNameIncode), tabNum);
                } else if ("pause".equals(status)) {
                    code += Uit.formatcodeln(String.format("lv_rlottie_set_play_mode(%s, LV_RLOTTIE_CTRL_PAUSE);", dstNameIncode), tabNum);
                }
                break;
            }
            case "scaleSize": {
                // The image zoom is computed in C from the image size. A 100x50 image resized to
                // 200x200 gives zoom_x 2.0 and zoom_y 4.0; the smaller ratio, 2.0, times
                // LV_IMG_ZOOM_NONE keeps the whole image inside the box. A zero width or height
                // leaves the zoom at LV_IMG_ZOOM_NONE.
                if (type.equals("img")) {
                    code += Uit.formatCode(tabNum, "//Write animation: %s Img Resize", getDstName());
                    code += Uit.formatCode(tabNum, "lv_img_t * img = (lv_img_t *)%s;", dstNameIncode);
                    code += Uit.formatCode(tabNum, "lv_coord_t zoom = LV_IMG_ZOOM_NONE;");
                    code += Uit.formatCode(tabNum, "if(img->w !=0 && img->h != 0){");
                    code += Uit.formatCode(tabNum+1, "double zoom_x = (%s * 1.0 / img->w);", valueW);
                    code += Uit.formatCode(tabNum+1, "double zoom_y = (%s * 1.0 / img->h);", valueH);
                    code += Uit.formatCode(tabNum+1, "double zoom_min = zoom_x < zoom_y ? zoom_x : zoom_y;");
                    code += Uit.formatCode(tabNum+1, "zoom = (int)(zoom_min * LV_IMG_ZOOM_NONE);");
                    code += Uit.formatCode(tabNum,"}");

                    // The image zoom animation uses its own local named after the target plus
                    // "_anim_zoom", not animW or animH.
                    String anim = getDstName() + "_anim_zoom";
                    code += Uit.formatCode(tabNum, "lv_anim_t %s;", anim);
                    code += Uit.formatCode(tabNum, "lv_anim_init(&%s);", anim);
                    code += Uit.formatCode(tabNum, "lv_anim_set_var(&%s, %s);", anim, dstNameIncode);
                    code += Uit.formatCode(tabNum, "lv_anim_set_time(&%s, %s);", anim, duration);
                    code += Uit.formatCode(tabNum, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)lv_img_set_zoom);", anim);
                    code += Uit.formatCode(tabNum, "lv_anim_set_values(&%s, lv_img_get_zoom(%s), zoom);", anim, dstNameIncode);
                    code += Uit.formatCode(tabNum, "lv_anim_set_path_cb(&%s, &%s);", anim, pathTypeInCode);
                    code += Uit.formatCode(tabNum, "lv_anim_set_delay(&%s, %s);", anim, delay);

                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_count(&%s, %s);", anim, repeatCount);
                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_delay(&%s, %s);", anim, repeatDelay);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_time(&%s, %s);", anim, playbackTime);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_delay(&%s, %s);", anim, playbackDelay);
                    if (startCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_start_cb(&%s, %s);", anim, startCbItem.genFunctionName());
                    }
                    if (readyCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_ready_cb(&%s, %s);", anim, readyCbItem.genFunctionName());
                    }
                    if (deletedCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_deleted_cb(&%s, %s);", anim, deletedCbItem.genFunctionName());
                    }
                    code += Uit.formatCode(tabNum, "lv_anim_start(&%s);", anim);
                } else {
                    // gen code: animation in w direction
                    code += Uit.formatCode(tabNum, "//Write animation: %s resize Width", getDstName());

                    // Non-image targets animate width and height as two separate animations from
                    // their current sizes. Only the width animation gets the callbacks.
                    code += Uit.formatCode(tabNum, "lv_anim_t %s;", animW);
                    code += Uit.formatCode(tabNum, "lv_anim_init(&%s);", animW);
                    code += Uit.formatCode(tabNum, "lv_anim_set_var(&%s, guider_ui.%s);", animW, getDstName());
                    code += Uit.formatCode(tabNum, "lv_anim_set_time(&%s, %s);", animW, duration);
                    code += Uit.formatCode(tabNum, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)lv_obj_set_width);", animW);
                    code += Uit.formatCode(tabNum, "lv_anim_set_values(&%s, lv_obj_get_width(guider_ui.%s), %s);", animW, getDstName(), valueW);
                    code += Uit.formatCode(tabNum, "lv_anim_set_path_cb(&%s, &%s);", animW, pathTypeInCode);

                    code += Uit.formatCode(tabNum, "lv_anim_set_delay(&%s, %s);", animW, delay);

                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_count(&%s, %s);", animW, repeatCount);
                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_delay(&%s, %s);", animW, repeatDelay);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_time(&%s, %s);", animW, playbackTime);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_delay(&%s, %s);", animW, playbackDelay);
                    if (startCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_start_cb(&%s, %s);", animW, startCbItem.genFunctionName());
                    }
                    if (readyCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_ready_cb(&%s, %s);", animW, readyCbItem.genFunctionName());
                    }
                    if (deletedCbItem.isGen()) {
                        code += Uit.formatCode(tabNum, "lv_anim_set_deleted_cb(&%s, %s);", animW, deletedCbItem.genFunctionName());
                    }
                    code += Uit.formatCode(tabNum, "lv_anim_start(&%s);", animW);

                    // gen code: animation in h direction
                    code += Uit.formatCode(tabNum, "//Write animation: %s resize Height", getDstName());

                    code += Uit.formatCode(tabNum, "lv_anim_t %s;", animH);
                    code += Uit.formatCode(tabNum, "lv_anim_init(&%s);", animH);
                    code += Uit.formatCode(tabNum, "lv_anim_set_var(&%s, guider_ui.%s);", animH, getDstName());
                    code += Uit.formatCode(tabNum, "lv_anim_set_time(&%s, %s);", animH, duration);
                    code += Uit.formatCode(tabNum, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)lv_obj_set_height);", animH);
                    code += Uit.formatCode(tabNum, "lv_anim_set_values(&%s, lv_obj_get_height(guider_ui.%s), %s);", animH, getDstName(), valueH);
                    code += Uit.formatCode(tabNum, "lv_anim_set_path_cb(&%s, &%s);", animH, pathTypeInCode);

                    code += Uit.formatCode(tabNum, "lv_anim_set_delay(&%s, %s);", animH, delay);

                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_count(&%s, %s);", animH, repeatCount);
                    code += Uit.formatCode(tabNum, "lv_anim_set_repeat_delay(&%s, %s);", animH, repeatDelay);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_time(&%s, %s);", animH, playbackTime);
                    code += Uit.formatCode(tabNum, "lv_anim_set_playback_delay(&%s, %s);", animH, playbackDelay);

                    code += Uit.formatCode(tabNum, "lv_anim_start(&%s);", animH);
                }
                break;
            }
            case "add_state": {
                code += Uit.formatCode(tabNum, "lv_obj_add_state(%s, %s);", dstNameIncode, valueStr);
                break;
            }
            case "clear_state": {
                code += Uit.formatCode(tabNum, "lv_obj_clear_state(%s, %s);", dstNameIncode, valueStr);
                break;
            }
            case "add_flag": {
                // Writes one call per flag in values; an empty list emits nothing.
                for(int i=0; i<values.size(); i++){
                    code += Uit.formatCode(tabNum, "lv_obj_add_flag(%s, %s);", dstNameIncode, values.get(i));
                }
                break;
            }
            case "clear_flag": {
                for(int i=0; i<values.size(); i++){
                    code += Uit.formatCode(tabNum, "lv_obj_clear_flag(%s, %s);", dstNameIncode, values.get(i));
                }
                break;
            }
            case "video_state": {
                // parse has no branch for video_state, so valueStr here is the raw "value", passed
                // as the player command.
                code += Uit.formatCode(tabNum, "lv_ffmpeg_player_set_cmd(%s, %s);", dstNameIncode, valueStr);
                break;
            }
            case "timeline": {
                String state = getState();
                String target_title = getTargetTitle();
                // "repeat" sets the period and repeat count before starting. Any other state emits
                // nothing.
                if ("start".equals(state)) {
                    code += Uit.formatCode(tabNum, "gui_%s_timeline_start();", target_title);
                } else if ("stop".equals(state)) {
                    code += Uit.formatCode(tabNum, "gui_%s_timeline_stop();", target_title);
                } else if ("repeat".equals(state)) {
                    code += Uit.formatCode(tabNum, "gui_%s_timeline_set_period(%s);", target_title, period);
                    code += Uit.formatCode(tabNum, "gui_%s_timeline_set_repeat_count(%s);", target_title, repeatCount);
                    code += Uit.formatCode(tabNum, "gui_%s_timeline_start();", target_title);
                }
                break;
            }
            case "animImg_state": {
                String status = valueStr;
                // "start" starts the image animation. "stop" deletes any running animation on the
                // object, and the guard keeps the generated code from deleting when none runs.
                if ("start".equals(status)) {
                    code += Uit.formatCode(tabNum, "lv_animimg_set_repeat_count(%s, 1);", dstNameIncode, repeatCount);
                    code += Uit.formatCode(tabNum, "lv_animimg_start(%s);", dstNameIncode);
                } else if ("stop".equals(status)) {
                    code += Uit.formatCode(tabNum, "if(lv_anim_get(%s, NULL) != NULL) {", dstNameIncode);
                    code += Uit.formatCode(tabNum + 1, "lv_anim_del(%s, NULL);", dstNameIncode);
                    code += Uit.formatCode(tabNum,"}");
                } else if ("repeat".equals(status)) {
                    // The duration is the per-frame period times the image count: period "100"
                    // with 10 images gives 1000. dst must map to a WAnimImg and period must parse
                    // as an int, or this throws.
                    WAnimImg dstScreen = (WAnimImg) UI.nameMapWidget.get(dstName);
                    int imgNumbers = dstScreen.getImgNumbers();
                    int period = Integer.parseInt(this.period);
                    code += Uit.formatCode(tabNum, "lv_animimg_set_duration(%s, %s);", dstNameIncode, period*imgNumbers);
                    code += Uit.formatCode(tabNum, "lv_animimg_set_repeat_count(%s, %s);", dstNameIncode, repeatCount);
                    code += Uit.formatCode(tabNum, "lv_animimg_start(%s);", dstNameIncode);
                }
                break;
            }
            case "anim_state": {
                String status = valueStr;
                if ("start".equals(status)) {
                    // Starts or stops an LVGL animation timeline; any other status emits nothing.
                    code += Uit.formatCode(tabNum, "lv_anim_timeline_start(%s);", dstNameIncode);
                } else if ("stop".equals(status)) {
                    code += Uit.formatCode(tabNum, "lv_anim_timeline_stop(%s);", dstNameIncode);
                }
                break;
            }
            case "use_i18n": {
                String isRe = this.isRe;
                // The language is lower-cased before use, so "EN" becomes "en".
                String lang = valueStr.toLowerCase();
                code += Uit.formatCode(tabNum, "lv_i18n_set_locale(\"%s\");", lang);
                if ("true".equals(isRe)) {
                    code += Uit.formatCode(tabNum, "i18n_refresh_all_texts();");
                } else {
                    String srcWidget = this.srcWidget;
                    // When the source widget is not in UI.nameMapWidget, only the locale is set
                    // and no texts are refreshed.
                    if (!UI.nameMapWidget.containsKey(srcWidget)) {
                        break;
                    }
                    String screen = UI.nameMapWidget.get(srcWidget).getScreen();
                    code += Uit.formatCode(tabNum, "i18n_refresh_texts(\"%s\");", screen);
                }
                break;
            }
            case "stack": {
                // Nothing is emitted when popStack is false.
                if(popStack) {
                    code += Uit.formatCode(tabNum, "ui_scr_stack_pop_anim(ui, %s, %s, %s, %b, %b, %b);", animType, duration, delay, isClean, isDel, pushStack);
                }
                break;
            }
            case "customer_code": {
                // Without C code nothing is emitted, even when Python code was given.
                if (StringUtils.isEmpty(customCodeC)) {
                    break;
                }
                code += Uit.formatcodeln("//custom code " + getDstName(), tabNum);
                code += Uit.formatcodeln("{", tabNum);
                // With no target, dest aliases the source object; otherwise it is the named member
                // of ui.
                if (StringUtils.isEmpty(getDstName())) {
                    code += Uit.formatcodeln(String.format("lv_obj_t * dest = src;", UI.lNEND), tabNum + 1);
                } else {
                    code += Uit.formatcodeln(String.format("lv_obj_t * dest = ui->%s;", getDstName()), tabNum + 1);
                }
                // The custom code is indented by tabNum+1 tabs, prefixed to the first line and
                // after every newline: at tabNum 1, each line starts with two tabs.
                String tabStop = "";
                for (int i=0; i<tabNum+1; i++) {
                    tabStop += "\t";
                }
                code += tabStop + customCodeC.replace("\n", "\n" + tabStop) + UI.lNEND;
                code += Uit.formatcodeln("}", tabNum);
                break;
            }
            case "event_func" : {
                // The event-function name is upper-cased and suffixed with _ID: "my_func" gives
                // gui_get_event_cb(MY_FUNC_ID)(e).
                code += Uit.formatcodeln(String.format("gui_get_event_cb(%s_ID)(e);", valueStr.toUpperCase()), tabNum);
                break;
            }
            case "group": {
                // Every object is removed from the default group before the target group becomes
                // the default.
                code += Uit.formatcodeln("lv_group_remove_all_objs(lv_group_get_default());", tabNum);
                code += Uit.formatcodeln(String.format("gui_group_set_default(ui->%s);", dstName), tabNum);
                if("true".equals(focusFirst)){
                    // The first object is read from the head of the group's object list and
                    // focused only after checking that the head and the object are non-null and
                    // valid.
                    code += Uit.formatcodeln(String.format("lv_obj_t ** __head = _lv_ll_get_head(&ui->%s->obj_ll);", dstName), tabNum);
                    code += Uit.formatcodeln("if(__head != NULL && *__head != NULL && lv_obj_is_valid(*__head)) {", tabNum);
                    code += Uit.formatcodeln("lv_obj_add_state(*__head, LV_STATE_FOCUS_KEY);", tabNum+1);
                    code += Uit.formatcodeln("}", tabNum);
                }
            }
            default: {
                break;
            }
        }

        return code;
    }

    //getter && setter
    public String getType() {
        return type;
    }

    /**
     * Changing the type after parse does not re-run the acceptance test, but writeActionCode reads
     * it directly, so it still changes the image, button and spinbox choices.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDstName() {
        return dstName;
    }

    /**
     * dstNameIncode and the animation local names are not rebuilt here. writeActionCode uses both
     * dstName and dstNameIncode, so changing only one yields mismatched names in the output.
     */
    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public String getAction() {
        return action;
    }

    /**
     * Changing the action only changes which case writeActionCode runs; the fields that case needs
     * are not parsed again.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getValueStr() {
        return valueStr;
    }

    /**
     * The value is written into the generated code exactly as stored.
     */
    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }

    public String getHeadCodeC() {
        return headCodeC;
    }

    /**
     * Setting the header here does not update Event.headMapSrcName.
     */
    public void setHeadCodeC(String headCodeC) {
        this.headCodeC = headCodeC;
    }

    public String getHeadCodePy() {
        return headCodePy;
    }

    public void setHeadCodePy(String headCodePy) {
        this.headCodePy = headCodePy;
    }

    public String getCustomCodeC() {
        return customCodeC;
    }

    /**
     * The code is stored as given; indentation is added only when writeActionCode writes it.
     */
    public void setCustomCodeC(String customCodeC) {
        this.customCodeC = customCodeC;
    }

    public String getCustomCodePy() {
        return customCodePy;
    }

    /**
     * Unlike parse, this applies no newline or tab conversion.
     */
    public void setCustomCodePy(String customCodePy) {
        this.customCodePy = customCodePy;
    }

    public String getTrigger() {
        return trigger;
    }

    /**
     * The trigger decides which guard writeCode wraps around the action.
     */
    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getFontType() {
        return fontType;
    }

    /**
     * textFont is not rebuilt from these setters, so generated set_text code keeps the font built
     * in parse.
     */
    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getValueX() {
        return valueX;
    }

    /**
     * Read again each time code is generated, so a new value affects the next writeCode call.
     */
    public void setValueX(String valueX) {
        this.valueX = valueX;
    }

    public String getValueY() {
        return valueY;
    }

    public void setValueY(String valueY) {
        this.valueY = valueY;
    }

    public String getPathType() {
        return pathType;
    }

    /**
     * pathTypeInCode is not rebuilt, so the generated path callback keeps the name built in parse.
     */
    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAnimType() {
        return animType;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public boolean getIsDel() {
        return isDel;
    }

    /**
     * isClean is not re-derived from the new value.
     */
    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is stored as given, without the id fallback that parse applies.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDstNameIncode() {
        return dstNameIncode;
    }

    /**
     * Replaces the C target expression used by most actions, independently of dstName.
     */
    public void setDstNameIncode(String dstNameIncode) {
        this.dstNameIncode = dstNameIncode;
    }
    public String getState() { return state; }

    /**
     * Only "start", "stop" and "repeat" produce output for a timeline action.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getTargetTitle() { return target_title; }

    /**
     * The name is inserted verbatim into the generated gui_<name>_timeline_* function names.
     */
    public void setTargetTitle(String target_title) {
        this.target_title = target_title;
    }
}
