/*
 * Handles the server reply that fills AddClient's citySpinner. The JSON array becomes CityItem
 * entries in AppState products, led by a placeholder with id "0". Their names are copied into
 * activity.stateNames, which backs a new ArrayAdapter set on activity.citySpinner.
 * CityItemSelectedListener reads AppState products by position, so this order defines what each
 * position means.
 */
package app.client.handlers;

import app.catalogue.AppState;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.feature_client.AddClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

public final class StateResponseListener implements ApiClient.ApiCallback {
    public final AddClient activity;

    public StateResponseListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess(String response) {
        try {
            JSONArray array = new JSONArray(response);
            // An empty array returns early and keeps the previous products, names and adapter.
            if (array.length() <= 0) {
                return;
            }

            // The list is replaced on each non-empty reply; n received items give n+1 entries, for
            // example 2 give 3.
            AppState.getInstance().products = new ArrayList<>();
            for (int index = 0, len = array.length(); index < len; index ++) {
                JSONObject dataObj = array.getJSONObject(index);
                CityItem item = new CityItem();
                // In the first pass, item becomes the placeholder and firstItem carries the
                // received data. Later passes put the data straight into item.
                if (index == 0) {
                    // A placeholder entry goes ahead of the first received item
                    item.id = "0";
                    item.name = activity.getString(2131952803);
                    AppState.getInstance().products.add(item);

                    CityItem firstItem = new CityItem();
                    firstItem.id = dataObj.getString("id");
                    firstItem.name = dataObj.getString("name");
                    AppState.getInstance().products.add(firstItem);

                } else {
                    item.id = dataObj.getString("id");
                    item.name = dataObj.getString("name");
                    AppState.getInstance().products.add(item);
                }
            }
            activity.stateNames = new ArrayList<>();

            for (int i = 0; i < AppState.getInstance().products.size(); i++) {
                String value = AppState.getInstance().products.get(i).name;
                // Appending "" turns a null name into the text "null" for the adapter.
                activity.stateNames.add(value + "");
            }

            activity.cityAdapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_spinner_item, activity.stateNames);

            activity.cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.citySpinner.setAdapter(activity.cityAdapter);

        } catch (JSONException e) {
            // A malformed reply or a missing key stops parsing. Entries added so far remain in
            // AppState products, but the adapter is not replaced.
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // A failed request only shows a toast, and citySpinner keeps its current contents.
        ToastHelper.showToast(activity,0,activity.getString(2131952867));
    }
}
