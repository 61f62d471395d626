/*
 * Holds the action-type keys as public static final String constants. The class has no instances
 * or behavior, only these text values.
 */
package model.Enum;

public class ActionTypeEnum {
    public final static String BG_COLOR = "bg_color";
    public final static String GRAD_COLOR = "grad_color";
    public final static String BG_OPA = "bg_opa";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";
    /**
     * isVisible and scaleSize are camel case, and animImg_state is mixed, unlike the snake case of
     * the rest, so any text compared with them must match that exact case.
     */
    public final static String ISVISIBLE = "isVisible";
    public final static String MOVE = "move";
    public final static String POSITION = "position";
    public final static String LOAD_SCREEN = "load_screen";
    public final static String LOAD_TOP_SCREEN = "load_top_screen";

    public final static String SET_TEXT = "set_text";
    
    public final static String TIMER_STATE = "timer_state";
    public final static String LOTTIE_STATE = "lottie_state";
    public final static String SCALE_SIZE = "scaleSize";
    
    /**
     * State and flag keys come in add and clear pairs.
     */
    public final static String ADD_STATE = "add_state";
    public final static String CLEAR_STATE = "clear_state";
    public final static String ADD_FLAG = "add_flag";
    public final static String CLEAR_FLAG = "clear_flag";
    
    /**
     * Media and animation keys each end in _state, except timeline.
     */
    public final static String VIDEO_STATE = "video_state";
    public final static String TIMELINE = "timeline";
    public final static String ANIM_IMG_STATE = "animImg_state";
    public final static String ANIM_STATE = "anim_state";

    /**
     * The remaining keys name larger units, such as i18n use, a stack, customer code, an event
     * function and a group.
     */
    public final static String USE_I18N = "use_i18n";
    public final static String STACK = "stack";
    public final static String CUSTOMER_CODE = "customer_code";
    public final static String EVENT_FUNC = "event_func";
    public final static String GROUP = "group";
}
