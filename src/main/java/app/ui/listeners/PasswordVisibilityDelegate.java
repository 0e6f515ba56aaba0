/*
 * Provides a text field's end icon for password visibility, reporting its icon, description,
 * checkable state and click listener to the EndIconBehavior base. The EditText arrives through
 * attachEditText, which refreshes the icon state, and install masks the text only for four listed
 * input types.
 */
package app.ui.listeners;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public final class PasswordVisibilityDelegate extends EndIconBehavior {
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 0);
    public EditText editText;
    /**
     * The default icon, used unless the constructor is given a non-zero id.
     */
    public int iconResId = 2131230938;

    public PasswordVisibilityDelegate(com.google.android.material.textfield.a_2 endIconLayout, int iconResId) {

        super(endIconLayout);
        if (iconResId != 0) {
            this.iconResId = iconResId;
        }
    }

    @Override
    public final void onStateChanged() {

        refreshIconState();
    }

    @Override
    public final int getContentDescriptionRes() {

        return 2131952610;
    }

    @Override
    public final int getIconRes() {

        return this.iconResId;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {

        return this.clickListener;
    }

    @Override
    public final boolean isCheckable() {

        return true;
    }

    @Override
    public final boolean isChecked() {
        EditText editText = this.editText;

        // Checked means the text is not masked: it is true when no EditText is attached or when
        // its transformation is not a PasswordTransformationMethod.
        return !(editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod);

    }

    @Override
    public final void attachEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void install() {
        EditText editText = this.editText;

        // Any other input type, or no attached EditText, is left unmasked.
        if (editText == null ||
                !(editText.getInputType() == 16 || editText.getInputType() == 128 || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            return;
        }

        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public final void uninstall() {
        EditText editText = this.editText;

        if (editText != null) {
            // Applies the password transformation to any attached EditText, whatever its input
            // type.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
