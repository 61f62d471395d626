/*
 * Turns a widget's binding description, a JSON object keyed by property name, into view-model
 * records. parse fills one mutable ViewModelItem with the widget's identity. Then, for each
 * recognised property (or each entry of an array property), a helper sets the item's key and
 * parseObj fills the binding fields; when parseObj accepts the property, a copy goes to
 * GenViewModel.insert. The one item is reused for every property, so fields written by one section
 * stay on it unless a later step overwrites them; that is why index and itemIndex are set or reset
 * at fixed points. parseObj accepts a property only when it has both type and mode keys and a
 * non-empty model_value or expr_value. It then stores either a model reference split into name and
 * property, or an expression.
 */
package model.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.Gen.GenViewModel;
import model.Items.ViewModelItem;
import model.widget.Widget;

import utils.StringUtils;

public class BindModel {
    /**
     * A null or empty json produces no records. Sections run in a fixed order, so one widget's
     * records reach GenViewModel.insert in that order, and keys not handled below are ignored.
     */
    public static void parse(JSONObject json, Widget widget) {

        if (json == null || json.isEmpty())
            return;

        // This single item is shared by every section below. The widget fields set next stay
        // fixed, while key, index, itemIndex and the binding fields change from property to
        // property.
        ViewModelItem item = new ViewModelItem();
        item.widgetObj = widget;
        item.widgetName = widget.getName();
        item.widgetNameInCode = widget.getNameInCode();
        item.widgetType = widget.getType();


        if (json.containsKey("text")) {
            JSONObject obj = json.getJSONObject("text");
            // Each insert passes ViewModelItem.copy(item) rather than item itself, because later
            // sections keep rewriting item. Nothing has set index or itemIndex yet, so this record
            // carries whatever the new item started with.
            if (parseText(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }
        if (json.containsKey("pos")) {
            JSONArray arr = json.getJSONArray("pos");
            // pos needs at least two elements: element 0 binds pos_x and element 1 binds pos_y. An
            // empty object at either position skips just that axis, and a one-element array is
            // ignored entirely.
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject objx = arr.getJSONObject(0);
                    if (parsePosX(objx, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject objy = arr.getJSONObject(1);
                    if (parsePosY(objy, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
            }
        }
        if (json.containsKey("size")) {
            JSONArray arr = json.getJSONArray("size");
            // Same layout as pos: element 0 gives size_w and element 1 gives size_h.
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject objx = arr.getJSONObject(0);
                    if (parseSizeW(objx, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject objy = arr.getJSONObject(1);
                    if (parseSizeH(objy, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
            }
        }
        if (json.containsKey("chart_points")) {
            JSONArray arr = json.getJSONArray("chart_points");
            if (!arr.isEmpty()) {
                // Each non-empty point that parseObj accepts is recorded with index set to its
                // zero-based position; for example, a binding on the third point yields index 2.
                // itemIndex is not touched in this loop.
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (!obj.isEmpty()) {
                        if (parseChartPoints(obj, item)) {
                            item.index = i;
                            GenViewModel.insert(ViewModelItem.copy(item));
                        }
                    }
                }
            }
        }
        if (json.containsKey("scales")) {
            JSONArray arr = json.getJSONArray("scales");
            if (!arr.isEmpty()) {
                // Scales are numbered from one, so index is i + 1, while itemIndex is the
                // zero-based needle position j. For example, scales[1].needle_imgs[2] gives index
                // 2 and itemIndex 2. A scale with neither needle array adds nothing.
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (!obj.isEmpty()) {
                        // fastjson's getJSONArray returns null for a missing key, hence the null
                        // check before isEmpty.
                        JSONArray needle_lines = obj.getJSONArray("needle_lines");
                        if (needle_lines != null && !needle_lines.isEmpty()) {
                            for (int j = 0; j < needle_lines.size(); j++) {
                                JSONObject obj2 = needle_lines.getJSONObject(j);
                                if (!obj2.isEmpty()) {
                                    if (parseNeedleLines(obj2, item)) {
                                        item.index = i + 1;
                                        item.itemIndex = j;
                                        GenViewModel.insert(ViewModelItem.copy(item));
                                    }
                                }
                            }
                        }
                        // Needle lines and needle images of the same scale use the same index and
                        // itemIndex numbering and differ only by key.
                        JSONArray needle_imgs = obj.getJSONArray("needle_imgs");
                        if (needle_imgs != null && !needle_imgs.isEmpty()) {
                            for (int j = 0; j < needle_imgs.size(); j++) {
                                JSONObject obj2 = needle_imgs.getJSONObject(j);
                                if (!obj2.isEmpty()) {
                                    if (parseNeedleImgs(obj2, item)) {
                                        item.index = i + 1;
                                        item.itemIndex = j;
                                        GenViewModel.insert(ViewModelItem.copy(item));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Clears the needle position left by the scales loop, so menu records and every record
        // after them carry itemIndex 0.
        item.itemIndex = 0;
        if (json.containsKey("menu")) {
            JSONArray arr = json.getJSONArray("menu");
            if (!arr.isEmpty()) {
                // Each menu entry can bind visible and text. Both use the same keys as the
                // widget-level visible and text bindings and carry the entry's zero-based position
                // in index.
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (!obj.isEmpty()) {
                        if (obj.containsKey("visible")) {
                            JSONObject obj2 = obj.getJSONObject("visible");
                            if (parseVisible(obj2, item)) {
                                item.index = i;
                                GenViewModel.insert(ViewModelItem.copy(item));
                            }
                        }
                        if (obj.containsKey("text")) {
                            JSONObject obj2 = obj.getJSONObject("text");
                            if (parseText(obj2, item)) {
                                item.index = i;
                                GenViewModel.insert(ViewModelItem.copy(item));
                            }
                        }
                    }
                }
            }
        }
        // Resets the menu position, so every record inserted from here on has index 0.
        item.index = 0;
        if (json.containsKey("table_data")) {
            JSONObject obj = json.getJSONObject("table_data");
            if (parseTableData(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }
        // This and the remaining single-object properties follow one pattern: a helper sets the
        // key, and the record is inserted with index 0 and itemIndex 0 when parseObj accepts it.
        if (json.containsKey("user_data")) {
            JSONObject obj = json.getJSONObject("user_data");
            if (parseUserData(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("toggle")) {
            JSONObject obj = json.getJSONObject("toggle");
            if (parseToggle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }
        if (json.containsKey("img_path")) {
            JSONObject obj = json.getJSONObject("img_path");
            if (parseImgPath(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }
        // pivot follows the pos layout: element 0 binds pivot_x and element 1 binds pivot_y.
        if (json.containsKey("pivot")) {
            JSONArray arr = json.getJSONArray("pivot");
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject objx = arr.getJSONObject(0);
                    if (parsePivotX(objx, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject objy = arr.getJSONObject(1);
                    if (parsePivotY(objy, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
            }
        }

        if (json.containsKey("rotate")) {
            JSONObject obj = json.getJSONObject("rotate");
            if (parseRotate(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("led_color")) {
            JSONObject obj = json.getJSONObject("led_color");
            if (parseLedColor(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("led_set_bright")) {
            JSONObject obj = json.getJSONObject("led_set_bright");
            if (parseLedSetBright(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        // The JSON key and the stored key are the same string, so renaming one means changing both
        // this lookup and parseInitalValue.
        if (json.containsKey("inital_value")) {
            JSONObject obj = json.getJSONObject("inital_value");
            if (parseInitalValue(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("qr_data")) {
            JSONObject obj = json.getJSONObject("qr_data");
            if (parseQrData(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("barcode_data")) {
            JSONObject obj = json.getJSONObject("barcode_data");
            if (parseBarcodeData(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("json_path")) {
            JSONObject obj = json.getJSONObject("json_path");
            if (parseJsonPath(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("video_path")) {
            JSONObject obj = json.getJSONObject("video_path");
            if (parseVideoPath(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        // Only the first element of slider_value is read. Its nested left_value and starting_value
        // objects are each handled when present and non-empty, under the same keys as the
        // top-level left_value and starting_value below. Each form that parseObj accepts inserts
        // its own record.
        if (json.containsKey("slider_value")) {
            JSONArray arr = json.getJSONArray("slider_value");
            if (!arr.isEmpty()) {
                JSONObject starting_value_obj = arr.getJSONObject(0);
                if (starting_value_obj.containsKey("left_value") && !starting_value_obj.getJSONObject("left_value").isEmpty()) {
                    JSONObject obj = starting_value_obj.getJSONObject("left_value");
                    if (parseLeftValue(obj, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }

                if (starting_value_obj.containsKey("starting_value") && !starting_value_obj.getJSONObject("starting_value").isEmpty()) {
                    JSONObject obj = starting_value_obj.getJSONObject("starting_value");
                    if (parseStartingValue(obj, item))
                        GenViewModel.insert(ViewModelItem.copy(item));
                }
            }
        }

        // Unlike the slider_value form, these top-level entries are not checked for emptiness
        // first; an empty object fails parseObj's type and mode test and inserts nothing.
        if (json.containsKey("left_value")) {
            JSONObject obj = json.getJSONObject("left_value");
            if (parseLeftValue(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("starting_value")) {
            JSONObject obj = json.getJSONObject("starting_value");
            if (parseStartingValue(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("selected_index")) {
            JSONObject obj = json.getJSONObject("selected_index");
            if (parseSelectedIndex(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("bar_value")) {
            JSONObject obj = json.getJSONObject("bar_value");
            if (parseBarValue(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("today_date")) {
            JSONObject obj = json.getJSONObject("today_date");
            if (parseTodayDate(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("mark_date")) {
            JSONObject obj = json.getJSONObject("mark_date");
            if (parseMarkDate(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("inital_datetext")) {
            JSONObject obj = json.getJSONObject("inital_datetext");
            if (parseInitalDatetext(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("mobox_title")) {
            JSONObject obj = json.getJSONObject("mobox_title");
            if (parseMoboxTitle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("mbox_text")) {
            JSONObject obj = json.getJSONObject("mbox_text");
            if (parseMboxText(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("title")) {
            JSONObject obj = json.getJSONObject("title");
            if (parseTitle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        // Only element 1 of angle is read, and it is stored under angle_end, the same key as the
        // top-level angle_end property. Element 0 is never read, and an array shorter than two is
        // skipped.
        if (json.containsKey("angle")) {
            JSONArray arr = json.getJSONArray("angle");
            if (arr.size() >= 2) {
                JSONObject objy = arr.getJSONObject(1);
                if (!arr.getJSONObject(1).isEmpty() && parseAngleEnd(objy, item))
                    GenViewModel.insert(ViewModelItem.copy(item));
            }
        }

        if (json.containsKey("angle_end")) {
            JSONObject obj = json.getJSONObject("angle_end");
            if (parseAngleEnd(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("roller_name")) {
            JSONObject obj = json.getJSONObject("roller_name");
            if (parseRollerName(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("color_value")) {
            JSONObject obj = json.getJSONObject("color_value");
            if (parseColorValue(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("list")) {
            JSONObject obj = json.getJSONObject("list");
            if (parseList(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("line_points")) {
            JSONObject obj = json.getJSONObject("line_points");
            if (parseLinePoints(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("hour_needle")) {
            JSONObject obj = json.getJSONObject("hour_needle");
            if (parseHourNeedle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("min_needle")) {
            JSONObject obj = json.getJSONObject("min_needle");
            if (parseMinNeedle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("sec_needle")) {
            JSONObject obj = json.getJSONObject("sec_needle");
            if (parseSecNeedle(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("clock_time")) {
            JSONObject obj = json.getJSONObject("clock_time");
            if (parseClockTime(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("digit_clock_time")) {
            JSONObject obj = json.getJSONObject("digit_clock_time");
            if (parseDigitClockTime(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("control_state")) {
            JSONObject obj = json.getJSONObject("control_state");
            if (parseControlState(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("flag")) {
            JSONObject obj = json.getJSONObject("flag");
            if (parseFlag(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("clear_flag")) {
            JSONObject obj = json.getJSONObject("clear_flag");
            if (parseClearFlag(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        // This is the widget-level visible binding. After the earlier resets it is recorded with
        // index 0 and itemIndex 0, which separates it from the menu entries' visible records.
        if (json.containsKey("visible")) {
            JSONObject obj = json.getJSONObject("visible");
            if (parseVisible(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }

        if (json.containsKey("checked")) {
            JSONObject obj = json.getJSONObject("checked");
            if (parseChecked(obj, item))
                GenViewModel.insert(ViewModelItem.copy(item));
        }
    }

    /**
     * Used for both the widget-level text and each menu entry's text. The key is set before
     * parseObj runs, so it changes even when the property is rejected. Every inserted record still
     * carries the key of the property that produced it, because each insert follows a fresh key
     * assignment.
     */
    private static boolean parseText(JSONObject json, ViewModelItem item) {
        item.key = "text";
        return parseObj(json, item);
    }

    /**
     * Receives pos element 0; element 1 goes to parsePosY.
     */
    private static boolean parsePosX(JSONObject json, ViewModelItem item) {
        item.key = "pos_x";
        return parseObj(json, item);
    }

    private static boolean parsePosY(JSONObject json, ViewModelItem item) {
        item.key = "pos_y";
        return parseObj(json, item);
    }

    /**
     * Receives size element 1; size_w comes from element 0.
     */
    private static boolean parseSizeH(JSONObject json, ViewModelItem item) {
        item.key = "size_h";
        return parseObj(json, item);
    }

    private static boolean parseSizeW(JSONObject json, ViewModelItem item) {
        item.key = "size_w";
        return parseObj(json, item);
    }

    /**
     * Called once per non-empty point. The caller sets index only after this returns true.
     */
    private static boolean parseChartPoints(JSONObject json, ViewModelItem item) {
        item.key = "chart_points";
        return parseObj(json, item);
    }

    /**
     * Called once per needle line. The caller sets index and itemIndex only after this returns
     * true, so a rejected needle leaves them as they were.
     */
    private static boolean parseNeedleLines(JSONObject json, ViewModelItem item) {
        item.key = "needle_lines";
        return parseObj(json, item);
    }

    private static boolean parseNeedleImgs(JSONObject json, ViewModelItem item) {
        item.key = "needle_imgs";
        return parseObj(json, item);
    }


    private static boolean parseTableData(JSONObject json, ViewModelItem item) {
        item.key = "table_data";
        return parseObj(json, item);
    }

    private static boolean parseUserData(JSONObject json, ViewModelItem item) {
        item.key = "user_data";
        return parseObj(json, item);
    }

    private static boolean parseToggle(JSONObject json, ViewModelItem item) {
        item.key = "toggle";
        return parseObj(json, item);
    }

    private static boolean parseImgPath(JSONObject json, ViewModelItem item) {
        item.key = "img_path";
        return parseObj(json, item);
    }

    /**
     * Receives pivot element 0, the same way parsePosX receives pos element 0.
     */
    private static boolean parsePivotX(JSONObject json, ViewModelItem item) {
        item.key = "pivot_x";
        return parseObj(json, item);
    }

    private static boolean parsePivotY(JSONObject json, ViewModelItem item) {
        item.key = "pivot_y";
        return parseObj(json, item);
    }

    private static boolean parseRotate(JSONObject json, ViewModelItem item) {
        item.key = "rotate";
        return parseObj(json, item);
    }

    private static boolean parseLedColor(JSONObject json, ViewModelItem item) {
        item.key = "led_color";
        return parseObj(json, item);
    }

    private static boolean parseLedSetBright(JSONObject json, ViewModelItem item) {
        item.key = "led_set_bright";
        return parseObj(json, item);
    }

    private static boolean parseInitalValue(JSONObject json, ViewModelItem item) {
        item.key = "inital_value";
        return parseObj(json, item);
    }

    private static boolean parseQrData(JSONObject json, ViewModelItem item) {
        item.key = "qr_data";
        return parseObj(json, item);
    }

    private static boolean parseBarcodeData(JSONObject json, ViewModelItem item) {
        item.key = "barcode_data";
        return parseObj(json, item);
    }

    private static boolean parseJsonPath(JSONObject json, ViewModelItem item) {
        item.key = "json_path";
        return parseObj(json, item);
    }

    private static boolean parseVideoPath(JSONObject json, ViewModelItem item) {
        item.key = "video_path";
        return parseObj(json, item);
    }

    /**
     * Reached from the first slider_value element and from the top-level left_value.
     */
    private static boolean parseLeftValue(JSONObject json, ViewModelItem item) {
        item.key = "left_value";
        return parseObj(json, item);
    }

    /**
     * Reached from the first slider_value element and from the top-level starting_value.
     */
    private static boolean parseStartingValue(JSONObject json, ViewModelItem item) {
        item.key = "starting_value";
        return parseObj(json, item);
    }

    private static boolean parseSelectedIndex(JSONObject json, ViewModelItem item) {
        item.key = "selected_index";
        return parseObj(json, item);
    }

    private static boolean parseBarValue(JSONObject json, ViewModelItem item) {
        item.key = "bar_value";
        return parseObj(json, item);
    }

    private static boolean parseTodayDate(JSONObject json, ViewModelItem item) {
        item.key = "today_date";
        return parseObj(json, item);
    }

    private static boolean parseMarkDate(JSONObject json, ViewModelItem item) {
        item.key = "mark_date";
        return parseObj(json, item);
    }

    private static boolean parseInitalDatetext(JSONObject json, ViewModelItem item) {
        item.key = "inital_datetext";
        return parseObj(json, item);
    }

    private static boolean parseMoboxTitle(JSONObject json, ViewModelItem item) {
        item.key = "mobox_title";
        return parseObj(json, item);
    }

    private static boolean parseMboxText(JSONObject json, ViewModelItem item) {
        item.key = "mbox_text";
        return parseObj(json, item);
    }

    private static boolean parseTitle(JSONObject json, ViewModelItem item) {
        item.key = "title";
        return parseObj(json, item);
    }

    /**
     * Shared by the second element of angle and by the top-level angle_end property.
     */
    private static boolean parseAngleEnd(JSONObject json, ViewModelItem item) {
        item.key = "angle_end";
        return parseObj(json, item);
    }

    private static boolean parseRollerName(JSONObject json, ViewModelItem item) {
        item.key = "roller_name";
        return parseObj(json, item);
    }

    private static boolean parseColorValue(JSONObject json, ViewModelItem item) {
        item.key = "color_value";
        return parseObj(json, item);
    }

    private static boolean parseList(JSONObject json, ViewModelItem item) {
        item.key = "list";
        return parseObj(json, item);
    }

    private static boolean parseLinePoints(JSONObject json, ViewModelItem item) {
        item.key = "line_points";
        return parseObj(json, item);
    }

    private static boolean parseHourNeedle(JSONObject json, ViewModelItem item) {
        item.key = "hour_needle";
        return parseObj(json, item);
    }

    private static boolean parseMinNeedle(JSONObject json, ViewModelItem item) {
        item.key = "min_needle";
        return parseObj(json, item);
    }

    private static boolean parseSecNeedle(JSONObject json, ViewModelItem item) {
        item.key = "sec_needle";
        return parseObj(json, item);
    }

    private static boolean parseClockTime(JSONObject json, ViewModelItem item) {
        item.key = "clock_time";
        return parseObj(json, item);
    }

    private static boolean parseDigitClockTime(JSONObject json, ViewModelItem item) {
        item.key = "digit_clock_time";
        return parseObj(json, item);
    }

    private static boolean parseControlState(JSONObject json, ViewModelItem item) {
        item.key = "control_state";
        return parseObj(json, item);
    }

    private static boolean parseFlag(JSONObject json, ViewModelItem item) {
        item.key = "flag";
        return parseObj(json, item);
    }

    private static boolean parseClearFlag(JSONObject json, ViewModelItem item) {
        item.key = "clear_flag";
        return parseObj(json, item);
    }

    /**
     * Used both for menu entries and for the widget-level visible binding.
     */
    private static boolean parseVisible(JSONObject json, ViewModelItem item) {
        item.key = "visible";
        return parseObj(json, item);
    }

    /**
     * The last property handled by parse, so its record, if any, is inserted after all the others.
     */
    private static boolean parseChecked(JSONObject json, ViewModelItem item) {
        item.key = "checked";
        return parseObj(json, item);
    }


    /**
     * Fills item's binding fields from one property object and returns true when the caller should
     * insert a copy. Binding fields that the chosen branch does not use are reset to their defaults.
     */
    private static boolean parseObj(JSONObject json, ViewModelItem item) {
        // Both keys must exist, even though the expression branch discards their values. A
        // property lacking either is rejected without touching the item's binding fields.
        if (json.containsKey("type") && json.containsKey("mode")) {
            // disable is written before the emptiness test, so a rejected property still leaves
            // its value on item. Every accepted property rewrites it here first, so an inserted
            // record never carries one from an earlier property.
            item.disable = StringUtils.getStringOrDefault(json.getString("disable"), "true");
            String model_value = StringUtils.getStringOrDefault(json.getString("model_value"), "");
            String expr_value = StringUtils.getStringOrDefault(json.getString("expr_value"), "");
            // Rejects a binding whose model_value and expr_value both end up empty, for example
            // when both keys are missing.
            if (StringUtils.isEmpty(model_value) && StringUtils.isEmpty(expr_value))
                return false;
            String type = StringUtils.getStringOrDefault(json.getString("type"), "");
            String mode = StringUtils.getStringOrDefault(json.getString("mode"), "");
            String refresh_time = StringUtils.getStringOrDefault(json.getString("refresh_time"), "");

            // model_value is split on literal dots. With at least two parts, the first two become
            // modelName and modelProp, and the full string stays in modelValue. For example,
            // "user.age" gives user and age, and "a.b.c" gives a and b, with c only in modelValue.
            // String.split drops trailing empty parts, so "user." has one part and takes the
            // expression branch, while ".x" gives an empty modelName. expr_value is ignored on
            // this branch.
            if (model_value.split("\\.").length >= 2) {
                String modelName = model_value.split("\\.")[0];
                String modelProp = model_value.split("\\.")[1];
                item.modelValue = model_value;
                item.modelName = modelName;
                item.modelProp = modelProp;
                item.type = type;
                item.mode = mode;
                // Cleared so a copy never keeps an expression left by an earlier property.
                item.exprValue = null;
            } else {
                // Any model_value with fewer than two dot-separated parts lands here, so exprValue
                // can be empty when model_value has no dot. type and mode are taken from the
                // property only on the model branch.
                item.exprValue = expr_value;
                // The model fields and type and mode are cleared for the same reason, so an
                // expression record carries none of an earlier model binding.
                item.modelValue = null;
                item.modelName = null;
                item.modelProp = null;
                item.type = null;
                item.mode = null;
            }
            return true;
        }
        // With type or mode missing, nothing is written to item beyond the key the caller already
        // set.
        return false;
    }
}
