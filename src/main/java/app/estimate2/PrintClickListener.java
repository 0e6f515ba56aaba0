/*
 * Sends a tap on the print row to the print listener that matches the hosting activity, passing on
 * the same view. EstimateButtonListener handles PrintEstimateActivity and SlipButtonListener
 * handles PrintSlipActivity. Under any other host the tap does nothing.
 */
package app.estimate2;

import android.view.View;

import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;

import printing.EstimateButtonListener;
import printing.SlipButtonListener;

/** Print row of the estimate page: prints this page as the screen's own Print button does. */
public final class PrintClickListener implements View.OnClickListener {
    public final EstimateFragment fragment;

    public PrintClickListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A new listener is built for the host activity on each tap instead of being kept.
        if (fragment.getActivity() instanceof PrintEstimateActivity) {
            new EstimateButtonListener((PrintEstimateActivity) fragment.getActivity()).onClick(v);
        } else if (fragment.getActivity() instanceof PrintSlipActivity) {
            new SlipButtonListener((PrintSlipActivity) fragment.getActivity()).onClick(v);
        }
    }
}
