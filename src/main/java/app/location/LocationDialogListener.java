package app.location;

import android.content.DialogInterface;

import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.feature_splash.SplashActivity;

/**
 * "Yes" of the splash screen's "cannot connect to local server" dialog: local-server (Jewel-POS)
 * mode is switched off and startup goes on against the online server. kind is kept from the call
 * site (2).
 */
public final class LocationDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final int kind;

    public LocationDialogListener(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SessionPrefs.setJewelPosEnabled(activity, Boolean.FALSE, "No");
        activity.onAckSuccess();
    }
}
