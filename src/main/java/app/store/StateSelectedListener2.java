/*
 * Each state selection resets the city list to the placeholder alone, publishes it as
 * AppState.products and shows it at once. For a real state it then requests that state's cities
 * and appends them to that same list object. The list's identity is the guard: a reply is applied
 * only while AppState.products is still the list made for its selection, so a late reply for an
 * earlier state is dropped.
 */
package app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;
import db.ApiClient;

/**
 * Store locator: keeps the picked state's id and loads its cities (Store_locator/get_loc_data,
 * table=cities) into the city spinner, with a "Select" row first; the cities are kept in
 * AppState.products for CitySelectedListener2. The placeholder (id "0") clears the state and city.
 */
public final class StateSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final StoreLocationBottomSheetActivity activity;

    public StateSelectedListener2(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (AppState.getInstance().categories == null || position >= AppState.getInstance().categories.size()) return;
        activity.selectedStateId = AppState.getInstance().categories.get(position).id;
        activity.stateName = AppState.getInstance().categories.get(position).name;
        // Cleared on every change, so a city of the previous state is never kept alongside the new
        // state.
        activity.selectedCityId = "";
        activity.cityName = "";
        ArrayList<CityItem> cities = new ArrayList<>();
        CityItem select = new CityItem();
        select.id = "0";
        select.name = "Select";
        cities.add(select);
        AppState.getInstance().products = cities;
        // Shown before any request, so the old state's cities disappear at once.
        showCities(cities);
        // The placeholder stops here, with no request and only the placeholder city.
        if (activity.selectedStateId.equals("0")) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("table", "cities");
        params.put("company_code", CompanyConfig.getCompanyCode());
        // A new random long for each call, so two requests for the same state still differ in
        // their parameters.
        params.put("string_random_internal", String.valueOf(new Random().nextLong()));
        params.put("id", activity.selectedStateId);
        String url = activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "Store_locator/get_loc_data";
        ApiClient.sendRequest(activity, url, params, true, "Store_locator", "fetchCity", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Compares identity, not contents. If a newer selection has replaced products,
                // this reply belongs to an older state and is ignored.
                if (AppState.getInstance().products != cities) return;
                try {
                    JSONArray rows = new JSONArray(response);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        CityItem c = new CityItem();
                        c.id = row.getString("id");
                        c.name = row.getString("name");
                        // Appended to the list that is already published, so CitySelectedListener2
                        // sees the new rows through AppState.products.
                        cities.add(c);
                    }
                    showCities(cities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void showCities(ArrayList<CityItem> cities) {
        ArrayList<String> names = new ArrayList<>();
        for (CityItem c : cities) names.add(c.name);
        // A new adapter on each call. Selection 0 is the placeholder, which CitySelectedListener2
        // reads as id "0".
        activity.citySpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        activity.citySpinner.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
