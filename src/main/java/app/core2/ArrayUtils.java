/*
 * Collects null-tolerant helpers. Size and emptiness checks treat null as empty, element lookups
 * check bounds and return null or a default instead of throwing, and string-to-number parsers fall
 * back to a default on any failure. Many names are aliases that delegate to one core method per
 * type (size, get, elementAt, parseInt, parseLong, parseFloat, parseDouble), so a change in
 * behaviour belongs in that core method.
 */
package app.core2;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合、数组的空安全工具类，以及字符串转数字的工具方法
 */
public class ArrayUtils {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int count(Collection<?> collection) {
        return size(collection);
    }

    public static int count(Object[] array) {
        return size(array);
    }

    public static int length(Object[] array) {
        return size(array);
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return size(array) == 0;
    }

    /**
     * 下标越界或列表为空时返回null
     */
    public static <T> T get(List<T> list, int index) {
        // Both ends of the index are checked, so -1 or size() yields null. A stored null element
        // also yields null and cannot be told apart from an index out of range.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <K, V> V get(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T elementAt(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    public static <T> T getFirst(List<T> list) {
        return get(list, 0);
    }

    public static <T> T first(List<T> list) {
        return get(list, 0);
    }

    public static <T> T last(T[] array) {
        // For a null or empty array the size is 0, so index -1 reaches elementAt's range check and
        // null is returned.
        return elementAt(array, size(array) - 1);
    }

    public static <T> T getDefaultItem(List<T> list) {
        return getFirst(list);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defValue) {
        // A stored null is also replaced by defValue, not only an index out of range; for example
        // [null] at index 0 gives defValue.
        T value = get(list, index);
        return value != null ? value : defValue;
    }

    public static int getOrDefault(int[] array, int index, int defValue) {
        return array != null && index >= 0 && index < array.length ? array[index] : defValue;
    }

    /**
     * Gives a fallback instead of the NullPointerException that auto-unboxing a null Integer would
     * throw.
     */
    public static int getOrDefault(Integer value, int defValue) {
        return value != null ? value : defValue;
    }

    public static int valueOrDefault(Integer value, int defValue) {
        return value != null ? value : defValue;
    }

    public static int[] toIntArray(List<Integer> list) {
        // A null list gives size 0, so the loop never calls list.get and an empty array is
        // returned.
        int[] array = new int[size(list)];
        for (int i = 0; i < array.length; i++) {
            // Null elements become 0; for example [3, null, 5] yields {3, 0, 5}.
            array[i] = valueOrDefault(list.get(i), 0);
        }
        return array;
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * 解析失败（null、空串、格式错误）时返回默认值
     */
    public static int parseInt(String value, int defValue) {
        try {
            // trim lets " 42 " parse as 42. A null value makes trim throw NullPointerException,
            // which the catch turns into defValue; the same happens on overflow, such as
            // "3000000000".
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static int parseIntOrDefault(String value, int defValue) {
        return parseInt(value, defValue);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int toInt(String value, int defValue) {
        return parseInt(value, defValue);
    }

    public static long parseLong(String value, long defValue) {
        try {
            // Same rules as parseInt but with the long range, so "3000000000" parses here.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long toLong(String value) {
        return parseLong(value, 0L);
    }

    public static long toLong(String value, long defValue) {
        return parseLong(value, defValue);
    }

    public static float parseFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(String value, float defValue) {
        try {
            // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", and those
            // are returned as parsed, not replaced by defValue.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloatOrDefault(String value, float defValue) {
        return parseFloat(value, defValue);
    }

    public static float toFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float toFloat(String value, float defValue) {
        return parseFloat(value, defValue);
    }

    public static double parseDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double parseDoubleOrDefault(String value, double defValue) {
        return parseDouble(value, defValue);
    }

    public static double toDouble(String value) {
        return parseDouble(value, 0D);
    }

    public static double toDouble(String value, double defValue) {
        return parseDouble(value, defValue);
    }

    /**
     * 只有"true"/"false"（忽略大小写）会被解析，其余返回默认值
     */
    public static boolean toBoolean(String value, boolean defValue) {
        // equalsIgnoreCase returns false for null, so null falls through to defValue. The value is
        // not trimmed, so " true" also gives defValue.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    /**
     * 解析失败时返回0
     */
    public static BigDecimal toBigDecimal(String value) {
        try {
            // Unlike the other parsers there is no default parameter. The scale of the text is
            // kept, so " 1.50 " becomes 1.50 with scale 2.
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
