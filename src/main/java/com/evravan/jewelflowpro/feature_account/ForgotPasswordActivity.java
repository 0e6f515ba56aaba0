package com.evravan.jewelflowpro.feature_account;

import base.BaseActivity;
import app.account.callbacks.ConfirmPasswordToggleListener;
import app.account.callbacks.DialogDismissListener;
import app.account.callbacks.ForgotPasswordResponseHandler;
import app.account.callbacks.ForgotPasswordSubmitListener;
import app.account.callbacks.PasswordToggleListener;
import app.account.callbacks.TaskDispatcher;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import endpoints.ApiEndpoints;
import helpers.AppUtils;
import logging.Logger;
import network.ApiClient;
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
    public String mobileNumber = "";
    public String fromScreen;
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
        boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
        if (isMpin) {
            title = getString(R.string.title_forgot_mpin);
        }

        ToolbarHelper themeHelper = new ToolbarHelper();
        themeHelper.setupToolbar(this, null, title);

        mobileInput = (JfEditText) findViewById(R.id.mobile_text);
        submitButton = (Button) findViewById(R.id.button_send_code);
        mobileInput.inputField.setFloatingLabelTextColor(AppUtils.getConfigColor("btn_primary_color"));
        mobileInput.inputField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setBackgroundResource(R.drawable.custom_button_rect);
        GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
        drawable.setColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        apiEndpoints = new ApiEndpoints(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JfEditText mobileInput = ForgotPasswordActivity.this.mobileInput;
                String mob = mobileInput.inputField.getText().toString();
                if (mob == null || mob.equals("")) {
                    String emptyMobileMsg = ForgotPasswordActivity.this.getString(R.string.error_empty_mobile);
                    mobileInput.inputField.setError(emptyMobileMsg);
                    mobileInput.requestFocus();
                } else if (!PhoneUtils.isValidPhoneNumber(mob, mobileInput.getSelectedCountryNameCode())) {
                    String invalidMobileMsg = ForgotPasswordActivity.this.getString(R.string.error_mobile);
                    mobileInput.inputField.setError(invalidMobileMsg);
                    mobileInput.requestFocus();
                } else {
                    String mobLocal = PhoneUtils.getPhoneNumberValidity(mob, mobileInput.getSelectedCountryNameCode());
                    ForgotPasswordActivity.this.mobileNumber = mobLocal;

                    String apiUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "UserRegistration/forgot_password_code_gen";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_no", mobLocal);
                    params.put("country_code", ForgotPasswordActivity.this.mobileInput.getSelectedCountryCode());
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    ApiClient.postRequest(ForgotPasswordActivity.this, apiUrl, params, true,
                            "ForgotPassword", "", new ForgotPasswordResponseHandler(ForgotPasswordActivity.this));
                }
            }
        });

        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            infoLabel.setText(R.string.title_lock_instructions);
            submitButton.setText(R.string.title_reset_mpin);
        }

        infoLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        TextFormatter.appendAndSetText(new StringBuilder("To reset your password, enter the mobile number you use to sign in to "),
                AppState.getInstance().settingsMap.get("app_name"), infoLabel);
        mobileInput.inputField.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setHintTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setHelperColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileInput.inputField.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));
    }

    public static void showResetDialog(ForgotPasswordActivity activity) {
        Logger.verbose("xd", activity.logMessage);
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_forgotpwd, null);

        LinearLayout topPanel = (LinearLayout) customView.findViewById(R.id.topPanel);
        TextView title = ((TextView) TextFormatter.styleAndFindLayoutView("login_register_bg_color", topPanel,
                customView, R.id.alertTitle));

        ImageView closeImgView = ((ImageView) TaskDispatcher.styleAndFindView("nav_bar_foreground_color", title, customView,
                R.id.imgDialogClose));
        closeImgView.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));

        TextView mobileLabel = (TextView) customView.findViewById(R.id.mobile_number_label);

        MaterialEditText mobileCtv = (MaterialEditText) TaskDispatcher.styleAndFindView("login_register_fg_color", mobileLabel,
                customView, R.id.mobileNo_editText);
        mobileCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setHelperColor(AppUtils.getConfigColor("login_register_fg_color"));
        mobileCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        MaterialEditText newPasswordCtv = customView.findViewById(R.id.confirm_new_password_text);
        newPasswordCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setHelperColor(AppUtils.getConfigColor("login_register_fg_color"));
        newPasswordCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        MaterialEditText confirmPasswordCtv = customView.findViewById(R.id.confirm_password_text);
        confirmPasswordCtv.setPrimaryColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setBaseColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setUnderlineColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setHintColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setHelperColor(AppUtils.getConfigColor("login_register_fg_color"));
        confirmPasswordCtv.setMetTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        TextView showToggle = customView.findViewById(R.id.dialog_show_toggle);
        showToggle.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        TextView confirmShowToggle = customView.findViewById(R.id.dialog_confirm_show_toggle);
        confirmShowToggle.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        showToggle.setOnClickListener(new PasswordToggleListener(activity, showToggle, newPasswordCtv, mobileLabel));
        confirmShowToggle.setOnClickListener(new ConfirmPasswordToggleListener(activity, confirmShowToggle, confirmPasswordCtv, mobileLabel));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
        if (isMpin) {
            title.setText(activity.getString(R.string.title_reset_mpin));
        } else {
            title.setText(R.string.title_reset_password);
        }

        dialogBuilder.setView(customView);
        dialogBuilder.create();
        dialogBuilder.setCancelable(false);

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

            newPasswordCtv.setTypeface(activity.mobileInput.inputField.getTypeface());
            confirmPasswordCtv.setTypeface(activity.mobileInput.inputField.getTypeface());

            showToggle.setVisibility(View.GONE);
            confirmShowToggle.setVisibility(View.GONE);

        }
        AlertDialog dialog = dialogBuilder.show();

        closeImgView.setOnClickListener(new DialogDismissListener(dialog));
        Button submitBtn = customView.findViewById(R.id.button_submit);
        submitBtn.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        submitBtn.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);

        submitBtn.setOnClickListener(new ForgotPasswordSubmitListener(activity, mobileCtv
                , newPasswordCtv, confirmPasswordCtv, dialog));
    }
}
