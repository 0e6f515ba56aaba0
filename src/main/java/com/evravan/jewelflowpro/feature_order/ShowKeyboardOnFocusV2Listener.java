/*
 * Requests the soft keyboard for editText in OrderDetailV2Activity each time focus changes on the
 * view this listener is attached to.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardOnFocusV2Listener implements View.OnFocusChangeListener{

    public final OrderDetailV2Activity activity ;
    public final EditText editText ;

    public ShowKeyboardOnFocusV2Listener(OrderDetailV2Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Posting defers the request until the focus change has been processed. hasFocus is not
        // checked, so losing focus also posts a request, and SHOW_IMPLICIT allows the system to
        // ignore it.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }
}
