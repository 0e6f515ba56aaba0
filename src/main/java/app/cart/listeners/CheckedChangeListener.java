/*
 * Copies a checkbox's state into the owner's selectedFlags list, using the button's tag as the
 * list index, and refuses to let the last checked option be cleared.
 */
package app.cart.listeners;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FragmentBinding owner;

    public CheckedChangeListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    // Keeps at least one option checked.
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        FragmentBinding fragmentBinding = this.owner;
        if (z) {
            // The tag must parse as an int inside selectedFlags' range, otherwise parseInt or set
            // throws.
            fragmentBinding.selectedFlags.set(Integer.parseInt(compoundButton.getTag().toString()), Boolean.valueOf(z));
            return;
        }
        // This button's own flag is still true here because it has not been written yet. With two
        // checked, unchecking one is accepted. With only one, the button is re-checked and the
        // list stays as it was.
        int i = 0;
        for (int i2 = 0; i2 < fragmentBinding.selectedFlags.size(); i2++) {
            if (fragmentBinding.selectedFlags.get(i2).booleanValue()) {
                i++;
            }
        }
        if (i > 1) {
            fragmentBinding.selectedFlags.set(Integer.parseInt(compoundButton.getTag().toString()), Boolean.valueOf(z));
        } else {
            compoundButton.setChecked(true);
        }
    }
}
