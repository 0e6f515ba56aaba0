/*
 * Shows a four-digit PIN lock screen. A matching entry opens the main screen and closes this one;
 * a wrong entry clears the pin view and shows an error. onCreate styles the window and the unlock
 * button from configured colours. The unlock button stays disabled until the pin view holds
 * exactly four characters. The forgot link opens ForgotPasswordActivity tagged as coming from the
 * lock screen. The entry is checked against AppState.getInstance().invoiceNumber, ignoring case.
 */
package com.evravan.jewelflowpro.feature_account;

import base.BaseActivity;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.helpers.AppUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

public class AppLockScreen extends BaseActivity {
    public Button unlockButton;
    public TextView forgotLink;
    public JfPinView pinView;
    public TextView errorView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared ViewUtils instance if it does not exist yet; the same guard comes
        // before each later ViewUtils use in this method.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_app_lock);

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // FLAG_SECURE is set only when OrderFormatter.needsSetup() returns true. Android then
        // keeps the window out of screenshots and non-secure displays.
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The configured status bar colour is used only on API 23 and above; older devices get
        // black. The light-status-bar flag below also exists only from API 23, hence the second
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                // The flag is ORed into the current visibility so flags already set on the decor
                // view are kept.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        errorView = (TextView) findViewById(R.id.error_textview);
        unlockButton = (Button) findViewById(R.id.button_unlock);
        unlockButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // SRC_IN tints the existing background shape with the configured colour instead of
        // replacing the drawable.
        unlockButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"),
                PorterDuff.Mode.SRC_IN);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // The button starts disabled; the pin listener below is the only place here that enables
        // it.
        ViewUtils.setButtonEnabled(unlockButton, false);

        pinView = (JfPinView) findViewById(R.id.pinView);
        pinView.setJfPinViewEventListener(new JfPinView.PinListener() {
            @Override
            public void onPinChanged(JfPinView pinView1, boolean isTextRemoved) {
                // The error from a failed attempt is hidden only when a character is removed, so
                // it stays visible until the user starts correcting.
                if (isTextRemoved) {
                    errorView.setVisibility(View.GONE);
                }
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // The button is enabled at exactly four characters: "123" leaves it disabled and
                // "1234" enables it.
                ViewUtils.setButtonEnabled(unlockButton, pinView1.getValue().length() == 4);
            }
        });

        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppState.getInstance().invoiceNumber.equalsIgnoreCase(pinView.getValue())) {
                    // The lock screen is finished after MainActivity starts, so Back does not
                    // return to it.
                    MainActivity.startWithFlags(AppLockScreen.this, 0);
                    finish();
                } else {
                    pinView.setValue("");
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        forgotLink = (TextView) findViewById(R.id.forget_link);
        forgotLink.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
        forgotLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppLockScreen.this, ForgotPasswordActivity.class);
                // ForgotPasswordActivity stores this extra in fromScreen. The lock screen is not
                // finished here, so it stays underneath on the back stack.
                intent.putExtra("from", "appLock");
                startActivity(intent);
            }
        });

    }
}
