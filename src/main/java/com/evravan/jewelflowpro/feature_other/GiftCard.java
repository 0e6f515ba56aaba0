/*
 * Collects gift card purchase details and submits them to the server. The user cannot type the
 * amount: it starts at 500 and only the minus and plus buttons change it, in steps of 500. On
 * submit, all six fields are read into the string fields and checked in a fixed order that stops
 * at the first failure. Only when every check passes are the values sent to the GiftCards
 * endpoint, with a GiftCardCallback bound to this activity handling the reply.
 */
package com.evravan.jewelflowpro.feature_other;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import db.ApiClient;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.util.Dispatcher;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evravan.jewelflowpro.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class GiftCard extends androidx.appcompat.app.AppCompatActivity {

    public EditText amountField,remarksField,nameField,emailField,phoneField,addressField;
    public ImageView  minusButton,plusButton;
    public Button  submitButton;

    public String amount = "",remarks = "",name = "",email = "",phone = "",address = "";
    /**
     * Starting amount shown in the field, and the value both step buttons fall back to when the
     * field is empty.
     */
    public int amountValue = 500;

    public ApiEndpoints urlBuilder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_gift_card);

        ToolbarHelper toolbarHelper= new ToolbarHelper();
        String title = getString(R.string.gift_card);
        toolbarHelper.setupToolbar(this, null, title);

        amountField = findViewById(R.id.amountField);
        // The field is disabled and unfocusable, so only the two buttons below write to it. This
        // keeps its text a plain integer for parseInt.
        amountField.setFocusable(false);
        amountField.setEnabled(false);
        amountField.setText(""+amountValue);

        remarksField = findViewById(R.id.remarksField);
        nameField = findViewById(R.id.nameField);
        emailField = findViewById(R.id.emailField);
        phoneField = findViewById(R.id.phoneField);
        addressField = findViewById(R.id.addressField);
        minusButton = findViewById(R.id.minusButton);
        plusButton = findViewById(R.id.plusButton);
        submitButton = findViewById(R.id.submitButton);


        // Both step icons get the same configured foreground colour through SRC_ATOP, which
        // recolours only the drawable's opaque pixels and leaves transparent areas as they are.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_minus);
        icon.setColorFilter( AppUtils.getConfigColor("btn_secondary_foreground_color" ) , PorterDuff.Mode.SRC_ATOP);
        minusButton.setImageDrawable(icon);


        Drawable icon1 = ContextCompat.getDrawable(this, R.drawable.ic_plus);
        icon1.setColorFilter( AppUtils.getConfigColor("btn_secondary_foreground_color" ) , PorterDuff.Mode.SRC_ATOP);
        plusButton.setImageDrawable(icon1);


        submitButton.setBackgroundColor(  AppUtils.getConfigColor("btn_primary_color" ) );
        plusButton.setBackgroundColor( AppUtils.getConfigColor("btn_secondary_color" ) );
        minusButton.setBackgroundColor( AppUtils.getConfigColor("btn_secondary_color" ));


        // Reads the current amount back from the field, then subtracts 500 only when the result
        // stays at least 500. For example, 1500 becomes 1000, 1000 becomes 500, and 500 stays 500.
        minusButton.setOnClickListener(view -> {
            if(!Dispatcher.isTextEmpty(amountField)) {
                amountValue = Integer.parseInt(amountField.getText().toString());
            }else {
                amountValue = 500;
            }
            if (amountValue >= 1000) {
                amountValue -= 500;

            }
            amountField.setText(amountValue + "");

        });
        // There is no upper limit: 500 becomes 1000, then 1500, and so on. An empty field counts
        // as 500 and becomes 1000.
        plusButton.setOnClickListener(view -> {

            if(!Dispatcher.isTextEmpty(amountField)) {
                amountValue = Integer.parseInt(amountField.getText().toString());
            }else {
                amountValue = 500;
            }
            amountValue += 500;
            amountField.setText(amountValue+ "");

        });


        urlBuilder = new ApiEndpoints(GiftCard.this);

        submitButton.setOnClickListener(view -> {


            // Every tap copies all fields into the activity's string fields, so values left from
            // an earlier failed attempt are overwritten.
            amount = amountField.getText().toString();
            remarks = remarksField.getText().toString();
            name = nameField.getText().toString();
            email = emailField.getText().toString();
            phone = phoneField.getText().toString();
            address = addressField.getText().toString();


            // Checks run in this order, and only the first failing field gets an error and focus.
            // Remarks are never checked and may be empty.
            if(name.isEmpty()){

                nameField.setError(getString(R.string.err_name));
                nameField.requestFocus();
            } else if(email == null || email.equals("")){
                emailField.setError(getString(R.string.err_required_field));
                emailField.requestFocus();
            }else if(!Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches()) {

                emailField.setError(getString(R.string.err_valid_email));
                emailField.requestFocus();

            }else if(phone == null || phone.equals("")){

                phoneField.setError(getString(R.string.err_required_field));
                phoneField.requestFocus();

            }else if(!phone.matches("[0-9]+") || !(phone.length() == 10)){
                // Reached when the phone contains any non-digit or is not exactly 10 characters
                // long. For example, 9876543210 passes, while 98765 43210 (with a space) and
                // 987654321 (nine digits) fail.
                phoneField.setError(getString(R.string.err_valid_phone));
                phoneField.requestFocus();

            }else if(address.isEmpty()){
                addressField.setError(getString(R.string.add_add));
                addressField.requestFocus();

            }else {

                String amount1  = amount;
                String remarks1 = remarks;
                String name1 = name;
                String email1 = email;
                String phone1 = phone;
                String address1 = address;


                // The endpoint is the configured base URL and API path followed by GiftCards.
                String url = urlBuilder.baseUrl + urlBuilder.apiPath + "GiftCards";

                HashMap<String, String> params = new HashMap<>();
                // user_id comes from AppState.orderNote and company_code from CompanyConfig, so
                // both come from shared app state rather than from this form.
                params.put("user_id", AppState.getInstance().orderNote);
                params.put("amount", amount1);
                params.put("remarks", remarks1);
                params.put("name", name1);
                params.put("email", email1);
                params.put("phone", phone1);

                params.put("address", address1);
                params.put("company_code", CompanyConfig.getCompanyCode());

                ApiClient.sendRequest(GiftCard.this, url, params, true, "GiftCards", "GiftCards", new GiftCardCallback(GiftCard.this));
            }
        });


    }
}
