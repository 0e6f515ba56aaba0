package com.evravan.jewelflowpro.feature_other;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import java.util.HashMap;

import api.ApiEndpoints;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import base.BaseActivity;
import db.ApiClient;

/**
 * "Enquire now" form for a visitor: name, email, mobile (with dial code) and a message. Sending
 * asks the server for an OTP to the mobile; the OTP the server sends back is kept in
 * selectedCountry and compared on the device (OtpVerifyClickListener), which then posts the
 * enquiry to Thirdparty_otp/check_client_master.
 */
public class EnquireFromActivity extends BaseActivity {

    public ApiEndpoints apiConfig;
    public EditText nameField;
    public EditText emailField;
    public EditText mobileField;
    public EditText cityField;
    public String dialCode = "+91";
    /** The OTP the server sent for this enquiry. */
    public String selectedCountry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiConfig = new ApiEndpoints(this);
        if (getIntent().hasExtra("dial_code")) {
            dialCode = getIntent().getStringExtra("dial_code");
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        nameField = addField(form, "Name", InputType.TYPE_CLASS_TEXT);
        emailField = addField(form, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        mobileField = addField(form, "Mobile", InputType.TYPE_CLASS_PHONE);
        cityField = addField(form, "Message", InputType.TYPE_CLASS_TEXT);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (nameField.getText().toString().trim().isEmpty() || mobileField.getText().toString().trim().isEmpty()) {
                ToastHelper.showToast(this, Toast.LENGTH_SHORT, "Enter your name and mobile number");
            } else {
                requestOtp(this);
            }
        });
        form.addView(send);
        setContentView(form);
    }

    private EditText addField(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    /** Asks the server to send an OTP to the entered mobile; OtpRequestCallback shows the OTP dialog. */
    public static void requestOtp(EnquireFromActivity a) {
        String url = a.apiConfig.baseUrl + a.apiConfig.apiPath + "Thirdparty_otp/send_otp";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("dial_code", a.dialCode);
        params.put("mobile_no", a.mobileField.getText().toString());
        params.put("type", "enquire_now");
        ApiClient.sendRequest(a, url, params, true, "EnquireFromActivity", "Thirdparty_otp/send_otp", new OtpRequestCallback(a));
    }

    /** The OTP entry dialog: verify, or resend. */
    public static void showOtpDialog(EnquireFromActivity a) {
        LinearLayout content = new LinearLayout(a);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(a);
        info.setText("Enter the OTP sent to " + a.dialCode + " " + a.mobileField.getText());
        content.addView(info);
        JfPinView pinView = new JfPinView(a);
        content.addView(pinView);
        Button verify = new Button(a);
        verify.setText("Verify");
        content.addView(verify);
        TextView resend = new TextView(a);
        resend.setText("Resend OTP");
        content.addView(resend);
        AlertDialog dialog = new AlertDialog.Builder(a).setView(content).create();
        verify.setOnClickListener(new OtpVerifyClickListener(a, pinView, dialog));
        resend.setOnClickListener(new ResendOtpClickListener(a, dialog));
        dialog.show();
    }
}
