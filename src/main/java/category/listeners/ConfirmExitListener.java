package category.listeners;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

import app.dialogs2.JfAlertDialog;

/**
 * Dialog button listener: the positive button clears the shared
 * selection list and finishes the activity.
 */
public final class ConfirmExitListener implements JfAlertDialog.ButtonListener {

    public final CatSelectionActivity activity;

    public ConfirmExitListener(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative() {
        // No action needed
    }

    @Override
    public void onPositive() {
        // The selection lives in the AppState singleton, which outlives this activity, so it is
        // emptied before finishing.
        AppState.getInstance().searchHistory.clear();
        activity.finish();
    }
}
