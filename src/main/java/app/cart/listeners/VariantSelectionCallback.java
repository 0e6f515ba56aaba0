/*
 * Handles the two buttons of a JfAlertDialog shown for a gross weight choice. Negative moves the
 * selection holder back to the variant that was already selected. Positive takes the option at
 * position from the design's grossWtOptions and makes it the owner's selectedVariant. It then
 * clears pendingSelection and refreshes the presenter's VariantFilter with that value.
 */
package app.cart.listeners;

import app.cart.filters.VariantFilter;
import app.dialogs2.JfAlertDialog;

public final class VariantSelectionCallback implements JfAlertDialog.ButtonListener {
    public final GrossWeightCallback callback;
    public final int position;

    public VariantSelectionCallback(GrossWeightCallback callback, int i) {
        this.callback = callback;
        this.position = i;
    }

    @Override
    public final void onNegative() {
        FragmentBinding fragmentBinding = this.callback.owner;
        fragmentBinding.selectionHolder.select(fragmentBinding.selectedVariant);
    }

    @Override
    public final void onPositive() {
        GrossWeightCallback callback = this.callback;
        callback.owner.selectedVariant = callback.designItem.grossWtOptions.get(this.position);
        FragmentBinding fragmentBinding = callback.owner;
        fragmentBinding.pendingSelection = null;
        VariantFilter filter = fragmentBinding.presenter.filter;
        String selectedVariant = fragmentBinding.selectedVariant;
        // The filter is flagged and given the new value before refresh, so the refresh works on
        // the new variant.
        filter.variantSelected = true;
        filter.selectedVariant = selectedVariant;
        filter.refresh();
    }
}
