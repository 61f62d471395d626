package model.Enum;

/**
 * Five callback-handler key constants; each value is its constant's name in lowercase.
 */
public class CallbackHandlerEnum {
    public final static String TIMER_CB = "timer_cb"; // 定时器回调
    public final static String ANIM_START_CB = "anim_start_cb"; // 动画开始回调
    public final static String ANIM_READY_CB = "anim_ready_cb"; // 动画停止回调
    public final static String ANIM_DELETE_CB = "anim_delete_cb"; // 动画销毁回调
    public final static String ANIM_EXEC_CB = "anim_exec_cb"; // 动画运行回调
}
