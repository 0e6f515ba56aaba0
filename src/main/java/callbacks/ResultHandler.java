package callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import java.util.ArrayList;

/**
 * Result of the screens FinalizeOrderActivity opens through its launcher (SelectRetailer,
 * AddClient): a picked retailer ("selectedRetailer") is selected in the retailer spinner, whose
 * listener then sets retailerId; an added one ("client_user_id") is listed and selected by reloading the retailers.
 */
public final class ResultHandler implements ActivityResultCallback<ActivityResult> {
    public final FinalizeOrderActivity activity;
    public final int type;

    public ResultHandler(FinalizeOrderActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null && data.hasExtra("client_user_id")) {
            activity.loadRetailersOrDistributors("R", data.getStringExtra("client_user_id")); // a retailer just added: listed and selected
            return;
        }
        if (result.getResultCode() != Activity.RESULT_OK || data == null || !data.hasExtra("selectedRetailer")) {
            return;
        }
        RetailerItem picked = data.getParcelableExtra("selectedRetailer");
        ArrayList<RetailerItem> retailers = AppState.getInstance().shippingZones;
        for (int i = 0; picked != null && i < retailers.size(); i++) {
            if (retailers.get(i).id != null && retailers.get(i).id.equals(picked.id)) {
                activity.retailerId = picked.id;
                if (activity.retailerSpinner != null) {
                    activity.retailerSpinner.setSelection(i);
                }
                break;
            }
        }
    }
}
