/*
 * Turns the server's branch list into rows for the call-us dialog and opens that dialog. The reply
 * must be a JSON array whose objects give a location and a contact number, and each row is a map
 * keyed "location", "contact" and "mapurl".
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.CallUsDialog;
import app.helpers.AppUtils;
import db.ApiClient.ApiCallback;

public final class LocationListResponseListener implements ApiCallback {
    public final LoginActivity activity;

    public LocationListResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            ArrayList<Map<String, String>> locationList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>(2);
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString with an empty default turns a missing field into an empty string, so
                // one incomplete branch does not drop the list; only a non-array reply or a
                // non-object element reaches the catch, and then no dialog opens.
                String branchData = jsonObject.optString("location", "");
                String phoneData = jsonObject.optString("contact_no", "");
                map.put("location", branchData);
                map.put("contact", phoneData);
                // mapurl is always empty here, so these rows carry no map link.
                map.put("mapurl", "");
                locationList.add(map);
            }
            var a = activity;
            AppUtils.getConfigColor ( "nav_bar_foreground_color" );
            AppUtils.getConfigColor ( "nav_bar_bg_color" );
            // The dialog is built even for an empty array, in which case it has no rows.
            new CallUsDialog(a, locationList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
