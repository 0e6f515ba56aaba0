/*
 * Checks the PIN entered in the dialog against AppState.paymentMethod and, on a match, starts a
 * login that uses the PIN as the saved password. An empty or wrong PIN only shows a toast, and the
 * dialog is dismissed in every case.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

public final class PinConfirmClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final JfPinView pinView;
    public final androidx.appcompat.app.AlertDialog dialog;

    public PinConfirmClickListener(LoginActivity activity, JfPinView pinView, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.pinView = pinView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginActivity activity = this.activity;
        String pin = pinView.getValue();
        if (!pin.isEmpty()) {
            if (pin.equals(AppState.getInstance().paymentMethod)) {
                // loginInProgress stops a second tap from starting another login while one is
                // running. The flags and savedPassword are set before requestLocationThenLogin is
                // called.
                if (!activity.loginInProgress) {
                    activity.loginInProgress = true;
                    activity.useSavedPassword = true;
                    activity.savedPassword = pin;
                    activity.requestLocationThenLogin();
                }
            } else {
                ToastHelper.showToast(activity, 0,
                        activity.getString(2131952350));
            }
        } else {
            ToastHelper.showToast(activity, 0,
                    activity.getString(2131951998));
        }
        dialog.dismiss();
    }
}
