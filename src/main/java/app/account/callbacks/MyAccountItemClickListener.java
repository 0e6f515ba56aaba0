/*
 * Sends a choice from the account screen's order-options list to the matching order screen, then
 * closes the bottom sheet that held the list. The first three cases compare the option text at the
 * index with module titles from AppState.settingsMap, so they follow the configured names. The
 * app-order case compares the passed name instead.
 */
package app.account.callbacks;

import android.content.Intent;
import android.util.Log;

import adapter.SortOptionAdapter;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_bulkorder.PastBulkOrder;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;

public final class MyAccountItemClickListener implements SortOptionAdapter.OnItemSelectedListener {

    private final MyAccountActivityNew account;

    public MyAccountItemClickListener(MyAccountActivityNew account) {
        this.account = account;
    }

    @Override
    public void onItemSelected(int index, String name) {
        Log.d("size", name);
        Log.d("size", String.valueOf(index));
        MyAccountActivityNew activity = account;
        // The checks run in order and the first equal title wins, so if two configured titles were
        // the same string, the earlier screen opens.
        if (activity.orderOptions.get(index).equals(AppState.getInstance().settingsMap.get("syod_pastorder_title"))) {
            activity.startActivity(new Intent(activity, SubmitYourOwnDesignListing.class));
        } else if (activity.orderOptions.get(index).equals(AppState.getInstance().settingsMap.get("bulk_order_module_title"))) {
            activity.startActivity(new Intent(activity, PastBulkOrder.class));
        } else if (activity.orderOptions.get(index).equals(AppState.getInstance().settingsMap.get("kam_module_title"))) {
            com.evravan.jewelflowpro.feature_kam.KamOrderListing.ListingLauncher.INSTANCE.start(activity, 0);
        } else if (name.equals("App Order")) {
            // A listing style of "new", ignoring case, opens the newer listing and any other value
            // opens the older one. The setting must be present when this branch runs.
            if (AppState.getInstance().settingsMap.get("all_order_listing_style").equalsIgnoreCase("new"))
                activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_order.AllorderNewActivity.class));
            else {
                activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_order.AllOrders.class));
            }
        }

        // The null check covers a sheet that was already dismissed, since
        // ClearDialogOnDismissListener then sets this field to null.
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
    }
}
