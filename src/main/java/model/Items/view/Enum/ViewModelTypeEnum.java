/*
 * String constants holding C type names spelled as in C source, with pointer types marked by a
 * trailing asterisk. INT and INT32 are separate values, "int" and "int32_t".
 */
package model.Items.view.Enum;

public class ViewModelTypeEnum {
    public static final String INT = "int";
    public static final String INT32 = "int32_t";
    public static final String LV_STATE = "lv_state_t";
    public static final String CHAR_N = "char";
    public static final String LV_CALENDAR_DATE = "lv_calendar_date_t";
    public static final String LV_COLOR = "lv_color_t";
    public static final String BOOL = "bool";
    public static final String CHAR_X = "char*";
    public static final String INT32_X = "int32_t*";
    public static final String LV_POINT = "lv_point_t";
    public static final String LV_POINT_X = "lv_point_t*";
}
