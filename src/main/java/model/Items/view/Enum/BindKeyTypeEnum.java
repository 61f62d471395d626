/*
 * Java enum of eleven bind-key value kinds, both scalar kinds and array forms.
 */
package model.Items.view.Enum;

public enum BindKeyTypeEnum {
    INT_32,
    BOOL,
    CHAR_ARRAY,
    LV_COLOR,
    LV_CALENDAR_DATE,
    LV_POINT,
    LV_POINT_ARRAY,
    INT_32_ARRAY,
    LV_COORD,
    LV_COORD_ARRAY,
    CHAR_2D_ARRAY
}
