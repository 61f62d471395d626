package model.Gen;

import static controller.Uit.formatCode;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModelProp;
import model.widget.WArcMenu;
import model.widget.WGearMenu;

// 组件消息绑定生成
public class GenMsgBind {

    /**
     * Builds the C source of an LVGL observer callback that copies a model value into a widget.
     * The data field is chosen by typeMapValueName from the model property's type. If that type is
     * not in the map, each case's own default field name is used instead.
     */
    public static String genMsgSetCb(ViewMsgItem item) {
        String code = "";
        // A view-to-model-only binding needs no model-to-view callback, so an empty string is
        // returned.
        if (item == null || "oneWayViewToModel".equals(item.mode)) return code;
        String msgCbName = genMsgSetCbName(item);
        // No name means no callback, and the empty string tells the caller that nothing was
        // generated.
        if (msgCbName.isEmpty()) return "";
        MsgModelProp modelProp = getMsgModelProp(item.modelProp);
        // Without a matching model property the data field cannot be chosen, so nothing is
        // emitted.
        if (modelProp == null) return "";
        // The emitted signature matches what lv_subject_add_observer_obj expects for a callback.
        code += formatCode(0, "void %s(lv_observer_t * observer, lv_subject_t * subject)", msgCbName);
        code += formatCode(0, "{");
        code += formatCode(1, "lv_obj_t * obj = lv_observer_get_target_obj(observer);");
        // The observer can fire after its target object was deleted, so the generated code returns
        // before touching it.
        code += formatCode(1, "if (obj == NULL || lv_obj_is_valid(obj) == false) return;");
        code += formatCode(0, "");
        // The generated code assumes the observer was registered with a gui_msg_data_t pointer as
        // its user data.
        code += formatCode(1, "gui_msg_data_t * data = (gui_msg_data_t *)observer->user_data;");
        // An unknown key, or a widget type that an inner switch does not list, still produces a
        // complete function that only fetches obj and data and does nothing else.
        switch (item.key) {
            case "pos_x":
                code += formatCode(1, "lv_obj_set_x(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "pos_y":
                code += formatCode(1, "lv_obj_set_y(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "size_w":
                code += formatCode(1, "lv_obj_set_width(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "size_h":
                code += formatCode(1, "lv_obj_set_height(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "user_data":
                code += formatCode(1, "lv_obj_set_user_data(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                break;
            case "text":
                switch (item.widgetType) {
                    case "arcmenu":
                        WArcMenu arcMenu = (WArcMenu) item.widgetObj;
                        arcMenu.menuItems.get(item.index).getName();
                        code += formatCode(1, "lv_arcmenu_btn_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "gearmenu":
                        WGearMenu gearMenu = (WGearMenu) item.widgetObj;
                        gearMenu.menuItems.get(item.index).getName();
                        code += formatCode(1, "lv_gearmenu_btn_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "label":
                        code += formatCode(1, "lv_label_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "checkbox":
                        code += formatCode(1, "lv_checkbox_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                    case "textarea":
                        // The new text is set only when it differs from the current text. A value
                        // that equals what the textarea already shows, for example one written
                        // back by a two-way binding, does not set the text again.
                        code += formatCode(1, "const char * old_text = lv_textarea_get_text(obj);");
                        code += formatCode(1, "if (strcmp(old_text, data->%s) != 0) {",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        code += formatCode(2, "lv_textarea_set_text(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        code += formatCode(1, "}");
                        break;
                }
                break;
            case "toggle":
                switch (item.widgetType) {
                    case "btn":
                    case "imgbtn":
                        // The toggle key controls whether the button can be checked
                        // (LV_OBJ_FLAG_CHECKABLE), not whether it is checked.
                        code += formatCode(1, "if ((bool)data->%s) lv_obj_add_flag(obj, LV_OBJ_FLAG_CHECKABLE);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_clear_flag(obj, LV_OBJ_FLAG_CHECKABLE);");
                        break;
                }
                break;
            case "gif_path":
                switch (item.widgetType) {
                    case "gif":
                        code += formatCode(1, "lv_gif_set_src(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "pivot_x":
                switch (item.widgetType) {
                    case "img":
                        // The current pivot is read first so that only x changes and y keeps its
                        // present value.
                        code += formatCode(1, "lv_point_t pivot;");
                        code += formatCode(1, "lv_img_get_pivot(obj, &pivot);");
                        code += formatCode(1, "lv_img_set_pivot(obj, data->%s, pivot.y);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "pivot_y":
                switch (item.widgetType) {
                    case "img":
                        // The current pivot is read first so that only y changes and x keeps its
                        // present value.
                        code += formatCode(1, "lv_point_t pivot;");
                        code += formatCode(1, "lv_img_get_pivot(obj, &pivot);");
                        code += formatCode(1, "lv_img_set_pivot(obj, pivot.x, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "hour_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        // The other two hands are read from the clock struct so that only the hour
                        // hand moves.
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, data->%s, clock->min, clock->sec);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "min_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        // The other two hands are read from the clock struct so that only the
                        // minute hand moves.
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, clock->hour, data->%s, clock->sec);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "sec_needle":
                switch (item.widgetType) {
                    case "analog_clock":
                        // The other two hands are read from the clock struct so that only the
                        // second hand moves.
                        code += formatCode(1, "lv_analogclock_t * clock = (lv_analogclock_t *)obj;");
                        code += formatCode(1, "lv_analogclock_set_time(obj, clock->hour, clock->min, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "rotate":
                switch (item.widgetType) {
                    case "img":
                        code += formatCode(1, "lv_img_set_angle(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    case "arc":
                        code += formatCode(1, "lv_arc_set_rotation(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "led_color":
                switch (item.widgetType) {
                    case "led":
                        code += formatCode(1, "lv_led_set_color(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_color"));
                        break;
                }
                break;
            case "led_set_bright":
                switch (item.widgetType) {
                    case "led":
                        code += formatCode(1, "lv_led_set_brightness(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "inital_value":
                switch (item.widgetType) {
                    case "textprogress":
                        code += formatCode(1, "lv_textprogress_set_value(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "qr_data":
                switch (item.widgetType) {
                    case "qrcode":
                        // The length comes from strlen, so the string value must be
                        // NUL-terminated. Both placeholders name the same field.
                        code += formatCode(1, "lv_qrcode_update(obj, data->%s, strlen(data->%s));",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"),
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "barcode_data":
                switch (item.widgetType) {
                    case "barcode":
                        code += formatCode(1, "lv_barcode_update(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "left_value":
                switch (item.widgetType) {
                    case "slider":
                        code += formatCode(1, "lv_slider_set_left_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "starting_value":
                switch (item.widgetType) {
                    case "slider":
                        code += formatCode(1, "lv_slider_set_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    case "spinbox":
                        code += formatCode(1, "lv_spinbox_set_value(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "selected_index":
                switch (item.widgetType) {
                    case "dropdown":
                        code += formatCode(1, "lv_dropdown_set_selected(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                    case "radiobtn":
                        // The previously active button loses LV_STATE_CHECKED before the new one
                        // gains it, so only one stays checked. active_index and checked_txt are
                        // written directly so the radiobtn struct matches the checked child. The
                        // requested index is clamped to the last child; with 3 children, a value
                        // of 5 selects index 2.
                        code += formatCode(1, "uint16_t active_id = ((lv_radiobtn_t*)obj)->active_index;");
                        code += formatCode(1, "lv_obj_t * old_btn = lv_radiobtn_get_item(obj, active_id);");
                        code += formatCode(1, "if (old_btn != NULL) {");
                        code += formatCode(2, "lv_obj_clear_state(old_btn, LV_STATE_CHECKED);");
                        code += formatCode(1, "}");
                        code += formatCode(1, "uint16_t new_id = LV_MIN(data->%s, lv_obj_get_child_cnt(obj) - 1);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "lv_obj_t * new_btn = lv_radiobtn_get_item(obj, new_id);");
                        code += formatCode(1, "if (new_btn != NULL) {");
                        code += formatCode(2, "lv_obj_add_state(new_btn, LV_STATE_CHECKED);");
                        code += formatCode(2, "((lv_radiobtn_t*)obj)->active_index = new_id;");
                        code += formatCode(2, "((lv_radiobtn_t*)obj)->checked_txt = (char *)lv_radiobtn_get_item_text(obj, new_btn);");
                        code += formatCode(1, "}");

                        break;
                    case "imglist":
                        code += formatCode(1, "lv_imglist_set_act(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "bar_value":
                switch (item.widgetType) {
                    case "bar":
                        code += formatCode(1, "lv_bar_set_value(obj, data->%s, LV_ANIM_OFF);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "today_date":
                switch (item.widgetType) {
                    case "calendar":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        code += formatCode(1, "lv_calendar_set_today_date(obj, date.year, date.month, date.day);");
                        break;
                }
                break;
            case "mark_date":
                switch (item.widgetType) {
                    case "calendar":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        // Exactly one date is highlighted, and it replaces any earlier list.
                        code += formatCode(1, "lv_calendar_set_highlighted_dates(obj, &date, 1);");
                        break;
                }
                break;
            case "inital_datetext":
                switch (item.widgetType) {
                    case "datetext":
                        code += formatCode(1, "lv_calendar_date_t date = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_date"));
                        // 16 bytes hold "YYYY/MM/DD" (10 characters) plus the terminator.
                        // lv_snprintf truncates anything longer instead of overrunning.
                        code += formatCode(1, "char buf[16];");
                        // Each doubled %% yields a single % in the emitted C, since this template
                        // also goes through the %s placeholder formatting.
                        code += formatCode(1, "lv_snprintf(buf, sizeof(buf), \"%%04d/%%02d/%%02d\", date.year, date.month, date.day);");
                        code += formatCode(1, "lv_label_set_text(obj, buf);");
                        break;
                }
                break;
            case "mobox_title":
                switch (item.widgetType) {
                    case "msgbox":
                        code += formatCode(1, "lv_label_set_text(lv_msgbox_get_title(obj), data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "mbox_text":
                switch (item.widgetType) {
                    case "msgbox":
                        code += formatCode(1, "lv_label_set_text(lv_msgbox_get_text(obj), data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "angle_end":
                switch (item.widgetType) {
                    case "arc":
                        code += formatCode(1, "lv_arc_set_end_angle(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
            case "roller_name":
                switch (item.widgetType) {
                    case "roller":
                        // The roller's current mode is read from its struct so that only the
                        // options change.
                        code += formatCode(1, "lv_roller_set_options(obj, (const char *)data->%s, ((lv_roller_t *)obj)->mode);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "color_value":
                switch (item.widgetType) {
                    case "colorwheel":
                        code += formatCode(1, "lv_colorwheel_set_rgb(obj, data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_color"));
                        break;
                }
                break;
            case "list":
                switch (item.widgetType) {
                    case "dropdown":
                        code += formatCode(1, "lv_dropdown_set_options(obj, (const char *)data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_string"));
                        break;
                }
                break;
            case "line_points":
                switch (item.widgetType) {
                    case "line":
                        // The point array and its count both come from the same array-valued
                        // field; len is taken as the number of points.
                        code += formatCode(1, "lv_point_t * points = (lv_point_t *)data->%s.ptr;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t size = data->%s.len;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "lv_line_set_points(obj, points, size);");
                        break;
                }
                break;
            case "table_data":
                switch (item.widgetType) {
                    case "table":
                        // The array is read as a flat row-major list of cells: cell (i, j) is at i
                        // * col + j. Filling stops once that index reaches len, and NULL entries
                        // leave their cell unchanged. For a 2 x 3 table with len 4, row 0 and cell
                        // (1, 0) are filled.
                        code += formatCode(1, "char ** table_data = (char **)data->%s.ptr;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t size = data->%s.len;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_array"));
                        code += formatCode(1, "int32_t row = lv_table_get_row_cnt(obj);");
                        code += formatCode(1, "int32_t col = lv_table_get_col_cnt(obj);");
                        code += formatCode(1, "for (int i = 0; i < row; i++) {");
                        code += formatCode(2, "for (int j = 0; j < col; j++) {");
                        code += formatCode(3, "if (i * col + j >= size) break;");
                        code += formatCode(3, "if (table_data[i * col + j] != NULL) {");
                        code += formatCode(4, "lv_table_set_cell_value(obj, i, j, table_data[i * col + j]);");
                        code += formatCode(3, "}");
                        code += formatCode(2, "}");
                        code += formatCode(1, "}");
                        break;
                }
                break;
            case "clock_time":
                switch (item.widgetType) {
                    case "analog_clock":
                        // Only hour, minute and second from the struct tm are used.
                        code += formatCode(1, "struct tm time = data->%s;",
                                typeMapValueName.getOrDefault(modelProp.type, "value_time"));
                        code += formatCode(1, "lv_analogclock_set_time(obj, time.tm_hour, time.tm_min, time.tm_sec);");
                        break;
                }
                break;
            case "control_state":
                // All states are cleared first so the value replaces the object's state set
                // instead of adding to it.
                code += formatCode(1, "lv_obj_clear_state(obj, LV_STATE_ANY);");
                code += formatCode(1, "lv_obj_add_state(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "flag":
                code += formatCode(1, "lv_obj_add_flag(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "clear_flag":
                code += formatCode(1, "lv_obj_clear_flag(obj, data->%s);",
                        typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                break;
            case "visible":
                // With index -1 the object is shown or hidden directly, whatever its widget type.
                if (item.index == -1) {
                    code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                            typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                    code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                    break;
                }
                switch (item.widgetType) {
                    case "gearmenu":
                        // The button is hidden when the value is zero. The parent's current radius
                        // is then applied again without change, so the gearmenu's radius setter
                        // runs once more after the set of visible buttons changes.
                        code += formatCode(1, "lv_gearmenu_btn_set_hide(obj, !data->%s);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "lv_obj_t * parent = lv_obj_get_parent(obj);");
                        code += formatCode(1, "lv_gearmenu_set_radius(parent, lv_gearmenu_get_radius(parent));");
                        break;
                    case "arcmenu":
                        // Before toggling visibility, finds the visible sibling other than obj
                        // whose vertical centre is nearest the parent's centre, then scrolls that
                        // sibling back into view and sends LV_EVENT_SCROLL, so the arcmenu keeps
                        // the same item centred after a button appears or disappears. For example,
                        // a parent at y1 = 0 with height 200 has its centre at 100, and a child at
                        // y1 = 80 with height 40 also has its centre at 100, giving a distance of
                        // 0.
                        code += formatCode(1, "lv_obj_t * parent = lv_obj_get_parent(obj);");
                        code += formatCode(1, "lv_area_t parent_coords;");
                        code += formatCode(1, "lv_obj_get_coords(parent, &parent_coords);");
                        code += formatCode(1, "lv_coord_t parent_y_center = parent_coords.y1 + lv_area_get_height(&parent_coords) / 2;");
                        code += formatCode(1, "uint32_t child_cnt = lv_obj_get_child_cnt(parent);");
                        // Assigning -1 to a uint32_t stores its maximum value. The later "!= -1"
                        // test converts -1 the same way, so it is true only if some visible
                        // sibling was found.
                        code += formatCode(1, "uint32_t diff_y_min_index = -1;");
                        code += formatCode(1, "uint32_t diff_y_min = LV_COORD_MAX;");
                        code += formatCode(1, "for (uint32_t i = 0; i < child_cnt; i++) {");
                        code += formatCode(2, "lv_obj_t * child = lv_obj_get_child(parent, i);");
                        code += formatCode(2, "if (lv_obj_has_flag(child, LV_OBJ_FLAG_HIDDEN) || child == obj) continue;");
                        code += formatCode(0, "");
                        code += formatCode(2, "lv_area_t coords;");
                        code += formatCode(2, "lv_obj_get_coords(child, &coords);");
                        code += formatCode(2, "lv_coord_t y_center = coords.y1 + lv_area_get_height(&coords) / 2;");
                        code += formatCode(2, "uint32_t diff_y = y_center > parent_y_center ? y_center - parent_y_center : parent_y_center - y_center;");
                        code += formatCode(0, "");
                        code += formatCode(2, "diff_y = LV_ABS(diff_y);");
                        code += formatCode(2, "if (diff_y < diff_y_min) {");
                        code += formatCode(3, "diff_y_min = diff_y;");
                        code += formatCode(3, "diff_y_min_index = i;");
                        code += formatCode(2, "}");
                        code += formatCode(1, "}");
                        code += formatCode(0, "");
                        code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                        code += formatCode(0, "");
                        code += formatCode(1, "if (diff_y_min_index != -1) {");
                        code += formatCode(2, "lv_obj_scroll_to_view(lv_obj_get_child(parent, diff_y_min_index), LV_ANIM_OFF);");
                        code += formatCode(2, "lv_event_send(parent, LV_EVENT_SCROLL, NULL);");
                        code += formatCode(1, "}");
                        break;
                    default:
                        code += formatCode(1, "if (data->%s) lv_obj_clear_flag(obj, LV_OBJ_FLAG_HIDDEN);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        code += formatCode(1, "else lv_obj_add_flag(obj, LV_OBJ_FLAG_HIDDEN);");
                        break;
                }
                break;
            case "checked":
                switch (item.widgetType) {
                    case "switch":
                    case "checkbox":
                        // Clearing LV_STATE_ANY also drops states such as focused or disabled. A
                        // zero value leaves only LV_STATE_DEFAULT.
                        code += formatCode(1, "lv_obj_clear_state(obj, LV_STATE_ANY);");
                        code += formatCode(1, "lv_obj_add_state(obj, data->%s ? LV_STATE_CHECKED : LV_STATE_DEFAULT);",
                                typeMapValueName.getOrDefault(modelProp.type, "value_int"));
                        break;
                }
                break;
        }
        // The closing brace is always appended, so every path that passed the early checks returns
        // a complete function.
        code += formatCode(0, "}");
        return code;
    }

}
