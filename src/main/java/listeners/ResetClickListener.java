package listeners;

import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

import java.util.Collections;

/**
 * Reset on FilterActivity: every option loses its selection (values unchecked, ranges back to
 * their bounds), the filters are emptied, and the grid reloads without them.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public ResetClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (FilterOption4 option : activity.filterOptions) {
            Collections.fill(option.checkedStates, Boolean.FALSE);
            option.selectedValues.clear();
            option.minInput = null;
            option.maxInput = null;
            option.selectedMin = null;
            option.selectedMax = null;
            option.hasSelection = false;
        }
        AppState.getInstance().filterValues.clear();
        AppState.getInstance().refreshMatrixCount = true;
        activity.finish();
    }
}
