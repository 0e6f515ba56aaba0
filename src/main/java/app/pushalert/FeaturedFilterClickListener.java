/*
 * Opens a catalogue screen from a push alert button. It sets the push mode to simple, maps the
 * alert's type into one of two filter modes, starts the catalogue through MatrixActivity, and
 * closes the dialog. Unlike LoginOrFilterClickListener, it does not check AppState.cartCount
 * first.
 */
package app.pushalert;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.prefs.SessionPrefs;

public final class FeaturedFilterClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final String filterValue, sortOrder, brand, price, color, type;
    public final androidx.appcompat.app.AlertDialog dialog;

    public FeaturedFilterClickListener(PushAlertActivity activity, String type, String filterValue, String sortOrder, String brand, String price, String color, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.type = type;
        this.filterValue = filterValue;
        this.sortOrder = sortOrder;
        this.brand = brand;
        this.price = price;
        this.color = color;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        String filterBased = "", featureBased = "", filter = "";
        // Case is ignored, so FEATURED also matches; any other type takes the filter branch. For
        // example, type featured with value 12 sends featureBased 12 and mode featuredBased, while
        // type brand sends filterBased 12 and mode filter.
        if (type.equalsIgnoreCase("featured")) {
            filterBased = "";
            featureBased = filterValue;
            filter = "featuredBased";
        } else {
            filterBased = filterValue;
            featureBased = "";
            filter = "filter";
        }
        MatrixActivity.launchFeaturedCatalogue(activity, filter, filterBased, featureBased, "", sortOrder, brand, price, color);
        dialog.dismiss();
    }
}
