/*
 * Callback of the states request. The JSON array is parsed into Category rows, stored globally and
 * mirrored as names in a new spinner adapter. A network error, or a JSON error at any row, leaves
 * both the stored list and the spinner as they were.
 */
package app.store;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.catalogue.AppState;
import db.ApiClient;

/**
 * Fills the store locator's state spinner from the [{id, name}] reply, with a "Select" row (id
 * "0") first; the rows are kept in AppState.categories, which StateSelectedListener2 indexes by
 * spinner position.
 */
public final class StateFetchCallback implements ApiClient.ApiCallback {
    public final StoreLocationBottomSheetActivity activity;

    public StateFetchCallback(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray rows = new JSONArray(response);
            ArrayList<Category> states = new ArrayList<>();
            // The placeholder at index 0 keeps spinner positions and list indices aligned: spinner
            // position n shows reply row n-1.
            Category select = new Category();
            select.id = "0";
            select.name = "Select";
            states.add(select);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Category c = new Category();
                c.id = row.getString("id");
                c.name = row.getString("name");
                states.add(c);
            }
            // Assigned only after every row has parsed, and before the adapter is set, so the list
            // is in place before the spinner can report a selection.
            AppState.getInstance().categories = states;
            activity.stateNames = new ArrayList<>();
            for (Category c : states) activity.stateNames.add(c.name);
            // A fresh names list and adapter on every reply, so states from an earlier reply are
            // not appended to.
            activity.stateAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, activity.stateNames);
            activity.stateSpinner.setAdapter(activity.stateAdapter);
            // Position 0 is the placeholder, which StateSelectedListener2 turns into a cleared
            // state and city.
            activity.stateSpinner.setSelection(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
