/*
 * Generates C source text that keeps a model struct and LVGL widgets in step, built as strings
 * from ViewModelItem bindings. Items are filtered by their disable and mode fields and grouped by
 * screen and widget. getUpdateUiCode first emits per-property change flags and cache copies
 * through getUpdateCacheCodeView, then per-widget blocks from getUpdateUiCodeView that test those
 * flags, so both parts must land in one C function in that order. getInitUiCode emits the same
 * widget setters without flags, and getUpdateModelCode goes the other way, emitting event handlers
 * that copy widget values into the model plus a function that registers them. keyTypeEnumMap is
 * the one shared table, and it decides how each bound key is compared and copied.
 */
package model.Items.bind;

import controller.Uit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Items.ViewModelItem;
import model.Items.view.Enum.BindKeyTypeEnum;
import model.UI;

import utils.StringUtils;

/**
 * Holds only static members, and keyTypeEnumMap is its only field. Every generator returns a
 * String of C text assembled with Uit.formatCode, whose integer argument rises by one inside each
 * emitted brace, so nesting in the output follows nesting in these calls.
 */
public class WidgetBind {
    /**
     * Maps a binding key to the C category of the model field it reads. getUpdateCacheCodeView
     * switches on that category to pick plain != for scalars, strcmp for char arrays, the .full
     * member for colors, field-by-field tests for dates, and memcmp or memcpy over the whole field
     * for arrays. The map is public and mutable, so a put at runtime changes every later
     * generation. A key missing here looks up as null, and that null then reaches the cache
     * generator's switch.
     */
    public static Map<String, BindKeyTypeEnum> keyTypeEnumMap = new HashMap<String, BindKeyTypeEnum>(){{
        put("pos_x", BindKeyTypeEnum.INT_32);
        put("pos_y", BindKeyTypeEnum.INT_32);
        put("size_h", BindKeyTypeEnum.INT_32);
        put("size_w", BindKeyTypeEnum.INT_32);
        // user_data is typed as a char array, so its change flag uses strcmp and its cache copy
        // uses strncpy, while the setter hands that same model array to lv_obj_set_user_data.
        put("user_data", BindKeyTypeEnum.CHAR_ARRAY);

        put("text", BindKeyTypeEnum.CHAR_ARRAY);

        // BOOL shares the INT_32 branches in the cache generator: compared with != and copied by
        // plain assignment, which works because both are scalars in C.
        put("toggle", BindKeyTypeEnum.BOOL);
        put("img_path", BindKeyTypeEnum.CHAR_ARRAY);
        put("gif_path", BindKeyTypeEnum.CHAR_ARRAY);
        put("pivot_x", BindKeyTypeEnum.INT_32);
        put("pivot_y", BindKeyTypeEnum.INT_32);
        put("rotate", BindKeyTypeEnum.INT_32);
        // LV_COLOR fields are compared through their .full member and copied with memcpy of
        // sizeof(lv_color_t), rather than with != on the struct, which C does not allow.
        put("led_color", BindKeyTypeEnum.LV_COLOR);
        put("led_set_bright", BindKeyTypeEnum.INT_32);
        put("inital_value", BindKeyTypeEnum.INT_32);
        put("qr_data", BindKeyTypeEnum.CHAR_ARRAY);
        put("barcode_data", BindKeyTypeEnum.CHAR_ARRAY);
        put("json_path", BindKeyTypeEnum.CHAR_ARRAY);
        put("video_path", BindKeyTypeEnum.CHAR_ARRAY);
        put("left_value", BindKeyTypeEnum.INT_32);
        put("starting_value", BindKeyTypeEnum.INT_32);
        put("selected_index", BindKeyTypeEnum.INT_32);
        put("bar_value", BindKeyTypeEnum.INT_32);
        // All three date keys share LV_CALENDAR_DATE, including inital_datetext, whose widget
        // shows text. The model holds the year, month and day struct, and the label text is
        // formatted from it on the way out and parsed back into it on the way in.
        put("today_date", BindKeyTypeEnum.LV_CALENDAR_DATE);
        put("mark_date", BindKeyTypeEnum.LV_CALENDAR_DATE);
        put("inital_datetext", BindKeyTypeEnum.LV_CALENDAR_DATE);
        put("mobox_title", BindKeyTypeEnum.CHAR_ARRAY);
        put("mbox_text", BindKeyTypeEnum.CHAR_ARRAY);
        put("title", BindKeyTypeEnum.CHAR_ARRAY);
        put("angle_end", BindKeyTypeEnum.INT_32);
        put("roller_name", BindKeyTypeEnum.CHAR_ARRAY);
        put("color_value", BindKeyTypeEnum.LV_COLOR);
        put("list", BindKeyTypeEnum.CHAR_ARRAY);
        // LV_POINT_ARRAY is compared with memcmp over sizeof the model field. That measures the
        // whole array only while the field is a fixed-size array member of the model struct,
        // because sizeof of a pointer member would give just the pointer's size.
        put("line_points", BindKeyTypeEnum.LV_POINT_ARRAY);

        // The three needle keys are plain integers for change tracking. Grouping them into one
        // lv_analogclock_set_time call happens in the view generators, not here.
        put("hour_needle", BindKeyTypeEnum.INT_32);
        put("min_needle", BindKeyTypeEnum.INT_32);
        put("sec_needle", BindKeyTypeEnum.INT_32);


        // chart_points uses the array path (memcmp and memcpy of sizeof the field), the same as
        // line_points and table_data.
        put("chart_points", BindKeyTypeEnum.LV_COORD_ARRAY);
        put("needle_lines", BindKeyTypeEnum.INT_32);
        put("needle_imgs", BindKeyTypeEnum.INT_32);


        // A two-dimensional char array is compared and cached as one block of bytes with memcmp
        // and memcpy, so a change in any cell sets the property's flag.
        put("table_data", BindKeyTypeEnum.CHAR_2D_ARRAY);
    }};
    /**
     * Builds the body of the model-to-view refresh: flag and cache code first, then one guarded
     * block per screen holding every widget's updates. An empty input returns "" without building
     * anything.
     */
    public static String getUpdateUiCode(List<ViewModelItem> viewModelList) {
        if(viewModelList.size() <= 0){
            return "";
        }
        // Outer key is the screen, inner key is the widget name, and the lists are new ArrayLists.
        // The view generator below can therefore change a widget's list without touching
        // viewModelList.
        Map<String, Map<String, List<ViewModelItem>>> viewsMap = getModelToViewControlsMap(viewModelList);
        StringBuilder code = new StringBuilder();
        // The cache code declares the <prop>_flag variables that every block from
        // getUpdateUiCodeView tests, so it has to be emitted first. It also copies the model into
        // the cache before the widgets are updated, which is fine because the flags were already
        // computed from the old cache values.
        String cacheCode = getUpdateCacheCodeView(viewModelList);
        if(!StringUtils.isEmpty(cacheCode)){
            code.append(cacheCode);
            code.append(UI.lNEND);
        }
        // Screens come out in HashMap order, not in input order, so the emitted screen blocks may
        // appear in any order between runs with different inputs.
        for (Map.Entry<String, Map<String, List<ViewModelItem>>> viewMap : viewsMap.entrySet()) {
            StringBuilder viewCode = new StringBuilder();

            // The emitted guard skips all widget updates of a screen whose <screen>_del member in
            // guider_ui is true.
            viewCode.append(Uit.formatCode(1, "if(!guider_ui.%s_del)", viewMap.getKey()));
            viewCode.append(Uit.formatCode(1, "{"));
            for(Map.Entry<String, List<ViewModelItem>> entry1 : viewMap.getValue().entrySet()){
                // One separator follows each widget's code so that the next widget starts on a
                // fresh line. The final separator is stripped below, before the closing brace.
                viewCode.append(getUpdateUiCodeView(entry1.getValue()));
                viewCode.append(UI.lNEND);
            }
            // viewCode already holds the guard and brace, so it is never empty here. A screen
            // enters the map only when at least one widget is added to it, so the last thing
            // appended is always a separator, and cutting lNEND.length() characters removes
            // exactly that separator.
            if (viewCode.length() > 0){
                viewCode.setLength(viewCode.length() - UI.lNEND.length());
            }
            viewCode.append(Uit.formatCode(1, "}"));
            code.append(viewCode);
            code.append(UI.lNEND);
        }
        return code.toString();
    }

    /**
     * Emits two passes over the distinct model properties bound model-to-view. The first pass
     * declares a bool <prop>_flag that compares gui_<model>_model with gui_<model>_model_cache.
     * The second pass copies each changed property into the cache. Returns "" when nothing
     * qualifies.
     */
    public static String getUpdateCacheCodeView(List<ViewModelItem> viewModelList){
        if(StringUtils.isEmpty(viewModelList)){
            return "";
        }
        Map<String, BindKeyTypeEnum> propAndType = new HashMap<>();
        for (ViewModelItem viewModelItem : viewModelList) {
            // Disabled bindings and view-to-model-only bindings get no flag. Only
            // oneWayModelToView and twoWayViewModel items reach the view generators, so they are
            // the only items whose flags are ever read.
            if(viewModelItem.disable.equals("true")) continue;
            if(!(viewModelItem.mode.equals("oneWayModelToView") || viewModelItem.mode.equals("twoWayViewModel"))) continue;
            // One flag per model property, even when several widgets bind it. For example, if
            // bar_value and starting_value both bind prop level, only level_flag is emitted, typed
            // by whichever of the two items came first.
            if(propAndType.containsKey(viewModelItem.modelProp)) continue;
            // The type comes from the item's key, not from the property. A key absent from
            // keyTypeEnumMap stores null, and switching on that null entry below throws
            // NullPointerException.
            propAndType.put(viewModelItem.modelProp, keyTypeEnumMap.get(viewModelItem.key));
        }
        if(propAndType.isEmpty()){
            return "";
        }

        // The model name is taken from the first item in the whole list, even if that item was
        // filtered out above. Every property is then assumed to live in that one model struct.
        String modelName = viewModelList.get(0).modelName;
        StringBuilder code = new StringBuilder();
        //声明标志
        for(Map.Entry<String, BindKeyTypeEnum> entry : propAndType.entrySet()){
            String prop = entry.getKey();
            // Chooses the comparison by C type. For prop count in model main, INT_32 gives: bool
            // count_flag = gui_main_model.count != gui_main_model_cache.count; A category with no
            // case here emits no flag for that property.
            switch (entry.getValue()){
                case INT_32:
                case BOOL:
                    code.append(Uit.formatCode(1, "bool %s_flag = gui_%s_model.%s != gui_%s_model_cache.%s;", prop, modelName, prop, modelName, prop));
                    break;
                case CHAR_ARRAY:
                    // strcmp compares only up to the terminator, so bytes after the first NUL do
                    // not set the flag.
                    code.append(Uit.formatCode(1, "bool %s_flag = strcmp(gui_%s_model.%s, gui_%s_model_cache.%s) != 0;", prop, modelName, prop, modelName, prop));
                    break;
                case LV_COLOR:
                    // Comparing the .full member compares the color as one packed value, so two
                    // colors that differ in any channel differ there.
                    code.append(Uit.formatCode(1, "bool %s_flag = gui_%s_model.%s.full != gui_%s_model_cache.%s.full;", prop, modelName, prop, modelName, prop));
                    break;
                case LV_CALENDAR_DATE:
                    // A date counts as changed when any one of year, month or day differs. All
                    // three tests are joined with || in one expression.
                    code.append(Uit.formatCode(1, "bool %s_flag = gui_%s_model.%s.year != gui_%s_model_cache.%s.year || gui_%s_model.%s.month != gui_%s_model_cache.%s.month || gui_%s_model.%s.day != gui_%s_model_cache.%s.day;", prop, modelName, prop, modelName, prop, modelName, prop, modelName, prop, modelName, prop, modelName, prop));
                    break;
                case LV_POINT:
                    code.append(Uit.formatCode(1, "bool %s_flag = gui_%s_model.%s.x != gui_%s_model_cache.%s.x || gui_%s_model.%s.y != gui_%s_model_cache.%s.y;", prop, modelName, prop, modelName, prop, modelName, prop, modelName, prop));
                    break;
                case LV_POINT_ARRAY:
                case INT_32_ARRAY:
                case LV_COORD_ARRAY:
                case CHAR_2D_ARRAY:
                    // memcmp over sizeof(gui_<model>_model.<prop>) compares every byte of the
                    // array field, so any differing element, or differing bytes past a string
                    // terminator in a 2D char array, sets the flag.
                    code.append(Uit.formatCode(1, "bool %s_flag = memcmp(gui_%s_model.%s, gui_%s_model_cache.%s, sizeof(gui_%s_model.%s)) != 0;", prop, modelName, prop, modelName, prop, modelName, prop));
                    break;
            }
        }
        // Emits an empty line between the flag declarations and the cache updates. Both loops walk
        // the same map, so the properties appear in the same order in both passes.
        code.append(Uit.formatCode(0, ""));
        //缓存数据
        for(Map.Entry<String, BindKeyTypeEnum> entry : propAndType.entrySet()){
            String prop = entry.getKey();
            // Copies are guarded by the flag, so an unchanged property's cache is left alone. The
            // flag is a separate variable, so it keeps its true value after the cache has been
            // synced, and the widget blocks emitted later still see it.
            code.append(Uit.formatCode(1, "if(%s_flag) {", prop));
            switch (entry.getValue()){
                case INT_32:
                case BOOL:
                    code.append(Uit.formatCode(2, "gui_%s_model_cache.%s = gui_%s_model.%s;", modelName, prop, modelName, prop));
                    break;
                case CHAR_ARRAY:
                    // strncpy with the full field size copies the string and zero-fills the rest
                    // of the cache field, so both fields compare equal with strcmp on the next
                    // pass.
                    code.append(Uit.formatCode(2, "strncpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", modelName, prop, modelName, prop, modelName, prop));
                    break;
                case LV_COLOR:
                    // Copies the exact size of the color type, so the whole value is cached, not
                    // just its .full view.
                    code.append(Uit.formatCode(2, "memcpy(&gui_%s_model_cache.%s, &gui_%s_model.%s, sizeof(lv_color_t));", modelName, prop, modelName, prop));
                    break;
                case LV_CALENDAR_DATE:
                    // Copies the whole date struct at once. That keeps the year, month and day
                    // compared above in step.
                    code.append(Uit.formatCode(2, "memcpy(&gui_%s_model_cache.%s, &gui_%s_model.%s, sizeof(lv_calendar_date_t));", modelName, prop, modelName, prop));
                    break;
                case LV_POINT:
                    code.append(Uit.formatCode(2, "memcpy(&gui_%s_model_cache.%s, &gui_%s_model.%s, sizeof(lv_point_t));", modelName, prop, modelName, prop));
                    break;
                case LV_POINT_ARRAY:
                case INT_32_ARRAY:
                case LV_COORD_ARRAY:
                case CHAR_2D_ARRAY:
                    // Array copies take their size from the model field, the same size used for
                    // the memcmp that set the flag.
                    code.append(Uit.formatCode(2, "memcpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", modelName, prop, modelName, prop, modelName, prop));
                    break;
            }
            code.append(Uit.formatCode(1, "}"));
        }
        return code.toString();
    }

    /**
     * Emits the flag-guarded updates for one widget's bindings. Grouped keys, namely both pivots
     * on img and the three needles on analog_clock, are handled first so they can share one LVGL
     * call. The per-key loop then covers the rest. The generated code reads <prop>_flag variables,
     * so it must follow getUpdateCacheCodeView's output.
     */
    public static String getUpdateUiCodeView(List<ViewModelItem> viewModelList){
        if(StringUtils.isEmpty(viewModelList)){
            return "";
        }
        StringBuilder code = new StringBuilder();
        //分组或自定义属性处理
        if(viewModelList.get(0).widgetType.equals("img")){
            ViewModelItem pivotXItem = ViewModelItem.getItemByKey(viewModelList, "pivot_x");
            ViewModelItem pivotYItem = ViewModelItem.getItemByKey(viewModelList, "pivot_y");
            // When both pivot coordinates are bound, one lv_img_set_pivot call handles the case
            // where both changed. The else branch fetches the current pivot and keeps the
            // coordinate that did not change.
            if(pivotXItem != null && pivotYItem != null){
                //pivot_x和pivot_y同时存在
                code.append(Uit.formatCode(2, "if(%s_flag && %s_flag) {", pivotXItem.modelProp, pivotYItem.modelProp));
                code.append(Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, gui_%s_model.%s);", pivotXItem.widgetName, pivotXItem.modelName, pivotXItem.modelProp, pivotYItem.modelName, pivotYItem.modelProp));
                code.append(Uit.formatCode(2, "} else {"));
                // The local pivot variable is named after the widget and declared inside the
                // emitted else block, so pivots of different image widgets in the same function do
                // not clash.
                code.append(Uit.formatCode(3, "lv_point_t %s_pivot;", pivotXItem.widgetName));
                code.append(Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", pivotXItem.widgetName, pivotXItem.widgetName));
                code.append(Uit.formatCode(3,"if(%s_flag) {", pivotXItem.modelProp));
                code.append(Uit.formatCode(4, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, %s_pivot.y);", pivotXItem.widgetName, pivotXItem.modelName, pivotXItem.modelProp, pivotXItem.widgetName));
                code.append(Uit.formatCode(3,"} else {"));
                code.append(Uit.formatCode(4, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, gui_%s_model.%s);", pivotYItem.widgetName, pivotYItem.widgetName, pivotYItem.modelName, pivotYItem.modelProp));
                code.append(Uit.formatCode(3,"}"));
                code.append(Uit.formatCode(2, "}"));
                // These removals run before the per-key loop below, which has its own pivot_x and
                // pivot_y cases.
                ViewModelItem.removeItemByKey(viewModelList, "pivot_x");
                ViewModelItem.removeItemByKey(viewModelList, "pivot_y");
            }else if(pivotXItem != null){
                //只有pivot_x
                code.append(Uit.formatCode(2, "if(%s_flag) {", pivotXItem.modelProp));
                code.append(Uit.formatCode(3, "lv_point_t %s_pivot;", pivotXItem.widgetName));
                code.append(Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", pivotXItem.widgetName, pivotXItem.widgetName));
                code.append(Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, %s_pivot.y);", pivotXItem.widgetName, pivotXItem.modelName, pivotXItem.modelProp, pivotXItem.widgetName));
                code.append(Uit.formatCode(2, "}"));
                ViewModelItem.removeItemByKey(viewModelList, "pivot_x");
            }else if(pivotYItem != null){
                //只有pivot_y
                code.append(Uit.formatCode(2, "if(%s_flag) {", pivotYItem.modelProp));
                code.append(Uit.formatCode(3, "lv_point_t %s_pivot;", pivotYItem.widgetName));
                code.append(Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", pivotYItem.widgetName, pivotYItem.widgetName));
                code.append(Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, gui_%s_model.%s);", pivotYItem.widgetName, pivotYItem.widgetName, pivotYItem.modelName, pivotYItem.modelProp));
                code.append(Uit.formatCode(2, "}"));
                ViewModelItem.removeItemByKey(viewModelList, "pivot_y");
            }
        }else if(viewModelList.get(0).widgetType.equals("analog_clock")){
            ViewModelItem hourNeedleItem = ViewModelItem.getItemByKey(viewModelList, "hour_needle");
            ViewModelItem minNeedleItem = ViewModelItem.getItemByKey(viewModelList, "min_needle");
            ViewModelItem secNeedleItem = ViewModelItem.getItemByKey(viewModelList, "sec_needle");
            if(hourNeedleItem != null){
                if(minNeedleItem != null){
                    if(secNeedleItem != null){
                        //3个时间都存在
                        code.append(Uit.formatCode(2, "if(%s_flag && %s_flag && %s_flag) {", hourNeedleItem.modelProp, minNeedleItem.modelProp, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time(guider_ui.%s, gui_%s_model.%s, gui_%s_model.%s, gui_%s_model.%s);", hourNeedleItem.widgetName, hourNeedleItem.modelName, hourNeedleItem.modelProp, minNeedleItem.modelName, minNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        // Pairs are tested before single flags, so when exactly two flags are true
                        // the matching pair branch wins. For example, min and sec changed with
                        // hour unchanged takes this branch and passes clock->hour back unchanged.
                        code.append(Uit.formatCode(2, "} else if (%s_flag && %s_flag) {", minNeedleItem.modelProp, secNeedleItem.modelProp));
                        // The widget pointer is cast to lv_analogclock_t so the current hour, min
                        // and sec members can be read. The local clock is scoped to its own
                        // emitted brace block, so repeating the name in each branch is legal C.
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, gui_%s_model.%s);", minNeedleItem.modelName, minNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag && %s_flag) {", hourNeedleItem.modelProp, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, gui_%s_model.%s, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp, minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag && %s_flag) {", hourNeedleItem.modelProp, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, gui_%s_model.%s);", hourNeedleItem.modelName, hourNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, clock->sec);", minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", secNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, clock->min, gui_%s_model.%s);", secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        // All three needle keys are dropped from the list after the merged code is
                        // emitted, before the per-key loop runs.
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //hour, min存在
                        code.append(Uit.formatCode(2, "if(%s_flag && %s_flag) {", hourNeedleItem.modelProp, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, gui_%s_model.%s, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp, minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, clock->sec);", minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                    }
                }else{
                    if(secNeedleItem != null){
                        //hour, sec存在
                        code.append(Uit.formatCode(2, "if(%s_flag && %s_flag) {", hourNeedleItem.modelProp, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, gui_%s_model.%s);", hourNeedleItem.modelName, hourNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", secNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, clock->min, gui_%s_model.%s);", secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //只有hour存在
                        code.append(Uit.formatCode(2, "if(%s_flag) {", hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, gui_%s_model.%s, clock->min, clock->sec);", hourNeedleItem.modelName, hourNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                    }
                }
            }else{
                if(minNeedleItem != null){
                    if(secNeedleItem != null){
                        //min, sec存在
                        code.append(Uit.formatCode(2, "if(%s_flag && %s_flag) {", minNeedleItem.modelProp, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, gui_%s_model.%s);", minNeedleItem.modelName, minNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, clock->sec);", minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "} else if (%s_flag) {", secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", secNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, clock->min, gui_%s_model.%s);", secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //只有min存在
                        code.append(Uit.formatCode(2, "if(%s_flag) {", minNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, gui_%s_model.%s, clock->sec);", minNeedleItem.modelName, minNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                    }
                }else{
                    if(secNeedleItem != null){
                        // Only the second needle is bound: hour and minute come from the clock
                        // struct, and the model supplies seconds.
                        code.append(Uit.formatCode(2, "if(%s_flag) {", secNeedleItem.modelProp));
                        code.append(Uit.formatCode(3, "lv_analogclock_t * clock = (lv_analogclock_t *) guider_ui.%s;", secNeedleItem.widgetName));
                        code.append(Uit.formatCode(3, "lv_analogclock_set_time((lv_obj_t *)clock, clock->hour, clock->min, gui_%s_model.%s);", secNeedleItem.modelName, secNeedleItem.modelProp));
                        code.append(Uit.formatCode(2, "}"));
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }
                }
            }
        }

        // Every remaining item gets a setter guarded by its own <prop>_flag. A key or widget type
        // with no case here emits nothing, silently, so adding a new bindable property means
        // adding a case both here and in getInitUiCodeView.
        for (ViewModelItem viewModelItem : viewModelList) {
            switch (viewModelItem.key){
                //所有widget通用属性
                case "pos_x":
                    // The position, size and user_data cases apply to any widget type, because
                    // they use generic lv_obj setters.
                    code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                    code.append(Uit.formatCode(3, "lv_obj_set_x(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    code.append(Uit.formatCode(2, "}"));
                    break;
                case "pos_y":
                    code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                    code.append(Uit.formatCode(3, "lv_obj_set_y(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    code.append(Uit.formatCode(2, "}"));
                    break;
                case "size_w":
                    code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                    code.append(Uit.formatCode(3, "lv_obj_set_width(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    code.append(Uit.formatCode(2, "}"));
                    break;
                case "size_h":
                    code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                    code.append(Uit.formatCode(3, "lv_obj_set_height(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    code.append(Uit.formatCode(2, "}"));
                    break;
                case "user_data":
                    code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                    code.append(Uit.formatCode(3, "lv_obj_set_user_data(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    code.append(Uit.formatCode(2, "}"));
                    break;

                case "text":
                    switch (viewModelItem.widgetType){
                        // Buttons, image buttons and windows show their text through a separate
                        // label object named <widget>_label in guider_ui, so the text goes to that
                        // label, not to the widget itself.
                        case "btn", "imgbtn", "win":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_label_set_text(guider_ui.%s_label, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        case "checkbox":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_checkbox_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        case "textarea":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_textarea_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        case "label":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_label_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "toggle":
                    switch (viewModelItem.widgetType){
                        case "btn", "imgbtn":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The model bool decides whether the button is checkable: true adds
                            // LV_OBJ_FLAG_CHECKABLE, false clears it.
                            code.append(Uit.formatCode(3, "if(gui_%s_model.%s) lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "else lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "img_path":
                    switch (viewModelItem.widgetType){
                        case "img", "gif":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // img and gif widgets both take the new source through lv_img_set_src,
                            // given the model's path string.
                            code.append(Uit.formatCode(3, "lv_img_set_src(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                // Standalone pivot_x handling reads the current pivot so that lv_img_set_pivot
                // keeps the existing y.
                case "pivot_x":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_point_t %s_pivot;", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, %s_pivot.y);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "pivot_y":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_point_t %s_pivot;", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "rotate":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The same rotate key maps to lv_img_set_angle for images and to
                            // lv_arc_set_rotation for arcs.
                            code.append(Uit.formatCode(3, "lv_img_set_angle(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        case "arc":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_arc_set_rotation(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "led_color":
                    switch (viewModelItem.widgetType){
                        case "led":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The model's lv_color_t value is passed straight to lv_led_set_color.
                            code.append(Uit.formatCode(3, "lv_led_set_color(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "led_set_bright":
                    switch (viewModelItem.widgetType){
                        case "led":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_led_set_brightness(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "inital_value":
                    switch (viewModelItem.widgetType){
                        case "textprogress":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_textprogress_set_value(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "qr_data":
                    switch (viewModelItem.widgetType){
                        case "qrcode":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // QR data length is computed with strlen at run time, so only the
                            // characters before the terminator are encoded.
                            code.append(Uit.formatCode(3, "lv_qrcode_update(guider_ui.%s, gui_%s_model.%s, strlen(gui_%s_model.%s));", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "barcode_data":
                    switch (viewModelItem.widgetType){
                        case "barcode":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_barcode_update(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "json_path":
                    switch (viewModelItem.widgetType){
                        // A lottie widget is replaced rather than updated. Its position, size and
                        // state are saved, the object is deleted, a new one is created from the
                        // model's file path on the widget's screen, and the saved position and
                        // state are reapplied. Size is not reapplied, because the create call
                        // already takes it.
                        case "lottie":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            // The saved _x, _y, _w, _h and _state locals must be read before this
                            // delete, because after it guider_ui.<widget> no longer points to a
                            // live object.
                            code.append(Uit.formatCode(3, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "guider_ui.%s = lv_rlottie_create_from_file(guider_ui.%s, %s_w, %s_h, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetObj.screen, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName));
                            // Writes the cache from the model again inside this block. The same
                            // copy is emitted in the init version, which has no flag pass.
                            code.append(Uit.formatCode(3, "strncpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "video_path":
                    switch (viewModelItem.widgetType){
                        // The ffmpeg player is also recreated: geometry and state are saved, the
                        // old object is deleted, and a new player is created on the screen, given
                        // the model's video path, set not to auto-restart, and started. Position,
                        // size and state are then restored, and the cache is synced as in the
                        // lottie case.
                        case "ffmpeg":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "guider_ui.%s = lv_ffmpeg_player_create(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetObj.screen));
                            code.append(Uit.formatCode(3, "lv_ffmpeg_player_set_src(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_ffmpeg_player_set_auto_restart(guider_ui.%s, false);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_ffmpeg_player_set_cmd(guider_ui.%s, LV_FFMPEG_PLAYER_CMD_START);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_set_size(guider_ui.%s, %s_w, %s_h);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "strncpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "left_value":
                    switch (viewModelItem.widgetType){
                        case "slider":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // LV_ANIM_OFF makes the slider jump straight to the model value,
                            // without an animation.
                            code.append(Uit.formatCode(3, "lv_slider_set_left_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "starting_value":
                    switch (viewModelItem.widgetType){
                        case "slider":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_slider_set_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        // For starting_value, a slider gets lv_slider_set_value with animation
                        // off, and a spinbox gets lv_spinbox_set_value.
                        case "spinbox":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_spinbox_set_value(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "selected_index":
                    switch (viewModelItem.widgetType){
                        case "dropdown":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_dropdown_set_selected(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        // Radio buttons are moved by hand. The item at the current active_index
                        // loses LV_STATE_CHECKED, and the item at the model's index gains it. Both
                        // lookups are checked for NULL, so an out-of-range model index clears the
                        // old choice without setting a new one.
                        case "radiobtn":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "uint16_t active_id = ((lv_radiobtn_t*)guider_ui.%s)->active_index;", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_t * old_btn = lv_radiobtn_get_item(guider_ui.%s, active_id);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "if (old_btn != NULL) {"));
                            code.append(Uit.formatCode(4, "lv_obj_clear_state(old_btn, LV_STATE_CHECKED);"));
                            code.append(Uit.formatCode(3, "}"));
                            code.append(Uit.formatCode(3, "lv_obj_t * act_btn = lv_radiobtn_get_item(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "if (act_btn != NULL) {"));
                            code.append(Uit.formatCode(4, "lv_obj_add_state(act_btn, LV_STATE_CHECKED);"));
                            // active_index and checked_txt inside the radiobtn struct are updated
                            // only when the new item exists, so they keep matching the checked
                            // item.
                            code.append(Uit.formatCode(4, "((lv_radiobtn_t*)guider_ui.%s)->active_index = gui_%s_model.%s;", viewModelItem.widgetName, viewModelItem.modelName,viewModelItem.modelProp));
                            code.append(Uit.formatCode(4, "((lv_radiobtn_t*)guider_ui.%s)->checked_txt = (char *)lv_radiobtn_get_item_text(guider_ui.%s, act_btn);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "}"));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "bar_value":
                    switch (viewModelItem.widgetType){
                        case "bar":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_bar_set_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "today_date":
                    switch (viewModelItem.widgetType){
                        // Passes the model date's year, month and day as three separate arguments
                        // to lv_calendar_set_today_date.
                        case "calendar":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_calendar_set_today_date(guider_ui.%s, gui_%s_model.%s.year, gui_%s_model.%s.month, gui_%s_model.%s.day);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "mark_date":
                    switch (viewModelItem.widgetType){
                        case "calendar":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The one-element array is static so that it outlives the emitted
                            // block, since the calendar is given its address. Its name is prefixed
                            // with the widget name so two calendars do not share one array.
                            code.append(Uit.formatCode(3, "static lv_calendar_date_t %s_mark_days[1];", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "%s_mark_days[0] = gui_%s_model.%s;", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_calendar_set_highlighted_dates(guider_ui.%s, %s_mark_days, 1);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "inital_datetext":
                    switch (viewModelItem.widgetType){
                        case "datetext":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Sixteen bytes hold the formatted date: a four-digit year plus two
                            // two-digit fields and two slashes is 10 characters, plus the
                            // terminator, 11.
                            code.append(Uit.formatCode(3, "char %s_buf[16];", viewModelItem.widgetName));
                            // The doubled percent signs keep the C conversions apart from the %s
                            // placeholders filled here, so the emitted call uses %d/%02d/%02d.
                            code.append(Uit.formatCode(3, "lv_snprintf(%s_buf, sizeof(%s_buf), \"%%d/%%02d/%%02d\", gui_%s_model.%s.year, gui_%s_model.%s.month, gui_%s_model.%s.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp,  viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_label_set_text(guider_ui.%s, %s_buf);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "mobox_title":
                    switch (viewModelItem.widgetType){
                        case "msgbox":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Message box title and body are separate labels, reached through
                            // lv_msgbox_get_title and lv_msgbox_get_text.
                            code.append(Uit.formatCode(3, "lv_label_set_text(lv_msgbox_get_title(guider_ui.%s), gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "mbox_text":
                    switch (viewModelItem.widgetType){
                        case "msgbox":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_label_set_text(lv_msgbox_get_text(guider_ui.%s), gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "title":
                    switch (viewModelItem.widgetType){
                        case "win":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // A window's title is a label stored as <widget>_title in guider_ui,
                            // separate from the <widget>_label used by the text key.
                            code.append(Uit.formatCode(3, "lv_label_set_text(guider_ui.%s_title, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "angle_end":
                    switch (viewModelItem.widgetType){
                        case "arc":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_arc_set_end_angle(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "color_value":
                    switch (viewModelItem.widgetType){
                        case "colorwheel":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Passes the model color to lv_colorwheel_set_rgb.
                            code.append(Uit.formatCode(3, "lv_colorwheel_set_rgb(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "list":
                    switch (viewModelItem.widgetType){
                        case "dropdown":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Replaces the dropdown's whole option list with the model string.
                            code.append(Uit.formatCode(3, "lv_dropdown_set_options(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "line_points":
                    switch (viewModelItem.widgetType){
                        case "line":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The point count is derived from the model array's size. For example,
                            // an lv_point_t[4] field gives sizeof(field) / sizeof(lv_point_t) = 4.
                            code.append(Uit.formatCode(3, "lv_line_set_points(guider_ui.%s, gui_%s_model.%s, sizeof (gui_%s_model.%s) / sizeof (lv_point_t));", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;

                case "chart_points":
                    switch (viewModelItem.widgetType){
                        case "chart":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Points the chart series named <widget>_<index> in guider_ui at the
                            // model array, using the item's index to pick the series.
                            code.append(Uit.formatCode(3, "lv_chart_set_ext_y_array(guider_ui.%s, guider_ui.%s_%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                        case "scatterchart":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // For scatter charts, cnt is the element count of the model array, and
                            // each element's x and y is pushed into the series with
                            // lv_chart_set_next_value2.
                            code.append(Uit.formatCode(3, "int cnt = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "for (int i = 0; i < cnt; i++) {"));
                            code.append(Uit.formatCode(4, "lv_chart_set_next_value2(guider_ui.%s, guider_ui.%s_%s, gui_%s_model.%s[i].x, gui_%s_model.%s[i].y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "}"));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "needle_lines":
                    switch (viewModelItem.widgetType){
                        case "meter":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // Meter indicators are named from the widget, the scale index and the
                            // needle's itemIndex, for example <widget>_scale_0_ndline_1 for line
                            // needle 1 on scale 0. needle_imgs uses ndimg in the same position.
                            code.append(Uit.formatCode(3, "lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndline_%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.itemIndex, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "needle_imgs":
                    switch (viewModelItem.widgetType){
                        case "meter":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "lv_meter_set_indicator_value(guider_ui.%s, guider_ui.%s_scale_%s_ndimg_%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.index, viewModelItem.itemIndex, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "table_data":
                    switch (viewModelItem.widgetType){
                        case "table":
                            code.append(Uit.formatCode(2, "if(%s_flag) {", viewModelItem.modelProp));
                            // The table's current row and column counts decide the fill, and len
                            // is the number of strings in the model's 2D char array. Cells are
                            // filled row by row from index i * col + j.
                            code.append(Uit.formatCode(3, "int row = lv_table_get_row_cnt(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "int col = lv_table_get_col_cnt(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "int len = sizeof(gui_%s_model.%s) / sizeof(gui_%s_model.%s[0]);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "for(int i = 0; i < row; i++) {"));
                            code.append(Uit.formatCode(4, "for(int j = 0; j < col; j++) {"));
                            // Cells past the end of the model array are left untouched. With 3
                            // rows, 2 columns and len 4, cells (0,0) to (1,1) use indices 0 to 3,
                            // and row 2 gives indices 4 and 5, which fail the test.
                            code.append(Uit.formatCode(5, "if(i * col + j < len) {"));
                            code.append(Uit.formatCode(6, "lv_table_set_cell_value(guider_ui.%s, i, j, gui_%s_model.%s[i * col + j]);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(5, "}"));
                            code.append(Uit.formatCode(4, "}"));
                            code.append(Uit.formatCode(3, "}"));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
            }
        }

        return code.toString();
    }
    /**
     * Builds the first-display counterpart of getUpdateUiCode: the same screen guard, but widget
     * setters run without flags and no cache code is emitted.
     */
    public static String getInitUiCode(List<ViewModelItem> viewModelList) {
        if(viewModelList.size() <= 0){
            return "";
        }
        // Regroups from viewModelList instead of reusing any earlier grouping. Removals made by
        // getUpdateUiCodeView went into separate lists, so they do not affect this pass.
        Map<String, Map<String, List<ViewModelItem>>> viewsMap = getModelToViewControlsMap(viewModelList);
        StringBuilder code = new StringBuilder();
        for (Map.Entry<String, Map<String, List<ViewModelItem>>> viewMap : viewsMap.entrySet()) {
            StringBuilder viewCode = new StringBuilder();

            // Here the brace is emitted on the same line as the guard. The trimming below follows
            // the same separator rule as getUpdateUiCode.
            viewCode.append(Uit.formatCode(1, "if(!guider_ui.%s_del) {", viewMap.getKey()));
            for(Map.Entry<String, List<ViewModelItem>> entry1 : viewMap.getValue().entrySet()){
                viewCode.append(getInitUiCodeView(entry1.getValue()));
                viewCode.append(UI.lNEND);
            }
            if (viewCode.length() > 0){
                viewCode.setLength(viewCode.length() - UI.lNEND.length());
            }
            viewCode.append(Uit.formatCode(1, "}"));
            code.append(viewCode);
            code.append(UI.lNEND);
        }
        return code.toString();
    }

    /**
     * Emits unconditional setters for one widget's bindings, in the same order and with the same
     * grouping as getUpdateUiCodeView. Nothing here wraps a widget in its own braces, so locals
     * are prefixed with the widget name to keep several widgets in one screen block from
     * redeclaring the same name.
     */
    public static String getInitUiCodeView(List<ViewModelItem> viewModelList){
        if(StringUtils.isEmpty(viewModelList)){
            return "";
        }
        StringBuilder code = new StringBuilder();
        //分组或自定义属性处理
        if(viewModelList.get(0).widgetType.equals("img")){
            ViewModelItem pivotXItem = ViewModelItem.getItemByKey(viewModelList, "pivot_x");
            ViewModelItem pivotYItem = ViewModelItem.getItemByKey(viewModelList, "pivot_y");
            if(pivotXItem != null && pivotYItem != null){
                //pivot_x和pivot_y同时存在
                code.append(Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, gui_%s_model.%s);", pivotXItem.widgetName, pivotXItem.modelName, pivotXItem.modelProp, pivotYItem.modelName, pivotYItem.modelProp));
                ViewModelItem.removeItemByKey(viewModelList, "pivot_x");
                ViewModelItem.removeItemByKey(viewModelList, "pivot_y");
            }else if(pivotXItem != null){
                //只有pivot_x
                code.append(Uit.formatCode(2, "lv_point_t %s_pivot;", pivotXItem.widgetName));
                code.append(Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", pivotXItem.widgetName, pivotXItem.widgetName));
                code.append(Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, %s_pivot.y);", pivotXItem.widgetName, pivotXItem.modelName, pivotXItem.modelProp, pivotXItem.widgetName));
                ViewModelItem.removeItemByKey(viewModelList, "pivot_x");
            }else if(pivotYItem != null){
                //只有pivot_y
                code.append(Uit.formatCode(2, "lv_point_t %s_pivot;", pivotYItem.widgetName));
                code.append(Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", pivotYItem.widgetName, pivotYItem.widgetName));
                code.append(Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, gui_%s_model.%s);", pivotYItem.widgetName, pivotYItem.widgetName, pivotYItem.modelName, pivotYItem.modelProp));
                ViewModelItem.removeItemByKey(viewModelList, "pivot_y");
            }
        }else if(viewModelList.get(0).widgetType.equals("analog_clock")){
            // Without flags, the clock's needles are combined by which ones are bound. Unbound
            // needles come from the clock struct's current hour, min and sec.
            ViewModelItem hourNeedleItem = ViewModelItem.getItemByKey(viewModelList, "hour_needle");
            ViewModelItem minNeedleItem = ViewModelItem.getItemByKey(viewModelList, "min_needle");
            ViewModelItem secNeedleItem = ViewModelItem.getItemByKey(viewModelList, "sec_needle");
            if(hourNeedleItem != null){
                if(minNeedleItem != null){
                    if(secNeedleItem != null){
                        //3个都存在
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time(guider_ui.%s, gui_%s_model.%s, gui_%s_model.%s, gui_%s_model.%s);", hourNeedleItem.widgetName, hourNeedleItem.modelName, hourNeedleItem.modelProp, minNeedleItem.modelName, minNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //hour, min存在
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName, hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, gui_%s_model.%s, gui_%s_model.%s, %s_clock->sec);", hourNeedleItem.widgetName, hourNeedleItem.modelName, hourNeedleItem.modelProp, minNeedleItem.modelName, minNeedleItem.modelProp, hourNeedleItem.widgetName));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                    }
                }else{
                    if(secNeedleItem != null){
                        //hour, sec存在
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName, hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, gui_%s_model.%s, %s_clock->min, gui_%s_model.%s);", hourNeedleItem.widgetName, hourNeedleItem.modelName, hourNeedleItem.modelProp, hourNeedleItem.widgetName, secNeedleItem.modelName, secNeedleItem.modelProp));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //只有hour存在
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", hourNeedleItem.widgetName, hourNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, gui_%s_model.%s, %s_clock->min, %s_clock->sec);", hourNeedleItem.widgetName, hourNeedleItem.modelName, hourNeedleItem.modelProp, hourNeedleItem.widgetName, hourNeedleItem.widgetName));
                        ViewModelItem.removeItemByKey(viewModelList, "hour_needle");
                    }
                }
            }else{
                if(minNeedleItem != null){
                    if(secNeedleItem != null){
                        //min, sec存在
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName, minNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, %s_clock->hour, gui_%s_model.%s, gui_%s_model.%s);", minNeedleItem.widgetName, minNeedleItem.widgetName, minNeedleItem.modelName, minNeedleItem.modelProp, secNeedleItem.modelName, secNeedleItem.modelProp));
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }else{
                        //只有min存在
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", minNeedleItem.widgetName, minNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, %s_clock->hour, gui_%s_model.%s, %s_clock->sec);", minNeedleItem.widgetName, minNeedleItem.widgetName, minNeedleItem.modelName, minNeedleItem.modelProp, minNeedleItem.widgetName));
                        ViewModelItem.removeItemByKey(viewModelList, "min_needle");
                    }
                }else{
                    if(secNeedleItem != null){
                        code.append(Uit.formatCode(2, "lv_analogclock_t * %s_clock = (lv_analogclock_t *) guider_ui.%s;", secNeedleItem.widgetName, secNeedleItem.widgetName));
                        code.append(Uit.formatCode(2, "lv_analogclock_set_time((lv_obj_t *)%s_clock, %s_clock->hour, %s_clock->min, gui_%s_model.%s);", secNeedleItem.widgetName, secNeedleItem.widgetName, secNeedleItem.widgetName, secNeedleItem.modelName, secNeedleItem.modelProp));
                        ViewModelItem.removeItemByKey(viewModelList, "sec_needle");
                    }
                }
            }
        }
        // Same key dispatch as the update loop, but without flags. An unrecognised key or widget
        // type emits nothing.
        for (ViewModelItem viewModelItem : viewModelList) {
            switch (viewModelItem.key){
                //所有widget通用属性
                case "pos_x":
                    code.append(Uit.formatCode(2, "lv_obj_set_x(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    break;
                case "pos_y":
                    code.append(Uit.formatCode(2, "lv_obj_set_y(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    break;
                case "size_w":
                    code.append(Uit.formatCode(2, "lv_obj_set_width(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    break;
                case "size_h":
                    code.append(Uit.formatCode(2, "lv_obj_set_height(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    break;
                case "user_data":
                    code.append(Uit.formatCode(2, "lv_obj_set_user_data(guider_ui.%s, gui_%s_model.%s);",viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                    break;

                case "text":
                    switch (viewModelItem.widgetType){
                        case "btn", "imgbtn", "win":
                            code.append(Uit.formatCode(2, "lv_label_set_text(guider_ui.%s_label, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "checkbox":
                            code.append(Uit.formatCode(2, "lv_checkbox_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "textarea":
                            code.append(Uit.formatCode(2, "lv_textarea_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "label":
                            code.append(Uit.formatCode(2, "lv_label_set_text(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "toggle":
                    switch (viewModelItem.widgetType){
                        case "btn", "imgbtn":
                            // The checkable flag follows the model bool at start-up, exactly as in
                            // the flagged update.
                            code.append(Uit.formatCode(2, "if(gui_%s_model.%s) lv_obj_add_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "else lv_obj_clear_flag(guider_ui.%s, LV_OBJ_FLAG_CHECKABLE);", viewModelItem.widgetName));
                            break;
                    }
                    break;
                case "img_path":
                    switch (viewModelItem.widgetType){
                        case "img", "gif":
                            code.append(Uit.formatCode(2, "lv_img_set_src(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "pivot_x":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "lv_point_t %s_pivot;", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, gui_%s_model.%s, %s_pivot.y);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                            break;
                    }
                    break;
                case "pivot_y":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "lv_point_t %s_pivot;", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_img_get_pivot(guider_ui.%s, &%s_pivot);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_img_set_pivot(guider_ui.%s, %s_pivot.x, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "rotate":
                    switch (viewModelItem.widgetType){
                        case "img":
                            code.append(Uit.formatCode(2, "lv_img_set_angle(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "arc":
                            code.append(Uit.formatCode(2, "lv_arc_set_rotation(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "led_color":
                    switch (viewModelItem.widgetType){
                        case "led":
                            code.append(Uit.formatCode(2, "lv_led_set_color(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "led_set_bright":
                    switch (viewModelItem.widgetType){
                        case "led":
                            code.append(Uit.formatCode(2, "lv_led_set_brightness(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "inital_value":
                    switch (viewModelItem.widgetType){
                        case "textprogress":
                            code.append(Uit.formatCode(2, "lv_textprogress_set_value(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "qr_data":
                    switch (viewModelItem.widgetType){
                        case "qrcode":
                            code.append(Uit.formatCode(2, "lv_qrcode_update(guider_ui.%s, gui_%s_model.%s, strlen(gui_%s_model.%s));", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "barcode_data":
                    switch (viewModelItem.widgetType){
                        case "barcode":
                            code.append(Uit.formatCode(2, "lv_barcode_update(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "json_path":
                    switch (viewModelItem.widgetType){
                        case "lottie":
                            // Lottie is recreated here too: saved geometry and state, delete,
                            // create from the model path on the screen object, then restore
                            // position and state.
                            code.append(Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "guider_ui.%s = lv_rlottie_create_from_file(guider_ui.%s, %s_w, %s_h, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetObj.screen, viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName));
                            // The cache copy here makes the cache match the path just loaded.
                            code.append(Uit.formatCode(2, "strncpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "video_path":
                    switch (viewModelItem.widgetType){
                        case "ffmpeg":
                            code.append(Uit.formatCode(2, "lv_coord_t %s_x = lv_obj_get_x(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_y = lv_obj_get_y(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_w = lv_obj_get_width(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_coord_t %s_h = lv_obj_get_height(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_state_t %s_state = lv_obj_get_state(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_del(guider_ui.%s);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "guider_ui.%s = lv_ffmpeg_player_create(guider_ui.%s);", viewModelItem.widgetName, viewModelItem.widgetObj.screen));
                            code.append(Uit.formatCode(2, "lv_ffmpeg_player_set_src(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "lv_ffmpeg_player_set_auto_restart(guider_ui.%s, false);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_ffmpeg_player_set_cmd(guider_ui.%s, LV_FFMPEG_PLAYER_CMD_START);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_set_pos(guider_ui.%s, %s_x, %s_y);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_set_size(guider_ui.%s, %s_w, %s_h);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_add_state(guider_ui.%s, %s_state);", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "strncpy(gui_%s_model_cache.%s, gui_%s_model.%s, sizeof(gui_%s_model.%s));", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "left_value":
                    switch (viewModelItem.widgetType){
                        case "slider":
                            code.append(Uit.formatCode(2, "lv_slider_set_left_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "starting_value":
                    switch (viewModelItem.widgetType){
                        case "slider":
                            code.append(Uit.formatCode(2, "lv_slider_set_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "spinbox":
                            code.append(Uit.formatCode(2, "lv_spinbox_set_value(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "selected_index":
                    switch (viewModelItem.widgetType){
                        case "dropdown":
                            code.append(Uit.formatCode(2, "lv_dropdown_set_selected(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                        case "radiobtn":
                            // Radiobtn locals carry the widget name, because at this level they
                            // are not enclosed in a per-widget block and would collide between two
                            // radio groups on one screen.
                            code.append(Uit.formatCode(2, "uint16_t %s_active_id = ((lv_radiobtn_t*)guider_ui.%s)->active_index;", viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_obj_t * %s_old_btn = lv_radiobtn_get_item(guider_ui.%s, %s_active_id);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "if (%s_old_btn != NULL) {", viewModelItem.widgetName));
                            code.append(Uit.formatCode(4, "lv_obj_clear_state(%s_old_btn, LV_STATE_CHECKED);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "}"));
                            code.append(Uit.formatCode(2, "lv_obj_t * %s_act_btn = lv_radiobtn_get_item(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "if (%s_act_btn != NULL) {", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "lv_obj_add_state(%s_act_btn, LV_STATE_CHECKED);", viewModelItem.widgetName));
                            code.append(Uit.formatCode(3, "((lv_radiobtn_t*)guider_ui.%s)->active_index = gui_%s_model.%s;", viewModelItem.widgetName, viewModelItem.modelName,viewModelItem.modelProp));
                            code.append(Uit.formatCode(3, "((lv_radiobtn_t*)guider_ui.%s)->checked_txt = (char *)lv_radiobtn_get_item_text(guider_ui.%s, %s_act_btn);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "}"));
                            break;
                    }
                    break;
                case "bar_value":
                    switch (viewModelItem.widgetType){
                        case "bar":
                            code.append(Uit.formatCode(2, "lv_bar_set_value(guider_ui.%s, gui_%s_model.%s, LV_ANIM_OFF);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "today_date":
                    switch (viewModelItem.widgetType){
                        case "calendar":
                            code.append(Uit.formatCode(2, "lv_calendar_set_today_date(guider_ui.%s, gui_%s_model.%s.year, gui_%s_model.%s.month, gui_%s_model.%s.day);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "mark_date":
                    switch (viewModelItem.widgetType){
                        case "calendar":
                            // A static local in the emitted init function keeps the marked-day
                            // array alive after the function returns.
                            code.append(Uit.formatCode(2, "static lv_calendar_date_t %s_mark_days[1];", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "%s_mark_days[0] = gui_%s_model.%s;", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "lv_calendar_set_highlighted_dates(guider_ui.%s, %s_mark_days, 1);", viewModelItem.widgetName, viewModelItem.widgetName));
                            break;
                    }
                    break;
                case "inital_datetext":
                    switch (viewModelItem.widgetType){
                        case "datetext":
                            // Same 16-byte buffer and year/month/day format as the update path,
                            // with the name prefixed by the widget.
                            code.append(Uit.formatCode(2, "char %s_buf[16];", viewModelItem.widgetName));
                            code.append(Uit.formatCode(2, "lv_snprintf(%s_buf, sizeof(%s_buf), \"%%d/%%02d/%%02d\", gui_%s_model.%s.year, gui_%s_model.%s.month, gui_%s_model.%s.day);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp,  viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            code.append(Uit.formatCode(2, "lv_label_set_text(guider_ui.%s, %s_buf);", viewModelItem.widgetName, viewModelItem.widgetName));
                            break;
                    }
                    break;
                case "mobox_title":
                    switch (viewModelItem.widgetType){
                        case "msgbox":
                            code.append(Uit.formatCode(2, "lv_label_set_text(lv_msgbox_get_title(guider_ui.%s), gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "mbox_text":
                    switch (viewModelItem.widgetType){
                        case "msgbox":
                            code.append(Uit.formatCode(2, "lv_label_set_text(lv_msgbox_get_text(guider_ui.%s), gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "title":
                    switch (viewModelItem.widgetType){
                        case "win":
                            code.append(Uit.formatCode(2, "lv_label_set_text(guider_ui.%s_title, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "angle_end":
                    switch (viewModelItem.widgetType){
                        case "arc":
                            code.append(Uit.formatCode(2, "lv_arc_set_end_angle(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "color_value":
                    switch (viewModelItem.widgetType){
                        case "colorwheel":
                            code.append(Uit.formatCode(2, "lv_colorwheel_set_rgb(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "list":
                    switch (viewModelItem.widgetType){
                        case "dropdown":
                            code.append(Uit.formatCode(2, "lv_dropdown_set_options(guider_ui.%s, gui_%s_model.%s);", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
                case "line_points":
                    switch (viewModelItem.widgetType){
                        case "line":
                            // The point count is computed from the field size, as in the update
                            // path.
                            code.append(Uit.formatCode(2, "lv_line_set_points(guider_ui.%s, gui_%s_model.%s, sizeof (gui_%s_model.%s) / sizeof (lv_point_t));", viewModelItem.widgetName, viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                            break;
                    }
                    break;
            }
        }
        return code.toString();
    }

    /**
     * Emits the view-to-model side: one static handler per binding that can be read back, followed
     * by gui_<model>_model_change_value(), which registers those handlers for
     * LV_EVENT_VALUE_CHANGED under per-screen guards. An empty input returns "". Input whose items
     * are all filtered out yields an empty function instead.
     */
    public static String getUpdateModelCode(List<ViewModelItem> viewModelItems){
        if(viewModelItems.isEmpty()){
            return "";
        }
        StringBuilder handlersCode = new StringBuilder();
        StringBuilder initCode = new StringBuilder();
        // Only enabled oneWayViewToModel and twoWayViewModel items are grouped, per screen.
        Map<String, List<ViewModelItem>> viewsMap = getViewToModelViewsMap(viewModelItems);
        for(String key : viewsMap.keySet()){
            List<ViewModelItem> list = viewsMap.get(key);
            // The guard uses the first item's screen. Every item in this list was grouped under
            // that same screen.
            initCode.append(Uit.formatCode(1, "if(!guider_ui.%s_del) {", list.get(0).widgetObj.screen));
            for (ViewModelItem viewModelItem : list) {
                // Calls the single-item overload below. An empty result means the key and widget
                // type have no read-back, so no handler is emitted and nothing is registered.
                String code = getUpdateModelCode(viewModelItem);
                if (!code.isEmpty()){
                    handlersCode.append(code);
                    // Removing the callback before adding it means that calling the emitted
                    // function again does not register the same handler twice on one widget.
                    initCode.append(Uit.formatCode(2, "lv_obj_remove_event_cb(guider_ui.%s, %s_update_%s_model_handler);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.key));
                    initCode.append(Uit.formatCode(2, "lv_obj_add_event_cb(guider_ui.%s, %s_update_%s_model_handler, LV_EVENT_VALUE_CHANGED, NULL);", viewModelItem.widgetName, viewModelItem.widgetName, viewModelItem.key));
                }
            }
            initCode.append(Uit.formatCode(1, "}"));
            initCode.append(UI.lNEND);
        }
        // initCode is empty only when no screen passed the filter, because every screen adds at
        // least its guard. In that case a function with an empty body is still emitted, so the
        // name can be called.
        if(initCode.length() < 1){
            initCode = new StringBuilder();
            initCode.append(Uit.formatCode(0, "void gui_%s_model_change_value()", viewModelItems.get(0).modelName));
            initCode.append(Uit.formatCode(0, "{"));
            initCode.append(Uit.formatCode(0, "}"));
            return initCode.toString();
        }
        // Drops the separator after the last screen block before it is wrapped in the function
        // body.
        initCode.setLength(initCode.length() - UI.lNEND.length());
        String initCodeStr = initCode.toString();
        //拼装初始化函数代码
        initCode = new StringBuilder();
        // The registration function is named after the first input item's model.
        initCode.append(Uit.formatCode(0, "void gui_%s_model_change_value()", viewModelItems.get(0).modelName));
        initCode.append(Uit.formatCode(0, "{"));
        initCode.append(initCodeStr);
        initCode.append(Uit.formatCode(0, "}"));
        // Handlers come before the registration function, so each static handler is declared
        // before the C code that takes its address.
        return handlersCode.toString() + initCode.toString();
    }

    /**
     * Emits one LVGL event handler that copies the widget's current value into
     * gui_<model>_model.<prop>, or returns "" when the key and widget type pair has no read-back.
     * The handler is named <widget>_update_<key>_model_handler, the same name getUpdateModelCode
     * registers.
     */
    public static String getUpdateModelCode(ViewModelItem viewModelItem){
        StringBuilder code = new StringBuilder();
        switch (viewModelItem.key){
            case "text":
                switch (viewModelItem.widgetType){
                    case "textarea":
                        code.append(Uit.formatCode(1, "const char * text = lv_textarea_get_text(guider_ui.%s);", viewModelItem.widgetName));
                        // Copies at most size-1 characters. With a char[8] field and a
                        // 12-character text, strncpy writes 7 characters with no terminator, and
                        // the next line writes '\0' at index 7.
                        code.append(Uit.formatCode(1, "strncpy(gui_%s_model.%s, text, sizeof(gui_%s_model.%s)-1);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(1, "gui_%s_model.%s[sizeof(gui_%s_model.%s)-1] = '\\0';", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.modelName, viewModelItem.modelProp));
                        break;
                }
                break;
            case "left_value":
                switch (viewModelItem.widgetType){
                    case "slider":
                        // Slider left and main values are read back as integers with the matching
                        // lv_slider getters.
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_slider_get_left_value(guider_ui.%s);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                        break;
                }
                break;
            case "starting_value":
                switch (viewModelItem.widgetType){
                    case "slider":
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_slider_get_value(guider_ui.%s);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                        break;
                }
                break;
            case "selected_index":
                switch (viewModelItem.widgetType){
                    case "dropdown":
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_dropdown_get_selected(guider_ui.%s);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                        break;
                    // For radio buttons, the model gets the index, among its parent's children, of
                    // the event's target object, as lv_obj_get_index returns it. The handler's
                    // lv_event_t parameter e is used here.
                    case "radiobtn":
                        code.append(Uit.formatCode(1, "lv_obj_t * act_btn = lv_event_get_target(e);"));
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_obj_get_index(act_btn);", viewModelItem.modelName, viewModelItem.modelProp));
                        break;
                }
                break;
            case "mark_date":
                switch (viewModelItem.widgetType){
                    case "calendar":
                        // The pressed date is copied into the model when the calendar reports one.
                        code.append(Uit.formatCode(1, "lv_calendar_date_t mark_day;"));
                        // The model date is written only when lv_calendar_get_pressed_date returns
                        // LV_RES_OK. Otherwise the previous date stays.
                        code.append(Uit.formatCode(1, "if(lv_calendar_get_pressed_date(guider_ui.%s, &mark_day) == LV_RES_OK) {", viewModelItem.widgetName));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.year = mark_day.year;", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.month = mark_day.month;", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.day = mark_day.day;", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(1, "}"));
                        break;
                }
                break;
            case "inital_datetext":
                switch (viewModelItem.widgetType){
                    case "datetext":
                        // The label text is copied into a variable-length array of strlen + 1
                        // bytes, because strtok writes terminators into the string it splits. The
                        // label's own text stays intact.
                        code.append(Uit.formatCode(1, "char * text = lv_label_get_text(guider_ui.%s);", viewModelItem.widgetName));
                        code.append(Uit.formatCode(1, "char temp[strlen(text) + 1];"));
                        code.append(Uit.formatCode(1, "strcpy(temp, text);"));
                        code.append(Uit.formatCode(1, "char *year = strtok(temp, \"/\");"));
                        code.append(Uit.formatCode(1, "char *month = strtok(NULL, \"/\");"));
                        code.append(Uit.formatCode(1, "char *day = strtok(NULL, \"/\");"));
                        // The model is written only when the text has three slash-separated parts.
                        // atoi turns a non-numeric part into 0.
                        code.append(Uit.formatCode(1, "if(year != NULL && month != NULL && day != NULL) {"));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.year = atoi(year);", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.month = atoi(month);", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(2, "gui_%s_model.%s.day = atoi(day);", viewModelItem.modelName, viewModelItem.modelProp));
                        code.append(Uit.formatCode(1, "}"));
                        break;
                }
                break;
            case "angle_end":
                switch (viewModelItem.widgetType){
                    case "arc":
                        // Copies the arc's end angle from lv_arc_get_angle_end into the model.
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_arc_get_angle_end(guider_ui.%s);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                        break;
                }
                break;
            case "color_value":
                switch (viewModelItem.widgetType){
                    case "colorwheel":
                        // Copies the colorwheel's current lv_colorwheel_get_rgb value into the
                        // model's color field.
                        code.append(Uit.formatCode(1, "gui_%s_model.%s = lv_colorwheel_get_rgb(guider_ui.%s);", viewModelItem.modelName, viewModelItem.modelProp, viewModelItem.widgetName));
                        break;
                }
                break;
        }
        // No case matched, so the empty string signals the list overload to skip registration.
        if(code.length() <= 0){
            return "";
        }
        String custromCode = code.toString();
        //拼装方法体
        code = new StringBuilder();
        // The handler's name combines the widget name and the binding key. Two bindings with the
        // same widget and key would therefore produce the same name.
        code.append(Uit.formatCode(0, "static void %s_update_%s_model_handler(lv_event_t *e)", viewModelItem.widgetName, viewModelItem.key));
        code.append(Uit.formatCode(0, "{"));
        code.append(custromCode);
        code.append(Uit.formatCode(0, "}"));
        return code.toString();
    }

    /**
     * Groups enabled model-to-view items by screen into one flat list per screen. Within a list,
     * input order is kept, but screens come out in HashMap order.
     */
    public static Map<String, List<ViewModelItem>> getModelToViewViewsMap(List<ViewModelItem> list){
        Map<String, List<ViewModelItem>> map = new HashMap<>();
        for(ViewModelItem item : list){
            if(item.disable.equals("true")) continue;
            if(!(item.mode.equals("oneWayModelToView") || item.mode.equals("twoWayViewModel"))) continue;
            if (!map.containsKey(item.widgetObj.screen)) {
                map.put(item.widgetObj.screen, new ArrayList<>());
            }
            map.get(item.widgetObj.screen).add(item);
        }
        return map;
    }

    /**
     * Same grouping as getModelToViewViewsMap for the other direction: only enabled
     * oneWayViewToModel or twoWayViewModel items are kept.
     */
    public static Map<String, List<ViewModelItem>> getViewToModelViewsMap(List<ViewModelItem> list){
        Map<String, List<ViewModelItem>> map = new HashMap<>();
        for(ViewModelItem item : list){
            if(item.disable.equals("true")) continue;
            if(!(item.mode.equals("oneWayViewToModel") || item.mode.equals("twoWayViewModel"))) continue;
            if (!map.containsKey(item.widgetObj.screen)) {
                map.put(item.widgetObj.screen, new ArrayList<>());
            }
            map.get(item.widgetObj.screen).add(item);
        }
        return map;
    }

    /**
     * Builds screen, then widget name, then a list of enabled model-to-view items. Both map levels
     * are HashMaps, so screen and widget order is unspecified, while each widget's list keeps
     * input order. Each screen entry is created only together with its first widget, so no inner
     * map is empty.
     */
    public static Map<String, Map<String, List<ViewModelItem>>> getModelToViewControlsMap(List<ViewModelItem> viewModelList){
        Map<String, Map<String, List<ViewModelItem>>> controlsMap = new HashMap<>();
        for(ViewModelItem viewModelItem : viewModelList){
            if(viewModelItem.disable.equals("true")) continue;
            if(!(viewModelItem.mode.equals("oneWayModelToView") || viewModelItem.mode.equals("twoWayViewModel"))) continue;
            if (!controlsMap.containsKey(viewModelItem.widgetObj.screen)) {
                controlsMap.put(viewModelItem.widgetObj.screen, new HashMap<>());
            }
            Map<String, List<ViewModelItem>> map = controlsMap.get(viewModelItem.widgetObj.screen);
            if (!map.containsKey(viewModelItem.widgetName)) {
                map.put(viewModelItem.widgetName, new ArrayList<>());
            }
            List<ViewModelItem> list = map.get(viewModelItem.widgetName);
            list.add(viewModelItem);
        }
        return controlsMap;
    }

    /**
     * Mirror of getModelToViewControlsMap that keeps oneWayViewToModel and twoWayViewModel items,
     * grouped by screen and then widget name.
     */
    public static Map<String, Map<String, List<ViewModelItem>>> getViewToModelControlsMap(List<ViewModelItem> viewModelList){
        Map<String, Map<String, List<ViewModelItem>>> controlsMap = new HashMap<>();
        for(ViewModelItem viewModelItem : viewModelList){
            if(viewModelItem.disable.equals("true")) continue;
            if(!(viewModelItem.mode.equals("oneWayViewToModel") || viewModelItem.mode.equals("twoWayViewModel"))) continue;
            if (!controlsMap.containsKey(viewModelItem.widgetObj.screen)) {
                controlsMap.put(viewModelItem.widgetObj.screen, new HashMap<>());
            }
            Map<String, List<ViewModelItem>> map = controlsMap.get(viewModelItem.widgetObj.screen);
            if (!map.containsKey(viewModelItem.widgetName)) {
                map.put(viewModelItem.widgetName, new ArrayList<>());
            }
            List<ViewModelItem> list = map.get(viewModelItem.widgetName);
            list.add(viewModelItem);
        }
        return controlsMap;
    }
}
