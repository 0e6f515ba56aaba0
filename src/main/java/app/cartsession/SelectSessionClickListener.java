/*
 * Makes one session the active cart session and closes the list. On click, it dismisses any open
 * bottom sheet and copies the session's id, name and two cards into the AppState singleton. It
 * then saves the same four values to shared preferences under the session keys and finishes the
 * activity.
 */
package app.cartsession;

import app.catalogue.AppState;

import android.view.View;

import com.evravan.jewelflowpro.common.models.SessionInfo;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class SelectSessionClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;
    public final SessionInfo session;

    public SelectSessionClickListener(CartSessionListActivity activity, SessionInfo session) {
        this.activity = activity;
        this.session = session;
    }

    @Override public void onClick(View v) {
        CartSessionListActivity activity = this.activity;
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
        // discountAmount receives the session id here. SessionDeleteCallback compares this field
        // with a deleted session's id to find out whether the active session was removed.
        AppState.getInstance().discountAmount = session.sessionId;
        AppState.getInstance().taxId = session.sessionName;
        AppState.getInstance().gstNumber = session.firstCard;
        AppState.getInstance().panNumber = session.secondCard;
        activity.preferences = activity.getSharedPreferences("jewelflow",0);
        activity.preferencesEditor = activity.preferences.edit();
        if (activity.preferencesEditor != null) {
            activity.preferencesEditor.putString("session", session.sessionId);
            activity.preferencesEditor.putString("sessionname", session.sessionName);
            activity.preferencesEditor.putString("sessionCard1", session.firstCard);
            activity.preferencesEditor.putString("sessionCard2", session.secondCard);
            // apply() writes to disk asynchronously, so the finish() call below does not wait for
            // the write.
            activity.preferencesEditor.apply();
        }
        activity.finish();
    }
}
