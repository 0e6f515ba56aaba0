/*
 * Handles the server's reply to deleting one session. When "ack" is "1", it shows the server
 * message, removes the session from both activity lists and the adapter, and drops its stored data
 * and cache through AppDataManager. If the deleted session was the active one, it also resets the
 * AppState fields and preferences to the no-session values. Any other ack shows the server's
 * "error" text. Parse failures and network errors show a generic message and leave the lists as
 * they were.
 */
package app.cartsession;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.SessionInfo;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionDeleteCallback implements ApiClient.ApiCallback {
    public final CartSessionListActivity activity;
    public final SessionInfo session;

    public SessionDeleteCallback(CartSessionListActivity activity, SessionInfo session) {
        this.activity = activity;
        this.session = session;
    }

    @Override public void onStart() {}

    @Override public void onSuccess(String response) {
        SessionInfo session = this.session;
        CartSessionListActivity activity = this.activity;

        try {
            JSONObject jsonObject = new JSONObject(response);

            // A missing "ack" counts as "0", so the else branch reads "error". If that key is also
            // absent, getString throws and the catch block shows the generic message.
            String ack = (jsonObject.has("ack")) ? jsonObject.getString("ack") : "0";

            String msg;
            if (ack.equals("1")) {
                msg = jsonObject.getString("msg");
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                activity.sessions.remove(session);
                activity.filteredSessions.remove(session);
                // The adapter is given the filtered list again after the removal, so its rows
                // reflect the deleted session.
                activity.sessionAdapter.setSessions(activity.filteredSessions);

                // Local session data is removed only after the server confirms the delete, so a
                // failed request keeps the session on the device.
                AppDataManager.removeSessionData(session.sessionId);
                AppDataManager.clearSessionCache(session.sessionId);

                // The deleted session was the active one: reset the stored selection
                if (AppState.getInstance().discountAmount.equals(session.sessionId)) {
                    // These four fields hold the active session's id, name and cards, as set by
                    // SelectSessionClickListener. "0" and "" match the "no session" values written
                    // to preferences.
                    AppState.getInstance().discountAmount = "0";
                    AppState.getInstance().taxId = "";
                    AppState.getInstance().gstNumber = "";
                    AppState.getInstance().panNumber = "";
                    activity.preferences = activity.getSharedPreferences("jewelflow",0);
                    activity.preferencesEditor = activity.preferences.edit();
                    if(activity.preferencesEditor!=null) {
                        activity.preferencesEditor.putString("session",  "0");
                        activity.preferencesEditor.putString("sessionname",  "");
                        activity.preferencesEditor.putString("sessionCard1", "");
                        activity.preferencesEditor.putString("sessionCard2", "");
                        activity.preferencesEditor.apply();
                    }
                }

                // This checks the full list, not the filtered one. While a search filter is
                // active, the filtered list can be empty with other sessions still present, and
                // then the empty state is not shown.
                if (activity.sessions.size() == 0) {
                    activity.showEmptyState();
                }
            } else {
                msg = jsonObject.getString("error");
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            String msg = "Some error occurred, Please try after some time";
            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * On a network or server failure, no local state changes, so the session stays in the list.
     */
    @Override public void onError(VolleyError error) {
        String msg = "Some error occurred, Please try after some time";
        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
