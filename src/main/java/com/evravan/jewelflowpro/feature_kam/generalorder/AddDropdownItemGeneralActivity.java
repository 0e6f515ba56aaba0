/*
 * Collects the definition of a new general order field and posts it to the server. onCreate links
 * the item list under the form to customItems through a CategoryAdapter, then requests the form
 * description. refreshFields rebuilds the form views from formFields and registers each input
 * under its field key in textFields or selectFields. submit reads those maps back by key, checks
 * required visible fields, adds the country code and the items as a JSON array, and sends them. A
 * field with no registered input is sent as an empty string.
 */
package com.evravan.jewelflowpro.feature_kam.generalorder;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_kam.category.CategoryAdapter;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;
import com.hbb20.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.dropdown.listeners.AddItemClickListener;
import app.dropdown.listeners.CountryCodeChangeListener;
import app.dropdown.listeners.DropdownItemsCallback;
import app.dropdown.listeners.NoOpSelectionListener;
import app.dropdown.listeners.PasswordToggleListener;
import app.dropdown.listeners.RemoveItemListener;
import app.fragments.SelectionDialog;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import base.BaseActivity;
import db.ApiClient;

/**
 * Adds a KAM general order field. The form describing a field comes from
 * {kam}/fetch_kam2_general_order_field_form (DropdownItemsCallback, refreshFields); a dropdown
 * field also gets the list of items typed below the form (AddItemClickListener, RemoveItemListener).
 * Submit posts to {kam}/add_kam2_general_order_fields and closes with RESULT_OK.
 */
public class AddDropdownItemGeneralActivity extends BaseActivity {
    public ApiEndpoints apiConfig;
    public final ArrayList<FormField> formFields = new ArrayList<>();
    /** The options of the field parsed last (DropdownItemsCallback). */
    public ArrayList<String> controlValues = new ArrayList<>();
    /** The dropdown items the user adds for the new field. */
    public final ArrayList<String> customItems = new ArrayList<>();
    /**
     * Stays empty until a Telephone field is built; it then holds the picker's code with its plus
     * sign.
     */
    public String countryCode = "";
    public CountryCodePicker countryCodePicker;
    /** The typeface a password field gets back after its input type changes. */
    public TextView fontSourceView;
    public LinearLayout formLayout;
    /**
     * Both maps are keyed by field key and are cleared and refilled on each refreshFields, so they
     * hold only the inputs of the form on screen.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    public final HashMap<String, SelectionDialog> selectFields = new HashMap<>();
    /**
     * HTML appended after the label of a required field and rendered through Html.fromHtml.
     */
    public final String requiredMark = "<font color='#EE0000'>  *</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dropdown_item_general);
        new ToolbarHelper().setupToolbar(this, null, "Add General Order Field");
        apiConfig = new ApiEndpoints(this);
        formLayout = findViewById(R.id.ll_general_field_form);
        fontSourceView = findViewById(R.id.tv_general_items_label);
        MaterialEditText itemInput = findViewById(R.id.et_general_item);
        Button addItem = findViewById(R.id.btn_general_item_add);
        RecyclerView items = findViewById(R.id.rv_general_items);
        Button submit = findViewById(R.id.btn_general_field_submit);
        submit.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));
        submit.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        // The adapter shares customItems itself, so the items added or removed through the
        // listeners are exactly what submit serializes.
        CategoryAdapter adapter = new CategoryAdapter(customItems);
        adapter.removeListener = new RemoveItemListener(this, adapter);
        items.setLayoutManager(new LinearLayoutManager(this));
        items.setAdapter(adapter);
        addItem.setOnClickListener(new AddItemClickListener(this, itemInput, adapter));
        submit.setOnClickListener(v -> submit());

        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id", AppState.getInstance().userId);
        // The form arrives asynchronously. Until formFields is filled, Submit sends only
        // company_code, user_id and control_value.
        ApiClient.sendRequest(this, url("fetch_kam2_general_order_field_form"), params, true,
                "AddDropdownItemGeneralActivity", "fetch_kam2_general_order_field_form", new DropdownItemsCallback(this));
    }

    public final String url(String endpoint) {
        // Joins the base URL, API path, the append_kam_path_folder setting and the endpoint, with
        // a slash only before the endpoint. For example, "add_kam2_general_order_fields" gives
        // baseUrl + apiPath + folder + "/add_kam2_general_order_fields".
        return apiConfig.baseUrl + apiConfig.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/" + endpoint;
    }

    /** Builds the form from formFields: text, number, telephone and password inputs, and dropdowns. */
    public static void refreshFields(AddDropdownItemGeneralActivity a) {
        // The views and both maps are cleared first so that a rebuild leaves no stale inputs for
        // submit to read.
        a.formLayout.removeAllViews();
        a.textFields.clear();
        a.selectFields.clear();
        for (FormField field : a.formFields) {
            // Hidden fields get no label or input, so submit finds no view for them and sends an
            // empty value without a required check.
            if (!field.visible) continue;
            TextView label = new TextView(a);
            // required is compared with the string "1"; any other value, null included, shows no
            // marker.
            label.setText(Html.fromHtml(field.label + ("1".equals(field.required) ? a.requiredMark : "")));
            label.setPadding(0, 24, 0, 4);
            a.formLayout.addView(label);
            if (field.type.equalsIgnoreCase("Dropdown")) {
                SelectionDialog select = SelectionDialog.create(a);
                select.setItems(field.options);
                select.setOnSelectListener(new NoOpSelectionListener());
                // A null or empty default leaves the dialog without a preselected value.
                if (field.defaultValue != null && !field.defaultValue.isEmpty()) select.setSelectedValue(field.defaultValue);
                a.selectFields.put(field.key, select);
                a.formLayout.addView(select.getView());
                continue;
            }
            MaterialEditText input = new MaterialEditText(a);
            // A null default leaves the input blank; an empty string is set as it is.
            if (field.defaultValue != null) input.setText(field.defaultValue);
            a.textFields.put(field.key, input);
            if (field.type.equalsIgnoreCase("Telephone")) {
                LinearLayout row = new LinearLayout(a);
                TextView codeText = new TextView(a);
                // Only one picker is kept, so with several Telephone fields, countryCodePicker and
                // countryCode refer to the last one built.
                a.countryCodePicker = new CountryCodePicker(a);
                // The initial code is read now, so submit has a value even if the country is never
                // changed.
                a.countryCode = a.countryCodePicker.getSelectedCountryCodeWithPlus();
                codeText.setText(a.countryCode);
                a.countryCodePicker.setOnCountryChangeListener(new CountryCodeChangeListener(a, codeText));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                row.addView(a.countryCodePicker);
                row.addView(codeText);
                row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                a.formLayout.addView(row);
            } else if (field.type.equalsIgnoreCase("Password")) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                LinearLayout row = new LinearLayout(a);
                TextView toggle = new TextView(a);
                toggle.setText("show");
                toggle.setOnClickListener(new PasswordToggleListener(a, toggle, input));
                row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                row.addView(toggle);
                a.formLayout.addView(row);
            } else {
                // Only the plain text branch honours validationOptions "numeric"; Telephone and
                // Password fields keep their own input types.
                if ("numeric".equalsIgnoreCase(field.validationOptions)) input.setInputType(InputType.TYPE_CLASS_NUMBER);
                a.formLayout.addView(input);
            }
        }
    }

    public final void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("user_id", AppState.getInstance().userId);
        for (FormField field : formFields) {
            String value = "";
            // Text values are trimmed, so whitespace alone counts as empty in the required check.
            if (textFields.containsKey(field.key)) value = textFields.get(field.key).getText().toString().trim();
            else if (selectFields.containsKey(field.key)) value = selectFields.get(field.key).getSelectedValue();
            // Validation stops at the first empty required visible field in formFields order,
            // names its label, and sends nothing.
            if (field.visible && "1".equals(field.required) && value.isEmpty()) {
                ToastHelper.showToast(this, 0, "Please enter " + field.label);
                return;
            }
            params.put(field.key, value);
        }
        // country_code is added only when a Telephone field was built.
        if (countryCodePicker != null) params.put("country_code", countryCode);
        // The items go as one JSON array string. For example, items Gold and Silver give
        // ["Gold","Silver"], and no items give [].
        params.put("control_value", new org.json.JSONArray(customItems).toString());
        ApiClient.sendRequest(this, url("add_kam2_general_order_fields"), params, true,
                "AddDropdownItemGeneralActivity", "add_kam2_general_order_fields", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server message is shown whatever ack is. Only ack "1" sets
                            // RESULT_OK and closes, so a refusal keeps the form open.
                            ToastHelper.showToast(getApplicationContext(), 1, json.optString("msg"));
                            // A reply without ack throws here and ends in the generic error toast,
                            // after msg has already been shown.
                            if (json.getString("ack").equals("1")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            ToastHelper.showToast(AddDropdownItemGeneralActivity.this, 1, "Some error occurred, Please try after some time");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastHelper.showToast(AddDropdownItemGeneralActivity.this, 0, "something went wrong");
                    }
                });
    }
}
