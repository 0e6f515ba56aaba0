/*
 * Shows a feedback screen whose form is built at run time from a list of FormField descriptions,
 * reached from one of four source screens named in the "fromcome" intent extra. onCreate reads the
 * extras and picks where the field list comes from. For "MainActivity" and "myaccount" sources,
 * loadFeedbackForm posts to a server URL and parses the JSON reply. For "KamOrder" and "order"
 * sources, the list is read from the serialized "FeedbackParam" extra. renderFormFields then
 * clears formLayout and adds one widget group per field by its control type, storing the widgets
 * in public per-type maps keyed by field key; the submit listener is handed the whole activity.
 * Values in AppState.settingsMap decide whether the form or a centred empty state shows, whether
 * feedback is forced (recorded in SessionPrefs and shared preferences), and whether the order URL
 * is drawn as a QR code; back and the account menu item return to a screen chosen by the same
 * source.
 */
package com.evravan.jewelflowpro.feature_feedback;

import app.tasks.TextFormatter;

import app.catalogue.ActivityHelper;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.helpers.AppUtils;

import app.dialogs2.ToolbarHelper;

import app.prefs.SessionPrefs;

import androidx.core.content.ContextCompat;

import app.fragments.SelectionDialog;

import api.ApiEndpoints;

import feedback.listeners.CountryCodeChangeListener;
import feedback.listeners.FeedbackSubmitListener;
import feedback.listeners.NoOpFieldListener;
import feedback.listeners.OpenPdfClickListener;
import feedback.listeners.PasswordToggleListener;

import logging.Logger2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import future.FragmentUtils;

import base.BaseActivity;

import db.ApiClient;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.zxing.WriterException;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.utils.jfview.JfSegmentControl;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    public LinearLayout rootLayout;
    public Button submitButton;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * Label TextViews of Textfield and TextArea fields, keyed by field key; renderFormFields fills
     * it through its local alias txt.
     */
    public final HashMap<String, TextView> labelViews = new HashMap<>();
    /**
     * Number inputs of Telephone fields and inputs of Textfield fields share this map, keyed by
     * field key, so two fields with the same key keep only the later widget.
     */
    public final HashMap<String, MaterialEditText> textFields = new HashMap<>();
    /**
     * Spinners used for Dropdown fields when catalogue_selection_based_on is neither "button" nor
     * "buttonflow".
     */
    public final HashMap<String, Spinner> spinnerFields = new HashMap<>();
    /**
     * Password inputs keyed by field key; each is paired on screen with a show/hide toggle.
     */
    public final HashMap<String, MaterialEditText> passwordFields = new HashMap<>();
    /**
     * Inline SelectionDialog of each Dropdown field in button mode, keyed by field key; a
     * Textfield with dependsOn looks its parent up here and reads getSelectedValue.
     */
    public final HashMap<String, SelectionDialog> dropdownViews = new HashMap<>();
    /**
     * Clickable TextViews of Datepicker fields, keyed by field key.
     */
    public final HashMap<String, TextView> datePickerViews = new HashMap<>();
    public final HashMap<String, QuantityUnitField> customFields = new HashMap<>();
    public ScrollView scrollView;
    /**
     * Toolbar title, chosen per source and setting in onCreate before ToolbarHelper uses it; it
     * stays "" when no branch of the switch assigns it.
     */
    public String dialogTitle = "";
    public final HashMap<String, RangeFieldPair> fieldModels = new HashMap<>();
    public final HashMap<String, SpinnerPair> fieldGroups = new HashMap<>();
    public final HashMap<String, TextView> hintViews = new HashMap<>();
    public LinearLayout bottomToolbar;
    /**
     * Field descriptions to render, in display order; replaced by the intent extra or rebuilt from
     * the server reply before each renderFormFields call.
     */
    public ArrayList<FormField> feedbackFields = new ArrayList<>();
    /**
     * Created anew on every render and keyed by index plus type. Telephone, Password and
     * Datepicker use index + "Textfield", Dropdown spinners use index + "Dropdown", and TextArea
     * uses index + "TextArea", each mapped to the widget tag. Textfield uses "Textfield" + index
     * and maps to the widget itself. For example, a Dropdown spinner at index 2 with key "rating"
     * is stored as "2Dropdown" → "rating2".
     */
    public HashMap<String, Object> fieldValues;
    public final HashMap<String, MaterialEditText> textAreaFields = new HashMap<>();
    /**
     * Picker of the most recently rendered Telephone field; each Telephone field overwrites it.
     */
    public CountryCodePicker countryCodePicker;
    /**
     * "+" followed by the picker's selected country code at render time; a code of 44 gives "+44".
     */
    public String dialCode;
    /**
     * Reused while parsing: each parsed field gets a freshly created list, so fields never share
     * option lists.
     */
    public ArrayList<String> controlValues;
    public ArrayList<String> optionList;


    /**
     * Its typeface is copied onto every generated input so the form matches this header's font.
     */
    public TextView headerTextView;
    /**
     * sourceScreen holds the "fromcome" extra and is compared against "MainActivity", "KamOrder",
     * "order" and "myaccount". screenTitle and screenSubtitle may carry the placeholders
     * "({{order_no}})" and "{distributor_contact_number}".
     */
    public String sourceScreen = "", feedbackType = "", screenTitle = "", screenSubtitle = "";
    /**
     * Text encoded into the QR image when showing past-order QR codes is enabled and this is
     * non-empty.
     */
    public String orderUrl;
    public LinearLayout formLayout,emptyStateLayout;
    /**
     * Floating label text size passed to every MaterialEditText; onCreate lowers it to 29 on large
     * screens.
     */
    public int floatingLabelSize=37;

    /**
     * Both distributor parts are normalised to "" in onCreate, so isEmpty checks on them are valid
     * without null checks.
     */
    public String distributorCountryCode = "";
    public String distributorMobileNumber = "";

    /**
     * Country code and number joined as code + " - " + number; code "44" and number "12345" give
     * "44 - 12345".
     */
    public String distributorContact = "";

    public LottieAnimationView animationView;

    /**
     * HTML suffix appended to the label of a field whose required value is "1"; the label is then
     * parsed with Html.fromHtml so the asterisk shows in colour.
     */
    public final String requiredMarker = "<font color='#EE0000'>  *</font>";
    /**
     * Supplies baseUrl and apiPath, which loadFeedbackForm joins with an endpoint path.
     */
    public ApiEndpoints apiEndpoints;
    // Keys of the visible fields whose values FeedbackSubmitListener sends.
    public ArrayList<String> pendingValues = new ArrayList<>();

    /**
     * Reads the extras and fills or requests the field list, then styles and shows views per
     * source and settings. It sets the toolbar, starts the animation, records forced feedback, and
     * wires the subtitle tap. It ends by rendering whatever field list is present at that point.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Large screens use a floating label size of 29 instead of the default 37.
        if (ViewUtils.isLargeScreen(this)){
            floatingLabelSize = 29;
        }

        apiEndpoints = new ApiEndpoints(this);

        rootLayout = findViewById(R.id.rootLayout);
        formLayout = findViewById(R.id.formLayout);
        emptyStateLayout = findViewById(R.id.emptyStateLayout);
        headerTextView = findViewById(R.id.int_orientation);
        titleView = findViewById(R.id.tvTitle);
        titleView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
        subtitleView = findViewById(R.id.tvSubtitle);
        subtitleView.setTextColor(AppUtils.getConfigColor("order_placed_subtitle_fg_color"));
        JfSegmentControl segmentControl = findViewById(2131363856);
        scrollView = findViewById(R.id.scrollView);
        animationView = findViewById(R.id.animationView);
        bottomToolbar = findViewById(R.id.bottomToolbar);
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        submitButton = findViewById(R.id.btnSubmit);

        // Starts from an empty list so a source that neither fetches nor passes fields renders an
        // empty form.
        feedbackFields.clear();


        // Each string extra is read as is; only the two distributor values are replaced by "" when
        // absent, so the contact string and later isEmpty checks never meet null.
        if (getIntent() != null) {
            sourceScreen = getIntent().getStringExtra("fromcome");
            feedbackType = getIntent().getStringExtra("feedbackType");
            screenTitle = getIntent().getStringExtra("title");
            screenSubtitle = getIntent().getStringExtra("subtitle");
            orderUrl = getIntent().getStringExtra("orderUrl");
            distributorCountryCode = getIntent().getStringExtra("distributor_country_code");
            distributorMobileNumber = getIntent().getStringExtra("distributor_mobile_number");

            distributorCountryCode = (distributorCountryCode == null) ? "" : distributorCountryCode;
            distributorMobileNumber = (distributorMobileNumber == null) ? "" : distributorMobileNumber;

            distributorContact =  distributorCountryCode + " - " + distributorMobileNumber;

            Logger2.v("fromcome", sourceScreen);

            // "MainActivity" and "myaccount" fetch the form from the server, and an "order"
            // feedback type from the main screen also turns AppState's sound flag off. "KamOrder"
            // and "order" receive the fields ready-made in the intent.
            if (sourceScreen.equals("MainActivity")) {
                if (feedbackType.equals("order")) {
                    AppState.getInstance().isSoundOn = false;
                }
                loadFeedbackForm();
            } else if (sourceScreen.equals("KamOrder")) {
                // Unchecked cast: the sender must have put an ArrayList of FormField under
                // "FeedbackParam".
                feedbackFields = (ArrayList<FormField>) getIntent().getSerializableExtra("FeedbackParam");
            } else if (sourceScreen.equals("order")) {
                feedbackFields = (ArrayList<FormField>) getIntent().getSerializableExtra("FeedbackParam");
            } else if (sourceScreen.equals("myaccount")) {
                loadFeedbackForm();
            }

        }


        // KamOrder screens use kam_form_bg_color on all three containers; every other source uses
        // order_placed_bg_color.
        if (sourceScreen.equals("KamOrder")) {
            rootLayout.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"));
            formLayout.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"));
            scrollView.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"));

        } else {
            rootLayout.setBackgroundColor(AppUtils.getConfigColor("order_placed_bg_color"));
            formLayout.setBackgroundColor(AppUtils.getConfigColor("order_placed_bg_color"));
            scrollView.setBackgroundColor(AppUtils.getConfigColor("order_placed_bg_color"));
        }

        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        formLayout.setVisibility(View.VISIBLE);


        // Each source decides between showing the form with the submit toolbar and showing only
        // the centred empty state. It also sets the dialog title and fills the title and subtitle
        // placeholders.
        switch (sourceScreen) {
            case "KamOrder":
                // With show_kam_feedback set to "Yes", the form is shown; otherwise the empty
                // state replaces it.
                if (AppState.getInstance().settingsMap.get("show_kam_feedback").equalsIgnoreCase("Yes")) {
                    animationView.setAnimation(R.raw.order_feedback);

                    dialogTitle = getString(R.string.feedback);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    titleView.setText(screenTitle);
                    subtitleView.setText(screenSubtitle);
                } else {
                    animationView.setAnimation(R.raw.order_feedback);
                    // A view may have only one parent, so emptyStateLayout is removed from the
                    // scroll view before being added to rootLayout. There, weight 1 lets it fill
                    // the remaining height, and the negative 72dp top margin pulls it upward.
                    scrollView.removeView(emptyStateLayout);
                    scrollView.setVisibility(View.GONE);
                    rootLayout.addView(emptyStateLayout);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyStateLayout.getLayoutParams();
                    params.setMargins(0,-ViewUtils.dpToPx(this, 72),0,0);
                    params.weight = 1;
                    emptyStateLayout.setLayoutParams(params);
                    emptyStateLayout.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    param.setMargins(0,-ViewUtils.dpToPx(this, 24),0,0);
                    titleView.setLayoutParams(param);

                    submitButton.setVisibility(View.GONE);
                    titleView.setText(screenTitle);
                    subtitleView.setText(screenSubtitle);

                    // Set invisible here, but onCreate makes the title and subtitle visible again
                    // after the switch, and the animation end listener does the same.
                    titleView.setVisibility(View.INVISIBLE);
                    subtitleView.setVisibility(View.INVISIBLE);

                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    titleView.setPadding(ViewUtils.dpToPx(this, 12),0, ViewUtils.dpToPx(this, 12),0);
                    subtitleView.setPadding(ViewUtils.dpToPx(this, 12), 0, ViewUtils.dpToPx(this, 12), 0);

                    dialogTitle = getString(R.string.feedback);
                    // Same view as the bottomToolbar field, looked up again by id.
                    findViewById(R.id.bottomToolbar).setVisibility(View.GONE);

                }


                break;

            case "MainActivity":

                // From the main screen, the form is configured only when the matching force
                // setting is "Yes"; otherwise dialogTitle stays "" and the title and subtitle keep
                // the text from the layout.
                if (feedbackType.equals("kamOrder")) {
                    if (AppState.getInstance().settingsMap.get("force_kam_feedback").equalsIgnoreCase("Yes")) {
                        dialogTitle = getString(R.string.kam_placed_feedback);
                        animationView.setAnimation(R.raw.order_feedback);
                        bottomToolbar.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        titleView.setText(screenTitle);
                        subtitleView.setText(screenSubtitle);
                    }
                } else if (feedbackType.equals("order")) {
                    if (AppState.getInstance().settingsMap.get("force_order_feedback").equalsIgnoreCase("Yes")) {
                        animationView.setAnimation(R.raw.order_feedback);
                        dialogTitle = getString(R.string.placed_feedback);
                        bottomToolbar.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        Context context = this;
                        // The order number comes from the "kam_feedback_Voucher" preference, with
                        // "0" as the default. A title of "Order ({{order_no}})" with stored value
                        // 1024 becomes "Order (#1024)".
                        SharedPreferences sp = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
                        String orderNo = sp.getString("kam_feedback_Voucher","0");
                        String tempTitle = screenTitle.replace("({{order_no}})","(#"+orderNo+")");
                        titleView.setText(tempTitle);
                        subtitleView.setText(screenSubtitle);

                    }
                }


                break;

            // With show_order_feedback set to "Yes", the form is shown; otherwise the same
            // empty-state layout as the KamOrder case is used, with the general feedback title.
            case "order":
                if (AppState.getInstance().settingsMap.get("show_order_feedback").equalsIgnoreCase("Yes")) {
                    animationView.setAnimation(R.raw.order_feedback);
                    animationView.setVisibility(View.VISIBLE);
                    dialogTitle = getString(R.string.feedback);
                    bottomToolbar.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    titleView.setText(screenTitle);

                    // The contact placeholder is replaced and underlined only when both
                    // distributor parts are present. A template "Call
                    // {distributor_contact_number}" with code "44" and number "12345" shows "Call
                    // 44 - 12345" with the contact underlined; with either part empty, the
                    // placeholder is simply removed.
                    if (screenSubtitle.contains("{distributor_contact_number}")) {

                        if (!distributorCountryCode.isEmpty() && !distributorMobileNumber.isEmpty()) {
                            String tempSubTitle = screenSubtitle.replace(
                                    "{distributor_contact_number}",
                                    distributorContact
                            );

                            ViewUtils.setUnderlinedSubText(subtitleView, tempSubTitle, distributorContact);
                        } else {
                            subtitleView.setText(screenSubtitle.replace("{distributor_contact_number}", ""));
                        }
                    } else {
                        subtitleView.setText(screenSubtitle);
                    }
                } else {
                    animationView.setAnimation(R.raw.order_feedback);
                    animationView.setVisibility(View.VISIBLE);
                    scrollView.removeView(emptyStateLayout);
                    scrollView.setVisibility(View.GONE);
                    rootLayout.addView(emptyStateLayout);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyStateLayout.getLayoutParams();
                    params.setMargins(0,-ViewUtils.dpToPx(this, 72),0,0);
                    params.weight = 1;
                    emptyStateLayout.setLayoutParams(params);
                    emptyStateLayout.setGravity(Gravity.CENTER);

                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    param.setMargins(0,-ViewUtils.dpToPx(this, 24),0,0);
                    titleView.setLayoutParams(param);

                    submitButton.setVisibility(View.GONE);
                    // The empty state drops the order number placeholder entirely instead of
                    // filling it.
                    String tempTitle = screenTitle.replace("({{order_no}})", "");
                    titleView.setText(tempTitle);

                    if (screenSubtitle.contains("{distributor_contact_number}")) {

                        if (!distributorCountryCode.isEmpty() && !distributorMobileNumber.isEmpty()) {
                            String tempSubTitle = screenSubtitle.replace(
                                    "{distributor_contact_number}",
                                    distributorContact
                            );

                            ViewUtils.setUnderlinedSubText(subtitleView, tempSubTitle, distributorContact);
                        } else {
                            subtitleView.setText(screenSubtitle.replace("{distributor_contact_number}", ""));
                        }
                    } else {
                        subtitleView.setText(screenSubtitle);
                    }


                    titleView.setVisibility(View.INVISIBLE);
                    subtitleView.setVisibility(View.INVISIBLE);

                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    titleView.setPadding(ViewUtils.dpToPx(this, 12),0, ViewUtils.dpToPx(this, 12),0);
                    subtitleView.setPadding(ViewUtils.dpToPx(this, 12), 0, ViewUtils.dpToPx(this, 12), 0);

                    dialogTitle = getString(R.string.general_feedback_title);
                    findViewById(R.id.bottomToolbar).setVisibility(View.GONE);
                }

                break;

            case "myaccount":
                // The title comes from the general_feedback_title_text setting, not from a string
                // resource.
                dialogTitle = AppState.getInstance().settingsMap.get("general_feedback_title_text");
                animationView.setAnimation(2131886137);
                bottomToolbar.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
                titleView.setText(screenTitle);
                subtitleView.setText(screenSubtitle);
                break;
        }
        // Runs after the switch because the title depends on the branch taken.
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, dialogTitle);

        // The animation is as wide as the screen and half as tall; a 1080 px wide screen gives
        // 1080 × 540.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        animationView.setLayoutParams(params);

        animationView.setVisibility(View.VISIBLE);

        // Start playback of the animation
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.VISIBLE);

                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        // Forced feedback is flagged as open in SessionPrefs, and its kind ("kam_order" or
        // "order") is saved under "feedback_type" in the same preferences file used for the order
        // number.
        if (sourceScreen.equals("KamOrder")) {
            if (AppState.getInstance().settingsMap.get("force_kam_feedback").equalsIgnoreCase("Yes")) {
                SessionPrefs.setFeedbackOpen(this, true);

                Context context = this;
                android.content.SharedPreferences sp;
                sp = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
                android.content.SharedPreferences.Editor Ed = sp.edit();
                if (Ed != null) {
                    Ed.putString("feedback_type", "kam_order");
                    Ed.apply();
                }
            }
        } else if (sourceScreen.equals("order")) {
            if (AppState.getInstance().settingsMap.get("force_order_feedback").equalsIgnoreCase("Yes")) {
                SessionPrefs.setFeedbackOpen(this, true);

                Context context = this;
                android.content.SharedPreferences sp;
                sp = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
                android.content.SharedPreferences.Editor Ed = sp.edit();
                if (Ed != null) {
                    Ed.putString("feedback_type", "order");
                    Ed.apply();
                }
            }
        }

        animationView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);

        // Dialing uses the same condition as the underlining, so a tap does nothing unless the
        // contact was actually shown.
        subtitleView.setOnClickListener(v -> {
            if (screenSubtitle.contains("{distributor_contact_number}")) {
                if (!distributorCountryCode.isEmpty() && !distributorMobileNumber.isEmpty()) {
                    ActivityHelper.dialNumber(this, distributorContact);
                }
            }
        });


        // For fetched forms this first pass has an empty list; the network success handler renders
        // again after parsing.
        renderFormFields();

    }

    /**
     * Enables the view and then, depth-first, every descendant of a ViewGroup, so nested children
     * of the country picker accept input too.
     */
    public final void setViewTreeEnabled(View view) {
        view.setEnabled(true);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTreeEnabled(group.getChildAt(i));
            }
        }
    }


    /**
     * Builds the URL from source and feedback type; any other combination leaves rawUrl as "". The
     * KAM form path includes the folder named by append_kam_path_folder. On success the reply
     * replaces feedbackFields and the form is rendered again. Errors are ignored, leaving the form
     * as already rendered.
     */
    public final void loadFeedbackForm() {
        String rawUrl = "";
        if (sourceScreen.equals("MainActivity")) {
            if (feedbackType.equals("kamOrder")) {
                rawUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/force_feedback_form";
            } else if (feedbackType.equals("order")) {
                rawUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Finalize/force_feedback_form";
            }
        } else if (sourceScreen.equals("myaccount")) {
            rawUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Finalize/general_feedback_form";
        }

        HashMap<String, String> params = new HashMap<>();
        // user_id is read from the object returned by FragmentUtils.putCompanyCode, which is also
        // given this params map.
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).userId);
        // sb_jewelpos_mode is sent only when SessionPrefs reports that mode enabled.
        if (SessionPrefs.isJewelPosEnabled(this)) {
            params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(this));
        }

        ApiClient.sendRequest(this, rawUrl, params, true, "FeedBackActivity", "force_feedback_form", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

                try {

                    // Cleared before parsing, so a reply without "feedback_data" renders an empty
                    // form.
                    feedbackFields.clear();
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.has("feedback_data")) {


                        for (int i = 0; i < mainObject.getJSONArray("feedback_data").length(); i++) {

                            JSONObject feedbackDataObject = mainObject.getJSONArray("feedback_data").getJSONObject(i);

                            // Each JSON entry must have field_name, short_code, required_field,
                            // control_type, the control_value array and validation_options. A
                            // missing key throws JSONException, which skips renderFormFields and
                            // leaves only the entries parsed so far in the list.
                            FormField feedbackField = new FormField();
                            feedbackField.label = feedbackDataObject.getString("field_name");
                            feedbackField.key = feedbackDataObject.getString("short_code");
                            // Kept as a string; renderFormFields treats "1" as required.
                            feedbackField.required = feedbackDataObject.getString("required_field");
                            feedbackField.type = feedbackDataObject.getString("control_type");

                            JSONArray controlValuesArray = feedbackDataObject.getJSONArray("control_value");
                            controlValues = new ArrayList<>();
                            for (int j = 0; j < controlValuesArray.length(); j++) {
                                String value = controlValuesArray.getString(j);
                                controlValues.add(value);
                            }
                            feedbackField.options = controlValues;
                            feedbackField.validationOptions = feedbackDataObject.getString("validation_options");


                            feedbackFields.add(feedbackField);
                        }
                    }
                    renderFormFields();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Clears formLayout and fieldValues, then appends one widget group per field in list order,
     * dispatching on the type name case-insensitively; unknown types add nothing. The per-type
     * maps are not cleared, and put replaces entries with the same key. Afterwards it styles the
     * submit and share buttons, wires their listeners and draws the optional QR code.
     */
    public final void renderFormFields() {
        HashMap<String, TextView> txt = labelViews;
        String a = requiredMarker;
        formLayout.removeAllViews();
        fieldValues = new HashMap<>();

        for (int i = 0; i < feedbackFields.size(); i++) {

            FormField feedbackField = feedbackFields.get(i);

            // Telephone builds one horizontal row holding the country picker, a hidden dial-code
            // text and the number input.
            if (feedbackField.type.equalsIgnoreCase("Telephone")) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT
                );

                LinearLayout parentLayout = new LinearLayout(this);
                parentLayout.setGravity(Gravity.CENTER_VERTICAL);
                parentLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView countryCodeTextView = new TextView(this);
                countryCodeTextView.setLayoutParams(layoutParams);
                countryCodeTextView.setTextColor(Color.BLACK);
                countryCodeTextView.setPadding(0,6,0,0);
                countryCodeTextView.setTextSize(18);

                // Starts as "+" plus the selected code and is handed to the country change
                // listener, but stays hidden.
                countryCodeTextView.setVisibility(View.GONE);

                LayoutInflater inflater = getLayoutInflater();

                // Inflate the country code picker layout
                View inflatedView = inflater.inflate(R.layout.item_country_code_layout, null, false);
                countryCodePicker = inflatedView.findViewById(R.id.cpc_dialog1);

                countryCodePicker.setPadding(0,6,0,0);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Makes sure ViewUtils.instance exists before the dp conversion helper is used.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                layoutParams4.topMargin = ViewUtils.dpToPx(this, 4);

                countryCodePicker.setLayoutParams(layoutParams4);

                // The picker starts on the country named by the country_name_shortcode setting.
                countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));
                countryCodePicker.setContentColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                setViewTreeEnabled(countryCodePicker);
                CountryCodeChangeListener listener = new CountryCodeChangeListener(this, countryCodeTextView);
                countryCodePicker.setOnCountryChangeListener(listener);


                countryCodePicker.setFlagSize(40);

                countryCodeTextView.setText("+"+countryCodePicker.getSelectedCountryCode());


                dialCode = "+" + countryCodePicker.getSelectedCountryCode();

                MaterialEditText mobileEditText = new MaterialEditText(this);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        8.0f);
                layoutParams3.setMargins(10, 0, 0, 0);
                mobileEditText.setLayoutParams(layoutParams3);

                mobileEditText.setTextSize(16);
                mobileEditText.setInnerPadding(10, 0, 15);
                mobileEditText.setHint(feedbackField.label);

                // Tag is key plus list index; the two empty strings add nothing, so key "mobile"
                // at index 0 gives "mobile0".
                mobileEditText.setTag(feedbackField.key+ i + "" + "");
                mobileEditText.setFloatingLabelText(feedbackField.label);
                mobileEditText.setFloatingLabel(1);
                mobileEditText.setPrimaryColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setBaseColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setUnderlineColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setHintColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setFloatingLabelTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setMetTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                mobileEditText.setFloatingLabelTextSize(floatingLabelSize);
                mobileEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mobileEditText.setTypeface(headerTextView.getTypeface());
                mobileEditText.setAccentTypeface(headerTextView.getTypeface());
                mobileEditText.setSingleLine(true);
                fieldValues.put(i + "Textfield", mobileEditText.getTag());
                textFields.put(feedbackField.key, mobileEditText);

                parentLayout.addView(countryCodePicker);
                parentLayout.addView(countryCodeTextView);
                parentLayout.addView(mobileEditText);
                formLayout.addView(parentLayout);

            } else if (feedbackField.type.equalsIgnoreCase("Password")) {

                LinearLayout parentLayout = new LinearLayout(this);
                // Weight sum 10 splits the row into 8.5 for the input and 1.5 for the show/hide
                // toggle.
                parentLayout.setWeightSum(10);
                parentLayout.setGravity(Gravity.CENTER_VERTICAL);
                parentLayout.setOrientation(LinearLayout.HORIZONTAL);

                MaterialEditText passwordEditText = new MaterialEditText(this);
                LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        8.5f);
                passwordEditText.setLayoutParams(passwordLayoutParams);
                passwordEditText.setTextSize(16); //SP
                passwordEditText.setInnerPadding(10, 0, 15);
                passwordEditText.setTag(feedbackField.key+ i + "" + "");

                passwordEditText.setFloatingLabelText(feedbackField.label);
                passwordEditText.setFloatingLabel(1);
                passwordEditText.setFloatingLabelTextSize(floatingLabelSize);
                passwordEditText.setTypeface(headerTextView.getTypeface());
                passwordEditText.setAccentTypeface(headerTextView.getTypeface());

                passwordEditText.setPrimaryColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                passwordEditText.setBaseColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                passwordEditText.setUnderlineColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                passwordEditText.setHintColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                passwordEditText.setFloatingLabelTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                passwordEditText.setMetTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));

                passwordEditText.setSingleLine(true);
                fieldValues.put(i + "Textfield", passwordEditText.getTag());

                // In "mpin" style the password is at most 4 digits with a numeric password
                // keyboard, and the hint depends on whether the key contains "confirm". Otherwise
                // it is a text password hinted with the label.
                if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {

                    if (feedbackField.key.contains("confirm")) {
                        passwordEditText.setHint(getString(2131951889));
                    } else {
                        passwordEditText.setHint(getString(R.string.mpin_edt_hint));
                    }

                    int maxLenght = 4;
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(maxLenght);
                    passwordEditText.setFilters(FilterArray);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                } else {
                    passwordEditText.setHint(feedbackField.label);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Set again after setInputType because choosing a password variation makes
                // TextView switch to a monospace typeface.
                passwordEditText.setTypeface(headerTextView.getTypeface());
                passwordFields.put(feedbackField.key, passwordEditText);

                TextView pwdToggle = new TextView(this);
                LinearLayout.LayoutParams pwdToggleLayoutParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.5f);
                pwdToggle.setLayoutParams(pwdToggleLayoutParams);
                pwdToggle.setText(getString(R.string.show));
                pwdToggle.setTextAppearance(this, R.style.mtrl_tf_dropdown_label);
                pwdToggle.setGravity(Gravity.CENTER);
                pwdToggle.setTextColor(ContextCompat.getColor(this,R.color.end_gradient_color_hf_view));

                // The toggle listener gets both the toggle text and the input it controls.
                pwdToggle.setOnClickListener(new PasswordToggleListener(this, pwdToggle, passwordEditText));

                parentLayout.addView(passwordEditText);
                parentLayout.addView(pwdToggle);
                formLayout.addView(parentLayout);

            } else if (feedbackField.type.equalsIgnoreCase("Textfield")) {

                TextView labelTextView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 20, 0, 0);
                labelTextView.setLayoutParams(layoutParams);
                // Only the exact value "1", ignoring case, marks a field required and adds the red
                // asterisk.
                if (feedbackField.required.equalsIgnoreCase("1")) {
                    labelTextView.setText(Html.fromHtml(feedbackField.label + a));
                } else {
                    labelTextView.setText(feedbackField.label);
                }
                TextFormatter.styleText(labelTextView,14f, "order_placed_title_fg_color",0.8f);

                formLayout.addView(labelTextView);

                txt.put(feedbackField.key, labelTextView);

                MaterialEditText editText = new MaterialEditText(this);
                LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                editText.setLayoutParams(editTextLayoutParams);
                editText.setTextSize(16);
                editText.setFloatingLabelText(feedbackField.label);

                editText.setInnerPadding(10, 0, 0);
                editText.setFloatingLabel(0);
                editText.setFloatingLabelTextSize(floatingLabelSize);
                editText.setPrimaryColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setBaseColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setUnderlineColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setHintColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setFloatingLabelTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setMetTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setAccentTypeface(headerTextView.getTypeface());
                editText.setTypeface(headerTextView.getTypeface());
                editText.setSingleLine(true);

                // A preset value is shown first, but a non-empty options list overrides it below
                // with its first entry; value "abc" and options ["x"] show "x".
                if (feedbackField.value != null && !feedbackField.value.isEmpty()) {
                    editText.setText(feedbackField.value);
                }

                // validation_options "number" or "mobile_number" gives a numeric keyboard;
                // anything else, or null, gives plain text.
                if (feedbackField.validationOptions != null) {
                    if (feedbackField.validationOptions.equalsIgnoreCase("number") || feedbackField.validationOptions.equalsIgnoreCase("mobile_number")) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                editText.setTag(feedbackField.key+ i + "" + "");

                if (feedbackField.options != null && feedbackField.options.size() > 0) {
                    editText.setText(feedbackField.options.get(0));
                }


                // Hide the field while the dropdown it depends on holds another value
                if (feedbackField.dependsOn != null && !feedbackField.dependsOn.isEmpty()) {

                    // The check runs only when both dependsOn and parentValue are set and the
                    // parent is a button-mode dropdown already in dropdownViews. When that
                    // dropdown's selection differs from parentValue, ignoring case, the input is
                    // hidden and the field is marked invisible and not required.
                    if (feedbackField.parentValue != null && !feedbackField.parentValue.isEmpty()) {
                        if (dropdownViews.containsKey(feedbackField.dependsOn)) {
                            if (!dropdownViews.get(feedbackField.dependsOn).getSelectedValue().equalsIgnoreCase(feedbackField.parentValue)) {
                                editText.setVisibility(View.GONE);
                                feedbackField.visible = false;
                                feedbackField.required = "0";
                            }
                        }
                    }
                }

                // Unlike the other types, the key is "Textfield" + index and the value is the
                // widget itself; index 3 gives "Textfield3".
                fieldValues.put("Textfield" + i, editText);
                textFields.put(feedbackField.key, editText);

                formLayout.addView(editText);

            } else if (feedbackField.type.equalsIgnoreCase("Dropdown")) {

                // Dropdown appears as inline selection buttons when catalogue_selection_based_on
                // is "button" or "buttonflow", and as a Spinner otherwise.
                if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button")
                        || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {

                    TextView dropdownTextView = new TextView(this);
                    dropdownTextView.setText(feedbackField.label);
                    dropdownTextView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                    dropdownTextView.setAlpha(0.8f);
                    dropdownTextView.setPadding(0, 20, 0, 15); // INT in px
                    formLayout.addView(dropdownTextView);


                    // The initial choice is overridden in turn by the first option, a non-empty
                    // defaultValue, then a non-empty value. Options ["Good","Bad"], defaultValue
                    // "Bad" and empty value give "Bad".
                    String selectedDropdownValue = "";

                    if (feedbackField.options != null && feedbackField.options.size() > 0) {
                        selectedDropdownValue = feedbackField.options.get(0);
                    }

                    if (feedbackField.defaultValue != null && !feedbackField.defaultValue.isEmpty()) {
                        selectedDropdownValue = feedbackField.defaultValue;
                    }

                    if (feedbackField.value != null && !feedbackField.value.isEmpty()) {
                        selectedDropdownValue = feedbackField.value;
                    }


                    // The dialog is used as an inline single-choice view: getView supplies what is
                    // added to the form, and the object is kept by key so its selection can be
                    // read later.
                    SelectionDialog selectionDialog = SelectionDialog.create(this);
                    selectionDialog.requestCode = -200;
                    selectionDialog.itemIdBase = 36665;
                    selectionDialog.groupIdBase = 36662;
                    selectionDialog.setItems(feedbackField.options);
                    selectionDialog.multiSelect = false;
                    selectionDialog.selectedValue = selectedDropdownValue;

                    selectionDialog.setColors(
                            AppUtils.getConfigColor("button_unselected_bg_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("button_unselected_fg_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("button_unselected_border_color"),
                            AppUtils.getConfigColor("btn_primary_color")
                    );

                    selectionDialog.listener = new NoOpFieldListener();
                    View selectionView = selectionDialog.getView();
                    formLayout.addView(selectionView);

                    dropdownViews.put(feedbackField.key, selectionDialog);

                } else {
                    TextView labelTextView = new TextView(this);
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    labelParams.setMargins(0, 20, 0, 0);
                    labelTextView.setTextSize(14.0f);
                    labelTextView.setTextAppearance(this, R.style.mtrl_tf_outline_box_label);
                    labelTextView.setText(feedbackField.label);
                    labelTextView.setLayoutParams(labelParams);
                    labelTextView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                    labelTextView.setAlpha(0.8f);
                    formLayout.addView(labelTextView);

                    // The spinner shows the field's options directly, with a 40dp height and a
                    // background drawn in the form colours; its tag is recorded under index +
                    // "Dropdown".
                    Spinner spinner = new Spinner(this);
                    ArrayList<String> spinnerValues = feedbackField.options;

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerValues);

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ViewUtils.dpToPx(this, 40)
                    );

                    spinnerParams.setMargins(0, 10, 0, 0);
                    spinner.setLayoutParams(spinnerParams);

                    if (DrawableUtils.instance == null) {
                        DrawableUtils.instance = new DrawableUtils();
                    }
                    spinner.setBackground(DrawableUtils.get().createSpinnerBackground(this,
                            AppUtils.getConfigColor("login_register_bg_color"),
                            AppUtils.getConfigColor("order_placed_title_fg_color"),
                            AppUtils.getConfigColor("order_placed_title_fg_color")
                    ));

                    spinner.setAdapter(adapter);
                    spinner.setTag(feedbackField.key + i + "" + "");

                    fieldValues.put(i + "Dropdown", spinner.getTag());

                    spinnerFields.put(feedbackField.key, spinner);
                    formLayout.addView(spinner);
                }

            } else if (feedbackField.type.equalsIgnoreCase("TextArea")) {

                TextView labelTextView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 20, 0, 0);
                labelTextView.setLayoutParams(layoutParams);

                if (feedbackField.required.equalsIgnoreCase("1")) {
                    labelTextView.setText(Html.fromHtml(feedbackField.label + a));
                } else {
                    labelTextView.setText(feedbackField.label);
                }
                TextFormatter.styleText(labelTextView,14f, "order_placed_title_fg_color",0.8f);

                formLayout.addView(labelTextView);
                txt.put(feedbackField.key, labelTextView);

                MaterialEditText editText = new MaterialEditText(this);
                LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                editText.setLayoutParams(editTextLayoutParams);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // Text areas are at least 90dp tall, start at the top-left, and replace the
                // underline with a bordered background built from two config colours and two dp
                // sizes.
                editText.setMinHeight(ViewUtils.dpToPx(this, 90));
                editText.setTextSize(16);
                editText.setFloatingLabelText(feedbackField.label);
                editText.setTag(feedbackField.key+ i + "" + "");
                editText.setFloatingLabel(0);
                editText.setFloatingLabelTextSize(floatingLabelSize);

                editText.setInnerPadding(10, 0, 0);
                editText.setGravity(Gravity.START);
                editText.setFloatingLabelTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                editText.setMetTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));

                editText.setHideUnderline(true);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                editText.setBackground(DrawableUtils.get().createBackground(this,
                        AppUtils.getConfigColor("matrix_fsv_textfield_border_color"),
                        AppUtils.getConfigColor("matrix_fsv_textfield_bg_color"),
                        ViewUtils.dpToPx(this, 2),
                        ViewUtils.dpToPx(this, 1)
                ));
                editText.setAccentTypeface(headerTextView.getTypeface());
                editText.setTypeface(headerTextView.getTypeface());

                fieldValues.put(i + "TextArea", editText.getTag());
                textAreaFields.put(feedbackField.key, editText);

                formLayout.addView(editText);

            } else if (feedbackField.type.equalsIgnoreCase("Label")) {
                TextView labelTextView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 20, 0, 0);
                labelTextView.setLayoutParams(layoutParams);
                // A Label shows "label: first option" as read-only text, so it expects at least
                // one option.
                labelTextView.setText(feedbackField.label + ": " + feedbackField.options.get(0));
                labelTextView.setTextSize(16);
                labelTextView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));

                formLayout.addView(labelTextView);

            } else if (feedbackField.type.equalsIgnoreCase("Datepicker")) {

                TextView labelTextView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0, 20, 0, 0);
                labelTextView.setText(feedbackField.label);
                labelTextView.setTextSize(14);
                labelTextView.setLayoutParams(layoutParams);
                labelTextView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                labelTextView.setAlpha(0.8f);
                formLayout.addView(labelTextView);

                TextView textView = new TextView(this);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(this, 40)
                );
                layoutParams1.setMargins(0, 10, 0, 0);
                textView.setLayoutParams(layoutParams1);
                // Before a date is picked, the box shows the select_dialog prompt followed by the
                // label.
                textView.setText(getString(R.string.select_dialog) + feedbackField.label);
                textView.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(16);
                textView.setTag(feedbackField.key+ i + "" + "");
                textView.setSingleLine(true);
                textView.setBackgroundResource(R.drawable.edittext_datepicker);
                textView.setPadding(25, 0, 25, 0);


                // Recorded under index + "Textfield", the same key pattern as Telephone and
                // Password.
                fieldValues.put(i + "Textfield", textView.getTag());
                textView.setOnClickListener(new DatePickerClickListener(this, textView));

                datePickerViews.put(feedbackField.key, textView);

                formLayout.addView(textView);


            }
        }

        // The same button as submitButton, looked up again; the primary background drawable is
        // tinted with SRC_IN so its shape takes the config colour.
        Button submitBtn = findViewById(R.id.btnSubmit); //Button
        LinearLayout linearLayoutQrCodeMain = findViewById(R.id.linearLayoutQrCodeMain); //Linear Layout
        Button sharePdfBtn = findViewById(R.id.btnSharePdf); //Button
        ImageView qrCodeImageView = findViewById(R.id.qrCodeImageView); //Image View

        submitBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        submitBtn.setBackgroundResource(R.drawable.primary_btn_background);
        submitBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        sharePdfBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        sharePdfBtn.setBackgroundResource(R.drawable.primary_btn_background);
        sharePdfBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        // The submit listener receives the activity, giving it access to the public field lists
        // and widget maps.
        submitBtn.setOnClickListener(new FeedbackSubmitListener(this));


        // The QR code appears only when show_qr_code_for_past_orders is "Yes" and orderUrl is
        // non-empty.
        if (AppState.getInstance().settingsMap.get("show_qr_code_for_past_orders").equalsIgnoreCase("Yes")) {

            if (orderUrl != null && orderUrl.length() > 0) {
                qrCodeImageView.setVisibility(View.VISIBLE);
                linearLayoutQrCodeMain.setVisibility(View.VISIBLE);

                String textToEncode = orderUrl;
                Bitmap image = null;

                // Render the order URL as a QR code bitmap
                try {
                    BitMatrix matrix = AppUtils.encodeQrCode(textToEncode, BarcodeFormat.QR_CODE);

                    int width = matrix.getWidth();
                    int height = matrix.getHeight();

                    // One bitmap pixel per matrix module, black where the module is set and white
                    // elsewhere. RGB_565 is enough because no transparency is needed, and a 25 ×
                    // 25 matrix gives a 25 × 25 bitmap.
                    Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            qrBitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                        }
                    }

                    image = qrBitmap;

                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // If encoding throws, image is still null and the ImageView is cleared instead of
                // keeping an old code.
                qrCodeImageView.setImageBitmap(image);
            }
        }

        sharePdfBtn.setOnClickListener(new OpenPdfClickListener(this));
    }



    /**
     * Inflates the main menu, shows only the account item's visibility change made here, and tints
     * its icon with the nav bar colour; returning true displays the menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.menu_account).setVisible(true);
        menu.findItem(R.id.menu_account).getIcon().setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The account item leaves the screen the same way back does for each source, except that
        // the "order" path does not call finish here.
        if (item.getItemId() == R.id.menu_account) {
            if (sourceScreen.equals("MainActivity") || sourceScreen.equals("myaccount")) {
                finish();
            } else if (sourceScreen.equals("KamOrder")) {
                Intent intent = new Intent(this, KamOrderListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else if (sourceScreen.equals("order")) {
                AppState.getInstance().isSoundOn = false;
                AppState.getInstance().isDarkMode = true;
                MainActivity.startClearTop(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls the default back handling first, then routes by source. KAM feedback goes to
     * KamOrderListing with CLEAR_TOP and SINGLE_TOP, which reuses an existing listing on the back
     * stack and removes the screens above it. Order feedback resets the sound and dark-mode flags
     * and returns to the main screen.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        switch (sourceScreen) {
            case "MainActivity":
            case "myaccount":
                finish();
                break;
            case "KamOrder":
                Intent intent = new Intent(this, KamOrderListing.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case "order":
                AppState.getInstance().isSoundOn = false;
                AppState.getInstance().isDarkMode = true;
                MainActivity.startClearTop(this);
                finish();
                break;
        }
    }
}
