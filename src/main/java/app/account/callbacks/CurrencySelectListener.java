/*
 * Records a currency choice. The chosen index goes into AppState.pageIndex and, as a string, into
 * the "currency" preference next to the given "locale", and then the selection dialog closes.
 */
package app.account.callbacks;

import android.app.Dialog;
import android.content.SharedPreferences;

import app.catalogue.AppState;
import callbacks.CurrencyListener;

public final class CurrencySelectListener implements CurrencyListener {

    private final SharedPreferences prefs;
    private final Dialog dialog;

    public CurrencySelectListener(SharedPreferences prefs, Dialog dialog) {
        this.prefs = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onCurrencySelected(int index, String locale) {
        AppState.getInstance().pageIndex = index;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString("currency", index + "");
            editor.putString("locale", locale);
            // apply() writes the preferences in the background. The dialog is dismissed even when
            // no editor was returned.
            editor.apply();
        }
        dialog.dismiss();
    }
}
