package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watcher of the call-us dialog's search box. The box is hidden and the dialog keeps no list to
 * filter, so the watcher only stands attached until the dialog stops.
 */
public final class SearchTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
