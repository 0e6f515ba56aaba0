/*
 * Fills the activity's city spinner from a JSON array of id/name objects. AppState.products is
 * rebuilt as CityItem entries with a Select placeholder first. The entries are copied as names
 * into countryNames and wrapped in a new ArrayAdapter. An empty array changes nothing. A parse
 * error prints its trace after products has already been replaced, and the adapter is not rebuilt.
 */
package app.account.callbacks;

import android.widget.ArrayAdapter;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CityItem;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import db.ApiClient.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationOptionSpinnerResponseListener implements ApiCallback {
    public final RegistrationActivity activity;

    public RegistrationOptionSpinnerResponseListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        RegistrationActivity registrationActivity = this.activity;
        try {
            JSONArray jSONArray = new JSONArray(str);
            // An empty reply keeps the previous list and adapter.
            if (jSONArray.length() > 0) {
                AppState.getInstance().products = new ArrayList<>();
                // The placeholder has id 0 and takes position 0, so server item n sits at position
                // n + 1 in both lists. Example: two server items give three entries: Select,
                // first, second.
                CityItem category = new CityItem();
                category.id = "0";
                category.name = "Select";
                AppState.getInstance().products.add(category);
                for (int i5 = 0; i5 < jSONArray.length(); i5++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i5);
                    CityItem category2 = new CityItem();
                    category2.id = jSONObject.getString("id");
                    category2.name = jSONObject.getString("name");
                    AppState.getInstance().products.add(category2);
                }
                registrationActivity.countryNames = new ArrayList<>();
                for (int i6 = 0; i6 < AppState.getInstance().products.size(); i6++) {
                    // Appending an empty string turns a null name into the text null instead of
                    // storing null.
                    registrationActivity.countryNames.add(AppState.getInstance().products.get(i6).name + "");
                }
                // countryNames and countryAdapter are also assigned by the state spinner listener,
                // so whichever reply arrives last leaves its objects in these fields.
                registrationActivity.countryAdapter = new ArrayAdapter<>(registrationActivity, 17367048, registrationActivity.countryNames);
                registrationActivity.countryAdapter.setDropDownViewResource(17367049);
                CustomSearchableSpinner filterSpinner = registrationActivity.citySpinner;
                // The adapter is built even when the spinner is null. It is just not attached.
                if (filterSpinner != null) {
                    filterSpinner.setAdapter(registrationActivity.countryAdapter);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
