/*
 * Edits a store entry: onCreate binds the layout, sets up a logo grid and, when AppState
 * lastScreen gives a store id, requests the edit form with a StoreLoadCallback bound to this
 * activity. showLocatorList puts the one stored logo into locators, rebuilds the grid adapter,
 * computes remainingSlots and then calls buildFormFields. buildFormFields turns each FormField
 * into labels and inputs appended to binding.second, recording them in per-type maps keyed by
 * field key and in dynamicViews. submitLocator posts the non-Label field keys paired by position
 * with fieldValues, plus the logo name and session values, and closes the screen when the server
 * acknowledges with ack 1. formFields must be filled before showLocatorList runs, and fieldValues
 * must be set, aligned with the non-Label fields, before submitLocator runs.
 */
package com.evravan.jewelflowpro.feature_store;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.dialogs2.ImagePickerManager;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;
import app.tasks.TextFormatter;
import app.util.Dispatcher;
import app.account.callbacks.TaskDispatcher;
import app.data.GridSpacingDecoration;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import app.store.CitySelectedListener;
import app.store.CountryCodeChangeListener;
import app.store.CountrySelectedListener;
import app.store.DateClickListener;
import app.store.SpinnerAdapter;
import app.store.StateSelectedListener;
import app.store.StoreLoadCallback;
import app.util.InflateTextHelper;
import app.util.MapTextHelper;
import app.util.StringConcat;
import app.viewbinding.StoreEditBinding;
import app.videocalling.ToolbarDialogHolder;
import future.FragmentUtils;

import strings.StringUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import db.ApiClient;
import androidx.core.content.ContextCompat;
import app.fragments.SelectionDialog;
import logging.Logger2;
import com.esafirm.imagepicker.model.Image;

/**
 * StoreEdit is an activity that allows the user to edit StoreLocator items in the application. The
 * activity displays a form with fields that the user can interact with, as well as a button to save the changes.
 */
public class StoreEdit extends BaseActivity {
    /**
     * Points at this instance. It is assigned in onCreate before any form view is built, and later
     * code uses it as the Context for views, helpers and the loader dialog.
     */
    public StoreEdit activity;
    /**
     * Holds the picker of the most recently built Telephone field. Every Telephone field built by
     * buildFormFields inflates a new picker and replaces this reference, so with two such fields
     * it refers to the second.
     */
    public CountryCodePicker countryPicker;
    /**
     * Built by hand in onCreate. first gets the save listener, second receives every generated
     * form view, third supplies the typeface that the generated inputs copy, fourth shows the Logo
     * heading and fifth is the logo grid.
     */
    public StoreEditBinding binding;
    public GridLayoutManager gridLayoutManager;
    /**
     * Passed as the floating label text size to every MaterialEditText built by buildFormFields
     * except the telephone input, which reads the field directly; the TextView labels use a
     * separate size of 14.
     */
    public final int labelTextSize = 37;
    /**
     * In dp: converted with ViewUtils.dpToPx for the top margin and top padding of most labels.
     * The Telephone, Country, State and City labels use fixed pixel margins instead.
     */
    public final int margin = 6;
    /**
     * Free logo slots. showLocatorList sets it to maxLocators minus the locator count, so with the
     * single loaded logo and maxLocators of 1 it becomes 1 - 1 = 0.
     */
    public int remainingSlots = 1;
    public static final int INITIAL_INDEX = 0;
    /**
     * Paired by index in submitLocator: fieldKeys is rebuilt there from every non-Label field in
     * formFields order, and fieldValues must already hold one value per such key in the same order
     * before that call.
     */
    public ArrayList<String> fieldKeys, fieldValues;
    /**
     * Logo images shown in the grid. showLocatorList clears and refills this list, and every
     * LocatorAdapter built in this class holds the list it was constructed with.
     */
    public ArrayList<Image> locators = new ArrayList<>();
    /**
     * Field descriptions the form is built from. buildFormFields and submitLocator both walk it in
     * order, so positions in it line up with the index used in view tags and dynamicViews keys; a
     * successful update clears it.
     */
    public final ArrayList<FormField> formFields = new ArrayList<>();
    /**
     * HTML appended after a label to mark a field as required. It is rendered through
     * Html.fromHtml for the logo heading and through Dispatcher.appendHtml for field labels.
     */
    public final String requiredMarker = "<font color='#EE0000'>  *</font>";
    /**
     * Maps a parent field key to its selection dialog. A Textfield whose dependsOn names a key
     * here is hidden unless that dialog's selected value matches its parentValue.
     */
    public final HashMap<String, SelectionDialog> dependencyMap = new HashMap<>();
    /**
     * Inputs keyed by field key: textFields holds both Textfield and Telephone inputs, textAreas
     * holds TextArea inputs. A later field with the same key replaces the earlier entry.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>(),textAreas = new HashMap<>();
    /**
     * Current dial code and location selections. phoneCode starts as +91 and is overwritten when a
     * Telephone field is built; countryCode is set when a Country field is built.
     */
    public String phoneCode = "+91", countryNameCode = "", countryCode= "",stateCode = "",cityName="";
    /**
     * Heading TextView of each field by key, filled for Textfield, Telephone, quantity_with_unit,
     * TextArea and date_picker fields only; RangeTextfield, Country, State and City labels are not
     * recorded here.
     */
    public final HashMap<String, TextView> labelViewsByKey = new HashMap<>();
    /**
     * Created by buildFormFields for Country, State and City fields respectively; each stays null
     * if the form has no field of that type.
     */
    public CustomSearchableSpinner countrySpinner,stateSpinner,citySpinner;
    /**
     * Built from the names in AppState orders in the same order, so a position in the country
     * spinner is also an index into orders.
     */
    public ArrayList<String> countryNames;
    public ArrayAdapter<String> countryAdapter;
    /**
     * Recreated on every buildFormFields call. Keys are the field type plus its position in
     * formFields, for example "Textfield3" for the fourth field. Values differ by type: some
     * entries hold the view itself, others the view's tag or a QuantityUnitField.
     */
    public HashMap<String, Object> dynamicViews;
    /**
     * Supplies the baseUrl and apiPath prefix for both the load and the update request.
     */
    public ApiEndpoints apiHelper;
    /**
     * Id of the store being edited. onCreate reads it from AppState lastScreen, and it is sent as
     * id with both the load and the update request.
     */
    public String storeId = "0";
    /**
     * Receives forwarded activity results and permission results, but only while it is non-null.
     */
    public ImagePickerManager imagePicker;
    /**
     * Input-and-unit pairs for quantity_with_unit fields. The spinner in each pair always exists,
     * but it gets an adapter and is shown only when the field has options.
     */
    public final HashMap<String, QuantityUnitField> quantityFields = new HashMap<>();
    /**
     * From and to inputs of each RangeTextfield, keyed by field key.
     */
    public final HashMap<String, RangeFieldPair> rangeFields = new HashMap<>();
    /**
     * Value views of date_picker fields; each opens its picker through a DateClickListener that
     * receives the view.
     */
    public final HashMap<String, TextView> dateFields = new HashMap<>();
    public final HashMap<String, Spinner> spinners = new HashMap<>();
    /**
     * Read-only Label fields by key; their text is the field's first option, not its label.
     */
    public final HashMap<String, TextView> plainLabels = new HashMap<>();
    /**
     * Logo cap. The adapter hides its add tile once the list reaches this size, and remainingSlots
     * is computed from it.
     */
    public final int maxLocators = 1;

    /**
     * Inflates the layout, checks each required view in turn, builds the binding and sets up the
     * toolbar and logo grid. When storeId is non-empty it requests the edit form from
     * Store_locator/get_edit_locator_form_param; the save button listener is attached either way.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so root becomes the whole content view passed to
        // setContentView below.
        View root = getLayoutInflater().inflate(2131558518, null, false);
        // Bind the layout's views by hand and fail on the first one that is missing
        int missingId = 2131362011;
        View toolbarView = AppUtils.findViewByIdInChildren(root, 2131362011);
        if (toolbarView != null) {
            ToolbarDialogHolder.bind(toolbarView);
            // Each step sets missingId before its lookup, so a null at any depth leaves it naming
            // the view that was not found when the nested checks fall through to the throw.
            missingId = 2131362155;
            Button saveButton = (Button) AppUtils.findViewByIdInChildren(root, 2131362155);
            if (saveButton != null) {
                missingId = 2131363156;
                if ((LinearLayout) AppUtils.findViewByIdInChildren(root, 2131363156) != null) {
                    missingId = 2131363222;
                    LinearLayout formLayout = (LinearLayout) AppUtils.findViewByIdInChildren(root, 2131363222);
                    if (formLayout != null) {
                        missingId = 2131363740;
                        RecyclerView logoList = (RecyclerView) AppUtils.findViewByIdInChildren(root, 2131363740);
                        if (logoList != null) {
                            missingId = 2131364360;
                            TextView fontView = (TextView) AppUtils.findViewByIdInChildren(root, 2131364360);
                            if (fontView != null) {
                                missingId = 2131364593;
                                TextView logoTitle = (TextView) AppUtils.findViewByIdInChildren(root, 2131364593);
                                if (logoTitle != null) {
                                    // Casts root to LinearLayout, so the layout's root view must
                                    // be one.
                                    binding = new StoreEditBinding((LinearLayout) root, saveButton, formLayout, logoList, fontView, logoTitle);
                                    setContentView(root);
                                    // Must be set before the toolbar helper and the form code use
                                    // activity as their context.
                                    activity = this;

                                    new ToolbarHelper().setupToolbar(activity,null,getString(R.string.edit_store));
                                    apiHelper = new ApiEndpoints(this);
                                    // The id comes from the shared AppState lastScreen. When it is
                                    // null or empty no form is requested, so the screen shows only
                                    // the empty logo grid and the save button.
                                    storeId = AppState.getInstance().lastScreen;
                                    binding.fifth.setHasFixedSize(true);
                                    // Three columns per row for the logo grid.
                                    gridLayoutManager = new GridLayoutManager(this, 3);
                                    binding.fifth.addItemDecoration(new GridSpacingDecoration(6,-1));
                                    // The adapter starts on the empty locators list, so
                                    // getItemCount is 0 + 1 and the grid shows only the visible
                                    // add tile until showLocatorList replaces the adapter.
                                    LocatorAdapter locatorAdapter = new LocatorAdapter(locators);
                                    binding.fifth.setLayoutManager(gridLayoutManager);
                                    binding.fifth.setAdapter(locatorAdapter);
                                    // The logo heading always carries the required marker,
                                    // whatever the form fields say.
                                    binding.fourth.setText(Html.fromHtml("Logo" + requiredMarker));
                                    if (storeId != null && storeId.length() > 0) {
                                        String url = StringConcat.appendToString(new StringBuilder().append(apiHelper.baseUrl), apiHelper.apiPath,"Store_locator/get_edit_locator_form_param");
                                        HashMap<String, String> params = new HashMap<>();
                                        // params is handed to FragmentUtils.putCompanyCode before
                                        // user_id is put, and user_id is the orderNote of the
                                        // object that call returns.
                                        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).orderNote);
                                        // client_type comes from SessionPrefs, the same source the
                                        // update request uses.
                                        params.put("client_type", SessionPrefs.getSetting(activity,"client_type"));
                                        params.put("id", storeId);
                                        // A new random long for each request, sent as
                                        // string_random_internal, so each load's parameters vary
                                        // in at least this value.
                                        params.put("string_random_internal", String.valueOf(new Random().nextLong()));

                                        // The response is handled by a StoreLoadCallback bound to
                                        // this activity.
                                        ApiClient.sendRequest(this, url, params, true, "Store_locator", "get_edit_locator_form_param", new StoreLoadCallback(this));
                                    }
                                    binding.first.setOnClickListener(new SaveClickListener(this));
                                    // Returning here skips the throw below, which is reached only
                                    // when one of the nested lookups came back null.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the missing id into its resource name for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Enables view and then, depth first, every descendant of a ViewGroup. It only ever enables;
     * it never disables anything. buildFormFields calls it on each country picker.
     */
    public static void setEnabledRecursively(View view) {
        view.setEnabled(true);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i));
            }
        }
    }

    /**
     * Loads the stored logo: the first element of values is taken as the image name, and its URL
     * is the cdn setting plus "store_locator/" plus that name, e.g. name logo.png gives
     * "<cdn>store_locator/logo.png". The logo becomes the only locator, the grid adapter is
     * rebuilt, remainingSlots is recomputed, the form is built and the loader is dismissed. values
     * must be non-empty with a String first element.
     */
    public static void showLocatorList(StoreEdit storeEdit, ArrayList values) {
        if (storeEdit.locators == null) {
            storeEdit.locators = new ArrayList<>();
        }
        // Cleared first so a repeated load replaces the logo instead of adding a second one.
        storeEdit.locators.clear();

        String imageUrl = InflateTextHelper.builderOf(StringUtil.concat(AppState.getInstance().settingsMap.get("cdn"),
                "store_locator/"))
                .append((String) values.get(0))
                .toString();
        // The Image gets the fixed id -4, the raw name and the full URL; submitLocator falls back
        // to locators.get(0).getName() when it is given an empty name.
        storeEdit.locators.add(new Image(-4L, (String) values.get(0), imageUrl));
        // A new adapter is set instead of notifying the old one, so the grid rebinds from scratch;
        // with one logo and maxLocators 1 it shows the logo and a hidden add tile.
        LocatorAdapter locatorAdapter = storeEdit.new LocatorAdapter(storeEdit.locators);
        storeEdit.binding.fifth.setAdapter(locatorAdapter);
        // Always true here since one image was just added, so remainingSlots ends at 1 - 1 = 0;
        // the else arm would apply only to an empty list.
        if (storeEdit.locators.size() > 0) {
            storeEdit.remainingSlots = storeEdit.maxLocators - storeEdit.locators.size();

        } else {
            storeEdit.remainingSlots = storeEdit.maxLocators;
        }
        // The form is built only after the logo is in place, so formFields must already be
        // populated when showLocatorList runs.
        storeEdit.buildFormFields();
        LoaderDialog.getInstance().dismiss(storeEdit.activity);
    }

    /**
     * Walks formFields in order and appends views for each field to binding.second, choosing a
     * branch by field.type ignoring case; a type matching no branch adds nothing. It only appends
     * and never clears binding.second, while dynamicViews is replaced on each call. Every field
     * except Label needs a non-null type and required value.
     */
    public final void buildFormFields() {
        dynamicViews = new HashMap<>();
        for (int i = 0; i < formFields.size(); ++i) {
            FormField field = formFields.get(i);
            HashMap<String, TextView> labelMap = labelViewsByKey;
            int textSize = labelTextSize;
            String markerHtml = requiredMarker;
            int paddingMargin = margin;
            // Textfield: a label followed by a single-line MaterialEditText, both added to
            // binding.second and recorded in labelViewsByKey, textFields and dynamicViews.
            if (field.type.equalsIgnoreCase("Textfield")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 0);
                label.setLayoutParams(lp);

                // The marker is shown when required is 1 or the field depends on another, so a
                // dependent field is marked even when its required value is 0.
                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }

                label.setTextSize(14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);
                label.setAlpha(0.8f);

                binding.second.addView(label);
                labelMap.put(field.key, label);

                MaterialEditText input = new MaterialEditText(activity);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                input.setTextSize(16);
                input.setFloatingLabelText(field.label);
                input.setInnerPadding(10, 0, 0);
                input.setFloatingLabel(0);
                input.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setFloatingLabelColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setFloatingLabelTextSize(textSize);
                input.setAccentTypeface(binding.third.getTypeface());
                input.setTypeface(binding.third.getTypeface());
                input.setSingleLine();
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Text is set up to three times in this order: value, then the first option, then
                // defaultValue, so the last non-empty source wins. E.g. value A, options [B],
                // defaultValue C ends as C; with defaultValue empty it ends as B.
                if (field.value != null && !field.value.isEmpty()) {
                    input.setText(field.value);
                }
                // number and mobile_number validation both get the same input type, 8194; any
                // other or null validation gets plain text input.
                if (field.validationOptions != null && (field.validationOptions.equalsIgnoreCase("number") || field.validationOptions.equalsIgnoreCase("mobile_number"))) {
                    input.setInputType(8194);
                } else {
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The tag is built from the field key and position with an empty suffix; the range
                // inputs use the same scheme with _from and _to suffixes.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", input);

                if (field.options != null && field.options.size() > 0) {
                    input.setText(field.options.get(0));
                }

                if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                    input.setText(field.defaultValue);
                }
                // Hidden only when all of these hold: dependsOn and parentValue are non-empty, the
                // parent's dialog is in dependencyMap, and its selected value differs, ignoring
                // case, from parentValue. A hidden field is also marked not visible and its
                // required value set to 0.
                if (field.dependsOn != null && !field.dependsOn.isEmpty() && field.parentValue != null && !field.parentValue.isEmpty() && dependencyMap.containsKey(field.dependsOn)) {
                    SelectionDialog parentDialog = dependencyMap.get(field.dependsOn);
                    if (!parentDialog.getSelectedValue().equalsIgnoreCase(field.parentValue)) {
                        input.setVisibility(View.GONE);
                        field.visible = false;
                        field.required = "0";
                    }
                }
                // Stored under "Textfield" plus the position, e.g. "Textfield2" for the third
                // field in formFields.
                dynamicViews.put("Textfield" + i, input);
                textFields.put(field.key, input);
                binding.second.addView(input);
            } else if (field.type.equalsIgnoreCase("Telephone")) {
                TextView label = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lp.setMargins(0, 10, 0, 0);
                label.setLayoutParams(lp);

                // Only a required value of 1 adds the marker here; unlike Textfield, a dependsOn
                // value does not.
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }
                TextFormatter.styleText(label, 14.0f, "login_register_fg_color", 0.8f);

                binding.second.addView(label);
                labelMap.put(field.key, label);

                LinearLayout row = new LinearLayout(this);
                row.setGravity(16);
                row.setOrientation(0);

                TextView phoneCodeView = new TextView(this);
                phoneCodeView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                phoneCodeView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                phoneCodeView.setPadding(0, 6, 0, 0);
                phoneCodeView.setTextSize(16);
                phoneCodeView.setTypeface(binding.third.getTypeface());
                // The dial code view is built, kept in the row and given to the picker's change
                // listener, but it is never made visible in this method.
                phoneCodeView.setVisibility(View.GONE);

                // Each Telephone field inflates its own country layout and replaces countryPicker,
                // so the shared field always refers to the last picker built.
                View countryView = getLayoutInflater().inflate(R.layout.country, null, false);
                countryPicker = (CountryCodePicker) countryView.findViewById(R.id.countryCodePicker);
                countryPicker.setPadding(0, 0, 0, 0);
                countryPicker.setTextSize(30);
                countryPicker.setTypeFace(binding.third.getTypeface());
                LinearLayout.LayoutParams pickerLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                pickerLp.topMargin = ViewUtils.dpToPx(activity, 4);
                countryPicker.setLayoutParams(pickerLp);
                setEnabledRecursively(countryPicker);
                countryPicker.setOnCountryChangeListener(new CountryCodeChangeListener(this, phoneCodeView));
                int flagSize = 40;
                countryPicker.setFlagSize(flagSize);

                // The picker starts on the country named by the settingsMap entry
                // country_name_shortcode; the hidden view then shows "+" plus the picker's code,
                // e.g. "+91", and phoneCode and countryNameCode are read back from the picker.
                String defaultNameCode = AppState.getInstance().settingsMap.get("country_name_shortcode");
                countryPicker.setCountryForNameCode(defaultNameCode);
                phoneCodeView.setText("+" + countryPicker.getSelectedCountryCode());
                phoneCode = MapTextHelper.appendCountryCode(countryPicker, new StringBuilder("+"));
                countryNameCode = countryPicker.getSelectedCountryNameCode();

                MaterialEditText phoneInput = new MaterialEditText(this);
                TaskDispatcher.applyLayoutAndSize(0, -2, 8.0f, phoneInput, 16.0f);
                phoneInput.setInnerPadding(10, 0, 15);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", phoneInput);

                // A defaultValue containing a dash is read as code-number: "91-98765" shows 91 in
                // the hidden view and 98765 in the input, moves the picker to dial code 91 and
                // sets phoneCode to "91" without a plus. The part before the dash must parse as an
                // int, a part must follow it, and only the first two pieces are used.
                if (field.defaultValue != null && field.defaultValue.length() > 0 && field.defaultValue.contains("-")) {
                    String[] parts = field.defaultValue.split("-");
                    phoneCodeView.setText(parts[0]);
                    phoneInput.setText(parts[1]);
                    countryPicker.setCountryForPhoneCode(Integer.parseInt(parts[0]));
                    phoneCode = parts[0];
                }

                phoneInput.setFloatingLabelText(field.label);
                phoneInput.setFloatingLabel(0);
                phoneInput.setFloatingLabelColor(AppUtils.getConfigColor("login_register_fg_color"));
                phoneInput.setAccentColor(AppUtils.getConfigColor("login_register_fg_color"));
                phoneInput.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                phoneInput.setFloatingLabelTextSize(labelTextSize);
                phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                phoneInput.setTypeface(binding.third.getTypeface());
                phoneInput.setAccentTypeface(binding.third.getTypeface());
                phoneInput.setSingleLine();

                // Registered with the same Textfield prefix as plain text fields, holding the
                // input's tag, and in textFields, so a telephone number is stored alongside the
                // text inputs.
                dynamicViews.put(StringUtil.indexedKey(i, "Textfield"), phoneInput.getTag());
                textFields.put(field.key, phoneInput);

                // Row order is picker, hidden dial code view, then the number input.
                row.addView(countryPicker);
                row.addView(phoneCodeView);
                row.addView(phoneInput);
                binding.second.addView(row);
            } else if (field.type.equalsIgnoreCase("quantity_with_unit")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }
                label.setTextSize(14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                label.setAlpha(0.8f);
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);

                binding.second.addView(label);
                labelMap.put(field.key, label);

                RelativeLayout rowLayout = new RelativeLayout(activity);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                MaterialEditText input = new MaterialEditText(activity);
                input.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                input.setTextSize(16);
                input.setFloatingLabelText(field.label);
                input.setInnerPadding(10, 0, 0);
                input.setFloatingLabel(0);
                input.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setFloatingLabelColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setFloatingLabelTextSize(textSize);
                input.setAccentTypeface(binding.third.getTypeface());
                input.setTypeface(binding.third.getTypeface());
                input.setSingleLine();
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", input);

                // value then defaultValue, so a non-empty defaultValue wins; the options are not
                // used as text here, they fill the unit spinner.
                if (field.value != null && !field.value.isEmpty()) {
                    input.setText(field.value);
                }
                if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                    input.setText(field.defaultValue);
                }

                rowLayout.addView(input);

                // The spinner is created even without options, but then it gets no adapter and is
                // not added to the row; QuantityUnitField still receives it along with the
                // options.
                Spinner spinner = new Spinner(activity);

                if (field.options != null && field.options.size() > 0) {
                    SpinnerAdapter adapter = new SpinnerAdapter(activity, field.options);
                    ViewUtils.getInstance();
                    RelativeLayout.LayoutParams spinnerLp = new RelativeLayout.LayoutParams(
                            ViewUtils.dpToPx(activity, 80),
                            ViewUtils.dpToPx(activity, 40)
                    );
                    ViewUtils.getInstance();
                    spinnerLp.setMargins(0, ViewUtils.dpToPx(activity, 3), 0, 0);
                    spinnerLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    spinner.setLayoutParams(spinnerLp);
                    spinner.setAdapter(adapter);

                    // A single option is shown without any background; two or more get a drawn
                    // spinner background built from the form and title colours.
                    if (field.options.size() == 1) {
                        spinner.setBackground(null);
                    } else {
                        DrawableUtils.get();
                        Drawable spinnerBg = DrawableUtils.get().createSpinnerBackground(activity, AppUtils.getConfigColor("kam_form_bg_color"), AppUtils.getConfigColor("kam_form_bg_color"), AppUtils.getConfigColor("kam_cell_title_fg_color"));
                        spinner.setBackground(spinnerBg);
                    }

                    // Selects the position of selectedValue when options contain it, compared
                    // case-sensitively, else position 0; e.g. options [g, kg] with selectedValue
                    // kg selects 1. selectedValue must be non-null.
                    int selection = 0;
                    if (!field.selectedValue.isEmpty() && field.options.contains(field.selectedValue)) {
                        selection = field.options.indexOf(field.selectedValue);
                    }
                    spinner.setSelection(selection);

                    TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "", spinner);
                    rowLayout.addView(spinner);
                }
                // The pair is stored under both the field key and "quantity_with_unit" plus the
                // position.
                QuantityUnitField quantityUnitField = new QuantityUnitField(input, spinner, field.options);
                quantityFields.put(field.key, quantityUnitField);
                dynamicViews.put("quantity_with_unit" + i, quantityUnitField);
                binding.second.addView(rowLayout);
            } else if (field.type.equalsIgnoreCase("TextArea")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }

                label.setTextSize(14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);
                label.setAlpha(0.8f);

                binding.second.addView(label);
                labelMap.put(field.key, label);

                MaterialEditText input = new MaterialEditText(activity);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                ViewUtils.getInstance();
                input.setMinHeight(ViewUtils.dpToPx(activity, 90));
                input.setTextSize(16);
                input.setFloatingLabelText(field.label);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", input);
                input.setFloatingLabel(0);
                input.setFloatingLabelTextSize(textSize);
                input.setInnerPadding(10, 0, 0);
                input.setAccentTypeface(binding.third.getTypeface());
                input.setTypeface(binding.third.getTypeface());
                input.setGravity(8388611);
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                input.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                input.setHideUnderline(true);

                DrawableUtils.get();
                Drawable textAreaBg = DrawableUtils.get().createBackground(activity, AppUtils.getConfigColor("matrix_fsv_textfield_border_color"), AppUtils.getConfigColor("matrix_fsv_textfield_bg_color"), ViewUtils.dpToPx(activity, 2), ViewUtils.dpToPx(activity, 1));
                input.setBackground(textAreaBg);

                if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                    input.setText(field.defaultValue);
                }

                dynamicViews.put(StringUtil.indexedKey(i, "TextArea"), input.getTag());
                textAreas.put(field.key, input);
                binding.second.addView(input);
            } else if (field.type.equalsIgnoreCase("Label")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);
                label.setLayoutParams(lp);

                if (field.options != null && field.options.size() > 0) {
                    label.setText(field.options.get(0));
                }

                label.setTextSize(16);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                binding.second.addView(label);
                plainLabels.put(field.key, label);
                dynamicViews.put("Label" + i, label);
            } else if (field.type.equalsIgnoreCase("date_picker")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }
                ViewUtils.getInstance();
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);

                label.setTextSize(14);
                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                ViewUtils.getInstance();
                label.setPadding(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 10);
                label.setAlpha(0.8f);

                binding.second.addView(label);
                labelMap.put(field.key, label);

                TextView dateFieldView = new TextView(activity);
                LinearLayout.LayoutParams dateLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                dateLp.setMargins(0, 0, 0, ViewUtils.dpToPx(activity, 12));
                dateFieldView.setLayoutParams(dateLp);

                if (field.options != null && field.options.size() > 0) {
                    dateFieldView.setText(field.options.get(0));
                }
                if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                    dateFieldView.setText(field.defaultValue);
                }

                dateFieldView.setTextSize(16);
                ViewUtils.getInstance();
                ViewUtils.getInstance();
                ViewUtils.getInstance();
                ViewUtils.getInstance();
                dateFieldView.setPadding(ViewUtils.dpToPx(activity, 8), ViewUtils.dpToPx(activity, 8), ViewUtils.dpToPx(activity, 8), ViewUtils.dpToPx(activity, 8));
                dateFieldView.setTextColor(ContextCompat.getColor(activity, 2131100624));
                dateFieldView.setBackgroundResource(R.drawable.dotted_border_gray);

                DrawableUtils.get();
                Drawable dateFieldBg = DrawableUtils.get().createBackground(activity, AppUtils.getConfigColor("kam_cell_title_fg_color"), AppUtils.getConfigColor("kam_form_bg_color"), 2, 2);
                dateFieldView.setBackground(dateFieldBg);
                dateFieldView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131231396, 0);
                // The click listener receives this view, so a picked date can be written back into
                // it.
                dateFieldView.setOnClickListener(new DateClickListener(this, dateFieldView));

                dateFields.put(field.key, dateFieldView);
                binding.second.addView(dateFieldView);
                dynamicViews.put("date_picker" + i, dateFieldView);
            } else if (field.type.equalsIgnoreCase("RangeTextfield")) {
                TextView label = new TextView(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                lp.setMargins(0, ViewUtils.dpToPx(activity, paddingMargin), 0, 0);
                label.setLayoutParams(lp);

                if (field.required.equalsIgnoreCase("1") || (field.dependsOn != null && !field.dependsOn.isEmpty())) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }

                label.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                label.setAlpha(0.8f);
                label.setTextSize(14);
                binding.second.addView(label);

                LinearLayout rangeLayout = new LinearLayout(activity);
                rangeLayout.setOrientation(0);
                LinearLayout.LayoutParams rangeLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                rangeLp.gravity = 16;
                rangeLayout.setGravity(16);
                rangeLayout.setLayoutParams(rangeLp);

                MaterialEditText fromInput = new MaterialEditText(activity);
                TaskDispatcher.applyLayoutAndSize(0, -2, 1.0f, fromInput, 16.0f);
                fromInput.setHint(getString(R.string.from));
                fromInput.setFloatingLabelText(getString(R.string.from));
                fromInput.setInnerPadding(10, 0, 0);
                fromInput.setFloatingLabel(2);
                fromInput.setFloatingLabelTextSize(textSize);
                fromInput.setAccentTypeface(binding.third.getTypeface());
                fromInput.setSingleLine();
                fromInput.setInputType(8194);
                fromInput.setImeOptions(5);
                // Tags use the field key and position with _from and _to suffixes so the two
                // inputs of one field stay distinct.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_from", fromInput);
                fromInput.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromInput.setFloatingLabelColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromInput.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromInput.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromInput.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                fromInput.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                rangeLayout.addView(fromInput);

                TextView separator = new TextView(activity);
                LinearLayout.LayoutParams sepLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ViewUtils.getInstance();
                ViewUtils.getInstance();
                sepLp.setMargins(ViewUtils.dpToPx(activity, 8), 0, ViewUtils.dpToPx(activity, 8), 0);
                separator.setText("-");
                separator.setLayoutParams(sepLp);
                separator.setTextColor(getResources().getColor(2131099908));
                rangeLayout.addView(separator);

                MaterialEditText toInput = new MaterialEditText(activity);
                TaskDispatcher.applyLayoutAndSize(0, -2, 1.0f, toInput, 16.0f);
                toInput.setHint(getString(R.string.to));
                toInput.setFloatingLabelText(getString(R.string.to));
                toInput.setInnerPadding(10, 0, 0);
                toInput.setFloatingLabel(2);
                toInput.setFloatingLabelTextSize(textSize);
                toInput.setAccentTypeface(binding.third.getTypeface());
                toInput.setSingleLine();
                toInput.setInputType(8194);
                toInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "_to", toInput);
                toInput.setPrimaryColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toInput.setFloatingLabelColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toInput.setAccentColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toInput.setMetTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toInput.setBaseColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                toInput.setUnderlineColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                rangeLayout.addView(toInput);

                // defaultValue "10-20" fills from with 10 and to with 20; "10" fills only from;
                // "-20" gives an empty from and 20 in to, since split keeps the leading empty
                // piece.
                if (field.defaultValue != null && !field.defaultValue.isEmpty()) {
                    String[] rangeValues = field.defaultValue.split("-");
                    if (rangeValues.length >= 1) {
                        String fromVal = rangeValues[0];
                        if (fromVal != null) {
                            fromInput.setText(fromVal);
                        }
                    }
                    if (rangeValues.length >= 2) {
                        String toVal = rangeValues[1];
                        if (toVal != null) {
                            toInput.setText(toVal);
                        }
                    }
                }

                binding.second.addView(rangeLayout);
                RangeFieldPair fieldPair = new RangeFieldPair(fromInput, toInput);
                // dynamicViews keeps only the from input's tag for this field; both inputs are
                // reachable through rangeFields.
                dynamicViews.put(StringUtil.indexedKey(i, "RangeTextfield"), fromInput.getTag());
                rangeFields.put(field.key, fieldPair);
            } else if (field.type.equalsIgnoreCase("Country")) {

                if(AppState.getInstance().orders==null ||AppState.getInstance().orders.size()==0)
                {
                    continue;
                }
                TextView label = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                // Only a required value of 1 adds the marker for Country, State and City labels.
                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }

                lp.setMargins(0, 20, 0, 0);
                label.setTextSize(14);
                label.setTextAppearance(this, 2132018455);
                label.setLayoutParams(lp);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                binding.second.addView(label);

                countrySpinner = new CustomSearchableSpinner(this);
                countryNames = new ArrayList<>();

                if (AppState.getInstance().orders != null) {
                    for (int j = 0; j < AppState.getInstance().orders.size(); j++) {
                        countryNames.add("" + AppState.getInstance().orders.get(j).name);
                    }
                }
                countryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, countryNames);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                ViewUtils.getInstance();
                LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(this, 40)
                );
                spinnerLp.setMargins(0, 10, 0, 0);
                countrySpinner.setTitle(getString(R.string.country));
                countrySpinner.setLayoutParams(spinnerLp);

                DrawableUtils.get();
                Drawable countryBg = DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color"));
                countrySpinner.setBackground(countryBg);
                countrySpinner.setAdapter(countryAdapter);
                CustomSearchableSpinner spinner = countrySpinner;
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", spinner);

                // Scans every entry and writes requestCode for each whose name matches the
                // settingsMap entry country_name ignoring case, so the last match wins; with no
                // match requestCode keeps the value it already held, which must be a valid index
                // into orders.
                for (int k = 0; k < AppState.getInstance().orders.size(); k++) {
                    if (AppState.getInstance().orders.get(k).name != null && AppState.getInstance().orders.get(k).name.equalsIgnoreCase(AppState.getInstance().settingsMap.get("country_name"))) {
                        Log.d("countselect", AppState.getInstance().orders.get(k).id + k);
                        AppState.getInstance().requestCode = k;
                    }
                }

                // The settings match is the default selection. If options exist, the first option
                // is taken as a country id and the first entry with that id, ignoring case, wins;
                // e.g. options [IN] selects the entry whose id is IN. With no id match,
                // countryCode still becomes the option while the selection stays on the settings
                // index.
                int defaultIndex = AppState.getInstance().requestCode;
                String selectedCountryCode = AppState.getInstance().orders.get(defaultIndex).id;
                countryCode = selectedCountryCode;
                if (field.options != null && field.options.size() > 0) {
                    countryCode = field.options.get(0);
                    for (int k = 0; k < AppState.getInstance().orders.size(); k++) {
                        if (AppState.getInstance().orders.get(k).id.equalsIgnoreCase(countryCode)) {
                            defaultIndex = k;
                            break;
                        }
                    }
                }

                countrySpinner.setSelection(defaultIndex);
                // The selection listener is attached after setSelection.
                countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));
                binding.second.addView(countrySpinner);
            } else if (field.type.equalsIgnoreCase("State")) {
                TextView label = new TextView(this);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                labelLp.setMargins(0, 20, 0, 0);
                label.setTextSize(14);
                label.setTextAppearance(this, 2132018455);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }

                Dispatcher.styleText(label, labelLp, "login_register_fg_color", 0.8f);

                binding.second.addView(label);
                stateSpinner = new CustomSearchableSpinner(this);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(this, 40)
                );
                spinnerLp.setMargins(0, 10, 0, 0);
                stateSpinner.setTitle(getString(R.string.state));
                stateSpinner.setLayoutParams(spinnerLp);

                DrawableUtils.get();
                Drawable stateBg = DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color"));
                stateSpinner.setBackground(stateBg);

                CustomSearchableSpinner stateSpinnerRef = stateSpinner;
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", stateSpinnerRef);
                stateSpinner.setOnItemSelectedListener(new StateSelectedListener(this));
                binding.second.addView(stateSpinner);
            } else if (field.type.equalsIgnoreCase("City")) {
                TextView label = new TextView(this);
                LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                labelLp.setMargins(0, 20, 0, 0);
                label.setTextSize(14);
                label.setTextAppearance(this, 2132018455);

                if (field.required.equalsIgnoreCase("1")) {
                    Dispatcher.appendHtml(new StringBuilder(), field.label, markerHtml, label);
                } else {
                    label.setText(field.label);
                }
                Dispatcher.styleText(label, labelLp, "login_register_fg_color", 0.8f);

                binding.second.addView(label);
                citySpinner = new CustomSearchableSpinner(this);
                ViewUtils.getInstance();
                LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(this, 40)
                );
                spinnerLp.setMargins(0, 10, 0, 0);
                citySpinner.setTitle(getString(R.string.city));
                citySpinner.setLayoutParams(spinnerLp);

                DrawableUtils.get();
                Drawable cityBg = DrawableUtils.get().createSpinnerBackground(this, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color"));
                citySpinner.setBackground(cityBg);

                CustomSearchableSpinner citySpinnerRef = citySpinner;
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", citySpinnerRef);
                citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
                binding.second.addView(citySpinner);
            }
        }
    }

    /**
     * Grid adapter with one tile per image followed by an add tile; getItemCount is always the
     * list size plus one.
     */
    public final class LocatorAdapter extends RecyclerView.Adapter<LocatorAdapter.LocatorViewHolder> {
        /**
         * The list this adapter was built with; showLocatorList passes locators itself.
         */
        public ArrayList<Image> locatorList;
        // The screen the adapter belongs to (its add and action listeners act on it).
        public final StoreEdit storeEdit = StoreEdit.this;

        public LocatorAdapter(ArrayList<Image> list) {
            this.locatorList = list;
        }

        /**
         * Its image and delete views are filled in onCreateViewHolder, not in the constructor.
         */
        public final class LocatorViewHolder extends RecyclerView.ViewHolder {
            public ImageView image, deleteButton;

            public LocatorViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public final LocatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached, as RecyclerView
            // requires.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.custom_layout, parent, false);
            LocatorViewHolder holder = new LocatorViewHolder(itemView);
            holder.image = (ImageView) itemView.findViewById(R.id.image);
            holder.deleteButton = (ImageView) itemView.findViewById(R.id.delete_image_btn);
            return holder;
        }

        /**
         * Position equal to the list size is the add tile; lower positions show images. With one
         * image, position 0 loads it through Glide and position 1 is the add tile, hidden because
         * the list is already at maxLocators.
         */
        @Override
        public final void onBindViewHolder(LocatorViewHolder holder, int index) {
            if (locatorList.size() == index) {
                if (locatorList.size() == maxLocators) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                }
                holder.image.setImageResource(2131230841);
                holder.image.setColorFilter(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteButton.setVisibility(View.GONE);
                // The add tile's listener receives this adapter.
                holder.image.setOnClickListener(new AddImageClickListener(this));
            } else {
                // Loads the image path, which for a logo from showLocatorList is the full cdn URL.
                Glide.with(activity).load(locatorList.get(index).getPath()).into(holder.image);
                // Both views carry the position as a string tag, e.g. "0" for the first image.
                holder.image.setTag("" + index);
                holder.deleteButton.setTag("" + index);
                holder.deleteButton.setVisibility(View.GONE);
                holder.deleteButton.setOnClickListener(new NoOpClickListener());
                // Tapping an image goes to an ImageActionClickListener that receives this adapter.
                holder.image.setOnClickListener(new ImageActionClickListener(this));
            }
        }

        @Override
        public final int getItemCount() {
            return locatorList.size() + 1;
        }
    }

    /**
     * Sends the edited store to Store_locator/update_locator: every non-Label field key paired
     * with the fieldValues entry at the same position, plus the logo name, store id and session
     * values. The loader is dismissed in both the success and the error callback.
     */
    public final void submitLocator(String imageName) {
        int i = 0;
        // An empty imageName falls back to the first locator's name; null passes through
        // unchanged, and an empty name stays empty when there are no locators.
        if (imageName != null && imageName.length() == 0 && locators.size() > 0) {
            imageName = locators.get(0).getName();
        }

        // Rebuilt on each call, skipping Label fields: with fields [Textfield name, Label note,
        // TextArea address], fieldKeys is [name, address] and fieldValues[0] and fieldValues[1]
        // must hold their values.
        fieldKeys = new ArrayList<>();
        for (int i2 = 0; i2 < formFields.size(); i2++) {
            FormField field = formFields.get(i2);
            if (!field.type.equalsIgnoreCase("Label")) {
                fieldKeys.add(field.key);
            }
        }
        String url = StringConcat.appendToString(new StringBuilder().append(apiHelper.baseUrl), apiHelper.apiPath,"Store_locator/update_locator");
        HashMap<String,String> params = new HashMap<>();
        // The loop follows fieldKeys, so fieldValues may be longer but not shorter; when two
        // fields share a key, the later value is kept.
        while (i < fieldKeys.size()) {
            params.put(fieldKeys.get(i), fieldValues.get(i));
            i++;
        }
        // These fixed values are put after the field values, so a field whose key is user_id,
        // logo, id or another of these names is overwritten.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("device_type", "android");
        params.put("logo", imageName);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("client_master_id", SessionPrefs.getSetting(activity,"client_id"));
        params.put("company_code",CompanyConfig.getCompanyCode());
        params.put("id",storeId);
        params.put("client_type",SessionPrefs.getSetting(activity,"client_type"));

        ApiClient.sendRequest(this, url, params, true, "Custom Order", "CustomDesign", new ApiClient.ApiCallback() {
            @Override
            public final void onStart() {}

            @Override
            public final void onSuccess(String response) {
                LoaderDialog.getInstance().dismiss(activity);
                try {
                    // A response that is not JSON or lacks ack throws JSONException, which is only
                    // printed; the loader has already been dismissed and the screen stays open.
                    JSONObject jsonObject = new JSONObject(response);
                    String ack = jsonObject.getString("ack");
                    // formFields is cleared and the activity finishes only when ack is exactly "1".
                    // With any other ack the screen stays open with its field list and the
                    // server's message, if any, is shown.
                    if (ack.equals("1")) {
                        formFields.clear();
                        String msg = jsonObject.getString("msg");
                        ToastHelper.showToast(activity, 1, "" + msg);
                        StoreEdit.this.finish();
                        return;
                    }
                    // optString gives an empty string when msg is absent, so the toast can be
                    // blank.
                    ToastHelper.showToast(activity, 1, "" + jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onError(VolleyError error) {
                LoaderDialog.getInstance().dismiss(activity);
            }
        });
    }

    /**
     * Lets the base class handle the result first, then forwards it to imagePicker when one
     * exists.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.verbose("CUSTOM_ORDER", "Activity result in fragment");
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards only requestCode and grantResults to imagePicker when one exists; the permissions
     * array is not passed on.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, grantResults);
        }
    }
}
