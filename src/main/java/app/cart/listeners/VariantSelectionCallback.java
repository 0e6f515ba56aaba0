package app.cart.listeners;

import app.cart.filters.VariantFilter;
import app.dialogs2.JfAlertDialog;

/**
 * Handles the dialog that confirms switching to the variant at position.
 */
public final class VariantSelectionCallback implements JfAlertDialog.ButtonListener {
    public final FragmentBinding.GrossWeightCallback callback;
    public final int position;

    public VariantSelectionCallback(FragmentBinding.GrossWeightCallback callback, int i) {
        this.callback = callback;
        this.position = i;
    }

    @Override
    public final void onNegative() {
        FragmentBinding fragmentBinding = this.callback.fragment;
        fragmentBinding.selectionHolder.select(fragmentBinding.selectedVariant);
    }

    @Override
    public final void onPositive() {
        FragmentBinding.GrossWeightCallback callback = this.callback;
        callback.fragment.selectedVariant = callback.options.values.get(this.position);
        FragmentBinding fragmentBinding = callback.fragment;
        fragmentBinding.pendingSelection = null;
        VariantFilter filter = fragmentBinding.presenter.filter;
        String selectedVariant = fragmentBinding.selectedVariant;
        filter.variantSelected = true;
        filter.selectedVariant = selectedVariant;
        filter.refresh();
    }
}
