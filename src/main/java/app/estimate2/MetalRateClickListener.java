/*
 * Opens a rate dialog for one metal when the item adapter reports a tap on a row. The dialog is
 * prefilled with that metal's current change_rate, and the typed value goes to a
 * MetalRateInputCallback, which reaches the fragment and this slip through this listener.
 */
package app.estimate2;

import app.dialogs2.JfAlertDialog;

import callbacks.MetalRateListener;

import com.evravan.jewelflowpro.common.models.SlipData;

/* ===================== METAL RATE CLICK ===================== */
public final class MetalRateClickListener implements MetalRateListener {

    public final EstimateFragment fragment;
    public final SlipData slip;

    public MetalRateClickListener(EstimateFragment fragment, SlipData slip) {
        this.fragment = fragment;
        this.slip = slip;
    }

    @Override
    public void showMetalRateInput(int itemPosition) {

        JfAlertDialog dialog = JfAlertDialog.create(fragment.requireContext());
        // itemPosition is used directly as an index into the slip's metalList, so it must be less
        // than that list's size.
        dialog.setTitle(slip.metalList.get(itemPosition).label + " Rate", true);
        dialog.setMessage("", false);
        dialog.setInput("", slip.metalList.get(itemPosition).change_rate);
        dialog.setPositiveText("SUBMIT");
        dialog.cancelable = Boolean.FALSE;
        dialog.iconType = 5;
        dialog.showClose = Boolean.TRUE;
        dialog.inputListener = new MetalRateInputCallback(this, itemPosition);
        dialog.show();
    }
}
