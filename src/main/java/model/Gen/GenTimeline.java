/*
 * Generates the C header and source files that build LVGL animation timelines, one group of files
 * per TimelineModel kept in the static timelineList. writeTimelineFile is the entry point: it
 * creates the output directory, refreshes image keyframe sizes from the current widgets, writes
 * the combined gui_timelines.h and gui_timelines.c, then writes one .h/.c pair per timeline.
 * Callers must fill the list through insert before writing, and nothing here clears it. Every
 * writer skips models whose isEmpty is true, so the combined includes and calls name exactly the
 * per-timeline files that get written.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Items.timeline.TimelineDataModel;
import model.Items.timeline.TimelineKeyframeModel;
import model.Items.timeline.TimelineModel;
import model.Items.timeline.WidgetTimeline;
import model.UI;
import model.widget.WImg;
import model.widget.Widget;

import utils.LogUtils;
import utils.StringUtils;

public class GenTimeline {
    /**
     * Shared, static state that lasts across calls. Its insertion order sets the order of the
     * #include lines and of the init, stop and delete calls in the generated C.
     */
    public static List<TimelineModel> timelineList = new ArrayList<>();

    /**
     * Appends with no duplicate check. Adding the same title twice repeats its #include line and
     * its init, stop and delete calls in the combined files.
     */
    public static void insert(TimelineModel item) {
        timelineList.add(item);
    }

    /**
     * The mkdirs result is not checked. If the directory cannot be created, the later writes fail
     * inside their own try blocks, and those failures are only printed.
     */
    public static void writeTimelineFile(UI ui) {
        File dir = new File(ui.getTimelinefilepath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both paths point to the same timeline directory. Each writer appends its own file name
        // directly to the path, so headers and sources end up side by side, which is what the
        // relative "./" includes in the generated C expect.
        String headFilepath = ui.getTimelinefilepath() + File.separator + "";
        String bodyFilepath = ui.getTimelinefilepath() + File.separator + "";

        // update data info
        updateTimeline();

        // generate source files
        writeTimelineHead(headFilepath);
        // Runs after updateTimeline, so the keyframe data has its refreshed image sizes before any
        // per-timeline code is generated from it.
        writeTimelineCode(bodyFilepath);

        // generate per timeline source files
        for (TimelineModel item : timelineList) {
            // Uses the same skip rule as the loops inside the combined writers, so every header
            // included and every function called from gui_timelines has a matching file.
            if (item.isEmpty()) {
                continue;
            }
            // Each timeline's .c includes its own header by name, so both must use the same title
            // to form the file names.
            writeTimelinePerHead(item, headFilepath);
            writeTimelinePerCode(item, bodyFilepath);
        }
    }

    /*********************************************************************************************************************************************/
    // head file

    private static void writeTimelineHead(String headFilepath) {
        // Any exception is printed and the method returns. writeTimelineFile then carries on with
        // the remaining files, so a failure here leaves the other outputs in place.
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            // Standard include guard plus an extern "C" block, so the header can be included more
            // than once and from C++ code.
            code.append(Uit.formatCode(0, "#ifndef GUI_TIMELINES_H_"));
            code.append(Uit.formatCode(0, "#define GUI_TIMELINES_H_"));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "extern \"C\" {"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#include \"../gui_guider.h\""));
            code.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            code.append(Uit.formatCode(0, "#include \"../../custom/custom.h\""));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "extern void init_gui_timelines(lv_ui *ui);"));
            code.append(Uit.formatCode(0, "extern void stop_gui_timelines();"));
            code.append(Uit.formatCode(0, "extern void delete_gui_timelines();"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "//One file per timeline"));
            // Adds one include per non-empty timeline. For example, the title "fade" produces
            // #include "./gui_fade_timeline.h", the same name writeTimelinePerHead writes.
            for (int i = 0; i < timelineList.size(); i++) {
                TimelineModel item = timelineList.get(i);
                if (item.isEmpty()) {
                    continue;
                }
                String name = "gui_" + item.title + "_timeline.h";
                code.append(Uit.formatCode(0, "#include \"./%s\"", name));
            }
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, "#endif /* GUI_TIMELINES_H_ */"));

            // The file name is appended to the directory path. The whole text is built in memory
            // first and written in one call at the end.
            BufferedWriter writer = Uit.getBufferedWriter(headFilepath + "gui_timelines.h");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************/
    // c file

    private static void writeTimelineCode(String codeFilepath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            code.append(Uit.formatCode(0, "#include \"../gui_guider.h\""));
            code.append(Uit.formatCode(0, "#include \"./gui_timelines.h\""));
            code.append(UI.STDIO);
            code.append(Uit.formatCode(0, ""));

            code.append(Uit.formatCode(0, "//Init Timelines"));
            // The generated init_gui_timelines calls gui_<title>_timeline_init(ui) for each
            // non-empty timeline, in list order, passing on the caller's lv_ui pointer.
            code.append(Uit.formatCode(0, "void init_gui_timelines(lv_ui *ui)"));
            code.append(Uit.formatCode(0, "{"));
            for (int i = 0; i < timelineList.size(); i++) {
                TimelineModel item = timelineList.get(i);
                if (item.isEmpty()) {
                    continue;
                }
                code.append(Uit.formatCode(1, "gui_%s_timeline_init(ui);", item.title));
            }
            code.append(Uit.formatCode(0, "}"));

            // The stop and delete wrappers use the same skip rule and order as init, so each
            // timeline that was initialised is also stopped and deleted.
            code.append(Uit.formatCode(0, "//Stop Timelines"));
            code.append(Uit.formatCode(0, "void stop_gui_timelines()"));
            code.append(Uit.formatCode(0, "{"));
            for (int i = 0; i < timelineList.size(); i++) {
                TimelineModel item = timelineList.get(i);
                if (item.isEmpty()) {
                    continue;
                }
                code.append(Uit.formatCode(1, "gui_%s_timeline_stop();", item.title));
            }
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, "//Delete Timelines"));
            code.append(Uit.formatCode(0, "void delete_gui_timelines()"));
            code.append(Uit.formatCode(0, "{"));
            for (int i = 0; i < timelineList.size(); i++) {
                TimelineModel item = timelineList.get(i);
                if (item.isEmpty()) {
                    continue;
                }
                code.append(Uit.formatCode(1, "gui_%s_timeline_delete();", item.title));
            }
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));

            BufferedWriter writer = Uit.getBufferedWriter(codeFilepath + "gui_timelines.c");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************/
    // per timeline

    private static void writeTimelinePerHead(TimelineModel item, String headFilepath) {
        try {
            // Builds the include-guard macro from the title. For example, "fade" gives
            // GUI_FADE_TIMELINE_H_, so each timeline header gets its own guard.
            String def = ("gui_" + item.title + "_timeline_h_").toUpperCase();
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#ifndef %s", def));
            code.append(Uit.formatCode(0, "#define %s", def));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "extern \"C\" {"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            code.append(Uit.formatCode(0, "#include \"../gui_guider.h\""));
            code.append(Uit.formatCode(0, "#include \"./gui_timelines.h\""));
            code.append(Uit.formatCode(0, "#include \"../../custom/custom.h\""));
            code.append(Uit.formatCode(0, ""));

            code.append(Uit.formatCode(0, "//generate %s timeline properties", item.title));
            // Generated struct that holds the state of one timeline. The public timeline pointer
            // is what start, stop and delete test against NULL. The underscore fields hold
            // settings that the generated end callback and setters read and write.
            code.append(Uit.formatCode(0, "typedef struct {"));
            code.append(Uit.formatCode(0, "//public"));
            code.append(Uit.formatCode(1, "lv_anim_timeline_t *timeline;"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "//private"));
            code.append(Uit.formatCode(1, "uint32_t _period;"));
            code.append(Uit.formatCode(1, "int32_t _repeat_count;"));
            code.append(Uit.formatCode(0, "} lv_%s_timeline_t;", item.title));
            code.append(Uit.formatCode(0, ""));

            // These extern names must match, character for character, the definitions that
            // writeTimelinePerCode emits. Both are built from item.title in the same way.
            code.append(Uit.formatCode(0, "extern lv_%s_timeline_t gui_%s_timeline;", item.title, item.title));
            code.append(Uit.formatCode(0, "extern int32_t gui_%s_timeline_init(lv_ui *ui);", item.title));
            code.append(Uit.formatCode(0, "extern void gui_%s_timeline_start();", item.title));
            code.append(Uit.formatCode(0, "extern void gui_%s_timeline_stop();", item.title));
            code.append(Uit.formatCode(0, "extern void gui_%s_timeline_delete();", item.title));
            code.append(Uit.formatCode(0, "extern void gui_%s_timeline_set_period(uint32_t period);", item.title));
            code.append(Uit.formatCode(0, "extern void gui_%s_timeline_set_repeat_count(int32_t count);", item.title));
            code.append(Uit.formatCode(0, ""));

            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, "#endif /* %s */", def));

            BufferedWriter writer = Uit.getBufferedWriter(headFilepath + "gui_" + item.title + "_timeline.h");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes gui_<title>_timeline.c. The four code fragments come from WidgetTimeline. The fixed
     * lifecycle functions are generated here, and they all operate on one global struct instance.
     */
    private static void writeTimelinePerCode(TimelineModel item, String codeFilepath) {
        try {

            String def = String.format("gui_%s_timeline", item.title);

            StringBuilder code = new StringBuilder();

            //init attr
            String initCbCode = WidgetTimeline.getInitCb(item);
            // All fragments are computed before any output is built, so an exception in
            // WidgetTimeline aborts this file before anything is written.
            String cbIncCode = WidgetTimeline.getCbInc(item);
            String cbCode = WidgetTimeline.getCbCode(item);
            String initCode = WidgetTimeline.getInitTimelineCode(item);

            code.append(UI.LICENSE);
            code.append(UI.STDIO);
            code.append(UI.STDLIB);
            code.append(Uit.formatCode(0, "#include \"lvgl.h\""));
            code.append(Uit.formatCode(0, "#include \"../gui_guider.h\""));
            code.append(Uit.formatCode(0, "#include \"./gui_%s_timeline.h\"", item.title));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "lv_%s_timeline_t gui_%s_timeline;", item.title, item.title));
            // A fragment and its trailing blank line are emitted only when the fragment is
            // non-empty. The order is fixed: includes for the callbacks, then the init callbacks,
            // then the callback bodies, all before the functions that might reference them.
            if (!StringUtils.isEmpty(cbIncCode)) {
                code.append(cbIncCode);
                code.append(Uit.formatCode(0, ""));
            }
            if (!StringUtils.isEmpty(initCbCode)) {
                code.append(initCbCode);
                code.append(Uit.formatCode(0, ""));
            }
            if (!StringUtils.isEmpty(cbCode)) {
                code.append(cbCode);
                code.append(Uit.formatCode(0, ""));
            }
            // Generated end callback. A repeat count of -1 restarts forever. A positive count is
            // decremented and the timeline restarts. Zero lets it end. For example, with count 2
            // the timeline restarts twice (count 2 to 1, then 1 to 0) and stops at the third end.
            code.append(Uit.formatCode(0, "void gui_%s_timeline_end_cb(struct _lv_anim_t *a)", item.title));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "if(gui_%s_timeline._repeat_count == -1) {", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline_start();", item.title));
            code.append(Uit.formatCode(1, "} else if(gui_%s_timeline._repeat_count > 0) {", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline._repeat_count--;", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline_start();", item.title));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, "}"));
            // The whole body of init comes from WidgetTimeline's initCode. The generated start
            // function treats a return value of -1 as failure and skips starting.
            code.append(Uit.formatCode(0, "int32_t gui_%s_timeline_init(lv_ui *ui)", item.title));
            code.append(Uit.formatCode(0, "{"));
            if (!StringUtils.isEmpty(initCode)) {
                code.append(initCode);
            }
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, "void gui_%s_timeline_start()", item.title));
            code.append(Uit.formatCode(0, "{"));
            // If a timeline already exists, it is deleted before being rebuilt. The repeat count
            // is saved, set to zero during the deletion and then restored. If the end callback
            // runs while the old timeline is deleted, it sees zero and does not restart.
            code.append(Uit.formatCode(1, "if (gui_%s_timeline.timeline) {", item.title));
            code.append(Uit.formatCode(2, "int32_t temp_repeat_count = gui_%s_timeline._repeat_count;", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline._repeat_count = 0;", item.title));
            code.append(Uit.formatCode(2, "lv_anim_timeline_del(gui_%s_timeline.timeline);", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline._repeat_count = temp_repeat_count;", item.title));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, ""));
            // Rebuilds through init using the global guider_ui rather than a parameter. The new
            // timeline starts only when init does not return -1.
            code.append(Uit.formatCode(1, "int32_t res = gui_%s_timeline_init(&guider_ui);", item.title));
            code.append(Uit.formatCode(1, "if(res != -1) {"));
            code.append(Uit.formatCode(2, "lv_anim_timeline_start(gui_%s_timeline.timeline);", item.title));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, "void gui_%s_timeline_stop()", item.title));
            code.append(Uit.formatCode(0, "{"));
            // Stop clears the repeat count before stopping the timeline, so an end callback
            // reached afterwards sees zero and does not restart it.
            code.append(Uit.formatCode(1, "gui_%s_timeline._repeat_count = 0;", item.title));
            code.append(Uit.formatCode(1, "if(gui_%s_timeline.timeline) {", item.title));
            code.append(Uit.formatCode(2, "lv_anim_timeline_stop(gui_%s_timeline.timeline);", item.title));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, "void gui_%s_timeline_delete()", item.title));
            code.append(Uit.formatCode(0, "{"));
            // Delete resets both private fields and sets the pointer to NULL after deleting. Later
            // start, stop or delete calls then see NULL and skip the deleted timeline.
            code.append(Uit.formatCode(1, "gui_%s_timeline._repeat_count = 0;", item.title));
            code.append(Uit.formatCode(1, "gui_%s_timeline._period = 0;", item.title));
            code.append(Uit.formatCode(1, "if(gui_%s_timeline.timeline) {", item.title));
            code.append(Uit.formatCode(2, "lv_anim_timeline_del(gui_%s_timeline.timeline);", item.title));
            code.append(Uit.formatCode(2, "gui_%s_timeline.timeline = NULL;", item.title));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, "}"));

            // Both setters only store values in the struct. Any effect of _period depends on code
            // that reads it; _repeat_count is read by the end callback and by start.
            code.append(Uit.formatCode(0, "void gui_%s_timeline_set_period(uint32_t period)", item.title));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "gui_%s_timeline._period = period;", item.title));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, "void gui_%s_timeline_set_repeat_count(int32_t count)", item.title));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "gui_%s_timeline._repeat_count = count;", item.title));
            code.append(Uit.formatCode(0, "}"));

            BufferedWriter writer = Uit.getBufferedWriter(codeFilepath + "gui_" + item.title + "_timeline.c");
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************************************************************************************************************************/
    // update data

    private static void updateTimeline() {
        // Refreshes every model, including empty ones that the writers later skip.
        for (TimelineModel item : timelineList) {
            _updateTimelineData(item);
        }
    }

    /**
     * Entries in animateData are either single widgets or groups whose children name widgets. Each
     * name is looked up in UI.nameMapWidget, and names without a widget are skipped without
     * notice. A null or empty animateData list makes this a no-op.
     */
    private static void _updateTimelineData(TimelineModel timelineModel) {
        List<TimelineDataModel> animateData = timelineModel.animateData;
        if (StringUtils.isEmpty(animateData)) {
            return;
        }
        Map<String, Widget> nameMapWidget = UI.nameMapWidget;
        for (TimelineDataModel data : animateData) {
            if (data.isGroup) {
                data.children.forEach(child -> {
                    if (nameMapWidget.containsKey(child.widgetName)) {
                        _updateTimelineKeyframeData(child.keyframes, nameMapWidget.get(child.widgetName));
                    }
                });
            } else {
                if (nameMapWidget.containsKey(data.widgetName)) {
                    _updateTimelineKeyframeData(data.keyframes, nameMapWidget.get(data.widgetName));
                }
            }
        }
    }

    /**
     * Only image widgets get updated. Width and height from WImg.getSize are copied into the data
     * map of every keyframe whose type is "key", which keeps those keyframes matched to the
     * image's current size.
     */
    private static void _updateTimelineKeyframeData(List<TimelineKeyframeModel> keyframeList, model.widget.Widget widget) {
        if (StringUtils.isEmpty(keyframeList)) {
            return;
        }
        // The cast relies on every widget with type "img" being a WImg. An image with an empty
        // path is left untouched.
        if ("img".equals(widget.type)) {
            WImg wImg = (WImg) widget;
            if (wImg.getImgPath().isEmpty()) {
                return;
            }
            for (TimelineKeyframeModel keyframe : keyframeList) {
                if (!"key".equals(keyframe.type)) {
                    continue;
                }
                try {
                    String width = wImg.getSize()[0];
                    String height = wImg.getSize()[1];
                    // String.valueOf turns a null size entry into the text "null". An exception
                    // from getSize or from the put calls is logged as a warning, and the loop
                    // continues with the next keyframe.
                    keyframe.data.put("width", String.valueOf(width));
                    keyframe.data.put("height", String.valueOf(height));
                } catch (Exception e) {
                    LogUtils.warn("updateTimelineKeyframeData error: " + e.getMessage());
                }
            }
        }
    }
}
