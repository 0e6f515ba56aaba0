/*
 * Fills the edit-profile city spinner from a JSON array of cities sent by the server. It replaces
 * the shared AppState.products list with a placeholder entry of id "0" followed by one entry per
 * city. It then copies the names into the profile's spinner data, attaches a new adapter and
 * preselects the city whose name matches the profile's saved city. EditProfileStateSpinnerListener
 * creates this handler when a real state is chosen, and failed requests show a toast.
 */
package app.account.callbacks;

import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.feature_account.EditProfile;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityListResponseHandler implements ApiClient.ApiCallback {

    private final EditProfile profile;

    public CityListResponseHandler(EditProfile profile) {
        this.profile = profile;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String result) {
        try {
            JSONArray jsonArray1 = new JSONArray(result);
            // An empty array returns before products is touched, so the previous list and the
            // spinner stay as they were.
            if (jsonArray1.length() <= 0) return;

            EditProfile p = profile;
            // products is replaced, not cleared, and other listeners index into this same shared
            // list by spinner position, so position 1 is always the first city because of the
            // placeholder.
            AppState.getInstance().products = new ArrayList<>();

            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                // Both branches build the same list: one city gives [select, city], and three
                // cities give [select, c1, c2, c3].
                if (jsonArray1.length() == 1) {
                    CityItem cd = new CityItem();
                    cd.id = "0";
                    cd.name = p.getString(R.string.txt_select);
                    AppState.getInstance().products.add(cd);

                    CityItem cd2 = new CityItem();
                    cd2.id = jsonObject1.getString("id");
                    cd2.name = jsonObject1.getString("name");
                    AppState.getInstance().products.add(cd2);
                } else {
                    if (i == 0) {
                        CityItem cd = new CityItem();
                        cd.id = "0";
                        cd.name = p.getString(R.string.txt_select);
                        AppState.getInstance().products.add(cd);
                    }
                    CityItem cd2 = new CityItem();
                    cd2.id = jsonObject1.getString("id");
                    cd2.name = jsonObject1.getString("name");
                    AppState.getInstance().products.add(cd2);
                }
            }

            p.countryNames = new ArrayList<>();
            for (int i = 0; i < AppState.getInstance().products.size(); i++) {
                p.countryNames.add("" + AppState.getInstance().products.get(i).name);
            }
            p.countryAdapter = new ArrayAdapter<>(p, android.R.layout.simple_spinner_item, p.countryNames);
            p.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            p.citySpinner.setAdapter(p.countryAdapter);
            // -1 means no match was found. Names are compared ignoring case, and an empty or null
            // saved city skips the search.
            int index = -1;
            if (p.savedCity != null && !p.savedCity.equalsIgnoreCase("")) {
                for (int j = 0; j < AppState.getInstance().products.size(); j++) {
                    String name = AppState.getInstance().products.get(j).name;
                    if (name.equalsIgnoreCase(p.savedCity)) {
                        index = j;
                        break;
                    }
                }
            }
            if (index >= 0) {
                p.citySpinner.setSelection(index);
                // The key comes from defaultCity, which FieldListResponseHandler set, rather than
                // from the matched item's id.
                p.selectedCityKey = p.defaultCity;
            }
        } catch (JSONException e) {
            // Bad JSON or a missing id or name is only logged; entries added before the failure
            // stay in products and the spinner keeps its old adapter.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The products list and the spinner are left unchanged on a network error.
        ToastHelper.showToast(profile, 0, profile.getString(2131952867));
    }
}
