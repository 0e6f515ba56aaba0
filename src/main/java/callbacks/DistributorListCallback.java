/*
 * Rebuilds the distributors screen's list from the server reply. onSuccess empties
 * allDistributors, maps each data row to a Customer and hands the list to the static refreshList.
 * onError hands the list over unchanged.
 */
package callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Customer;
import com.evravan.jewelflowpro.feature_distributors.DistributorsListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

/**
 * CompanyDetails/get_distributor_list reply {ack, data: [{name, email_id, contact_person_number |
 * mobile_no, address, city}]}: fills the activity's full list and shows it (or the empty view).
 */
public final class DistributorListCallback implements ApiClient.ApiCallback {
    public final DistributorsListActivity activity;

    public DistributorListCallback(DistributorsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // Clearing first keeps a repeated reply from adding rows twice, and it means a reply whose
        // ack is not "1" ends with an empty list.
        activity.allDistributors.clear();
        try {
            JSONObject o = new JSONObject(response);
            JSONArray data = "1".equals(o.optString("ack")) ? o.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                Customer c = new Customer();
                c.name = row.optString("name");
                c.email = row.optString("email_id");
                // contact_person_number wins, and mobile_no is used only when that key is absent
                // from the row.
                c.phone = row.optString("contact_person_number", row.optString("mobile_no"));
                c.address = row.optString("address");
                c.city = row.optString("city");
                activity.allDistributors.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DistributorsListActivity.refreshList(activity, activity.allDistributors);
    }

    @Override
    public void onError(VolleyError error) {
        // The list is not cleared on this path, so whatever the last reply loaded stays on screen.
        DistributorsListActivity.refreshList(activity, activity.allDistributors);
    }
}
