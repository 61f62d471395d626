/*
 * Generates the C header and source that set up LVGL keypad/encoder focus groups for the generated
 * GUI. Groups pile up in a shared static list through insert. writeGroupFile then makes the output
 * directory and writes a fixed header declaring three functions, followed by a source whose
 * content depends on every listed group. For each group the source emits a callback that empties
 * the group, adds the widgets listed for the active screen, makes it the default group and binds
 * every input device to it. All groups must be inserted before writeGroupFile runs, because the
 * list is only read at write time and this class never clears it.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Items.group.GroupDataModel;
import model.Items.group.GroupModel;
import model.Items.group.GroupViewModel;
import model.UI;
import model.widget.WCalendar;
import model.widget.Widget;

public class GenGroup {

    /**
     * Shared mutable state. Insertion order fixes the order of prototypes, init checks, dispatch
     * tests and callback definitions in the generated source. Duplicate names are not filtered.
     */
    public static List<GroupModel> groupList = new ArrayList<>();
    /**
     * A group with exactly this name takes LVGL's existing default group in gui_group_init instead
     * of getting a newly created one.
     */
    public static String DEFAULT_GROUP_NAME = "default_group";

    public static void insert(GroupModel groupModel) {
        groupList.add(groupModel);
    }

    /**
     * Both file paths are built by appending the platform separator to getGroupfilepath(). The
     * header is written before the source. The result of mkdirs is not checked, so a directory
     * failure only shows up as an exception printed by the writer methods.
     */
    public static void writeGroupFile(UI ui) {
        File dir = new File(ui.getGroupfilepath());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String headFilePath = ui.getGroupfilepath() + File.separator + "gui_group.h";
        String sourceFilePath = ui.getGroupfilepath() + File.separator + "gui_group.c";

        writeGroupHead(headFilePath);
        writeGroupCode(sourceFilePath);
    }

    /**
     * The header text never depends on groupList. Any exception is printed rather than rethrown,
     * so the caller cannot tell that the write failed.
     */
    public static void writeGroupHead(String filePath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#ifndef GUI_GROUP_H"));
            code.append(Uit.formatCode(0, "#define GUI_GROUP_H"));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "extern \"C\" {"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#include \"../gui_guider.h\""));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "void gui_group_init();"));
            code.append(Uit.formatCode(0, "void gui_group_set_default(lv_group_t *group);"));
            code.append(Uit.formatCode(0, "void gui_group_add_obj(lv_group_t *group, lv_obj_t *obj, bool is_add);"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "#ifdef __cplusplus"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, "#endif"));
            code.append(Uit.formatCode(0, "#endif /* GUI_GROUP_H */"));

            BufferedWriter bufferedWriter = Uit.getBufferedWriter(filePath);
            bufferedWriter.write(code.toString());
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeGroupCode(String filePath) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(UI.LICENSE);
            code.append(Uit.formatCode(0, "#include \"./gui_group.h\""));
            code.append(Uit.formatCode(0, ""));
            // These forward declarations are required. gui_group_add_obj calls
            // add_children_to_group before that function is defined, and gui_group_set_default
            // calls the per-group callbacks defined at the end of the file. For example, a group
            // named "nav" yields "void set_nav_cb();".
            code.append(Uit.formatCode(0, "void add_children_to_group(lv_obj_t *obj, lv_group_t *group);"));

            for (GroupModel groupModel : groupList) {
                code.append(Uit.formatCode(0, "void %s();", getSetGroupCbName(groupModel)));
            }

            // The separating blank line is added only when at least one callback prototype was
            // written.
            if(!groupList.isEmpty()){
                code.append(Uit.formatCode(0, ""));
            }

            code.append(Uit.formatCode(0, "void gui_group_init()"));
            code.append(Uit.formatCode(0, "{"));
            // Each guider_ui group field is filled only while it is still NULL, so calling
            // gui_group_init repeatedly does not create extra groups.
            for (GroupModel groupModel: groupList) {
                code.append(Uit.formatCode(1, "if (guider_ui.%s == NULL) {", groupModel.name));
                if (groupModel.name.equals(DEFAULT_GROUP_NAME)) {
                    code.append(Uit.formatCode(2, "guider_ui.%s = lv_group_get_default();", groupModel.name));
                }else {
                    code.append(Uit.formatCode(2, "guider_ui.%s = lv_group_create();", groupModel.name));
                }
                code.append(Uit.formatCode(1, "}"));
            }
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, ""));
            // The generated function compares the pointer against each group field in list order
            // and runs the first matching callback. A group that matches no field does nothing.
            code.append(Uit.formatCode(0, "void gui_group_set_default(lv_group_t *group)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "if (group == NULL) return;"));
            code.append(Uit.formatCode(0, ""));
            for (GroupModel groupModel : groupList) {
                code.append(Uit.formatCode(1, "if (guider_ui.%s == group) return %s();", groupModel.name, getSetGroupCbName(groupModel)));
            }
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "void gui_group_add_obj(lv_group_t *group, lv_obj_t *obj, bool is_add)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "if (group == NULL || obj == NULL) return;"));
            code.append(Uit.formatCode(0, ""));
            // An object flagged by lv_obj_is_group_def is added before its children, and any other
            // object is added after them. When is_add is false the object itself is skipped, but
            // the children of the composite types below are still added.
            code.append(Uit.formatCode(1, "bool is_group_def = lv_obj_is_group_def(obj);"));
            code.append(Uit.formatCode(1, "if (is_group_def && is_add) lv_group_add_obj(group, obj);"));
            code.append(Uit.formatCode(0, ""));
            // For these composite widgets, their direct children are scanned. For a window, only
            // the children of its header are scanned.
            code.append(Uit.formatCode(1, "if (lv_obj_check_type(obj, &lv_list_class) ||"));
            code.append(Uit.formatCode(2, "lv_obj_check_type(obj, &lv_calendar_class) ||"));
            code.append(Uit.formatCode(2, "lv_obj_check_type(obj, &lv_msgbox_class) ||"));
            code.append(Uit.formatCode(2, "lv_obj_check_type(obj, &lv_tabview_class) ||"));
            code.append(Uit.formatCode(2, "lv_obj_check_type(obj, &lv_calendar_header_arrow_class) ||"));
            code.append(Uit.formatCode(2, "lv_obj_check_type(obj, &lv_calendar_header_dropdown_class)) {"));
            code.append(Uit.formatCode(2, "add_children_to_group(obj, group);"));
            code.append(Uit.formatCode(1, "} else if (lv_obj_check_type(obj, &lv_win_class)) {"));
            code.append(Uit.formatCode(2, "lv_obj_t *header = lv_win_get_header(obj);"));
            code.append(Uit.formatCode(2, "add_children_to_group(header, group);"));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(1, "if (!is_group_def && is_add) lv_group_add_obj(group, obj);"));
            code.append(Uit.formatCode(0, "}"));

            code.append(Uit.formatCode(0, ""));
            code.append(Uit.formatCode(0, "void add_children_to_group(lv_obj_t *obj, lv_group_t *group)"));
            code.append(Uit.formatCode(0, "{"));
            code.append(Uit.formatCode(1, "if (obj == NULL || group == NULL) return;"));
            code.append(Uit.formatCode(0, ""));
            // Only direct children are visited, not grandchildren. Each child is added only if
            // lv_obj_is_group_def reports true for it.
            code.append(Uit.formatCode(1, "int childCnt = lv_obj_get_child_cnt(obj);"));
            code.append(Uit.formatCode(1, "for (int i = 0; i < childCnt; i++) {"));
            code.append(Uit.formatCode(2, "lv_obj_t *child = lv_obj_get_child(obj, i);"));
            code.append(Uit.formatCode(2, "if (lv_obj_is_group_def(child)) {"));
            code.append(Uit.formatCode(3, "lv_group_add_obj(group, child);"));
            code.append(Uit.formatCode(2, "}"));
            code.append(Uit.formatCode(1, "}"));
            code.append(Uit.formatCode(0, "}"));
            code.append(Uit.formatCode(0, ""));

            // Every group gets one callback, named by getSetGroupCbName, so the name matches its
            // prototype and its dispatch line in gui_group_set_default.
            for (GroupModel groupModel : groupList) {
                code.append(Uit.formatCode(0, "void %s()", getSetGroupCbName(groupModel)));
                code.append(Uit.formatCode(0, "{"));
                code.append(Uit.formatCode(1, "if (guider_ui.%s == NULL) return;", groupModel.name));
                code.append(Uit.formatCode(0, ""));
                // The group is emptied first so that calling the callback repeatedly does not
                // accumulate objects from earlier screens.
                code.append(Uit.formatCode(1, "lv_group_remove_all_objs(guider_ui.%s);", groupModel.name));
                code.append(Uit.formatCode(1, "lv_obj_t *act_scr = lv_scr_act();"));
                code.append(Uit.formatCode(0, ""));

                List<GroupViewModel> data = groupModel.data;
                int dataSize = data.size();
                // This builds an if/else-if chain keyed on the active screen. With screens A and B
                // the output is "if (act_scr == guider_ui.A) {", the widgets for A, "} else if
                // (act_scr == guider_ui.B) {", the widgets for B, and the closing brace added
                // after the loop.
                for (int i = 0; i < dataSize; i++) {
                    GroupViewModel viewModel = data.get(i);
                    if (i == 0) code.append(Uit.formatCode(1, "if (act_scr == guider_ui.%s) {", viewModel.name));
                    else code.append(Uit.formatCode(1, "} else if (act_scr == guider_ui.%s) {", viewModel.name));

                    for (GroupDataModel dataModel : viewModel.data) {
                        // Names missing from UI.nameMapWidget are skipped. Their screen branch is
                        // still emitted, possibly with an empty body.
                        Widget widget = UI.nameMapWidget.getOrDefault(dataModel.name, null);
                        if (widget == null) continue;

                        switch (widget.getType()) {
                            // The spinbox is added with its own focus flag. Its _btn_plus and
                            // _btn_minus companion fields are always added with true.
                            case "spinbox":
                                code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s, %s);", groupModel.name, dataModel.name, dataModel.focus));
                                code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s_btn_plus, true);", groupModel.name, dataModel.name));
                                code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s_btn_minus, true);", groupModel.name, dataModel.name));
                                break;
                            case "calendar":
                                code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s, %s);", groupModel.name, dataModel.name, dataModel.focus));
                                // The cast relies on every widget of type "calendar" being a
                                // WCalendar.
                                WCalendar calendar = (WCalendar) widget;
                                if (calendar.isHasHeader()) {
                                    // The header object is added for a dropdown header. Otherwise,
                                    // including when the header type is null, it is added only if
                                    // the arrow button size is non-empty.
                                    if (calendar.getHeaderType() != null && calendar.getHeaderType().equals("dropdown")) {
                                        code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s, true);", groupModel.name, calendar.getHeaderName()));
                                    }else {
                                        if (calendar.getArrowBtnSize() != null && !calendar.getArrowBtnSize().isEmpty()) {
                                            code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s, true);", groupModel.name, calendar.getHeaderName()));
                                        }
                                    }
                                }
                                break;
                            default:
                                // dataModel.focus is formatted with %s, so its string form becomes
                                // the C bool argument passed to gui_group_add_obj.
                                code.append(Uit.formatCode(2, "gui_group_add_obj(guider_ui.%s, guider_ui.%s, %s);", groupModel.name, dataModel.name, dataModel.focus));
                                break;
                        }
                    }
                }
                // The closing brace is emitted only when the chain was opened. An empty data list
                // produces no if-statement at all.
                if(!data.isEmpty()) code.append(Uit.formatCode(1, "}"));
                // After the objects are added, the group becomes LVGL's default group. The loop
                // that follows walks every registered input device so that navigation input goes
                // to this group.
                code.append(Uit.formatCode(1,"lv_group_set_default(guider_ui.%s);",groupModel.name));
                code.append(Uit.formatCode(0, ""));
                code.append(Uit.formatCode(1, "lv_indev_t *indev = NULL;"));
                code.append(Uit.formatCode(1, "while ((indev = lv_indev_get_next(indev)) != NULL) {"));
                code.append(Uit.formatCode(2, "lv_indev_set_group(indev, guider_ui.%s);", groupModel.name));
                code.append(Uit.formatCode(1, "}"));
                code.append(Uit.formatCode(0, "}"));
            }

            BufferedWriter bufferedWriter = Uit.getBufferedWriter(filePath);
            bufferedWriter.write(code.toString());
            bufferedWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is built as "set_" + name + "_cb", so a group named "nav" becomes "set_nav_cb".
     * Prototypes, dispatch lines and definitions all call this method, which keeps the three in
     * agreement.
     */
    public static String getSetGroupCbName(GroupModel groupModel) {
        return "set_" + groupModel.name + "_cb";
    }
}
