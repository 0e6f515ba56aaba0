/*
 * Sets and reads a Configuration's locales. setLocales unwraps the compat list, whose wrapped
 * object must be a platform LocaleList or the cast fails.
 */
package app.compat;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {
    public static void setLocales(Configuration config, LocaleListCompat locales) {
        config.setLocales((LocaleList) locales.impl.getWrappedObject());
    }

    public static LocaleList getLocales(Configuration config) {
        return config.getLocales();
    }
}
