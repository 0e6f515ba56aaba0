/*
 * Lets the increase and decrease buttons of the estimate share one click and dialog flow, told
 * apart only by the increase flag that each subclass passes. A click opens a JfAlertDialog filled
 * with the current percent for that direction and registers this listener for its input. A
 * submitted value of zero or more is stored on the fragment, and applyRateChange is then called
 * with the same flag. A negative value only shows a toast.
 */
package app.estimate2;

import android.view.View;
import android.widget.Toast;

import app.dialogs2.JfAlertDialog;

/**
 * Increase or decrease button of the estimate: asks for a percent, stores it as increasePercent
 * or decreasePercent and applies it (applyRateChange).
 */
public class PercentClickListener implements View.OnClickListener, JfAlertDialog.InputListener {

    public final EstimateFragment fragment;
    private final boolean increase;

    PercentClickListener(EstimateFragment fragment, boolean increase) {
        this.fragment = fragment;
        this.increase = increase;
    }

    @Override
    public void onClick(View v) {
        // With no slip there is nothing to change, so no dialog opens.
        if (fragment.slip == null) {
            return;
        }
        JfAlertDialog dialog = JfAlertDialog.create(fragment.requireContext());
        dialog.setTitle(increase ? "Increase %" : "Decrease %", true);
        dialog.setMessage("", false);
        // The input is filled with the stored percent, so a second click shows the last value
        // submitted for that direction.
        dialog.setInput("", String.valueOf(increase ? fragment.increasePercent : fragment.decreasePercent));
        dialog.setPositiveText("SUBMIT");
        dialog.cancelable = Boolean.FALSE;
        dialog.iconType = 5;
        dialog.showClose = Boolean.TRUE;
        dialog.inputListener = this;
        dialog.show();
    }

    @Override
    public void onPositiveInput(String value) {
        Double percent = EstimateFragment.parseAmount(value);
        // Zero is accepted: submitting 0 stores 0 and still calls applyRateChange.
        if (percent >= 0) {
            if (increase) {
                fragment.increasePercent = percent;
            } else {
                fragment.decreasePercent = percent;
            }
            // The percent is stored on the fragment before applyRateChange is called with that
            // fragment.
            EstimateFragment.applyRateChange(fragment, increase);
        } else {
            Toast.makeText(fragment.requireContext(), "Value should be equal to or grater then Zero", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegativeInput(String value) {
    }
}
