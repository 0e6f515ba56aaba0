/*
 * Version-independent locale list. forLocales wraps a platform LocaleList on API 24 and later and
 * a LocaleListPreApi24 below that, and equality, hashing and text all delegate to that inner
 * implementation. forLanguageTags splits a comma-separated tag string into locales, and
 * LocaleHelper decides whether a supported locale can serve a desired one.
 */
package app.compat;

import android.os.Build;
import android.os.LocaleList;

import i18n.LocaleUtil;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * Built by forLocales with no arguments, so it holds no locales; forLanguageTags returns this
     * shared instance for null or empty input.
     */
    public static final LocaleListCompat emptyLocales = forLocales();
    public final LocaleListInterface impl;

    public LocaleListCompat(LocaleListInterface impl) {
        this.impl = impl;
    }

    public final String toString() {
        return this.impl.toString();
    }

    public final int hashCode() {
        return this.impl.hashCode();
    }

    /**
     * Two compat lists are equal when their inner implementations are equal; any other object,
     * including null, is unequal.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof LocaleListCompat)) {
            return false;
        }
        LocaleListInterface impl = ((LocaleListCompat) other).impl;
        return this.impl.equals(impl);
    }

    public static LocaleListCompat forLocales(Locale... list) {
        // The implementation is chosen once per list, from the SDK level of the running device.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList wrappedObj = Api24Impl.createLocaleList(list);
            return new LocaleListCompat(new LocaleListWrapper(wrappedObj));
        } else {
            LocaleListPreApi24 localeListPreApi24 = new LocaleListPreApi24(list);
            return new LocaleListCompat(localeListPreApi24);
        }
    }

    public static final class LocaleHelper {
        /**
         * These pseudo-locales match only exactly, never through a shared language.
         */
        public static final Locale[] pseudoLocales = {new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale parseLanguageTag(String languageTag) {
            return Locale.forLanguageTag(languageTag);
        }

        /**
         * Exact equality wins first, and a different language always fails. When the supported
         * locale has no script, its country must be empty or equal to the desired one. When it has
         * a script, only the scripts are compared and countries are ignored.
         */
        public static boolean matchesLocale(Locale supported, Locale desired) {
            if (supported.equals(desired)) {
                return true;
            }
            if (!supported.getLanguage().equals(desired.getLanguage())) {
                return false;
            }
            Locale[] localeArr = pseudoLocales;
            // A pseudo-locale on either side that was not an exact match is refused even though
            // the languages agree.
            for (Locale locale : localeArr) {
                if (locale.equals(supported)) {
                    return false;
                }
            }
            Locale[] localeArr2 = pseudoLocales;
            for (Locale locale2 : localeArr2) {
                if (locale2.equals(desired)) {
                    return false;
                }
            }
            String supportedScript = LocaleUtil.getScript(supported);
            if (supportedScript.isEmpty()) {
                String supportedRegion = supported.getCountry();
                return supportedRegion.isEmpty() || supportedRegion.equals(desired.getCountry());
            }
            String desiredScript = LocaleUtil.getScript(desired);
            return supportedScript.equals(desiredScript);
        }
    }

    public static final class Api24Impl {
        public static LocaleList createLocaleList(Locale... list) {
            return new LocaleList(list);
        }

        public static LocaleList getAdjustedDefaultLocales() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList getDefaultLocales() {
            return LocaleList.getDefault();
        }
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str == null || str.isEmpty()) {
            return emptyLocales;
        }
        // The -1 limit keeps empty trailing pieces, so "en," yields two entries. Tags are not
        // trimmed before parsing.
        String[] split = str.split(",", -1);
        Locale[] localeArr = new Locale[split.length];
        for (int i = 0; i < localeArr.length; i++) {
            localeArr[i] = LocaleHelper.parseLanguageTag(split[i]);
        }
        return forLocales(localeArr);
    }
}
