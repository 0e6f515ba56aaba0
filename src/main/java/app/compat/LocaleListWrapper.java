/*
 * LocaleListInterface backed by a platform LocaleList. Each query forwards to that list, and
 * equality compares the wrapped lists.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
    public final LocaleList localeList;
    /**
     * Takes an Object and casts it, so anything other than a LocaleList fails here with
     * ClassCastException.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    public final Object getWrappedObject() {
        return localeList;
    }

    public final String toString() {
        return localeList.toString();
    }

    public final boolean equals(Object obj) {
        // obj must be a LocaleListInterface: null throws NullPointerException and any other type
        // throws ClassCastException instead of returning false.
        return ApiHelper.equalsLocaleList(((LocaleListInterface) obj).getWrappedObject(), localeList);
    }

    public final int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public final String getLanguageTags() {
        return localeList.toLanguageTags();
    }

    @Override
    public final Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public final boolean isEmpty() {
        return localeList.isEmpty();
    }

    @Override
    public final int size() {
        return localeList.size();
    }
}
