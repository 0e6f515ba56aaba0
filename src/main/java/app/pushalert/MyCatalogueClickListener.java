/*
 * Opens the my_catalogue view from a push alert. When AppState.cartCount is "0", it raises the
 * isUploading flag and opens LoginActivity instead. Otherwise it sets the push mode to simple and
 * starts the catalogue with the alert's values. The dialog is dismissed either way.
 */
package app.pushalert;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.catalogue.AppState;
import app.prefs.SessionPrefs;

public final class MyCatalogueClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final String keyword, filterType, sortOrder, brand, price;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MyCatalogueClickListener(PushAlertActivity activity, String keyword, String filterType, String sortOrder, String brand, String price, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.keyword = keyword;
        this.filterType = filterType;
        this.sortOrder = sortOrder;
        this.brand = brand;
        this.price = price;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AppState.getInstance().cartCount.equals("0")) {
            AppState.getInstance().isUploading = true;
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            SessionPrefs.setPushMode(activity, "simple");
            // The arguments are mode my_catalogue, two empty filter values, then keyword,
            // filterType, sortOrder, brand and price in that order; no color is passed.
            MatrixActivity.launchFeaturedCatalogue(activity, "my_catalogue", "", "", keyword, filterType, sortOrder, brand, price);
        }
        dialog.dismiss();
    }
}
