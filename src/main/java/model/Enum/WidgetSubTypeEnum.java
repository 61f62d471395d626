/*
 * Four widget subtype keys, each the constant's name in lowercase.
 */
package model.Enum;

public class WidgetSubTypeEnum {
    public final static String TILE = "tile";
    public final static String CAROUSEL_ELE = "carousel_ele";
    public final static String SUBMENU = "submenu";
    public final static String FLEX = "flex";
}
