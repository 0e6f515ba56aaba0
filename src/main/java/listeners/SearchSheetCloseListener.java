/*
 * Click handler for the search bottom sheet's close button. It dismisses the sheet held on
 * MainActivity.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Close button of the search bottom sheet. */
public final class SearchSheetCloseListener implements View.OnClickListener {
    public final MainActivity activity;

    public SearchSheetCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the sheet's dismiss listeners, such as SearchSheetDismissListener,
        // which clears activity.searchSheet.
        activity.searchSheet.dismiss();
    }
}
