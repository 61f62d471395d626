/*
 * Mutable integer x, y pair; CPointBase fills one for every two line_points entries.
 */
package model.CanvasFigure;

public class Point {
    public int x;
    public int y;
}
