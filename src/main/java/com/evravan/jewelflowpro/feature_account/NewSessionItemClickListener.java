/*
 * Handles a tap on a row of MyAccountActivityNew's session list. It switches the current session
 * to the row's id and name in both AppState and the jewelflow preferences, refreshes the session
 * label on screen and closes the dialog.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.AppState;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import app.tasks.TextFormatter;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.util.Map;

public final class NewSessionItemClickListener implements AdapterView.OnItemClickListener {
    public final MyAccountActivityNew.SessionListDialog owner;

    public NewSessionItemClickListener(MyAccountActivityNew.SessionListDialog sessionListDialog) {
        this.owner = sessionListDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Map map = (Map) this.owner.sessionList.getItemAtPosition(i);
        String str = (String) map.get("session_id");
        String str2 = (String) map.get("session_name");
        if (MainActivity.menuCategories != null) {
            MainActivity.menuCategories.clear();
        }
        MyAccountActivityNew myAccountActivity = this.owner.activity;
        myAccountActivity.prefs = myAccountActivity.getSharedPreferences("jewelflow", 0);
        // One editor first removes both keys and applies, then puts the new values and commits, so
        // the old session is removed before the new one is written; commit writes synchronously.
        SharedPreferences.Editor edit = myAccountActivity.prefs.edit();
        // The AppState fields are blanked while the preferences are cleared, then set to the new
        // id and name after the commit.
        AppState.getInstance().discountAmount = "";
        AppState.getInstance().taxId = "";
        edit.remove("session");
        edit.remove("sessionname");
        edit.apply();
        edit.putString("session", str);
        edit.putString("sessionname", str2);
        edit.commit();
        AppState.getInstance().discountAmount = str;
        AppState.getInstance().taxId = str2;
        // The label is the session string resource followed by taxId, which now holds the chosen
        // session name.
        TextFormatter.appendAndSetText(new StringBuilder().append(myAccountActivity.getString(R.string.session)), AppState.getInstance().taxId, myAccountActivity.binding.sessionText);
        myAccountActivity.currentDialog.cancel();
    }
}
