/*
 * Navigation click handler for the multi-order creation screen. Mode 0 opens
 * CreateKamOrderActivity in "MULTI_NEW_ORDER" mode through the activity's createOrderLauncher, so
 * the result returns to that launcher's callback. Any other mode starts AddClientVendorActivity
 * with "client" and "new" extras and waits for no result.
 */
package app.kam.listeners;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_vendor.AddClientVendorActivity;

public final class MultiOrderNavigationListener implements View.OnClickListener {

    public final int mode;
    public final CreateKamMultiOrderActivity activity;

    public MultiOrderNavigationListener(CreateKamMultiOrderActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateKamMultiOrderActivity a = activity;

        switch (mode) {
            case 0: {
                ActivityResultLauncher<Intent> launcher =
                        a.createOrderLauncher;

                Intent cKartIntent =
                        new Intent(a, CreateKamOrderActivity.class);

                cKartIntent.putExtra("mode", "MULTI_NEW_ORDER");

                launcher.launch(cKartIntent);
                break;
            }

            default: {
                Intent intent =
                        new Intent(a, AddClientVendorActivity.class);

                intent.putExtra("fromcome", "client");

                intent.putExtra("mode", "new");

                // Unlike mode 0, this uses plain startActivity, so nothing comes back to this
                // screen.
                a.startActivity(intent);
            }
        }
    }
}
