/*
 * Clears the selected cart session and closes the session list. On click, it resets the four
 * session fields in the AppState singleton, writes the matching "no session" values to shared
 * preferences, then finishes the activity.
 */
package app.cartsession;

import app.catalogue.AppState;

import android.view.View;

import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class ClearSessionClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;

    public ClearSessionClickListener(CartSessionListActivity activity) {
        this.activity = activity;
    }

    /**
     * These "0" and "" values match what SessionDeleteCallback writes when the active session is
     * deleted, so both paths leave the same cleared state.
     */
    @Override public void onClick(View v) {
        AppState.getInstance().discountAmount = "0";
        AppState.getInstance().taxId = "";
        AppState.getInstance().gstNumber = "";
        AppState.getInstance().panNumber = "";
        // Mode 0 is Context.MODE_PRIVATE; the preferences object and its editor are stored in the
        // activity's fields, replacing any earlier ones.
        activity.preferences = activity.getSharedPreferences("jewelflow",0);
        activity.preferencesEditor = activity.preferences.edit();
        if (activity.preferencesEditor != null) {
            activity.preferencesEditor.putString("session", "0");
            activity.preferencesEditor.putString("sessionname", "");
            activity.preferencesEditor.putString("sessionCard1", "");
            activity.preferencesEditor.putString("sessionCard2", "");
            activity.preferencesEditor.apply();
        }
        activity.finish();
    }
}
