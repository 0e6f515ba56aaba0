package listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** Done (or next) on one end field of a range: the field gives up focus, which applies what was typed. */
public class RangeDoneListener implements TextView.OnEditorActionListener {
    public final FilterActivity activity;
    private final boolean max;

    RangeDoneListener(FilterActivity activity, boolean max) {
        this.activity = activity;
        this.max = max;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            (max ? activity.maxEdit : activity.minEdit).clearFocus();
        }
        return false;
    }
}
