package listeners;

import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/**
 * Apply on FilterActivity: the selections already sit in AppState.filterValues (list values as they
 * are toggled, ranges as they change); the grid is told to reload with them, and the screen closes.
 */
public final class ApplyClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public ApplyClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.minEdit.clearFocus();
        activity.maxEdit.clearFocus();
        AppState.getInstance().refreshMatrixCount = true;
        activity.finish();
    }
}
