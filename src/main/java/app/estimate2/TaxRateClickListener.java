/*
 * Opens a tax percent dialog when the tax row is clicked, prefilled with the slip's current
 * change_tax_percent. The submitted value goes to a TaxRateInputCallback. refreshTotals binds a
 * new instance each time it runs.
 */
package app.estimate2;

import android.view.View;

import app.dialogs2.JfAlertDialog;

import com.evravan.jewelflowpro.common.models.SlipData;

/* ===================== TAX ===================== */
public final class TaxRateClickListener implements View.OnClickListener {

    public final EstimateFragment fragment;
    public final SlipData slip;

    public TaxRateClickListener(EstimateFragment fragment, SlipData slip) {
        this.fragment = fragment;
        this.slip = slip;
    }

    @Override
    public void onClick(View v) {

        JfAlertDialog dialog = JfAlertDialog.create(fragment.requireContext());
        dialog.setTitle("Tax %", true);
        dialog.setMessage("", false);
        dialog.setInput("", slip.change_tax_percent);
        dialog.setPositiveText("SUBMIT");
        dialog.cancelable = Boolean.FALSE;
        dialog.iconType = 5;
        dialog.showClose = Boolean.TRUE;
        dialog.inputListener = new TaxRateInputCallback(this);
        dialog.show();
    }
}
