package com.freshchat.consumer.sdk.service.c;

import java.util.HashMap;

/** The app's own compiler-outlined helpers (not Freshchat): small maps and string builders. */
public final class A_2 {
    private A_2() {
    }

    public static HashMap p(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap q(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    public static StringBuilder n(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static String l(String prefix, double value) {
        return prefix + value;
    }

    public static String m(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** Appends the picked country's dialling code. */
    public static String k(com.hbb20.CountryCodePicker picker, StringBuilder sb) {
        sb.append(picker.getSelectedCountryCode());
        return sb.toString();
    }
}
