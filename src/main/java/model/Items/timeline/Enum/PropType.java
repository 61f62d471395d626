/*
 * String keys for the properties a timeline can set on its target, kept as plain strings so
 * callers compare them by value. The groups run from position and size, state, and background,
 * border and shadow styling, through origin, rotation and zoom, to value keys. Extended keys then
 * follow for LED brightness and colour, an initial value, start and deleted callbacks, and needle,
 * arc and scale-line parts, both as collections and singly.
 */
package model.Items.timeline.Enum;

public class PropType {
    public static final String LEFT = "left";                   /*目标位置左坐标*/
    public static final String TOP = "top";                     /*目标位置上坐标*/
    public static final String WIDTH = "width";                 /*目标宽度*/
    public static final String HEIGHT = "height";               /*目标高度*/
    public static final String STATE = "state";                 /*目标状态*/
    public static final String BG_COLOR = "bg_color";           /*目标背景颜色*/
    public static final String BG_GRAD_COLOR = "bg_grad_color"; /*目标背景渐变色*/
    public static final String BG_GRAD_DIR = "bg_grad_dir";     /*目标背景渐变方向*/
    public static final String BG_OPA = "bg_opa";               /*目标背景透明度*/
    public static final String BORDER_COLOR = "border_color";   /*目标边框颜色*/
    public static final String BORDER_OPA = "border_opa";       /*目标边框透明度*/
    public static final String BORDER_WIDTH = "border_width";   /*目标边框宽度*/
    public static final String RADIUS = "radius";               /*目标圆角*/
    public static final String SHADOW_COLOR = "shadow_color";   /*目标阴影颜色*/
    public static final String SHADOW_OPA = "shadow_opa";       /*目标阴影透明度*/
    public static final String SHADOW_WIDTH = "shadow_width";   /*目标阴影宽度*/
    public static final String SHADOW_OFS_X = "shadow_ofs_x";   /*目标阴影偏移x*/
    public static final String SHADOW_OFS_Y = "shadow_ofs_y";   /*目标阴影偏移y*/
    public static final String SHADOW_SPREAD = "shadow_spread"; /*目标阴影扩张*/
    /**
     * X and Y name the target's origin, a separate pair from the LEFT and TOP position keys above.
     */
    public static final String X = "x";                         /*目标原点x*/
    public static final String Y = "y";                         /*目标原点y*/
    public static final String ROTATE = "rotate";               /*目标旋转度*/
    public static final String ZOOM = "zoom";                   /*目标缩放度*/
    public static final String ZOOM_TYPE = "zoom_type";         /*目标缩放种类*/

    /**
     * Unlike the styling keys above, these four name values the target holds: a current value, a
     * left value, a starting value and an end angle.
     */
    public static final String BAR_VALUE = "bar_value";         /*目标当前值*/
    public static final String LEFT_VALUE = "left_value";       /*目标左值*/
    public static final String STARTING_VALUE = "starting_value";    /*目标起始值*/
    public static final String ANGLE_END = "angle_end";              /*目标终点角度*/

    //EX
    public static final String LED_SET_BRIGHT = "led_set_bright";     /*目标LED亮度*/
    /**
     * The LED keys open the extended group after the //EX marker, with brightness and colour as
     * separate entries.
     */
    public static final String LED_COLOR = "led_color";               /*目标LED颜色*/

    public static final String INITAL_VALUE = "inital_value";          /*目标初值*/
    /**
     * Start and deleted callbacks each have an INC key and a CODE key, so one callback is
     * described by two entries.
     */
    public static final String START_CB_INC = "start_cb_inc";          /*起始回调INC*/
    public static final String START_CB_CODE = "start_cb_code";        /*起始回调CODE*/
    public static final String DELETED_CB_INC = "deleted_cb_inc";      /*结束回调INC*/
    public static final String DELETED_CB_CODE = "deleted_cb_code";    /*结束回调CODE*/
    /**
     * Plural keys name whole collections; each singular key below names one part of the same kind,
     * with the same stem minus the trailing s, such as needle_lines and needle_line.
     */
    public static final String NEEDLE_LINES = "needle_lines";          /*指针线集合*/
    public static final String NEEDLE_IMGS = "needle_imgs";            /*指针图集合*/
    public static final String ARCS = "arcs";                          /*弧线集合*/
    public static final String SCALE_LINES = "scale_lines";            /*刻度线集合*/

    public static final String NEEDLE_LINE = "needle_line";            /*指针线*/
    public static final String NEEDLE_IMG = "needle_img";              /*指针图*/
    public static final String ARC = "arc";                            /*弧线*/
    public static final String SCALE_LINE = "scale_line";              /*刻度线*/

    /**
     * start_value and end_value differ from starting_value above, so a lookup by exact text never
     * confuses the two.
     */
    public static final String START_VALUE = "start_value";            /*起始值*/
    public static final String END_VALUE = "end_value";                /*结束值*/
}
