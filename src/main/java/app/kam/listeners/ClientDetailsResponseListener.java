package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.StringPair;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** get_behalf_client_details reply (behalf_client_details: id, company_name) into the client pick list. */
public final class ClientDetailsResponseListener implements ApiClient.ApiCallback {
    public final ItemSelectActivity activity;

    public ClientDetailsResponseListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        activity.clientItems.clear();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("behalf_client_details");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                StringPair p = new StringPair();
                p.id = o.getString("id");
                p.second = o.getString("company_name");
                activity.clientItems.add(p);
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
