package com.freshchat.consumer.sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The app's own compiler-outlined helpers (not Freshchat): string building and row inflation. */
public final class y_2 {
    private y_2() {
    }

    /** Inflates a row layout from the parent's context. */
    public static View a(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Appends the string resource and returns the whole text. */
    public static String d(Context context, int resId, StringBuilder sb) {
        sb.append(context.getString(resId));
        return sb.toString();
    }

    public static StringBuilder f(String s) {
        return new StringBuilder(s);
    }
}
