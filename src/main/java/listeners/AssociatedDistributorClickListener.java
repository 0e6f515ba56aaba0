package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer distributor menu for client type 2: opens the store list of the retailer's distributors. */
public final class AssociatedDistributorClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AssociatedDistributorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The retailer's own distributors: the store list in MY_DISTRIBUTOR mode (titled by distributor_title_in_menu).
        Intent intent = new Intent(activity, com.evravan.jewelflowpro.feature_store.StoreListing.class);
        intent.putExtra("mode", "MY_DISTRIBUTOR");
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("user_id", app.catalogue.AppState.getInstance().userId);
        params.put("company_code", app.lifecycle.CompanyConfig.getCompanyCode());
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }
}
