/*
 * Handles the state spinner on the edit-profile screen. It stores the chosen state id from
 * AppState.categories and, unless the placeholder is chosen, asks the server for that state's
 * cities. CityListResponseHandler then refills the city spinner from the reply.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import com.evravan.jewelflowpro.feature_account.EditProfile;
import db.ApiClient;

import java.util.HashMap;

public final class EditProfileStateSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final EditProfile profile;

    public EditProfileStateSpinnerListener(EditProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the shown item view and may not exist yet, so the cast result is null-checked
        // before recolouring.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }

        // The position indexes the shared categories list, so that list must be the one the state
        // spinner was filled from.
        profile.selectedStateKey = AppState.getInstance().categories.get(position).id;

        // The placeholder is matched by the name "select", ignoring case. Choosing it still stores
        // its id but fetches no cities, so the city spinner keeps its old items.
        if (!AppState.getInstance().categories.get(position).name.equalsIgnoreCase("select")) {
            EditProfile p = profile;
            // The request sends the table "cities", the company code and the selected state id to
            // the get_loc_data endpoint.
            String url = p.serverUrls.baseUrl + p.serverUrls.apiPath + "UserRegistration/get_loc_data";
            HashMap<String, String> map = new HashMap<>();
            map.put("table", "cities");
            map.put("company_code", CompanyConfig.getCompanyCode());
            map.put("id", p.selectedStateKey);
            ApiClient.sendRequest(p, url, map, false, "EditProfile", "fetchCity", new CityListResponseHandler(p));
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
