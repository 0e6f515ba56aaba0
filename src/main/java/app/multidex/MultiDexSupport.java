package app.multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The two steps of the legacy multidex install that App.attachBaseContext runs itself: whether the
 * VM loads secondary dex files on its own (ART, VM version 2.1 and later), and the install of the
 * secondary dex files of the given APK (done by androidx.multidex).
 */
public final class MultiDexSupport {

    public static final boolean isVmMultidexCapable = isVmMultidexCapable(System.getProperty("java.vm.version"));

    private MultiDexSupport() {
    }

    static boolean isVmMultidexCapable(String versionString) {
        if (versionString != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
            if (matcher.lookingAt()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    return major > 2 || (major == 2 && minor >= 1);
                } catch (NumberFormatException ignored) {
                    // not a version: not capable
                }
            }
        }
        return false;
    }

    public static void doInstallation(Context context, File sourceApk, File dataDir) {
        MultiDex.install(context);
    }
}
