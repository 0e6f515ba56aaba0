package app.lifecycle;

import android.content.Context;
import android.graphics.Color;

import app.prefs.SessionPrefs;

/**
 * The company's build settings. The company code is the stored global setting key_company_code
 * (SessionPrefs.getGlobalSetting, written by the settings screen; "DEMOCOMPANY" until then).
 */
public final class CompanyConfig {

    /** Status-bar colour mode ("light" or "dark"), from the setting app_statusbar_color_mode. */
    public static String statusBarColorMode = "dark";

    /** The company's primary colour (splash background and status bar). */
    public static int primaryColor = Color.rgb(0x7B, 0x1F, 0x3A);

    /** Edit profile reads its fields from UserRegistration/get_edit_profile_form_params. */
    public static boolean useFormParamsApi = true;

    /** Registration reads its fields from UserRegistration/get_registration_form_params. */
    public static boolean isNewFormEnabled = true;

    /** Guests' push subscription ids are registered with the server. */
    public static boolean pushEnabled = true;

    /** The matrix offers its selection button. */
    public static boolean selectionEnabled = true;

    private static Context appContext;

    private CompanyConfig() {
    }

    /** Remembers the application context; getCompanyCode finds it itself when this was not called. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getCompanyCode() {
        return SessionPrefs.getGlobalSetting(context(), "key_company_code");
    }

    private static Context context() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return appContext;
    }
}
