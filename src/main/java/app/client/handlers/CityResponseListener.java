/*
 * Handles the server reply that fills AddClient's stateSpinner. The JSON array is parsed into
 * Category entries stored in AppState categories, with a placeholder of id "0" put ahead of them.
 * Their names are then copied into activity.cityNames, which backs a new ArrayAdapter set on
 * activity.stateSpinner. StateItemSelectedListener later reads AppState categories by spinner
 * position, so the two lists must stay in the same order.
 */
package app.client.handlers;

import app.catalogue.AppState;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_client.AddClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

public final class CityResponseListener implements ApiClient.ApiCallback {
    public final AddClient activity;

    public CityResponseListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess(String response) {
        try {
            JSONArray array = new JSONArray(response);
            // An empty array returns early and leaves the previous categories, names and adapter
            // untouched.
            if (array.length() <= 0) {
                return;
            }

            // The shared list is replaced, not appended to, so each non-empty reply discards
            // earlier entries. n received items give n+1 entries, for example 3 give 4.
            AppState.getInstance().categories = new ArrayList<>();
            for (int index = 0, len = array.length(); index < len; index ++) {
                if (index == 0) {
                    // A placeholder entry goes ahead of the first received item
                    Category defItem = new Category();
                    defItem.id = "0";
                    defItem.name = activity.getString(2131952803);
                    AppState.getInstance().categories.add(defItem);

                    // The first received item is parsed here, after the placeholder, so it lands
                    // at index 1.
                    JSONObject dataObj = array.getJSONObject(index);
                    Category item = new Category();
                    item.id = dataObj.getString("id");
                    item.name = dataObj.getString("name");
                    AppState.getInstance().categories.add(item);

                } else {
                    JSONObject dataObj = array.getJSONObject(index);
                    Category item = new Category();
                    item.id = dataObj.getString("id");
                    item.name = dataObj.getString("name");
                    AppState.getInstance().categories.add(item);
                }
            }
            activity.cityNames = new ArrayList<>();

            for (int i = 0; i < AppState.getInstance().categories.size(); i++) {
                String value = AppState.getInstance().categories.get(i).name;
                // Appending "" turns a null name into the text "null" instead of passing null to
                // the adapter.
                activity.cityNames.add(value + "");
            }

            activity.stateAdapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_spinner_item, activity.cityNames);

            activity.stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.stateSpinner.setAdapter(activity.stateAdapter);


        } catch (JSONException e) {
            // A malformed reply or a missing id or name key stops parsing. Entries added so far
            // stay in AppState categories, but cityNames and the spinner adapter are not rebuilt.
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // A failed request only shows a toast, and the spinner keeps its current contents.
        ToastHelper.showToast(activity,0,activity.getString(2131952867));
    }
}
