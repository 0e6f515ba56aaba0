/*
 * Handles the nList reply by finding the screen's RecyclerView, taking the NotificationsAdapter
 * already set on it, and refilling that adapter's list from the JSON array, followed by one
 * refresh. The adapter has to be on the view before the reply arrives, because the list is reached
 * only through it.
 */
package notifications;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_notification.NotificationList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;
import notificationadapter.NotificationsAdapter;

/**
 * Reply of nList (an array of notifications): fills the list the screen's adapter wraps and shows
 * it. A bad reply leaves the list empty.
 */
public final class NotificationsCallback implements ApiClient.ApiCallback {
    /** The notification list's RecyclerView (the screen's layout 2131558493). */
    public static final int LIST_ID = 2131363770;

    public final NotificationList activity;

    public NotificationsCallback(NotificationList activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        RecyclerView list = activity.findViewById(LIST_ID);
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        try {
            JSONArray array = new JSONArray(response);
            // Clearing before the loop lets a repeat reply replace the earlier entries.
            adapter.items.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                NotificationsAdapter.Entry entry = new NotificationsAdapter.Entry();
                entry.id = o.optString("id");
                entry.title = o.optString("title");
                entry.message = o.optString("message");
                entry.createdAt = o.optString("created_at");
                adapter.items.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure part way through would leave some entries behind; clearing again
            // means the screen shows all of the reply or none of it.
            adapter.items.clear();
        }
        // This runs after either branch, so the view always redraws from the list as it now
        // stands.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(VolleyError error) {
        // A failed request leaves the list and the view as they were.
        error.printStackTrace();
    }
}
