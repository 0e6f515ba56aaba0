/*
 * Applies a value picked in a row's option sheet. The value is written into the row's parameter at
 * optionIndex and sent with updateCartParams under that parameter's shortCode. A
 * CartRefreshCallback handles the reply, and the sheet is then dismissed if it is still held.
 */
package app.cart5;

import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;

import app.fragments.SelectionDialog;

/** A value picked in a row's option sheet: sent with Cart/UpdateCartParams, then the sheet closes. */
public final class OptionSelectedListener implements SelectionDialog.SelectionListener {
    public final CartShortlistFragment fragment;
    public final CartEntry entry;
    public final int optionIndex;
    public final int position;

    public OptionSelectedListener(CartShortlistFragment fragment, CartEntry entry, int optionIndex, int position) {
        this.fragment = fragment;
        this.entry = entry;
        this.optionIndex = optionIndex;
        this.position = position;
    }

    @Override
    public void onSelected(int index, String value) {
        // optionIndex must be a valid index into the row's params, or get throws.
        CartGroup2.CartParam param = entry.item.params.get(optionIndex);
        // The local value is set before the request, and this listener does not revert it if the
        // request fails.
        param.selectedValue = value;
        CartShortlistFragment.updateCartParams(fragment, entry.item.id, param.shortCode, value, new CartRefreshCallback(fragment));
        // SelectionDismissListener nulls sweetSheet once the sheet is gone, so this check skips a
        // sheet that is already closed.
        if (fragment.sweetSheet != null) {
            fragment.sweetSheet.dismiss();
        }
    }
}
