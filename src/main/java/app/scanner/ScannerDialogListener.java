package app.scanner;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_splash.SplashActivity;

/**
 * "No" of the splash screen's "cannot connect to local server" dialog: the user stays with the
 * local server, so the app closes. kind is kept from the call site (1).
 */
public final class ScannerDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final int kind;

    public ScannerDialogListener(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
