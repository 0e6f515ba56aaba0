package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add client (the finalize-order screen's "add client" button): server form, mobile OTP, save. */
public class AddClientTest extends StoreTestBase {

    private AddClient form() {
        loggedIn();
        // what FinalizeOrderActivity's AddClientClickListener starts
        AddClient a = open(new Intent(app, AddClient.class).putExtra("mode", "Add Client"));
        waitUntil("form", () -> a.textFields.containsKey("mobile_no"));
        return a;
    }

    private static android.app.Dialog otpDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.pincode) != null) return d;
        }
        return null;
    }

    /** Fills the form, submits it and enters the code into the OTP dialog. */
    private AddClient submitWithOtp(boolean rightCode) {
        AddClient a = form();
        a.textFields.get("company_name").setText("Ravi Gems");
        a.textFields.get("mobile_no").setText("9811122233");
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil("otp dialog", () -> otpDialog() != null);
        android.app.Dialog otp = otpDialog();
        String code = backend.pendingGstOtp("DEMOCOMPANY", "9811122233");
        ((JfPinView) otp.findViewById(R.id.pincode)).setValue(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_verify).performClick();
        return a;
    }

    @Test
    public void wrongOtpAddsNothing() {
        AddClient a = submitWithOtp(false);
        waitUntil("reply", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void clientIsAddedAfterTheMobileOtp() {
        AddClient a = submitWithOtp(true);
        waitUntil("saved", () -> backend.called("Finalize/add_retailer") && a.isFinishing());
        assertTrue(lastCall("Finalize/add_retailer").contains("company_name=Ravi Gems"));
    }

    @Test
    public void missingRequiredFieldSendsNothing() {
        AddClient a = form();
        a.textFields.get("mobile_no").setText("9811122233");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Company Name"));
        assertFalse(backend.called("Finalize/add_retailer_check_sendOTP"));
    }
}
