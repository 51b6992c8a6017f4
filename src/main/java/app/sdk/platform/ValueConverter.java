/*
 * Converts loosely typed values to strings, numbers and booleans, using defaults for null or
 * unparsable input, and joins a map into a key=value query string.
 */
package app.sdk.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ValueConverter {
    public static String toStr(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static int toInt(Object obj) {
        return toIntOrDefault(obj, 0);
    }

    public static boolean toBooleanOrDefault(Object value, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (value != null) {
                // Only "true", in any letter case, gives true; any other non-null text gives
                // false, not the default.
                result = Boolean.parseBoolean(value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean toBool(Object obj) {
        return toBooleanOrDefault(obj, false);
    }

    public static float toFloat(Object obj) {
        return toFloatOrDefault(obj, 0.0F);
    }

    public static int toIntOrDefault(Object value, int defaultValue) {
        // Parses as a float and then truncates toward zero, so "3.7" gives 3 and "-2.9" gives -2.
        return (int)toFloatOrDefault(value, defaultValue);
    }

    public static float toFloatOrDefault(Object value, float defaultValue) {
        float result = defaultValue;
        try {
            if (value != null) {
                result = Float.parseFloat(value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String toStringOrDefault(Object value, String defaultValue) {
        String result = defaultValue;
        if (value != null) {
            result = value.toString();
        }

        return result;
    }

    public static boolean isEmpty(Object val) {
        // Whitespace counts as content, so " " is not empty.
        return null == val ? true : val.toString().length() <= 0;
    }

    /**
     * @param isAscOrder 是否升序
     */
    public static String buildQueryString(Map<String, Object> map, boolean isAscOrder) {
        List<String> keyList = new ArrayList<>(map.keySet());
        if (isAscOrder) {
            Collections.sort(keyList);
        }
        StringBuilder buffer = new StringBuilder();
        for (String key : keyList) {
            buffer.append(key);
            buffer.append("=");
            // Values are appended with toString and no encoding; a null value appears as "null".
            buffer.append(map.get(key));
            buffer.append("&");
        }
        // Removes the trailing '&', so {b=2, a=1} sorted gives "a=1&b=2". An empty map leaves
        // nothing to delete, and deleteCharAt(-1) throws.
        buffer=buffer.deleteCharAt(buffer.length()-1);
        return buffer.toString();
    }
}
