/*
 * Four property keys; each value is a WidgetSubTypeEnum value with an is_ prefix.
 */
package model.Enum;

public class WidgetPropertyEnum {
    public final static String IS_TILE = "is_tile"; // 是否是瓷砖
    public final static String IS_CAROUSEL_ELE = "is_carousel_ele"; // 是否是轮播元素
    public final static String IS_SUBMENU = "is_submenu"; // 是否是子菜单
    public final static String IS_FLEX = "is_flex"; // 是否是弹性布局
}
