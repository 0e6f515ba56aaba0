/*
 * Click handler of LoginActivity's SessionListDialog that cancels the activity's alertDialog and
 * then opens an AddSessionDialog on the same activity.
 */
package com.evravan.jewelflowpro.feature_account;

import android.view.View;

public final class LoginCancelClickListener implements View.OnClickListener {
    public final LoginActivity.SessionListDialog owner;

    public LoginCancelClickListener(LoginActivity.SessionListDialog sessionListDialog) {
        this.owner = sessionListDialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.alertDialog.cancel();
        LoginActivity activity = this.owner.activity;
        activity.new AddSessionDialog(activity);
    }
}
