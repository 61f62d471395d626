/*
 * Generates C source text for LVGL animation timelines from a TimelineModel. It produces four
 * pieces: the body of the function that builds the lv_anim_timeline, the exec and start/deleted
 * callback definitions, per-track init callbacks that apply the first keyframe, and the user
 * include snippets. Each enabled track, or each child of an enabled group row, is numbered per
 * widget name in order of appearance, and that number plus the keyframe index is built into every
 * generated C identifier. getInitTimelineCode, getCbCode and getInitCb each rebuild those numbers
 * on their own, so they must walk animateData with the same skip rules and the same name formats
 * for the emitted timeline code to refer to callbacks that exist. All of them read the static
 * lookup tables, and getCbCode also uses a static set of names it has already emitted.
 */
package model.Items.timeline;

import controller.Uit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Items.meterScale;
import model.UI;
import model.widget.WMeter;

import utils.StringUtils;

/**
 * All members are static. The only mutable state beyond the public tables is funcSet, which
 * getCbCode and _getCbCode fill while generating; the other entry points just return the text they
 * build.
 */
public class WidgetTimeline {

    /**
     * Maps a keyframe's easing name to the LVGL path callback passed to lv_anim_set_path_cb.
     * _getInitTimelineCodeCb looks it up with curFrame.easing, so the easing of the earlier
     * keyframe governs the whole segment up to the next keyframe.
     */
    public static Map<String, String> PathTypeMapCb = new HashMap<String, String>() {
        {
            put("linear", "lv_anim_path_linear");
            put("step", "lv_anim_path_step");
            put("ease_in", "lv_anim_path_ease_in");
            put("ease_out", "lv_anim_path_ease_out");
            put("ease_in_out", "lv_anim_path_ease_in_out");
            put("overshoot", "lv_anim_path_overshoot");
            put("bounce", "lv_anim_path_bounce");
        }
    };
    /**
     * Name formats for the exec callbacks of numeric properties. The first %s is the timeline
     * title, or "title_group" for group children, and the second is "idx_j". For example, "left"
     * with title "tl", idx 1 and keyframe 0 gives gui_tl_set_x_1_0, and the same track under group
     * "g" gives gui_tl_g_set_x_1_0. The widget name is not part of the name, so different widgets
     * with the same idx, j and key produce the same function name. getCbCode relies on funcSet to
     * emit that function once; its body only touches the var argument, so the widgets can share
     * it.
     */
    public static Map<String, String> PropTypeMapCb = new HashMap<String, String>() {
        {
            put("left", "gui_%s_set_x_%s");
            put("top", "gui_%s_set_y_%s");
            put("width", "gui_%s_set_width_%s");
            put("height", "gui_%s_set_height_%s");
            put("bg_opa", "gui_%s_set_bg_opa_%s");
            put("border_opa", "gui_%s_set_border_opa_%s");
            put("border_width", "gui_%s_set_border_width_%s");
            put("radius", "gui_%s_set_radius_%s");
            put("shadow_opa", "gui_%s_set_shadow_opa_%s");
            put("shadow_width", "gui_%s_set_shadow_width_%s");
            put("shadow_ofs_x", "gui_%s_set_shadow_ofs_x_%s");
            put("shadow_ofs_y", "gui_%s_set_shadow_ofs_y_%s");
            put("shadow_spread", "gui_%s_set_shadow_spread_%s");
            // img
            put("x", "gui_%s_set_pivot_x_%s");
            put("y", "gui_%s_set_pivot_y_%s");
            put("zoom", "gui_%s_set_zoom_%s");
            // bar
            put("bar_value", "gui_%s_set_bar_value_%s");
            put("left_value", "gui_%s_set_left_value_%s");
            // arc
            put("angle_end", "gui_%s_set_angle_end_%s");
            // led
            put("led_set_bright", "gui_%s_set_led_set_bright_%s");
            put("inital_value", "gui_%s_set_inital_value_%s");
        }
    };
    /**
     * Exec callback names for properties whose setter depends on the widget type. The three
     * placeholders take the title, the widget type and "idx_j", e.g. gui_tl_set_img_rotate_1_0, so
     * an img and an arc animating rotate in the same slot get separate functions.
     */
    public static Map<String, String> PropTypeMapDiffCb = new HashMap<String, String>() {
        {
            put("rotate", "gui_%s_set_%s_rotate_%s");
            put("starting_value", "gui_%s_set_%s_starting_value_%s");
        }
    };
    /**
     * Statement text placed inside each generated exec callback, keyed exactly like PropTypeMapCb.
     * In the generated C function, var is the animated widget and v is the current animated value.
     * Multi-line entries are re-indented with a tab when _getCbCode inserts them.
     */
    public static Map<String, String> PropTypeMapCode = new HashMap<String, String>() {
        {
            put("left", "lv_obj_set_x((lv_obj_t *)var, v);");
            put("top", "lv_obj_set_y((lv_obj_t *)var, v);");
            put("width", "lv_obj_set_width((lv_obj_t *)var, v);");
            put("height", "lv_obj_set_height((lv_obj_t *)var, v);");
            put("bg_opa", "lv_obj_set_style_bg_opa((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("border_opa", "lv_obj_set_style_border_opa((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("border_width", "lv_obj_set_style_border_width((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("radius", "lv_obj_set_style_radius((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("shadow_opa", "lv_obj_set_style_shadow_opa((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("shadow_width", "lv_obj_set_style_shadow_width((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("shadow_ofs_x", "lv_obj_set_style_shadow_ofs_x((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("shadow_ofs_y", "lv_obj_set_style_shadow_ofs_y((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            put("shadow_spread", "lv_obj_set_style_shadow_spread((lv_obj_t *)var, v, LV_PART_MAIN|LV_STATE_DEFAULT);");
            // img
            put("x", "lv_point_t pivot;\nlv_img_get_pivot((lv_obj_t *)var, &pivot);\nlv_img_set_pivot((lv_obj_t *)var, v, pivot.y);");
            // The pivot entries read the current pivot first so that only one coordinate moves and
            // the other keeps its present value. Each declares a local named pivot, which is fine
            // because each callback has its own function body.
            put("y", "lv_point_t pivot;\nlv_img_get_pivot((lv_obj_t *)var, &pivot);\nlv_img_set_pivot((lv_obj_t *)var, pivot.x, v);");
            put("zoom", "lv_img_set_zoom((lv_obj_t *)var, v);");
            // bar
            put("bar_value", "lv_bar_set_value((lv_obj_t *)var, v, LV_ANIM_OFF);");
            put("left_value", "lv_slider_set_left_value((lv_obj_t *)var, v, LV_ANIM_OFF);");
            // arc
            put("angle_end", "lv_arc_set_angles((lv_obj_t *)var, 0, v);");
            // led
            put("led_set_bright", "lv_led_set_brightness((lv_obj_t *)var, v);");
            // The key spelling "inital_value" must match the property keys stored in keyframe
            // data. getInitCb tests the same spelling.
            put("inital_value", "lv_textprogress_set_value((lv_obj_t *)var, v);");
        }
    };
    /**
     * Keyframe data keys whose value is user C code. The code runs as the start or deleted
     * callback of a short animation placed at that keyframe's time. generateCbCode derives the
     * callback suffix by dropping the text after the last underscore, so "start_cb_code" becomes
     * "start_cb".
     */
    public static Set<String> CbPropType = new HashSet<String>() {
        {
            add("start_cb_code");
            add("deleted_cb_code");
        }
    };

    /**
     * Keyframe data keys whose values are copied verbatim, one per line, by getCbInc. Unlike
     * CbPropType, no animation or function is generated for them.
     */
    public static Set<String> CbIncPropType = new HashSet<String>() {
        {
            add("start_cb_inc");
            add("deleted_cb_inc");
        }
    };

    /**
     * Discrete properties that cannot be interpolated. Over a segment they are switched by a start
     * callback that applies the current frame's value and a deleted callback that applies the next
     * frame's value.
     */
    public static Set<String> HasCbPropType = new HashSet<String>() {
        {
            // state  bg_grad_dir
            add("state");
            add("bg_grad_dir");
        }
    };

    /**
     * Color properties. They are animated as a progress value from 0 to 100 and blended by a
     * generated exec callback, because an LVGL animation carries a single int32 value rather than
     * a color.
     */
    public static Set<String> ColorPropType = new HashSet<String>() {
        {
            add("bg_color");
            add("bg_grad_color");
            add("border_color");
            add("shadow_color");
            add("led_color");
        }
    };

    /**
     * LVGL setter used in each color exec callback. _getCbCode passes lv_led_set_color no
     * part/state selector and gives every other setter LV_PART_MAIN|LV_STATE_DEFAULT.
     */
    public static Map<String, String> ColorKeyMapFunc = new HashMap<String, String>() {
        {
            put("bg_color", "lv_obj_set_style_bg_color");
            put("bg_grad_color", "lv_obj_set_style_bg_grad_color");
            put("border_color", "lv_obj_set_style_border_color");
            put("shadow_color", "lv_obj_set_style_shadow_color");
            put("led_color", "lv_led_set_color");
        }
    };

    /**
     * Builds the body of the timeline init function. The body runs three passes over the same
     * rows: one 1 ms init animation per track, the per-keyframe animations, and a final end marker
     * placed at the latest last-keyframe time. On success the emitted body returns 0. It returns
     * -1 when there is no data or when the page's _del flag is set.
     */
    public static String getInitTimelineCode(TimelineModel timelineModel) {
        StringBuilder code = new StringBuilder();
        List<TimelineDataModel> animateData = timelineModel.animateData;
        // With no animateData the emitted body contains only return -1, and no timeline is
        // created.
        if (StringUtils.isEmpty(animateData)) {
            code.append(Uit.formatCode(1, "return -1;"));
            return code.toString();
        }
        // The emitted guard uses the page name, while every generated identifier uses the timeline
        // title. The two come from different model fields.
        code.append(Uit.formatCode(1, "if (ui->%s_del) return -1;", timelineModel.pageName));
        // The created timeline is kept in the timeline's global struct. Every lv_anim_timeline_add
        // emitted below and in the callbacks (the src variable in generateCbCode) refers to that
        // struct field.
        code.append(Uit.formatCode(1, "gui_%s_timeline.timeline = lv_anim_timeline_create();", timelineModel.title));
        code.append(Uit.formatCode(0, ""));

        // Counts tracks per widget key so that two tracks for the same widget get distinct
        // suffixes. getCbCode and getInitCb build an identical map, which is why all of them must
        // skip exactly the same rows.
        Map<String, Integer> widgetNameMapNum = new HashMap<>();
        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            // Empty or disabled rows are skipped before counting, so they never consume a number.
            // A disabled second track for "btn" leaves the third track numbered 2, not 3.
            if (data.isEmpty() || !data.enable)
                continue;

            // Children of a group are keyed as group.widget, so the same widget in two groups, or
            // outside any group, is numbered independently. The group name is also added to the
            // generated names to keep them apart.
            if (data.isGroup) {
                String groupName = data.groupName;
                List<TimelineDataModel> children = data.children;

                children.forEach(child -> {
                    String key = groupName + "." + child.widgetName;
                    widgetNameMapNum.putIfAbsent(key, 0);
                    // putIfAbsent seeds 0 and merge adds 1, so the first occurrence of a key gets
                    // 1. Three tracks for "btn" get idx 1, 2 and 3.
                    Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                    // First pass: emit the animation that fires this child's init callback at its
                    // first real keyframe.
                    _getInitTimelineCodeInit(code, child, timelineModel, idx, true, groupName);
                });
            } else {
                String key = data.widgetName;
                widgetNameMapNum.putIfAbsent(key, 0);
                Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                _getInitTimelineCodeInit(code, data, timelineModel, idx, false, "");
            }
        }

        // The map is reset so the second pass hands out the same idx values in the same order as
        // the first. Without the reset, the callbacks registered for the second track of "btn"
        // would carry idx 3 instead of 2.
        widgetNameMapNum.clear();
        // Second pass: emit the keyframe-to-keyframe animations and callback animations for every
        // track, with the same skipping and numbering as above.
        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            if (data.isEmpty() || !data.enable)
                continue;

            if (data.isGroup) {
                String groupName = data.groupName;
                List<TimelineDataModel> children = data.children;

                children.forEach(child -> {
                    String key = groupName + "." + child.widgetName;
                    widgetNameMapNum.putIfAbsent(key, 0);
                    Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                    _getInitTimelineCodeCb(code, child, timelineModel, idx, true, groupName);
                });
            } else {
                String key = data.widgetName;
                widgetNameMapNum.putIfAbsent(key, 0);
                int idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                _getInitTimelineCodeCb(code, data, timelineModel, idx, false, "");
            }
        }

        // Tracks the largest last-keyframe time across enabled rows, in the same units as keyframe
        // val. The end marker below is placed there.
        int len = 0;

        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            if (data.isEmpty() || !data.enable)
                continue;

            // For a group row this reads the group row's own keyframes, not its children's. The
            // last entry is taken whether or not it is a blank frame.
            List<TimelineKeyframeModel> keyframes = data.keyframes;
            TimelineKeyframeModel lastFrame = keyframes.get(keyframes.size() - 1);
            // Keyframe val must be a decimal integer string, or parseInt throws
            // NumberFormatException and generation stops.
            int duration = Integer.parseInt(lastFrame.val);
            if (duration > len) {
                len = duration;
            }
        }

        // Declares a final animation that does nothing except fire the end callback.
        code.append(Uit.formatCode(1, "lv_anim_t %s_end_a;", timelineModel.title));
        code.append(Uit.formatCode(1, "lv_anim_init(&%s_end_a);", timelineModel.title));
        // The marker lasts the timeline's _period, so the end callback runs _period after the
        // latest keyframe. For example, with the latest keyframe at 1200 and _period 500, it fires
        // at 1700 on the timeline.
        code.append(Uit.formatCode(1, "lv_anim_set_time(&%s_end_a, gui_%s_timeline._period);", timelineModel.title,
                timelineModel.title));
        code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s_end_a, gui_%s_timeline_end_cb);", timelineModel.title,
                timelineModel.title));
        // Added at offset len, so the marker starts only when every track has reached its last
        // keyframe.
        code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s_end_a);",
                timelineModel.title, len, timelineModel.title));
        code.append(Uit.formatCode(1, "return 0;"));

        return code.toString();
    }

    /**
     * Emits one 1 ms animation per track, placed at the time of the track's first non-blank
     * keyframe. Its start callback is the init callback that getInitCb generates under the
     * identical name, and that callback applies the first frame's values to the widget.
     */
    private static void _getInitTimelineCodeInit(StringBuilder code,TimelineDataModel data, TimelineModel timelineModel,
            int idx, boolean isGroupChild, String groupName) {
        List<TimelineKeyframeModel> keyframes = data.keyframes;
        // Blank frames at the start of the list are passed over; the first keyframe carrying
        // property values defines the initial state.
        TimelineKeyframeModel firstFrame = getNextKeyFrame(keyframes, 0);
        // A track with only blank frames gets no init animation. _getInitCb returns an empty
        // string for the same case, so no unreferenced callback is produced either.
        if (firstFrame == null)
            return;

        // Names for title "tl", widget "btn", idx 2: variable btn_2_init and callback
        // gui_tl_btn_2_init. In group "g" they become g_btn_2_init and gui_tl_g_btn_2_init,
        // matching the format in _getInitCb.
        String valName = String.format("%s_%s_init", data.widgetName, idx);
        String cbName = String.format("gui_%s_%s_%s_init", timelineModel.title, data.widgetName, idx);
        if (isGroupChild) {
            valName = String.format("%s_%s_%s_init", groupName, data.widgetName, idx);
            cbName = String.format("gui_%s_%s_%s_%s_init", timelineModel.title, groupName, data.widgetName, idx);
        }
        code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
        code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
        // The animation target is the widget itself, which the init callback reads back through
        // a->var.
        code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui->%s);", valName, data.widgetName));
        // Attaches the ui struct only when the model asks for it. The generated init callback
        // declares a ui local from a->user_data under the same condition.
        if (timelineModel.isUserData())
            code.append(Uit.formatCode(1, "lv_anim_set_user_data(&%s, ui);", valName));

        code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s, %s);", valName, cbName));
        // A 1 ms duration is enough, because the animation exists only so that its start callback
        // fires at the given timeline offset.
        code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, 1);", valName));
        // The first frame's val is written into the C source as-is, without being parsed.
        code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %s, &%s);", timelineModel.title,
                firstFrame.val, valName));
        code.append(Uit.formatCode(0, ""));
    }
    /**
     * Emits every timed animation of one track. The outer loop index j is the raw keyframe index,
     * including blank frames, and it appears in every name, so _getCbCode must walk the same list
     * the same way. A non-blank frame followed by another non-blank frame forms a segment: changed
     * values are interpolated over the time between them, and discrete and meter values are
     * handled alongside.
     */
    private static void _getInitTimelineCodeCb(StringBuilder code,TimelineDataModel data, TimelineModel timelineModel,
            int idx, boolean isGroupChild, String groupName) {
        List<TimelineKeyframeModel> keyframes = data.keyframes;
        for (int j = 0; j < keyframes.size(); j++) {
            TimelineKeyframeModel curFrame = keyframes.get(j);
            // A blank frame carries no property values of its own; only its start/deleted user
            // code is scheduled, at the blank frame's time.
            if (curFrame.type.equals("blank")) {
                // HashMap iteration order is unspecified, so when both start and deleted code are
                // present, the order in which their animations are emitted is not tied to the data
                // order.
                Map<String, String> propMapCb = getPropMapCb(curFrame);
                if (!propMapCb.isEmpty()) {
                    for (String key : propMapCb.keySet()) {
                        // The property key is part of the variable name so that start and deleted
                        // animations of the same frame differ, e.g. btn_start_cb_code_1_2_a and
                        // btn_deleted_cb_code_1_2_a.
                        String valName = isGroupChild ? String.format("%s_%s_%s_%s_%s_a", groupName, data.widgetName, key, idx, j)
                                : String.format("%s_%s_%s_%s_a", data.widgetName, key, idx, j);

                        code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
                        code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
                        code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, 1);", valName));
                        // These animations target the ui struct, not the widget. The callbacks
                        // written by generateCbCode cast a->var to lv_ui and then read the widget
                        // from it.
                        code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", valName));

                        if (key.equals("start_cb_code")) {
                            // Must equal the name generateCbCode builds. Title "tl", widget "btn",
                            // idx 1, j 2 gives gui_tl_btn_1_2_start_cb on both sides.
                            String cbName = isGroupChild ? String.format("gui_%s_%s_%s_%s_%s_start_cb", timelineModel.title,
                                    groupName, data.widgetName, idx, j)
                                    : String.format("gui_%s_%s_%s_%s_start_cb", timelineModel.title,
                                            data.widgetName, idx, j);
                            code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s, %s);", valName, cbName));
                        } else if (key.equals("deleted_cb_code")) {
                            String cbName = isGroupChild
                                    ? String.format("gui_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                            groupName, data.widgetName, idx, j)
                                    : String.format("gui_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                            data.widgetName, idx, j);
                            code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s, %s);", valName, cbName));
                        }

                        // Unlike the init offset, val is parsed here, so a non-integer val throws
                        // in this branch.
                        code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                timelineModel.title, Integer.parseInt(curFrame.val), valName));
                        code.append(Uit.formatCode(0, ""));
                    }
                }
            } else {
                // Looks for the next frame that carries values; blank frames between two real
                // frames are stepped over and do not break the segment.
                TimelineKeyframeModel nextFrame = getNextKeyFrame(keyframes, j + 1);
                // The last real keyframe starts no segment, so only its callback code is
                // scheduled, with the same 1 ms form as a blank frame.
                if (nextFrame == null) {
                    Map<String, String> propMapCb = getPropMapCb(curFrame);
                    if (!propMapCb.isEmpty()) {
                        for (String key : propMapCb.keySet()) {
                            String valName = isGroupChild ? String.format("%s_%s_%s_%s_%s_a", groupName, data.widgetName, key, idx, j)
                                    : String.format("%s_%s_%s_%s_a", data.widgetName, key, idx, j);

                            code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
                            code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
                            code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, 1);", valName));
                            code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", valName));

                            if (key.equals("start_cb_code")) {
                                String cbName = isGroupChild ? String.format("gui_%s_%s_%s_%s_%s_start_cb", timelineModel.title,
                                        groupName, data.widgetName, idx, j)
                                        : String.format("gui_%s_%s_%s_%s_start_cb", timelineModel.title,
                                                data.widgetName, idx, j);
                                code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s, %s);", valName, cbName));
                            } else if (key.equals("deleted_cb_code")) {
                                String cbName = isGroupChild ? String.format("gui_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                        groupName, data.widgetName, idx, j)
                                        : String.format("gui_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                                data.widgetName, idx, j);
                                code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s, %s);", valName, cbName));
                            }

                            code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                    timelineModel.title, Integer.parseInt(curFrame.val), valName));
                            code.append(Uit.formatCode(0, ""));
                        }
                    }
                } else {
                    // Property changes for the segment fall into three groups: interpolated values
                    // (start and end), user callback code, and discrete values switched by
                    // callbacks.
                    Map<String, List<String>> diffPropMapValue = new HashMap<>();
                    Map<String, String> propMapCb = new HashMap<>();
                    Map<String, String> propMapHasCb = new HashMap<>();

                    // Keys not in any of the tables are ignored here, and so are the CbIncPropType
                    // keys, which only getCbInc uses.
                    for (String key : curFrame.data.keySet()) {
                        // 只更新一般动画
                        if (PropTypeMapCb.containsKey(key) || PropTypeMapDiffCb.containsKey(key)
                                || ColorPropType.contains(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            // Properties with the same value in both frames get no animation, and
                            // getCbCode emits no function for them. Both sides skip on the same
                            // equals test. A property missing from the next frame is not animated.
                            if (nextVal == null || curVal.equals(nextVal))
                                continue;

                            // Holds the segment's start and end value as strings, with the current
                            // frame first and the next frame second.
                            List<String> diff = new ArrayList<>();
                            diff.add(curVal);
                            diff.add(nextVal);
                            diffPropMapValue.put(key, diff);

                        } else if (CbPropType.contains(key)) {
                            // Blank user code is not scheduled. getPropMapCb applies the same
                            // emptiness test, so _getCbCode emits a matching function exactly when
                            // an animation is scheduled here.
                            if (!StringUtils.isEmpty(curFrame.data.get(key))) {
                                propMapCb.put(key, curFrame.data.get(key));
                            }
                        } else if (HasCbPropType.contains(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            // An unchanged discrete value, or an empty current value, gets no
                            // start/deleted pair. _getCbCode repeats this test, so the pair of
                            // functions it writes is referenced here.
                            if (curVal.equals(nextVal) || StringUtils.isEmpty(curVal))
                                continue;
                            propMapHasCb.put(key, curFrame.data.get(key));
                        }
                    }

                    // Each changed value becomes one animation running from the current frame's
                    // time to the next frame's time.
                    for (String key : diffPropMapValue.keySet()) {
                        List<String> diff = diffPropMapValue.get(key);
                        String valName = isGroupChild ? String.format("%s_%s_%s_%s_%s_a", groupName, data.widgetName, key, idx, j)
                                : String.format("%s_%s_%s_%s_a", data.widgetName, key, idx, j);
                        String startVal = diff.get(0);
                        String endVal = diff.get(1);
                        // The easing stored on the earlier frame shapes the segment, and it is
                        // looked up in PathTypeMapCb.
                        String pathType = curFrame.easing;
                        String widgetType = UI.getWidgetType(data.widgetName);
                        // Segment length is the difference of the two frame times; a frame at 200
                        // followed by one at 700 gives 500, with the animation added at offset
                        // 200.
                        int duration = Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val);

                        String execCb;
                        // Color exec callbacks are named per widget, key and slot, e.g.
                        // gui_tl_btn_bg_color_1_0, because each one reads its own pair of stored
                        // colors. This is why they need no sharing through funcSet.
                        if (ColorPropType.contains(key)) {
                            execCb = String.format("gui_%s_%s_%s_%s_%s", timelineModel.title,
                                    data.widgetName, key, idx, j);
                            if (isGroupChild) {
                                execCb = String.format("gui_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName,
                                        data.widgetName, key, idx, j);
                            }
                        } else if (PropTypeMapDiffCb.containsKey(key)) {
                            // Title, widget type and "idx_j" fill the name format; _getCbCode
                            // builds the same name from the same arguments for the function it
                            // defines.
                            execCb = String.format(PropTypeMapDiffCb.get(key), timelineModel.title, data.widgetType,
                                    String.format("%s_%s", idx, j));
                            if (isGroupChild) {
                                execCb = String.format(PropTypeMapDiffCb.get(key), timelineModel.title, groupName,
                                        data.widgetType,
                                        String.format("%s_%s", idx, j));
                            }
                        } else {
                            // Title and "idx_j" fill the shared format; under a group the first
                            // slot becomes "title_group", giving e.g. gui_tl_g_set_x_1_0.
                            execCb = String.format(PropTypeMapCb.get(key), timelineModel.title,
                                    String.format("%s_%s", idx, j));
                            if (isGroupChild) {
                                execCb = String.format(PropTypeMapCb.get(key),
                                        String.format("%s_%s", timelineModel.title, groupName),
                                        String.format("%s_%s", idx, j));
                            }
                        }

                        code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
                        code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
                        // Interpolated properties target the widget directly, which the exec
                        // callbacks receive as var.
                        code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui->%s);", valName, data.widgetName));
                        // With early apply off, the start value is not written until this
                        // segment's offset is reached, so a later segment does not overwrite what
                        // earlier segments show when the timeline starts.
                        code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", valName));

                        if (ColorPropType.contains(key)) {
                            // Must match the name of the lv_color32_t[2] array that _getCbCode
                            // declares, e.g. tl_btn_bg_color_1_0; index 0 holds the start color
                            // and index 1 the end color.
                            String colorVarName = isGroupChild
                                    ? String.format("%s_%s_%s_%s_%s_%s", timelineModel.title, groupName,
                                            data.widgetName, key, idx, j)
                                    : String.format("%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, key, idx,
                                            j);

                            // Colors are stored as "#RRGGBB", and the hex digit pairs become C hex
                            // literals. For "#FF8000", red is 0xFF, green 0x80 and blue 0x00. The
                            // array is filled when the timeline is built, before any segment runs.
                            code.append(Uit.formatCode(1, "%s[0].ch.red = 0x%s;", colorVarName, startVal.substring(1, 3)));
                            code.append(
                                    Uit.formatCode(1, "%s[0].ch.green = 0x%s;", colorVarName, startVal.substring(3, 5)));
                            code.append(Uit.formatCode(1, "%s[0].ch.blue = 0x%s;", colorVarName, startVal.substring(5, 7)));

                            code.append(Uit.formatCode(1, "%s[1].ch.red = 0x%s;", colorVarName, endVal.substring(1, 3)));
                            code.append(
                                    Uit.formatCode(1, "%s[1].ch.green = 0x%s;", colorVarName, endVal.substring(3, 5)));
                            code.append(Uit.formatCode(1, "%s[1].ch.blue = 0x%s;", colorVarName, endVal.substring(5, 7)));

                            // The animation itself runs a plain progress value from 0 to 100; the
                            // exec callback turns it into a color.
                            startVal = "0";
                            endVal = "100";
                        } else if (key.equals("rotate") && "img".equals(widgetType)) {
                            // Image rotation is stored in degrees and lv_img_set_angle takes
                            // tenths of a degree, so 45 becomes 450. Arc rotation is passed
                            // unchanged.
                            startVal = String.valueOf(Integer.parseInt(startVal) * 10);
                            endVal = String.valueOf(Integer.parseInt(endVal) * 10);
                        }

                        code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", valName, startVal, endVal));

                        // The cast is needed because the generated exec callbacks take void *var,
                        // not the typed pointer the exec callback type uses.
                        code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);", valName,
                                execCb));
                        code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", valName,
                                PathTypeMapCb.get(pathType)));
                        code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", valName, duration));
                        code.append(
                                Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                        timelineModel.title, Integer.parseInt(curFrame.val), valName));
                        code.append(Uit.formatCode(0, ""));
                    }

                    // Meter indicator values are animated only when the frame has scale data and
                    // the widget is registered under this name. The registered widget is then
                    // assumed to be a WMeter; any other type makes the cast throw.
                    if (!curFrame.scales.isEmpty() && UI.nameMapWidget.containsKey(data.widgetName)) {
                        WMeter meter = (WMeter) UI.nameMapWidget.get(data.widgetName);
                        List<meterScale> scales = meter.scales;

                        // Scales are matched by position across the meter's current scales, this
                        // frame and the next frame, stopping at the shortest list, so surplus
                        // entries on any side are ignored.
                        for (int k = 0; k < scales.size() && k < curFrame.scales.size() && k < nextFrame.scales
                                .size(); k++) {
                            meterScale scale = scales.get(k);
                            TimelineScaleModel scaleModel = curFrame.scales.get(k);

                            // The same positional matching applies to needle lines within a scale.
                            for (int l = 0; l < scale.ndLines.size() && l < scaleModel.needleLines.size()
                                    && l < nextFrame.scales.get(k).needleLines.size(); l++) {
                                // Values are compared as strings, so "10" and "10.0" count as a
                                // change.
                                if (scaleModel.needleLines.get(l).equals(nextFrame.scales.get(k).needleLines.get(l)))
                                    continue;

                                // Name built from scale index k and indicator index l, e.g.
                                // gui_tl_m_needle_line_1_0_0_2. _getCbCode builds the same string
                                // from its own loop variables, in the same order.
                                String funName = isGroupChild
                                        ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                groupName, data.widgetName, "needle_line", idx, j, k, l)
                                        : String.format("gui_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                data.widgetName, "needle_line", idx, j, k, l);

                                String varName = funName + "_a";
                                code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                // Meter animations target ui rather than the meter, because the
                                // exec callback needs ui to reach both the meter and the indicator
                                // handle.
                                code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                // Start and end values are placed in the C source as the raw
                                // strings from the frames.
                                code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                        scaleModel.needleLines.get(l),
                                        nextFrame.scales.get(k).needleLines.get(l)));

                                code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);", varName,
                                        funName));
                                code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                        PathTypeMapCb.get(curFrame.easing)));
                                code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                        (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                code.append(
                                        Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                code.append(Uit.formatCode(0, ""));
                            }

                            // Image needles follow the same pattern as needle lines, with
                            // "needle_img" in the names.
                            for (int l = 0; l < scale.ndImgs.size() && l < scaleModel.needleImgs.size()
                                    && l < nextFrame.scales.get(k).needleImgs.size(); l++) {
                                if (scaleModel.needleImgs.get(l).equals(nextFrame.scales.get(k).needleImgs.get(l)))
                                    continue;

                                String funName = isGroupChild
                                        ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                groupName, data.widgetName, "needle_img", idx, j, k, l)
                                        : String.format("gui_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                data.widgetName, "needle_img", idx, j, k, l);

                                String varName = funName + "_a";

                                code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                        scaleModel.needleImgs.get(l),
                                        nextFrame.scales.get(k).needleImgs.get(l)));

                                code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);",
                                        varName, funName));
                                code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                        PathTypeMapCb.get(curFrame.easing)));
                                code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                        (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                code.append(
                                        Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                code.append(Uit.formatCode(0, ""));
                            }

                            // A meter arc has two animated values, and each one gets its own
                            // animation only if it changes between the frames.
                            for (int l = 0; l < scale.arcs.size() && l < scaleModel.arcs.size()
                                    && l < nextFrame.scales.get(k).arcs.size(); l++) {
                                if (!scaleModel.arcs.get(l).startValue
                                        .equals(nextFrame.scales.get(k).arcs.get(l).startValue)) {
                                    String funName = isGroupChild
                                            ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    groupName, data.widgetName, "arc", "start_value", idx, j, k, l)
                                            : String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    data.widgetName, "arc", "start_value", idx, j, k, l);

                                    String varName = funName + "_a";

                                    code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                    code.append(
                                            Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                            scaleModel.arcs.get(l).startValue,
                                            nextFrame.scales.get(k).arcs.get(l).startValue));
                                    code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);",
                                            varName, funName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                            PathTypeMapCb.get(curFrame.easing)));
                                    code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                            (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                    code.append(
                                            Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                    timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                    code.append(Uit.formatCode(0, ""));
                                }

                                if (!scaleModel.arcs.get(l).endValue
                                        .equals(nextFrame.scales.get(k).arcs.get(l).endValue)) {
                                    String funName = isGroupChild
                                            ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    groupName, data.widgetName, "arc", "end_value", idx, j, k, l)
                                            : String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    data.widgetName, "arc", "end_value", idx, j, k, l);

                                    String varName = funName + "_a";

                                    code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                            scaleModel.arcs.get(l).endValue,
                                            nextFrame.scales.get(k).arcs.get(l).endValue));
                                    code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);",
                                            varName, funName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                            PathTypeMapCb.get(curFrame.easing)));
                                    code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                            (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                    code.append(
                                            Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                    timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                    code.append(Uit.formatCode(0, ""));
                                }
                            }

                            // Scale lines follow the arc pattern, with separate start-value and
                            // end-value animations.
                            for (int l = 0; l < scale.sLines.size() && l < scaleModel.scaleLines.size()
                                    && l < nextFrame.scales.get(k).scaleLines.size(); l++) {
                                if (!scaleModel.scaleLines.get(l).startValue
                                        .equals(nextFrame.scales.get(k).scaleLines.get(l).startValue)) {
                                    String funName = isGroupChild
                                            ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    groupName, data.widgetName, "scale_line", "start_value", idx,
                                                    j, k, l)
                                            : String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    data.widgetName, "scale_line", "start_value", idx, j, k, l);

                                    String varName = funName + "_a";

                                    code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                            scaleModel.scaleLines.get(l).startValue,
                                            nextFrame.scales.get(k).scaleLines.get(l).startValue));
                                    code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);",
                                            varName, funName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                            PathTypeMapCb.get(curFrame.easing)));
                                    code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                            (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                    code.append(
                                            Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                    timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                    code.append(Uit.formatCode(0, ""));
                                }

                                if (!scaleModel.scaleLines.get(l).endValue
                                        .equals(nextFrame.scales.get(k).scaleLines.get(l).endValue)) {
                                    String funName = isGroupChild
                                            ? String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    groupName, data.widgetName, "scale_line", "end_value", idx, j,
                                                    k, l)
                                            : String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title,
                                                    data.widgetName, "scale_line", "end_value", idx, j, k, l);

                                    String varName = funName + "_a";

                                    code.append(Uit.formatCode(1, "lv_anim_t %s;", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_init(&%s);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_early_apply(&%s, false);", varName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_values(&%s, %s, %s);", varName,
                                            scaleModel.scaleLines.get(l).endValue,
                                            nextFrame.scales.get(k).scaleLines.get(l).endValue));
                                    code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s, (lv_anim_exec_xcb_t)%s);",
                                            varName, funName));
                                    code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s, %s);", varName,
                                            PathTypeMapCb.get(curFrame.easing)));
                                    code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %d);", varName,
                                            (Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val))));
                                    code.append(
                                            Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                                    timelineModel.title, Integer.parseInt(curFrame.val), varName));
                                    code.append(Uit.formatCode(0, ""));
                                }
                            }
                        }
                    }

                    // User callback code inside a segment is scheduled for the whole segment:
                    // start code runs at the current frame's time and deleted code runs when the
                    // segment ends. The 1 ms form is used only for blank and final frames.
                    if (!propMapCb.isEmpty()) {
                        for (String key : propMapCb.keySet()) {
                            // These variable names carry no _a suffix, unlike those in the blank
                            // and final-frame branches. The callback names are the same in all
                            // three branches.
                            String valName = isGroupChild ? String.format("%s_%s_%s_%s_%s", groupName, data.widgetName, key, idx, j)
                                    : String.format("%s_%s_%s_%s", data.widgetName, key, idx, j);
                            int duration = Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val);

                            code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
                            code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
                            code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %s);", valName, duration));
                            code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui);", valName));

                            if (key.equals("start_cb_code")) {
                                String cbName = isGroupChild ? String.format("gui_%s_%s_%s_%s_%s_start_cb", timelineModel.title,
                                        groupName, data.widgetName, idx, j)
                                        : String.format("gui_%s_%s_%s_%s_start_cb", timelineModel.title, data.widgetName,
                                                idx, j);
                                code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s, %s);", valName, cbName));
                            } else if (key.equals("deleted_cb_code")) {
                                String cbName = isGroupChild
                                        ? String.format("gui_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                                groupName, data.widgetName, idx, j)
                                        : String.format("gui_%s_%s_%s_%s_deleted_cb", timelineModel.title,
                                                data.widgetName,
                                                idx, j);
                                code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s, %s);", valName, cbName));
                            }

                            code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                    timelineModel.title, Integer.parseInt(curFrame.val), valName));
                            code.append(Uit.formatCode(0, ""));
                        }
                    }

                    if (!propMapHasCb.isEmpty()) {
                        for (String key : propMapHasCb.keySet()) {
                            String valName = isGroupChild
                                    ? String.format("%s_%s_%s_%s_%s_%s", timelineModel.title, groupName,
                                            data.widgetName, key, idx, j)
                                    : String.format("%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, key, idx,
                                            j);
                            // The discrete switch lasts the whole segment, so the deleted callback
                            // applies the next value exactly at the next frame's time.
                            int duration = Integer.parseInt(nextFrame.val) - Integer.parseInt(curFrame.val);

                            // The property key comes before the widget name here, e.g.
                            // gui_tl_state_btn_1_0_start_cb. _getCbCode uses the same order.
                            String startCb = isGroupChild
                                    ? String.format("gui_%s_%s_%s_%s_%s_%s_start_cb", timelineModel.title, groupName,
                                            key, data.widgetName, idx, j)
                                    : String.format("gui_%s_%s_%s_%s_%s_start_cb", timelineModel.title,
                                            key, data.widgetName, idx, j);
                            String deletedCb = isGroupChild
                                    ? String.format("gui_%s_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title, groupName,
                                            key, data.widgetName, idx, j)
                                    : String.format("gui_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title, key,
                                            data.widgetName,
                                            idx, j);

                            code.append(Uit.formatCode(1, "lv_anim_t %s;", valName));
                            code.append(Uit.formatCode(1, "lv_anim_init(&%s);", valName));
                            // Discrete-property callbacks target the widget, since they call
                            // lv_obj_add_state and style setters on a->var.
                            code.append(Uit.formatCode(1, "lv_anim_set_var(&%s, ui->%s);", valName, data.widgetName));
                            code.append(Uit.formatCode(1, "lv_anim_set_time(&%s, %s);", valName, duration));
                            code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s, %s);", valName, startCb));
                            code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s, %s);", valName, deletedCb));

                            code.append(Uit.formatCode(1, "lv_anim_timeline_add(gui_%s_timeline.timeline, %d, &%s);",
                                    timelineModel.title, Integer.parseInt(curFrame.val), valName));
                            code.append(Uit.formatCode(0, ""));
                        }
                    }
                }
            }
        }
    }

    /**
     * Names of exec callbacks already written by the current getCbCode call. Only the shared-name
     * callbacks (the PropTypeMapCb and PropTypeMapDiffCb names) and the meter callbacks are
     * checked against it; color and discrete callbacks are not.
     */
    private static Set<String> funcSet = new HashSet<>();

    /**
     * Returns the C definitions of every callback the timeline code refers to: user start/deleted
     * code, color blenders, discrete state switches, numeric exec callbacks and meter indicator
     * setters. It numbers tracks exactly as getInitTimelineCode does, so each generated name
     * matches a reference.
     */
    public static String getCbCode(TimelineModel timelineModel) {
        StringBuilder code = new StringBuilder();
        // Cleared at the start of each call, so deduplication covers a single timeline; shared
        // names in another timeline's output are not known here.
        funcSet.clear();
        List<TimelineDataModel> animateData = timelineModel.animateData;
        if (StringUtils.isEmpty(animateData))
            return code.toString();

        // Same numbering scheme as getInitTimelineCode: skipped rows do not count, and group
        // children are keyed as group.widget with the first occurrence getting 1.
        Map<String, Integer> widgetNameMapNum = new HashMap<>();
        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            if (data.isEmpty() || !data.enable)
                continue;

            if (data.isGroup) {
                String groupName = data.groupName;
                List<TimelineDataModel> children = data.children;

                children.forEach(child -> {
                    String key = groupName + "." + child.widgetName;
                    widgetNameMapNum.putIfAbsent(key, 0);
                    Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                    _getCbCode(code, child, timelineModel, idx, true, groupName);
                });
            } else {
                String key = data.widgetName;
                widgetNameMapNum.putIfAbsent(key, 0);
                Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                _getCbCode(code, data, timelineModel, idx, false, "");
            }
        }

        return code.toString();
    }

    /**
     * Writes the callbacks for one track. The keyframe walk and the change tests mirror
     * _getInitTimelineCodeCb branch for branch, so every function name scheduled there is defined
     * here.
     */
    public static void _getCbCode(StringBuilder code, TimelineDataModel data, TimelineModel timelineModel, int idx,
                                  boolean isGroupChild, String groupName) {
        List<TimelineKeyframeModel> keyframes = data.keyframes;
        for (int j = 0; j < keyframes.size(); j++) {
            TimelineKeyframeModel curFrame = keyframes.get(j);
            // Blank and final frames only produce the user code callbacks, like the scheduling
            // side.
            if (curFrame.type.equals("blank")) {
                Map<String, String> propMapCb = getPropMapCb(curFrame);
                if (!propMapCb.isEmpty()) {
                    generateCbCode(code, timelineModel.title, data.widgetName, isGroupChild, groupName, idx, j, propMapCb);
                }
            } else {
                TimelineKeyframeModel nextFrame = getNextKeyFrame(keyframes, j + 1);
                if (nextFrame == null) {
                    // complete the remaining properties with callbacks
                    Map<String, String> propMapCb = getPropMapCb(curFrame);
                    if (!propMapCb.isEmpty()) {
                        generateCbCode(code, timelineModel.title, data.widgetName, isGroupChild, groupName, idx, j, propMapCb);
                    }
                } else {
                    // Within a segment the user code callbacks come first, followed by one
                    // function per changed property.
                    Map<String, String> propMapCb = getPropMapCb(curFrame);
                    if (!propMapCb.isEmpty()) {
                        generateCbCode(code, timelineModel.title, data.widgetName, isGroupChild, groupName, idx, j, propMapCb);
                    }

                    for (String key : curFrame.data.keySet()) {
                        // Each changed color gets a global two-entry color array and a blending
                        // function. The timeline init code fills the array when the timeline is
                        // built.
                        if (ColorPropType.contains(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            if (curVal.equals(nextVal)) {
                                continue;
                            }
                            String valName = isGroupChild ?
                                    String.format("%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, key, idx, j) :
                                    String.format("%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, key, idx, j);
                            String execCb = isGroupChild ?
                                    String.format("gui_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, key, idx, j) :
                                    String.format("gui_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, key, idx, j);

                            // The array is declared at file scope, so the timeline init code can
                            // write into it before the animation runs.
                            code.append(Uit.formatCode(0, "lv_color32_t %s[2];", valName));
                            code.append(Uit.formatCode(0, "void %s(void * var, int32_t anim_progress)", execCb));
                            code.append(Uit.formatCode(0, "{"));

                            code.append(Uit.formatCode(1, "lv_color32_t start_c = %s[0];", valName));
                            code.append(Uit.formatCode(1, "lv_color32_t end_c = %s[1];", valName));

                            // Linear blend per channel using the 0 to 100 progress value. Red from
                            // 0x20 to 0xA0 at progress 25 gives 32 + 128 * 25 / 100 = 64.
                            code.append(Uit.formatCode(1, "int32_t r = start_c.ch.red + (end_c.ch.red - start_c.ch.red) * anim_progress / 100;"));
                            code.append(Uit.formatCode(1, "int32_t g = start_c.ch.green + (end_c.ch.green - start_c.ch.green) * anim_progress / 100;"));
                            code.append(Uit.formatCode(1, "int32_t b = start_c.ch.blue + (end_c.ch.blue - start_c.ch.blue) * anim_progress / 100;"));

                            // The LED setter has no part/state argument, unlike the style setters
                            // for the other color keys.
                            if ("led_color".equals(key)) {
                                code.append(Uit.formatCode(1, "%s((lv_obj_t *)var, lv_color_make(r, g, b));", ColorKeyMapFunc.get(key)));
                            } else {
                                code.append(Uit.formatCode(1, "%s((lv_obj_t *)var, lv_color_make(r, g, b), LV_PART_MAIN|LV_STATE_DEFAULT);", ColorKeyMapFunc.get(key)));
                            }

                            code.append(Uit.formatCode(0, "}"));

                        } else if (HasCbPropType.contains(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            // Same skip test as the scheduling side, so a function pair is written
                            // exactly when the matching animation exists.
                            if (curVal.equals(nextVal) || StringUtils.isEmpty(curVal)) {
                                continue;
                            }
                            String startCb = isGroupChild ?
                                    String.format("gui_%s_%s_%s_%s_%s_%s_start_cb", timelineModel.title, groupName, key, data.widgetName, idx, j) :
                                    String.format("gui_%s_%s_%s_%s_%s_start_cb", timelineModel.title, key, data.widgetName, idx, j);
                            String deletedCb = isGroupChild ?
                                    String.format("gui_%s_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title, groupName, key, data.widgetName, idx, j) :
                                    String.format("gui_%s_%s_%s_%s_%s_deleted_cb", timelineModel.title, key, data.widgetName, idx, j);

                            // Start callback: applies the current frame's discrete value when the
                            // segment begins.
                            code.append(Uit.formatCode(0, "void %s(struct _lv_anim_t *a)", startCb));
                            code.append(Uit.formatCode(0, "{"));
                            if (key.equals("state")) {
                                // The state value is inserted into the C source as-is, so it must
                                // already be a C state expression.
                                code.append(Uit.formatCode(1, "lv_obj_add_state((lv_obj_t *)a->var, %s);", curVal));
                            } else if (key.equals("bg_grad_dir")) {
                                code.append(Uit.formatCode(1, "lv_obj_set_style_bg_grad_dir((lv_obj_t *)a->var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);", curVal));
                            }
                            code.append(Uit.formatCode(0, "}"));

                            code.append(Uit.formatCode(0, "void %s(struct _lv_anim_t *a)", deletedCb));
                            code.append(Uit.formatCode(0, "{"));
                            // At the end of the segment the current state is removed before the
                            // next one is added, so states from both frames are not left set
                            // together.
                            if (key.equals("state")) {
                                code.append(Uit.formatCode(1, "lv_obj_clear_state((lv_obj_t *)a->var, %s);", curVal));
                                code.append(Uit.formatCode(1, "lv_obj_add_state((lv_obj_t *)a->var, %s);", nextVal));
                            } else if (key.equals("bg_grad_dir")) {
                                code.append(Uit.formatCode(1, "lv_obj_set_style_bg_grad_dir((lv_obj_t *)a->var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);", nextVal));
                            }
                            code.append(Uit.formatCode(0, "}"));

                        } else if (PropTypeMapDiffCb.containsKey(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            // The widget type chooses the setter in the switch below; types not
                            // listed there produce an empty function body.
                            String widgetType = UI.getWidgetType(data.widgetName);
                            if (curVal.equals(nextVal)) {
                                continue;
                            }

                            String funcName = isGroupChild ?
                                    String.format(PropTypeMapDiffCb.get(key), timelineModel.title, groupName, data.widgetType, String.format("%s_%s", idx, j)) :
                                    String.format(PropTypeMapDiffCb.get(key), timelineModel.title, data.widgetType, String.format("%s_%s", idx, j));
                            // Another widget of the same type with the same idx and j already
                            // produced this function, and since the body only uses var, the one
                            // definition serves both.
                            if (funcSet.contains(funcName)) {
                                continue;
                            }
                            funcSet.add(funcName);

                            code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                            code.append(Uit.formatCode(0, "{"));

                            // starting_value on a slider or spinbox sets the value and then falls
                            // through to the rotate cases. Those cases add nothing for a slider or
                            // spinbox, because they only handle img and arc.
                            switch (key) {
                                case "starting_value":
                                    switch (widgetType) {
                                        case "slider":
                                            code.append(Uit.formatCode(1, "lv_slider_set_value((lv_obj_t *)var, v, LV_ANIM_OFF);"));
                                            break;
                                        case "spinbox":
                                            code.append(Uit.formatCode(1, "lv_spinbox_set_value((lv_obj_t *)var, v);"));
                                            break;
                                    }
                                    // falls through to the rotate handling
                                case "rotate":
                                    switch (widgetType) {
                                        case "img":
                                            // No scaling happens here, because
                                            // _getInitTimelineCodeCb already multiplied the img
                                            // rotate start and end values by 10 when it scheduled
                                            // the animation.
                                            code.append(Uit.formatCode(1, "lv_img_set_angle((lv_obj_t *)var, v);"));
                                            break;
                                        case "arc":
                                            code.append(Uit.formatCode(1, "lv_arc_set_rotation((lv_obj_t *)var, v);"));
                                            break;
                                    }
                                    break;
                            }
                            code.append(Uit.formatCode(0, "}"));
                        } else if (PropTypeMapCb.containsKey(key)) {
                            String curVal = curFrame.data.get(key);
                            String nextVal = nextFrame.data.get(key);
                            UI.getWidgetType(data.widgetName);
                            if (curVal.equals(nextVal)) {
                                continue;
                            }
                            // Same name formula as the scheduling side; identical names across
                            // widgets collapse into one function through funcSet.
                            String funcName = isGroupChild ?
                                    String.format(PropTypeMapCb.get(key), String.format("%s_%s", timelineModel.title, groupName), String.format("%s_%s", idx, j)) :
                                    String.format(PropTypeMapCb.get(key), timelineModel.title, String.format("%s_%s", idx, j));

                            if (funcSet.contains(funcName)) {
                                continue;
                            }
                            funcSet.add(funcName);

                            code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                            code.append(Uit.formatCode(0, "{"));
                            // Only keys that have setter text get a body; the tables share the
                            // same keys, so in practice every function gets one. Embedded newlines
                            // gain a tab so continuation lines keep the body indent.
                            if (PropTypeMapCode.containsKey(key)) {
                                code.append(Uit.formatCode(1, PropTypeMapCode.get(key).replace("\n", "\n\t")));
                            }
                            code.append(Uit.formatCode(0, "}"));
                        }
                    }

                    // Meter callbacks are generated only under the same conditions as their
                    // animations, and the same WMeter cast applies.
                    if (!curFrame.scales.isEmpty() && UI.nameMapWidget.containsKey(data.widgetName)) {
                        WMeter meter = (WMeter) UI.nameMapWidget.get(data.widgetName);
                        List<meterScale> scales = meter.scales;

                        // The loop variables are named i and k here, against k and l on the
                        // scheduling side, but they go into the name in the same order: scale
                        // index, then indicator index.
                        for (int i = 0, scalesSize = scales.size(); i < scalesSize && i < curFrame.scales.size() && i < nextFrame.scales.size(); i++) {
                            meterScale scale = scales.get(i);
                            TimelineScaleModel scaleModel = curFrame.scales.get(i);

                            for (int k = 0; k < scale.ndLines.size() && k < scaleModel.needleLines.size() && k < nextFrame.scales.get(i).needleLines.size(); k++) {
                                if (!scaleModel.needleLines.get(k).equals(nextFrame.scales.get(i).needleLines.get(k))) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "needle_line", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "needle_line", idx, j, i, k);
                                    if (!funcSet.contains(funcName)) {
                                        funcSet.add(funcName);

                                        code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                        code.append(Uit.formatCode(0, "{"));
                                        // The animation's var is the ui struct, as set on the
                                        // scheduling side, so the callback casts it back to reach
                                        // the meter and its indicator.
                                        code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                        // getCodeName gives the ui member that holds the indicator
                                        // handle for this needle.
                                        code.append(Uit.formatCode(1, "lv_meter_set_indicator_value(ui->%s, ui->%s, v);", data.widgetName, scale.ndLines.get(k).getCodeName()));
                                        code.append(Uit.formatCode(0, "}"));
                                    }
                                }
                            }

                            for (int k = 0; k < scale.ndImgs.size() && k < scaleModel.needleImgs.size() && k < nextFrame.scales.get(i).needleImgs.size(); k++) {
                                if (!scaleModel.needleImgs.get(k).equals(nextFrame.scales.get(i).needleImgs.get(k))) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "needle_img", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "needle_img", idx, j, i, k);
                                    if (!funcSet.contains(funcName)) {
                                        funcSet.add(funcName);

                                        code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                        code.append(Uit.formatCode(0, "{"));
                                        code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                        code.append(Uit.formatCode(1, "lv_meter_set_indicator_value(ui->%s, ui->%s, v);", data.widgetName, scale.ndImgs.get(k).getCodeName()));
                                        code.append(Uit.formatCode(0, "}"));
                                    }
                                }
                            }

                            for (int k = 0; k < scale.arcs.size() && k < scaleModel.arcs.size() && k < nextFrame.scales.get(i).arcs.size(); k++) {
                                // Arc indicators have separate start and end functions, each
                                // emitted only if that value differs between the frames.
                                if (!scaleModel.arcs.get(k).startValue.equals(nextFrame.scales.get(i).arcs.get(k).startValue)) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "arc", "start_value", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "arc", "start_value", idx, j, i, k);
                                    if (funcSet.contains(funcName)) {
                                        continue;
                                    }
                                    funcSet.add(funcName);

                                    code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                    code.append(Uit.formatCode(0, "{"));
                                    code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_start_value(ui->%s, ui->%s, v);", data.widgetName, scale.arcs.get(k).getCodeName()));
                                    code.append(Uit.formatCode(0, "}"));
                                }
                                if (!scaleModel.arcs.get(k).endValue.equals(nextFrame.scales.get(i).arcs.get(k).endValue)) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "arc", "end_value", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "arc", "end_value", idx, j, i, k);
                                    if (!funcSet.contains(funcName)) {
                                        funcSet.add(funcName);

                                        code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                        code.append(Uit.formatCode(0, "{"));
                                        code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                        code.append(Uit.formatCode(1, "lv_meter_set_indicator_end_value(ui->%s, ui->%s, v);", data.widgetName, scale.arcs.get(k).getCodeName()));
                                        code.append(Uit.formatCode(0, "}"));
                                    }
                                }
                            }

                            for (int k = 0; k < scale.sLines.size() && k < scaleModel.scaleLines.size() && k < nextFrame.scales.get(i).scaleLines.size(); k++) {
                                // Scale lines use the same start/end split as arcs, with the
                                // indicator handle taken from sLines.
                                if (!scaleModel.scaleLines.get(k).startValue.equals(nextFrame.scales.get(i).scaleLines.get(k).startValue)) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "scale_line", "start_value", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "scale_line", "start_value", idx, j, i, k);
                                    if (funcSet.contains(funcName)) {
                                        continue;
                                    }
                                    funcSet.add(funcName);

                                    code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                    code.append(Uit.formatCode(0, "{"));
                                    code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_start_value(ui->%s, ui->%s, v);", data.widgetName, scale.sLines.get(k).getCodeName()));
                                    code.append(Uit.formatCode(0, "}"));
                                }
                                if (!scaleModel.scaleLines.get(k).endValue.equals(nextFrame.scales.get(i).scaleLines.get(k).endValue)) {
                                    String funcName = isGroupChild ?
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, groupName, data.widgetName, "scale_line", "end_value", idx, j, i, k) :
                                            String.format("gui_%s_%s_%s_%s_%s_%s_%s_%s", timelineModel.title, data.widgetName, "scale_line", "end_value", idx, j, i, k);
                                    if (!funcSet.contains(funcName)) {
                                        funcSet.add(funcName);

                                        code.append(Uit.formatCode(0, "void %s(void * var, int32_t v)", funcName));
                                        code.append(Uit.formatCode(0, "{"));
                                        code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)var;"));
                                        code.append(Uit.formatCode(1, "lv_meter_set_indicator_end_value(ui->%s, ui->%s, v);", data.widgetName, scale.sLines.get(k).getCodeName()));
                                        code.append(Uit.formatCode(0, "}"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Concatenates the user include snippets of every enabled track, in row and keyframe order. No
     * numbering is needed, because the snippets are copied verbatim and contain no generated
     * names.
     */
    public static String getCbInc(TimelineModel timelineModel) {
        StringBuilder code = new StringBuilder();
        List<TimelineDataModel> animateData = timelineModel.animateData;
        if (StringUtils.isEmpty(animateData))
            return code.toString();

        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            if (data.isEmpty() || !data.enable)
                continue;

            if (data.isGroup) {
                List<TimelineDataModel> children = data.children;

                // Children of a group are handled exactly like top-level tracks; the group name
                // plays no part here.
                children.forEach(child -> code.append(_getCbInc(child)));
            } else {
                code.append(_getCbInc(data));
            }
        }

        return code.toString();
    }

    /**
     * All three branches do the same work, so every keyframe, blank or not and last or not,
     * contributes its non-empty start_cb_inc and deleted_cb_inc text, each followed by a newline.
     * The same snippet on several frames is copied each time.
     */
    public static String _getCbInc(TimelineDataModel data) {
        StringBuilder code = new StringBuilder();
        List<TimelineKeyframeModel> keyframes = data.keyframes;
        for (int j = 0; j < keyframes.size(); j++) {
            TimelineKeyframeModel curFrame = keyframes.get(j);
            if (curFrame.type.equals("blank")) {
                Map<String, String> propMapCbInc = getPropMapCbInc(curFrame);
                if (!propMapCbInc.isEmpty()) {
                    for (String key : propMapCbInc.keySet()) {
                        code.append(propMapCbInc.get(key)).append("\n");
                    }
                }
            } else {
                TimelineKeyframeModel nextFrame = getNextKeyFrame(keyframes, j + 1);
                if (nextFrame == null) {
                    // complete the remaining properties with callbacks
                    Map<String, String> propMapCbInc = getPropMapCbInc(curFrame);
                    if (!propMapCbInc.isEmpty()) {
                        for (String key : propMapCbInc.keySet()) {
                            code.append(propMapCbInc.get(key)).append("\n");
                        }
                    }
                } else {
                    Map<String, String> propMapCbInc = getPropMapCbInc(curFrame);
                    if (!propMapCbInc.isEmpty()) {
                        for (String key : propMapCbInc.keySet()) {
                            code.append(propMapCbInc.get(key)).append("\n");
                        }
                    }
                }
            }
        }

        return code.toString();
    }

    /**
     * Returns one init callback per enabled track that has a non-blank keyframe. Each callback
     * applies that frame's values at the time getInitTimelineCode schedules it; numbering follows
     * the same rules, so names match.
     */
    public static String getInitCb(TimelineModel timelineModel) {
        StringBuilder code = new StringBuilder();
        List<TimelineDataModel> animateData = timelineModel.animateData;
        if (StringUtils.isEmpty(animateData))
            return code.toString();

        Map<String, Integer> widgetNameMapNum = new HashMap<>();
        for (int i = 0, animateDataSize = animateData.size(); i < animateDataSize; i++) {
            TimelineDataModel data = animateData.get(i);
            if (data.isEmpty() || !data.enable)
                continue;

            if (data.isGroup) {
                String groupName = data.groupName;
                List<TimelineDataModel> children = data.children;

                children.forEach(child -> {
                    String key = groupName + "." + child.widgetName;
                    widgetNameMapNum.putIfAbsent(key, 0);
                    Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                    code.append(_getInitCb(child, timelineModel, idx, true, groupName));
                });
            } else {
                String key = data.widgetName;
                widgetNameMapNum.putIfAbsent(key, 0);
                Integer idx = widgetNameMapNum.merge(key, 1, Integer::sum);

                code.append(_getInitCb(data, timelineModel, idx, false, ""));
            }
        }
        return code.toString();
    }

    /**
     * Builds the init callback body by testing each known property key in a fixed order. For each
     * key present in the first real frame, one setter call is written with the stored value
     * inserted as-is.
     */
    public static String _getInitCb(TimelineDataModel data, TimelineModel timelineModel, int idx, boolean isGroupChild, String groupName) {
        List<TimelineKeyframeModel> keyframes = data.keyframes;
        TimelineKeyframeModel firstFrame = getNextKeyFrame(keyframes, 0);
        if (firstFrame == null)
            return "";

        StringBuilder code = new StringBuilder();
        Map<String, String> frameData = firstFrame.data;

        // Must equal the start callback name set in _getInitTimelineCodeInit, e.g.
        // gui_tl_btn_2_init or gui_tl_g_btn_2_init.
        String cbName = isGroupChild ? String.format("gui_%s_%s_%s_%s_init", timelineModel.title, groupName, data.widgetName, idx)
                : String.format("gui_%s_%s_%s_init", timelineModel.title, data.widgetName, idx);
        String widgetType = UI.getWidgetType(data.widgetName);

        code.append(Uit.formatCode(0, "void %s(struct _lv_anim_t *a)", cbName));
        code.append(Uit.formatCode(0, "{"));
        // The init animation targets the widget, so a->var is the widget itself.
        code.append(Uit.formatCode(1, "lv_obj_t * var = (lv_obj_t *)a->var;"));
        // Only available when the timeline init code attached ui as user data. The meter calls
        // below refer to ui.
        if (timelineModel.isUserData())
            code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)a->user_data;"));

        if (frameData.containsKey("left")) {
            code.append(Uit.formatCode(1, "lv_obj_set_x(var, %s);", frameData.get("left")));
        }
        if (frameData.containsKey("top")) {
            code.append(Uit.formatCode(1, "lv_obj_set_y(var, %s);", frameData.get("top")));
        }
        if (frameData.containsKey("width")) {
            code.append(Uit.formatCode(1, "lv_obj_set_width(var, %s);", frameData.get("width")));
        }
        if (frameData.containsKey("height")) {
            code.append(Uit.formatCode(1, "lv_obj_set_height(var, %s);", frameData.get("height")));
        }

        // init
        if (frameData.containsKey("bg_opa")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_bg_opa(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("bg_opa")));
        }
        // Color values are split from "#RRGGBB" into three hex literals, e.g. "#00FF7F" gives
        // lv_color_make(0x00, 0xFF, 0x7F).
        if (frameData.containsKey("bg_color")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_bg_color(var, lv_color_make(0x%s, 0x%s, 0x%s), LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("bg_color").substring(1, 3), frameData.get("bg_color").substring(3, 5),
                    frameData.get("bg_color").substring(5, 7)));
        }
        if (frameData.containsKey("bg_grad_color")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_bg_grad_color(var, lv_color_make(0x%s, 0x%s, 0x%s), LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("bg_grad_color").substring(1, 3), frameData.get("bg_grad_color").substring(3, 5),
                    frameData.get("bg_grad_color").substring(5, 7)));
        }
        // The gradient direction value is written as-is and must already be a C constant
        // expression.
        if (frameData.containsKey("bg_grad_dir")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_bg_grad_dir(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("bg_grad_dir")));
        }

        if (frameData.containsKey("border_opa")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_border_opa(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("border_opa")));
        }
        if (frameData.containsKey("border_color")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_border_color(var, lv_color_make(0x%s, 0x%s, 0x%s), LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("border_color").substring(1, 3), frameData.get("border_color").substring(3, 5),
                    frameData.get("border_color").substring(5, 7)));
        }
        if (frameData.containsKey("border_width")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_border_width(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("border_width")));
        }
        if (frameData.containsKey("radius")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_radius(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("radius")));
        }

        if (frameData.containsKey("shadow_opa")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_opa(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_opa")));
        }
        if (frameData.containsKey("shadow_color")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_color(var, lv_color_make(0x%s, 0x%s, 0x%s), LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_color").substring(1, 3), frameData.get("shadow_color").substring(3, 5),
                    frameData.get("shadow_color").substring(5, 7)));
        }
        if (frameData.containsKey("shadow_width")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_width(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_width")));
        }

        if (frameData.containsKey("shadow_ofs_x")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_ofs_x(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_ofs_x")));
        }
        if (frameData.containsKey("shadow_ofs_y")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_ofs_y(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_ofs_y")));
        }
        if (frameData.containsKey("shadow_spread")) {
            code.append(Uit.formatCode(1, "lv_obj_set_style_shadow_spread(var, %s, LV_PART_MAIN|LV_STATE_DEFAULT);",
                    frameData.get("shadow_spread")));
        }

        // Both pivot coordinates present: set them together. Otherwise the current pivot is read
        // so that the missing coordinate is kept.
        if (frameData.containsKey("x") && frameData.containsKey("y")) {
            code.append(Uit.formatCode(1, "lv_img_set_pivot(var, %s, %s);",
                    frameData.get("x"),
                    frameData.get("y")));
        } else if (frameData.containsKey("x")) {
            // The local is prefixed with the widget name, so it cannot clash with another pivot
            // local in the same function.
            code.append(Uit.formatCode(1, "lv_point_t %s_pivot;", data.widgetName));
            code.append(Uit.formatCode(1, "lv_img_get_pivot(var, &%s_pivot);", data.widgetName));
            code.append(Uit.formatCode(1, "lv_img_set_pivot(var, %s, %s_pivot.y);",
                    frameData.get("x"),
                    data.widgetName));
        } else if (frameData.containsKey("y")) {
            code.append(Uit.formatCode(1, "lv_point_t %s_pivot;", data.widgetName));
            code.append(Uit.formatCode(1, "lv_img_get_pivot(var, &%s_pivot);", data.widgetName));
            code.append(Uit.formatCode(1, "lv_img_set_pivot(var, %s_pivot.x, %s);",
                    data.widgetName,
                    frameData.get("y")));
        }
        if (frameData.containsKey("rotate")) {
            // Rotation depends on the widget type: img angles are in tenths of a degree (30
            // becomes 300), arc rotation is passed as stored, and other types get no call.
            switch (widgetType) {
                case "img":
                    code.append(Uit.formatCode(1, "lv_img_set_angle(var, %s);", Integer.parseInt(frameData.get("rotate")) * 10));
                    break;
                case "arc":
                    code.append(Uit.formatCode(1, "lv_arc_set_rotation(var, %s);", frameData.get("rotate")));
                    break;
            }
        }
        if (frameData.containsKey("zoom")) {
            code.append(Uit.formatCode(1, "lv_img_set_zoom(var, %s);", frameData.get("zoom")));
        }
        if (frameData.containsKey("bar_value")) {
            code.append(Uit.formatCode(1, "lv_bar_set_value(var, %s, LV_ANIM_OFF);", frameData.get("bar_value")));
        }
        if (frameData.containsKey("left_value")) {
            code.append(
                    Uit.formatCode(1, "lv_slider_set_left_value(var, %s, LV_ANIM_OFF);", frameData.get("left_value")));
        }
        if (frameData.containsKey("starting_value")) {
            // starting_value applies only to sliders and spinboxes; other widget types ignore it.
            switch (widgetType) {
                case "slider":
                    code.append(Uit.formatCode(1, "lv_slider_set_value(var, %s, LV_ANIM_OFF);",
                            frameData.get("starting_value")));
                    break;
                case "spinbox":
                    code.append(Uit.formatCode(1, "lv_spinbox_set_value(var, %s);", frameData.get("starting_value")));
                    break;
            }
        }

        if (frameData.containsKey("angle_end")) {
            // The arc start angle is fixed at 0 and only the end angle comes from the frame,
            // matching the angle_end exec callback.
            code.append(Uit.formatCode(1, "lv_arc_set_angles(var, 0, %s);", frameData.get("angle_end")));
        }

        if (frameData.containsKey("led_set_bright")) {
            code.append(Uit.formatCode(1, "lv_led_set_brightness(var, %s);", frameData.get("led_set_bright")));
        }
        if (frameData.containsKey("led_color")) {
            code.append(Uit.formatCode(1, "lv_led_set_color(var, lv_color_make(0x%s, 0x%s, 0x%s));",
                    frameData.get("led_color").substring(1, 3), frameData.get("led_color").substring(3, 5),
                    frameData.get("led_color").substring(5, 7)));
        }

        if (frameData.containsKey("inital_value")) {
            code.append(Uit.formatCode(1, "lv_textprogress_set_value(var, %s);", frameData.get("inital_value")));
        }

        // Meter indicators start at the first frame's values under the same WMeter conditions used
        // for the animated segments.
        if (!firstFrame.scales.isEmpty() && UI.nameMapWidget.containsKey(data.widgetName)) {
            WMeter meter = (WMeter) UI.nameMapWidget.get(data.widgetName);

            // The first frame's scale list is matched by position against the meter's scales and
            // stops at the shorter one.
            for (int i = 0; i < meter.scales.size() && i < firstFrame.scales.size(); i++) {
                meterScale scale = meter.scales.get(i);
                TimelineScaleModel scaleModel = firstFrame.scales.get(i);

                for (int j = 0; j < scale.ndLines.size() && j < scaleModel.needleLines.size(); j++) {
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_value(var, ui->%s, %s);",
                            scale.ndLines.get(j).getCodeName(), scaleModel.needleLines.get(j)));
                }

                for (int j = 0; j < scale.ndImgs.size() && j < scaleModel.needleImgs.size(); j++) {
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_value(var, ui->%s, %s);",
                            scale.ndImgs.get(j).getCodeName(), scaleModel.needleImgs.get(j)));
                }

                // Arcs and scale lines set both ends, while needles set a single value.
                for (int j = 0; j < scale.arcs.size() && j < scaleModel.arcs.size(); j++) {
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_start_value(var, ui->%s, %s);",
                            scale.arcs.get(j).getCodeName(), scaleModel.arcs.get(j).startValue));
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_end_value(var, ui->%s, %s);",
                            scale.arcs.get(j).getCodeName(), scaleModel.arcs.get(j).endValue));
                }

                for (int j = 0; j < scale.sLines.size() && j < scaleModel.scaleLines.size(); j++) {
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_start_value(var, ui->%s, %s);",
                            scale.sLines.get(j).getCodeName(), scaleModel.scaleLines.get(j).startValue));
                    code.append(Uit.formatCode(1, "lv_meter_set_indicator_end_value(var, ui->%s, %s);",
                            scale.sLines.get(j).getCodeName(), scaleModel.scaleLines.get(j).endValue));
                }
            }
        }

        code.append(Uit.formatCode(0, "}"));

        return code.toString();
    }

    /**
     * Returns the first keyframe at or after startIndex whose type is not "blank", or null if
     * there is none. A startIndex past the end also gives null.
     */
    private static TimelineKeyframeModel getNextKeyFrame(List<TimelineKeyframeModel> keyframes, int startIndex) {
        for (int i = startIndex; i < keyframes.size(); i++) {
            TimelineKeyframeModel frame = keyframes.get(i);
            if (!frame.type.equals("blank")) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Picks out the user callback code entries of a frame, dropping blank values, so callers can
     * test isEmpty to decide whether to emit anything.
     */
    private static Map<String, String> getPropMapCb(TimelineKeyframeModel frame) {
        Map<String, String> propMapCb = new HashMap<>();
        for (String key : frame.data.keySet()) {
            if (CbPropType.contains(key)) {
                if (!StringUtils.isEmpty(frame.data.get(key))) {
                    propMapCb.put(key, frame.data.get(key));
                }
            }
        }
        return propMapCb;
    }

    /**
     * Same filter as getPropMapCb but for the include-snippet keys used by getCbInc.
     */
    private static Map<String, String> getPropMapCbInc(TimelineKeyframeModel frame) {
        Map<String, String> propMapCb = new HashMap<>();
        for (String key : frame.data.keySet()) {
            if (CbIncPropType.contains(key)) {
                if (!StringUtils.isEmpty(frame.data.get(key))) {
                    propMapCb.put(key, frame.data.get(key));
                }
            }
        }
        return propMapCb;
    }

    /**
     * Writes one callback per user code entry. ctrlIdx is the track number and index is the
     * keyframe index; both appear in the name exactly as the scheduling side formats them.
     */
    private static void generateCbCode(StringBuilder code, String timelineTitle, String widgetName, boolean isGroup, String groupName, int ctrlIdx, int index, Map<String, String> propMapCb) {
        for (String key : propMapCb.keySet()) {
            // Removes the text after the last underscore: "start_cb_code" becomes "start_cb" and
            // "deleted_cb_code" becomes "deleted_cb".
            String cbType = key.substring(0, key.lastIndexOf("_"));
            String cbName = isGroup ? String.format("gui_%s_%s_%s_%s_%s_%s", timelineTitle, groupName, widgetName, ctrlIdx, index, cbType)
                    : String.format("gui_%s_%s_%s_%s_%s", timelineTitle, widgetName, ctrlIdx, index, cbType);
            code.append(Uit.formatCode(0, "void %s(struct _lv_anim_t *a)", cbName));
            code.append(Uit.formatCode(0, "{"));
            // The scheduling side sets the animation var to ui for these callbacks, so the cast
            // gives the user code access to the whole UI.
            code.append(Uit.formatCode(1, "lv_ui * ui = (lv_ui *)a->var;"));
            // The user code can refer to the running timeline as src and to the track's widget as
            // dest.
            code.append(Uit.formatCode(1, "lv_anim_timeline_t * src = gui_%s_timeline.timeline;", timelineTitle));
            code.append(Uit.formatCode(1, "lv_obj_t * dest = ui->%s;", widgetName));
            // The user code is inserted verbatim, with newlines followed by a tab so every line
            // stays inside the function body.
            code.append(Uit.formatCode(1, "%s", propMapCb.get(key).replace("\n", "\n\t")));
            code.append(Uit.formatCode(0, "}"));
        }
    }

}
