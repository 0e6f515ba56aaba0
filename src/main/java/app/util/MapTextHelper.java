/*
 * Static helpers that build one- or two-entry HashMaps of strings, join strings into a
 * StringBuilder or a String, and append the country code picked in a CountryCodePicker to a
 * builder.
 */
package app.util;

import java.util.HashMap;

/** The app's own compiler-outlined helpers: small maps and string builders. */
public final class MapTextHelper {
    private MapTextHelper() {
    }

    public static HashMap mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * If key2 equals key1, the second put replaces the first value and the map holds a single
     * entry.
     */
    public static HashMap mapOf(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static StringBuilder builderOf(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    /**
     * The double goes through Java's string conversion, so concat("x", 2.0) gives "x2.0".
     */
    public static String concat(String prefix, double value) {
        return prefix + value;
    }

    /** Appends the picked country's dialling code. */
    public static String appendCountryCode(com.hbb20.CountryCodePicker picker, StringBuilder sb) {
        sb.append(picker.getSelectedCountryCode());
        return sb.toString();
    }
}
