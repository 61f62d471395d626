/*
 * Turns one JSON widget description into a tree of widget objects, and then walks that tree
 * depth-first to emit LVGL C source. `parse` fills the fields from the JSON and creates and parses
 * each child through `WidgetTypeEnum.createWidget(type, this)`. The `write*` methods recurse over
 * `widgetChildList` in list order to emit struct members, definitions, animation callback
 * functions, creation code, unload code and i18n reload code. The static maps `nameMapType` and
 * `nameMapScreen` are shared by every widget and filled during parsing. Output is wrapped in
 * build-status markers from `UI` unless the caller asks a widget to skip them.
 */
package model.widget;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import model.Bind.BindModel;
import model.Enum.WidgetTypeEnum;
import model.Items.ViewModelItem;
import model.Style.StyleList;
import model.UI;
import model.msg.MsgBindModel;

import utils.LogUtils;
import utils.StringUtils;

/**
 * Base class for all widgets
 */
public class Widget {

    /**
     * Shared by every instance: maps each parsed widget name to its converted type, where "scr"
     * and "cont" are stored as "obj". A later widget with the same name overwrites the earlier
     * entry.
     */
    public static Map<String, String> nameMapType = new HashMap<>();

    /**
     * Shared by every instance: maps each parsed widget name to the name of its screen. A screen
     * maps to its own name.
     */
    public static Map<String, String> nameMapScreen = new HashMap<>();

    /**
     * Types that `writeCodes` treats as already in the default group. For these, focus "false"
     * emits `lv_group_remove_obj`. For every other type, focus "true" emits
     * `lv_group_add_obj(def_group, ...)`.
     */
    public static Set<String> hasGroupDefTypeSet = new HashSet<String>() {
        {
            add("calendar");
            add("btn");
            add("btnmatrix");
            add("checkbox");
            add("dropdown");
            add("roller");
            add("slider");
            add("switch");
            add("table");
            add("textarea");
            add("spinbox");
        }
    };


    /**
     * Null for a screen. `writeStruct` and `writeCodes` use a null parent to decide that a widget
     * is a screen.
     */
    private Widget parent;
    /**
     * Name of the nearest tileview ancestor, copied down the tree by `setParentInfo`.
     */
    public String tileChainName;
    private boolean attachToTile;
    public String screen;
    protected String nameInCode;
    protected String guiNameInCode;
    private String name;
    private String title;
    private String title_text;
    public String type;
    private boolean rmAllStyle;
    public String childStyleName;
    private String visible;
    private List<String> flag;
    private String flagEnable;
    private List<String> clearFlag;
    private String clearFlagEnable;
    private String scrollbar_mode;
    /**
     * The two position strings from JSON, written as they are into `lv_obj_set_pos`. The move
     * animation also parses them as integers.
     */
    private String[] pos;

    /**
     * Null when the widget is in the default state, so no `lv_obj_add_state` line is emitted.
     */
    public String state;


    /**
     * Start position of the move animation, parsed from `pos`.
     */
    private int[] srcPos;
    /**
     * Target position of the move animation. When the JSON gives none, it is a copy of `srcPos`.
     */
    private int[] desPos;
    /**
     * Per-axis distance `desPos - srcPos`. An axis whose offset is zero gets no animation in
     * `writeCodes`.
     */
    private int[] offset;
    private boolean isMoveAnimation = false;
    /**
     * Easing name without prefix. It defaults to "linear" when the JSON has no path_type.
     */
    private String pathType = "linear";
    //for LVGL
    private String pathTypeInCode;
    /**
     * The timing values below come from the move_animation object, and each is 0 when its key is
     * missing.
     */
    private int moveAnimationDuration;
    private int moveAnimationDelay;
    private int moveAnimationRepeatCount;
    private int moveAnimationRepeatDelay;
    private int moveAnimationPlaybackTime;
    private int moveAnimationPlaybackDelay;

    private String moveAnimationStartCb;
    private String moveAnimationReadyCb;
    private String moveAnimationDeletedCb;

    /**
     * Each `*Inc` string is emitted verbatim before its callback function, and each `*Code` string
     * becomes that function's body in `writeDefineFunc`.
     */
    private String moveAnimationStartInc;
    private String moveAnimationStartCode;
    private String moveAnimationReadyInc;
    private String moveAnimationReadyCode;
    private String moveAnimationDeletedInc;
    private String moveAnimationDeletedCode;

    /**
     * Effect settings are kept as strings and pasted directly into the generated C.
     */
    private boolean isEffects = false;
    private String effectsType;
    private String effectsValue;
    private String effectsDuration;
    private String effectsDelay;

    /**
     * Width and height strings. Either entry may be null, and `writeCodes` then sets only the
     * other dimension.
     */
    private String[] size;
    /**
     * After `parse`, real line breaks are stored as the two characters backslash and n.
     */
    protected String text;
    private String font;
    private String click;
    /**
     * `writeCodes` appends this text right after the widget's create line, the default-group
     * declaration and any remove-all-style line. The text is emitted as given.
     */
    private String innerCode; //Write lvgl code in block
    public boolean noStyleFont; //No font in style code gen
    /**
     * When true, `writeCodes` skips the create line, the keyboard code and the scrollbar mode.
     * Later lines still refer to `nameInCode`, so the object must exist under that name.
     */
    public boolean noCreate;
    /**
     * Order here is the order of the generated code. `parse` appends children of type "anim" after
     * all other children.
     */
    public List<Widget> widgetChildList = new ArrayList<>();
    /**
     * Holds one StyleList per style object name. `getStyleList` creates entries on first use.
     */
    public List<StyleList> StyleListL = new ArrayList<>();

    //For LVGL
    private String align; // alignment and offset
    /**
     * Holds the `align` target, the alignment with its "LV_ALIGN_" prefix removed, and the x and y
     * offsets, separated by commas. The target is "None" when the JSON names "NULL".
     */
    private String align_mp; // alignment and offset for micropython

    private String user_data; //for lvgl
    private String focus; //for lvgl
    /**
     * Build-status key passed to `UI`. The values "all" and "" stop children from being told to
     * skip their own markers.
     */
    public String guibuilder; //for guibuilder

    public static final List<String> FS_TYPE_LIST = new ArrayList<String>() {{
        add("flash");
        add("sd");
    }};


    /**
     * A direct child of a tileview takes the tileview's name as `tileChainName`. Deeper
     * descendants inherit the parent's chain name. For example, tileview "tv" → tile → label gives
     * both the tile and the label "tv" and sets `attachToTile`. Otherwise the chain fields are
     * left as they are.
     */
    public void setParentInfo(Widget parent) {
        this.parent = parent;
        if ("tileview".equals(parent.type)) {
            tileChainName = parent.getName();
            setAttachToTile(true);
        } else if (parent.tileChainName != null) {
            tileChainName = parent.tileChainName;
            setAttachToTile(true);
        }
    }


    /**
     * Reads the widget's own fields first, then its styles, then its children, then its bindings.
     * Type and screen must be set before the children are parsed, because each child copies
     * `parent.screen`.
     */
    public void parse(JSONObject obj) {

        name = obj.getString("name");
        // A missing or empty name leaves `nameInCode` and `guiNameInCode` null. For example,
        // "btn_1" gives "ui->btn_1" and "guider_ui.btn_1".
        if (name != null && !name.isEmpty()) {
            nameInCode = "ui->" + name;
            guiNameInCode = "guider_ui." + name;
        }

        title = obj.getString("title");
        title_text = obj.getString("title_text");

        JSONArray tmpArr;
        // Only the first two array entries are read.
        if ((tmpArr = obj.getJSONArray("pos")) != null) {
            pos = new String[2];
            pos[0] = tmpArr.getString(0);
            pos[1] = tmpArr.getString(1);
        }
        if ((tmpArr = obj.getJSONArray("size")) != null) {
            String width = tmpArr.getString(0);
            String height = tmpArr.getString(1);
            // Each missing entry stays null. If both are missing, `size` stays null and no size
            // call is generated.
            if (width != null || height != null) {
                size = new String[2];
                if (width != null) {
                    size[0] = width;
                }
                if (height != null) {
                    size[1] = height;
                }
            }
        }

        click = obj.getString("click");
        visible = obj.getString("visible");
        state = StringUtils.getStringOrDefault(obj.getString("state"),
                "LV_STATE_DEFAULT");
        // The default state is cleared so that it produces no code.
        if ("LV_STATE_DEFAULT".equals(state)) {
            state = null;
        }
        JSONArray flag = obj.getJSONArray("flag");
        // Empty flag strings are dropped. The list is only emitted when flag_enable is exactly
        // "true".
        if (flag != null) {
            List<String> flagList = new ArrayList<>();
            for (int i = 0; i < flag.size(); i++) {
                String flagStr = flag.getString(i);
                if (!StringUtils.isEmpty(flagStr)) {
                    flagList.add(flagStr);
                }
            }
            this.flag = flagList;
        }
        this.flagEnable = StringUtils.getStringOrDefault(obj.getString("flag_enable"), "false");
        JSONArray clearFlag = obj.getJSONArray("clear_flag");
        if (clearFlag != null) {
            List<String> clearflagList = new ArrayList<>();
            for (int i = 0; i < clearFlag.size(); i++) {
                String flagStr = clearFlag.getString(i);
                if (!StringUtils.isEmpty(flagStr)) {
                    clearflagList.add(flagStr);
                }
            }
            this.clearFlag = clearflagList;
        }
        this.clearFlagEnable = StringUtils.getStringOrDefault(obj.getString("clear_flag_enable"), "false");
        // `getBooleanValue` returns false for a missing key, so style removal is opt-in.
        rmAllStyle = obj.getBooleanValue("remove_all_style");

        isMoveAnimation = obj.getBooleanValue("is_move_animation");
        if (isMoveAnimation) {
            // A missing path_type keeps the "linear" default. For example, "ease_in" becomes
            // lv_anim_path_ease_in.
            pathType = StringUtils.getStringOrDefault(obj.getString("path_type"), pathType);
            if (pathType != null) {
                pathTypeInCode = "lv_anim_path_" + pathType;
            }
            // `offset` is allocated whenever animation is on. Without a move_animation object it
            // stays [0,0], and only the layout update is emitted.
            offset = new int[2];
            JSONObject moveAnimationObject = obj.getJSONObject("move_animation");
            if (moveAnimationObject != null) {
                JSONArray posArray = moveAnimationObject.getJSONArray("des_pos");
                if (posArray != null) {
                    desPos = new int[2];
                    desPos[0] = posArray.getIntValue(0);
                    desPos[1] = posArray.getIntValue(1);
                }
                // `Integer.valueOf` needs `pos` to hold plain integers here. Any other text throws
                // `NumberFormatException` out of `parse`.
                srcPos = new int[2];
                srcPos[0] = Integer.valueOf(pos[0]);
                srcPos[1] = Integer.valueOf(pos[1]);
                // When no target is given, the target equals the start, so both offsets become 0.
                if (desPos == null) {
                    desPos = srcPos.clone();
                }
                // Example: pos ["10","20"] and des_pos [110,20] give offset [100,0], so only an x
                // animation is generated.
                offset[0] = desPos[0] - srcPos[0];
                offset[1] = desPos[1] - srcPos[1];
                moveAnimationDuration = moveAnimationObject.getIntValue("duration");
                moveAnimationDelay = moveAnimationObject.getIntValue("delay");
                moveAnimationRepeatCount = moveAnimationObject.getIntValue("repeat_count");
                moveAnimationRepeatDelay = moveAnimationObject.getIntValue("repeat_delay");
                moveAnimationPlaybackTime = moveAnimationObject.getIntValue("playback_time");
                moveAnimationPlaybackDelay = moveAnimationObject.getIntValue("playback_delay");
                // Missing callback entries become "" rather than null, so the `isEmpty` checks in
                // the writers skip them.
                moveAnimationStartCb = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("start_cb"), "");
                moveAnimationReadyCb = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("ready_cb"), "");
                moveAnimationDeletedCb = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("deleted_cb"), "");
                moveAnimationStartInc = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("start_cb_inc"), "");
                moveAnimationReadyInc = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("ready_cb_inc"), "");
                moveAnimationDeletedInc = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("deleted_cb_inc"), "");
                moveAnimationStartCode = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("start_cb_code"), "");
                moveAnimationReadyCode = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("ready_cb_code"), "");
                moveAnimationDeletedCode = StringUtils
                        .getStringOrDefault(moveAnimationObject.getString("deleted_cb_code"), "");
            }
        }

        isEffects = obj.getBooleanValue("is_effects");
        if (isEffects) {
            JSONObject tmpEffects = obj.getJSONObject("effects");
            // These defaults produce `lv_anim_effect_attention_flash` with a duration of 1000 and
            // a delay of 0.
            effectsType = StringUtils.getStringOrDefault(tmpEffects.getString("type"), "Attention");
            effectsValue = StringUtils.getStringOrDefault(tmpEffects.getString("value"), "attention_flash");
            effectsDuration = StringUtils.getStringOrDefault(tmpEffects.getString("duration"), "1000");
            effectsDelay = StringUtils.getStringOrDefault(tmpEffects.getString("delay"), "0");
        }

        text = obj.getString("text");
        // Line breaks are escaped so the text can sit inside a C string literal. For example,
        // "a⏎b" becomes `a\nb` with a literal backslash.
        if (!StringUtils.isEmpty(text)){
            text = text.replace("\n", "\\n");
        }

        // The mode name is appended to "LV_SCROLLBAR_MODE_", so the default yields
        // `LV_SCROLLBAR_MODE_OFF`.
        scrollbar_mode = StringUtils.getStringOrDefault(obj.getString("scrollbar_mode"), "OFF");

        type = WidgetTypeEnum.convertTypeToLvgl7(obj.getString("type"));
        // A "scr" widget starts a new screen named after itself and is created as a plain obj. Any
        // other widget inherits its parent's screen.
        if ("scr".equals(type)) {
            screen = name;
            type = "obj";
        } else {
            screen = parent.screen;
        }
        // "cont" is created with `lv_obj_create`.
        if ("cont".equals(type)) {
            type = "obj";
        }

        // Charts always keep the font in the style code, whatever `noStyleFont` held before.
        if ("chart".equals(type)) {
            noStyleFont = false;
        }

        // Every parsed widget registers here, including children, because each child runs this
        // same method.
        nameMapScreen.put(name, screen);
        nameMapType.put(name, type);

        // Only the first element of the align array is used. Example: target "btn_1",
        // LV_ALIGN_CENTER, 0, 10 gives `align` "ui->btn_1,LV_ALIGN_CENTER,0,10" and `align_mp`
        // "btn_1,CENTER,0,10".
        if (obj.getString("align") != null) {
            JSONObject alignJson = obj.getJSONArray("align").getJSONObject(0);
            String alignTypeMp = "";
            String alignRef = "";
            // Both strings start as the raw target name. Then `alignRef` gets the "ui->" prefix,
            // or `alignTypeMp` becomes "None" for "NULL".
            alignTypeMp = alignRef = alignJson.getString("align_type");
            if (!"NULL".equals(alignRef)) {
                alignRef = "ui->" + alignRef;
            } else {
                alignTypeMp = "None";
            }
            String alignmentType = alignJson.getString("alignment_type");
            String xMod = alignJson.getString("x_mod");
            String yMod = alignJson.getString("y_mod");
            align = alignRef + "," + alignmentType + "," + xMod + "," + yMod;

            setAlign_mp(alignTypeMp + "," + alignmentType.replaceFirst("LV_ALIGN_", "") + "," + xMod + "," + yMod);
        }

        // When default_style is true, no styles are parsed and `StyleListL` stays empty.
        if (!obj.getBooleanValue("default_style")) {
            parseStyle(obj, "style");
        }

        List<Widget> animLits = new ArrayList<>();
        JSONArray childArr;
        // "child" takes precedence. "widgets" is read only when "child" is absent.
        if ((childArr = obj.getJSONArray("child")) != null || (childArr = obj.getJSONArray("widgets")) != null) {
            for (int i = 0; i < childArr.size(); i++) {
                JSONObject childObj = childArr.getJSONObject(i);
                // The child is created with this widget as its parent, and a null result skips the
                // entry.
                Widget child = WidgetTypeEnum.createWidget(childObj.get("type").toString().trim(), this);
                if (child != null) {
                    child.parse(childObj);
                    if (Objects.equals(child.type, "anim")) {
                        //为了确保生成的代码，动画移动放置在正式控件声明之后，
                        //先把所有动画移动控件收集到一起，然后把动画移动作为正式控件插入到控件列表中，
                        //这里动画单独存放到list中
                        animLits.add(child);
                    } else {
                        widgetChildList.add(child);
                    }
                }

            }
            //把动画控件插入到最后面
            widgetChildList.addAll(animLits);
        }
        user_data = obj.getString("user_data");
        focus = obj.getString("focus");

        guibuilder = StringUtils.getStringOrDefault(obj.getString("guibuilder"), "all");

        JSONObject modelJson = obj.getJSONObject("bind");

        // Bindings are parsed last, so the binding parsers run after every other field and all
        // children are filled.
        parseBindModel(modelJson);

        JSONObject msgModelJson = obj.getJSONObject("bindMsg");

        parseBindMsgModel(msgModelJson);

    }

    /**
     * 在单向绑定型model的情况下,把view model 数据同步到各自view的操作,子组件会覆写此方法
     *
     * @param viewModelItem model to write
     */
    public void writeOneWayModelToView(ViewModelItem viewModelItem, BufferedWriter bfWriter) {

    }

    /**
     * 在单向绑定型model的情况下,把实时获取到的各个view的数据同步到对应的Model数据及所有其他View的操作,子组件会覆写此方法
     *
     * @param viewModelItem model to write
     */
    public void writeOneWayViewToModel(ViewModelItem viewModelItem, BufferedWriter bfWriter) {

    }

    /**
     * Does nothing when there is no "bind" object. Otherwise it hands this widget to
     * `BindModel.parse`.
     */
    public void parseBindModel(JSONObject modelBindObj) {
        if (modelBindObj == null) {
            return;
        }
        BindModel.parse(modelBindObj, this);
    }


    /**
     * Does nothing when there is no "bindMsg" object. Otherwise it hands this widget to
     * `MsgBindModel.parse`.
     */
    public void parseBindMsgModel(JSONObject modelBindObj) {
        if (modelBindObj == null) {
            return;
        }
        MsgBindModel.parse(modelBindObj, this);
    }


    /**
     * Groups each enabled style entry by its "object" value, which defaults to "main". Entries
     * with the same object add to one shared StyleList. Null and disabled entries are skipped, and
     * a missing array does nothing.
     */
    public void parseStyle(JSONObject obj, String key) {
        JSONArray styles = obj.getJSONArray(key);
        if (styles == null) {
            return;
        }
        for (int i = 0; i < styles.size(); i++) {
            JSONObject style = styles.getJSONObject(i);
            if (style != null && !style.getBooleanValue("disable")) {
                String objName = style.getString("object");
                if (objName == null) {
                    objName = "main";
                }
                String partName = style.getString("part");
                // For calendars, an LV_PART_ITEMS style on "main" is redirected to the
                // "extra_ctrl_days_of_current_month" style list.
                if ("calendar".equals(this.type) && "LV_PART_ITEMS".equals(partName) && "main".equals(objName)) {
                    objName = "extra_ctrl_days_of_current_month";
                }

                StyleList styleList = getStyleList(objName);
                styleList.parse(style, this);
            }
        }
    }

    /**
     * Emits the C struct members for this subtree. A screen "home" gives a comment, "lv_obj_t
     * *home;", "bool home_del;" and, when a keyboard is attached, "lv_obj_t *g_kb_home;" plus an
     * IME pointer for Chinese input. A non-screen widget emits only its pointer.
     */
    public void writeStruct(BufferedWriter bfWriter, boolean isIngoreBuildStatus) {
        String outputStr = "";

        if (parent == null) {
            outputStr += Uit.formatcodeln(String.format("// Screen %s", name), 1);
        }

        outputStr += Uit.formatcodeln(String.format("lv_obj_t *%s;", this.name), 1);
        if (parent == null) {
            outputStr += Uit.formatcodeln(String.format("bool      %s_del;", this.name), 1);
            // Only a keyboard whose screen name equals this screen and whose display flag is set
            // counts. The `break` limits the members to one keyboard per screen.
            for (WKb KBObj : UI.keyboardList) {                                                                 //输出关联的软键盘对象的结构
                if ((KBObj.getScreenName() == null) ||
                        (!this.getName().equals(KBObj.getScreenName())) ||
                        !KBObj.getDisplay_kb()) {
                    continue;
                }
                outputStr += Uit.formatcodeln(String.format("lv_obj_t *g_kb_%s;", this.getName()), 1);
                if (KBObj.getChinese_input()) {
                    outputStr += Uit.formatcodeln(String.format("lv_obj_t *g_kb_%s_ime;", this.getName()), 1);
                }
                break;
            }
        }

        try {
            // The start marker precedes this widget's line. The end marker is written after the
            // children, so their declarations fall inside it.
            if (!isIngoreBuildStatus) {
                bfWriter.write(UI.getBuildStatusStart(guibuilder));
            }
            bfWriter.write(outputStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When this widget has a specific guibuilder value, its children are told to skip their
        // own markers because this widget's markers already enclose them.
        boolean notWriteBuildStatus = this.guibuilder.isEmpty() || this.guibuilder.equals("all");
        for (Widget child : widgetChildList) {
            child.writeStruct(bfWriter, !notWriteBuildStatus);
        }
        if (!isIngoreBuildStatus) {
            UI.writeToBuffer(bfWriter, UI.getBuildStatusEnd(guibuilder));
        }

        // A blank separator closes each screen's block.
        if (parent == null) {
            try {
                bfWriter.write(UI.lNEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base class contributes no definitions of its own. It collects the children's output and
     * wraps it in markers only when that output is non-empty and markers are not being skipped.
     */
    public String writeDefine(boolean isIngoreBuildStatus) {
        StringBuilder defineStr = new StringBuilder();

        boolean notWriteBuildStatus = this.guibuilder.isEmpty() || this.guibuilder.equals("all");
        for (Widget child : widgetChildList) {
            defineStr.append(child.writeDefine(!notWriteBuildStatus));
        }

        if(!defineStr.toString().isEmpty() && !isIngoreBuildStatus){
            defineStr.insert(0,UI.getBuildStatusStart(guibuilder));
            defineStr.append(UI.getBuildStatusEnd(guibuilder));
        }
        return defineStr.toString();
    }

    /**
     * For an animated widget "w", emits `w_move_start_cb`, `w_move_ready_cb` and
     * `w_move_deleted_cb` only for the callbacks whose code is non-empty, each preceded by its
     * include text. Tabs are added after line breaks so that every line of the body is indented.
     * The writer argument is only passed on to children.
     */
    public String writeDefineFunc(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        StringBuilder defineFuncStr = new StringBuilder();
        boolean notWriteBuildStatus = this.guibuilder.isEmpty() || this.guibuilder.equals("all");
        if (isMoveAnimation()) {
            if (!StringUtils.isEmpty(moveAnimationStartCode)) {
                if (!StringUtils.isEmpty(moveAnimationStartInc)){
                    defineFuncStr.append(Uit.formatCode(0, "%s", moveAnimationStartInc));
                }
                defineFuncStr.append(Uit.formatCode(0,"void %s_move_start_cb(struct _lv_anim_t * a)",name));
                defineFuncStr.append(Uit.formatCode(0,"{"));
                defineFuncStr.append(Uit.formatCode(1,"%s",moveAnimationStartCode.replace("\n", "\n\t")));
                defineFuncStr.append(Uit.formatCode(0,"}"));
            }
            if (!StringUtils.isEmpty(moveAnimationReadyCode)) {
                if (!StringUtils.isEmpty(moveAnimationReadyInc)){
                    defineFuncStr.append(Uit.formatCode(0, "%s", moveAnimationReadyInc));
                }
                defineFuncStr.append(Uit.formatCode(0,"void %s_move_ready_cb(struct _lv_anim_t * a)",name));
                defineFuncStr.append(Uit.formatCode(0,"{"));
                defineFuncStr.append(Uit.formatCode(1,"%s",moveAnimationReadyCode.replace("\n", "\n\t")));
                defineFuncStr.append(Uit.formatCode(0,"}"));
            }
            if (!StringUtils.isEmpty(moveAnimationDeletedCode)) {
                if (!StringUtils.isEmpty(moveAnimationDeletedInc)){
                    defineFuncStr.append(Uit.formatCode(0, "%s", moveAnimationDeletedInc));
                }
                defineFuncStr.append(Uit.formatCode(0,"void %s_move_deleted_cb(struct _lv_anim_t * a)",name));
                defineFuncStr.append(Uit.formatCode(0,"{"));
                defineFuncStr.append(Uit.formatCode(1,"%s",moveAnimationDeletedCode.replace("\n", "\n\t")));
                defineFuncStr.append(Uit.formatCode(0,"}"));
            }
        }
        // Children's functions follow this widget's own functions.
        for (Widget child : widgetChildList) {
            defineFuncStr.append(child.writeDefineFunc(bufferedWriter, !notWriteBuildStatus));
        }

        // Markers are added only around non-empty output, and only when the caller has not asked
        // to skip them.
        if(!defineFuncStr.toString().isEmpty() && !isIngoreBuildStatus){
            defineFuncStr.insert(0,UI.getBuildStatusStart(guibuilder));
            defineFuncStr.append(UI.getBuildStatusEnd(guibuilder));
        }
        return defineFuncStr.toString();
    }

    /**
     * Unlike the other writers, this passes the caller's flag unchanged and ignores this widget's
     * guibuilder.
     */
    public void writeCommonApi(BufferedWriter bufferedWriter, boolean isIngoreBuildStatus) {
        for (Widget child : widgetChildList) {
            child.writeCommonApi(bufferedWriter, isIngoreBuildStatus);
        }
    }

    /* For screen and its children */
    public int writeCodes(Widget parent, BufferedWriter bfWriter, boolean isIngoreBuildStatus) {
        // Uses the stored `innerCode` field as the inline code.
        return writeCodes(parent, bfWriter, innerCode, isIngoreBuildStatus);
    }

    /* For screen and its children */
    public int writeCodes(Widget parent, BufferedWriter bfWriter, String innerCode, boolean isIngoreBuildStatus) {
        // Emits code in a fixed order: the create and keyboard lines, the default group, style
        // removal and `innerCode`; then the style code; then geometry, flags, state, focus, user
        // data, alignment, click, page glue, the move animation, the hidden flag and effects; then
        // the children; then the end marker. Returns -1 only if the first write fails.
        int ret = 0;
        String parentName = "NULL";
        String parentType = null;
        String screenType = null, screenW = null, screenH = null;
        boolean isScreen = false;
        if (parent != null) {
            // Children are created on their parent's `ui->` pointer. A screen keeps "NULL", which
            // makes `lv_obj_create` build a screen in LVGL.
            parentName = "ui->" + parent.getName();
            parentType = parent.getType();
        } else {
            LogUtils.debug("Uit: Generate C code for Screen " + this.getName());
            isScreen = true;
            // Any widget without a parent is expected to be a WScreen. A TopLayer screen is
            // created on `lv_layer_top()` and remembers the screen size for use when it has no
            // size of its own.
            WScreen s = (WScreen) this;
            screenType = s.getScreenType();
            if ("TopLayer".equals(screenType)) {
                parentName = "lv_layer_top()";
                screenW = s.getWidth();
                screenH = s.getHeight();
            }
        }
        String outputStr = "";
        boolean isWriteBuildStatus = false;
        if (!this.noCreate) {
            outputStr += Uit.formatCode(1, "//Write codes %s", this.getName());
            // Example: type "btn" and name "b1" under screen "s" give "ui->b1 =
            // lv_btn_create(ui->s);".
            outputStr += Uit.formatCode(1, "%s = lv_%s_create(%s);", this.nameInCode, this.type, parentName);
            // Emits a keyboard block for each keyboard entry whose screen name matches this widget
            // and whose display flag is set. The keyboard starts hidden and gets its font,
            // percentage size and optional mode.
            for (WKb KBObj : UI.keyboardList) {                                                                 //输出关联的软键盘
                if ((KBObj.getScreenName() == null) ||
                        (!this.getName().equals(KBObj.getScreenName())) ||
                        !KBObj.getDisplay_kb()) {
                    continue;
                }
                outputStr += UI.oneLineComment("Create keyboard on " + this.getName());
                outputStr += Uit.formatCode(1, "ui->g_kb_%s = lv_keyboard_create(ui->%s);", this.getName(), this.getName());
                outputStr += Uit.formatCode(1, "lv_obj_add_event_cb(ui->g_kb_%s, kb_%s_event_cb, LV_EVENT_ALL, NULL);", this.getName(), this.getName());
                outputStr += Uit.formatCode(1, "lv_obj_add_flag(ui->g_kb_%s, LV_OBJ_FLAG_HIDDEN);", this.getName());
                outputStr += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->g_kb_%s, &lv_font_%s_%s, LV_PART_MAIN|LV_STATE_DEFAULT);", this.getName(), KBObj.getKb_font_type(), KBObj.getKb_font_size());
                outputStr += Uit.formatCode(1, "lv_obj_set_size(ui->g_kb_%s, LV_PCT(%s), LV_PCT(%s));", this.getName(), KBObj.getKb_width_pct(), KBObj.getKb_height_pct());
                // With Chinese input, a pinyin IME is bound to the keyboard. The dictionary is set
                // only when a library is named, and K9 number mode also switches the keyboard to
                // number mode.
                if (KBObj.getChinese_input()) {
                    outputStr += Uit.formatCode(1, "ui->g_kb_%s_ime = lv_ime_pinyin_create(ui->%s);", this.getName(), this.getName());
                    outputStr += Uit.formatCode(1, "lv_ime_pinyin_set_keyboard(ui->g_kb_%s_ime, ui->g_kb_%s);", this.getName(), this.getName());
                    if (!StringUtils.isEmpty(KBObj.getChinese_library())) {
                        outputStr += Uit.formatCode(1, "lv_ime_pinyin_set_dict(ui->g_kb_%s_ime, (lv_pinyin_dict_t *)lv_ime_pinyin_%s_dict);", this.getName(), KBObj.getChinese_library());
                    }
                    outputStr += Uit.formatCode(1, "lv_obj_set_style_text_font(ui->g_kb_%s_ime, &lv_font_%s_%s, LV_PART_MAIN|LV_STATE_DEFAULT);", this.getName(), KBObj.getKb_font_type(), KBObj.getKb_font_size());
                    if (!StringUtils.isEmpty(KBObj.getPy_mode())) {
                        outputStr += Uit.formatCode(1, "lv_ime_pinyin_set_mode(ui->g_kb_%s_ime, %s);", this.getName(), KBObj.getPy_mode());
                        if (KBObj.getPy_mode().equals("LV_IME_PINYIN_MODE_K9_NUMBER")) {
                            outputStr += Uit.formatCode(1, "lv_keyboard_set_mode(ui->g_kb_%s, LV_KEYBOARD_MODE_NUMBER);", this.getName());
                        }
                    }
                    // Places the IME just above the keyboard. For example, a height of 40 emits
                    // `LV_PCT(95 - 40)`, which the C compiler evaluates to 55 percent.
                    outputStr += Uit.formatCode(1, "lv_obj_set_y(ui->g_kb_%s_ime, LV_PCT(95 - %s));", this.getName(), KBObj.getKb_height_pct());
                } else {
                    if (!StringUtils.isEmpty(KBObj.getKb_mode())) {
                        outputStr += Uit.formatCode(1, "lv_keyboard_set_mode(ui->g_kb_%s, %s);", this.getName(), KBObj.getKb_mode());
                    }
                }


            }
        }
        if (isScreen) {
            // Declared only in screen creation code. The `lv_group_add_obj(def_group, ...)` lines
            // emitted for the screen's descendants refer to this local name.
            outputStr += Uit.formatCode(1, "lv_group_t * def_group = lv_group_get_default();");
        }
        if (rmAllStyle) {
            outputStr += Uit.formatCode(1, "lv_obj_remove_style_all(%s);", this.nameInCode);
        }
        if (innerCode != null) {
            outputStr += innerCode;
        }

        try {
            // `isWriteBuildStatus` records that a start marker was written, so the matching end
            // marker follows after the children.
            if (!outputStr.isEmpty() && !isIngoreBuildStatus) {
                outputStr = UI.getBuildStatusStart(guibuilder) + outputStr;
                isWriteBuildStatus = true;
            }
            bfWriter.write(outputStr);
        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        }
        // Style code is written directly after creation, before position and size.
        this.writeStyleCodes(bfWriter);

        outputStr = "";
        if (pos != null) {
            outputStr += Uit.formatCode(1, "lv_obj_set_pos(ui->%s, %s, %s);", this.name, pos[0], pos[1]);
        }
        if (size != null) {
            // for img, only set width or height
            if (size[0] != null && size[1] != null) {
                outputStr += Uit.formatCode(1, "lv_obj_set_size(ui->%s, %s, %s);", this.name, size[0], size[1]);
            } else if (size[0] != null) {
                outputStr += Uit.formatCode(1, "lv_obj_set_width(ui->%s, %s);", this.name, size[0]);
            } else {
                outputStr += Uit.formatCode(1, "lv_obj_set_height(ui->%s, %s);", this.name, size[1]);
            }
        } else if (screenW != null && screenH != null) {
            outputStr += Uit.formatCode(1, "lv_obj_set_size(ui->%s, %s, %s);", this.name, screenW, screenH);
        }

        if (scrollbar_mode != null && !noCreate) {
            outputStr += Uit.formatCode(1, "lv_obj_set_scrollbar_mode(ui->%s, LV_SCROLLBAR_MODE_%s);", this.name, scrollbar_mode);
        }

        // Flags are added only when flag_enable is exactly "true" and the list is non-empty.
        if ("true".equals(flagEnable) && !StringUtils.isEmpty(flag)) {
            for (int i = 0; i < flag.size(); i++) {
                outputStr += Uit.formatCode(1, "lv_obj_add_flag(%s, %s);",
                        this.nameInCode, flag.get(i));
            }
        }
        if ("true".equals(clearFlagEnable) && !StringUtils.isEmpty(clearFlag)) {
            for (int i = 0; i < clearFlag.size(); i++) {
                outputStr += Uit.formatCode(1, "lv_obj_clear_flag(%s, %s);",
                        this.nameInCode, clearFlag.get(i));
            }
        }

        if (!StringUtils.isEmpty(this.state)) {
            outputStr += Uit.formatCode(1, "lv_obj_add_state(%s, %s);", this.nameInCode, this.state);
        }

        if (!StringUtils.isEmpty(focus)) {
            // A non-group type is added to the default group when focus is "true". A group type is
            // removed when focus is "false". Every other combination emits nothing.
            if (focus.equals("true") && !Widget.hasGroupDefTypeSet.contains(type)) {
                outputStr += Uit.formatCode(1, "lv_group_add_obj(def_group, %s);", this.nameInCode);
            } else if (focus.equals("false") && Widget.hasGroupDefTypeSet.contains(type)) {
                outputStr += Uit.formatCode(1, "lv_group_remove_obj(%s);", this.nameInCode);
            }
        }

        if (!StringUtils.isEmpty(user_data)) {
            // The user data is escaped into a C string literal before it is inserted.
            outputStr += Uit.formatCode(1, "lv_obj_set_user_data(%s, \"%s\");", this.nameInCode, StringUtils.escapeCString(user_data));
        }

        // `align` already carries the target and offsets. For example, it emits
        // "lv_obj_align(ui->b1, ui->btn_1,LV_ALIGN_CENTER,0,10);".
        if (align != null) {
            outputStr += Uit.formatCode(1, "lv_obj_align(ui->%s, %s);", this.getName(), align);
        }

        if (click != null && click.equals("true")) {
            outputStr += Uit.formatCode(1, "lv_obj_add_flag(%s, LV_OBJ_FLAG_CLICKABLE);", this.nameInCode);
        }

        // Children of a "page" parent are glued to it.
        if ("page".equals(parentType)) {
            outputStr += Uit.formatCode(1, "lv_page_glue_obj(%s, true);", this.nameInCode);
        }
//        写入move animation
        if (isMoveAnimation) {
            // The layout is updated first so that `lv_obj_get_x` and `lv_obj_get_y` return current
            // coordinates. Each axis animates from the current coordinate to `desPos`, not from
            // `srcPos`.
            outputStr += UI.oneLineComment("Update pos for widget " + name);
            outputStr += Uit.formatCode(1, "lv_obj_update_layout(%s);", this.nameInCode);
            boolean isMoveStartCb = false;
            boolean isMoveReady = false;
            boolean isMoveDeleted = false;
            // Callbacks go on the x animation when it exists. The flags stop the y animation from
            // attaching the same callback again, so each callback is hooked once. If only y moves,
            // y gets them.
            if (offset[0] != 0) {
                outputStr += UI.oneLineComment("Write animation: " + this.getName() + "move in x direction");
                outputStr += Uit.formatCode(1, "lv_anim_t %s_x;", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_init(&%s_x);", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_var(&%s_x, ui->%s);", this.getName(), this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_time(&%s_x, %d);", this.getName(), moveAnimationDuration);
                outputStr += Uit.formatCode(1, "lv_anim_set_exec_cb(&%s_x, (lv_anim_exec_xcb_t)lv_obj_set_x);", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_values(&%s_x, lv_obj_get_x(ui->%s), %d);", this.getName(), this.getName(), desPos[0]);
                outputStr += Uit.formatCode(1, "lv_anim_set_path_cb(&%s_x, %s);", this.getName(), pathTypeInCode);
                outputStr += Uit.formatCode(1, "lv_anim_set_delay(&%s_x, %d);", this.getName(), moveAnimationDelay);
                outputStr += Uit.formatCode(1, "lv_anim_set_repeat_count(&%s_x, %d);", this.getName(), moveAnimationRepeatCount);
                outputStr += Uit.formatCode(1, "lv_anim_set_repeat_delay(&%s_x, %d);", this.getName(), moveAnimationRepeatDelay);
                outputStr += Uit.formatCode(1, "lv_anim_set_playback_time(&%s_x, %d);", this.getName(), moveAnimationPlaybackTime);
                outputStr += Uit.formatCode(1, "lv_anim_set_playback_delay(&%s_x, %d);", this.getName(), moveAnimationPlaybackDelay);
                if (!StringUtils.isEmpty(moveAnimationStartCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_start_cb(&%s_x, %s_move_start_cb);", this.getName(),this.getName());
                    isMoveStartCb = true;
                }
                if (!StringUtils.isEmpty(moveAnimationReadyCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_ready_cb(&%s_x, %s_move_ready_cb);", this.getName(),this.getName());
                    isMoveReady = true;
                }
                if (!StringUtils.isEmpty(moveAnimationDeletedCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s_x, %s_move_deleted_cb);", this.getName(),this.getName());
                    isMoveDeleted = true;
                }
                outputStr += Uit.formatCode(1, "lv_anim_start(&%s_x);", this.getName());
            }
            if (offset[1] != 0) {
                outputStr += UI.oneLineComment("Write animation: " + this.getName() + "move in y direction");
                outputStr += Uit.formatCode(1, "lv_anim_t %s_y;", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_init(&%s_y);", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_var(&%s_y, ui->%s);", this.getName(), this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_time(&%s_y, %d);", this.getName(), moveAnimationDuration);
                outputStr += Uit.formatCode(1, "lv_anim_set_exec_cb(&%s_y, (lv_anim_exec_xcb_t)lv_obj_set_y);", this.getName());
                outputStr += Uit.formatCode(1, "lv_anim_set_values(&%s_y, lv_obj_get_y(ui->%s), %d);", this.getName(), this.getName(), desPos[1]);
                outputStr += Uit.formatCode(1, "lv_anim_set_path_cb(&%s_y, %s);", this.getName(), pathTypeInCode);
                outputStr += Uit.formatCode(1, "lv_anim_set_delay(&%s_y, %d);", this.getName(), moveAnimationDelay);
                outputStr += Uit.formatCode(1, "lv_anim_set_repeat_count(&%s_y, %d);", this.getName(), moveAnimationRepeatCount);
                outputStr += Uit.formatCode(1, "lv_anim_set_repeat_delay(&%s_y, %d);", this.getName(), moveAnimationRepeatDelay);
                outputStr += Uit.formatCode(1, "lv_anim_set_playback_time(&%s_y, %d);", this.getName(), moveAnimationPlaybackTime);
                outputStr += Uit.formatCode(1, "lv_anim_set_playback_delay(&%s_y, %d);", this.getName(), moveAnimationPlaybackDelay);
                if (!isMoveStartCb&&!StringUtils.isEmpty(moveAnimationStartCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_start_cb(&%s_y, %s_move_start_cb);", this.getName(),this.getName());
                }
                if (!isMoveReady&&!StringUtils.isEmpty(moveAnimationReadyCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_ready_cb(&%s_y, %s_move_ready_cb);", this.getName(),this.getName());
                }
                if (!isMoveDeleted&&!StringUtils.isEmpty(moveAnimationDeletedCode)) {
                    outputStr += Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s_y, %s_move_deleted_cb);", this.getName(),this.getName());
                }
                outputStr += Uit.formatCode(1, "lv_anim_start(&%s_y);", this.getName());
            }
            // A blank line closes the animation block.
            outputStr += UI.lNEND;
        }

        // The widget is hidden only when visible is exactly "false".
        if (visible != null && visible.equals("false")) {
            outputStr += UI.oneLineComment("Hidden for widget " + name);
            outputStr += Uit.formatCode(1, "lv_obj_add_flag(%s, LV_OBJ_FLAG_HIDDEN);", this.nameInCode);
        }

        //Write effect animation
        if (isEffects) {
            // `effectsValue` forms the function name. For example, "attention_flash" emits
            // `lv_anim_effect_attention_flash(ui->w, &w_effect_args)`.
            outputStr += Uit.formatCode(1, "//Effect %s %s", effectsType, effectsValue);
            outputStr += Uit.formatCode(1, "lv_anim_effect_args_t %s_effect_args;", this.getName());
            outputStr += Uit.formatCode(1, "%s_effect_args.delay = %s;", this.getName(), effectsDelay);
            outputStr += Uit.formatCode(1, "%s_effect_args.duration = %s;", this.getName(), effectsDuration);
            outputStr += Uit.formatCode(1, "lv_anim_effect_%s(%s, &%s_effect_args);", effectsValue, this.nameInCode, this.getName());
        }
//        写入动画控件完成

        try {
            // A failure of this second write is printed but does not change `ret`.
            bfWriter.write(outputStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean notWriteBuildStatus = this.guibuilder.isEmpty() || this.guibuilder.equals("all");
        for (Widget child : widgetChildList) {
            // Each child receives this widget as its parent, which sets its create target.
            int childRet = child.writeCodes(this, bfWriter, !notWriteBuildStatus);
            // The base implementation returns 0 unless a write fails. A non-zero result from a child
            // is only logged and not passed upward.
            if (childRet != 0) {
                LogUtils.error("UI: Write Widget codes err!");
            }
        }

        // Closes the marker opened before this widget's creation code, after all descendants.
        if (isWriteBuildStatus) {
            UI.writeToBuffer(bfWriter, UI.getBuildStatusEnd(guibuilder));
        }
        return ret;
    }

    /**
     * Writes each StyleList in order of first use and always returns 0.
     */
    public int writeStyleCodes(BufferedWriter bfWriter) {
        int ret = 0;
        for (StyleList styleList : StyleListL) {
            styleList.writeCodes(bfWriter, "");
        }
        return ret;
    }

    /**
     * Returns 0 only for the platform "main" and -1 for any other. A null platform throws.
     */
    public int writeInSetup(String plat) {
        int ret = -1;
        if (plat.equals("main")) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 生成C代码时,写入编辑器加载事件触发时的屏幕卸载代码
     *
     * @return 卸载代码
     */
    public String writeUnloadCode(boolean isIgnoreBuildStatus) {
        // Only a screen, whose name equals its screen, collects its children's unload code. Every
        // other base widget returns "", so the text comes from subclasses that override this
        // method.
        if (this.name != null && this.screen != null && Objects.equals(this.name, this.screen)) {
            StringBuilder unloadCodeStr = new StringBuilder();

            for (Widget child : widgetChildList) {
                unloadCodeStr.append(child.writeUnloadCode(isIgnoreBuildStatus));
            }
            return unloadCodeStr.toString();
        } else {
            return "";
        }
    }

    /**
     * Joins the non-empty child results with line ends and drops the final line end. For example,
     * "A", "" and "B" give "A", a line end, then "B". The base widget adds nothing of its own.
     */
    public String writeReloadI18nCode() {
        StringBuilder outputStr = new StringBuilder();
        for (Widget widget : widgetChildList) {
            String tmpCode = widget.writeReloadI18nCode();
            if (tmpCode.isEmpty()) {
                continue;
            }
            outputStr.append(tmpCode).append(UI.lNEND);
        }
        if (outputStr.length() > 0) {
            outputStr.delete(outputStr.length() - UI.lNEND.length(), outputStr.length());//移除最后一行多余的换行
        }
        return outputStr.toString();
    }

    /**
     * Writes a PNG into "mPythonImages" under the output base and returns its path. The name is
     * "mp" plus the hash of the source, width, height and resolve concatenated, so the same inputs
     * reuse and overwrite one file, and a negative hash puts a minus sign in the name. Read,
     * reader and IO failures become RuntimeExceptions.
     */
    public String convertImage(String srcFile, int width, int height, String resolve) {
        String tmpImgDirName = "mPythonImages";
        File tmpImgDir = new File(Uit.outdirbase.resolve(tmpImgDirName).toString());
        if (!tmpImgDir.exists()) {
            boolean result = tmpImgDir.mkdirs();
            if (!result) {
                throw new RuntimeException(tmpImgDirName + ": folder create failed.");
            }
        }
        String outFName = "mp" + (new String(srcFile + width + height + resolve)).hashCode() + ".png";
        LogUtils.debug("Uit: Convert image " + outFName);
        String outputPath = Uit.outdirbase.resolve(tmpImgDirName + "/" + outFName).toString();
        try {
            File path = new File(srcFile);
            BufferedImage bufferedImage = ImageIO.read(path);
            if (bufferedImage == null) {
                throw new RuntimeException(srcFile + ": null return value from read!");
            }
            // The image is opened a second time only to look up its format name. The stream is
            // closed before that name is read.
            ImageInputStream iis = ImageIO.createImageInputStream(path);
            Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
            if (!it.hasNext()) {
                throw new RuntimeException(srcFile + ": No readers found!");
            }
            ImageReader reader = it.next();
            iis.close();
            String inputFormat = reader.getFormatName();
            // The copy branch requires matching dimensions and passing the format-name check.
            // Everything else is scaled and redrawn.
            if (width == bufferedImage.getWidth() && height == bufferedImage.getHeight() && "png" == inputFormat) {
                Files.copy(Paths.get(srcFile), Paths.get(outputPath), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Image image = bufferedImage.getScaledInstance(width, height, Image.SCALE_DEFAULT);
                BufferedImage outImg;
                // "true-color" drops the alpha channel. Any other value, including null, keeps
                // ARGB.
                if (resolve != null && "true-color".equals(resolve.trim())) {
                    outImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                } else {
                    outImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                }
                outImg.getGraphics().drawImage(image, 0, 0, null);
                ImageIO.write(outImg, "png", new File(outputPath));
            }
        } catch (IOException e) {
            throw new RuntimeException(srcFile + ": image convert failed.", e);
        }
        return outputPath;
    }

    //查找对应memo的内容在代码中可能存在的变量形式
    public ArrayList<String> getObjInCode(String inobj) {
        ArrayList<String> obj_in_codes = new ArrayList<String>();
        obj_in_codes.add(this.nameInCode);
        return obj_in_codes;
    }

    /**
     * Expects "#RRGGBB". For example, "#FF8000" gives "lv_color_make(0xFF, 0x80, 0x00)". A shorter
     * string throws `StringIndexOutOfBoundsException`.
     */
    static public String getLvglColor(String color) {
        String lvglColor = String.format("lv_color_make(0x%s, 0x%s, 0x%s)", color.substring(1, 3), color.substring(3, 5), color.substring(5, 7));
        return lvglColor;
    }

    /**
     * For example, "montserrat_16" gives "&lv_font_montserrat_16".
     */
    static public String getLvglFont(String font) {
        String lvglFont = "&lv_font_" + font;
        return lvglFont;
    }

    /**
     * The base widget has no part mapping and returns null.
     */
    public String getStylePart(String part) {
        return null;
    }

    /**
     * The base widget has no state mapping and returns null.
     */
    public String getStyleState(String state) {
        return null;
    }

    /**
     * Searches linearly by object name and appends a new StyleList when none matches, so list
     * order is order of first use. A null name throws.
     */
    public StyleList getStyleList(String obj){
        for (StyleList styleList : this.StyleListL) {
            if(!obj.equals(styleList.Obj)){
                continue;
            }
            return styleList;
        }
        StyleList newStyleList = new StyleList(obj, this);
        this.StyleListL.add(newStyleList);
        return newStyleList;
    }

    /**
     * `quoteReplacement` keeps the backslash from being read as a group reference. For example,
     * `say "hi"` becomes `say \"hi\"`. Backslashes and line breaks are left unchanged.
     */
    public String escapeText(String text) {
        // replace: " -> \"
        return text.replaceAll("\"",  Matcher.quoteReplacement("\\\""));
    }

    public String getName() {
        return name;
    }

    /**
     * Changes only `name`. `nameInCode` and `guiNameInCode` keep the values set by `parse`.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getPos() {
        return pos;
    }

    public void setPos(String[] pos) {
        this.pos = pos;
    }

    public String[] getSize() {
        return size;
    }

    public void setSize(String[] size) {
        this.size = size;
    }

    public String getScrollbar_mode() {
        return scrollbar_mode;
    }

    public void setScrollbar_mode(String scrollbar_mode) {
        this.scrollbar_mode = scrollbar_mode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the live list, so changes to it affect the style code generation.
     */
    public List<StyleList> getStyleListL() {
        return StyleListL;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public Widget getParent() {
        return parent;
    }

    public void setParent(Widget parent) {
        this.parent = parent;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(String innerCode) {
        this.innerCode = innerCode;
    }

    /**
     * Null when `parse` saw no name.
     */
    public String getNameInCode() {
        return nameInCode;
    }

    public boolean isNoCreate() {
        return noCreate;
    }

    /**
     * Must be set before `writeCodes` runs to skip creation.
     */
    public void setNoCreate(boolean noCreate) {
        this.noCreate = noCreate;
    }

    public boolean isAttachToTile() {
        return attachToTile;
    }

    public void setAttachToTile(boolean attachToTile) {
        this.attachToTile = attachToTile;
    }

    public String getAlign_mp() {
        return align_mp;
    }

    public void setAlign_mp(String align_mp) {
        this.align_mp = align_mp;
    }

    public boolean isMoveAnimation() {
        return isMoveAnimation;
    }

    public void setMoveAnimation(boolean moveAnimation) {
        isMoveAnimation = moveAnimation;
    }

    public String getVisible() {
        return visible;
    }

    public void setvisible(String visible) {
        this.visible = visible;
    }

    public int[] getDesPos() {
        return desPos;
    }

    /**
     * Does not recompute `offset`, so the animated axes stay as `parse` decided them.
     */
    public void setDesPos(int[] desPos) {
        this.desPos = desPos;
    }

    public int getMoveAnimationDuration() {
        return moveAnimationDuration;
    }

    public void setMoveAnimationDuration(int moveAnimationDuration) {
        this.moveAnimationDuration = moveAnimationDuration;
    }

    public String getPathType() {
        return pathType;
    }

    /**
     * Does not update `pathTypeInCode`, which `writeCodes` uses for the path callback.
     */
    public void setPathType(String pathType) {
        this.pathType = pathType;
    }


    public boolean isRmAllStyle() {
        return rmAllStyle;
    }

    public void setRmAllStyle(boolean rmAllStyle) {
        this.rmAllStyle = rmAllStyle;
    }

    /**
     * Returns the live list that every writer walks.
     */
    public List<Widget> getWidgetChildList() {
        return widgetChildList;
    }

    public String getScreen() {
        return screen;
    }

    public void setNoStyleFont(boolean noStyleFont) {
        this.noStyleFont = noStyleFont;
    }
}
