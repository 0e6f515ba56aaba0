/*
 * Click handler of MyAccountActivityNew's SessionListDialog that cancels the activity's current
 * dialog and then opens an AddSessionDialog on the same activity.
 */
package com.evravan.jewelflowpro.feature_account;

import android.view.View;

public final class NewSessionClickListener implements View.OnClickListener {
    public final MyAccountActivityNew.SessionListDialog owner;

    public NewSessionClickListener(MyAccountActivityNew.SessionListDialog sessionListDialog) {
        this.owner = sessionListDialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.currentDialog.cancel();
        MyAccountActivityNew activity = this.owner.activity;
        activity.new AddSessionDialog(activity);
    }
}
