/*
 * Mirrors the model item class field for field, with the same copy, lookup and remove helpers;
 * here index and itemIndex start at -1 rather than 0, so an unassigned position differs from
 * position 0.
 */
package model.Items;

import java.util.List;

import model.widget.Widget;

public class ViewMsgItem {
    public Widget widgetObj;
    public String widgetName;
    //点击控件的控件名
    public String widgetNameInCode;
    public String widgetType;
    public String key;
    public String modelValue;
    public String modelName;
    public String modelProp;
    public String exprValue;
    public String type; //枚举类型的名字
    public String mode; //read write cb_send
    public String disable; //使用时条件
    public int index = -1;
    public int itemIndex = -1;

    /**
     * Shallow copy that keeps the same Widget reference and carries over -1 indexes unchanged.
     */
    public static ViewMsgItem copy(ViewMsgItem item) {
        ViewMsgItem viewMsgItem = new ViewMsgItem();
        viewMsgItem.widgetObj = item.widgetObj;
        viewMsgItem.widgetName = item.widgetName;
        viewMsgItem.widgetNameInCode = item.widgetNameInCode;
        viewMsgItem.widgetType = item.widgetType;
        viewMsgItem.key = item.key;
        viewMsgItem.modelValue = item.modelValue;
        viewMsgItem.modelName = item.modelName;
        viewMsgItem.modelProp = item.modelProp;
        viewMsgItem.exprValue = item.exprValue;
        viewMsgItem.type = item.type;
        viewMsgItem.mode = item.mode;
        viewMsgItem.disable = item.disable;
        viewMsgItem.index = item.index;
        viewMsgItem.itemIndex = item.itemIndex;
        return viewMsgItem;
    }

    /**
     * The first match wins and null is returned when no key matches; every item in the list needs
     * a non-null key.
     */
    public static ViewMsgItem getItemByKey(List<ViewMsgItem> msgList, String key) {
        for (ViewMsgItem item : msgList) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Drops every match; a null key argument fails, since equals is called on it.
     */
    public static void removeItemByKey(List<ViewMsgItem> msgList, String key) {
        msgList.removeIf(item -> key.equals(item.key));
    }
}
