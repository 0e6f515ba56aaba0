/*
 * Holds the estimate page's views, all passed in by the caller. It inflates nothing and has no
 * getRoot, so the host reads rootView directly. The fields cover the increase, decrease, payment
 * and print controls with their texts, the tax row, the item list, and the sub-total, tax and
 * grand-total texts.
 */
package app.viewbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of the estimate page (layout 0x7f0d00fe) used by EstimateFragment. */
public final class EstimateBinding {
    /**
     * A NestedScrollView allows only one direct child, so the page content sits inside a single
     * container under it.
     */
    public final NestedScrollView rootView;
    public final LinearLayout ivAddIncrease;
    public final LinearLayout ivRemoveDecrease;
    public final LinearLayout linearPayment;
    public final LinearLayout fabPrint;
    public final LinearLayout linearTaxRow;
    public final RecyclerView rvItems;
    public final TextView tvGrandTotal;
    public final TextView tvSubTotal;
    public final TextView tvTaxAmount;
    public final TextView tvTaxLabel;
    public final TextView increaseText;
    public final TextView decreaseSignText;
    public final TextView decreaseText;
    public final TextView printText;

    /**
     * Fifteen positional arguments with runs of LinearLayouts and TextViews, so a swapped pair
     * still compiles; none is checked for null.
     */
    public EstimateBinding(NestedScrollView rootView, LinearLayout ivAddIncrease, LinearLayout ivRemoveDecrease,
                           LinearLayout linearPayment, LinearLayout fabPrint, LinearLayout linearTaxRow,
                           RecyclerView rvItems, TextView tvGrandTotal, TextView tvSubTotal, TextView tvTaxAmount,
                           TextView tvTaxLabel, TextView increaseText, TextView decreaseSignText, TextView decreaseText,
                           TextView printText) {
        this.rootView = rootView;
        this.ivAddIncrease = ivAddIncrease;
        this.ivRemoveDecrease = ivRemoveDecrease;
        this.linearPayment = linearPayment;
        this.fabPrint = fabPrint;
        this.linearTaxRow = linearTaxRow;
        this.rvItems = rvItems;
        this.tvGrandTotal = tvGrandTotal;
        this.tvSubTotal = tvSubTotal;
        this.tvTaxAmount = tvTaxAmount;
        this.tvTaxLabel = tvTaxLabel;
        this.increaseText = increaseText;
        this.decreaseSignText = decreaseSignText;
        this.decreaseText = decreaseText;
        this.printText = printText;
    }
}
