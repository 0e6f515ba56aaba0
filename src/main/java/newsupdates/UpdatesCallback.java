/*
 * Turns the News_updates reply, a JSON array, into UpdateItem objects in the screen's own list and
 * then asks the screen to show them; a reply that is not an array, or a failed request, puts the
 * screen in its no-data state.
 */
package newsupdates;

import com.android.volley.VolleyError;

import app.news.UpdateItem;

import com.evravan.jewelflowpro.feature_news.NewsUpdatesActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reply of News_updates: the entries fill the screen's list, an empty or bad reply shows "no data". */
public final class UpdatesCallback implements ApiClient.ApiCallback {
    public final NewsUpdatesActivity activity;

    public UpdatesCallback(NewsUpdatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray array = new JSONArray(response);
            // Clearing first makes each reply replace the old entries instead of adding to them.
            activity.getUpdates().clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UpdateItem item = new UpdateItem();
                // optString gives an empty string for a missing key, so an entry that lacks a
                // field still loads.
                item.id = o.optString("id");
                item.title = o.optString("title");
                item.description = o.optString("description");
                item.videoLink = o.optString("video_link");
                item.createdAt = o.optString("created_at");
                activity.getUpdates().add(item);
            }
            activity.showUpdates();
        } catch (JSONException e) {
            activity.showNoData();
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.showNoData();
    }
}
