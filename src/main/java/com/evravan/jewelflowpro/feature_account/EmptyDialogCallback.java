/*
 * Implements JfAlertDialog.ButtonListener with empty callbacks, so either dialog button runs no
 * extra code.
 */
package com.evravan.jewelflowpro.feature_account;

import app.dialogs2.JfAlertDialog;

public final class EmptyDialogCallback implements JfAlertDialog.ButtonListener {
    @Override
    public final void onNegative() {
    }

    @Override
    public final void onPositive() {
    }
}
