package app.tasks;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import app.helpers.AppUtils;

// Small text/view styling helpers for the app's forms (colours come from the config).
public final class TextFormatter {

    private TextFormatter() {
    }

    // Text size in sp, text colour from the config key, and the view's alpha.
    public static void styleText(TextView textView, float textSize, String colorKey, float alpha) {
        textView.setTextSize(textSize);
        textView.setTextColor(AppUtils.getConfigColor(colorKey));
        textView.setAlpha(alpha);
    }

    // Shows builder + text in textView.
    public static void appendAndSetText(StringBuilder builder, String text, TextView textView) {
        builder.append(text);
        textView.setText(builder.toString());
    }

    // Paints view's background with the config colour, then looks up id under root.
    public static View applyBackgroundAndFind(String colorKey, View view, View root, int id) {
        view.setBackgroundColor(AppUtils.getConfigColor(colorKey));
        return root.findViewById(id);
    }

    // Puts the error "message + label" on the input and gives back fields[index], whose key
    // names the input to focus.
    public static Object findFieldForError(StringBuilder message, String label, TextView input, List<?> fields, int index) {
        message.append(label);
        input.setError(message.toString());
        return fields.get(index);
    }
}
