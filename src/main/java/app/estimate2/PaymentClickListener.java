package app.estimate2;

import android.view.View;

import app.dialogs2.ToastHelper;

/** "Acc payment" row of the estimate: shows the grand total to be paid. */
public final class PaymentClickListener implements View.OnClickListener {
    public final EstimateFragment fragment;

    public PaymentClickListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.slip != null) {
            ToastHelper.showToast(fragment.requireActivity(), 1, "Grand total: " + fragment.slip.change_grand_total);
        }
    }
}
