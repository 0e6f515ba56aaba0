/*
 * Shows the signed-in user's profile as a form built at run time from field definitions the server
 * sends, and posts the edited values back. onCreate requests the form definition and hands the
 * response to FieldListResponseHandler; buildForm then walks formFields and adds one view per
 * field to formContainer, registering each view in the per-type maps and in fieldTags. Choosing a
 * saved country calls loadStates, which asynchronously replaces the state spinner's list.
 * submitForm gathers keyList/valueList plus the picture values in fieldHolders and sends them to
 * the update endpoint. State is shared through public fields and the AppState singleton, so
 * serverUrls and the views from onCreate must exist before buildForm, loadStates or submitForm
 * run.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import app.tasks.TextFormatter;
import app.util.Dispatcher;
import app.helpers.AppUtils;
import app.account.callbacks.ClearImageClickListener;
import app.account.callbacks.CountryCodeChangeListener2;
import app.account.callbacks.EditProfileSpinnerListener;
import app.account.callbacks.EditProfileStateSpinnerListener;
import app.account.callbacks.FieldEditClickListener;
import app.account.callbacks.FieldListResponseHandler;
import app.account.callbacks.ProfileFieldSpinnerListener;
import app.account.callbacks.ProfileSecondarySpinnerListener;
import app.account.callbacks.ProfileUpdateResponseHandler;
import app.account.callbacks.TaskDispatcher;
import app.util.MapTextHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.dialogs2.ImagePickerManager;
import app.dialogs2.ToolbarHelper;
import future.FragmentUtils;
import strings.StringUtil;
import api.ApiEndpoints;
import db.ApiClient;
import dates.DateParser;
import app.lifecycle.CompanyConfig;
import base.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.utils.jfview.CustomSearchableSpinner;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Rebuilt by each buildForm call. Picture fields are keyed as field key plus position (for
     * example "photo" at position 0 gives "photo0") and hold the AttachmentField; other fields are
     * keyed from the position and a type word and hold the view's tag.
     */
    public HashMap<String, Object> fieldTags;
    /**
     * Assigned in onCreate; loadStates and submitForm read baseUrl and apiPath from it, so they
     * need onCreate to have run first.
     */
    public ApiEndpoints serverUrls;
    /**
     * One entry per ProfilePic field, keyed by field key; a later field with the same key replaces
     * the earlier one. submitForm sends each holder's value when it is non-empty.
     */
    public final HashMap<String, AttachmentField> fieldHolders = new HashMap<>();
    public ArrayList<String> pendingNames;
    /**
     * Text size for the MaterialEditText floating labels: 37 by default, lowered to 20 in onCreate
     * on large screens.
     */
    public int floatingLabelSize = 37;

    /**
     * Field definitions that buildForm renders in list order; a field's position here sets its
     * place on screen and is the index built into its view tag and fieldTags key.
     */
    public final ArrayList<FormField> formFields = new ArrayList<>();


    /**
     * formContainer receives every view buildForm creates; rootLayout only gets its background
     * colour.
     */
    public LinearLayout rootLayout, formContainer;
    public ScrollView scrollView;
    /**
     * Receives forwarded activity and permission results when set; while it is null those results
     * go only to the superclass.
     */
    public ImagePickerManager activityResultListener;

    /**
     * Label views for Textfield, Telephone and TextArea fields only, keyed by field key.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    /**
     * Holds both Textfield inputs and the number input of Telephone fields, keyed by field key, so
     * a Telephone and a Textfield sharing a key leave only the later one.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    /**
     * Holds the hidden raw-date TextView of each Datepicker field (text in yyyy-MM-dd), not the
     * visible formatted one.
     */
    public final HashMap<String, TextView> dateLabels = new HashMap<>();
    /**
     * Only generic Dropdown fields land here; Country, State, City and Currency spinners are kept
     * in their own fields.
     */
    public final HashMap<String, Spinner> dropdownSpinners = new HashMap<>();
    public final HashMap<String, MaterialEditText> textAreas = new HashMap<>();

    /**
     * Parallel lists read by submitForm: entry i of keyList is sent with entry i of valueList.
     * Both must be non-null and valueList at least as long as keyList when submitForm runs.
     */
    public ArrayList<String> keyList, valueList;
    /**
     * savedState is the state name loadStates tries to reselect; dialCode and countryNameCode are
     * captured from the country picker when a Telephone field is built.
     */
    public String selectedCode, dialCode, countryNameCode, defaultCountry = "", defaultState = "", defaultCity = "", savedState = "", savedCity = "";
    /**
     * selectedCurrencyCode is set by buildForm from the matching currency's code when the saved
     * currency name is found.
     */
    public String selectedCountryKey = "", selectedStateKey = "", selectedCityKey = "", selectedCurrencyCode = "";
    public CountryCodePicker countryPicker;
    public CustomSearchableSpinner countrySpinner, stateSpinner, citySpinner;
    public CustomSearchableSpinner currencySpinner;
    /**
     * Reassigned by the Country branch, the Currency branch and loadStates, so it always holds
     * whichever list was built last, not only country names.
     */
    public ArrayList<String> countryNames;
    public ArrayAdapter<String> countryAdapter;
    /**
     * The toolbar title view, whose typeface buildForm copies onto every text input and text area.
     */
    public TextView typefaceSourceView;
    /**
     * Both sizes go through setTextSize(float), so they are scaled pixels.
     */
    public final int fieldTextSize = 16, labelTextSize = 14;
    /**
     * HTML fragment added after the label text of required fields to show a red asterisk.
     */
    public final String requiredMarkup = "<font color='#EE0000'>  *</font>";

    /**
     * Calls the superclass first, then passes the same result to the image picker so it can finish
     * a pick it started.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the request code and grant results are passed on; the permission names are not
     * forwarded.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityResultListener != null) {
            activityResultListener.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Order matters here: the font scale is fixed before the layout inflates, views are looked up
     * before colours are applied, and the form request goes out last so the views it fills already
     * exist when the response arrives.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.fixFontScale(this);
        setContentView(R.layout.edit_profile);

        // Large screens use a smaller floating label size of 20 instead of 37.
        if (ViewUtils.isLargeScreen(this))
            floatingLabelSize = 20;
        if (ViewUtils.isLargeScreen(this))
            floatingLabelSize = 20;

        new ToolbarHelper().setupToolbar(this, null, getString(R.string.edit_profile));

        serverUrls = new ApiEndpoints(EditProfile.this);

        formContainer = findViewById(R.id.form_container);
        // Must be found before buildForm runs, since every text input reads its typeface.
        typefaceSourceView = findViewById(R.id.main_toolbar_title);

        rootLayout = findViewById(R.id.rootLayout);
        scrollView = findViewById(R.id.editProfileScroll);
        // Both the root and the scroll view take the configured login/register background colour
        // so no default colour shows behind the form.
        rootLayout.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        scrollView.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));

        // The form-definition endpoint depends on CompanyConfig.useFormParamsApi: when set, the
        // UserRegistration form-params path replaces the Register path.
        String url = serverUrls.baseUrl + serverUrls.apiPath + "Register/edit_profile";
        if(CompanyConfig.useFormParamsApi){
            url = serverUrls.baseUrl + serverUrls.apiPath + "UserRegistration/get_edit_profile_form_params";
        }
        HashMap<String, String> param = new HashMap<>();
        // The user id sent is AppState's orderNote value.
        param.put("user_id", AppState.getInstance().orderNote);
        param.put("company_code", CompanyConfig.getCompanyCode());
        param.put("device_type", "android");


        // The response handler receives this activity so it can act on its fields once the form
        // definition arrives.
        ApiClient.sendRequest(EditProfile.this, url, param, true, "EditProfile", "edit_profile", new FieldListResponseHandler(EditProfile.this));


    }


    /**
     * Fetches the states for the given id and refills stateSpinner. The request is asynchronous,
     * so this returns before the list changes; the callback needs stateSpinner to exist by the
     * time the response arrives.
     */
    public final void loadStates(String country) {

        String url = serverUrls.baseUrl + serverUrls.apiPath + "UserRegistration/get_loc_data";
        HashMap<String, String> param = MapTextHelper.mapOf("table", "states");
        param.put("company_code", CompanyConfig.getCompanyCode());
        param.put("id", country);

        ApiClient.sendRequest(EditProfile.this, url, param, false, "EditProfile", "fetchState", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                JSONArray jArray;

                try {
                    // The response must be a JSON array of objects with "id" and "name"; anything
                    // else ends in the catch block with the spinner unchanged.
                    jArray = new JSONArray(response);

                    // An empty array changes nothing: AppState.categories and the state spinner
                    // keep their previous contents.
                    if (jArray.length() > 0) {

                        // Replaces the shared AppState.categories list, so other readers of that
                        // list see the new states from here on.
                        AppState.getInstance().categories = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            // The list starts with a "Select" placeholder entry
                            if (i == 0) {
                                Category category = new Category();
                                category.id = "0";
                                category.name = "Select";
                                AppState.getInstance().categories.add(category);
                            }
                            JSONObject object = jArray.getJSONObject(i);

                            Category category = new Category();
                            category.id = object.getString("id");
                            category.name = object.getString("name");
                            AppState.getInstance().categories.add(category);
                        }
                        // Built from categories in the same order, so spinner position i is
                        // category i. Example: response [{id:5,name:A},{id:6,name:B}] gives
                        // categories [Select, A, B] and spinner positions 0, 1, 2.
                        countryNames = new ArrayList<>();
                        for (int i = 0; i < AppState.getInstance().categories.size(); i++) {
                            countryNames.add("" + AppState.getInstance().categories.get(i).name);
                        }
                        countryAdapter = new ArrayAdapter<>(EditProfile.this, android.R.layout.simple_spinner_item, countryNames);
                        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stateSpinner.setAdapter(countryAdapter);

                        // -1 means no saved state matched; the spinner then stays on position 0,
                        // the "Select" entry.
                        int index = -1;

                        if (savedState != null && !savedState.equalsIgnoreCase("")) {
                            for (int i = 0; i < AppState.getInstance().categories.size(); i++) {
                                // Matching is by name and ignores case, so a saved "b" selects "B"
                                // at position 2 in the example above.
                                if (AppState.getInstance().categories.get(i).name.equalsIgnoreCase(savedState)) {

                                    index = i;
                                    break;
                                }
                            }
                        }
                        if (index >= 0) {
                            stateSpinner.setSelection(index);
                            // The key stored is defaultState, not the matched category's id.
                            selectedStateKey = defaultState;
                        }

                    }
                } catch (JSONException e) {
                    // A parse failure partway through leaves categories holding the entries added
                    // so far, but the spinner adapter is not replaced.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }


    // Creates one input view per form field definition and wires up the submit button
    public static void buildForm(EditProfile profile) {
        // Only fieldTags is reset; formContainer's children and the per-type view maps are not
        // cleared, so a second call appends a second set of views and overwrites map entries with
        // the same keys.
        profile.fieldTags = new HashMap<>();

        // Type names are compared ignoring case; a field whose type matches no branch adds no view
        // and no tag.
        for (int i = 0; i < profile.formFields.size(); i++) {
            FormField field = profile.formFields.get(i);

            // Picture fields get a label, a 150dp image with a ring background that opens the
            // picker on tap, and a reset link, all tied to one AttachmentField.
            if (field.type.equalsIgnoreCase("ProfilePic")) {
                int padding = ViewUtils.dpToPx(profile, 8);
                AttachmentField attachmentField = new AttachmentField();

                TextView label = new TextView(profile);
                ViewGroup.MarginLayoutParams labelParams = FragmentUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int labelMarginDp = ViewUtils.dpToPx(profile, 8);
                labelParams.setMargins(0, labelMarginDp, 0, 0);
                label.setTextSize(profile.labelTextSize);
                label.setTextAppearance(profile, R.style.TextAppearance_AppCompat_Large);
                label.setText(field.label);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                LinearLayout pictureWrapper = new LinearLayout(profile);

                pictureWrapper.setOrientation(LinearLayout.VERTICAL);
                pictureWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                ImageView imageView = new ImageView(profile);
                int imageWidthDp = ViewUtils.dpToPx(profile, 150);
                int imageHeightDp = ViewUtils.dpToPx(profile, 150);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidthDp, imageHeightDp);
                // setMargins takes raw pixels, so these margins are not scaled by density, unlike
                // the dp-converted sizes around them.
                imageParams.setMargins(0, 20, 8, 0);
                imageView.setLayoutParams(imageParams);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.ring);
                RequestManager requests = Glide.with(profile);
                if (OrderFormatter.instance == null) {
                    OrderFormatter.instance = new OrderFormatter();
                }
                // The image address is built from AppState's searchQuery as the host and the saved
                // file name; a null value gives an empty file name.
                String imageLink = String.format("https://%s/profile_picture/%s", AppState.getInstance().searchQuery, field.value == null ? "" : field.value);
                // The no_image drawable is used both while loading and on failure, so a missing or
                // unreadable picture still shows a framed image.
                requests.load(imageLink).apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(imageView);
                // The listener gets the field and its position i, so it can work with the matching
                // fieldTags entry.
                imageView.setOnClickListener(new FieldEditClickListener(profile, field, i));
                pictureWrapper.addView(imageView);

                TextView resetButton = new TextView(profile);
                int resetWidthDp = ViewUtils.dpToPx(profile, 150);
                LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(resetWidthDp, ViewGroup.LayoutParams.WRAP_CONTENT);
                int resetTopMarginDp = ViewUtils.dpToPx(profile, 6);
                int resetBottomMarginDp = ViewUtils.dpToPx(profile, 4);
                resetParams.setMargins(0, resetTopMarginDp, 0, resetBottomMarginDp);
                resetButton.setText(profile.getString(R.string.image_reset));
                resetButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                resetButton.setLayoutParams(resetParams);
                resetButton.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                resetButton.setGravity(Gravity.CENTER);
                // The reset link is shown only when the field already has a picture name.
                resetButton.setVisibility(field.value != null && !field.value.isEmpty() ? View.VISIBLE : View.GONE);
                // The listener holds the same AttachmentField that is filled in just below, so by
                // the time the link is tapped it sees the image view, value and reset view.
                resetButton.setOnClickListener(new ClearImageClickListener(attachmentField, resetButton));
                pictureWrapper.addView(resetButton);
                profile.formContainer.addView(pictureWrapper);

                attachmentField.imageView = imageView;
                // No new file is chosen yet; value keeps the saved picture name, which submitForm
                // sends unless it has been cleared.
                attachmentField.file = null;
                attachmentField.value = field.value;
                attachmentField.resetView = resetButton;
                profile.fieldTags.put(field.key + i, attachmentField);
                profile.fieldHolders.put(field.key, attachmentField);

            }
            else if (field.type.equalsIgnoreCase("Textfield")) {
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 10, 0, 0);
                label.setLayoutParams(labelParams);

                // Only the exact flag "1" (any case) marks a field as required; required must be
                // non-null for this comparison.
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);

                TextFormatter.styleText(label, profile.labelTextSize, "login_register_fg_color", 0.8f);
                profile.formContainer.addView(label);
                profile.labelViews.put(field.key, label);

                MaterialEditText input = new MaterialEditText(profile);
                input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                input.setTextSize(profile.fieldTextSize);
                input.setText(field.value);
                input.setFloatingLabelText(field.label);
                input.setInnerPadding(10, 0, 0);
                input.setFloatingLabel(0);
                input.setFloatingLabelTextSize(profile.floatingLabelSize);
                input.setSingleLine();
                // The tag is built from the field key and position; fieldTags below keeps that tag
                // under a position-based key.
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", input);
                // validationOptions must be non-null; "number" gives a numeric keyboard and any
                // other value plain text.
                if (field.validationOptions.equalsIgnoreCase("number"))
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                else
                    input.setInputType(InputType.TYPE_CLASS_TEXT);

                input.setAccentTypeface(profile.typefaceSourceView.getTypeface());
                input.setTypeface(profile.typefaceSourceView.getTypeface());
                input.setSingleLine();
                input.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                input.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
                input.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
                input.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                input.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                input.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

                // Telephone and Datepicker fields use the same "Textfield" type word in their
                // fieldTags keys, so lookups by that word cover all three.
                profile.fieldTags.put(StringUtil.concat(i, "Textfield"), input.getTag());
                profile.textFields.put(field.key, input);
                profile.formContainer.addView(input);
            }
            else if (field.type.equalsIgnoreCase("Telephone")){
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 10, 0, 0);
                label.setLayoutParams(labelParams);

                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);

                TextFormatter.styleText(label, profile.labelTextSize, "login_register_fg_color", 0.8f);
                profile.formContainer.addView(label);
                profile.labelViews.put(field.key, label);

                LinearLayout layouts = new LinearLayout(profile);
                layouts.setGravity(Gravity.CENTER_VERTICAL);
                layouts.setOrientation(LinearLayout.HORIZONTAL);

                TextView codeTextView = new TextView(profile);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                codeTextView.setLayoutParams(param);
                codeTextView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                codeTextView.setPadding(0, 6, 0, 0);
                codeTextView.setTextSize(18f);
                // The dial-code label is hidden but is still added to the row and kept updated by
                // the country-change listener.
                codeTextView.setVisibility(View.GONE);


                // The CountryCodePicker is taken from the registration layout's inflated tree
                // rather than constructed in code.
                profile.countryPicker = (CountryCodePicker) profile.getLayoutInflater().inflate(R.layout.registration__fragment, null, false).findViewById(R.id.ccp);

                profile.countryPicker.setPadding(0, 6, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ViewUtils.dpToPx(profile, 4);
                profile.countryPicker.setLayoutParams(layoutParams);
                // Enables the picker and every view inside it so the country can be changed here.
                setEnabledRecursive(profile.countryPicker);
                profile.countryPicker.setOnCountryChangeListener(new CountryCodeChangeListener2(profile, codeTextView));
                profile.countryPicker.setFlagSize(40);
                // The starting country comes from the "country_name_shortcode" setting in
                // AppState.settingsMap.
                profile.countryPicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));


                // Shows the code with a leading plus, for example "+44".
                codeTextView.setText("+" + profile.countryPicker.getSelectedCountryCode());


                // dialCode and countryNameCode record the picker's starting country; later changes
                // go through the change listener.
                profile.dialCode = MapTextHelper.appendCountryCode(profile.countryPicker, new StringBuilder("+"));
                profile.countryNameCode = profile.countryPicker.getSelectedCountryNameCode();

                MaterialEditText number = new MaterialEditText(profile);
                // Zero width with weight 8 lets the number field take the row width left after the
                // picker and code label.
                LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0f);
                number.setLayoutParams(numberParams);
                number.setTextSize(profile.fieldTextSize);
                number.setInnerPadding(10, 0, 15);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", number);
                number.setFloatingLabelText(field.label);
                number.setFloatingLabel(0);
                number.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
                number.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                number.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
                number.setFloatingLabelTextSize(profile.floatingLabelSize);
                number.setInputType(InputType.TYPE_CLASS_NUMBER);
                number.setTypeface(profile.typefaceSourceView.getTypeface());
                number.setAccentTypeface(profile.typefaceSourceView.getTypeface());
                number.setSingleLine();
                // the saved number, as the other fields show theirs
                number.setText(field.value);

                // The number input is stored like a Textfield, so textFields maps this key to the
                // number without its dial code.
                profile.fieldTags.put(StringUtil.concat(i, "Textfield"), number.getTag());
                profile.textFields.put(field.key, number);
                layouts.addView(profile.countryPicker);
                layouts.addView(codeTextView);
                layouts.addView(number);
                profile.formContainer.addView(layouts);

            }
            else if (field.type.equalsIgnoreCase("Country")) {
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins reach the label only at the setLayoutParams call further down,
                // after the text is set.
                labelParams.setMargins(0, 10, 0, 0);

                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);

                label.setTextSize(profile.labelTextSize);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                profile.countrySpinner = new CustomSearchableSpinner(profile);
                profile.countryNames = new ArrayList<>();
                // Names are added in orders order, so spinner position j is orders entry j.
                for (int j = 0; j < AppState.getInstance().orders.size(); j++) {
                    profile.countryNames.add("" + AppState.getInstance().orders.get(j).name);
                }
                profile.countryAdapter = new ArrayAdapter<>(profile, android.R.layout.simple_spinner_item, profile.countryNames);
                profile.countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                int spinnerDp = ViewUtils.dpToPx(profile, 40);
                LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerDp);
                spinnerParams.setMargins(0, 10, 0, 15);
                profile.countrySpinner.setLayoutParams(spinnerParams);

                profile.countrySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(profile, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                profile.countrySpinner.setAdapter(profile.countryAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", profile.countrySpinner);
                profile.fieldTags.put(StringUtil.concat(i, "Dropdown"), profile.countrySpinner.getTag());

                int index = -1;
                if (field.value != null && !field.value.equalsIgnoreCase("")) {
                    for (int j = 0; j < AppState.getInstance().orders.size(); j++) {
                        // Saved country and option names are compared ignoring case.
                        if (AppState.getInstance().orders.get(j).name.equalsIgnoreCase(field.value)) {
                            index = j;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    profile.countrySpinner.setSelection(index);
                    // The key used for the state request is defaultCountry, not a value read from
                    // the matched orders entry.
                    profile.selectedCountryKey = profile.defaultCountry;
                    profile.loadStates(profile.selectedCountryKey);
                }
                // The listener is attached after the saved selection has been made.
                profile.countrySpinner.setOnItemSelectedListener(new EditProfileSpinnerListener(profile));
                profile.formContainer.addView(profile.countrySpinner);
            }
            else if(field.type.equalsIgnoreCase("State")){
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);
                label.setTextSize(profile.labelTextSize);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                profile.stateSpinner = new CustomSearchableSpinner(profile);

                // The adapter is backed by field.options itself, not a copy, so changes to that
                // list show in the spinner.
                ArrayList<String> stateNames = field.options;
                ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(profile, android.R.layout.simple_spinner_dropdown_item, stateNames);
                int spinnerDp = ViewUtils.dpToPx(profile, 40);
                LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerDp);
                spinnerParams.setMargins(0, 10, 0, 0);
                profile.stateSpinner.setLayoutParams(spinnerParams);

                profile.stateSpinner.setBackground(DrawableUtils.get().createSpinnerBackground(profile, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                profile.stateSpinner.setAdapter(stateAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", profile.stateSpinner);
                profile.fieldTags.put(StringUtil.concat(i, "Dropdown"), profile.stateSpinner.getTag());

                profile.stateSpinner.setOnItemSelectedListener(new EditProfileStateSpinnerListener(profile));
                profile.formContainer.addView(profile.stateSpinner);
            }
            else if(field.type.equalsIgnoreCase("City")){
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 20, 0, 0);
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);
                label.setTextSize(profile.labelTextSize);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                profile.citySpinner = new CustomSearchableSpinner(profile);

                ArrayList<String> cityName = field.options;
                ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(profile, android.R.layout.simple_spinner_dropdown_item, cityName);
                int spinnerDp = ViewUtils.dpToPx(profile, 40);
                LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerDp);
                spinnerParams.setMargins(0, 10, 0, 0);
                profile.citySpinner.setLayoutParams(spinnerParams);

                profile.citySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(profile, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));


                profile.citySpinner.setAdapter(cityAdapter);
                Dispatcher.appendTag(new StringBuilder(), field.key, i, "", profile.citySpinner);
                profile.fieldTags.put(StringUtil.concat(i, "Dropdown"), profile.citySpinner.getTag());

                profile.citySpinner.setOnItemSelectedListener(new ProfileFieldSpinnerListener(profile));
                profile.formContainer.addView(profile.citySpinner);
            }
            else if (field.type.equalsIgnoreCase("Dropdown")) {
                LinearLayout.LayoutParams labelParams;
                TextView label = new TextView(profile);
                labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 20, 0, 0);

                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);

                label.setTextSize(profile.labelTextSize);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                // Generic dropdowns use a plain Spinner, opened on the saved option.
                Spinner spinner = new Spinner(profile);

                ArrayList<String> opts = field.options;
                ArrayAdapter<String> adapter = new ArrayAdapter<>(profile, android.R.layout.simple_spinner_dropdown_item, opts);
                int spinnerDp = ViewUtils.dpToPx(profile, 40);
                LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerDp);
                spinnerParams.setMargins(0, 10, 0, 0);
                spinner.setLayoutParams(spinnerParams);

                spinner.setBackground(DrawableUtils.get().createSpinnerBackground(profile, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                spinner.setAdapter(adapter);
                // indexOf uses case-sensitive equals, unlike the other branches; with options
                // [Male, Female] a saved "Female" selects position 1, while "female" leaves
                // position 0.
                if (opts.indexOf(field.value) >= 0) spinner.setSelection(opts.indexOf(field.value));
                TaskDispatcher.appendTagToSpinner(new StringBuilder(), field.key, i, "", spinner);
                profile.fieldTags.put(StringUtil.concat(i, "Dropdown"), spinner.getTag());
                profile.dropdownSpinners.put(field.key, spinner);
                profile.formContainer.addView(spinner);
            } else if (field.type.equalsIgnoreCase("Currency")) {
                if (AppState.getInstance().addresses != null && AppState.getInstance().addresses.size() != 0) {
                    LinearLayout.LayoutParams labelParams;
                    TextView label = new TextView(profile);
                    labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.setMargins(0, 20, 0, 0);

                    if (field.required.equalsIgnoreCase("1"))
                        Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                    else
                        label.setText(field.label);

                    label.setTextSize(profile.labelTextSize);
                    label.setLayoutParams(labelParams);
                    label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                    label.setAlpha(0.8f);
                    profile.formContainer.addView(label);
                    profile.currencySpinner = new CustomSearchableSpinner(profile);

                    // countryNames now points at a new list of currency names; the country adapter
                    // keeps the list it was built with, so the country spinner is unaffected.
                    profile.countryNames = new ArrayList<>();
                    for (int j = 0; j < AppState.getInstance().addresses.size(); j++) {
                        profile.countryNames.add("" + AppState.getInstance().addresses.get(j).currencyName);
                    }

                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(profile, android.R.layout.simple_spinner_dropdown_item, profile.countryNames);

                    int spinnerDp = ViewUtils.dpToPx(profile, 40);
                    LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spinnerDp);
                    spinnerParams.setMargins(0, 10, 0, 0);
                    profile.currencySpinner.setLayoutParams(spinnerParams);

                    profile.currencySpinner.setBackground(DrawableUtils.get().createSpinnerBackground(profile, AppUtils.getConfigColor("login_register_bg_color"), AppUtils.getConfigColor("login_register_fg_color"), AppUtils.getConfigColor("login_register_fg_color")));

                    profile.currencySpinner.setAdapter(stateAdapter);
                    Dispatcher.appendTag(new StringBuilder(), field.key, i, "", profile.currencySpinner);
                    profile.fieldTags.put(StringUtil.concat(i, "Dropdown"), profile.currencySpinner.getTag());

                    // The saved value selects its entry, so the spinner's first onItemSelected
                    // keeps it in selectedCurrencyCode.
                    if (field.value != null && !field.value.equals("")) {
                        int index = -1;
                        for (int j = 0; j < AppState.getInstance().addresses.size(); j++) {
                            // Looks up the saved currency by name ignoring case, then records that
                            // entry's code.
                            if (AppState.getInstance().addresses.get(j).currencyName.equalsIgnoreCase(field.value)) {
                                index = j;
                                break;
                            }
                        }
                        if (index >= 0) {
                            profile.selectedCurrencyCode = AppState.getInstance().addresses.get(index).code;
                            profile.currencySpinner.setSelection(index);
                        }
                    }


                    profile.currencySpinner.setOnItemSelectedListener(new ProfileSecondarySpinnerListener(profile));
                    profile.formContainer.addView(profile.currencySpinner);
                }
            } else if (field.type.equalsIgnoreCase("TextArea")) {
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 10, 0, 0);
                label.setLayoutParams(labelParams);
                if (field.required.equalsIgnoreCase("1"))
                    Dispatcher.appendHtml(new StringBuilder(), field.label, profile.requiredMarkup, label);
                else
                    label.setText(field.label);
                TextFormatter.styleText(label, profile.labelTextSize, "login_register_fg_color", 0.8f);

                profile.formContainer.addView(label);
                profile.labelViews.put(field.key, label);

                MaterialEditText textArea = new MaterialEditText(profile);
                // The 200 height is in raw pixels, so its physical size changes with screen
                // density.
                textArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                textArea.setTextSize(profile.fieldTextSize);
                FragmentUtils.setViewTag(new StringBuilder(), field.key, i, "", textArea);
                textArea.setInnerPadding(10, 0, 15);
                textArea.setFloatingLabel(0);
                textArea.setFloatingLabelText(field.label);
                textArea.setFloatingLabelTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textArea.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                textArea.setHideUnderline(true);

                // Border and fill colours come from the matrix textfield config keys rather than
                // the login/register colours used elsewhere.
                textArea.setBackground(DrawableUtils.get().createBackground(
                        profile,
                        AppUtils.getConfigColor("matrix_fsv_textfield_border_color"),
                        AppUtils.getConfigColor("matrix_fsv_textfield_bg_color"),
                        ViewUtils.dpToPx(profile, 2),
                        ViewUtils.dpToPx(profile, 1)
                ));

                textArea.setAccentTypeface(profile.typefaceSourceView.getTypeface());
                textArea.setTypeface(profile.typefaceSourceView.getTypeface());
                textArea.setSingleLine(false);
                textArea.setText(field.value); // the saved text, as the other fields show theirs

                profile.fieldTags.put(StringUtil.concat(i, "TextArea"), textArea.getTag());
                profile.textAreas.put(field.key, textArea);
                profile.formContainer.addView(textArea);
            } else if (field.type.equalsIgnoreCase("Label")) {
                TextView label = new TextView(profile);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 0);
                label.setLayoutParams(params);
                TextFormatter.appendAndSetText(new StringBuilder().append(field.label).append(": "), field.options.get(0), label);
                label.setTextSize(profile.fieldTextSize);
                // Uses the black colour resource regardless of the configured foreground colour.
                label.setTextColor(ContextCompat.getColor(profile, R.color.black));
                profile.formContainer.addView(label);
            } else if (field.type.equalsIgnoreCase("Datepicker")) {
                TextView dateRaw;

                TextView label = new TextView(profile);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.setMargins(0, 20, 0, 0);
                // Only the anniversary_date key gets " Date" appended to its label.
                if (field.key.equalsIgnoreCase("anniversary_date")) {
                    label.setText(new StringBuilder().append(field.label).append(" Date").toString());
                } else
                    label.setText(field.label);

                label.setTextSize(profile.labelTextSize);
                label.setLayoutParams(labelParams);
                label.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                label.setAlpha(0.8f);
                profile.formContainer.addView(label);

                dateRaw = new TextView(profile);
                TextView date = new TextView(profile);
                int dateDp = ViewUtils.dpToPx(profile, 40);
                LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dateDp);
                dateParams.setMargins(0, 10, 0, 0);
                date.setLayoutParams(dateParams);

                // field.value must be non-null; "0000-00-00" is treated as no date, so the visible
                // view shows a dimmed prompt and the hidden view stays empty.
                if (!field.value.equalsIgnoreCase("0000-00-00")) {
                    // Converts the saved yyyy-MM-dd text to the dd-MMM-yyyy form for display; the
                    // hidden view keeps the original text.
                    date.setText(DateParser.convertDate("yyyy-MM-dd", "dd-MMM-yyyy", field.value));
                    dateRaw.setText(field.value);
                    date.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
                } else {
                    date.setText(profile.getString(R.string.activity_edit_profile) + " Date");
                    date.setTextColor(AppUtils.getConfigColorWithAlpha("login_register_fg_color", 0.8f));
                }

                date.setGravity(Gravity.CENTER_VERTICAL);
                date.setTextSize(profile.fieldTextSize);
                // Tagged with key plus position, the same form as picture keys, while fieldTags
                // stores it under the position-based "Textfield" key.
                date.setTag(field.key + i);
                date.setSingleLine();
                date.setBackground(DrawableUtils.get().createBackgroundNoBorder(
                        profile,
                        AppUtils.getConfigColor("login_register_bg_color"),
                        AppUtils.getConfigColor("login_register_fg_color")
                ));
                // Horizontal padding of 25 raw pixels, not dp.
                date.setPadding(25, 0, 25, 0);
                profile.fieldTags.put(StringUtil.concat(i, "Textfield"), date.getTag());

                // The click listener receives both the hidden raw view and the visible view.
                date.setOnClickListener(new DatePickerClickListener(profile, dateRaw, date));

                profile.dateLabels.put(field.key, dateRaw);
                profile.formContainer.addView(date);
            }
        }

        // The bottom bar and submit button are styled once, after every field view has been added.
        LinearLayout layout = profile.findViewById(R.id.bottomBar);
        layout.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        Button button = profile.findViewById(R.id.editProfileSubmitBtn_2);
        button.setText(profile.getString(R.string.submit_button));
        button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        button.setBackgroundResource(2131230882);
        ((GradientDrawable) button.getBackground()).setColor(AppUtils.getConfigColor("btn_primary_color"));
        // Submitting is handled by SubmitClickListener, which receives this activity.
        button.setOnClickListener(new SubmitClickListener(profile));
    }

    /**
     * Builds the update request in layers: keyList/valueList pairs first, then non-empty picture
     * values, then user_id and device_type. Later puts replace earlier ones with the same key, so
     * a picture value replaces a list value for its key; for example keyList [photo] with value ""
     * and a holder value "p.jpg" sends photo=p.jpg.
     */
    public static void submitForm(EditProfile profile) {
        String url = profile.serverUrls.baseUrl + profile.serverUrls.apiPath + "UserRegistration/update_profile";
        HashMap<String, String> param = new HashMap<>();

        for (int i = 0; i < profile.keyList.size(); i++) {
            param.put(profile.keyList.get(i), profile.valueList.get(i));
        }

        for (Map.Entry<String, AttachmentField> entry : profile.fieldHolders.entrySet()) {
            // Empty or null picture values are skipped, so whatever the lists supplied for that
            // key is kept.
            if (entry.getValue().value != null && !entry.getValue().value.isEmpty()) {
                param.put(entry.getKey(), entry.getValue().value);
            }
        }

        // user_id comes from the orderNote of the object FragmentUtils.putCompanyCode returns when
        // it is given "company_code" and this map; being put last, it replaces any user_id from
        // the lists.
        param.put("user_id", FragmentUtils.putCompanyCode("company_code", param).orderNote);
        param.put("device_type", "android");

        // The response handler receives this activity so it can act on the update result.
        ApiClient.sendRequest(profile, url, param, false, "EditProfile", "update_profile", new ProfileUpdateResponseHandler(profile));
    }

    /**
     * Depth-first walk that enables the view and then each of its descendants; plain views stop
     * the recursion. It only enables, never disables.
     */
    public static void setEnabledRecursive(View view) {
        view.setEnabled(true);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setEnabledRecursive(child);
            }
        }
    }
}
