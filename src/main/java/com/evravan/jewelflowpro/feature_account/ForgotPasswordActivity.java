/*
 * Starts a password or MPIN reset from a mobile number. Submit checks the number with PhoneUtils
 * for the country picked in the JfEditText and stores the normalised form in mobileNumber. It then
 * posts that number, the country code and the company code to
 * UserRegistration/forgot_password_code_gen, and ForgotPasswordResponseHandler receives the reply.
 * showResetDialog builds a non-cancelable dialog with mobile, new-value and confirm fields, whose
 * submit goes to ForgotPasswordSubmitListener. The "register_password_style" setting picks the
 * wording and, in the dialog, the MPIN field limits.
 */
package com.evravan.jewelflowpro.feature_account;

import base.BaseActivity;
import app.account.callbacks.ConfirmPasswordToggleListener;
import app.account.callbacks.AlertDismissListener;
import app.account.callbacks.ForgotPasswordResponseHandler;
import app.account.callbacks.ForgotPasswordSubmitListener;
import app.account.callbacks.PasswordToggleListener;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import api.ApiEndpoints;
import app.helpers.AppUtils;
import logging.Logger2;
import db.ApiClient;
import phone.PhoneUtils;
import app.tasks.TextFormatter;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.HashMap;

public class ForgotPasswordActivity extends BaseActivity {
    public JfEditText mobileInput;
    public Button submitButton;
    public ApiEndpoints apiEndpoints;
    /**
     * Normalised mobile number from the last submit that passed both checks; it stays "" until
     * then.
     */
    public String mobileNumber = "";
    /**
     * Value of the "from" extra, such as "appLock" when opened from the lock screen; null when the
     * extra is absent.
     */
    public String fromScreen;
    public String mobileKey = "";
    /**
     * Written to the verbose log under tag "xd" each time showResetDialog runs.
     */
    public String logMessage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_forgot_password);

        ScrollView content = (ScrollView) findViewById(R.id.scroll_view);
        content.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));
        TextView infoLabel = (TextView) findViewById(R.id.info_label);

        fromScreen = getIntent().getStringExtra("from");
        String title = getString(R.string.title_forgot_password);
        // The setting is read directly from the map and only changes the toolbar title here.
        boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
        if (isMpin) {
            title = getString(R.string.title_forgot_mpin);
        }

        ToolbarHelper themeHelper = new ToolbarHelper();
        themeHelper.setupToolbar(this, null, title);

        mobileInput = (JfEditText) findViewById(R.id.mobile_text);
        submitButton = (Button) findViewById(R.id.button_send_code);
        // These primary colours are set again near the end of onCreate with
        // login_register_fg_color, and the later value is the one that stays on the field.
        mobileInput.editText.setFloatingLabelTextColor(AppUtils.getConfigColor("btn_primary_color"));
        mobileInput.editText.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setBackgroundResource(R.drawable.custom_button_rect);
        // The cast relies on custom_button_rect being a shape drawable, so setColor fills it with
        // the configured colour.
        GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
        drawable.setColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        apiEndpoints = new ApiEndpoints(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JfEditText mobileInput = ForgotPasswordActivity.this.mobileInput;
                String mob = mobileInput.editText.getText().toString();
                // There are three outcomes. An empty number shows error_empty_mobile; a number
                // PhoneUtils rejects for the selected country shows error_mobile; otherwise the
                // request is sent. Errors go on the inner editText while focus goes to the
                // wrapper.
                if (mob == null || mob.equals("")) {
                    String emptyMobileMsg = ForgotPasswordActivity.this.getString(R.string.error_empty_mobile);
                    mobileInput.editText.setError(emptyMobileMsg);
                    mobileInput.requestFocus();
                } else if (!PhoneUtils.isValidPhoneNumber(mob, mobileInput.getSelectedCountryNameCode())) {
                    String invalidMobileMsg = ForgotPasswordActivity.this.getString(R.string.error_mobile);
                    mobileInput.editText.setError(invalidMobileMsg);
                    mobileInput.requestFocus();
                } else {
                    // The string returned here is what gets stored in mobileNumber and sent as
                    // mobile_no.
                    String mobLocal = PhoneUtils.getPhoneNumberValidity(mob, mobileInput.getSelectedCountryNameCode());
                    ForgotPasswordActivity.this.mobileNumber = mobLocal;

                    String apiUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "UserRegistration/forgot_password_code_gen";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_no", mobLocal);
                    // The country code travels separately from the number, taken from the country
                    // currently selected in the input.
                    params.put("country_code", ForgotPasswordActivity.this.mobileInput.getSelectedCountryCode());
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    // The response is handled by ForgotPasswordResponseHandler, which is given
                    // this activity.
                    ApiClient.sendRequest(ForgotPasswordActivity.this, apiUrl, params, true,
                            "ForgotPassword", "", new ForgotPasswordResponseHandler(ForgotPasswordActivity.this));
                }
            }
        });

        // MPIN mode uses fixed string resources; otherwise the instruction sentence ends with the
        // configured app_name.
        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            infoLabel.setText(R.string.title_lock_instructions);
            submitButton.setText(R.string.title_reset_mpin);
        } else {
            TextFormatter.appendAndSetText(new StringBuilder("To reset your password, enter the mobile number you use to sign in to "),
                    AppState.getInstance().settingsMap.get("app_name"), infoLabel);
        }

        // Every text, hint, underline and helper colour of the mobile input is set to the same
        // foreground colour.
        infoLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setHintTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.editText.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
    }

    /**
     * Builds and shows the reset dialog for the given activity. It is static, so callers holding
     * the activity can open it. The activity's onCreate must already have run, because the MPIN
     * branch reads the typeface of activity.mobileInput. Field colours are applied first, then the
     * title and MPIN limits, then the dialog is shown. The close and submit handlers are attached
     * only after show() returns the dialog they need.
     */
    public static void showResetDialog(ForgotPasswordActivity activity) {
        Logger2.verbose("xd", activity.logMessage);
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_forgotpwd, null);

        LinearLayout topPanel = (LinearLayout) customView.findViewById(R.id.topPanel);
        // The view returned by TextFormatter for R.id.alertTitle is used as the dialog title; the
        // background colour key is passed along with topPanel.
        TextView title = ((TextView) TextFormatter.applyBackgroundAndFind("login_register_bg_color", topPanel,
                customView, R.id.alertTitle));

        title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ImageView closeImgView = (ImageView) customView.findViewById(R.id.imgDialogClose);
        closeImgView.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));

        TextView mobileLabel = (TextView) customView.findViewById(R.id.mobile_number_label);

        mobileLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        MaterialEditText mobileCtv = (MaterialEditText) customView.findViewById(R.id.mobileNo_editText);
        mobileCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        MaterialEditText newPasswordCtv = customView.findViewById(R.id.confirm_new_password_text);
        newPasswordCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        MaterialEditText confirmPasswordCtv = customView.findViewById(R.id.confirm_password_text);
        confirmPasswordCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setHelperTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        TextView showToggle = customView.findViewById(R.id.dialog_show_toggle);
        showToggle.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        TextView confirmShowToggle = customView.findViewById(R.id.dialog_confirm_show_toggle);
        confirmShowToggle.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        // Each toggle listener gets its own toggle and field; the mobile label is passed to both.
        showToggle.setOnClickListener(new PasswordToggleListener(activity, showToggle, newPasswordCtv, mobileLabel));
        confirmShowToggle.setOnClickListener(new ConfirmPasswordToggleListener(activity, confirmShowToggle, confirmPasswordCtv, mobileLabel));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
        if (isMpin) {
            title.setText(activity.getString(R.string.title_reset_mpin));
        } else {
            title.setText(R.string.title_reset_password);
        }

        // The dialog actually shown is the one AlertDialog.Builder.show() builds below, so
        // setCancelable(false) set after create() still applies. Back presses and outside taps do
        // not dismiss it; only the close icon or the submit listener can.
        dialogBuilder.setView(customView);
        dialogBuilder.create();
        dialogBuilder.setCancelable(false);

        // MPIN mode gives both fields the MPIN hint, a four-character cap and masked numeric
        // input. The typeface is reapplied after setInputType, and both show toggles are hidden so
        // MPIN entries stay masked. In the other mode the fields keep their layout settings and
        // the toggles stay visible.
        if (isMpin) {
            newPasswordCtv.setHint(activity.getString(R.string.title_mpin));
            confirmPasswordCtv.setHint(activity.getString(R.string.title_mpin));

            InputFilter[] pinFilerArray = new InputFilter[1];
            pinFilerArray[0] = new InputFilter.LengthFilter(4);
            newPasswordCtv.setFilters(pinFilerArray);
            confirmPasswordCtv.setFilters(pinFilerArray);

            newPasswordCtv.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPasswordCtv.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);

            newPasswordCtv.setTypeface(activity.mobileInput.editText.getTypeface());
            confirmPasswordCtv.setTypeface(activity.mobileInput.editText.getTypeface());

            showToggle.setVisibility(View.GONE);
            confirmShowToggle.setVisibility(View.GONE);

        }
        // show() returns the dialog instance, which the close and submit handlers need to dismiss
        // it; that is why they are wired afterwards.
        AlertDialog dialog = dialogBuilder.show();

        closeImgView.setOnClickListener(new AlertDismissListener(dialog));
        Button submitBtn = customView.findViewById(R.id.button_submit);
        submitBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // SRC_IN tints the button's existing background shape with the configured colour.
        submitBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        // The submit listener receives the three fields and the dialog; checking the input and
        // sending the reset happen there.
        submitBtn.setOnClickListener(new ForgotPasswordSubmitListener(activity, mobileCtv
                , newPasswordCtv, confirmPasswordCtv, dialog));
    }
}
