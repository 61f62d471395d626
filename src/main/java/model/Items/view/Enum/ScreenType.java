/*
 * Three screen-type strings whose values match their constant names exactly.
 */
package model.Items.view.Enum;

public class ScreenType {
    public static final String Standard = "Standard";
    public static final String Dynamic = "Dynamic";
    public static final String TopLayer = "TopLayer";
}
