/*
 * String constants naming the two keyframe kinds, key and blank.
 */
package model.Items.timeline.Enum;

public class KeyFrameTypeEnum {
    public static final String KEY = "key";             /*关键帧*/
    public static final String BLANK = "blank";         /*空白帧*/
}
