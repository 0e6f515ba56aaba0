/*
 * Fills the activity's state spinner from a JSON array of id/name objects. AppState.categories is
 * rebuilt with a Select placeholder followed by one Category per element. The names are then
 * copied into countryNames and wrapped in a new ArrayAdapter. An empty array changes nothing. A
 * parse error prints the trace after the categories list has already been replaced.
 */
package app.account.callbacks;

import android.widget.ArrayAdapter;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import db.ApiClient.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationSpinnerResponseListener implements ApiCallback {
    public final RegistrationActivity activity;

    public RegistrationSpinnerResponseListener(RegistrationActivity registrationActivity) {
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
            if (jSONArray.length() > 0) {
                AppState.getInstance().categories = new ArrayList<>();
                int i5 = 0;
                for (int i6 = 0; i6 < jSONArray.length(); i6++) {
                    // The placeholder is added inside the first iteration, just before element 0.
                    // Example: elements {5, A} and {7, B} give Select(1), A(5) and B(7) at
                    // positions 0 to 2.
                    if (i6 == 0) {
                        Category category = new Category();
                        // This placeholder carries id 1, while the city list's placeholder carries
                        // id 0.
                        category.id = "1";
                        category.name = "Select";
                        AppState.getInstance().categories.add(category);
                        JSONObject jSONObject = jSONArray.getJSONObject(i6);
                        Category category2 = new Category();
                        category2.id = jSONObject.getString("id");
                        category2.name = jSONObject.getString("name");
                        AppState.getInstance().categories.add(category2);
                    } else {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i6);
                        Category category3 = new Category();
                        category3.id = jSONObject2.getString("id");
                        category3.name = jSONObject2.getString("name");
                        AppState.getInstance().categories.add(category3);
                    }
                }
                // Rebuilt from scratch, replacing any list the city listener stored in the same
                // field.
                registrationActivity.countryNames = new ArrayList<>();
                while (i5 < AppState.getInstance().categories.size()) {
                    ArrayList<String> arrayList = registrationActivity.countryNames;
                    // Appending an empty string turns a null name into the text null.
                    arrayList.add(AppState.getInstance().categories.get(i5).name + "");
                    i5++;
                }
                // Overwrites the adapter field also used by the city listener. Each spinner keeps
                // the adapter it was given when it was attached.
                registrationActivity.countryAdapter = new ArrayAdapter<>(registrationActivity, 17367048, registrationActivity.countryNames);
                registrationActivity.countryAdapter.setDropDownViewResource(17367049);
                // Attached only when the spinner exists. Otherwise the adapter is stored but
                // unused.
                CustomSearchableSpinner filterSpinner = registrationActivity.stateSpinner;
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
