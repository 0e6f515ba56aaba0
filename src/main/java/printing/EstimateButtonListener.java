package printing;

import android.view.View;

import app.dialogs2.ToastHelper;
import app.estimate2.EstimateFragment;
import app.feature.DataHolder;
import app.printer2.DiscoveryDialog;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;

/**
 * Print button of the estimate pages: opens the Epson printer discovery dialog; the printer
 * picked there prints the slip of the page shown (DataHolder.printReceipt).
 */
public final class EstimateButtonListener implements View.OnClickListener {
    public final PrintEstimateActivity activity;

    public EstimateButtonListener(PrintEstimateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EstimateFragment fragment = PrintEstimateActivity.getCurrentFragment(activity);
        if (fragment == null || fragment.slip == null) {
            ToastHelper.showToast(activity, 1, "Estimate not loaded yet");
            return;
        }
        new DiscoveryDialog(activity, new DataHolder(18, fragment.slip, activity));
    }
}
