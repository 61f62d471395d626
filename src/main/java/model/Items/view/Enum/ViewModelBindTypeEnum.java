/*
 * Forty-nine binding-type keys kept as public string constants rather than a Java enum, so they
 * are compared as strings, with equals or a string switch. Each value is its constant's name in
 * lower case. Every field is a compile-time constant, so code that references one gets the literal
 * copied in when it is compiled, and must be recompiled after a value changes.
 */
package model.Items.view.Enum;

public class ViewModelBindTypeEnum {
    /**
     * Position and size keys come first, in x, y, h, w order; the order has no meaning for string
     * constants.
     */
    public static final String POS_X = "pos_x";
    public static final String POS_Y = "pos_y";
    public static final String SIZE_H = "size_h";
    public static final String SIZE_W = "size_w";
    public static final String USER_DATA = "user_data";
    public static final String TEXT = "text";
    public static final String TOGGLE = "toggle";
    public static final String IMG_PATH = "img_path";
    public static final String GIF_PATH = "gif_path";
    public static final String PIVOT_X = "pivot_x";
    public static final String PIVOT_Y = "pivot_y";
    public static final String ROTATE = "rotate";
    public static final String LED_COLOR = "led_color";
    public static final String LED_SET_BRIGHT = "led_set_bright";
    /**
     * The value is spelled as the name is, so changing the spelling changes the key string itself,
     * not only the Java identifier.
     */
    public static final String INITAL_VALUE = "inital_value";
    public static final String QR_DATA = "qr_data";
    public static final String BARCODE_DATA = "barcode_data";
    public static final String JSON_PATH = "json_path";
    public static final String VIDEO_PATH = "video_path";
    public static final String LEFT_VALUE = "left_value";
    public static final String STARTING_VALUE = "starting_value";
    public static final String SELECTED_INDEX = "selected_index";
    public static final String BAR_VALUE = "bar_value";
    public static final String TODAY_DATE = "today_date";
    public static final String MARK_DATE = "mark_date";
    /**
     * Same spelling rule as INITAL_VALUE: the value follows the name letter for letter.
     */
    public static final String INITAL_DATETEXT = "inital_datetext";
    public static final String MOBOX_TITLE = "mobox_title";
    public static final String MBOX_TEXT = "mbox_text";
    public static final String TITLE = "title";
    public static final String ANGLE_END = "angle_end";
    public static final String ROLLER_NAME = "roller_name";
    public static final String COLOR_VALUE = "color_value";
    public static final String LIST = "list";
    public static final String LINE_POINTS = "line_points";
    public static final String HOUR_NEEDLE = "hour_needle";
    public static final String MIN_NEEDLE = "min_needle";
    public static final String SEC_NEEDLE = "sec_needle";
    public static final String CHART_POINTS = "chart_points";
    public static final String NEEDLE_LINES = "needle_lines";
    public static final String NEEDLE_IMGS = "needle_imgs";
    public static final String TABLE_DATA = "table_data";
    public static final String CLOCK_TIME = "clock_time";
    public static final String DIGIT_CLOCK_TIME = "digit_clock_time";
    public static final String CONTROL_STATE = "control_state";
    public static final String FLAG = "flag";
    public static final String CLEAR_FLAG = "clear_flag";
    public static final String VISIBLE = "visible";
    public static final String CHECKED = "checked";
    public static final String MENU = "menu";
}
