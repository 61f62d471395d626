/*
 * Three binding-mode strings, written in camelCase unlike the other key classes.
 */
package model.Items.view.Enum;

public class ViewModelModeEnum {
    public static final String OneWayModelToView = "oneWayModelToView";
    public static final String OneWayViewToModel = "oneWayViewToModel";
    public static final String TwoWayViewModel = "twoWayViewModel";
}
