/*
 * Handles the status and message that a login attempt returns and decides where the user goes
 * next. The loader is dismissed first. NOT_REGISTERED opens registration with the entered
 * credentials. SUCCESS clears personal data and then fetches sessions, runs the normal post-login
 * navigation or opens a catalogue from a notification. ACTION_EXPIRED shows an alert whose buttons
 * send a CallUs or a Whatsapp request, and API_ERROR, API_CRASH or VOLLEY_ERROR show a plain
 * alert. Status matching ignores case, and any other status only dismisses the loader.
 */
package com.evravan.jewelflowpro.feature_account;

import android.content.Intent;

import app.catalogue.AppState;
import app.account.callbacks.LocationListResponseListener;
import app.account.callbacks.WhatsAppContactsListener;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import api.ApiEndpoints;
import app.helpers.AppUtils;
import db.ApiClient;
import future.FragmentUtils;
import app.prefs.SessionPrefs;
import strings.StringUtil;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.HashMap;

import callbacks.LoginCallback;

public final class LoginResultListener implements LoginCallback {
    public final LoginActivity activity;
    /**
     * Mobile and password are kept as entered so they can be passed on to registration; the mobile
     * number also goes into the Whatsapp message.
     */
    public final String mobile;
    public final String password;

    public LoginResultListener(LoginActivity loginActivity, String str, String str2) {
        this.activity = loginActivity;
        this.mobile = str;
        this.password = str2;
    }

    @Override
    public final void onResult(String str, String str2) {
        // The loader is dismissed before any branch runs, so it is gone whichever screen or alert
        // follows.
        LoaderDialog.getInstance().dismiss(this.activity);
        // Config colour key used in the setButtonColors calls of both alerts below.
        String str3 = "btn_primary_foreground_color";
        // str is the status code and str2 the message shown in the alerts; the checks are separate
        // ifs, but the status strings all differ, so at most one branch runs.
        if (str.equalsIgnoreCase("NOT_REGISTERED")) {
            Intent intent = new Intent(this.activity, RegistrationActivity.class);
            intent.putExtra("mobile", this.mobile);
            intent.putExtra("password", this.password);
            intent.putExtra("countrycode", this.activity.countryCode);
            this.activity.startActivity(intent);
        }
        if (str.equalsIgnoreCase("SUCCESS")) {
            // When the stored client_type equals the distributor_client_type setting,
            // show_big_total_wt_in_fsv is set to No in the shared settings map.
            if (AppState.getInstance().settingsMap.get("distributor_client_type").equalsIgnoreCase(SessionPrefs.getSetting(this.activity, "client_type"))) {
                AppState.getInstance().settingsMap.put("show_big_total_wt_in_fsv", "No");
            }
            // Personal data is cleared on every successful login, before any of the three routes
            // below.
            SessionPrefs.clearPersonalData(this.activity);
            // A giftMessage of salesperson routes through fetchSessions with orderNote; otherwise
            // the notification extra on the launching intent chooses between normal navigation and
            // the featured catalogue.
            if (AppState.getInstance().giftMessage.equalsIgnoreCase("salesperson")) {
                LoginActivity.fetchSessions(this.activity, AppState.getInstance().orderNote);
            } else if (this.activity.getIntent() == null || !this.activity.getIntent().getBooleanExtra("notification", false)) {
                // menuCategories is static and outlives this activity, so it is emptied before the
                // new user's screens load.
                if (MainActivity.menuCategories != null) {
                    MainActivity.menuCategories.clear();
                }
                LoginActivity.navigateAfterLogin(this.activity);
            } else {
                // Notification launch: the catalogue id, category name, count, sort order and
                // master kept on the activity are passed on, so my_catalogue opens directly.
                String str4 = this.activity.catalogueId;

                MatrixActivity.launchFeaturedCatalogue(this.activity, "my_catalogue", "", "", str4, this.activity.notificationCategoryName, this.activity.matrixCount, this.activity.sortOrder, this.activity.whichMaster);
            }
        }
        // str5 is read inside the anonymous listener below, so it has to stay effectively final.
        String str5 = "company_code";
        if (str.equalsIgnoreCase("ACTION_EXPIRED")) {
            // The positive button is labelled as login but sends a CallUs request, and the
            // negative, talk to us, sends a Whatsapp request; unlike the error alert, a close
            // control is shown.
            JfAlertDialog create = JfAlertDialog.create(this.activity);
            create.setTitle("", false);
            create.setMessage(str2, true);

            create.setPositiveText(this.activity.getString(R.string.TEXT_LOGIN));
            create.setNegativeText(this.activity.getString(R.string.talk_to_us), true);
            create.showClose = Boolean.TRUE;
            create.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor(str3),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor(str3));
            create.iconType = 4;
            create.buttonListener = new JfAlertDialog.ButtonListener() {
                @Override
                public final void onPositive() {
                    LoginActivity loginActivity = LoginResultListener.this.activity;
                    int i = LoginActivity.DEFAULT_FLAG;
                    StringBuilder sb = new StringBuilder();
                    // The URL is the serverConfig base URL, then its API path, then the endpoint
                    // name CallUs.
                    sb.append(loginActivity.serverConfig.baseUrl);
                    sb.append(loginActivity.serverConfig.apiPath);
                    sb.append("CallUs");
                    String sb2 = sb.toString();
                    HashMap<String, String> hashMap = new HashMap<>();
                    // putCompanyCode receives the key company_code and the request map, and the
                    // orderNote of the object it returns is stored as user_id.
                    hashMap.put("user_id", FragmentUtils.putCompanyCode(str5, hashMap).orderNote);
                    // The CallUs response is handled by a LocationListResponseListener bound to
                    // the same activity.
                    ApiClient.sendRequest(loginActivity, sb2, hashMap, true, "MatrixActivity", "CallUs", new LocationListResponseListener(loginActivity));
                }

                @Override
                public final void onNegative() {
                    // The Whatsapp text is the welcome line and the default message on two lines;
                    // when cartCount is 1, a third line of name_is followed by the mobile number
                    // is added.
                    String string = LoginResultListener.this.activity.getString(R.string.hi_welcome_to_jewelflowpro) + "\n" + LoginResultListener.this.activity.getString(R.string.whatsapp_default_msg);
                    if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                        StringBuilder f = new StringBuilder(StringUtil.concat(string, "\n"));
                        f.append(LoginResultListener.this.activity.getString(R.string.name_is));
                        f.append(LoginResultListener.this.mobile);
                        string = f.toString();
                    }
                    LoginActivity loginActivity = LoginResultListener.this.activity;
                    int i = LoginActivity.DEFAULT_FLAG;
                    loginActivity.getClass();
                    // Unlike the positive path, the base URL and API path come from a new
                    // ApiEndpoints built for the activity, not from its serverConfig.
                    ApiEndpoints apiEndpoints = new ApiEndpoints(loginActivity);
                    StringBuilder sb = new StringBuilder();
                    sb.append(apiEndpoints.baseUrl);
                    sb.append(apiEndpoints.apiPath);
                    sb.append("Whatsapp");
                    String sb2 = sb.toString();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_id", FragmentUtils.putCompanyCode(str5, hashMap).orderNote);
                    // WhatsAppContactsListener receives the composed message together with the
                    // response.
                    ApiClient.sendRequest(loginActivity, sb2, hashMap, true, "bottomBar", "Whatsapp", new WhatsAppContactsListener(loginActivity, string));
                }
            };
            create.show();
        }
        String str6 = "API_CRASH";
        String str7 = "API_ERROR";
        String str8 = "VOLLEY_ERROR";
        // Each of the three failure statuses shows the message with a single OK button and no
        // close control, handled by LoginAlertCallbacks, whose handlers do nothing.
        if (str.equalsIgnoreCase(str7) || str.equalsIgnoreCase(str6) || str.equalsIgnoreCase(str8)) {
            JfAlertDialog create2 = JfAlertDialog.create(this.activity);
            create2.setTitle("", false);
            create2.setMessage(str2, true);

            create2.setPositiveText(this.activity.getString(R.string.ok));
            create2.showClose = Boolean.FALSE;
            create2.setButtonColors(AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor(str3), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor(str3));
            create2.iconType = 4;
            create2.buttonListener = new LoginAlertCallbacks();
            create2.show();
        }
    }
}
