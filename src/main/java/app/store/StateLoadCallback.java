/*
 * Handles the state-list response for the store editor in the same way as CityLoadCallback. It
 * rebuilds AppState.categories as a "Select" placeholder with id "0", followed by each state. It
 * then builds the editor's name list and adapter, sets them on the state spinner, and selects the
 * state whose id matches stateCode. CountrySelectedListener sends the request, and
 * StateSelectedListener reads categories by the same positions.
 */
package app.store;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import db.ApiClient;

public final class StateLoadCallback implements ApiClient.ApiCallback {
    public final StoreEdit store;

    public StateLoadCallback(StoreEdit storeEdit) {
        this.store = storeEdit;
    }

    /**
     * Failures are ignored, so the state spinner keeps its previous list.
     */
    @Override
    public final void onError(VolleyError volleyError) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        StoreEdit storeEdit = this.store;
        try {
            JSONArray jSONArray = new JSONArray(str);
            // An empty array leaves categories and the spinner unchanged.
            if (jSONArray.length() > 0) {
                AppState.getInstance().categories = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    // The placeholder is added during the first iteration, just before the first
                    // state. This gives the same order as adding it before the loop: Select at
                    // index 0 and state k at index k+1.
                    if (i == 0) {
                        Category category = new Category();
                        category.id = "0";
                        category.name = "Select";
                        AppState.getInstance().categories.add(category);
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        Category category2 = new Category();
                        // A missing id or name makes getString throw, which ends parsing in the
                        // catch and leaves categories partly rebuilt.
                        category2.id = jSONObject.getString("id");
                        category2.name = jSONObject.getString("name");
                        AppState.getInstance().categories.add(category2);
                    } else {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        Category category3 = new Category();
                        category3.id = jSONObject2.getString("id");
                        category3.name = jSONObject2.getString("name");
                        AppState.getInstance().categories.add(category3);
                    }
                }
                // countryNames and countryAdapter are also reassigned by CityLoadCallback; this
                // code builds a new list and adapter each time.
                storeEdit.countryNames = new ArrayList<>();
                for (int i2 = 0; i2 < AppState.getInstance().categories.size(); i2++) {
                    storeEdit.countryNames.add("" + AppState.getInstance().categories.get(i2).name);
                }
                storeEdit.countryAdapter = new ArrayAdapter<>(storeEdit.activity, android.R.layout.simple_spinner_item, storeEdit.countryNames);
                storeEdit.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomSearchableSpinner filterSpinner = storeEdit.stateSpinner;
                if (filterSpinner != null) {
                    filterSpinner.setAdapter(storeEdit.countryAdapter);
                }
                // For example, stateCode "5" with [Select(0), X(3), Y(5)] selects index 2. An id
                // that matches nothing selects index 0.
                if (storeEdit.stateCode != null && !storeEdit.stateCode.equals("") && !storeEdit.stateCode.equals("0")) {
                    int i3 = 0;
                    for (int i4 = 0; i4 < AppState.getInstance().categories.size(); i4++) {
                        if (AppState.getInstance().categories.get(i4).id.equalsIgnoreCase(storeEdit.stateCode)) {
                            i3 = i4;
                            break;
                        }
                    }
                    // The return skips the fallback selection of position 0 below.
                    storeEdit.stateSpinner.setSelection(i3);
                    return;
                }
                storeEdit.stateSpinner.setSelection(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
