/*
 * Fills the activity's session lists from the API response and switches the screen between the
 * list and the empty state. Each parsed session goes into both the full list and the filtered
 * list, and the adapter receives the filtered one. If the response has an "error" key, its text is
 * shown in the title and the empty state follows. Parse failures and network errors also end in
 * the empty state.
 */
package app.cartsession;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.SessionInfo;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadSessionsCallback implements ApiClient.ApiCallback {
    public final CartSessionListActivity activity;

    public LoadSessionsCallback(CartSessionListActivity activity) {
        this.activity = activity;
    }

    @Override public void onStart() {}

    @Override public void onSuccess(String response) {
        CartSessionListActivity activity = this.activity;
        try {

            // Both lists are cleared before parsing, so a reload replaces old entries instead of
            // appending to them. If parsing throws, the lists stay empty, which matches the empty
            // state shown in the catch block.
            activity.filteredSessions.clear();
            activity.sessions.clear();

            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.has("error")){
                activity.binding.titleText.setText(jsonObject.getString("error"));
            }else {
                JSONArray jsonArray = jsonObject.getJSONArray("final_result");

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject sessionJson = jsonArray.getJSONObject(i);
                        SessionInfo session = SessionInfo.fromJson(sessionJson);
                        activity.filteredSessions.add(session);
                        activity.sessions.add(session);
                    }
                }
            }

            if (activity.filteredSessions.isEmpty()) {
                activity.showEmptyState();
            } else {
                activity.showSessionList();
                activity.sessionAdapter.setSessions(activity.filteredSessions);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            activity.showEmptyState();
        }
    }

    @Override public void onError(VolleyError error) {
        activity.showEmptyState();
    }
}
