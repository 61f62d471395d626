/*
 * Turns a widget's message-binding JSON into ViewMsgItem records and passes each one to
 * GenMsgBind.insert. parse fills one working ViewMsgItem with the widget's name, code name and
 * type, then walks a fixed list of property keys. For each binding object it finds, it calls a
 * small helper that stamps item.key and hands off to parseObj, which reads type, mode, disable and
 * either a model reference or an expression into that same item. Each success inserts a copy. The
 * single working item is therefore state shared across all sections: its index, itemIndex and
 * binding fields carry over until a later section overwrites them. Bindings are inserted in the
 * fixed order the sections appear.
 */
package model.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.Gen.GenMsgBind;
import model.Items.ViewMsgItem;
import model.widget.Widget;

import utils.StringUtils;

/**
 * Holds static members only, so no instance is needed; the only shared state is the ViewMsgItem
 * that parse passes down to the helpers.
 */
public class MsgBindModel {

    /**
     * Emits zero or more bindings for widget, and a null or empty json produces none. Each section
     * is guarded by containsKey, so absent keys are skipped. A section whose binding object lacks
     * type or mode, or has no value, is dropped without error because parseObj returns false.
     * widget must be non-null, since its name, code name and type are read before any section
     * runs.
     */
    public static void parse(JSONObject json, Widget widget) {
        if ((json == null) || json.isEmpty()) return;
        // The one item reused by every section. Helpers overwrite key and the binding fields on
        // it. index and itemIndex start at -1, meaning the binding does not sit inside a JSON
        // array.
        ViewMsgItem item = new ViewMsgItem();
        item.widgetObj = widget;
        item.widgetName = widget.getName();
        item.widgetNameInCode = widget.getNameInCode();
        item.widgetType = widget.getType();
        item.index = -1;
        item.itemIndex = -1;

        //text
        if (json.containsKey("text")) {
            JSONObject obj = json.getJSONObject("text");
            if (parseText(obj, item)) {
                // A copy is inserted rather than item itself, because every later section mutates
                // the same item again.
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //pos
        if (json.containsKey("pos")) {
            JSONArray arr = json.getJSONArray("pos");
            // pos needs at least two entries: entry 0 binds pos_x and entry 1 binds pos_y. A
            // one-element array skips the whole section, while an empty object in one slot skips
            // only that axis. For example, [{}, {type, mode, model_value "A.b"}] inserts only
            // pos_y.
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(0);
                    if (parsePosX(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(1);
                    if (parsePosY(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //size
        if (json.containsKey("size")) {
            JSONArray arr = json.getJSONArray("size");
            // Same two-slot layout as pos, with slot 0 bound as the width (size_w) and slot 1 as
            // the height (size_h), handled in that order.
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(0);
                    if (parseSizeW(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(1);
                    if (parseSizeH(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //chart_points
        if (json.containsKey("chart_points")) {
            JSONArray arr = json.getJSONArray("chart_points");
            if (!arr.isEmpty()) {
                // One binding per non-empty point, with index set to the array position, so the
                // third point gets index 2. Empty entries are skipped but still use up a position,
                // which keeps the indexes aligned with the JSON array.
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj.isEmpty()) continue;
                    if (parseChartPoints(obj, item)) {
                        // index is set only after a successful parse and before the copy, so the
                        // inserted item carries it. A failed entry leaves index at its previous
                        // value, but nothing is inserted for that entry.
                        item.index = i;
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //scales
        if (json.containsKey("scales")) {
            // Scales bind needles two levels deep: index is the scale position plus one, and
            // itemIndex is the needle position within that scale. For example, the second needle
            // line of the first scale is inserted with index 1 and itemIndex 1. Lines and images
            // of the same scale share these index values and differ only by key.
            JSONArray arr = json.getJSONArray("scales");
            if (!arr.isEmpty()) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj.isEmpty()) continue;
                    // A scale object may carry either or both of "needle_lines" and "needle_imgs".
                    JSONArray needle_lines = obj.getJSONArray("needle_lines");
                    // fastjson's getJSONArray returns null when the key is absent, hence the null
                    // check before iterating.
                    if (needle_lines != null && !needle_lines.isEmpty()) {
                        for (int j = 0; j < needle_lines.size(); j++) {
                            JSONObject obj2 = needle_lines.getJSONObject(j);
                            if (obj2.isEmpty()) continue;
                            if (parseNeedleLines(obj2, item)) {
                                item.index = i + 1;
                                item.itemIndex = j;
                                GenMsgBind.insert(ViewMsgItem.copy(item));
                            }
                        }
                    }
                    // Images are scanned after lines within each scale, so all needle_lines
                    // bindings of a scale are inserted before its needle_imgs bindings.
                    JSONArray needle_imgs = obj.getJSONArray("needle_imgs");
                    if (needle_imgs != null && !needle_imgs.isEmpty()) {
                        for (int j = 0; j < needle_imgs.size(); j++) {
                            JSONObject obj2 = needle_imgs.getJSONObject(j);
                            if (obj2.isEmpty()) continue;
                            if (parseNeedleImgs(obj2, item)) {
                                // itemIndex counts images separately from lines, so the first
                                // image and the first line of a scale both get itemIndex 0.
                                item.index = i+1;
                                item.itemIndex = j;
                                GenMsgBind.insert(ViewMsgItem.copy(item));
                            }
                        }
                    }
                }
            }
        }
        // The sections below are not tied to an array position.
        item.index = -1;
        // Both fields must be cleared: the scales loop leaves itemIndex at the last needle
        // position and index at a scale position, and every single-valued section below would
        // otherwise inherit them.
        item.itemIndex = -1;
        //table_data
        if (json.containsKey("table_data")) {
            JSONObject obj = json.getJSONObject("table_data");
            if (parseTableData(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //user_data
        if (json.containsKey("user_data")) {
            JSONObject obj = json.getJSONObject("user_data");
            if (parseUserData(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //toggle
        if (json.containsKey("toggle")) {
            JSONObject obj = json.getJSONObject("toggle");
            if (parseToggle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //img
        if (json.containsKey("img_path")) {
            JSONObject obj = json.getJSONObject("img_path");
            if (parseImgPath(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //gif
        if (json.containsKey("gif_path")) {
            JSONObject obj = json.getJSONObject("gif_path");
            if (parseGifPath(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //pivot
        if (json.containsKey("pivot")) {
            JSONArray arr = json.getJSONArray("pivot");
            // Pivot follows the pos layout: slot 0 goes to pivot_x, slot 1 to pivot_y, and fewer
            // than two slots skip the section.
            if (arr.size() >= 2) {
                if (!arr.getJSONObject(0).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(0);
                    if (parsePivotX(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
                if (!arr.getJSONObject(1).isEmpty()) {
                    JSONObject obj = arr.getJSONObject(1);
                    if (parsePivotY(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //rotate
        if (json.containsKey("rotate")) {
            JSONObject obj = json.getJSONObject("rotate");
            if (parseRotate(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //led_color
        if (json.containsKey("led_color")) {
            JSONObject obj = json.getJSONObject("led_color");
            if (parseLedColor(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //led_set_bright
        if (json.containsKey("led_set_bright")) {
            JSONObject obj = json.getJSONObject("led_set_bright");
            if (parseLedSetBright(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //inital_value
        if (json.containsKey("inital_value")) {
            JSONObject obj = json.getJSONObject("inital_value");
            if (parseInitalValue(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //qr
        if (json.containsKey("qr_data")) {
            JSONObject obj = json.getJSONObject("qr_data");
            if (parseQrData(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //barcode
        if (json.containsKey("barcode_data")) {
            JSONObject obj = json.getJSONObject("barcode_data");
            if (parseBarcodeData(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //json
        if (json.containsKey("json_path")) {
            JSONObject obj = json.getJSONObject("json_path");
            if (parseJsonPath(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //video
        if (json.containsKey("video_path")) {
            JSONObject obj = json.getJSONObject("video_path");
            if (parseVideoPath(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //slider_value
        if (json.containsKey("slider_value")) {
            // Only the first array element is read. Its nested left_value and starting_value
            // objects bind under the same keys as the top-level left_value and starting_value
            // sections below, so JSON carrying both forms inserts two bindings with the same key.
            JSONArray arr = json.getJSONArray("slider_value");
            if (!arr.isEmpty()) {
                // Holds the whole first element, from which both nested objects are taken, not
                // only the starting value.
                JSONObject starting_value_obj = arr.getJSONObject(0);
                // Each nested key must be present and non-empty before it is parsed; if one is
                // missing, it is skipped without affecting the other.
                if (starting_value_obj.containsKey("left_value") &&
                        !starting_value_obj.getJSONObject("left_value").isEmpty()) {
                    JSONObject obj = starting_value_obj.getJSONObject("left_value");
                    if (parseLeftValue(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
                if (starting_value_obj.containsKey("starting_value") &&
                        !starting_value_obj.getJSONObject("starting_value").isEmpty()) {
                    JSONObject obj = starting_value_obj.getJSONObject("starting_value");
                    if (parseStartingValue(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //left_value
        if (json.containsKey("left_value")) {
            JSONObject obj = json.getJSONObject("left_value");
            if (parseLeftValue(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //starting_value
        if (json.containsKey("starting_value")) {
            JSONObject obj = json.getJSONObject("starting_value");
            if (parseStartingValue(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //selected_index
        if (json.containsKey("selected_index")) {
            JSONObject obj = json.getJSONObject("selected_index");
            if (parseSelectedIndex(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //bar_value
        if (json.containsKey("bar_value")) {
            JSONObject obj = json.getJSONObject("bar_value");
            if (parseBarValue(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //today_date
        if (json.containsKey("today_date")) {
            JSONObject obj = json.getJSONObject("today_date");
            if (parseTodayDate(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //mark_date
        if (json.containsKey("mark_date")) {
            JSONObject obj = json.getJSONObject("mark_date");
            if (parseMarkDate(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //inital_datetext
        if (json.containsKey("inital_datetext")) {
            JSONObject obj = json.getJSONObject("inital_datetext");
            if (parseInitalDatetext(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //mobox_title
        if (json.containsKey("mobox_title")) {
            JSONObject obj = json.getJSONObject("mobox_title");
            if (parseMoboxTitle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //mbox_text
        if (json.containsKey("mbox_text")) {
            JSONObject obj = json.getJSONObject("mbox_text");
            if (parseMboxText(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //title
        if (json.containsKey("title")) {
            JSONObject obj = json.getJSONObject("title");
            if (parseTitle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //angle
        if (json.containsKey("angle")) {
            // Only slot 1 of angle is read, and it is recorded under key angle_end. Slot 0 is
            // never parsed, yet the array still needs at least two entries for anything to happen.
            JSONArray arr = json.getJSONArray("angle");
            if (arr.size() >= 2) {
                JSONObject obj = null;
                if (!arr.getJSONObject(1).isEmpty()) {
                    obj = arr.getJSONObject(1);
                    if (parseAngleEnd(obj, item)) {
                        GenMsgBind.insert(ViewMsgItem.copy(item));
                    }
                }
            }
        }
        //angle_end
        if (json.containsKey("angle_end")) {
            // Uses the same helper and key as the angle section above, so either input form, or
            // both, can produce an angle_end binding.
            JSONObject obj = json.getJSONObject("angle_end");
            if (parseAngleEnd(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //roller_name
        if (json.containsKey("roller_name")) {
            JSONObject obj = json.getJSONObject("roller_name");
            if (parseRollerName(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //color_value
        if (json.containsKey("color_value")) {
            JSONObject obj = json.getJSONObject("color_value");
            if (parseColorValue(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //list
        if (json.containsKey("list")) {
            JSONObject obj = json.getJSONObject("list");
            if (parseList(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //line_points
        if (json.containsKey("line_points")) {
            JSONObject obj = json.getJSONObject("line_points");
            if (parseLinePoints(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //hour_needle
        if (json.containsKey("hour_needle")) {
            JSONObject obj = json.getJSONObject("hour_needle");
            if (parseHourNeedle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //min_needle
        if (json.containsKey("min_needle")) {
            JSONObject obj = json.getJSONObject("min_needle");
            if (parseMinNeedle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //sec_needle
        if (json.containsKey("sec_needle")) {
            JSONObject obj = json.getJSONObject("sec_needle");
            if (parseSecNeedle(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //clock_time
        if (json.containsKey("clock_time")) {
            JSONObject obj = json.getJSONObject("clock_time");
            if (parseClockTime(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //digit_clock_time
        if (json.containsKey("digit_clock_time")) {
            JSONObject obj = json.getJSONObject("digit_clock_time");
            // Despite its name, this helper stamps key digit_clock_time, matching the JSON key
            // read here.
            if (parseAnalogueClockTime(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //control_state
        if (json.containsKey("control_state")) {
            JSONObject obj = json.getJSONObject("control_state");
            if (parseControlState(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //flag
        if (json.containsKey("flag")) {
            JSONObject obj = json.getJSONObject("flag");
            if (parseFlag(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //clear_flag
        if (json.containsKey("clear_flag")) {
            JSONObject obj = json.getJSONObject("clear_flag");
            if (parseClearFlag(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //visible
        if (json.containsKey("visible")) {
            JSONObject obj = json.getJSONObject("visible");
            if (parseVisible(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //checked
        if (json.containsKey("checked")) {
            JSONObject obj = json.getJSONObject("checked");
            if (parseChecked(obj, item)) {
                GenMsgBind.insert(ViewMsgItem.copy(item));
            }
        }
        //menu
        if (json.containsKey("menu")) {
            // Menu entries reuse the visible and text helpers, with index set to the entry
            // position. A menu entry's text binding therefore differs from the top-level text
            // binding only by index, because the top-level one keeps -1. Each entry can yield up
            // to two bindings, visible first.
            JSONArray arr = json.getJSONArray("menu");
            if (!arr.isEmpty()) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    // Empty entries are skipped but still count as a position, so the index stays
                    // aligned with the JSON array.
                    if (obj.isEmpty()) continue;
                    if (obj.containsKey("visible")) {
                        JSONObject obj2 = obj.getJSONObject("visible");
                        if (parseVisible(obj2, item)) {
                            item.index = i;
                            GenMsgBind.insert(ViewMsgItem.copy(item));
                        }
                    }
                    if (obj.containsKey("text")) {
                        JSONObject obj2 = obj.getJSONObject("text");
                        if (parseText(obj2, item)) {
                            item.index = i;
                            GenMsgBind.insert(ViewMsgItem.copy(item));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each helper below only stamps the output key on item and then calls parseObj; the key, not
     * the helper's name, is what reaches GenMsgBind. This helper also serves menu entries.
     */
    private static boolean parseText(JSONObject json, ViewMsgItem item) {
        item.key = "text";
        return parseObj(json, item);
    }

    private static boolean parsePosX(JSONObject json, ViewMsgItem item) {
        item.key = "pos_x";
        return parseObj(json, item);
    }

    private static boolean parsePosY(JSONObject json, ViewMsgItem item) {
        item.key = "pos_y";
        return parseObj(json, item);
    }

    private static boolean parseSizeH(JSONObject json, ViewMsgItem item) {
        item.key = "size_h";
        return parseObj(json, item);
    }

    private static boolean parseSizeW(JSONObject json, ViewMsgItem item) {
        item.key = "size_w";
        return parseObj(json, item);
    }

    private static boolean parseChartPoints(JSONObject json, ViewMsgItem item) {
        item.key = "chart_points";
        return parseObj(json, item);
    }

    private static boolean parseNeedleLines(JSONObject json, ViewMsgItem item) {
        item.key = "needle_lines";
        return parseObj(json, item);
    }

    private static boolean parseNeedleImgs(JSONObject json, ViewMsgItem item) {
        item.key = "needle_imgs";
        return parseObj(json, item);
    }

    private static boolean parseTableData(JSONObject json, ViewMsgItem item) {
        item.key = "table_data";
        return parseObj(json, item);
    }

    private static boolean parseUserData(JSONObject json, ViewMsgItem item) {
        item.key = "user_data";
        return parseObj(json, item);
    }

    private static boolean parseToggle(JSONObject json, ViewMsgItem item) {
        item.key = "toggle";
        return parseObj(json, item);
    }

    private static boolean parseImgPath(JSONObject json, ViewMsgItem item) {
        item.key = "img_path";
        return parseObj(json, item);
    }

    private static boolean parseGifPath(JSONObject json, ViewMsgItem item) {
        item.key = "gif_path";
        return parseObj(json, item);
    }

    private static boolean parsePivotX(JSONObject json, ViewMsgItem item) {
        item.key = "pivot_x";
        return parseObj(json, item);
    }

    private static boolean parsePivotY(JSONObject json, ViewMsgItem item) {
        item.key = "pivot_y";
        return parseObj(json, item);
    }

    private static boolean parseRotate(JSONObject json, ViewMsgItem item) {
        item.key = "rotate";
        return parseObj(json, item);
    }

    private static boolean parseLedColor(JSONObject json, ViewMsgItem item) {
        item.key = "led_color";
        return parseObj(json, item);
    }

    private static boolean parseLedSetBright(JSONObject json, ViewMsgItem item) {
        item.key = "led_set_bright";
        return parseObj(json, item);
    }

    private static boolean parseInitalValue(JSONObject json, ViewMsgItem item) {
        item.key = "inital_value";
        return parseObj(json, item);
    }

    private static boolean parseQrData(JSONObject json, ViewMsgItem item) {
        item.key = "qr_data";
        return parseObj(json, item);
    }

    private static boolean parseBarcodeData(JSONObject json, ViewMsgItem item) {
        item.key = "barcode_data";
        return parseObj(json, item);
    }

    private static boolean parseJsonPath(JSONObject json, ViewMsgItem item) {
        item.key = "json_path";
        return parseObj(json, item);
    }

    private static boolean parseVideoPath(JSONObject json, ViewMsgItem item) {
        item.key = "video_path";
        return parseObj(json, item);
    }

    /**
     * Shared by the nested slider_value form and the top-level left_value key.
     */
    private static boolean parseLeftValue(JSONObject json, ViewMsgItem item) {
        item.key = "left_value";
        return parseObj(json, item);
    }

    /**
     * Shared by the nested slider_value form and the top-level starting_value key.
     */
    private static boolean parseStartingValue(JSONObject json, ViewMsgItem item) {
        item.key = "starting_value";
        return parseObj(json, item);
    }

    private static boolean parseSelectedIndex(JSONObject json, ViewMsgItem item) {
        item.key = "selected_index";
        return parseObj(json, item);
    }

    private static boolean parseBarValue(JSONObject json, ViewMsgItem item) {
        item.key = "bar_value";
        return parseObj(json, item);
    }

    private static boolean parseTodayDate(JSONObject json, ViewMsgItem item) {
        item.key = "today_date";
        return parseObj(json, item);
    }

    private static boolean parseMarkDate(JSONObject json, ViewMsgItem item) {
        item.key = "mark_date";
        return parseObj(json, item);
    }

    private static boolean parseInitalDatetext(JSONObject json, ViewMsgItem item) {
        item.key = "inital_datetext";
        return parseObj(json, item);
    }

    private static boolean parseMoboxTitle(JSONObject json, ViewMsgItem item) {
        item.key = "mobox_title";
        return parseObj(json, item);
    }

    private static boolean parseMboxText(JSONObject json, ViewMsgItem item) {
        item.key = "mbox_text";
        return parseObj(json, item);
    }

    private static boolean parseTitle(JSONObject json, ViewMsgItem item) {
        item.key = "title";
        return parseObj(json, item);
    }

    /**
     * Serves both slot 1 of the angle array and the standalone angle_end key.
     */
    private static boolean parseAngleEnd(JSONObject json, ViewMsgItem item) {
        item.key = "angle_end";
        return parseObj(json, item);
    }

    private static boolean parseRollerName(JSONObject json, ViewMsgItem item) {
        item.key = "roller_name";
        return parseObj(json, item);
    }

    private static boolean parseColorValue(JSONObject json, ViewMsgItem item) {
        item.key = "color_value";
        return parseObj(json, item);
    }

    private static boolean parseList(JSONObject json, ViewMsgItem item) {
        item.key = "list";
        return parseObj(json, item);
    }

    private static boolean parseLinePoints(JSONObject json, ViewMsgItem item) {
        item.key = "line_points";
        return parseObj(json, item);
    }

    private static boolean parseHourNeedle(JSONObject json, ViewMsgItem item) {
        item.key = "hour_needle";
        return parseObj(json, item);
    }

    private static boolean parseMinNeedle(JSONObject json, ViewMsgItem item) {
        item.key = "min_needle";
        return parseObj(json, item);
    }

    private static boolean parseSecNeedle(JSONObject json, ViewMsgItem item) {
        item.key = "sec_needle";
        return parseObj(json, item);
    }

    private static boolean parseClockTime(JSONObject json, ViewMsgItem item) {
        item.key = "clock_time";
        return parseObj(json, item);
    }

    private static boolean parseAnalogueClockTime(JSONObject json, ViewMsgItem item) {
        item.key = "digit_clock_time";
        return parseObj(json, item);
    }

    private static boolean parseControlState(JSONObject json, ViewMsgItem item) {
        item.key = "control_state";
        return parseObj(json, item);
    }

    private static boolean parseFlag(JSONObject json, ViewMsgItem item) {
        item.key = "flag";
        return parseObj(json, item);
    }

    private static boolean parseClearFlag(JSONObject json, ViewMsgItem item) {
        item.key = "clear_flag";
        return parseObj(json, item);
    }

    /**
     * Also used for the visible object inside each menu entry.
     */
    private static boolean parseVisible(JSONObject json, ViewMsgItem item) {
        item.key = "visible";
        return parseObj(json, item);
    }

    private static boolean parseChecked(JSONObject json, ViewMsgItem item) {
        item.key = "checked";
        return parseObj(json, item);
    }

    /**
     * Fills item's binding fields from one binding object and reports whether it can be inserted.
     * The object needs both type and mode keys, plus a non-empty model_value or expr_value;
     * otherwise the result is false. A dotted model reference wins over an expression when both
     * are present, and the expression is used only when model_value has no usable dotted form.
     */
    private static boolean parseObj(JSONObject json, ViewMsgItem item) {
        boolean result = false;
        // Returning here leaves item completely unchanged, including disable.
        if ((!json.containsKey("type")) || (!json.containsKey("mode"))) return false;
        // disable goes through getStringOrDefault with "true" as the fallback. It is written to
        // item even when the value check below then rejects the object.
        String disable = StringUtils.getStringOrDefault(json.getString("disable"), "true");
        item.disable = disable;
        String model_value = StringUtils.getStringOrDefault(json.getString("model_value"), "");
        String expr_value = StringUtils.getStringOrDefault(json.getString("expr_value"), "");
        // A binding needs something to bind to; when both values are empty, nothing is inserted.
        if (StringUtils.isEmpty(model_value) && StringUtils.isEmpty(expr_value)) return false;
        String type = StringUtils.getStringOrDefault(json.getString("type"), "");
        String mode = StringUtils.getStringOrDefault(json.getString("mode"), "");
        String refresh_time = StringUtils.getStringOrDefault(json.getString("refresh_time"), "");

        // String.split takes a regex, so the dot is escaped to split on a literal dot. split also
        // drops trailing empty parts: "Sensor.Temp" yields two parts, "a.b.c" yields three of
        // which only a and b are used, and "Sensor." yields one part and falls through to the
        // expression branch.
        if (model_value.split("\\.").length >= 2) {
            String modelName = model_value.split("\\.")[0];
            String modelProp = model_value.split("\\.")[1];
            item.modelValue = model_value;
            // modelName and modelProp are lower-cased while modelValue keeps the original
            // spelling. For example, "Motor.Speed" stores modelValue Motor.Speed with name motor
            // and prop speed.
            item.modelName = modelName.toLowerCase();
            item.modelProp = modelProp.toLowerCase();
            // type and mode are copied in both branches.
            item.type = type;
            item.mode = mode;
            result = true;
        } else if (!StringUtils.isEmpty(expr_value)) {
            item.modelValue = null;
            item.modelName = null;
            item.modelProp = null;
            item.exprValue = expr_value;
            item.type = type;
            item.mode = mode;
            result = true;
        }
        // false here means model_value was set without a usable dot and expr_value was empty, for
        // example model_value "Speed" on its own.
        return result;
    }

}
