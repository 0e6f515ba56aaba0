/*
 * Handles a tap on a row of LoginActivity's session list. It reads the row's session id and name,
 * stores them in AppState and in the jewelflow shared preferences, cancels the alert dialog and
 * goes on with post-login navigation.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.AppState;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.util.Map;

public final class LoginSessionClickListener implements AdapterView.OnItemClickListener {
    public final LoginActivity.SessionListDialog owner;

    public LoginSessionClickListener(LoginActivity.SessionListDialog sessionListDialog) {
        this.owner = sessionListDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Each row is read as a Map with session_id and session_name keys, the keys
        // SessionListResponseListener puts in the rows it builds.
        Map map = (Map) this.owner.sessionList.getItemAtPosition(i);
        String str = (String) map.get("session_id");
        String str2 = (String) map.get("session_name");
        if (MainActivity.menuCategories != null) {
            MainActivity.menuCategories.clear();
        }
        // AppState holds the chosen session id in discountAmount and its name in taxId.
        AppState.getInstance().discountAmount = str;
        AppState.getInstance().taxId = str2;
        LoginActivity loginActivity = this.owner.activity;
        loginActivity.getClass();
        // The preferences and their editor are fetched again on each tap and stored on the
        // activity; mode 0 is MODE_PRIVATE.
        loginActivity.sharedPreferences = loginActivity.getSharedPreferences("jewelflow", 0);
        loginActivity.sharedPreferencesEditor = loginActivity.sharedPreferences.edit();
        SharedPreferences.Editor editor = loginActivity.sharedPreferencesEditor;
        // apply writes in the background: the values can be read at once, but may reach disk after
        // navigation has started.
        if (editor != null) {
            editor.putString("session", str);
            loginActivity.sharedPreferencesEditor.putString("sessionname", str2);
            loginActivity.sharedPreferencesEditor.apply();
        }
        // The alert dialog is cancelled before navigateAfterLogin runs for the activity.
        loginActivity.alertDialog.cancel();
        LoginActivity.navigateAfterLogin(loginActivity);
    }
}
