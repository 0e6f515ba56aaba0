package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Vendor;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** get_karigar_details reply (karigar_details: id, vendor_company_name, vendor_code, vendor_name) into the karigar pick list. */
public final class KarigarDetailsResponseListener implements ApiClient.ApiCallback {
    public final ItemSelectActivity activity;

    public KarigarDetailsResponseListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        activity.vendorItems.clear();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("karigar_details");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Vendor v = new Vendor();
                v.id = o.getString("id");
                v.vendorCompanyName = o.optString("vendor_company_name");
                v.vendorCode = o.optString("vendor_code");
                v.vendorName = o.optString("vendor_name");
                activity.vendorItems.add(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.bindListByMode();
    }

    @Override
    public void onError(VolleyError error) {
        activity.showEmptyState();
    }
}
