/*
 * String constants naming the path curves: linear, step, ease in, ease out and both, overshoot and
 * bounce. Fields typed String accept any text, so the compiler checks no value against this set.
 */
package model.Items.timeline.Enum;

public class PathType {
    public static final String LINEAR = "linear";           /*线性*/
    public static final String STEP = "step";               /*步进*/
    public static final String EASE_IN = "ease_in";         /*缓入*/
    public static final String EASE_OUT = "ease_out";       /*缓出*/
    public static final String EASE_IN_OUT = "ease_in_out"; /*缓入缓出*/
    public static final String OVERSHOOT = "overshoot";     /*超调*/
    public static final String BOUNCE = "bounce";           /*弹跳*/
}
