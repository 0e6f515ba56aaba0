/*
 * Builds a lead form from the server's field list, checks a mobile number, and confirms it with a
 * one-time code before the lead is sent. loadFields parses the fields into formFields. buildForm
 * creates one input per field and registers it by field key in the map for its kind; isEmpty looks
 * keys up in those maps. Editing the number or changing its country disables Submit, and
 * verifyMobile records otpPhone. submit validates required fields and needs otpPhone; sendOtp then
 * stores the resend wait in otpWaitMs, which showOtpDialog reads.
 */
package com.evravan.jewelflowpro.feature_lead;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.OptionModel;
import com.evravan.jewelflowpro.common.models.PhoneField;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.hbb20.CountryCodePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.fragments.SelectionDialog;
import app.helpers.AppUtils;
import app.lead.listeners.CallUsListener;
import app.lead.listeners.LeadThroughCallback;
import app.lead.listeners.OtpSendCallback;
import app.lead.listeners.PinEnableListener;
import app.lead.listeners.ResendOtpListener;
import app.lead.listeners.SubmitCodeListener;
import app.lead.listeners.VerifyCodeCallback;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import base.BaseActivity;
import db.ApiClient;
import handlers.ResendTimer;

/**
 * Add a CRM lead. The form is built from the server's lead fields (CRM_lead/get_lead_fields). The
 * mobile number is checked first (CRM_lead/check_lead_mobile, VerifyCodeCallback), which enables
 * Submit; Submit sends an OTP to that number (CRM_lead/send_otp, OtpSendCallback), and the code
 * entered in the OTP dialog is compared with it before the lead goes to CRM_lead/lead_action
 * (SubmitCodeListener, LeadCallback).
 */
public class AddLead extends BaseActivity {

    /** The views the listeners reach through the activity. */
    public static final class Binding {
        public final LinearLayout llFields;
        public final Button btnSubmit;

        Binding(LinearLayout llFields, Button btnSubmit) {
            this.llFields = llFields;
            this.btnSubmit = btnSubmit;
        }
    }

    public Binding binding;
    public ApiEndpoints apiConfig;
    /**
     * HTML marker appended after the label of a required field.
     */
    public final String requiredMark = "<font color='#EE0000'>  *</font>";

    public final ArrayList<FormField> formFields = new ArrayList<>();
    /** Field keys in form order; the submit collects one value per key. */
    public final ArrayList<String> fieldKeys = new ArrayList<>();
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    /**
     * Each field's input goes into one of these maps, chosen by its control type in buildForm;
     * labelViews holds every field's label.
     */
    public final HashMap<String, PhoneField> phoneFields = new HashMap<>();
    public final HashMap<String, EditText> editTexts = new HashMap<>();
    public final HashMap<String, EditText> extraEditTexts = new HashMap<>();
    public final HashMap<String, Spinner> spinners = new HashMap<>();
    public final HashMap<String, SelectionDialog> selectionViews = new HashMap<>();
    public final HashMap<String, TextView> textViews = new HashMap<>();

    /**
     * Ids of the current country, state, city and area choices. They are empty until a choice is
     * made, and lead through starts at "0".
     */
    public String countryId = "", stateId = "", cityId = "", areaId = "", leadThroughId = "0";

    public final ArrayList<OptionModel> leadThroughOptions = new ArrayList<>();
    public ArrayList<String> leadThroughNames = new ArrayList<>();
    public ArrayAdapter<String> leadThroughAdapter;
    public Spinner leadThroughSpinner;

    /** The verified mobile number the OTP goes to, the open OTP dialog, and its wait before a resend (ms). */
    public PhoneField otpPhone;
    public AlertDialog otpDialog;
    public int otpWaitMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);
        new ToolbarHelper().setupToolbar(this, null, "Add Lead");
        apiConfig = new ApiEndpoints(this);
        binding = new Binding(findViewById(R.id.ll_lead_fields), findViewById(R.id.btn_lead_submit));
        binding.btnSubmit.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));
        binding.btnSubmit.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        binding.btnSubmit.setOnClickListener(v -> submit());
        loadFields();
    }

    public final String url(String endpoint) {
        return apiConfig.baseUrl + apiConfig.apiPath + endpoint;
    }

    public final HashMap<String, String> baseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("client_type", SessionPrefs.getSetting(this, "client_type"));
        return params;
    }

    /**
     * The key is matched case-insensitively; returns null when no field has it.
     */
    public final FormField getFormField(String key) {
        for (FormField field : formFields) {
            if (field.key.equalsIgnoreCase(key)) return field;
        }
        return null;
    }

    public final void loadFields() {
        ApiClient.sendRequest(this, url("CRM_lead/get_lead_fields"), baseParams(), true, "AddLead", "CRM_lead/get_lead_fields",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A missing fields array throws before formFields is cleared, so the
                            // previous list stays. A missing short_code aborts the whole parse
                            // with the error toast and no form built.
                            JSONArray list = new JSONObject(response).getJSONArray("fields");
                            formFields.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = list.getJSONObject(i);
                                FormField field = new FormField();
                                field.key = o.getString("short_code");
                                field.label = o.optString("field_name");
                                field.type = o.optString("control_type");
                                // required defaults to "0", so a field without required_field is
                                // optional.
                                field.required = o.optString("required_field", "0");
                                JSONArray options = o.optJSONArray("control_value");
                                if (options != null) {
                                    // A placeholder sits at index 0 of both lists, so spinner
                                    // position p maps to optionIds.get(p) and position 0 means
                                    // nothing chosen. For example, options A and B give names
                                    // Select, A, B and ids "", idA, idB.
                                    field.optionIds.add("");
                                    field.optionNames.add("Select");
                                    for (int j = 0; j < options.length(); j++) {
                                        field.optionIds.add(options.getJSONObject(j).optString("id"));
                                        field.optionNames.add(options.getJSONObject(j).optString("name"));
                                    }
                                }
                                formFields.add(field);
                            }
                            buildForm();
                        } catch (JSONException e) {
                            ToastHelper.showToast(AddLead.this, 0, "Some error occurred, Please try after some time");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastHelper.showToast(AddLead.this, 0, "Server Problem");
                    }
                });
    }

    public final void buildForm() {
        LinearLayout form = binding.llFields;
        form.removeAllViews();
        fieldKeys.clear();
        for (FormField field : formFields) {
            fieldKeys.add(field.key);
            TextView label = new TextView(this);
            // Only required labels are parsed as HTML; other labels are set as plain text.
            label.setText(field.required.equals("1") ? Html.fromHtml(field.label + requiredMark) : field.label);
            label.setPadding(0, 24, 0, 4);
            labelViews.put(field.key, label);
            form.addView(label);
            String type = field.type;
            if (type.equalsIgnoreCase("Telephone")) {
                form.addView(phoneRow(field));
            } else if (type.equalsIgnoreCase("Textarea")) {
                EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                input.setMinLines(3);
                extraEditTexts.put(field.key, input);
                form.addView(input);
            } else if (type.equalsIgnoreCase("Dropdown")) {
                form.addView(dropdown(field));
            } else if (type.equalsIgnoreCase("Checkbox") || type.equalsIgnoreCase("Radio")) {
                SelectionDialog selection = SelectionDialog.create(this);
                // Checkbox allows several choices, Radio allows one.
                selection.setMultiSelect(type.equalsIgnoreCase("Checkbox"));
                ArrayList<String> names = new ArrayList<>(field.optionNames);
                // Checkbox and Radio drop the Select placeholder. names is a copy, so
                // field.optionNames keeps it.
                if (!names.isEmpty()) names.remove(0);
                selection.setItems(names);
                selectionViews.put(field.key, selection);
                form.addView(selection.getView());
            } else if (type.equalsIgnoreCase("Date")) {
                TextView date = new TextView(this);
                date.setHint("Select Date");
                date.setPadding(0, 16, 0, 16);
                date.setOnClickListener(new DatePickerClickListener(this, date));
                textViews.put(field.key, date);
                form.addView(date);
            } else {
                EditText input = new EditText(this);
                if (type.equalsIgnoreCase("Email")) {
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if (type.equalsIgnoreCase("Number")) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                editTexts.put(field.key, input);
                form.addView(input);
            }
        }
        // With a mobile number on the form, Submit waits until the number is verified.
        if (!phoneFields.isEmpty()) {
            ViewUtils.setButtonEnabled(binding.btnSubmit, false);
        }
        // Lead-through options are requested only when the form has a lead_through_id dropdown,
        // whose spinner gets no adapter in dropdown().
        if (spinners.containsKey("lead_through_id")) {
            ApiClient.sendRequest(this, url("CRM_lead/get_lead_through"), baseParams(), false, "AddLead", "CRM_lead/get_lead_through",
                    new LeadThroughCallback(this));
        }
    }

    /** Country code picker, number and its Verify button. */
    private View phoneRow(FormField field) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        PhoneField phone = new PhoneField();
        phone.countryCodePicker = new CountryCodePicker(this);
        // The initial country comes from the app setting country_name_shortcode.
        phone.countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
        phone.mobileInput = new EditText(this);
        phone.mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // countryCode is read now and again on each country change, so verifyMobile and sendOtp
        // send the picker's current code.
        phone.countryCode = phone.countryCodePicker.getSelectedCountryCodeWithPlus();
        phone.countryCodePicker.setOnCountryChangeListener(() -> {
            phone.countryCode = phone.countryCodePicker.getSelectedCountryCodeWithPlus();
            ViewUtils.setButtonEnabled(binding.btnSubmit, false);
        });
        // An edited number must be verified again before Submit.
        phone.mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setButtonEnabled(binding.btnSubmit, false);
            }
        });
        Button verify = new Button(this);
        verify.setText("Verify");
        verify.setOnClickListener(v -> verifyMobile(phone, verify));
        row.addView(phone.countryCodePicker);
        row.addView(phone.mobileInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(verify);
        phoneFields.put(field.key, phone);
        return row;
    }

    private View dropdown(FormField field) {
        Spinner spinner = new Spinner(this);
        // The lead-through spinner is kept for the get_lead_through reply instead of getting the
        // parsed options.
        if (field.key.equalsIgnoreCase("lead_through_id")) {
            leadThroughSpinner = spinner;
        } else {
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, field.optionNames));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                field.selectedIndex = position;
                if (field.key.equalsIgnoreCase("lead_through_id")) {
                    // leadThroughOptions is indexed by spinner position directly; a position past
                    // its end falls back to "0".
                    leadThroughId = position < leadThroughOptions.size() ? leadThroughOptions.get(position).id : "0";
                    return;
                }
                // Position 0 is the Select placeholder with an empty id, so choosing it clears
                // countryId, stateId, cityId or areaId. For example, position 2 gives
                // optionIds.get(2), the second real option.
                String value = position < field.optionIds.size() ? field.optionIds.get(position) : "";
                if (field.key.equalsIgnoreCase("country")) countryId = value;
                else if (field.key.equalsIgnoreCase("state")) stateId = value;
                else if (field.key.equalsIgnoreCase("city")) cityId = value;
                else if (field.key.equalsIgnoreCase("area_id")) areaId = value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinners.put(field.key, spinner);
        return spinner;
    }

    /** Asks the server whether the number is free for a new lead; VerifyCodeCallback handles the reply. */
    public final void verifyMobile(PhoneField phone, Button verify) {
        String mobile = phone.mobileInput.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastHelper.showToast(this, 0, "Please enter mobile number");
            return;
        }
        // otpPhone is set before the reply arrives, so submit's null check shows only that a
        // verify attempt was made. Submit stays disabled while the check runs.
        otpPhone = phone;
        ViewUtils.setButtonEnabled(binding.btnSubmit, false);
        HashMap<String, String> params = baseParams();
        params.put("mobile_no", mobile);
        params.put("country_code", phone.countryCode);
        ApiClient.sendRequest(this, url("CRM_lead/check_lead_mobile"), params, true, "AddLead", "CRM_lead/check_lead_mobile",
                new VerifyCodeCallback(this, verify, phone));
    }

    /** Required fields first, then the OTP to the verified number. */
    public final void submit() {
        // Required fields are checked in formFields order, and the first empty one is named in the
        // toast.
        for (FormField field : formFields) {
            if (!"1".equals(field.required)) continue;
            if (isEmpty(field)) {
                ToastHelper.showToast(this, 0, "Please enter " + field.label);
                return;
            }
        }
        if (otpPhone == null) {
            ToastHelper.showToast(this, 0, "Please verify mobile number");
            return;
        }
        // Mode 0 marks a first send. The 30000 ms wait becomes a 30-second resend countdown in
        // showOtpDialog (30000 / 1000).
        sendOtp(otpPhone, 0, 30000);
    }

    private boolean isEmpty(FormField field) {
        String key = field.key;
        // The maps are tried in a fixed order; a key found in none of them counts as filled.
        if (phoneFields.containsKey(key)) return phoneFields.get(key).mobileInput.getText().toString().trim().isEmpty();
        if (editTexts.containsKey(key)) return editTexts.get(key).getText().toString().trim().isEmpty();
        if (extraEditTexts.containsKey(key)) return extraEditTexts.get(key).getText().toString().trim().isEmpty();
        // Position 0 is the Select placeholder, so it counts as empty, as does no selection (-1).
        if (spinners.containsKey(key)) return spinners.get(key).getSelectedItemPosition() <= 0;
        if (selectionViews.containsKey(key)) return selectionViews.get(key).getSelectedValue().isEmpty();
        if (textViews.containsKey(key)) return textViews.get(key).getText().toString().isEmpty();
        return false;
    }

    public final void sendOtp(PhoneField phone, int mode, int waitMs) {
        HashMap<String, String> params = baseParams();
        // The number is read again from the input rather than saved at verify time; the text
        // watcher disables Submit if it changes.
        params.put("mobile_no", phone.mobileInput.getText().toString().trim());
        params.put("country_code", phone.countryCode);
        // Stored before the request because showOtpDialog receives only the activity and reads the
        // wait from here.
        otpWaitMs = waitMs;
        ApiClient.sendRequest(this, url("CRM_lead/send_otp"), params, true, "AddLead", "CRM_lead/send_otp",
                new OtpSendCallback(this, phone, mode));
    }

    /** Sends the OTP again (mode 1); the new code dialog waits waitMs before the next resend, as login's and registration's resends do. */
    public static void resendOtp(AddLead activity, int waitMs) {
        // Does nothing until verifyMobile has set otpPhone.
        if (activity.otpPhone != null) activity.sendOtp(activity.otpPhone, 1, waitMs);
    }

    public static void setCountryPickerClickable(CountryCodePicker picker, boolean clickable) {
        picker.setCcpClickable(clickable);
    }

    /** The code dialog: the typed code is checked against code by SubmitCodeListener. mode 1 is a resent code. */
    public static void showOtpDialog(AddLead activity, String mobileNo, String code, int mode) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_lead_otp, null);
        JfPinView pinView = view.findViewById(R.id.pin_lead_otp);
        Button verifyButton = view.findViewById(R.id.btn_lead_otp_verify);
        TextView header = view.findViewById(R.id.tv_lead_otp_header);
        TextView resend = view.findViewById(R.id.tv_lead_otp_resend);
        TextView callUs = view.findViewById(R.id.tv_lead_otp_call_us);
        // Mode 1 changes only the header wording. For example, mode 1 with number N reads "A new
        // verification code was sent to N".
        header.setText((mode == 1 ? "A new verification code was sent to " : "Please enter the verification code sent to ") + mobileNo);
        resend.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        callUs.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        resend.setAlpha(0.6f);
        resend.setEnabled(false);
        verifyButton.setAlpha(0.6f);
        verifyButton.setEnabled(false);
        // ResendTimer receives whole seconds; for example, otpWaitMs 30000 gives 30.
        new ResendTimer(activity.otpWaitMs / 1000, resend).start();
        pinView.setJfPinViewEventListener(new PinEnableListener(verifyButton));

        // An earlier code dialog is dismissed, so after a resend only the newest dialog is open
        // and otpDialog points at it.
        if (activity.otpDialog != null) activity.otpDialog.dismiss();
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Verify Mobile Number").setView(view).setCancelable(true).show();
        activity.otpDialog = dialog;
        // The expected code goes to the listener with the pin view, so the typed code is checked
        // on the device against the code passed here.
        verifyButton.setOnClickListener(new SubmitCodeListener(activity, pinView, code));
        // Both listeners receive this dialog rather than reading otpDialog.
        resend.setOnClickListener(new ResendOtpListener(activity, dialog));
        callUs.setOnClickListener(new CallUsListener(activity, dialog));
    }
}
