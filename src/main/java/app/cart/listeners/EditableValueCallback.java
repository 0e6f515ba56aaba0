/*
 * Applies a pick for the editable value row at position. A non-empty picked text is stored on the
 * row, and then applySelection runs under the key cc with the row's value list.
 */
package app.cart.listeners;

import app.fragments.SelectionDialog;

public final class EditableValueCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final int position;

    public EditableValueCallback(FragmentBinding owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onSelected(int index, String value) {
        if (!value.isEmpty()) {
            this.owner.valueEntries.get(this.position).text = value;
        }
        owner.applySelection("cc", index, position, this.owner.valueEntries.get(position).value, null);
    }
}
