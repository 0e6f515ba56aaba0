/*
 * Fills AppState.bannerList from a JSON array response, adding one FilterOption3 for each element.
 * onStart and onError do nothing, so a failed request leaves bannerList as it was.
 */
package app.home;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FilterOption3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import db.ApiClient;

public final class SettingsLoadCallback implements ApiClient.ApiCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONArray array = new JSONArray(body);
            // The list is replaced before parsing, so a JSONException partway through, such as
            // from a missing key, leaves only the entries read before it.
            AppState.getInstance().bannerList = new ArrayList();
            for (int index = 0; index < array.length(); index++) {
                JSONObject item = array.getJSONObject(index);
                FilterOption3 banner = new FilterOption3();
                // Fields are filled as sort to key, short_code to label, label to hint, type to
                // defaultValue and value to unit.
                banner.key = item.getString("sort");
                banner.label = item.getString("short_code");
                banner.hint = item.getString("label");
                banner.defaultValue = item.getString("type");
                banner.unit = item.getString("value");
                // enabled is true only when default is Yes in any case; for example, yes gives
                // true and No gives false.
                banner.enabled = item.getString("default").equalsIgnoreCase("Yes");
                AppState.getInstance().bannerList.add(banner);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
