package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import db.ApiClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pick-list reply of ItemSelectActivity: the entries of the reply's array (key) are read into
 * the list and the full list its search filters (all), then the list is bound; a failed call shows the empty state.
 */
public abstract class PickListResponseListener<T> implements ApiClient.ApiCallback {
    public final ItemSelectActivity activity;
    private final List<T> items, all;
    private final String key;

    protected PickListResponseListener(ItemSelectActivity activity, List<T> items, List<T> all, String key) {
        this.activity = activity;
        this.items = items;
        this.all = all;
        this.key = key;
    }

    /** One entry of the reply as the list's item. */
    protected abstract T item(JSONObject o) throws JSONException;

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        items.clear();
        try {
            JSONArray list = new JSONObject(response).getJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                items.add(item(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            items.clear();
            activity.showEmptyState();
            return;
        }
        all.clear();
        all.addAll(items);
        activity.bindListByMode();
    }

    @Override
    public void onError(VolleyError error) {
        activity.showEmptyState();
    }
}
