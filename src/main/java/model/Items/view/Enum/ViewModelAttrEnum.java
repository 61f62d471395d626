/*
 * Two lowercase string constants, readable and writable, for view-model attributes.
 */
package model.Items.view.Enum;

public class ViewModelAttrEnum {
    public static final String READABLE = "readable";
    public static final String WRITABLE = "writable";
}
