package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import model.Items.ViewMsgItem;
import model.Items.msg.MsgModel;
import model.Items.msg.MsgModelProp;
import model.UI;

/**
 * Builds the C sources for message binding from the static items and models lists, which are
 * filled elsewhere. The order of models sets the order of the generated init calls and switch
 * cases.
 */
public class GenMsgBind {
    public static List<ViewMsgItem> items = new ArrayList<>();
    public static List<MsgModel> models = new ArrayList<>();

    /*
    * create gui_msg.c
    */
    public static void writeMsgModelCode(String filepath)
    {
        try {
            String code = UI.LICENSE;
            code += Uit.formatCode(0, "#include \"./gui_msg.h\"");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "gui_msg_data_t guider_msg_data = {0};");
            code += Uit.formatCode(0, "gui_msg_send_status_t gui_msg_send_status = GUI_MSG_SEND_DONE;");
            // This list is static to gui_msg.c. Each per-model file declares its own static
            // subs_ll, so the two never share nodes.
            code += Uit.formatCode(0, "static lv_ll_t subs_ll;");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "void gui_msg_init(lv_ui *ui)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            // The node size must match gui_msg_sub_t, because gui_msg_create_sub inserts nodes of
            // that type into this list.
            code += Uit.formatCode(1, "_lv_ll_init(&subs_ll, sizeof (gui_msg_sub_t));");

            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_msg_init(ui);", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");


            code += Uit.formatCode(0, "void gui_msg_init_ui()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_msg_init_ui();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "void gui_msg_init_events()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_msg_init_events();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "void gui_msg_unsubscribe()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                code += Uit.formatCode(1, "gui_%s_msg_unsubscribe();", model.name);
            }
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "gui_msg_status_t gui_msg_send(int32_t msg_id, void * value, int32_t len)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            // The status is set to SENDING before dispatch and back to DONE on every return path,
            // so gui_msg_get_send_status only reports SENDING while a model's send call is
            // running.
            code += Uit.formatCode(1, "gui_msg_send_status = GUI_MSG_SENDING;");
            code += Uit.formatCode(1, "gui_msg_status_t ret;");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");
            // Only property ids become cases here. The model id from getMsgId is not listed,
            // unlike in gui_msg_get_guider, so sending to it reaches default and returns
            // GUI_MSG_STATUS_NO_FOUND_ID.
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                // All property ids of one model fall through to a single gui_<model>_msg_send
                // call.
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }
                code += Uit.formatCode(3, "ret = gui_%s_msg_send(msg_id, value, len);", model.name);
                // Reset before returning; without it the status would stay SENDING after a handled
                // id.
                code += Uit.formatCode(3, "gui_msg_send_status = GUI_MSG_SEND_DONE;");
                code += Uit.formatCode(3, "return ret;");
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "gui_msg_send_status = GUI_MSG_SEND_DONE;");
            code += Uit.formatCode(1, "return GUI_MSG_STATUS_NO_FOUND_ID;");
            // With the observer disabled, send leaves the status untouched and always returns
            // GUI_MSG_STATUS_ERROR.
            code += Uit.formatCode(0, "#else");
            code += Uit.formatCode(1, "return GUI_MSG_STATUS_ERROR;");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "gui_msg_send_status_t gui_msg_get_send_status()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return gui_msg_send_status;");
            code += Uit.formatCode(0, "}");

            // The GUI_WEAK entry point only forwards to the _guider function, so a replacement of
            // the weak symbol can still reach the generated dispatch.
            code += Uit.formatCode(0, "GUI_WEAK gui_msg_data_t * gui_msg_get(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return gui_msg_get_guider(msg_id);");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "gui_msg_data_t * gui_msg_get_guider(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");
            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                // Both the model id and each property id route to the same model's
                // gui_<model>_msg_get.
                code += Uit.formatCode(2, "case %s:", getMsgId(model));
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }

                code += Uit.formatCode(3, "return gui_%s_msg_get(msg_id);", model.name);
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "#endif");
            // This return sits outside the #if so the function still returns NULL when the
            // observer is off and for unknown ids.
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "GUI_WEAK void gui_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_action_change_guider(msg_id, access, data, type);");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "void gui_msg_action_change_guider(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(1, "switch (msg_id)");
            code += Uit.formatCode(1, "{");

            for(int i = 0; i < models.size(); i++)
            {
                MsgModel model = models.get(i);
                code += Uit.formatCode(2, "case %s:", getMsgId(model));
                for(int j = 0; j < model.properties.size(); j++)
                {
                    MsgModelProp prop = model.properties.get(j);
                    code += Uit.formatCode(2, "case %s:", getMsgPropId(model, prop));
                }
                code += Uit.formatCode(3, "return gui_%s_msg_action_change(msg_id, access, data, type);", model.name);
                code += Uit.formatCode(0, "");
            }
            code += Uit.formatCode(1, "default:");
            code += Uit.formatCode(2, "break;");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "}");
         
           
            code += Uit.formatCode(0, "GUI_WEAK void gui_msg_subscribe_change(int32_t msg_id, gui_msg_subscribe_t sub_type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_subscribe_change_guider(msg_id, sub_type);");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "void gui_msg_subscribe_change_guider(int32_t msg_id, gui_msg_subscribe_t sub_type)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "lv_subject_t * gui_msg_get_subject(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * sub = gui_msg_get_sub(msg_id);");
            code += Uit.formatCode(1, "if (sub != NULL) return sub->subject;");
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            // Linear search of subs_ll that returns the first node with a matching msg_id, or
            // NULL.
            code += Uit.formatCode(0, "gui_msg_sub_t * gui_msg_get_sub(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * head = _lv_ll_get_head(&subs_ll);");
            code += Uit.formatCode(1, "while (head != NULL)");
            code += Uit.formatCode(1, "{");
            code += Uit.formatCode(2, "if (head->msg_id == msg_id) return head;");
            code += Uit.formatCode(2, "head = _lv_ll_get_next(&subs_ll, head);");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "return NULL;");
            code += Uit.formatCode(0, "}");

            // Reuses an existing node for msg_id, so the list holds at most one node per id. A new
            // node only gets its subject memory allocated here, not initialised.
            code += Uit.formatCode(0, "gui_msg_sub_t * gui_msg_create_sub(int32_t msg_id)");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "gui_msg_sub_t * sub = gui_msg_get_sub(msg_id);");
            code += Uit.formatCode(1, "if (sub == NULL)");
            code += Uit.formatCode(1, "{");
            code += Uit.formatCode(2, "sub = _lv_ll_ins_tail(&subs_ll);");
            code += Uit.formatCode(2, "sub->msg_id = msg_id;");
            code += Uit.formatCode(2, "sub->subject = lv_mem_alloc(sizeof(lv_subject_t));");
            code += Uit.formatCode(1, "}");
            code += Uit.formatCode(1, "return sub;");
            code += Uit.formatCode(0, "}");

            code += Uit.formatCode(0, "gui_msg_data_t * gui_msg_get_data()");
            code += Uit.formatCode(0, "{");
            code += Uit.formatCode(1, "return &guider_msg_data;");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "");

            // Several items can map to the same callback name. Tracking the emitted names keeps
            // each C function defined once; emitting one twice would break the build.
            Set<String> funcSet = new HashSet<>();
            for(int i = 0; i < items.size(); i++)
            {
                ViewMsgItem item = items.get(i);
                // An empty name means no callback for that direction. An item whose mode matches
                // none of the three strings adds nothing.
                String setCbName = "";
                String changeCbName = "";
                // View-to-model needs only the change callback, model-to-view only the set
                // callback, and two-way needs both.
                if(Objects.equals("oneWayViewToModel", item.mode))
                {
                    changeCbName = genMsgChangeCbName(item);
                }
                else if(Objects.equals("oneWayModelToView", item.mode))
                {
                    setCbName = genMsgSetCbName(item);
                }
                else if (Objects.equals("twoWayViewModel", item.mode)) {
                    setCbName = genMsgSetCbName(item);
                    changeCbName = genMsgChangeCbName(item);
                }

                if (!setCbName.isEmpty() && !funcSet.contains(setCbName))
                {
                    code += genMsgSetCb(item);
                    funcSet.add(setCbName);
                }

                if (!changeCbName.isEmpty() && !funcSet.contains(changeCbName))
                {
                    code += genMsgChangeCb(item);
                    funcSet.add(changeCbName);
                }
            }

            // filepath is joined without a separator, so it must already end with one.
            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_msg.c");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * create gui_<model>_msg.h
    */
    public static void writeMsgModelPerHead(MsgModel model, String filepath)
    {
        try {
            // The include guard comes from the model name. For example, a model "Temp" gives
            // GUI_TEMP_MSG_H_.
            String def = ("gui_" + model.name + "_msg_h_").toUpperCase();
            String code = UI.LICENSE;
            // Lower-cased for the enum type, the extern names and the file name of this header.
            String modelName = model.name.toLowerCase();
            code += Uit.formatCode(0, "#ifndef %s", def);
            code += Uit.formatCode(0, "#define %s", def);
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "extern \"C\" {");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#include \"./gui_msg.h\"");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(0, "");

            code += Uit.formatCode(0, "typedef enum {");
            List<MsgModelProp> properties = model.properties;
            int propertiesSize = properties.size();
            for(int i = 0; i < propertiesSize; i++)
            {
                MsgModelProp prop = properties.get(i);
                // An empty modelId takes a value from MsgModel.getNewModelId instead. That value
                // is not stored back on prop.
                String modelId = prop.modelId.isEmpty() ? MsgModel.getNewModelId() : prop.modelId;

                code += Uit.formatCode(1, "%s = %s,", getMsgPropId(model, prop), modelId);
                // Writing the header records each id's enum name in MsgModel.ModelIdMapName as a
                // side effect.
                MsgModel.ModelIdMapName.put(modelId, getMsgPropId(model, prop));
            }
            code += Uit.formatCode(0, "} gui_%s_msg_id_t;", modelName);
            code += Uit.formatCode(0, "");

            for(MsgModelProp prop : properties)
            {
                // prop.name is used as given here, while the model part of the name is
                // lower-cased.
                code += Uit.formatCode(0, "extern int gui_%s_msg_%s_cb(gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);", modelName, prop.name);
            }
            code += Uit.formatCode(0, "");

            code += Uit.formatCode(0, "extern void gui_%s_msg_init(lv_ui *ui);", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_init_ui();", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_init_events();", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_unsubscribe();", modelName);
            code += Uit.formatCode(0, "extern gui_msg_status_t gui_%s_msg_send(int32_t msg_id, void * value, int32_t len);", modelName);
            code += Uit.formatCode(0, "extern gui_msg_data_t * gui_%s_msg_get(int32_t msg_id);", modelName);
            code += Uit.formatCode(0, "extern void gui_%s_msg_action_change(int32_t msg_id, gui_msg_action_t access, gui_msg_data_t * data, gui_msg_data_type_t type);", modelName);
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "");
            code += Uit.formatCode(0, "#ifdef __cplusplus");
            code += Uit.formatCode(0, "}");
            code += Uit.formatCode(0, "#endif");
            code += Uit.formatCode(0, "#endif /* %s */", def);

            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_" + modelName + "_msg.h");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * create gui_<model>_msg.c
    */
    public static void writeMsgModelPerCode(MsgModel model, String filepath)
    {
        try {
            // This decides whether the timer list, its helpers and the per-property timer send
            // callbacks are emitted.
            boolean isGenTimer = isGenTimer(model);
            String modelName = model.name.toLowerCase();
            String code = UI.LICENSE;
            // the per-model header is written with a lower-case file name
            code += Uit.formatCode(0, "#include \"./gui_%s_msg.h\"", modelName);
            code += Uit.formatCode(0, "#if LV_USE_OBSERVER");
            code += Uit.formatCode(0, "");
            // Static to this model's file, separate from the list in gui_msg.c.
            code += Uit.formatCode(0, "static lv_ll_t subs_ll;");
            if (isGenTimer) {
                code += Uit.formatCode(0, "static lv_ll_t timer_ll;");
            }

            code += Uit.formatCode(0, "");

            if (isGenTimer)
            {                
                code += Uit.formatCode(0, "typedef struct {");
                code += Uit.formatCode(1, "lv_timer_t * timer;");
                code += Uit.formatCode(0, "} timer_dsc_t;");

                code += Uit.formatCode(0, "static void delete_all_timer()");
                code += Uit.formatCode(0, "{");
                // The next node is read before the current one is removed and freed, because it
                // cannot be read afterwards.
                code += Uit.formatCode(1, "timer_dsc_t * head = _lv_ll_get_head(&timer_ll);");
                code += Uit.formatCode(1, "while (head != NULL)");
                code += Uit.formatCode(1, "{");
                code += Uit.formatCode(2, "timer_dsc_t * next = _lv_ll_get_next(&timer_ll, head);");
                // The timer is deleted before its descriptor is freed, since freeing first would
                // lose the only pointer to it.
                code += Uit.formatCode(2, "if (head->timer != NULL) lv_timer_del(head->timer);");
                code += Uit.formatCode(2, "_lv_ll_remove(&timer_ll, head);");
                code += Uit.formatCode(2, "lv_mem_free(head);");
                code += Uit.formatCode(2, "head = next;");
                code += Uit.formatCode(1, "}");
                code += Uit.formatCode(0, "}");

                code += Uit.formatCode(0, "static timer_dsc_t * insert_timer(lv_ll_t * ll_p, lv_timer_t * timer)");
                code += Uit.formatCode(0, "{");
                code += Uit.formatCode(1, "timer_dsc_t * tail = _lv_ll_ins_tail(ll_p);");
                code += Uit.formatCode(1, "tail->timer = timer;");
                code += Uit.formatCode(1, "return tail;");
                code += Uit.formatCode(0, "}");

                List<MsgModelProp> properties = model.properties;
                for(int i = 0; i < properties.size(); i++)
                {
                    MsgModelProp prop = properties.get(i);
                    code += genTimerSendCb(prop, model);
                }

                code += Uit.formatCode(0, "");
            }

            // Matching uses model.name as given, not the lower-cased name, and is case-sensitive.
            // Callbacks here are not de-duplicated the way they are in gui_msg.c.
            List<ViewMsgItem> filterItems = items.stream().filter(viewItem -> viewItem.modelName.equals(model.name)).collect(Collectors.toList());

            for(ViewMsgItem item : filterItems)
            {
                code += genMsgModelSetChangeCb(item);
            }

            code += Uit.formatCode(0, "");

            // Per-property getters and setters come before the init, get, action and send
            // functions, which follow in a fixed order.
            List<MsgModelProp> properties = model.properties;
            for(int i = 0; i < properties.size(); i++)
            {

                MsgModelProp prop = properties.get(i);
                code += genMsgModelGetSetFunc(prop, model);    
            }

            code += Uit.formatCode(0, "");
            code += genMsgModelInitFunc(model);    
            code += Uit.formatCode(0, "");
            code += genMsgModelInitUiFunc(model);   
            code += Uit.formatCode(0, "");
            code += genMsgModelInitEvents(model);   
            code += Uit.formatCode(0, "");
            code += genMsgUnsubscribe(model);   
            code += Uit.formatCode(0, "");
            code += genMsgGet(model);  
            code += Uit.formatCode(0, "");
            code += genMsgVarCb(model);  
            code += Uit.formatCode(0, "");
            code += genMsgSend(model);  
            code += Uit.formatCode(0, "");

            code += Uit.formatCode(0, "#endif");

            BufferedWriter writer = Uit.getBufferedWriter(filepath + "gui_" + modelName + "_msg.c");
            writer.write(code);
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
