/*
 * Reads and trims the sheet's input, refuses an empty query with a toast, closes the search sheet
 * if one is held, then hands the query to MatrixActivity's product search.
 */
package listeners;

import android.view.View;

import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.HashMap;

/** Search button of the search bottom sheet: opens the product search with the typed text. */
public final class SearchSubmitListener implements View.OnClickListener {
    public final MainActivity activity;
    public final MaterialEditText input;

    public SearchSubmitListener(MainActivity activity, MaterialEditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        String query = input.getText().toString().trim();
        // Input of only spaces trims to empty, so it gets the toast too. The sheet then stays open
        // for another try.
        if (query.isEmpty()) {
            ToastHelper.showToast(activity, 0, "Please enter a search term");
            return;
        }
        // The null check covers a sheet already cleared by SearchSheetDismissListener.
        if (activity.searchSheet != null) {
            activity.searchSheet.dismiss();
        }
        // The search starts with a null third argument and a fresh empty map, so no extra
        // parameters come from this sheet.
        MatrixActivity.launchProductSearch(activity, query, null, new HashMap<>());
    }
}
