/*
 * Builds a server-driven form for creating a client or karigar and submits it. onCreate reads the
 * extras, styles the toolbar and button, then fetches the field list. buildForm turns each field
 * into a label plus an input keyed by its short_code. submit walks the same keys in order,
 * validates the required ones and posts everything. fieldKeys, fieldLabels, requiredKeys, inputs
 * and countryPickers are the state shared between building and submitting, so submit sees fields
 * only after the fetch has succeeded.
 */
package com.evravan.jewelflowpro.feature_vendor;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.hbb20.CountryCodePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import base.BaseActivity;
import db.ApiClient;

/**
 * Adds a KAM client ("fromcome" = "client") or karigar ("fromcome" = "vendor"); "mode" is "new".
 * The form comes from {kam}/get_client_vendor_fields, the values go to {kam}/add_client_vendor.
 * A client added here sets AppState.kamClientAddedOrUpdated, so the order screens reload their
 * client lists when they come back.
 */
public class AddClientVendorActivity extends BaseActivity {
    public ApiEndpoints apiConfig;
    /**
     * These defaults apply when the opener passes no extras, and both values are sent with every
     * request.
     */
    public String fromcome = "client", mode = "new";
    public LinearLayout formLayout;
    public Button submitButton;
    /**
     * Parallel lists in the server's field order: fieldKeys.get(i) and fieldLabels.get(i) describe
     * the same field, which submit relies on to name a missing value.
     */
    public final ArrayList<String> fieldKeys = new ArrayList<>(), fieldLabels = new ArrayList<>(), requiredKeys = new ArrayList<>();
    /**
     * One input per short_code. Date fields hold a plain TextView and the others an EditText, so
     * submit reads both through the common TextView type.
     */
    public final HashMap<String, TextView> inputs = new HashMap<>();
    /**
     * Only Telephone fields get an entry here, and their dial code is sent as an extra parameter.
     */
    public final HashMap<String, CountryCodePicker> countryPickers = new HashMap<>();
    /**
     * Appended to required labels, where Html.fromHtml renders it as a red asterisk.
     */
    public final String requiredMark = "<font color='#EE0000'>  *</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_client_vendor);
        if (getIntent().hasExtra("fromcome")) fromcome = getIntent().getStringExtra("fromcome");
        if (getIntent().hasExtra("mode")) mode = getIntent().getStringExtra("mode");
        // Any fromcome other than "vendor" (ignoring case) is titled as a client.
        new ToolbarHelper().setupToolbar(this, null, fromcome.equalsIgnoreCase("vendor") ? "Add Karigar" : "Add Client");
        apiConfig = new ApiEndpoints(this);
        formLayout = findViewById(R.id.ll_client_vendor_fields);
        submitButton = findViewById(R.id.btn_client_vendor_submit);
        submitButton.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // Tapping before the fields arrive posts only the base parameters, because fieldKeys is
        // still empty.
        submitButton.setOnClickListener(v -> submit());
        HashMap<String, String> params = baseParams();
        ApiClient.sendRequest(this, url("get_client_vendor_fields"), params, true, "AddClientVendorActivity", "get_client_vendor_fields",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A reply without a fields array lands in the catch and leaves the
                            // form empty.
                            buildForm(new JSONObject(response).getJSONArray("fields"));
                        } catch (JSONException e) {
                            ToastHelper.showToast(AddClientVendorActivity.this, 0, "Some error occurred, Please try after some time");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastHelper.showToast(AddClientVendorActivity.this, 0, "Server Problem");
                    }
                });
    }

    public final String url(String endpoint) {
        // The KAM folder comes from the append_kam_path_folder setting. With folder F the URL is
        // baseUrl + apiPath + "F/" + endpoint.
        return apiConfig.baseUrl + apiConfig.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/" + endpoint;
    }

    public final HashMap<String, String> baseParams() {
        // Built fresh on each call, so values from one submit never carry into another request.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().userId);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("fromcome", fromcome);
        params.put("mode", mode);
        return params;
    }

    public final void buildForm(JSONArray fields) throws JSONException {
        // Removes any existing views before adding the fields in server order.
        formLayout.removeAllViews();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            // short_code is mandatory: a field without it throws, which stops the build and shows
            // the error toast. The other attributes default to empty strings.
            String key = f.getString("short_code");
            String label = f.optString("field_name");
            String type = f.optString("control_type");
            // Only the exact string "1" marks a field as required.
            boolean required = f.optString("required_field").equals("1");
            fieldKeys.add(key);
            fieldLabels.add(label);
            if (required) requiredKeys.add(key);
            TextView labelView = new TextView(this);
            labelView.setText(required ? Html.fromHtml(label + requiredMark) : label);
            labelView.setPadding(0, 24, 0, 4);
            formLayout.addView(labelView);
            // A Date field gets a tappable TextView that opens a picker through
            // DatePickerOnClickListener, and it skips the EditText setup below.
            if (type.equalsIgnoreCase("Date")) {
                TextView date = new TextView(this);
                date.setHint("Select Date");
                date.setPadding(0, 16, 0, 16);
                date.setOnClickListener(new DatePickerOnClickListener(this, date));
                inputs.put(key, date);
                formLayout.addView(date);
                continue;
            }
            EditText input = new EditText(this);
            // Email and Number set an input type; any other control_type keeps the default
            // EditText.
            if (type.equalsIgnoreCase("Email")) input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            else if (type.equalsIgnoreCase("Number")) input.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputs.put(key, input);
            // Telephone overrides the input type to phone. It places a country picker, preset from
            // country_name_shortcode, to the left of an input that takes the remaining width
            // through weight 1.
            if (type.equalsIgnoreCase("Telephone")) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                LinearLayout row = new LinearLayout(this);
                CountryCodePicker picker = new CountryCodePicker(this);
                picker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
                countryPickers.put(key, picker);
                row.addView(picker);
                row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                formLayout.addView(row);
            } else {
                formLayout.addView(input);
            }
        }
    }

    public final void submit() {
        HashMap<String, String> params = baseParams();
        // Checks fields in form order and stops at the first empty required one. For example, a
        // blank required field labelled Mobile shows "Please enter Mobile" and sends nothing.
        for (int i = 0; i < fieldKeys.size(); i++) {
            String key = fieldKeys.get(i);
            // Values are trimmed, so a field holding only spaces counts as empty.
            String value = inputs.get(key).getText().toString().trim();
            if (value.isEmpty() && requiredKeys.contains(key)) {
                ToastHelper.showToast(this, 0, "Please enter " + fieldLabels.get(i));
                return;
            }
            params.put(key, value);
            // For a Telephone field keyed mobile, this adds mobile_cc with the picker's code
            // including the plus, such as +91.
            if (countryPickers.containsKey(key)) params.put(key + "_cc", countryPickers.get(key).getSelectedCountryCodeWithPlus());
        }
        ApiClient.sendRequest(this, url("add_client_vendor"), params, true, "AddClientVendorActivity", "add_client_vendor",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String msg = json.optString("msg");
                            // getString throws when ack is missing, and that case falls to the
                            // catch toast.
                            if (json.getString("ack").equals("1")) {
                                // Only client additions raise the flag that the order screens
                                // check on return; karigar additions leave it unchanged.
                                if (fromcome.equalsIgnoreCase("client")) AppState.getInstance().kamClientAddedOrUpdated = true;
                                // Uses the application context because the activity finishes right
                                // after, and the toast must outlive it.
                                ToastHelper.showToast(getApplicationContext(), 1, msg);
                                finish();
                            } else {
                                ToastHelper.showToast(AddClientVendorActivity.this, 1, msg);
                            }
                        } catch (JSONException e) {
                            ToastHelper.showToast(AddClientVendorActivity.this, 1, "Some error occurred, Please try after some time");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastHelper.showToast(AddClientVendorActivity.this, 0, "something went wrong");
                    }
                });
    }
}
