/*
 * Stores a submitted tax percent when it parses to zero or more and redraws totals; a negative
 * value only shows a toast.
 */
package app.estimate2;

import android.widget.Toast;

import app.dialogs2.JfAlertDialog;

/* ===================== TAX RATE INPUT ===================== */
public final class TaxRateInputCallback implements JfAlertDialog.InputListener {

    public final TaxRateClickListener clickListener;

    public TaxRateInputCallback(TaxRateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositiveInput(String value) {

        EstimateFragment fragment = clickListener.fragment;

        if (EstimateFragment.parseAmount(value) >= 0) {

            // The raw text is stored, not the parsed number, so refreshTotals parses it again for
            // the tax and shows it unchanged in the tax label.
            clickListener.slip.change_tax_percent = value;
            fragment.refreshTotals(clickListener.slip);

        } else {
            Toast.makeText(fragment.requireContext(), "Value should be equal to or grater then Zero", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegativeInput(String value) {
    }
}
