/*
 * Turns an image path into a C argument: NULL when StringUtils.isEmpty reports it empty, otherwise
 * a quoted string literal.
 */
package utils;

public class WidgetUtils {


    public static String convertImagePath(String path) {
        if (StringUtils.isEmpty(path)) {
            path = "NULL";
        } else {
            path = String.format("\"%s\"", path);
        }
        return path;
    }
}
