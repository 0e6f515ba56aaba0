/*
 * Handles a tap on a discovered printer. It closes the discovery dialog and reads the tapped row's
 * name and target. It then maps the name to a numeric series code using a table of localized
 * labels and passes the code and target to the owner's PrinterSelectedCallback.
 */
package app.printer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.common.models.LabeledCount;

import java.util.ArrayList;
import java.util.HashMap;

import callbacks.PrinterSelectedCallback;

public final class PrinterSelectListener implements AdapterView.OnItemClickListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final DiscoveryDialog owner;


    public PrinterSelectListener(DiscoveryDialog owner, AlertDialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        DiscoveryDialog owner = this.owner;

        // position can index printerList directly because the list view's adapter was built on
        // this same list.
        HashMap<String, String> printer = owner.printerList.get(position);
        PrinterSelectedCallback callback = owner.callback;
        String printerName = printer.get("PrinterName");
        String target = printer.get("Target");
        String deviceName = printer.get("PrinterName");
        ArrayList<LabeledCount> options = new ArrayList<>();
        Context context = this.activity;
        // Each label resource is paired with a series code. The codes are not in list order (19
        // and 20 sit mid-list), so the list order, not the code, decides which match wins when
        // several labels match.
        options.add(new LabeledCount(context.getString(2131952694), 0));
        int series = 1;
        options.add(new LabeledCount(context.getString(2131952695), 1));
        options.add(new LabeledCount(context.getString(2131952696), 2));
        options.add(new LabeledCount(context.getString(2131952697), 3));
        options.add(new LabeledCount(context.getString(2131952698), 4));
        options.add(new LabeledCount(context.getString(2131952699), 5));
        options.add(new LabeledCount(context.getString(2131952701), 6));
        options.add(new LabeledCount(context.getString(2131952702), 7));
        options.add(new LabeledCount(context.getString(2131952703), 8));
        options.add(new LabeledCount(context.getString(2131952704), 9));
        options.add(new LabeledCount(context.getString(2131952705), 10));
        options.add(new LabeledCount(context.getString(2131952706), 11));
        options.add(new LabeledCount(context.getString(2131952707), 19));
        options.add(new LabeledCount(context.getString(2131952708), 12));
        options.add(new LabeledCount(context.getString(2131952709), 13));
        options.add(new LabeledCount(context.getString(2131952710), 14));
        options.add(new LabeledCount(context.getString(2131952700), 20));
        options.add(new LabeledCount(context.getString(2131952711), 15));
        options.add(new LabeledCount(context.getString(2131952712), 16));
        options.add(new LabeledCount(context.getString(2131952693), 17));
        options.add(new LabeledCount(context.getString(2131952692), 18));
        // Pick the first option whose label contains the discovered device name; 1 if none does.
        for (int index = 0; index < options.size(); index++) {
            // Matching ignores case and checks whether the label contains the device name, not the
            // reverse. For example, a label "ABC-100 Series" matches a device named "abc-100", but
            // not one named "ABC-100 II".
            if (options.get(index).label.toLowerCase().contains(deviceName.toLowerCase())) {
                series = options.get(index).count;
                break;
            }
        }
        // The series code goes first, then the discovery target string.
        callback.printReceipt(series, target);

    }

}
