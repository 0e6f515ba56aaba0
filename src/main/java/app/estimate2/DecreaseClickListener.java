package app.estimate2;

import android.view.View;
import android.widget.Toast;

import app.dialogs2.JfAlertDialog;

/** Decrease button of the estimate: asks for a percent, stores it as decreasePercent and applies it (applyRateChange). */
public final class DecreaseClickListener implements View.OnClickListener, JfAlertDialog.InputListener {

    public final EstimateFragment fragment;

    public DecreaseClickListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.slip == null) {
            return;
        }
        JfAlertDialog dialog = JfAlertDialog.create(fragment.requireContext());
        dialog.setTitle("Decrease %", true);
        dialog.setMessage("", false);
        dialog.setInput("", String.valueOf(fragment.decreasePercent));
        dialog.setPositiveText("SUBMIT");
        dialog.cancelable = Boolean.FALSE;
        dialog.iconType = 5;
        dialog.showClose = Boolean.TRUE;
        dialog.inputListener = this;
        dialog.show();
    }

    @Override
    public void onPositiveInput(String value) {
        if (EstimateFragment.parseAmount(value) >= 0) {
            fragment.decreasePercent = EstimateFragment.parseAmount(value);
            EstimateFragment.applyRateChange(fragment, false);
        } else {
            Toast.makeText(fragment.requireContext(), "Value should be equal to or grater then Zero", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegativeInput(String value) {
    }
}
