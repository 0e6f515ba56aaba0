/*
 * Applies a rate typed into the metal dialog. A value of zero or more sets the metal's change_rate
 * and change_amount, updates the VA entry at the same index if one exists, and redraws totals; a
 * negative value only shows a toast.
 */
package app.estimate2;

import android.widget.Toast;

import app.dialogs2.JfAlertDialog;

/* ===================== METAL RATE INPUT ===================== */
public final class MetalRateInputCallback implements JfAlertDialog.InputListener {

    public final MetalRateClickListener clickListener;
    public final int index;

    public MetalRateInputCallback(MetalRateClickListener clickListener, int index) {
        this.clickListener = clickListener;
        this.index = index;
    }

    @Override
    public void onPositiveInput(String value) {

        EstimateFragment fragment = clickListener.fragment;

        // The value is parsed once for this check and again for use; text that does not parse
        // throws here.
        if (EstimateFragment.parseAmount(value) >= 0) {

            double metalRate = EstimateFragment.parseAmount(value);

            fragment.slip.metalList.get(index).change_rate = metalRate + "";
            // The new amount is rate times the metal's loaded weight: 6000 for 10 g gives 60000.
            fragment.slip.metalList.get(index).change_amount = metalRate * EstimateFragment.parseAmount(fragment.slip.metalList.get(index).weight) + "";

            // The VA entry is matched to the metal by position, and only when vaList has an entry
            // at this index. Its amount is its change_rate percent of its weight times the new
            // metal rate: 12 percent of 10 g at 6000 gives 7200, stored on both the VA entry and
            // the metal.
            if (fragment.slip.vaList.size() > index) {

                double percentage = EstimateFragment.parseAmount(fragment.slip.vaList.get(index).change_rate) / 100;
                double change_metal_amount = percentage * EstimateFragment.parseAmount(fragment.slip.vaList.get(index).weight) * metalRate;

                fragment.slip.vaList.get(index).change_metal_rate = metalRate + "";
                fragment.slip.vaList.get(index).change_amount = change_metal_amount + "";
                fragment.slip.metalList.get(index).change_va_amount = change_metal_amount + "";
            }

            // Passes the slip the click listener was built with; refreshTotals sums from the
            // fragment's slip field.
            fragment.refreshTotals(clickListener.slip);

        } else {
            Toast.makeText(fragment.requireContext(), "Value should be equal to or grater then Zero", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegativeInput(String value) {
    }
}
