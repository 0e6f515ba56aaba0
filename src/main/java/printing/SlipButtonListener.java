/*
 * Serves as both the print button and the callback for the picked printer. A click saves the
 * current page's fragment and opens the discovery dialog with this object as its callback; the
 * chosen printer's series and address then arrive in printReceipt. That method sets up a
 * SlipPrinter2 with the saved slip, every estimate type and a "Printed" toast, then connects,
 * prints and sends.
 */
package printing;

import android.view.View;

import app.dialogs2.ToastHelper;
import app.estimate.EstimateType;
import app.estimate2.EstimateFragment;
import app.printer.SlipPrinter2;
import app.printer2.DiscoveryDialog;
import callbacks.PrinterSelectedCallback;
import com.epson.epos2.printer.Printer;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Print button of the slip pages: opens the Epson printer discovery dialog; the printer picked
 * there prints the original estimate, the changed estimate and the bill details of the page shown
 * (SlipPrinter2).
 */
public final class SlipButtonListener implements View.OnClickListener, PrinterSelectedCallback {
    public final PrintSlipActivity activity;
    /**
     * This is set on each click and read later in printReceipt, so the slip that prints belongs to
     * the page shown when the button was pressed.
     */
    public EstimateFragment fragment;

    public SlipButtonListener(PrintSlipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        fragment = PrintSlipActivity.getCurrentFragment(activity);
        // With no fragment or no slip there is nothing to print, so the dialog does not open.
        if (fragment == null || fragment.slip == null) {
            ToastHelper.showToast(activity, 1, "Estimate not loaded yet");
            return;
        }
        new DiscoveryDialog(activity, this);
    }

    @Override
    public void printReceipt(int series, String target) {
        SlipPrinter2 slipPrinter = new SlipPrinter2();
        slipPrinter.context = activity;
        slipPrinter.address = target;
        slipPrinter.slip = fragment.slip;
        slipPrinter.estimateTypes = new ArrayList<>(Arrays.asList(EstimateType.values()));
        slipPrinter.session = () -> ToastHelper.showToast(activity, 1, "Printed");
        try {
            slipPrinter.printer = new Printer(series, 0, activity);
            // Sends the printer's receive events to the slip printer.
            slipPrinter.printer.setReceiveEventListener(slipPrinter);
            // When the connection fails, nothing prints and this code shows no message.
            if (slipPrinter.connectPrinter()) {
                slipPrinter.printSlip();
                slipPrinter.printer.sendData(Printer.PARAM_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from creating, connecting or sending shows its message in a dialog.
            SlipPrinter2.showDialog(activity, "Printing Error", e.getMessage());
        }
    }
}
