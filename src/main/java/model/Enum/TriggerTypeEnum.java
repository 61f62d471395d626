package model.Enum;

/**
 * Holds trigger-type keys as String constants, each equal to its constant's name in lowercase, for
 * example SHORT_CLICK is short_click. The class only stores text and has no behavior.
 */
public class TriggerTypeEnum {
    /**
     * Input keys run from pressed through defocused, covering press, long press, click, value
     * change and focus.
     */
    public final static String PRESSED = "pressed";
	public final static String RELEASED = "released";
	public final static String PRESSING = "pressing";
	public final static String LONG_PRESSED = "long_pressed";
	public final static String LONG_PRESSED_REPEAT = "long_pressed_repeat";
	public final static String SHORT_CLICK = "short_click";
	public final static String CLICKED = "clicked";
	public final static String VALUE_CHANGED = "value_changed";
	public final static String FOCUSED = "focused";
	public final static String DEFOCUSED = "defocused";
	/**
	 * The scroll key comes with begin and end forms.
	 */
	public final static String SCROLL = "scroll";
	public final static String SCROLL_BEGIN = "scroll_begin";
	public final static String SCROLL_END = "scroll_end";
	/**
	 * The screen keys pair load with unload, each in a start form and a finished form.
	 */
	public final static String SCREEN_LOAD_START = "screen_load_start";
	public final static String SCREEN_UNLOAD_START = "screen_unload_start";
	public final static String SCREEN_LOADED = "screen_loaded";
	public final static String SCREEN_UNLOADED = "screen_unloaded";
	/**
	 * Gesture through get_self_size name the other object events, including drawing, child and
	 * size or style changes.
	 */
	public final static String GESTURE = "gesture";
	public final static String ALL = "all";
	public final static String LEAVE = "leave";
	public final static String HIT_TEST = "hit_test";
	public final static String KEY = "key";
	public final static String COVER_CHECK = "cover_check";
	public final static String REFR_EXT_DRAW_SIZE = "refr_ext_draw_size";
	/**
	 * Drawing keys come as begin, plain and end trios for the main and post stages, plus a begin
	 * and end pair for parts.
	 */
	public final static String DRAW_MAIN_BEGIN = "draw_main_begin";
	public final static String DRAW_MAIN = "draw_main";
	public final static String DRAW_MAIN_END = "draw_main_end";
	public final static String DRAW_POST_BEGIN = "draw_post_begin";
	public final static String DRAW_POST = "draw_post";
	public final static String DRAW_POST_END = "draw_post_end";
	public final static String DRAW_PART_BEGIN = "draw_part_begin";
	public final static String DRAW_PART_END = "draw_part_end";
	public final static String INSERT = "insert";
	public final static String REFRESH = "refresh";
	public final static String READY = "ready";
	public final static String CANCEL = "cancel";
	public final static String DELETE = "delete";
	/**
	 * Child keys cover a general change plus the created and deleted cases.
	 */
	public final static String CHILD_CHANGED = "child_changed";
	public final static String CHILD_CREATED = "child_created";
	public final static String CHILD_DELETED = "child_deleted";
	public final static String SIZE_CHANGED = "size_changed";
	public final static String STYLE_CHANGED = "style_changed";
	public final static String LAYOUT_CHANGED = "layout_changed";
	public final static String GET_SELF_SIZE = "get_self_size";
}
