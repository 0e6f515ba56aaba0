/*
 * Shows a cancelable dialog that searches for printers through the epos2 Discovery API and lists
 * each device as it is reported. The constructor builds the dialog, sets the filter, starts
 * discovery, then wires up the refresh button, the printer list and the dismiss handler.
 * discoveryListener adds each reported device to printerList on the UI thread. The refresh,
 * selection and dismiss listeners in this package read and reset the shared fields printerList,
 * adapter, progressLayout and filter.
 */
package app.printer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;
import com.evravan.jewelflowpro.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialogs2.JfAlertDialog;
import callbacks.PrinterSelectedCallback;

public final class DiscoveryDialog {
    public final PrinterSelectedCallback callback;
    public final Activity activity;
    public ArrayList<HashMap<String, String>> printerList;
    public SimpleAdapter adapter;
    public final LinearLayout progressLayout;
    /**
     * The same filter is used for the first search and for every refresh. DiscoveryDismissListener
     * sets it back to null.
     */
    public FilterOption filter = null;

    public DiscoveryDialog(Activity activity, PrinterSelectedCallback callback) {
        this.printerList = null;
        this.adapter = null;
        this.callback = callback;
        this.activity = activity;
        View view = activity.getLayoutInflater().inflate(R.layout.loader_discovery, null);

        int[] viewIds;
        ArrayList<HashMap<String, String>> devices;
        AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setCancelable(true).setView(view);
        builder.setPositiveButton("Close", new DismissClickListener());
        AlertDialog dialog = builder.create();
        progressLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        this.filter = new FilterOption();
        this.filter.setDeviceType(1);
        this.filter.setEpsonFilter(0);
        this.filter.setPortType(1);

        try {
            // On success the progress layout is shown until a device arrives. On failure an alert
            // shows the error status, and the dialog is still shown afterwards.
            Discovery.start(activity, this.filter, this.discoveryListener);
            this.progressLayout.setVisibility(View.VISIBLE);
        } catch (Epos2Exception error) {
            error.printStackTrace();
            JfAlertDialog alert = JfAlertDialog.create(activity);
            alert.iconType = 2;
            alert.setTitle("startDiscovery", true);
            alert.setMessage(error.toString() + " errorStatus: " + error.getErrorStatus(), true);
            alert.setPositiveText("dismiss");
            alert.show();

        }

        dialog.show();
        ((ImageButton)view.findViewById(R.id.btnRefresh)).setOnClickListener(new RefreshClickListener(this));
        devices = new ArrayList<HashMap<String, String>>();
        this.printerList = devices;
        // Each list row binds the map's PrinterName and Target values to the two view ids, in that
        // order.
        String[] keys = new String[]{"PrinterName", "Target"};

        viewIds = new int[]{2131361858, 2131361890};
        this.adapter = new SimpleAdapter(this.activity, this.printerList, 2131558907, keys, viewIds);
        ListView listView = (ListView)view.findViewById(R.id.lvPrinterList);
        listView.setAdapter(this.adapter);
        // The item-tap, dismiss and refresh listeners all receive this instance, so they share its
        // list, adapter and filter.
        listView.setOnItemClickListener(new PrinterSelectListener(this, dialog, activity));
        dialog.setOnDismissListener(new DiscoveryDismissListener(this));
    }

    public final DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public final void onDiscovery(DeviceInfo deviceInfo) {
            // Runs the list and view updates on the UI thread, whatever thread delivers the
            // callback.
            DiscoveryDialog.this.activity.runOnUiThread(new Runnable() {
                @Override
                public final synchronized void run() {
                    HashMap<String, String> device = new HashMap<>();
                    device.put("PrinterName", deviceInfo.getDeviceName());
                    device.put("Target", deviceInfo.getTarget());
                    // Every callback adds a new row, with no check for a target that is already
                    // listed.
                    DiscoveryDialog.this.printerList.add(device);

                    DiscoveryDialog.this.adapter.notifyDataSetChanged();
                    DiscoveryDialog.this.progressLayout.setVisibility(View.GONE);
                }
            });
        }
    };

}
