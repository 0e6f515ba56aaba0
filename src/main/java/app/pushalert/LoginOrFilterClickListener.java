/*
 * Handles a push alert button that depends on AppState.cartCount. When cartCount is "0", it sets
 * the isDownloading flag and opens LoginActivity. Otherwise it sets the push mode to simple and
 * opens the catalogue with a filter built from the alert's type. The dialog is dismissed on both
 * paths.
 */
package app.pushalert;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.catalogue.AppState;
import app.prefs.SessionPrefs;

public final class LoginOrFilterClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final String filterValue, sortOrder, brand, price, color, type;
    public final androidx.appcompat.app.AlertDialog dialog;

    public LoginOrFilterClickListener(PushAlertActivity activity, String type, String filterValue, String sortOrder, String brand, String price, String color, androidx.appcompat.app.AlertDialog dialog) {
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
        // This is an exact string comparison with "0", so any other text, such as "00", takes the
        // catalogue branch.
        if (AppState.getInstance().cartCount.equals("0")) {
            // The flag is set before LoginActivity starts and stays true until other code clears
            // it.
            AppState.getInstance().isDownloading = true;
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            SessionPrefs.setPushMode(activity, "simple");
            String filterBased = "", featureBased = "", filter = "";
            // Featured, in any case, sends the value as featureBased with mode featuredBased; any
            // other type sends it as filterBased with mode filter. The keyword argument is always
            // empty here.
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
        }
        // Runs on both branches, so the dialog closes whether login or the catalogue opens.
        dialog.dismiss();
    }
}
