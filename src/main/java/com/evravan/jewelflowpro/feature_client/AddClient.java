/*
 * Builds and submits a server-defined form for adding a client or retailer. onCreate picks an
 * endpoint from the intent's mode and requests the field list with a FieldsResponseListener bound
 * to this activity. buildForm turns formFields into views and records each in a per-type map keyed
 * by field key, which later code reads. For the country, state and city pickers, buildForm loads
 * states for the preselected country at once, and loadStates and loadCities send lookups whose
 * listeners fill the shared AppState lists and adapters. The static sendGstOtp, showOtpDialog and
 * addRetailer methods send the OTP check, show the verification dialog and post the final request
 * from the extraKeys and extraValues lists.
 */
package com.evravan.jewelflowpro.feature_client;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.fragments.SelectionDialog;

import app.util.InflateTextHelper;
import app.util.MapTextHelper;
import logging.Logger2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import app.client.handlers.CountryCodeChangeListener;
import app.client.handlers.CountryItemSelectedListener;
import app.client.handlers.StateItemSelectedListener;
import app.client.handlers.CityItemSelectedListener;
import app.client.handlers.DependantValueListener;
import app.client.handlers.DependantSpinnerListener;
import app.client.handlers.FieldsResponseListener;
import app.client.handlers.CityResponseListener;
import app.client.handlers.StateResponseListener;
import handlers.SubmitResponseListener;
import handlers.GstOtpResponseListener;
import handlers.SubmitClickListener;
import handlers.ResendTimer;
import handlers.PinInputListener;
import handlers.VerifyClickListener;
import handlers.ResendClickListener;

import db.ApiClient;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.tasks.TextFormatter;
import app.util.Dispatcher;
import app.helpers.AppUtils;
import app.account.callbacks.TaskDispatcher;
import app.dialogs2.ToolbarHelper;
import app.prefs.SessionPrefs;
import app.lifecycle.CompanyConfig;
import future.FragmentUtils;
import api.ApiEndpoints;

/**
 * All form state lives in public fields, and the static methods take the activity as an argument.
 * The handler classes built here are given this same instance and read or change those fields
 * through it.
 */
public class AddClient extends BaseActivity {
    /**
     * extraKeys and extraValues are parallel lists matched by index: the value at index i belongs
     * to the key at index i. addRetailer and sendGstOtp both read them, and neither list is
     * created in this class, so both must exist before either method runs.
     */
    public ArrayList<String> extraKeys, extraValues, pendingNames;
    /**
     * Created only by the Telephone branch of buildForm, so it stays null when the form has no
     * Telephone field.
     */
    public CountryCodePicker countryCodePicker;
    /**
     * Dialling code without the plus sign, read from the picker in buildForm and sent as
     * country_code by addRetailer and sendGstOtp.
     */
    public String countryCode;

    /**
     * Server-supplied field definitions. buildForm walks them in list order, and that order is the
     * on-screen order of the generated views.
     */
    public final ArrayList<FormField> formFields = new ArrayList<>();
    /**
     * The maps below are keyed by FormField.key. A second field with the same key replaces the
     * first entry, although both views stay in the layout. textFields holds Telephone and
     * Textfield inputs plus the "cinLable" field added by updateCinField.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    public final HashMap<String, RangeFieldPair> rangeTextFields = new HashMap<>();
    public final HashMap<String, SpinnerPair> rangeDropdownFields = new HashMap<>();
    public final HashMap<String, Spinner> dropdownSpinners = new HashMap<>();
    public final HashMap<String, SelectionDialog> pickerFields = new HashMap<>();
    /**
     * Holds only the Textfield and Dropdown label views and the "cinLable" label, so
     * updateCinField can hide or show a label together with its field.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    /**
     * TextArea inputs are kept apart from textFields, so code that reads text fields must look in
     * both maps.
     */
    public final HashMap<String, MaterialEditText> textAreaFields = new HashMap<>();
    /**
     * Two-letter country code taken from the picker after it is set from the
     * country_name_shortcode setting.
     */
    public String countryNameCode = "";

    /**
     * Recreated empty at the start of every buildForm call; updateCinField writes into it, so
     * buildForm must run first.
     */
    public HashMap<String, Object> fieldValues;
    public ApiEndpoints apiConfig;

    /**
     * Values passed to setFloatingLabelTextSize, setTextSize and the label styling calls
     * respectively; they are not dp conversions.
     */
    public final int labelFloatingTextSize = 37;
    public final int inputTextSize = 16;
    public final int labelTextSize = 14;

    /**
     * formLayout receives every generated view in order; bottomBar is only recoloured here.
     */
    public LinearLayout formLayout, bottomBar;

    /**
     * Both come from the intent and stay empty when the extra is missing. An empty mode selects
     * the default retailer endpoints throughout.
     */
    public String distributorId = "", mode = "";
    /**
     * HTML snippet appended to a required field's label; it only renders as coloured text when the
     * label goes through an HTML-aware setter.
     */
    public final String requiredMarker = "<font color='#EE0000'>  *</font>";

    /**
     * Id (not the name) of the chosen country entry from AppState orders; it is the id sent when
     * states are loaded.
     */
    public String selectedCountry = "";
    public String initialCityId = "0";
    public String lastValue = "";
    /**
     * countryNames is filled in the Country branch from AppState orders, index for index, so
     * spinner position j matches orders.get(j).
     */
    public ArrayList<String> countryNames, stateNames, cityNames;
    public ArrayAdapter<String> stateAdapter, cityAdapter;
    public ArrayAdapter<String> countryAdapter;
    public CustomSearchableSpinner countrySpinner, stateSpinner, citySpinner;

    /**
     * Index into AppState orders used by updateCinField to read the CIN settings of the chosen
     * country; onCreate copies it from requestCode.
     */
    public int selectedCountryIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base class must be initialised before the content view is set, and the views must
        // exist before they are looked up and recoloured.
        super.onCreate(savedInstanceState);
        // ViewUtils is lazily created here and again before each dpToPx call in buildForm, so its
        // static helpers can rely on an instance.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_add_client);
        // apiConfig must exist before any URL is built, because every request in this class
        // concatenates its baseUrl and apiPath.
        apiConfig = new ApiEndpoints(this);
        formLayout = findViewById(R.id.ll_fields);
        bottomBar = findViewById(R.id.ll_fsv_bottom_toolbar);
        LinearLayout top = findViewById(R.id.ll_toolbar);
        top.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        formLayout.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        bottomBar.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));

        // The client_id extra becomes distributorId, which addRetailer and sendGstOtp send for
        // client type "4".
        if (getIntent() != null && getIntent().hasExtra("client_id"))
            distributorId = getIntent().getStringExtra("client_id");
        if (getIntent() != null && getIntent().hasExtra("mode"))
            mode = getIntent().getStringExtra("mode");

        // Called after mode is read, so the toolbar receives the final mode string, or an empty
        // one.
        new ToolbarHelper().setupToolbar(this, null, mode);
        // Three-way endpoint choice: mode "Add Client" gives baseUrl + apiPath +
        // "Finalize/add_client_get_parameters"; the mode ending in JewelKam puts the
        // append_kam_path_folder setting in place of "Finalize"; any other mode, including an
        // empty one, gives "Finalize/add_retailer_get_parameters".
        String fetchFieldsUrl = mode.equals("Add Client") ? apiConfig.baseUrl + apiConfig.apiPath + "Finalize/add_client_get_parameters" : mode.equals("Add Retailer JewelKam") ? apiConfig.baseUrl + apiConfig.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/add_retailer_get_parameters" : apiConfig.baseUrl + apiConfig.apiPath + "Finalize/add_retailer_get_parameters";
        // Sends an empty POST body; the response is handled by FieldsResponseListener, which is
        // handed this activity.
        ApiClient.sendRequest(this, fetchFieldsUrl, new HashMap<>(), true, "Add retailer", "add retailer / client", new FieldsResponseListener(this));

        // Preselect the country configured for the app
        for (int j = 0; j < AppState.getInstance().orders.size(); j++) {
            // Case-insensitive name match against the country_name setting. When several entries
            // match, the last one wins because the loop does not stop. For names ["India", "UAE"]
            // and setting "uae", requestCode becomes 1. With no match, requestCode keeps whatever
            // value it already had.
            if (AppState.getInstance().orders.get(j).name.equalsIgnoreCase(AppState.getInstance().settingsMap.get("country_name"))) {
                Log.d("countselect", AppState.getInstance().orders.get(j).id + j);
                // requestCode is shared AppState; the Country branch of buildForm reads it for
                // both the spinner selection and the selected country id.
                AppState.getInstance().requestCode = j;
            }
        }
        // Copied after the loop so updateCinField uses the same index as the country spinner
        // preselection.
        selectedCountryIndex = AppState.getInstance().requestCode;

        if (initialCityId != null && !initialCityId.equalsIgnoreCase("0")) {
            loadCities(initialCityId);
        }
    }

    /**
     * Posts the final add or associate request. The base values are user, company and country code
     * plus the mode. Distributor and retailer ids depend on the session's client type, and then
     * every extra key and value pair is added.
     */
    public static void addRetailer(AddClient addClient, String retailerId, String requestMode) {
        // The JewelKam mode uses the append_kam_path_folder setting as the path segment; every
        // other mode, including "Add Client", posts to "Finalize/add_retailer".
        String submitUrl = addClient.mode.equals("Add Retailer JewelKam") ? addClient.apiConfig.baseUrl + addClient.apiConfig.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/add_retailer" : addClient.apiConfig.baseUrl + addClient.apiConfig.apiPath + "Finalize/add_retailer";
        HashMap<String, String> postValues = new HashMap<>();
        postValues.put("user_id", AppState.getInstance().userId);
        postValues.put("company_code", CompanyConfig.getCompanyCode());
        // countryCode comes from the Telephone picker; without a Telephone field the value put
        // here is whatever countryCode holds, possibly null.
        postValues.put("country_code", addClient.countryCode);
        postValues.put("mode", requestMode);
        // Client type "4" takes the distributor from the intent. For "new_retailer" the retailer
        // id is blank; for "associate_retailer" it is the given retailerId. Any other mode under
        // type "4" sends neither id.
        if (SessionPrefs.getSetting(addClient, "client_type").equalsIgnoreCase("4")) {
            if (requestMode.equalsIgnoreCase("new_retailer")) {
                postValues.put("distributor_id", addClient.distributorId);
                postValues.put("retailer_id", "");
            } else if (requestMode.equalsIgnoreCase("associate_retailer")) {
                postValues.put("distributor_id", addClient.distributorId);
                postValues.put("retailer_id", retailerId);
            }
        } else {
            // For every other client type, the distributor id is the logged-in session's own
            // client_id, and retailerId is sent whatever the mode.
            postValues.put("distributor_id", SessionPrefs.getSetting(addClient, "client_id"));
            postValues.put("retailer_id", retailerId);
        }
        Logger2.verbose("Keys = ", addClient.extraKeys.toString());
        Logger2.verbose("Values", addClient.extraValues.toString());
        // Extra pairs are added last, so an extra key such as "mode" or "country_code" overwrites
        // the value set above. extraValues must have at least as many entries as extraKeys, or
        // get(i) throws.
        for (int i = 0; i < addClient.extraKeys.size(); i++) {
            postValues.put(addClient.extraKeys.get(i), addClient.extraValues.get(i));
        }
        // The response goes to SubmitResponseListener, built with this activity.
        ApiClient.sendRequest(addClient, submitUrl, postValues, true, "add retailer", "add_retailer", new SubmitResponseListener(addClient));
    }

    /**
     * Turns each FormField into views by a case-insensitive match on its type. Types not listed
     * produce nothing. Each input is stored in the map for its kind, so submission code can find
     * it by field key. It must run on the main thread after formFields is filled, because it adds
     * views and finishes by calling updateCinField and wiring the submit button.
     */
    public static void buildForm(AddClient client) {
        // Reset on each build, so values recorded by an earlier build do not survive.
        client.fieldValues = new HashMap<>();
        // The loop index i is part of every view tag, so the same key at a different position gets
        // a different tag; for example key "mobile_no" at index 3 is tagged "mobile_no3".
        for (int i = 0; i < client.formFields.size(); i++) {
            FormField field = client.formFields.get(i);
            // Telephone row: country code picker, a hidden "+code" TextView, then a numeric input
            // weighted to take the remaining width.
            if (field.type.equalsIgnoreCase("Telephone")) {
                LinearLayout row = new LinearLayout(client);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setOrientation(LinearLayout.HORIZONTAL);

                TextView tv = new TextView(client);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setTextColor(Color.BLACK);
                tv.setPadding(0, 10, 0, 0);
                tv.setTextSize(18);
                // The code view is GONE but still receives its text, and it is passed to
                // CountryCodeChangeListener, so its text can change while hidden.
                tv.setVisibility(View.GONE);

                View spinnerView = client.getLayoutInflater().inflate(R.layout.spinner_layout, null, false);
                // Each Telephone field replaces countryCodePicker, so with two Telephone fields
                // only the last picker is kept in the field.
                client.countryCodePicker = spinnerView.findViewById(R.id.country_code_picker);
                client.countryCodePicker.setPadding(0, 6, 0, 0);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                lp.topMargin = ViewUtils.dpToPx(client, 4);
                client.countryCodePicker.setLayoutParams(lp);

                // The listener is attached before the country is set from settings.
                client.countryCodePicker.setOnCountryChangeListener(new CountryCodeChangeListener(client, tv));
                client.countryCodePicker.setFlagSize(40);

                // After this call the selected code, name code and countryCode are read from the
                // picker, so those fields match the configured default until the listener changes
                // them.
                client.countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
                client.countryCodePicker.setContentColor(AppUtils.getConfigColor("login_register_fg_color"));

                client.countryNameCode = client.countryCodePicker.getSelectedCountryNameCode();
                tv.setText("+" + client.countryCodePicker.getSelectedCountryCode());
                client.countryCode = client.countryCodePicker.getSelectedCountryCode();

                MaterialEditText et = new MaterialEditText(client);
                // Width 0 with weight 8 lets the input fill whatever the picker and code view
                // leave in the row.
                LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 8f);
                elp.setMargins(10, 0, 0, 0);
                et.setLayoutParams(elp);

                et.setTag(field.key + i + "");
                et.setHint(field.label);
                et.setFloatingLabelText(field.label);
                et.setFloatingLabel(1);
                et.setFloatingLabelTextSize(client.labelFloatingTextSize);
                // Number-only input; the dialling code is held separately in countryCode rather
                // than typed here.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setSingleLine();
                et.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

                // Stored under the plain field key, while the tag carries key plus index.
                client.textFields.put(field.key, et);
                row.addView(client.countryCodePicker);
                row.addView(tv);
                row.addView(et);
                client.formLayout.addView(row);
            } else if (field.type.equalsIgnoreCase("Textfield")) {

                // Textfield: a label TextView added before the input and kept in labelViews under
                // the same key.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 10, 0, 0);
                tv.setLayoutParams(tvp);
                // required must be exactly "1", ignoring case, for the label to get the red
                // marker; any other value, such as "yes", gives a plain label.
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, client.requiredMarker, tv);
                else
                    tv.setText(field.label);

                TextFormatter.styleText(tv, client.labelTextSize, "login_register_fg_color", 0.8f);

                client.formLayout.addView(tv);
                client.labelViews.put(field.key, tv);
                MaterialEditText et = new MaterialEditText(client);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                lp.setMargins(0, 10, 0, 0);
                et.setLayoutParams(lp);
                et.setTextSize(16);
                et.setFloatingLabelText(field.label);
                et.setFloatingLabelTextSize(client.labelFloatingTextSize);

                et.setInnerPadding(10, 0, 0);
                et.setFloatingLabel(0);
                et.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setSingleLine();

                // validationOptions "number" or "mobile_number" gives numeric input, "email" gives
                // plain text, and anything else, including null, gives text with word
                // capitalisation.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (field.validationOptions != null && field.validationOptions.equalsIgnoreCase("email")) {
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                }

                et.setTag(field.key + i + "");
                // A non-empty options list turns the field into a fixed, disabled value showing
                // the first option; the other options are not used.
                if (field.options.size() > 0) {
                    et.setText(field.options.get(0));
                    et.setFocusable(false);
                    et.setEnabled(false);
                }
                // Stored even when disabled, so code that reads fields by key still finds the
                // fixed value.
                client.textFields.put(field.key, et);
                client.formLayout.addView(et);
            } else if (field.type.equalsIgnoreCase("Country")) {
                // With no country list in AppState the Country field is skipped entirely, label
                // included.
                if (AppState.getInstance().orders == null || AppState.getInstance().orders.size() == 0)
                    continue;

                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 10, 0, 0);
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, client.requiredMarker, tv);
                else
                    tv.setText(field.label);

                tv.setTextSize(client.labelTextSize);
                tv.setLayoutParams(tvp);
                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tv.setAlpha(0.8f);
                client.formLayout.addView(tv);

                // The country spinner is a searchable spinner whose entries are the order names in
                // AppState order.
                client.countrySpinner = new CustomSearchableSpinner(client);
                client.countryNames = new ArrayList<>();
                if (AppState.getInstance().orders != null) {
                    for (int j = 0; j < AppState.getInstance().orders.size(); j++) {
                        client.countryNames.add("" + AppState.getInstance().orders.get(j).name);
                    }
                }
                // The adapter wraps countryNames, so later changes to that list are what the
                // spinner shows.
                client.countryAdapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_item, client.countryNames);
                client.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
                ll.setMargins(0, 10, 0, 0);

                client.countrySpinner.setTitle(client.getString(R.string.c_h_o_o_s_e_c_o_u_n_t_r));

                client.countrySpinner.setLayoutParams(ll);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }
                client.countrySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                client.countrySpinner.setAdapter(client.countryAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", client.countrySpinner);
                // requestCode must be a valid index into orders here, because the next line reads
                // orders.get(requestCode) without a range check.
                client.countrySpinner.setSelection(AppState.getInstance().requestCode);
                client.selectedCountry = AppState.getInstance().orders.get(AppState.getInstance().requestCode).id;
                // Sends the states request for the preselected country during the build, before
                // the user picks anything.
                client.loadStates(client.selectedCountry);

                // Attached after setSelection and the states request, so the initial state load
                // comes from the line above.
                client.countrySpinner.setOnItemSelectedListener(new CountryItemSelectedListener(client));

                client.formLayout.addView(client.countrySpinner);

            } else if (field.type.equalsIgnoreCase("State")) {

                // State: its first entries come from field.options; the states response listener
                // is bound to the same activity and can replace them.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 20, 0, 0);
                tv.setTextSize(client.labelTextSize);
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, client.requiredMarker, tv);
                else
                    tv.setText(field.label);
                Dispatcher.styleText(tv, tvp, "login_register_fg_color", 0.8f);
                client.formLayout.addView(tv);

                client.stateSpinner = new CustomSearchableSpinner(client);

                // Adapter over field.options itself, so changes to that list show up in the
                // spinner.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_dropdown_item, field.options);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
                ll.setMargins(0, 10, 0, 0);

                client.stateSpinner.setTitle(client.getString(R.string.c_h_o_o_s_e_s_t_a_t_e));
                client.stateSpinner.setLayoutParams(ll);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }
                client.stateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                client.stateSpinner.setAdapter(adapter);
                // Tag built by Dispatcher.appendTag from the key, the index and an empty suffix,
                // instead of the direct setTag used for text fields.
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", client.stateSpinner);
                // StateItemSelectedListener receives the activity; city loading for a chosen state
                // goes through loadCities.
                client.stateSpinner.setOnItemSelectedListener(new StateItemSelectedListener(client));
                client.formLayout.addView(client.stateSpinner);

            } else if (field.type.equalsIgnoreCase("City")) {

                // City: the spinner starts with an empty list and is filled only by the city
                // lookup.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 20, 0, 0);

                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, client.requiredMarker, tv);
                else
                    tv.setText(field.label);
                tv.setTextSize(client.labelTextSize);
                tv.setLayoutParams(tvp);
                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tv.setAlpha(0.8f);
                client.formLayout.addView(tv);

                client.citySpinner = new CustomSearchableSpinner(client);
                ArrayList<String> cities = new ArrayList<>();
                // The cities list is local, so only the adapter, reached through citySpinner,
                // holds it after this method returns.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_dropdown_item, cities);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
                ll.setMargins(0, 10, 0, 10);

                client.citySpinner.setTitle(client.getString(R.string.c_h_o_o_s_e_ci_t_y));

                client.citySpinner.setLayoutParams(ll);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }
                client.citySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                client.citySpinner.setAdapter(adapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", client.citySpinner);
                // CityItemSelectedListener is attached even while the list is empty.
                client.citySpinner.setOnItemSelectedListener(new CityItemSelectedListener(client));
                client.formLayout.addView(client.citySpinner);

            } else if (field.type.equalsIgnoreCase("Dropdown")) {
                // The catalogue_selection_based_on setting picks the widget: "button" or
                // "buttonflow" gives a SelectionDialog button group, anything else a Spinner. The
                // setting must be present, because equalsIgnoreCase is called on it directly.
                if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                    TextView tv = new TextView(client);
                    LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                    tvp.setMargins(0, 20, 0, 0);

                    tv.setText(field.label);
                    tv.setTextSize(client.labelTextSize);
                    tv.setLayoutParams(tvp);
                    tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    client.formLayout.addView(tv);
                    client.labelViews.put(field.key, tv);

                    // Initial value: the first option, replaced by defaultValue when that is
                    // non-empty. For options ["Gold","Silver"] and default "Silver" the value is
                    // "Silver"; with no options and no default it stays "".
                    String id = "";
                    if (field.options != null && field.options.size() > 0)
                        id = field.options.get(0);
                    if (field.defaultValue != null && !field.defaultValue.isEmpty())
                        id = field.defaultValue;

                    // Single-select button group; the gravity and id base numbers are passed
                    // straight to SelectionDialog.
                    SelectionDialog selectionDialog = SelectionDialog.create(client);
                    selectionDialog.gravity = -200;
                    selectionDialog.itemIdBase = 36665;
                    selectionDialog.groupIdBase = 36662;
                    selectionDialog.setItems(field.options);
                    selectionDialog.multiSelect = false;
                    selectionDialog.selectedValue = id;
                    selectionDialog.setColors(AppUtils.getConfigColor("button_unselected_bg_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("button_unselected_fg_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("button_unselected_border_color"), AppUtils.getConfigColor("btn_primary_color"));

                    // DependantValueListener gets the field, so a change of this value can act on
                    // fields that name this key in dependsOn.
                    selectionDialog.listener = new DependantValueListener(client, field);
                    // Registered before the dependency check; pickerFields also holds
                    // MultiselectDropdown groups, so a dependsOn key may refer to either kind.
                    client.pickerFields.put(field.key, selectionDialog);
                    View btnView = selectionDialog.getView();
                    client.formLayout.addView(btnView);
                    // Hide the field while its parent field has a different value
                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty()) {
                        // Only parents built earlier in formFields are in the map yet, so a field
                        // whose parent comes later is never hidden at build time.
                        if (client.pickerFields.containsKey(field.dependsOn)) {
                            // The button group comparison ignores case, unlike the Spinner branch
                            // below, which uses equals.
                            String condition = client.pickerFields.get(field.dependsOn).getSelectedValue();
                            if (!condition.equalsIgnoreCase(field.parentValue)) {
                                tv.setVisibility(View.GONE);
                                selectionDialog.container.setVisibility(View.GONE);

                                // A hidden field is also marked not visible and not required, so
                                // code that reads these flags sees it that way.
                                field.visible = false;
                                field.required = "0";
                            }
                        }
                    }

                } else {

                    // Spinner variant of Dropdown, 40 dp high, with its label registered in
                    // labelViews like the button variant.
                    TextView tv = new TextView(client);
                    LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                    tvp.setMargins(0, 20, 0, 0);

                    tv.setText(field.label);
                    tv.setTextSize(client.labelTextSize);
                    tv.setLayoutParams(tvp);
                    tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    tv.setAlpha(0.8f);
                    client.formLayout.addView(tv);
                    client.labelViews.put(field.key, tv);
                    // Default position: the index of defaultValue in options. A value not in the
                    // list gives indexOf -1, which is reset to 0. With ["Gold","Silver"], "Silver"
                    // gives 1 and "Platinum" gives 0.
                    int index = 0;
                    if (field.defaultValue != null && !field.defaultValue.isEmpty())
                        index = field.options.indexOf(field.defaultValue);
                    if (index < 0) {
                        index = 0;
                    }
                    Spinner spinner = new Spinner(client);
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_dropdown_item, field.options);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    int h = ViewUtils.dpToPx(client, 40);
                    LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(-1, h);
                    sp.setMargins(0, 10, 0, 0);
                    spinner.setLayoutParams(sp);
                    spinner.setAdapter(adapter);
                    // The selection is set before DependantSpinnerListener is attached.
                    spinner.setSelection(index);
                    if (DrawableUtils.instance == null) {
                        DrawableUtils.instance = new DrawableUtils();
                    }
                    spinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                    // Tagged with key plus index, like the text inputs.
                    spinner.setTag(field.key + i + "");
                    spinner.setOnItemSelectedListener(new DependantSpinnerListener(client, field));

                    // Hide the field while its parent field has a different value
                    if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty()) {
                        // Checked before this spinner goes into dropdownSpinners, so only earlier
                        // spinners can be parents, and the parent's current item is compared with
                        // equals, so case matters.
                        if (client.dropdownSpinners.containsKey(field.dependsOn)) {
                            String condition = client.dropdownSpinners.get(field.dependsOn).getSelectedItem().toString();
                            if (!condition.equals(field.parentValue)) {
                                tv.setVisibility(View.GONE);
                                spinner.setVisibility(View.GONE);

                                field.visible = false;
                                field.required = "0";
                            }
                        }
                    }
                    // Stored whether or not it was hidden, so dependants built later can still
                    // compare against its selection.
                    client.dropdownSpinners.put(field.key, spinner);
                    client.formLayout.addView(spinner);
                }
            } else if (field.type.equalsIgnoreCase("TextArea")) {

                // TextArea: no separate label view; the hint and floating label carry the field
                // label.
                MaterialEditText et = new MaterialEditText(client);

                // Height is a fixed 200 pixels, not converted from dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 200);
                et.setLayoutParams(lp);

                et.setTag(field.key + i + "");
                et.setHint(field.label);
                et.setFloatingLabel(1);
                et.setFloatingLabelText(field.label);
                et.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setHideUnderline(true);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }

                int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
                int bgColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                int strokeWidth = ViewUtils.dpToPx(client, 2);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                int radius = ViewUtils.dpToPx(client, 1);
                // The border uses the matrix_fsv textfield colours, a 2 dp stroke and a 1 dp
                // corner radius, replacing the underline hidden above.
                et.setBackground(DrawableUtils.get().createBackground(client, borderColor, bgColor, strokeWidth, radius));

                et.setSingleLine();

                // Goes into textAreaFields, not textFields, so lookups by key must use this map.
                client.textAreaFields.put(field.key, et);
                client.formLayout.addView(et);
            } else if (field.type.equalsIgnoreCase("Label")) {

                // Label: static text taken from the first option; the field's own label is not
                // shown and the view is stored in no map, so nothing reads it back.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);

                tv.setLayoutParams(tvp);
                tv.setText(field.options.get(0));

                tv.setTextSize(client.labelTextSize);

                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));

                client.formLayout.addView(tv);

            } else if (field.type.equalsIgnoreCase("MultiselectDropdown")) {

                // MultiselectDropdown: a label followed by a multi-select button group that starts
                // with nothing selected.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 20, 0, 0);
                tv.setText(field.label);
                tv.setLayoutParams(tvp);
                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tv.setAlpha(0.8f);
                client.formLayout.addView(tv);
                ArrayList<String> cId = new ArrayList<>();

                // Same id bases as the single-select group but Gravity.TOP, with a white
                // unselected background.
                SelectionDialog selectionDialog = SelectionDialog.create(client);
                selectionDialog.gravity = Gravity.TOP;
                selectionDialog.itemIdBase = 36665;
                selectionDialog.groupIdBase = 36662;
                selectionDialog.setItems(field.options);
                // selectedItems is a fresh empty list, so every build starts with no selections.
                selectionDialog.selectedItems = cId;
                selectionDialog.setColors(Color.WHITE, AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_color"));

                selectionDialog.multiSelect = true;

                // Shares pickerFields with the single-select groups, so field keys must be unique
                // across both kinds.
                client.pickerFields.put(field.key, selectionDialog);
                View checkboxLayout = selectionDialog.getView();
                client.formLayout.addView(checkboxLayout);

            } else if (field.type.equalsIgnoreCase("RangeTextfield")) {

                // RangeTextfield: label, then a row with a From input, a "-" separator and a To
                // input, both weighted 1 so they split the width equally.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 20, 0, 0);

                tv.setText(field.label);
                tv.setLayoutParams(tvp);
                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tv.setAlpha(0.8f);
                client.formLayout.addView(tv);

                LinearLayout rangeContainer = new LinearLayout(client);
                rangeContainer.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                containerParams.setMargins(0, 10, 0, 15);
                containerParams.gravity = Gravity.CENTER_VERTICAL;
                rangeContainer.setGravity(Gravity.CENTER_VERTICAL);
                rangeContainer.setLayoutParams(containerParams);
                // Create "From" text field
                MaterialEditText minEditText = new MaterialEditText(client);
                // TaskDispatcher.applyLayoutAndSize is given width 0, wrap height, weight 1 and
                // text size 16 for the From input.
                TaskDispatcher.applyLayoutAndSize(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1, minEditText, 16f);
                minEditText.setHint(client.getString(R.string.f_r_o_m));
                minEditText.setFloatingLabelText(client.getString(R.string.f_r_o_m));
                minEditText.setInnerPadding(10, 0, 0);
                minEditText.setFloatingLabel(1);
                minEditText.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                minEditText.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                minEditText.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                minEditText.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                minEditText.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                minEditText.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

                minEditText.setFloatingLabelTextSize(42);
                minEditText.setFloatingLabelFraction(0f);
                minEditText.setSingleLine();
                // Accepts decimal numbers only, so both bounds are typed as numbers.
                minEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Tags gain "_min" and "_max": key "weight" at index 5 gives "weight5_min" and
                // "weight5_max".
                minEditText.setTag(field.key + i + "_min");
                rangeContainer.addView(minEditText);
                // Create "To" text field with margin

                TextView separatorTextView = new TextView(client);
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // The separator gets 8 dp on each side.
                int margin = ViewUtils.dpToPx(client, 8); // Convert 8dp to pixels
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                separatorParams.setMargins(margin, 0, ViewUtils.dpToPx(client, 8), 0);
                separatorTextView.setText("-");
                separatorTextView.setLayoutParams(separatorParams);
                separatorTextView.setTextColor(client.getResources().getColor(R.color.black));
                rangeContainer.addView(separatorTextView);

                MaterialEditText secondEditText = new MaterialEditText(client);

                TaskDispatcher.applyLayoutAndSize(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1, secondEditText, 16f);
                secondEditText.setHint(client.getString(R.string.t_o));
                secondEditText.setFloatingLabelText(client.getString(R.string.t_o));
                secondEditText.setInnerPadding(10, 0, 0);
                secondEditText.setFloatingLabel(1);
                secondEditText.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                secondEditText.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                secondEditText.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                secondEditText.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                secondEditText.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                secondEditText.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

                secondEditText.setFloatingLabelTextSize(42);
                secondEditText.setFloatingLabelFraction(0f);
                secondEditText.setSingleLine();
                secondEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // Matches the "_max" pattern of the From field's "_min" tag.
                secondEditText.setTag(field.key + i + "_max");
                rangeContainer.addView(secondEditText);

                client.formLayout.addView(rangeContainer);
                // Both inputs are stored together as one RangeFieldPair under the field key.
                client.rangeTextFields.put(field.key, new RangeFieldPair(minEditText, secondEditText));
            } else if (field.type.equalsIgnoreCase("RangeDropdown")) {

                // RangeDropdown: label, then two equally weighted 40 dp spinners separated by a
                // blank TextView.
                TextView tv = new TextView(client);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 20, 0, 0);

                tv.setText(field.label);
                tv.setLayoutParams(tvp);
                tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                tv.setAlpha(0.8f);
                client.formLayout.addView(tv);

                LinearLayout rangeContainer = new LinearLayout(client);
                rangeContainer.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                containerParams.setMargins(0, 10, 0, 15);
                containerParams.gravity = Gravity.CENTER_VERTICAL;
                rangeContainer.setGravity(Gravity.CENTER_VERTICAL);
                rangeContainer.setLayoutParams(containerParams);
                Spinner minSpinner = new Spinner(client);
                // Each list starts with a From or To placeholder before the real options, so
                // option k sits at spinner position k+1 and position 0 means no value chosen. For
                // options ["1","2"] the From list is [From, "1", "2"].
                ArrayList<String> minSpinnerList = new ArrayList<String>();
                minSpinnerList.add(client.getString(R.string.f_r_o_m));
                // addAll copies the options into a new list, so later changes to field.options do
                // not reach these spinners.
                minSpinnerList.addAll(field.options);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_dropdown_item, minSpinnerList);
                ViewUtils.getInstance();
                int h = ViewUtils.dpToPx(client, 40);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h, 1);
                l.setMargins(0, 10, 0, 4);
                minSpinner.setLayoutParams(l);
                minSpinner.setAdapter(adapter);
                DrawableUtils.get();
                minSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                // Tag built by TaskDispatcher.appendTagToSpinner from key, index and "_min"; the
                // To spinner uses "_max".
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_min", minSpinner);
                rangeContainer.addView(minSpinner);

                TextView ss = new TextView(client);
                ViewGroup.MarginLayoutParams s = FragmentUtils.createLayoutParams(-2, -2);
                int halfMargin = ViewUtils.dpToPx(client, 4);
                ViewUtils.getInstance();
                s.setMargins(halfMargin, 0, ViewUtils.dpToPx(client, 4), 0);
                ss.setText(" ");
                ss.setLayoutParams(s);
                ss.setTextColor(client.getResources().getColor(R.color.black));
                rangeContainer.addView(ss);
                Spinner secondSpinner = new Spinner(client);
                ArrayList<String> secondSpinnerList = new ArrayList<String>();
                secondSpinnerList.add(client.getString(R.string.t_o));
                secondSpinnerList.addAll(field.options);
                ArrayAdapter<String> secondSpinneradapter = new ArrayAdapter<>(client, android.R.layout.simple_spinner_dropdown_item, secondSpinnerList);
                ViewUtils.getInstance();
                int hh = ViewUtils.dpToPx(client, 40);

                LinearLayout.LayoutParams ms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hh, 1);
                ms.setMargins(0, 10, 0, 4);
                secondSpinner.setLayoutParams(ms);
                secondSpinner.setAdapter(secondSpinneradapter);
                DrawableUtils.get();
                secondSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(client, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "_max", secondSpinner);
                rangeContainer.addView(secondSpinner);

                // Add the container with both dropdowns to the form layout
                client.formLayout.addView(rangeContainer);
                // Stored as one SpinnerPair, min first, under the field key.
                client.rangeDropdownFields.put(field.key, new SpinnerPair(minSpinner, secondSpinner));
            }
        }
        // Runs after the loop so it can find a "cinLable" field built from the server list; when
        // none was built, updateCinField appends its own at the end of the form.
        client.updateCinField();

        // The submit button comes from the layout, not the generated form, so calling buildForm
        // again rewires the same button.
        Button b = client.findViewById(R.id.btnSubmit);
        b.setText(R.string.s_u_b_m_i_t);
        b.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        b.setBackgroundResource(R.drawable.roundedshape);
        // The cast works only while roundedshape inflates to a GradientDrawable; the fill colour
        // is then set to the primary button colour.
        GradientDrawable d = (GradientDrawable) b.getBackground();
        d.setColor(AppUtils.getConfigColor("btn_primary_color"));
        b.setBackgroundResource(R.drawable.roundedshape);

        // SubmitClickListener is bound to the activity, so it reads the maps filled above when
        // tapped.
        b.setOnClickListener(new SubmitClickListener(client));
    }

    /**
     * Sends the GST and mobile OTP check. It pulls gst_number, mobile_no and company_name out of
     * the parallel extra lists, and each one missing from extraKeys is sent as "". submitId is
     * passed on to GstOtpResponseListener.
     */
    public static void sendGstOtp(AddClient addClient, int submitId) {
        String gstNo = "";
        String companyName = "";
        String mobileNo = "";
        String submitUrl = "";
        // indexOf returns the first match, so with a duplicated key the first value is used.
        if (addClient.extraKeys.contains("gst_number")) {
            gstNo = addClient.extraValues.get(addClient.extraKeys.indexOf("gst_number"));
        }
        if (addClient.extraKeys.contains("mobile_no")) {
            mobileNo = addClient.extraValues.get(addClient.extraKeys.indexOf("mobile_no"));
        }
        if (addClient.extraKeys.contains("company_name")) {
            companyName = addClient.extraValues.get(addClient.extraKeys.indexOf("company_name"));
        }
        // Same endpoint rule as addRetailer: the JewelKam mode uses the append_kam_path_folder
        // path, all others use "Finalize".
        submitUrl = addClient.mode.equals("Add Retailer JewelKam") ? addClient.apiConfig.baseUrl + addClient.apiConfig.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/add_retailer_check_sendOTP" : addClient.apiConfig.baseUrl + addClient.apiConfig.apiPath + "Finalize/add_retailer_check_sendOTP";
        // MapTextHelper.mapOf is given the GST number and company name; mobile number and country
        // code are added after it.
        HashMap<String, String> postValues = MapTextHelper.mapOf("gst_number", gstNo, "company_name", companyName);
        postValues.put("mobile_no", mobileNo);
        postValues.put("country_code", addClient.countryCode);
        // distributor_id is sent only when both conditions hold: session client type "4" and the
        // JewelKam mode.
        if (SessionPrefs.getSetting(addClient, "client_type").equalsIgnoreCase("4") && addClient.mode.equalsIgnoreCase("Add Retailer JewelKam"))
            postValues.put("distributor_id", addClient.distributorId);
        // The mobile number goes to the listener together with submitId, so the response handler
        // works with the same values.
        ApiClient.sendRequest(addClient, submitUrl, postValues, true, "Add retailer", "generate otp", new GstOtpResponseListener(addClient, mobileNo, submitId));
    }

    /**
     * Shows the OTP entry dialog. Verify and Resend start dimmed and disabled, a ResendTimer is
     * started on the resend view, and the pin listener gets the verify button. Handlers for both
     * controls get the dialog instance.
     */
    public static void showOtpDialog(AddClient addClient, String mobileNo, final String gstNumber, final String companyName, final String countryCode, int submitId) {
        Logger2.verbose("xd", gstNumber);
        View view = LayoutInflater.from(addClient).inflate(R.layout.dialog_otp, null);
        JfPinView pinview = view.findViewById(R.id.pincode);
        Button verifyButton = view.findViewById(R.id.btn_verify);
        TextView header = view.findViewById(R.id.tv_header);

        // The header appends the mobile number on a new line after the localized prompt.
        header.setText(addClient.getString(R.string.please_enter_the_verification_code_sent_to_your_mobile) + " \n " + mobileNo);
        final TextView tvResend, tvCount;
        tvResend = view.findViewById(R.id.tv_resend);
        tvCount = view.findViewById(R.id.tv_count);
        // The countdown view starts hidden and is only recoloured here.
        tvCount.setVisibility(View.GONE);

        tvResend.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        tvCount.setTextColor(AppUtils.getConfigColor("btn_primary_color"));

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(addClient);
        alertDialog.setTitle("Verify Mobile Number");
        alertDialog.setView(view);

        alertDialog.setCancelable(true);

        // submitId is passed to ResendTimer as its seconds count.
        int otpTimerSeconds = submitId;
        tvResend.setAlpha(0.6f);
        tvResend.setEnabled(false);
        verifyButton.setAlpha(0.6f);
        verifyButton.setEnabled(false);

        // The timer is given only the resend view; the verify button is handed to PinInputListener
        // instead.
        new ResendTimer(otpTimerSeconds, tvResend).start();
        pinview.setJfPinViewEventListener(new PinInputListener(verifyButton));

        // show() both builds and displays the dialog. The click listeners are attached afterwards
        // because VerifyClickListener and ResendClickListener need the AlertDialog instance it
        // returns.
        androidx.appcompat.app.AlertDialog dialog = alertDialog.show();
        // VerifyClickListener receives the pin view plus the GST number, company name and country
        // code passed in, not values read again from the form.
        View.OnClickListener verifyclick = new VerifyClickListener(addClient, pinview, gstNumber, companyName, countryCode, dialog);
        verifyButton.setOnClickListener(verifyclick);
        // The resend handler gets the activity and dialog but not the mobile number.
        tvResend.setOnClickListener(new ResendClickListener(addClient, dialog));
    }

    /**
     * Shows, hides or creates the "cinLable" input from the CIN settings of the country at
     * selectedCountryIndex. Views are only hidden, never removed, so a later call with another
     * index can show them again. selectedCountryIndex must be a valid index into orders.
     */
    public final void updateCinField() {
        // With no country list there is nothing to read, so the form is left unchanged.
        if (AppState.getInstance().orders == null || AppState.getInstance().orders.size() == 0)
            return;
        // An empty or null label for the chosen country means no CIN field is shown.
        String cinlabel = AppState.getInstance().orders.get(selectedCountryIndex).cinLabel;

        if (cinlabel == null || (cinlabel != null && cinlabel.isEmpty())) {

            if (textFields != null) {
                // The input and its label are hidden separately, and either may be missing. The
                // labelViews check below repeats the label hide for the case where only a label
                // was registered.
                if (textFields.containsKey("cinLable")) {
                    MaterialEditText cintext = textFields.get("cinLable");
                    TextView cinTv = labelViews.get("cinLable");
                    if (cintext != null)
                        cintext.setVisibility(View.GONE);
                    if (cinTv != null)
                        cinTv.setVisibility(View.GONE);
                }
            }
            if (labelViews != null) {
                if (labelViews.containsKey("cinLable")) {
                    labelViews.get("cinLable").setVisibility(View.GONE);
                }
            }
        } else {

            // Min and max lengths default to 0 when blank. Integer.parseInt throws on non-numeric
            // text, so the country data must hold plain integers.
            String cinlable = AppState.getInstance().orders.get(selectedCountryIndex).cinLabel;
            int cinMin = 0;
            int cinMax = 0;
            // cinMin is parsed but only cinMax changes the input, through the length filter below.
            if(AppState.getInstance().orders.get(selectedCountryIndex).cinMinLength != null && !AppState.getInstance().orders.get(selectedCountryIndex).cinMinLength.isEmpty()){
                cinMin = Integer.parseInt(AppState.getInstance().orders.get(selectedCountryIndex).cinMinLength);
            }
            if(AppState.getInstance().orders.get(selectedCountryIndex).cinMaxLength != null && !AppState.getInstance().orders.get(selectedCountryIndex).cinMaxLength.isEmpty())
            {
                cinMax = Integer.parseInt(AppState.getInstance().orders.get(selectedCountryIndex).cinMaxLength);
            }
            String isRequired = "";
            if(AppState.getInstance().orders.get(selectedCountryIndex).cinRequired != null && !AppState.getInstance().orders.get(selectedCountryIndex).cinRequired.isEmpty())
            {
                isRequired = AppState.getInstance().orders.get(selectedCountryIndex).cinRequired;
            }

            if (textFields != null && textFields.containsKey("cinLable")) {

                MaterialEditText cintext = textFields.get("cinLable");
                cintext.setTag("cinLable");
                cintext.setVisibility(View.VISIBLE);
                // A positive cinMax limits input length, for example "21" gives LengthFilter(21).
                // Zero replaces the filters with an empty array, which also removes a limit set by
                // an earlier call.
                cintext.setFilters(cinMax > 0 ? new InputFilter[]{new InputFilter.LengthFilter(cinMax)} : new InputFilter[0]);
                if (labelViews != null && labelViews.containsKey("cinLable")) {
                    labelViews.get("cinLable").setVisibility(View.VISIBLE);
                }
            } else {
                // With no existing "cinLable" field, a label and input are built and appended
                // after everything already in formLayout.
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(-1, -2);
                tvp.setMargins(0, 10, 0, 0);
                tv.setLayoutParams(tvp);
                // Required when cinRequired is "1" or "yes", ignoring case; the label is then
                // rendered with Html.fromHtml so the red marker in requiredMarker shows.
                if (isRequired.equalsIgnoreCase("1") || isRequired.equalsIgnoreCase("yes")) {
                    tv.setText(Html.fromHtml(InflateTextHelper.builderOf(cinlable).append(requiredMarker).toString()));
                } else {
                    tv.setText(cinlable);
                }

                TextFormatter.styleText(tv, labelTextSize, "login_register_fg_color", 0.8f);

                // Registered in labelViews so the hide branch above can find this label on a later
                // call.
                formLayout.addView(tv);
                labelViews.put("cinLable", tv);
                MaterialEditText et = new MaterialEditText(this);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                et.setLayoutParams(lp);

                et.setTextSize(inputTextSize);

                et.setInnerPadding(10, 0, 15);
                et.setTag("cinLable");
                et.setFloatingLabel(1);
                et.setFloatingLabelTextSize(labelFloatingTextSize);
                et.setInnerPadding(10, 0, 0);
                et.setFloatingLabel(0);
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                et.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                et.setSingleLine();
                // Same length rule as the existing-field branch, applied when the input is first
                // made.
                et.setFilters(cinMax > 0 ? new InputFilter[]{new InputFilter.LengthFilter(cinMax)} : new InputFilter[0]);

                fieldValues.put("Textfield", et.getTag());
                // Registered under "cinLable", so a later call takes the existing-field branch
                // instead of adding a second input.
                textFields.put("cinLable", et);
                formLayout.addView(et);
            }
        }
    }

    /**
     * Requests the cities of a state. The body holds table "cities", the company code and the
     * state id.
     */
    public final void loadCities(String stateId) {
        String url = apiConfig.baseUrl + apiConfig.apiPath + "UserRegistration/get_loc_data";
        HashMap<String, String> post = MapTextHelper.mapOf("table", "cities");
        post.put("company_code", CompanyConfig.getCompanyCode());
        // stateId is the parent state's id; the server returns the cities under it.
        post.put("id", stateId);

        // Cities fill AppState.products and the city spinner (StateResponseListener), which
        // CityItemSelectedListener reads; states go the other way round (loadStates).
        ApiClient.sendRequest(this, url, post, false, "addClient", "city", new StateResponseListener(this));
    }

    /**
     * Requests the states of a country, using the same endpoint as loadCities with table "states"
     * and the country id. The Country branch of buildForm passes selectedCountry here.
     */
    public final void loadStates(String sId) {
        String url = apiConfig.baseUrl + apiConfig.apiPath + "UserRegistration/get_loc_data";
        HashMap<String, String> post = MapTextHelper.mapOf("table", "states");
        post.put("company_code", CompanyConfig.getCompanyCode());
        // sId must be a country id, as set in selectedCountry, not a spinner position.
        post.put("id", sId);
        ApiClient.sendRequest(this, url, post, false, "addClient", "getState", new CityResponseListener(this));
    }
}
