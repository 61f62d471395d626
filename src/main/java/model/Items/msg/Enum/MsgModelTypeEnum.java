/*
 * Holds C type names as string constants for the type field of message properties. MsgModelProp
 * matches several of these same strings (the pointer arrays, lv_obj_flag_t, lv_point_t and tm) to
 * decide how a property's default value is parsed.
 */
package model.Items.msg.Enum;

public class MsgModelTypeEnum {
    public static final String INT32 = "int32_t";
    //枚举
    public static final String LV_STATE = "lv_state_t";
    public static final String LV_OBJ_FLAG = "lv_obj_flag_t";
    //字符串
    public static final String CHAR_ARRAY = "char *";
    //多个字符串
    public static final String CHAR_2D_ARRAY = "char **";
    public static final String LV_CALENDAR_DATE = "lv_calendar_date_t";
    public static final String LV_COLOR = "lv_color_t";
    public static final String BOOL = "bool";
    //int32_t 数组
    public static final String INT32_ARRAY = "int32_t *";
    public static final String LV_POINT = "lv_point_t";
    //lv_point_t 数组
    public static final String LV_POINT_ARRAY = "lv_point_t *";
    public static final String LV_COORD = "lv_coord_t";
    public static final String LV_COORD_ARRAY = "lv_coord_t *";
    public static final String TM = "tm";
    /**
     * Unlike the other constants, these two are descriptive labels rather than C type spellings.
     */
    public static final String RES_IMAGE_ID = "res image id";
    public static final String IMAGE_C_ARRAY_ID = "image c array id";
}
