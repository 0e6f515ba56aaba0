/*
 * Parses the SortParams response, a JSON array of sort options, into FilterOption3 objects held in
 * AppState. onStart and onError do nothing, so a failed request leaves any earlier list in place.
 */
package app.home;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FilterOption3;

import app.catalogue.AppState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class SortParamsCallback implements ApiClient.ApiCallback {
    @Override
    public final void onStart() {
    }


    @Override
    public final void onSuccess(String response) {
        try {
            // A body that is not a JSON array throws before the reset, so previously stored lists
            // stay intact.
            final JSONArray feeds = new JSONArray(response);
            // bannerList and sortSettingList become one shared list, replaced on each success and
            // filled by the loop.
            AppState.getInstance().bannerList = new ArrayList<>();
            // the grid's Sort reads sortSettingList, and asks SortParams itself only while filterKey is unset
            AppState.getInstance().sortSettingList = AppState.getInstance().bannerList;
            for (int i = 0; i < feeds.length(); i++) {
                final JSONObject row = feeds.getJSONObject(i);
                FilterOption3 item = new FilterOption3();
                // JSON keys map onto differently named fields: sort to key, short_code to label,
                // label to hint, type to defaultValue, value to unit.
                item.key = row.getString("sort");
                item.label = row.getString("short_code");
                item.hint = row.getString("label");
                item.defaultValue = row.getString("type");
                item.unit = row.getString("value");
                // A "default" value of Yes, in any case, marks the option enabled.
                boolean isDefault = row.getString("default").equalsIgnoreCase("Yes") ? true : false;
                item.enabled = isDefault;
                AppState.getInstance().bannerList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }
}
