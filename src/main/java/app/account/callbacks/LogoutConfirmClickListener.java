/*
 * Click handler for a confirm dialog that stores the Yes/No choice, clears the session and then
 * ends the process. The dialog is dismissed first and the preference write and session clear
 * follow. finishAffinity and System.exit run last, so nothing after this click runs in this
 * process.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.view.View;

import app.catalogue.OrderFormatter;
import app.prefs.SessionPrefs;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

public final class LogoutConfirmClickListener implements View.OnClickListener {
    public final String choice;
    public final MyAccountActivityNew activity;
    public final AlertDialog dialog;

    public LogoutConfirmClickListener(MyAccountActivityNew myAccountActivityNew, AlertDialog alertDialog, String str) {
        this.activity = myAccountActivityNew;
        this.dialog = alertDialog;
        this.choice = str;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        // Only the exact string Yes stores TRUE. Any other value, including Yes in different case,
        // stores FALSE with No.
        if (this.choice.equals("Yes")) {
            SessionPrefs.setJewelPosEnabled(this.activity, Boolean.TRUE, "Yes");
        } else {
            SessionPrefs.setJewelPosEnabled(this.activity, Boolean.FALSE, "No");
        }
        // Creates the formatter singleton if it is absent before the session is cleared.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        OrderFormatter.clearSession(this.activity);
        this.activity.finishAffinity();
        System.exit(0);
    }
}
