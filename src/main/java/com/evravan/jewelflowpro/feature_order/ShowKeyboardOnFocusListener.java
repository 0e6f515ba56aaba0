/*
 * Requests the soft keyboard for editText in OrderDetailV1Activity each time focus changes on the
 * view this listener is attached to.
 */
package com.evravan.jewelflowpro.feature_order;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class ShowKeyboardOnFocusListener implements View.OnFocusChangeListener{

    public final OrderDetailV1Activity activity ;
    public final EditText editText ;

    public ShowKeyboardOnFocusListener(OrderDetailV1Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Posting defers the request until the view's queue runs, after the focus change is
        // handled. hasFocus is ignored, so losing focus also posts a request, and SHOW_IMPLICIT
        // lets the system decline it.
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }
}
