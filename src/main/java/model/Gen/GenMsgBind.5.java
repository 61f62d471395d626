package model.Gen;

import controller.Uit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.Items.msg.MsgModelProp;
import model.UI;
import model.widget.WArcMenu;
import model.widget.WGearMenu;

public class GenMsgBind {
    /**
     * This is shared by all models, and each generator picks out its own entries by model name.
     */
    public static List<ViewMsgItem> items = new ArrayList<ViewMsgItem>();

    public static String genMsgModelInitEvents(MsgModel model)
    {
        if(model == null)
            return "";

        // Timer code is emitted only when isGenTimer(model) is true, and the same check guards
        // both the flag declarations and the creation loop.
        boolean isGenTimer = isGenTimer(model);
        String code = "";
        // C identifiers use the lower-cased model name, while bindings are matched against
        // model.name in its original case.
        String modelName = model.name.toLowerCase();

        // 获取属于当前 model 的视图绑定列表
        List<ViewMsgItem> list = items.stream()
                .filter(item -> item != null && model.name.equals(item.modelName))
                .collect(Collectors.toList());

        // 将 Table 数据 转变为二级Map结构，这样方便数据筛选。
        // 第一层：key为 "screen 名称"，value 是由控件名称和视图属性列表构成的映射表
        Map<String, Map<String, List<ViewMsgItem>>> modelViewMap = getModelToViewControlsMap(list);

        code += Uit.formatCode(0, "void gui_%s_msg_init_events()", modelName);
        code += Uit.formatCode(0, "{");
        // 定义 msg 结构体
        code += Uit.formatCode(1, "void * res = NULL;");
        // Each entry starts as {msg id, 0, 0}, one per property in declaration order, so the C
        // loops below index it with 0 up to properties.size() - 1.
        code += Uit.formatCode(1, "_gui_msg_status_t status[%s] = {", model.properties.size());
        for(MsgModelProp prop : model.properties) {
            code += Uit.formatCode(2, "{%s, 0, 0},", getMsgPropId(model, prop));
        }
        code += Uit.formatCode(1, "};");

        if (isGenTimer){
            code += Uit.formatCode(1, "lv_timer_t * timer = NULL;");
            for (MsgModelProp prop : model.properties){
                if(prop.timerEnable)
                    code += Uit.formatCode(1, "bool %s_timer_enable = false;", prop.name);
            }
            // This is emitted before the timer creation at the end of the generated function.
            code += Uit.formatCode(1, "delete_all_timer();");
        }
        code += Uit.formatCode(0, "");
        // This runs before any binding is emitted, so is_unsubscribe records which messages
        // already had subscribers on entry, not the ones this function adds.
        code += Uit.formatCode(1, "for (int i = 0; i < %s; i++) {", model.properties.size());
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(status[i].msg_id);");
        code += Uit.formatCode(2, "if (subject == NULL) continue;");
        code += Uit.formatCode(2, "lv_ll_t subject_ll = subject->subs_ll;");
        code += Uit.formatCode(2, "gui_msg_sub_t * head = _lv_ll_get_head(&subject_ll);");
        code += Uit.formatCode(2, "if (head != NULL) status[i].is_unsubscribe = 1;");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0, "");
        //  获取全部 model 信号
        for(MsgModelProp prop : model.properties) {
            code += Uit.formatCode(1, "lv_subject_t * subject_%s = gui_msg_get_subject(%s);", prop.name, getMsgPropId(model, prop));
        }
        // 按页面名称全部插入
        for (Map.Entry<String, Map<String, List<ViewMsgItem>>> entry : modelViewMap.entrySet()) {
            String screenName = entry.getKey();    // 页面名称
            Map<String, List<ViewMsgItem>> viewMap = entry.getValue();    // UI控件和视图属性映射表

            // Bindings for a screen are only emitted when that screen is not deleted, so only live
            // screens count toward is_subscribe and the timer flags.
            code += Uit.formatCode(1, "if (!guider_ui.%s_del) {", screenName);
            // 第一次遍历 绑定所有的控件和信号。
            for(Map.Entry<String, List<ViewMsgItem>> viewEntry : viewMap.entrySet()) {
                String widgetName = viewEntry.getKey();    // 控件名称
                List<ViewMsgItem> viewItems = viewEntry.getValue();    // 视图属性

                for(ViewMsgItem item : viewItems) {
                    // 获取 model 中的信号，没有则跳过
                    String msgId = getMsgPropId(modelName, item.modelProp);
                    String modelVarName = item.key.toLowerCase();
                    MsgModelProp prop = getMsgModelProp(item.modelProp);
                    // A binding whose property is not found in the model emits nothing.
                    if(prop == null)
                        continue;
                    // A property type missing from the table is sent as VALUE_INT.
                    String type = typeMapValueType.getOrDefault(prop.type, "VALUE_INT");
                    String setCbName = genMsgSetCbName(item);
                    String changeCbName = genMsgChangeCbName(item);
                    // An empty custom callback name falls back to the generated model callback.
                    // genMsgModelSetChangeCb emits that callback only in the same case, so the two
                    // must stay in step.
                    setCbName = setCbName.isEmpty() ? genMsgModelSetCbName(item) : setCbName;
                    changeCbName = changeCbName.isEmpty() ? genMsgModelChangeCbName(item) : changeCbName;
                    String name = widgetName;
                    // Index -1 binds the widget itself. Any other index binds one menu item of an
                    // arc or gear menu by its name, and other widget types keep the widget name.
                    if (item.index != -1) {
                        switch (item.widgetType) {
                            case "arcmenu": {
                                WArcMenu arcMenu = (WArcMenu) item.widgetObj;
                                name = arcMenu.menuItems.get(item.index).getName();
                                break;
                            }
                            case "gearmenu": {
                                WGearMenu gearMenu = (WGearMenu) item.widgetObj;
                                name = gearMenu.menuItems.get(item.index).getName();
                                break;
                            }
                        }
                    }

                    if(Objects.equals(item.mode, "oneWayViewToModel")){
                        // The callback is removed before it is added, so calling init again does
                        // not register the same LVGL event callback twice on the object.
                        code += Uit.formatCode(2, "lv_obj_remove_event_cb(guider_ui.%s, %s);", name, changeCbName);
                        code += Uit.formatCode(2, "lv_obj_add_event_cb(guider_ui.%s, %s, LV_EVENT_VALUE_CHANGED, (void *)%s);",
                                name,
                                changeCbName,
                                getMsgPropId(model, prop));
                    } else if (Objects.equals(item.mode, "oneWayModelToView")) {
                        // The current value is read into guider_msg_data before the observer is
                        // attached, so the observer gets a filled buffer as its user data.
                        code += Uit.formatCode(2, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", modelName, prop.name, type);
                        // The subject variable is named after item.modelProp, but it was declared
                        // with prop.name, so the binding's property name must match the property
                        // name exactly.
                        code += Uit.formatCode(2, "lv_subject_add_observer_obj(subject_%s, %s, guider_ui.%s, &guider_msg_data);",
                                item.modelProp,
                                setCbName,
                                name);
                    } else if (Objects.equals(item.mode, "twoWayViewModel")) {
                        code += Uit.formatCode(2, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                                modelName, prop.name, type);
                        code += Uit.formatCode(2, "lv_subject_add_observer_obj(subject_%s, %s, guider_ui.%s, &guider_msg_data);",
                                item.modelProp,
                                setCbName,
                                name);
                        code += Uit.formatCode(2, "lv_obj_remove_event_cb(guider_ui.%s, %s);", name, changeCbName);
                        code += Uit.formatCode(2, "lv_obj_add_event_cb(guider_ui.%s, %s, LV_EVENT_VALUE_CHANGED, (void *)%s);",
                                name,
                                changeCbName,
                                getMsgPropId(model, prop));
                    }
                }
                // A blank line is added after each widget's bindings.
                code += UI.lNEND;
            }

            // 第二次遍历，统计订阅信息
            Set<String> subIds = new HashSet<>();
            Set<MsgModelProp> timerProps = new HashSet<>();
            for(Map.Entry<String, List<ViewMsgItem>> viewEntry : viewMap.entrySet()) {
                String widgetName = viewEntry.getKey();    // 控件名称
                List<ViewMsgItem> viewItems = viewEntry.getValue();    // 视图属性
                for(ViewMsgItem item : viewItems) {
                    String msgId = getMsgPropId(modelName, item.modelProp);
                    subIds.add(msgId);
                    if (isGenTimer){
                        MsgModelProp prop = model.properties.stream()
                                .filter(p -> p.name.equals(item.modelProp))
                                .findFirst()
                                .orElse(null);
                        timerProps.add(prop);
                    }
                }
            }
            if(!subIds.isEmpty()) {
                code += Uit.formatCode(0, "");
                // The loop sits inside the screen's live check, so a message is marked subscribed
                // if any live screen binds it.
                code += Uit.formatCode(2, "for (int i = 0; i < %s; i++) {", model.properties.size());
                for(String subId : subIds) {
                    code += Uit.formatCode(3, "if (status[i].msg_id == %s) {", subId);
                    code += Uit.formatCode(4, "status[i].is_subscribe = 1;");
                    code += Uit.formatCode(3, "}");
                }
                code += Uit.formatCode(2, "}");
            }
            String timerCode = "";
            for(MsgModelProp prop : timerProps) {
                if (prop.timerEnable)
                    timerCode += Uit.formatCode(2, "%s_timer_enable = true;", prop.name);
            }
            if (!timerCode.isEmpty()){
                code += Uit.formatCode(0, "");
                code += timerCode;
            }
            code += Uit.formatCode(1, "}"); // end if
        }

        code += Uit.formatCode(0, "");
        // This compares the state on entry with the state after binding and only changes what
        // differs: a message that had subscribers and that no live screen binds now is
        // unsubscribed, a new one is subscribed, and an unchanged one gets no call.
        code += Uit.formatCode(1, "for (int i = 0; i < %d; i++) {", model.properties.size());
        code += Uit.formatCode(2, "if (status[i].is_subscribe == 0 && status[i].is_unsubscribe == 1) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_UNSUBSCRIBE);");
        code += Uit.formatCode(2, "} else if (status[i].is_subscribe == 1 && status[i].is_unsubscribe == 0) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_SUBSCRIBE);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");

        // A timer is created only for a property with timerEnable whose flag a live screen set to
        // true. The interval is passed to lv_timer_create as its period in milliseconds.
        if (isGenTimer){
            for(MsgModelProp prop : model.properties){
                if (prop.timerEnable) {
                    code += Uit.formatCode(1, "if (%s_timer_enable) {", prop.name);
                    code += Uit.formatCode(2, "timer = lv_timer_create(%s, %s, NULL);", getTimerSendCbName(prop, model), prop.interval);
                    code += Uit.formatCode(2, "insert_timer(&timer_ll, timer);");
                    code += Uit.formatCode(1, "}");
                }
            }
        }
        code += Uit.formatCode(0,"}");
        return code;
    }

    public static String genMsgUnsubscribe(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        code += Uit.formatCode(0, "void gui_%s_msg_unsubscribe()", modelName);
        code += Uit.formatCode(0, "{");
        // 定义 msg 结构体
        code += Uit.formatCode(1, "_gui_msg_status_t status[%s] = {", model.properties.size());
        for(MsgModelProp prop : model.properties) {
            code += Uit.formatCode(2, "{%s, 0, 0},", getMsgPropId(model, prop));
        }
        code += Uit.formatCode(1, "};");

        code += Uit.formatCode(1, "for (int i = 0; i < %s; i++) {", model.properties.size());
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(status[i].msg_id);");
        code += Uit.formatCode(2, "if (subject == NULL) continue;");
        code += Uit.formatCode(2, "lv_ll_t subject_ll = subject->subs_ll;");
        code += Uit.formatCode(2, "lv_observer_t * head = _lv_ll_get_head(&subject_ll);");
        code += Uit.formatCode(2, "if (head != NULL) status[i].is_unsubscribe = 1;");

        // The head is read again after each removal, because lv_subject_remove_all_obj takes every
        // observer of that object off the list.
        code += Uit.formatCode(2, "while (head != NULL) {");
        code += Uit.formatCode(3, "lv_obj_t * obj = head->target;");
        code += Uit.formatCode(3, "if (obj != NULL && lv_obj_is_valid(obj) == true) {");
        code += Uit.formatCode(4, "lv_subject_remove_all_obj(subject, obj);");
        code += Uit.formatCode(3, "}");
        code += Uit.formatCode(3, "head = _lv_ll_get_head(&subject_ll);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0, "");
        code += Uit.formatCode(1, "for (int i = 0; i < %d; i++) {", model.properties.size());
        // Only messages that had observers on entry are unsubscribed, so messages that were never
        // subscribed get no call.
        code += Uit.formatCode(2, "if (status[i].is_unsubscribe == 1) {");
        code += Uit.formatCode(3, "gui_msg_subscribe_change(status[i].msg_id, GUI_MSG_UNSUBSCRIBE);");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0,"}");
        return code;
    }

    // gui_<model>_msg_get
    public static String genMsgGet(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        // This returns a pointer to the shared guider_msg_data, so the next get or send overwrites
        // what the caller holds. An unknown id returns NULL.
        code += Uit.formatCode(0, "gui_msg_data_t * gui_%s_msg_get(int32_t msg_id)", modelName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "switch (msg_id) {");
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(2, "case %s: {", msgId);
            code += Uit.formatCode(3, "gui_%s_msg_%s_cb(GUI_MSG_ACCESS_GET, &guider_msg_data, %s);",
                    modelName,
                    item.name,
                    typeMapValueType.getOrDefault(item.type, "VALUE_INT")
            );
            code += Uit.formatCode(3, "break;");
            code += Uit.formatCode(2, "}");
        }
        code += Uit.formatCode(2, "default:");
        code += Uit.formatCode(3, "return NULL;");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(1, "return &guider_msg_data;");
        code += Uit.formatCode(0,"}");
        return code;
    }

    // gui_<model>_msg_action_change
    public static String genMsgVarCb(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();

        // This dispatches an access on a message id to its property callback. Unknown ids are
        // ignored.
        code += Uit.formatCode(0, "void gui_%s_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)", modelName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "switch (msg_id) {");
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(2, "case %s: {", msgId);
            code += Uit.formatCode(3, "gui_%s_msg_%s_cb(access, data, type);", modelName, item.name);
            code += Uit.formatCode(3, "break;");
            code += Uit.formatCode(2, "}");
        }
        code += Uit.formatCode(2, "default: {");
        code += Uit.formatCode(4, "break;");
        code += Uit.formatCode(2, "}");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(0,"}");
        return code;
    }

    public static String genMsgSend(MsgModel model) {
        if(model == null)
            return "";

        String code = "";
        String modelName = model.name.toLowerCase();
        String modelId = getMsgId(model);

        code += Uit.formatCode(0, "gui_msg_status_t gui_%s_msg_send(int32_t msg_id, void * value, int32_t len)", modelName);
        code += Uit.formatCode(0, "{");
        code += Uit.formatCode(1, "if (msg_id == %s) {", modelId);
        code += Uit.formatCode(1, "} else {");
        // Ids not listed in the switch keep VALUE_INT.
        code += Uit.formatCode(2, "gui_msg_data_type_t data_type = VALUE_INT;");
        code += Uit.formatCode(2, "switch (msg_id) {");
        for(MsgModelProp item : model.properties) {
            String msgId = getMsgPropId(model, item);
            code += Uit.formatCode(3, "case %s: {", msgId);
            if(Objects.equals(item.type, "lv_color_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_COLOR;");
                // Struct-typed values are copied into guider_msg_data only when value is not NULL.
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_color = *((lv_color_t *)value);");
            } else if(Objects.equals(item.type, "lv_calendar_date_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_DATE;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_date = *((lv_calendar_date_t *)value);");
            } else if (Objects.equals(item.type, "tm")) {
                code += Uit.formatCode(4, "data_type = VALUE_TIME;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_time = *((struct tm *)value);");
            }else if(Objects.equals(item.type, "lv_point_t")) {
                code += Uit.formatCode(4, "data_type = VALUE_POINT;");
                code += Uit.formatCode(4, "if (value) guider_msg_data.value_point = *((lv_point_t *)value);");
            } else {
                code += Uit.formatCode(4, "data_type = %s;", typeMapValueType.getOrDefault(item.type, "VALUE_INT"));
                // Other types store only the caller's pointer and length, so the buffer must stay
                // valid while observers read it.
                code += Uit.formatCode(4, "guider_msg_data.value_array.ptr = value;");
                code += Uit.formatCode(4, "guider_msg_data.value_array.len = len;");
            }
            code += Uit.formatCode(4, "break;");
            code += Uit.formatCode(3, "}");
        }
        code += Uit.formatCode(3, "default: ");
        code += Uit.formatCode(4, "break;");
        code += Uit.formatCode(2, "}");
        // The model is updated before the subject is looked up, so NO_SUBSCRIBE still means the
        // value was set.
        code += Uit.formatCode(2, "gui_msg_action_change(msg_id, GUI_MSG_ACCESS_SET, &guider_msg_data, data_type);");
        code += Uit.formatCode(2, "lv_subject_t * subject = gui_msg_get_subject(msg_id);");
        code += Uit.formatCode(2, "if (subject == NULL) return GUI_MSG_STATUS_NO_SUBSCRIBE;");
        // Setting the subject pointer notifies the bound widgets of the new value.
        code += Uit.formatCode(2, "lv_subject_set_pointer(subject, &guider_msg_data);");
        code += Uit.formatCode(1, "}");
        code += Uit.formatCode(1, "return GUI_MSG_STATUS_SUCCESS;");
        code += Uit.formatCode(0,"}");
        return code;
    }

    public static String genTimerSendCb(MsgModelProp prop, MsgModel model) {
        // Properties without timerEnable get no timer callback. This matches the creation loop in
        // genMsgModelInitEvents.
        if(!prop.timerEnable)
            return "";

        String code = "";
        String type = typeMapValueType.getOrDefault(prop.type, "VALUE_INT");

        code += Uit.formatCode(0, "void %s(lv_timer_t * timer)", getTimerSendCbName(prop, model));
        code += Uit.formatCode(0, "{");
        // Each tick reads the current model value and pushes it to the subject, if one exists.
        code += Uit.formatCode(1, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, &guider_msg_data, %s);", getMsgPropId(model, prop), type);
        code += Uit.formatCode(1, "lv_subject_t * subject = gui_msg_get_subject(%s);", getMsgPropId(model, prop));
        code += Uit.formatCode(1, "if (subject == NULL) return;");
        code += Uit.formatCode(1, "lv_subject_set_pointer(subject, &guider_msg_data);");
        code += Uit.formatCode(0,"}");
        return code;
    }

    public static String getTimerSendCbName(MsgModelProp prop, MsgModel model) {
        // Both names are lower-cased, so properties whose names differ only in case produce the
        // same callback name.
        return String.format("gui_%s_msg_%s_timer_cb", model.name.toLowerCase(), prop.name.toLowerCase());
    }

    /**
     * The model-side set and change callbacks are generated only when no custom callback name is
     * given, according to the binding direction.
     */
    public static String genMsgModelSetChangeCb(ViewMsgItem item) {
        String code = "";

        if(Objects.equals("oneWayViewToModel", item.mode)) {
            if(genMsgChangeCbName(item).isEmpty()) {
                code += genMsgModelChangeCb(item);
            }
        }else if(Objects.equals("oneWayModelToView", item.mode)) {
            if(genMsgSetCbName(item).isEmpty()) {
                code += genMsgModelSetCb(item);
            }
        } else if(Objects.equals("twoWayViewModel", item.mode)) {
            if(genMsgSetCbName(item).isEmpty()) {
                code += genMsgModelSetCb(item);
            }
            if(genMsgChangeCbName(item).isEmpty()) {
                code += genMsgModelChangeCb(item);
            }
        }
        return code;
    }
}
