/*
 * Supplies a JfAlertDialog.ButtonListener whose positive and negative callbacks both do nothing,
 * for alerts that only inform.
 */
package com.evravan.jewelflowpro.feature_kam.generalorder;

import app.dialogs2.JfAlertDialog;

public final class EmptyDeleteDialogListener implements JfAlertDialog.ButtonListener {
    @Override
    public final void onPositive() {
    }

    @Override
    public final void onNegative() {
    }
}
