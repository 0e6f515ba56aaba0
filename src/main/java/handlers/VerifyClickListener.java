/*
 * Writes the typed code into the screen's shared extraKeys and extraValues lists under "otp"
 * before addRetailer is called, so the request built from those lists carries it.
 */
package handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

/** Sends the form with the typed OTP (add_retailer checks it) and closes the OTP dialog. */
public final class VerifyClickListener implements View.OnClickListener {
    public final AddClient activity;
    public final JfPinView pinView;
    public final String gstNumber, companyName, countryCode;
    public final AlertDialog dialog;

    public VerifyClickListener(AddClient activity, JfPinView pinView, String gstNumber, String companyName, String countryCode, AlertDialog dialog) {
        this.activity = activity;
        this.pinView = pinView;
        this.gstNumber = gstNumber;
        this.companyName = companyName;
        this.countryCode = countryCode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Replaces an existing "otp" entry instead of appending, so a second verify never sends
        // two otp values. SubmitClickListener rebuilds both lists on each submit anyway.
        int i = activity.extraKeys.indexOf("otp");
        if (i >= 0) {
            activity.extraValues.set(i, pinView.getValue());
        } else {
            activity.extraKeys.add("otp");
            activity.extraValues.add(pinView.getValue());
        }
        dialog.dismiss();
        AddClient.addRetailer(activity, "", "new_retailer");
    }
}
