package app.intents;

import android.content.Intent;

import app.crashreport.ExceptionModel;

/** Typed intent extras (API 33 getParcelableExtra with a class). */
public final class IntentHelper {
    private IntentHelper() {
    }

    /** The crash screen's "CrashData" extra (API 33 and later). */
    public static ExceptionModel getParcelableCrashData(Intent intent) {
        return intent.getParcelableExtra("CrashData", ExceptionModel.class);
    }
}
