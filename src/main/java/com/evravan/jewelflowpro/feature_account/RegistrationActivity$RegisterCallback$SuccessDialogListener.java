/*
 * Runs when the registration success dialog is dismissed and picks the next step from two app
 * settings. With auto_login_post_register set to yes, it shows the loader and logs in, reporting
 * to the auto-login listener. Otherwise, when login_on_startup_online is yes, it sends the user to
 * the login screen. If neither is set, it logs in the same way but reports to the plain login
 * listener. In both login paths the listener dismisses the loader for the result strings it
 * handles.
 */
package com.evravan.jewelflowpro.feature_account;

import android.content.Intent;
import android.os.Build;

import app.catalogue.AppState;
import app.catalogue.LoginHelper;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import kotlin.jvm.internal.Intrinsics;

public final class RegistrationActivity$RegisterCallback$SuccessDialogListener implements JfAlertDialog.DismissListener {

    public final RegistrationActivity$RegisterCallback outer;

    public RegistrationActivity$RegisterCallback$SuccessDialogListener(RegistrationActivity$RegisterCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onDismiss() {
        // Setting values are compared case-insensitively, so YES enables this path too.
        if (AppState.getInstance().settingsMap.get("auto_login_post_register").equalsIgnoreCase("yes")) {
            LoaderDialog.getInstance().showLoader(outer.registration);

            // LoginHelper.instance is created on first use before the static login call.
            if (LoginHelper.instance == null) {
                LoginHelper.instance = new LoginHelper();
            }
            Intrinsics.checkNotNull(LoginHelper.instance);
            if (LoginHelper.instance == null) {
                LoginHelper.instance = new LoginHelper();
            }
            Intrinsics.checkNotNull(LoginHelper.instance);
            // Login receives the activity's localPhone and password fields, then the mobile
            // number, password and country code held by the register callback, plus the device
            // model, the local IP address and the device id.
            LoginHelper.login(outer.registration, outer.registration.localPhone, outer.registration.password,
                    outer.mobile, outer.password, outer.countryCode, Build.MODEL, LoginHelper.getLocalIpAddress(),
                    outer.registration.deviceId,
                    new RegistrationActivity$RegisterCallback$SuccessDialogListener$AutoLoginListener(this));

        } else {
            if (AppState.getInstance()
                    .settingsMap
                    .get("login_on_startup_online")
                    .equalsIgnoreCase("yes")) {
                Intent i = new Intent(outer.registration, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK leaves the login screen alone in the task; the
                // registration activity is then finished too.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                outer.registration.startActivity(i);
                outer.registration.finish();
            } else {
                // The loader is shown before the request so that it covers the login;
                // LoginListener dismisses it once a handled result arrives.
                LoaderDialog.getInstance().showLoader(outer.registration);

                if (LoginHelper.instance == null) {
                    LoginHelper.instance = new LoginHelper();
                }
                Intrinsics.checkNotNull(LoginHelper.instance);
                if (LoginHelper.instance == null) {
                    LoginHelper.instance = new LoginHelper();
                }
                Intrinsics.checkNotNull(LoginHelper.instance);
                // Same arguments as the auto-login call above; only the listener that receives the
                // result differs.
                LoginHelper.login(outer.registration, outer.registration.localPhone, outer.registration.password,
                        outer.mobile, outer.password, outer.countryCode, Build.MODEL, LoginHelper.getLocalIpAddress(),
                        outer.registration.deviceId,
                        new RegistrationActivity$RegisterCallback$SuccessDialogListener$LoginListener(this));
            }

        }
    }
}
