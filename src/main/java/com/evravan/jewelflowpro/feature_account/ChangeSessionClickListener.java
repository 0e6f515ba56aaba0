/*
 * Click handler inside MyAccountActivity's SelectClientDialog that cancels the activity's current
 * dialog and then opens a CreateClientDialog on the same activity.
 */
package com.evravan.jewelflowpro.feature_account;

import android.view.View;

public final class ChangeSessionClickListener implements View.OnClickListener {
    public final MyAccountActivity.SelectClientDialog owner;

    public ChangeSessionClickListener(MyAccountActivity.SelectClientDialog selectClientDialog) {
        this.owner = selectClientDialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.currentDialog.cancel();
        MyAccountActivity activity = this.owner.activity;
        activity.new CreateClientDialog(activity);
    }
}
