/*
 * On a tap, opens a selection dialog for the value row whose index is the view's tag. It passes
 * the row's key, value list and extra as the current choice. The tag must parse as an int and the
 * view must be a TextView.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.TextView;

public final class ItemInfoClickListener implements View.OnClickListener {
    public final FragmentBinding owner;

    public ItemInfoClickListener(FragmentBinding owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = Integer.parseInt(view.getTag().toString());
        FragmentBinding.showSelectionDialog(this.owner, this.owner.valueEntries.get(i).key, this.owner.valueEntries.get(i).value, this.owner.valueEntries.get(i).extra, (TextView) view, i);
    }
}
