/*
 * Drives the login screen. onCreate reads AppState settings to choose password or four-digit MPIN
 * entry, password or OTP login, the register link and the banner, and text watchers enable each
 * login button only while validation passes. A password login validates and calls
 * requestLocationThenLogin, which either checks location or calls onLocationResult with empty
 * coordinates; onLocationResult hands the credentials and device details to LoginHelper.login. An
 * OTP login posts the identifier to generate_login_otp, and showOtpDialog builds the PIN dialog
 * and gives its submit, cancel and resend listeners that dialog. Both validators store the
 * normalized identifier in loginIdentifier for later steps, and the session dialogs share the
 * activity's alertDialog field.
 */
package com.evravan.jewelflowpro.feature_account;

import app.account.callbacks.AckResponseListener;
import app.account.callbacks.LoginHelpDialogListener;
import app.account.callbacks.PinConfirmClickListener;
import app.account.callbacks.PinCompleteButtonEnabler;
import app.account.callbacks.ResendCountdownTimer;
import app.account.callbacks.ResendOtpClickListener;
import app.account.callbacks.TaskRunnable;
import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.LoginHelper;
import app.catalogue.ViewUtils;
import app.util.MapTextHelper;
import kotlin.jvm.internal.Intrinsics;
import app.lifecycle.CompanyConfig;
import dates.DateParser;
import db.ApiClient;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.location.LocationPermissionActivity;
import phone.PhoneUtils;
import api.ApiEndpoints;
import network.NetworkChecker;
import com.onesignal.OneSignal;
import app.tasks.TextFormatter;
import app.util.Dispatcher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends LocationPermissionActivity {

    /**
     * Session picker. The constructor inflates a searchable list into an AlertDialog, stores that
     * dialog in the activity's alertDialog field and shows it, so creating the object is enough to
     * display it.
     */
    public final class SessionListDialog extends Dialog {
        public final LoginActivity activity = LoginActivity.this;
        public final TextView emptyMessage;
        public final EditText searchInput;
        /**
         * Kept as a field so onStop removes the same watcher instance that the constructor added.
         */
        public final SessionSearchWatcher searchWatcher = new SessionSearchWatcher();
        /**
         * Stays null when the constructor receives null data; the visibility check in the watcher
         * keeps filtering away from it in that case.
         */
        public SimpleAdapter sessionAdapter = null;
        public final ListView sessionList;

        public final class SessionSearchWatcher implements TextWatcher {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 8 is View.GONE. The empty message is hidden only when listData was non-null and
                // an adapter was created, so the filter never runs on a null adapter.
                if (SessionListDialog.this.emptyMessage.getVisibility() == 8) {
                    SessionListDialog.this.sessionAdapter.getFilter().filter(charSequence);
                }
            }
        }

        public SessionListDialog(Context context, ArrayList listData) {
            super(context);
            // Inflated with a null parent because the view is handed to the AlertDialog builder
            // instead of being attached here.
            View inflate = getLayoutInflater().inflate(R.layout.searchable_list_client_order_dialog, (ViewGroup) null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(inflate);
            // Sets the title of this Dialog object. The visible heading is the title_bar text set
            // below, because the AlertDialog built from the layout is the dialog that gets shown.
            setTitle(LoginActivity.this.getString(R.string.session_login));
            this.searchInput = (EditText) inflate.findViewById(R.id.text_input_area);
            TextView titleView = (TextView) inflate.findViewById(R.id.title_bar);
            TextView okView = (TextView) inflate.findViewById(R.id.textview_ok);
            this.emptyMessage = (TextView) inflate.findViewById(R.id.textview_empty_message);
            titleView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            okView.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            titleView.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            titleView.setText(LoginActivity.this.getString(R.string.session_login));
            this.searchInput.addTextChangedListener(this.searchWatcher);
            this.sessionList = (ListView) inflate.findViewById(R.id.session_list);
            // With null data the list is hidden and the empty message shown, and sessionAdapter is
            // left null.
            if (listData == null) {
                this.sessionList.setVisibility(View.GONE);
                this.emptyMessage.setVisibility(View.VISIBLE);
            } else {
                this.sessionList.setVisibility(View.VISIBLE);
                this.emptyMessage.setVisibility(View.GONE);
                // Each row is a map whose "session_name" value fills the first text line and whose
                // "time_stamp" value fills the second.
                SimpleAdapter simpleAdapter = new SimpleAdapter(context, listData, android.R.layout.simple_list_item_2, new String[]{"session_name", "time_stamp"}, new int[]{android.R.id.text1, android.R.id.text2});
                this.sessionAdapter = simpleAdapter;
                this.sessionList.setAdapter(simpleAdapter);
                // The item listener receives this dialog, and the OK view's listener below does as
                // well.
                this.sessionList.setOnItemClickListener(new LoginSessionClickListener(this));
            }
            okView.setOnClickListener(new LoginCancelClickListener(this));
            // Overwrites the activity's shared alertDialog, so later code that cancels alertDialog
            // acts on this dialog until another one replaces it.
            LoginActivity.this.alertDialog = builder.create();
            // Outside taps do not close it. The OK view has its own listener.
            LoginActivity.this.alertDialog.setCanceledOnTouchOutside(false);
            LoginActivity.this.alertDialog.show();
        }

        @Override
        public final void onStop() {
            this.searchInput.removeTextChangedListener(this.searchWatcher);
        }
    }

    /**
     * Asks for a session name. The add button posts that name, with AppState.orderNote as user_id,
     * to Session_Master/addToSession. Like SessionListDialog, it builds and shows an AlertDialog
     * in its constructor and stores it in the activity's alertDialog.
     */
    public final class AddSessionDialog extends Dialog {
        public final EditText sessionNameInput;

        public AddSessionDialog(Context context) {
            super(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View inflate = getLayoutInflater().inflate(R.layout.add_to_session_dialog, (ViewGroup) null);
            builder.setView(inflate);
            setTitle(LoginActivity.this.getString(R.string.add_to_sess));
            this.sessionNameInput = (EditText) inflate.findViewById(R.id.text_input_area);
            TextView titleView = (TextView) inflate.findViewById(R.id.title_bar);
            TextView addSessionView = (TextView) inflate.findViewById(R.id.btn_add_session);
            titleView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            addSessionView.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            titleView.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            titleView.setText(LoginActivity.this.getString(R.string.add_to_sess));
            addSessionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An empty name only shows a toast. The dialog is still cancelled below, so
                    // the user must open it again to retry.
                    if (Dispatcher.isTextEmpty(AddSessionDialog.this.sessionNameInput)) {
                        ToastHelper.showToast(context, 0, AddSessionDialog.this.getOuter().getString(R.string.enteression));
                    } else {
                        LoginActivity loginActivity = AddSessionDialog.this.getOuter();
                        // AppState.orderNote is sent as user_id and is also passed to
                        // AckResponseListener.
                        String value = AppState.getInstance().orderNote;
                        String sessionName = AddSessionDialog.this.sessionNameInput.getText().toString();

                        // Builds and sends the addToSession api call
                        String url = new StringBuilder().append(loginActivity.serverConfig.baseUrl).append(loginActivity.serverConfig.apiPath).append("Session_Master/addToSession").toString();
                        // The URL above joins baseUrl, apiPath and the endpoint with no separator.
                        // For example, base "B/" and path "api/" give
                        // "B/api/Session_Master/addToSession", so serverConfig must supply the
                        // slashes.
                        HashMap<String, String> requestParams = MapTextHelper.mapOf("user_id", value, "session_name", sessionName);
                        // Each of the three ApiClient requests in this file adds company_code next
                        // to its form fields.
                        requestParams.put("company_code", CompanyConfig.getCompanyCode());

                        // AckResponseListener receives the response together with the activity and
                        // the user id that was sent.
                        ApiClient.sendRequest(loginActivity, url, requestParams, true, "LoginActivity", "addToSession", new AckResponseListener(loginActivity, value));
                    }
                    // Runs in both branches and closes whichever dialog alertDialog holds at that
                    // moment.
                    AddSessionDialog.this.getOuter().alertDialog.cancel();
                }
            });
            LoginActivity.this.alertDialog = builder.create();
            LoginActivity.this.alertDialog.setCanceledOnTouchOutside(false);
            LoginActivity.this.alertDialog.show();
        }

        /**
         * Gives the anonymous click listener access to the enclosing activity.
         */
        final LoginActivity getOuter() {
            return LoginActivity.this;
        }
    }

    /**
     * Loads the sessions for user id value from Session_Master, and SessionListResponseListener
     * handles the reply. It reads serverConfig from the activity passed in, so it must not run
     * before that activity's onCreate has created serverConfig.
     */
    public static void fetchSessions(LoginActivity loginActivity, String value) {
        // Builds and sends the Session_Master api call
        String url = new StringBuilder().append(loginActivity.serverConfig.baseUrl).append(loginActivity.serverConfig.apiPath).append("Session_Master").toString();

        HashMap<String, String> requestParams = MapTextHelper.mapOf("user_id", value);
        requestParams.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(loginActivity, url, requestParams, true, "LoginActivity", "Session_Master", new SessionListResponseListener(loginActivity));
    }

    /**
     * Chooses the next screen. The karigar order listing is used when AppState.giftMessage equals
     * the user_role_id_for_karigar setting, the favourites list when has_user_preferences is "1",
     * and MainActivity otherwise. The login activity finishes in every branch.
     */
    public static void navigateAfterLogin(LoginActivity loginActivity) {
        // Intrinsics.areEqual is null-safe, so a null giftMessage together with a missing role
        // setting counts as equal and routes to KamOrderListing.
        if (Intrinsics.areEqual(AppState.getInstance().giftMessage, AppState.getInstance().settingsMap.get("user_role_id_for_karigar"))) {
            Intent intent = new Intent(loginActivity, KamOrderListing.class);
            intent.addFlags(335577088);
            loginActivity.startActivity(intent);
        } else if (AppState.getInstance().settingsMap.get("has_user_preferences").equalsIgnoreCase("1")) {
            Intent intent2 = new Intent(loginActivity, CheckoutFavouriteList.class);
            intent2.addFlags(335577088);
            loginActivity.startActivity(intent2);
        } else {
            MainActivity.startClearTop(loginActivity);
        }
        // Called after startActivity in every branch, so the login screen is removed once the next
        // screen is launched.
        loginActivity.finish();
    }

    /**
     * Builds and shows the OTP entry dialog. i is passed to ResendCountdownTimer, and the submit,
     * cancel and resend listeners each receive the AlertDialog created here.
     */
    public static void showOtpDialog(LoginActivity loginActivity, int i) {

        View dialogView = LayoutInflater.from(loginActivity).inflate(R.layout.login_register_otp_view_dialog, (ViewGroup) null);
        LinearLayout bgContainer = (LinearLayout) dialogView.findViewById(R.id.login_register_bg_container);
        // Returns the pin view from the inflated layout after applying the login_register_bg_color
        // background to the container. It is stored on the activity so fillSavedOtp can reach it.
        loginActivity.otpPinView = (JfPinView) TextFormatter.applyBackgroundAndFind("login_register_bg_color", bgContainer, dialogView, R.id.pin_verification);
        // Also stored on the activity, so fillSavedOtp can enable it when it prefills a saved OTP.
        loginActivity.otpSubmitButton = (Button) dialogView.findViewById(R.id.button_submit);
        TextView messageView = (TextView) dialogView.findViewById(R.id.textview_message);
        TextView resendView = (TextView) dialogView.findViewById(R.id.otpResend);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.otpCancel);
        loginActivity.otpSubmitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        loginActivity.otpSubmitButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        resendView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        cancelView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
        builder.setView(dialogView);
        // Resend and submit both start dimmed at alpha 0.6 and disabled. The countdown timer
        // receives the resend view, and the pin listener receives the submit button.
        resendView.setAlpha(0.6f);
        resendView.setEnabled(false);
        loginActivity.otpSubmitButton.setAlpha(0.6f);
        loginActivity.otpSubmitButton.setEnabled(false);
        // Not cancelable, so a back press does not dismiss it.
        builder.setCancelable(false);
        dialogView.findViewById(R.id.otpContainerLayout).setVisibility(View.VISIBLE);
        // Started before the dialog is shown, with 0, i and the resend view.
        new ResendCountdownTimer(0, i, resendView).start();

        // Only the "+91" dial code shows the typed number; any other code shows the literal
        // "Email-id". For example, dialCode "+91" and loginIdentifier "12345" give otp_msg, a
        // newline, then " +91-12345", while dialCode "+1" gives otp_msg, a newline, then "
        // Email-id".
        String mobileNo = loginActivity.dialCode.equalsIgnoreCase("+91") ? loginActivity.loginIdentifier : "Email-id";
        if (loginActivity.dialCode.equalsIgnoreCase("+91")) {
            messageView.setText(loginActivity.getString(R.string.otp_msg) + "\n " + loginActivity.dialCode + "-" + mobileNo);
        } else {
            messageView.setText(loginActivity.getString(R.string.otp_msg) + "\n " + mobileNo);
        }
        messageView.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        dialogView.findViewById(R.id.view_registration_otp_rc_view).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.textview_title)).setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        loginActivity.otpPinView.setTextColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));
        loginActivity.otpPinView.setPinBackgroundColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));
        // PinCompleteButtonEnabler holds the submit button it toggles as the PIN changes.
        loginActivity.otpPinView.setJfPinViewEventListener(new PinCompleteButtonEnabler(loginActivity.otpSubmitButton));
        // Must run after otpPinView and otpSubmitButton are assigned above. It prefills a
        // six-character savedOtp and enables submit, and otherwise leaves both untouched.
        loginActivity.fillSavedOtp();
        AlertDialog otpDialog = builder.create();
        JfPinView jfPinView = loginActivity.otpPinView;
        // The listener gets the pin view read into a local together with this dialog, so it acts
        // on this dialog's views.
        loginActivity.otpSubmitButton.setOnClickListener(new PinConfirmClickListener(loginActivity, jfPinView, otpDialog));
        cancelView.setOnClickListener(new LoginHelpDialogListener(loginActivity, otpDialog));
        resendView.setOnClickListener(new ResendOtpClickListener(loginActivity, otpDialog));
        otpDialog.show();
    }

    public TextView forgotPasswordLink;
    public LinearLayout passwordFormLayout;
    public LinearLayout mpinFormLayout;
    /**
     * Built as "+" plus the picker's code in onCreate and on every country change. showOtpDialog
     * compares it with "+91".
     */
    public String dialCode;
    public ImageView bannerImage;
    /**
     * When true, onLocationResult sends savedPassword instead of passwordValue. The password login
     * button clears it before logging in.
     */
    public boolean useSavedPassword;
    public Button otpLoginButton;
    public TextView registerLink;

    public TextView showPasswordLink;
    public TextView hidePasswordLink;
    /**
     * Value returned by PhoneUtils.getPhoneNumberValidity after a successful validation. It is
     * used by the OTP request, the OTP message and LoginHelper.login, and stays null until a
     * validation succeeds.
     */
    public String loginIdentifier;
    /**
     * The typed password or the four-digit MPIN, written only when validateCredentials succeeds.
     */
    public String passwordValue;
    public String savedPassword;
    /**
     * OneSignal push subscription id. It stays "" when that id is null or "false".
     */
    public String pushId;
    public MaterialEditText identifierField;
    public MaterialEditText passwordField;
    public Button loginButton;
    /**
     * fillSavedOtp copies it into the pin view only when it has exactly six characters.
     */
    public String savedOtp;
    public JfPinView otpPinView;
    public Button otpSubmitButton;
    public String deviceModel;
    /**
     * Set from LoginHelper.getLocalIpAddress in onCreate and sent with the login call.
     */
    public String deviceId;
    public String androidId;
    public String sortOrder;
    public String notificationCategoryName;
    public String matrixCount;
    public String catalogueId;
    public String whichMaster;
    public final String emptyString;
    /**
     * Name code selected in the picker. It is passed to PhoneUtils in every identifier check.
     */
    public String countryCode;
    public boolean loginInProgress;
    public CountryCodePicker countryCodePicker;
    /**
     * Shared by both session dialogs. Each constructor stores its AlertDialog here, so
     * AddSessionDialog's cancel closes the most recently created one.
     */
    public AlertDialog alertDialog;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Created in onCreate. fetchSessions, AddSessionDialog and requestLoginOtp all build their
     * URLs from it.
     */
    public ApiEndpoints serverConfig;
    /**
     * Assigned only in MPIN mode, and validateCredentials reads it only under that same mpin
     * setting.
     */
    public JfPinView mpinView;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Most string fields start as "" instead of null, so they can be sent with the login call even
     * when onCreate finds nothing to fill them with.
     */
    public LoginActivity() {
        this.passwordValue = "";
        this.savedPassword = "";
        this.pushId = "";
        this.deviceModel = "";
        this.deviceId = "";
        this.androidId = "";
        this.sortOrder = "";
        this.notificationCategoryName = "";
        this.matrixCount = "";
        this.emptyString = "";
        this.catalogueId = "";
        this.whichMaster = "";
        this.useSavedPassword = false;
        this.countryCode = "";
        this.dialCode = "";
        this.loginInProgress = false;
        this.savedOtp = "";
    }

    /**
     * Recomputes dialCode and countryCode from the picker on every country change. It then enables
     * the login button whatever the fields contain.
     */
    class CountryChangeListener implements CountryCodePicker.OnCountryChangeListener {
        CountryChangeListener() {
        }

        @Override
        public void onCountrySelected() {
            StringBuilder stringBuilder = new StringBuilder("+");
            LoginActivity loginActivity = LoginActivity.this;
            // appendCountryCode receives the builder that already holds "+", and its result
            // becomes dialCode.
            loginActivity.dialCode = MapTextHelper.appendCountryCode(loginActivity.countryCodePicker, stringBuilder);
            loginActivity.countryCode = loginActivity.countryCodePicker.getSelectedCountryNameCode();
            // Creates the ViewUtils singleton if it is missing before the static call.
            // checkNotNull throws if it is still null.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            Intrinsics.checkNotNull(ViewUtils.instance);
            ViewUtils.setButtonEnabled(loginActivity.loginButton, true);
        }
    }

    /**
     * Requests a login OTP for the given mobile number or e-mail.
     */
    public final void requestLoginOtp(int i, String mobileNumber) {
        String url = new StringBuilder().append(this.serverConfig.baseUrl).append(this.serverConfig.apiPath).append("Login/generate_login_otp").toString();

        // Posts mobile_no with company_code. The same number and i are handed to SmsOtpCallback,
        // and both buttons pass 30000 for i.
        HashMap<String, String> requestParams = MapTextHelper.mapOf("mobile_no", mobileNumber);
        requestParams.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(this, url, requestParams, true, "LoginActivity", "generate_login_otp", new SmsOtpCallback(this, mobileNumber, i));
    }

    public final void fillSavedOtp() {
        // Null, or any length other than 6, leaves the OTP dialog as it was built: PIN empty and
        // submit disabled.
        if (this.savedOtp == null || this.savedOtp.length() != 6) {
            return;
        }
        // Does nothing if showOtpDialog has not yet assigned the pin view and the submit button.
        if (otpPinView != null && otpSubmitButton != null) {
            otpPinView.setValue(this.savedOtp);
            otpSubmitButton.setAlpha(1.0f);
            otpSubmitButton.setEnabled(true);
        }
    }

    /**
     * Overrides the parent activity's location callback and is also called directly with ""
     * coordinates. It replaces the loader and calls LoginHelper.login with the credentials and
     * device details.
     */
    @Override
    public final void onLocationResult(String latitude, String longitude) {
        // Dismisses the loader shown by requestLocationThenLogin, then shows a new one for the
        // login call.
        LoaderDialog.getInstance().dismiss(this);
        String password = this.passwordValue;
        // Example: passwordValue "secret1", savedPassword "s2" and useSavedPassword true send
        // "s2".
        if (this.useSavedPassword) {
            password = this.savedPassword;
        }
        final String mobile = this.loginIdentifier;
        LoaderDialog.getInstance().showLoader(this);
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
        Intrinsics.checkNotNull(LoginHelper.instance);
        // LoginResultListener receives the identifier and the password that was actually sent.
        LoginHelper.login(this, mobile, password, latitude, longitude, this.pushId, this.deviceModel, this.deviceId, this.androidId, new LoginResultListener(LoginActivity.this, mobile, password));
    }

    /**
     * Shows the loader, then either logs in at once with empty coordinates or goes through the
     * location checks, depending on request_location_on_startup.
     */
    public final void requestLocationThenLogin() {
        LoaderDialog.getInstance().showLoader(this);
        String requestLocationOnStartup = AppState.getInstance().settingsMap.get("request_location_on_startup");
        // A missing setting counts as "No", so only a case-insensitive "Yes" starts location
        // handling.
        if (requestLocationOnStartup == null) {
            requestLocationOnStartup = "No";
        }

        if (!requestLocationOnStartup.equalsIgnoreCase("Yes")) {
            onLocationResult("", "");
            return;
        }
        // With location turned off, it shows the disclosure dialog with
        // getLocationPermissionMessage(3, false) and stops here.
        if (!DateParser.isLocationEnabled(this)) {
            showDisclosureDialog(AppUtils.getLocationPermissionMessage(3, false));
            return;
        }
        // checkLocationSettings is inherited from the parent activity.
        checkLocationSettings();
    }

    /**
     * Checks the identifier first, then the MPIN or password according to register_password_style,
     * and returns false at the first failure. Field errors or a toast appear only when showErrors
     * is true. Success stores loginIdentifier and passwordValue. The text watchers pass false, so
     * typing only toggles the button, and the login click passes true.
     */
    public final boolean validateCredentials(MaterialEditText identifierInput, MaterialEditText passwordInput, boolean showErrors) {
        final String identifierValue = identifierInput.getText().toString();
        boolean identifierEmpty = identifierValue == null || identifierValue.equals("");

        if (identifierEmpty) {
            if (showErrors) {
                identifierInput.setError(getString(R.string.error_field_required));
                identifierInput.requestFocus();
            }
            return false;
        }
        // Validity depends on countryCode, so changing the picker can change the result for the
        // same text.
        boolean identifierValid = PhoneUtils.isValidMobileOrEmail(identifierValue, this.countryCode);
        if (!identifierValid) {
            if (showErrors) {
                identifierInput.setError(getString(R.string.error_invalid_mobile_or_email));
                identifierInput.requestFocus();
            }
            return false;
        }
        // Written before the password check, so a later password failure still leaves
        // loginIdentifier updated.
        this.loginIdentifier = PhoneUtils.getPhoneNumberValidity(identifierValue, this.countryCode);
        // register_password_style must be present in settingsMap, because equalsIgnoreCase is
        // called on its value.
        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            String value = this.mpinView.getValue();
            // Exactly four characters are required: "123" and "12345" both fail.
            if (value == null || value.equals("") || value.length() != 4) {
                if (showErrors) {
                    ToastHelper.showToast(this, 1, getString(R.string.empty_mpin));
                }
                return false;
            }
            this.passwordValue = value;
            return true;
        } else {
            String password = passwordInput.getText().toString();
            boolean passwordEmpty = password == null || password.equals("");
            if (passwordEmpty) {
                if (showErrors) {
                    passwordInput.setError(getString(R.string.pass_empty_alert));
                    passwordInput.requestFocus();
                }
                return false;
            } else if (password.length() <= 5) {
                if (showErrors) {
                    passwordInput.setError(getString(R.string.password_length));
                    passwordInput.requestFocus();
                }
                return false;
            } else {
                this.passwordValue = password;
                return true;
            }
        }
    }

    /**
     * Runs the same identifier checks as validateCredentials but always shows errors and ignores
     * the password. Success updates loginIdentifier.
     */
    public final boolean validateIdentifier(MaterialEditText identifierLikeField) {
        final String identifierValue = identifierLikeField.getText().toString();
        boolean identifierEmpty = identifierValue == null || identifierValue.equals("");

        if (identifierEmpty) {
            identifierLikeField.setError(getString(R.string.error_field_required));
            identifierLikeField.requestFocus();
            return false;
        }
        boolean identifierValid = PhoneUtils.isValidMobileOrEmail(identifierValue, this.countryCode);
        if (!identifierValid) {
            identifierLikeField.setError(getString(R.string.error_invalid_mobile_or_email));
            identifierLikeField.requestFocus();
            return false;
        }
        this.loginIdentifier = PhoneUtils.getPhoneNumberValidity(identifierValue, this.countryCode);
        return true;
    }

    /**
     * Styles the form from config colors and applies the login_based_on, register_password_style,
     * show_register_button and show_login_banner_android settings. It also collects device
     * details, shows any error message passed in the intent, creates serverConfig, and wires up
     * the buttons and watchers.
     */
    @Override
    @SuppressLint({"HardwareIds"})
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.getInstance();ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_register);
        // setupToolbar must run before subtitleView is used on the next lines.
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, getString(R.string.login_txt));
        toolbarHelper.subtitleView.setVisibility(View.VISIBLE);
        toolbarHelper.subtitleView.setText("v2024.5");

        ((ImageView) findViewById(R.id.imageview_logo)).setVisibility(View.VISIBLE);

        ((ScrollView) findViewById(R.id.sv_signin)).setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));

        this.identifierField = (MaterialEditText) findViewById(R.id.et_email_or_mobile);
        this.passwordField = (MaterialEditText) findViewById(R.id.et_password);
        TextView guestLogin = (TextView) findViewById(R.id.btn_guestuser);
        this.registerLink = (TextView) findViewById(R.id.btn_register);
        this.loginButton = (Button) findViewById(R.id.btn_signin);
        this.otpLoginButton = (Button) findViewById(R.id.btn_otp_signin);
        // custom_button must be a GradientDrawable, because the login button's background is cast
        // to one further down to set its color.
        this.loginButton.setBackgroundResource(R.drawable.custom_button);
        this.otpLoginButton.setBackgroundResource(R.drawable.custom_button);


        this.forgotPasswordLink = (TextView) findViewById(R.id.btn_forgot_pass);
        this.identifierField.setThemeColor(AppUtils.getConfigColor("login_register_fg_color"));
        this.identifierField.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        this.passwordField.setThemeColor(AppUtils.getConfigColor("login_register_fg_color"));
        this.passwordField.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));


        this.showPasswordLink = (TextView) findViewById(R.id.show_password);
        this.hidePasswordLink = (TextView) findViewById(R.id.hide_password);
        this.hidePasswordLink.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));
        this.showPasswordLink.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));


        // hide password, forgot password and login button when login is based on otp
        if (AppState.getInstance().settingsMap.get("login_based_on").equalsIgnoreCase("otp")) {
            this.passwordField.setVisibility(View.GONE);
            this.showPasswordLink.setVisibility(View.GONE);
            this.forgotPasswordLink.setVisibility(View.GONE);
            this.loginButton.setVisibility(View.GONE);
            this.registerLink.setGravity(Gravity.CENTER);
        }
        this.bannerImage = (ImageView) findViewById(R.id.iv_login_banner);
        // In MPIN mode only the link text changes; the click still opens ForgotPasswordActivity.
        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            this.forgotPasswordLink.setText(getString(R.string.forgot_mpin));
        }
        this.forgotPasswordLink.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        this.registerLink.setTextColor(AppUtils.getConfigColor("btn_primary_color"));


        // register link is shown only when show_register_button is Yes
        if (AppState.getInstance().settingsMap.get("show_register_button").equalsIgnoreCase("Yes")) {
            this.registerLink.setVisibility(View.VISIBLE);
        }
        ((GradientDrawable) this.loginButton.getBackground()).setColor(AppUtils.getConfigColor("btn_primary_color"));
        this.loginButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        // Creates the DrawableUtils singleton if it is missing before DrawableUtils.get() is
        // called. checkNotNull throws if it is still null.
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        Intrinsics.checkNotNull(DrawableUtils.instance);
        int borderColor = AppUtils.getConfigColor("btn_primary_color");
        int fillColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
        ViewUtils.getInstance();
        int strokeWidth = ViewUtils.dpToPx(this, 2);
        ViewUtils.getInstance();
        // Gives the OTP button an outlined look built from the primary color, the text-field
        // background color, and 2 dp and 1 dp converted to pixels. This replaces the custom_button
        // background set earlier.
        GradientDrawable drawable = DrawableUtils.get().createBackground(
                this,
                borderColor,
                fillColor,
                strokeWidth,
                ViewUtils.dpToPx(this, 1)
        );
        otpLoginButton.setBackground(drawable);

        otpLoginButton.setTextColor(AppUtils.getConfigColor("btn_primary_color"));

        // When OTP is the only way to log in, the OTP button gets a primary-color fill and primary
        // foreground text, matching the password button. The cast relies on createBackground
        // returning a GradientDrawable.
        if (AppState.getInstance().settingsMap.get("login_based_on").equalsIgnoreCase("otp")) {
            ((GradientDrawable) this.otpLoginButton.getBackground()).setColor(AppUtils.getConfigColor("btn_primary_color"));
            this.otpLoginButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        }


        this.countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        this.countryCodePicker.setOnCountryChangeListener(new CountryChangeListener());
        this.countryCodePicker.setFlagSize(40);
        this.countryCodePicker.setArrowColor(AppUtils.getConfigColor("login_register_fg_color"));
        this.countryCodePicker.setContentColor(AppUtils.getConfigColor("login_register_fg_color"));

        // set the country code here
        this.countryCodePicker.setCountryForNameCode(AppState.getInstance().settingsMap.get("country_name_shortcode"));

        // Reads the dial code and name code directly after setting the default country, so both
        // are filled even if no change callback runs.
        StringBuilder stringBuilder = new StringBuilder("+");
        this.dialCode = MapTextHelper.appendCountryCode(this.countryCodePicker, stringBuilder);
        this.countryCode = this.countryCodePicker.getSelectedCountryNameCode();
        this.deviceModel = Build.MODEL;
        // The device model is also stored in AppState.filterKey.
        AppState.getInstance().filterKey = this.deviceModel;
        // Read through Settings.Secure; this read is why the HardwareIds lint warning is
        // suppressed on this method.
        this.androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        // A null id or "false" leaves pushId as "".
        if (!(OneSignal.getUser().getPushSubscription().getId() == null || OneSignal.getUser().getPushSubscription().getId().equalsIgnoreCase("false"))) {
            this.pushId = OneSignal.getUser().getPushSubscription().getId();
        }
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
        Intrinsics.checkNotNull(LoginHelper.instance);
        this.deviceId = LoginHelper.getLocalIpAddress();
        // Notification extras are read only when the boolean "notification" extra is true.
        if (!(getIntent() == null || !getIntent().getBooleanExtra("notification", false))) {
            this.sortOrder = getIntent().getStringExtra("cat_id");
            this.notificationCategoryName = getIntent().getStringExtra("cat_name");
            this.matrixCount = getIntent().getStringExtra("matrix_count");
            this.sortOrder = getIntent().getStringExtra("mode");
            this.catalogueId = getIntent().getStringExtra("catalogueId");
            this.sortOrder = getIntent().getStringExtra("order_id");
            this.sortOrder = getIntent().getStringExtra("sort");
            this.whichMaster = getIntent().getStringExtra("which_master");
        }
        if (getIntent() != null) {
            // The cart count is reset to "0" whenever getIntent() is non-null.
            AppState.getInstance().cartCount = "0";

            if (getIntent().hasExtra("com.evravan.jewelflowpro.feature_account.error.msg")) {
                // An error message passed as an extra is shown in a JfAlertDialog with an OK
                // button, primary button colors and no close control. EmptyDialogCallback gives
                // the buttons no extra action.
                JfAlertDialog dialog = JfAlertDialog.create(this);

                dialog.setTitle("", false);
                dialog.setMessage(getIntent().getStringExtra("com.evravan.jewelflowpro.feature_account.error.msg"), true);
                dialog.setPositiveText(getString(R.string.ok));
                dialog.showClose = Boolean.FALSE;
                dialog.setButtonColors(
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color")
                );

                dialog.iconType = 4;

                dialog.buttonListener = new EmptyDialogCallback();
                dialog.show();
            }
        }


        // Created before any click listener can run, so the request builders find it already set.
        serverConfig = new ApiEndpoints(this);

        this.forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            }
        });
        this.registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
        this.showPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the input type can change the font, so both toggles copy the identifier
                // field's typeface and swap which link is visible.
                passwordField.setInputType(1);
                passwordField.setTypeface(identifierField.getTypeface());
                showPasswordLink.setVisibility(View.GONE);
                hidePasswordLink.setVisibility(View.VISIBLE);
            }
        });
        this.hidePasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordField.setInputType(129);
                passwordField.setTypeface(identifierField.getTypeface());
                hidePasswordLink.setVisibility(View.GONE);
                showPasswordLink.setVisibility(View.VISIBLE);
            }
        });

        passwordFormLayout = findViewById(R.id.fllt_common_password);
        mpinFormLayout = findViewById(R.id.fllt_mpin_layout);

        // MPIN mode replaces the password layout with the PIN layout, disables login and assigns
        // mpinView, which validateCredentials reads in this mode.
        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            passwordFormLayout.setVisibility(View.GONE);
            mpinFormLayout.setVisibility(View.VISIBLE);
            ViewUtils.getInstance();ViewUtils.setButtonEnabled(this.loginButton, false);
            this.mpinView = (JfPinView) findViewById(R.id.mpin_pin_view);
            this.mpinView.setJfPinViewEventListener(new JfPinView.PinListener() {
                @Override
                public void onPinChanged(JfPinView jfPinView, boolean fromUser) {
                    // The button is enabled only at exactly four digits, matching the MPIN length
                    // rule in validateCredentials.
                    final int pinLen = jfPinView.getValue().length();
                    if (pinLen == 4) {
                        loginButton.setAlpha(1.0f);
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setAlpha(0.6f);
                        loginButton.setEnabled(false);
                    }
                }
            });
        } else {
            passwordFormLayout.setVisibility(View.VISIBLE);
            mpinFormLayout.setVisibility(View.GONE);
        }

        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In OTP mode this button requests an OTP for the validated identifier. Otherwise
                // it validates with errors shown, checks the network and starts the
                // location-then-login flow. When offline, TaskRunnable(this, 0) runs on the UI
                // thread.
                loginInProgress = false;
                if (AppState.getInstance().settingsMap.get("login_based_on").equalsIgnoreCase("otp")) {
                    if (validateIdentifier(identifierField)) {
                        NetworkChecker networkChecker = new NetworkChecker(LoginActivity.this);
                        networkChecker.isConnected();
                        if (!networkChecker.isConnected()) {
                            runOnUiThread(new TaskRunnable(LoginActivity.this, 0));
                        } else {
                            requestLoginOtp(30000, loginIdentifier);
                        }
                    }
                } else if (validateCredentials(identifierField, passwordField, true)) {
                    NetworkChecker networkChecker = new NetworkChecker(LoginActivity.this);
                    networkChecker.isConnected();
                    if (!networkChecker.isConnected()) {
                        runOnUiThread(new TaskRunnable(LoginActivity.this, 0));
                    } else if (!loginInProgress) {
                        // Sets the in-progress flag and clears useSavedPassword so
                        // onLocationResult sends the typed passwordValue.
                        loginInProgress = true;
                        useSavedPassword = false;
                        // A password login sends the password, not an OTP left from an earlier OTP request.
                        AppState.getInstance().isRefreshing = false;
                        requestLocationThenLogin();
                    }
                }
            }
        });
        this.otpLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates with errors shown. When offline it shows an error dialog and returns;
                // when online it sets isRefreshing and requests an OTP for loginIdentifier.
                loginInProgress = false;
                boolean validIdentifier = validateIdentifier(identifierField);
                if (validIdentifier) {
                    NetworkChecker networkChecker = new NetworkChecker(LoginActivity.this);
                    networkChecker.isConnected();
                    if (!networkChecker.isConnected()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialogHelper.getInstance();
                                AlertDialogHelper.showErrorDialog(LoginActivity.this, "Internet Connection", "You dont have internet connection");
                            }
                        });
                        return;
                    }
                    // Set to true here and to false on the password path, each just before that
                    // path's request.
                    AppState.getInstance().isRefreshing = true;
                    requestLoginOtp(30000, LoginActivity.this.loginIdentifier);
                }
            }
        });

        // Watchers are added unless login is OTP and the style is MPIN at the same time. When
        // added, the login button starts disabled and every keystroke in either field re-runs
        // validateCredentials silently to set it.
        if (!AppState.getInstance().settingsMap.get("login_based_on").equalsIgnoreCase("otp")
                || !AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")
        ) {

            ViewUtils.getInstance();ViewUtils.setButtonEnabled(this.loginButton, false);
            this.identifierField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Intrinsics.checkNotNull(ViewUtils.instance);
                    // showErrors is false, so typing sets no errors. A passing result still
                    // updates loginIdentifier and passwordValue.
                    ViewUtils.setButtonEnabled(LoginActivity.this.loginButton, LoginActivity.this.validateCredentials(LoginActivity.this.identifierField, LoginActivity.this.passwordField, false));
                }
            });
            this.passwordField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Intrinsics.checkNotNull(ViewUtils.instance);
                    ViewUtils.setButtonEnabled(LoginActivity.this.loginButton, LoginActivity.this.validateCredentials(LoginActivity.this.identifierField, LoginActivity.this.passwordField, false));
                }
            });
        }

        // The OTP button starts disabled in every mode and follows validateIdentifier on each
        // identifier edit. That call shows errors, so invalid text gets a field error while
        // typing.
        ViewUtils.getInstance();ViewUtils.setButtonEnabled(this.otpLoginButton, false);
        this.identifierField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                Intrinsics.checkNotNull(ViewUtils.instance);
                ViewUtils.setButtonEnabled(LoginActivity.this.otpLoginButton, LoginActivity.this.validateIdentifier(LoginActivity.this.identifierField));
            }
        });

        // set up the login banner
        if (AppState.getInstance().settingsMap.get("show_login_banner_android").equalsIgnoreCase("Yes")) {
            // formulate url and set image from url
            String key = AppState.getInstance().settingsMap.get("cdn").trim() + "uploads/other_banner_image/android/";

            // The URL is the trimmed cdn setting, the fixed uploads path and login_banner_android.
            // For example, cdn "C/" and banner "b.jpg" give
            // "C/uploads/other_banner_image/android/b.jpg".
            String bannerImage = AppState.getInstance().settingsMap.get("login_banner_android");
            key = key + bannerImage;
            // The height comes from the screen width, reduced by 200 dp on large screens, divided
            // by 1.5. A 1080 px screen gives 720 px. A large 1600 px screen at 2 px per dp gives
            // 1200 px and then 800 px.
            int titleBarWidth = getResources().getDisplayMetrics().widthPixels;

            ViewUtils.getInstance();
            if (ViewUtils.isLargeScreen(this)) {
                //big screen device
                ViewUtils.getInstance();
                int margin = ViewUtils.dpToPx(this, 200);
                titleBarWidth -= margin;
            }
            int bannerWidth = titleBarWidth;
            int bannerHeight = (int) (bannerWidth / 1.5);

            // The computed size sets only the height; the width argument is passed as -1.
            final ViewGroup.MarginLayoutParams layoutParam = new LinearLayout.LayoutParams(-1, bannerHeight);
            int marginVertical = ViewUtils.dpToPx(this, 16);
            layoutParam.setMargins(0, marginVertical, 0, 0);
            this.bannerImage.setLayoutParams(layoutParam);
            // FIT_XY stretches the image to fill that box, so images that are not 3:2 are
            // distorted.
            this.bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // Glide loads the image asynchronously, and the view is made visible straight away.
            Glide.with(this).load(key).into(this.bannerImage);
            this.bannerImage.setVisibility(View.VISIBLE);
        } else {
            // The banner stays hidden unless show_login_banner_android is "Yes".
            this.bannerImage.setVisibility(View.GONE);
        }
    }
}
