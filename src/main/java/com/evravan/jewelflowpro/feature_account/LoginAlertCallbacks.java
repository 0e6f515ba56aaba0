/*
 * Button listener whose positive and negative handlers are empty, so pressing either button runs
 * no extra code.
 */
package com.evravan.jewelflowpro.feature_account;

import app.dialogs2.JfAlertDialog;

public final class LoginAlertCallbacks implements JfAlertDialog.ButtonListener {

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }

}
