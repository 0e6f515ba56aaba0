/*
 * Shows the soft keyboard when the remark field gains focus. It reaches the input method service
 * through the fragment's activity. Losing focus does nothing.
 */
package app.cart5;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Opens the keyboard when the remark field takes focus. */
public final class RemarkFocusListener implements View.OnFocusChangeListener {
    public final androidx.fragment.app.Fragment fragment;
    public final EditText field;

    public RemarkFocusListener(androidx.fragment.app.Fragment fragment, EditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // requireActivity throws IllegalStateException when the fragment is not attached to an
            // activity.
            InputMethodManager imm = (InputMethodManager) fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
