/*
 * Handles a tap on a session row in the list of MyAccountActivity's SelectClientDialog. It clears
 * the stored session, writes the chosen session id and name to the jewelflow preferences and to
 * AppState, shows the name in the activity's session view and cancels the current dialog.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.AppState;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.tasks.TextFormatter;

import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.util.Map;

public final class SessionSelectListener implements AdapterView.OnItemClickListener {
    public final MyAccountActivity.SelectClientDialog owner;

    public SessionSelectListener(MyAccountActivity.SelectClientDialog selectClientDialog) {
        this.owner = selectClientDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Map map = (Map) this.owner.listView.getItemAtPosition(i);
        String str = (String) map.get("session_id");
        String str2 = (String) map.get("session_name");
        if (MainActivity.menuCategories != null) {
            MainActivity.menuCategories.clear();
        }
        MyAccountActivity myAccountActivity = this.owner.activity;
        myAccountActivity.getClass();
        // The preferences and their editor are fetched again on each tap and kept on the activity;
        // mode 0 is MODE_PRIVATE.
        myAccountActivity.prefs = myAccountActivity.getSharedPreferences("jewelflow", 0);
        myAccountActivity.prefsEditor = myAccountActivity.prefs.edit();
        // During the switch, discountAmount is set to 0 and taxId to empty; they get the new
        // values only inside the null-checked block, after the commit.
        AppState.getInstance().discountAmount = "0";
        AppState.getInstance().taxId = "";
        // Both keys are removed and applied first; the same editor then puts the new values and
        // commits them synchronously.
        myAccountActivity.prefsEditor.remove("session");
        myAccountActivity.prefsEditor.remove("sessionname");

        myAccountActivity.prefsEditor.apply();
        SharedPreferences.Editor editor = myAccountActivity.prefsEditor;
        if (editor != null) {
            editor.putString("session", str);
            myAccountActivity.prefsEditor.putString("sessionname", str2);
            myAccountActivity.prefsEditor.commit();
            AppState.getInstance().discountAmount = str;
            AppState.getInstance().taxId = str2;
        }
        // The label is the fixed text Session : followed by the session name, so a row named Gold
        // shows Session : Gold.
        TextFormatter.appendAndSetText(new StringBuilder("Session : "), AppState.getInstance().taxId, myAccountActivity.sessionView);
        myAccountActivity.currentDialog.cancel();
    }
}
