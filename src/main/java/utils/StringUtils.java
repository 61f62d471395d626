/*
 * Static, stateless helpers for null-or-empty checks, null defaulting, counting substrings,
 * escaping text for C string literals, repeating, parsing dates and copying a fastjson array into
 * a list of strings.
 */
package utils;

import com.alibaba.fastjson.JSONArray;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static String getStringOrDefault(String value, String def) {
        // Only null falls back to def; an empty string is returned as it is.
        return value == null ? def : value;
    }

    /**
     * Counts non-overlapping occurrences, e.g. ("char[3][4]", "[") gives 2; null text gives 0.
     */
    public static int countSubstringOccurrences(String text, String sub) {
        // An empty sub must be refused: indexOf("") matches at every index, so i would never move
        // past i + 0 and the loop would not end.
        if (isEmpty(text) || isEmpty(sub)) {
            return 0;
        }
        int count = 0;
        // Each new search starts past the end of the last match, so matches never overlap: "aaa"
        // with "aa" finds index 0, then indexOf("aa", 2) is -1, giving 1.
        for (int i = text.indexOf(sub); i != -1; i = text.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }

    /**
     * Escapes backslashes, then double quotes, so the text can stand inside a C string literal:
     * a"b\c gives a\"b\\c.
     */
    public static String escapeCString(String text) {
        // Backslashes must be doubled first; escaping quotes first would then double the backslash
        // just added before each quote.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String repeat(String s, int n) {
        return s.repeat(n);
    }

    /**
     * Parses a date such as "2024/01/01 00:00:00".
     */
    public static LocalDateTime getDate(String value) {
        // Throws DateTimeParseException when the text does not fit this pattern, and throws on
        // null.
        return LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
    }

    public static List<String> getListString(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }
}
