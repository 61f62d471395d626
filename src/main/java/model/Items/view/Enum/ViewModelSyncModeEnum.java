/*
 * Three lowercase string constants naming sync modes, held in a class.
 */
package model.Items.view.Enum;

public class ViewModelSyncModeEnum {
    public static final String Timer = "timer";
    public static final String Control = "control";
    public static final String Manual = "manual";
}
