/*
 * Lets a signed-in user set a new password or four-digit MPIN and posts it to the
 * UserRegistration/change_password endpoint. The "register_password_style" entry in AppState's
 * settingsMap picks the mode, both at setup and again on every click. With "mpin" the fields are
 * numeric, masked and capped at four characters; any other value gives text fields that must hold
 * 6 to 20 characters. Submit checks the new field, then the confirm field, and stops at the first
 * failure with an error and focus on that field. Accepted values go into newPassword and
 * confirmPassword and are sent with the user id and company code; ChangePasswordResponseListener
 * handles the reply.
 */
package com.evravan.jewelflowpro.feature_account;

import base.BaseActivity;
import app.account.callbacks.ChangePasswordResponseListener;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import api.ApiEndpoints;
import app.helpers.AppUtils;
import db.ApiClient;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.HashMap;

public class ChangePassword extends BaseActivity {
    /**
     * Holds the new-field value from the last submit that passed its check; it is sent as
     * new_password.
     */
    public String newPassword;
    public MaterialEditText newPasswordField;
    /**
     * Holds the confirm-field value from the last submit that passed its check; it is sent as
     * confirm_password and also handed to the response listener.
     */
    public String confirmPassword;
    public MaterialEditText confirmPasswordField;
    public static final int DEFAULT_CODE = 0;
    public TextView labelView;
    public Button submitButton;

    public ApiEndpoints apiEndpoints;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public TextView showToggle;
    public TextView hideToggle;
    public TextView confirmShowToggle;
    public TextView confirmHideToggle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_change_pwd);
        String title = getString(R.string.change_password);

        // The settings map is expected to hold "register_password_style"; equalsIgnoreCase is
        // called on the returned value directly.
        boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
        if (isMpin) {
            title = getString(R.string.title_change_mpin);
        }

        ToolbarHelper themeHelper = new ToolbarHelper();
        themeHelper.setupToolbar(this, null, title);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        ScrollView content = (ScrollView) findViewById(R.id.content);
        content.setBackgroundColor(AppUtils.getConfigColor("body_background"));

        EditText mobileField = (EditText) findViewById(R.id.mobile_text);
        newPasswordField = (MaterialEditText) findViewById(R.id.new_password_text);
        confirmPasswordField = (MaterialEditText) findViewById(R.id.confirm_new_password_text);

        // Both password fields take the mobile field's typeface so all inputs on the screen look
        // alike.
        newPasswordField.setTypeface(mobileField.getTypeface());
        confirmPasswordField.setTypeface(mobileField.getTypeface());

        newPasswordField.setFloatingLabelTextColor(AppUtils.getConfigColor("btn_primary_color"));
        newPasswordField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));

        confirmPasswordField.setFloatingLabelTextColor(AppUtils.getConfigColor("btn_primary_color"));
        confirmPasswordField.setPrimaryColor(AppUtils.getConfigColor("btn_primary_color"));


        showToggle = (TextView) findViewById(R.id.show_toggle);
        hideToggle = (TextView) findViewById(R.id.hide_toggle);
        showToggle.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));
        hideToggle.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));
        confirmShowToggle = (TextView) findViewById(R.id.confirm_show_toggle);
        confirmHideToggle = (TextView) findViewById(R.id.confirm_hide_toggle);

        confirmShowToggle.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));
        confirmHideToggle.setTextColor(AppUtils.getConfigColor("login_register_secondary_fg_color"));

        labelView = (TextView) findViewById(R.id.label_text);

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setBackgroundResource(R.drawable.custom_button_rect);
        // The cast relies on custom_button_rect being a shape drawable; setColor then fills that
        // shape with the configured colour.
        GradientDrawable drawable = (GradientDrawable) submitButton.getBackground();
        drawable.setColor(AppUtils.getConfigColor("btn_primary_color"));
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        apiEndpoints = new ApiEndpoints(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is read again on each click, so validation follows the setting's
                // current value rather than the one seen in onCreate.
                boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
                String pwd = newPasswordField.getText().toString();
                String confirmPwd = confirmPasswordField.getText().toString();
                if (isMpin) {
                    int pin_digits = pwd.length();
                    // In MPIN mode exactly four characters are required. The LengthFilter(4) set
                    // up below blocks longer input, so this check catches short entries: "123" is
                    // rejected with msg_invalid_mpin.
                    if (pwd.equals("") || pin_digits != 4) {
                        newPasswordField.setError(getString(R.string.msg_invalid_mpin));
                        newPasswordField.requestFocus();
                        return;
                    } else {
                        newPassword = pwd;
                    }

                    // The confirm field gets the same four-character rule with its own message. It
                    // is checked only after the new field has passed.
                    if (confirmPwd == null || confirmPwd.equals("") || confirmPwd.length() != 4) {
                        confirmPasswordField.setError(getString(R.string.msg_please_confirm_mpin));
                        confirmPasswordField.requestFocus();
                        return;
                    } else {
                        confirmPassword = confirmPwd;
                    }
                } else {
                    if (pwd == null || pwd.equals("")) {
                        newPasswordField.setError(getString(R.string.msg_empty_new_password));
                        newPasswordField.requestFocus();
                        return;
                    } else {
                        // The accepted range is 6 to 20 characters inclusive: "abcde" (5) is
                        // rejected, "abcdef" (6) passes, and a 21-character value is rejected.
                        boolean isLengthValid = pwd.length() > 5 && pwd.length() <= 20;
                        if (!isLengthValid) {
                            newPasswordField.setError(getString(R.string.veryweak_password_error));
                            newPasswordField.requestFocus();
                            return;
                        } else {
                            newPassword = pwd;
                        }
                    }

                    if (confirmPwd == null || confirmPwd.equals("")) {
                        // An empty confirm field shows the same msg_empty_new_password text as an
                        // empty new field.
                        confirmPasswordField.setError(getString(R.string.msg_empty_new_password));
                        confirmPasswordField.requestFocus();
                        return;
                    } else {
                        boolean isLengthValid = confirmPwd.length() > 5 && confirmPwd.length() <= 20;
                        if (!isLengthValid) {
                            confirmPasswordField.setError(getString(R.string.veryweak_password_error));
                            confirmPasswordField.requestFocus();
                            return;
                        } else {
                            confirmPassword = confirmPwd;
                        }
                    }
                }

                // The endpoint URL is the ApiEndpoints base URL and API path with the endpoint
                // name appended.
                String apiUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "UserRegistration/change_password";
                HashMap<String, String> params = new HashMap<>();
                // The user id sent to the server comes from AppState's orderNote field.
                params.put("user_id", AppState.getInstance().orderNote);
                params.put("new_password", newPassword);
                params.put("confirm_password", confirmPassword);
                params.put("company_code", CompanyConfig.getCompanyCode());

                // The request is sent only after both fields have passed, since every failure
                // above returns early. The reply goes to ChangePasswordResponseListener, which
                // also receives the confirmed value.
                ApiClient.sendRequest(ChangePassword.this, apiUrl, params, true, "ChangePassword", "change_password",
                        new ChangePasswordResponseListener(ChangePassword.this, confirmPassword));
            }
        });

        // Show drops the password variation so the typed characters become visible. It then swaps
        // the toggles so only Hide is shown.
        showToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
                if (isMpin) {
                    newPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // setInputType changes the typeface when switching into or out of a password
                // variation. The label's typeface is set again afterwards so the field keeps the
                // same look in both states.
                newPasswordField.setTypeface(labelView.getTypeface());
                showToggle.setVisibility(View.GONE);
                hideToggle.setVisibility(View.VISIBLE);
            }
        });

        // Hide restores the masked variation for the current mode and swaps the toggles back so
        // only Show is shown.
        hideToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
                if (isMpin) {
                    newPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                } else {
                    newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPasswordField.setTypeface(labelView.getTypeface());
                hideToggle.setVisibility(View.GONE);
                showToggle.setVisibility(View.VISIBLE);
            }
        });

        // The confirm-field toggles mirror the new-field pair and act only on the confirm field.
        confirmShowToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
                if (isMpin) {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                confirmPasswordField.setTypeface(labelView.getTypeface());
                confirmShowToggle.setVisibility(View.GONE);
                confirmHideToggle.setVisibility(View.VISIBLE);
            }
        });

        confirmHideToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMpin = AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin");
                if (isMpin) {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                } else {
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordField.setTypeface(labelView.getTypeface());
                confirmHideToggle.setVisibility(View.GONE);
                confirmShowToggle.setVisibility(View.VISIBLE);
            }
        });

        // MPIN setup replaces the hints, caps both fields at four characters and switches them to
        // masked numeric input. In the other mode the fields keep the input type and filters from
        // the layout.
        if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
            newPasswordField.setHint(getString(R.string.default_mpin_hint));
            confirmPasswordField.setHint(getString(R.string.title_mpin));

            InputFilter[] pinFilerArray = new InputFilter[1];
            // One filter array is shared by both fields; LengthFilter(4) stops any character
            // beyond the fourth from being entered.
            pinFilerArray[0] = new InputFilter.LengthFilter(4);
            newPasswordField.setFilters(pinFilerArray);
            confirmPasswordField.setFilters(pinFilerArray);

            newPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD);

            // The typeface is set again here because the setInputType calls just above replace it
            // for password variations.
            newPasswordField.setTypeface(mobileField.getTypeface());
            confirmPasswordField.setTypeface(mobileField.getTypeface());

        }
    }
}
