package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The app's own compiler-outlined helpers: string building and row inflation. */
public final class InflateTextHelper {
    private InflateTextHelper() {
    }

    /** Inflates a row layout from the parent's context. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** Appends the string resource and returns the whole text. */
    public static String appendString(Context context, int resId, StringBuilder sb) {
        sb.append(context.getString(resId));
        return sb.toString();
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }
}
