/*
 * Stores a currency choice from the picker: the chosen index goes into shared app state and,
 * together with its locale, into preferences, and then the picker dialog closes.
 */
package app.account.callbacks;

import android.app.Dialog;
import android.content.SharedPreferences;

import app.catalogue.AppState;
import callbacks.CurrencyListener;

public final class CurrencySelectionListener implements CurrencyListener {
    public final SharedPreferences preferences;
    public final Dialog dialog;

    public CurrencySelectionListener(SharedPreferences preferences, Dialog dialog) {
        this.preferences = preferences;
        this.dialog = dialog;
    }

    @Override
    public void onCurrencySelected(int index, String loc) {
        AppState.getInstance().pageIndex = index;
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // The index is stored as a string, so readers of the "currency" key must parse it
            // back; apply() writes asynchronously.
            editor.putString("currency", "" + index);
            editor.putString("locale", loc);
            editor.apply();
        }
        // dismiss sits outside the null check, so the dialog closes even when no editor is
        // available.
        dialog.dismiss();
    }
}
