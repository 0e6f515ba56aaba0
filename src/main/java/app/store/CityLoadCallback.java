/*
 * Handles the city-list response for the store editor. It rebuilds AppState.products as a "Select"
 * placeholder with id "0", followed by each city from the JSON array. It then copies the names
 * into the editor's countryNames and a new ArrayAdapter, sets that adapter on the city spinner,
 * and selects the entry whose id matches the editor's cityName. StateSelectedListener sends the
 * request that ends here, and CitySelectedListener later reads AppState.products by the same
 * positions.
 */
package app.store;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import db.ApiClient;

public final class CityLoadCallback implements ApiClient.ApiCallback {
    public final StoreEdit store;

    public CityLoadCallback(StoreEdit storeEdit) {
        this.store = storeEdit;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(VolleyError volleyError) {
        // On failure a no-data toast is shown, and the spinner keeps whatever list it had.
        Context context = this.store.activity;
        ToastHelper.showToast(context, 0, context.getString(R.string.no_data_available));
    }

    @Override
    public final void onSuccess(String str) {
        StoreEdit storeEdit = this.store;
        try {
            JSONArray jSONArray = new JSONArray(str);
            // An empty array leaves AppState.products and the spinner unchanged, so the cities of
            // an earlier state stay listed.
            if (jSONArray.length() > 0) {
                AppState.getInstance().products = new ArrayList<>();
                CityItem cityItem = new CityItem();
                // With the placeholder at index 0, spinner positions match list indices; id "0" is
                // treated elsewhere as no city chosen.
                cityItem.id = "0";
                cityItem.name = "Select";
                AppState.getInstance().products.add(cityItem);
                int i = 0;
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                    CityItem cityItem2 = new CityItem();
                    // getString throws JSONException when id or name is missing. That ends parsing
                    // in the catch below, leaving products partly rebuilt and the spinner not
                    // updated.
                    cityItem2.id = jSONObject.getString("id");
                    cityItem2.name = jSONObject.getString("name");
                    AppState.getInstance().products.add(cityItem2);
                }
                // countryNames and countryAdapter are also reassigned by StateLoadCallback; each
                // load builds a new list and adapter before setting them on its own spinner.
                storeEdit.countryNames = new ArrayList<>();
                for (int i3 = 0; i3 < AppState.getInstance().products.size(); i3++) {
                    // Prefixing with "" turns a null name into the text "null" instead of
                    // throwing.
                    storeEdit.countryNames.add("" + AppState.getInstance().products.get(i3).name);
                }
                storeEdit.countryAdapter = new ArrayAdapter<>(storeEdit.activity, android.R.layout.simple_spinner_item, storeEdit.countryNames);
                storeEdit.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                CustomSearchableSpinner filterSpinner = storeEdit.citySpinner;
                if (filterSpinner != null) {
                    filterSpinner.setAdapter(storeEdit.countryAdapter);
                }
                // For example, with cityName "12" and the list [Select(0), A(7), B(12)], the loop
                // stops at index 2 and B is selected. An id that matches nothing leaves i at 0,
                // the placeholder.
                if (storeEdit.cityName != null && !storeEdit.cityName.equals("") && !storeEdit.cityName.equals("0")) {
                    for (int i4 = 0; i4 < AppState.getInstance().products.size(); i4++) {
                        if (AppState.getInstance().products.get(i4).id.equalsIgnoreCase(storeEdit.cityName)) {
                            i = i4;
                            break;
                        }
                    }
                    if (filterSpinner != null) {
                        filterSpinner.setSelection(i);
                    }
                } else {
                    if (filterSpinner != null) {
                        filterSpinner.setSelection(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
