package listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** Done on the minimum field of a range: the field gives up focus, which applies what was typed. */
public final class MinEditorActionListener implements TextView.OnEditorActionListener {
    public final FilterActivity activity;

    public MinEditorActionListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.minEdit.clearFocus();
        }
        return false;
    }
}
