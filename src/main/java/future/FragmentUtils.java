package future;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;

// Helpers the form screens share: request params, view tags and layout params.
public final class FragmentUtils {

    private FragmentUtils() {
    }

    // params[key] = the input's text.
    public static void putText(TextView input, Map<String, String> params, String key) {
        params.put(key, input.getText().toString());
    }

    // LinearLayout params of the given width and height (MATCH_PARENT / WRAP_CONTENT or px).
    public static LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    // Tags the view with builder + key + index + suffix (the form's lookup key for the field).
    public static void setViewTag(StringBuilder builder, String key, int index, String suffix, View view) {
        builder.append(key).append(index).append(suffix);
        view.setTag(builder.toString());
    }

    // params[key] = the company code; gives back the app state for the caller's next value.
    public static AppState putCompanyCode(String key, Map<String, String> params) {
        params.put(key, CompanyConfig.getCompanyCode());
        return AppState.getInstance();
    }
}
