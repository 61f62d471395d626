/*
 * Holds one binding between a UI widget and a model value as public fields, plus static helpers to
 * duplicate an item and to find or remove items in a list by key.
 */
package model.Items;

import java.util.List;

import model.widget.Widget;

public class ViewModelItem {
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
    public int index;
    public int itemIndex;

    /**
     * Shallow copy: the new item shares the source's Widget object, so changes made to that widget
     * show through both items.
     */
    public static ViewModelItem copy(ViewModelItem item) {
        ViewModelItem viewModelItem = new ViewModelItem();
        viewModelItem.widgetObj = item.widgetObj;
        viewModelItem.widgetName = item.widgetName;
        viewModelItem.widgetNameInCode = item.widgetNameInCode;
        viewModelItem.widgetType = item.widgetType;
        viewModelItem.key = item.key;
        viewModelItem.modelValue = item.modelValue;
        viewModelItem.modelName = item.modelName;
        viewModelItem.modelProp = item.modelProp;
        viewModelItem.exprValue = item.exprValue;
        viewModelItem.type = item.type;
        viewModelItem.mode = item.mode;
        viewModelItem.disable = item.disable;
        viewModelItem.index = item.index;
        viewModelItem.itemIndex = item.itemIndex;

        return viewModelItem;
    }

    /**
     * Returns the first item whose key matches, or null when none does; each item's key must be
     * non-null, since equals is called on it.
     */
    public static ViewModelItem getItemByKey(List<ViewModelItem> modelItemList, String key) {
        for (ViewModelItem item : modelItemList) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes all items with a matching key, not only the first; key must be non-null, while items
     * whose own key is null are kept.
     */
    public static void removeItemByKey(List<ViewModelItem> modelItemList, String key) {
        modelItemList.removeIf(item -> key.equals(item.key));
    }

    private void test() {
    }
}
