/*
 * Sends the bulk order confirmation from the remarks dialog. With empty remarks the dialog stays
 * open and the field shows an error. Otherwise it posts the current date, the stored client id,
 * the remarks and the AppState user value. It then dismisses the dialog, and
 * BulkOrderConfirmResponse handles the reply.
 */
package bulkorder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.catalogue.AppState;
import java.text.SimpleDateFormat;
import java.util.Locale;
import app.prefs.SessionPrefs;
import app.util.Dispatcher;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderConfirmResponse;
import db.ApiClient;

import java.util.Calendar;
import java.util.HashMap;

public final class ConfirmBulkOrderClickListener implements View.OnClickListener {
    public final BulkOrderActivity activity;
    public final EditText remarksField;
    public final AlertDialog dialog;

    public ConfirmBulkOrderClickListener(BulkOrderActivity activity, EditText remarksField, AlertDialog dialog) {
        this.activity = activity;
        this.remarksField = remarksField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The request is sent only when remarks are non-empty, as judged by
        // Dispatcher.isTextEmpty. Focus moves to the field so the error is visible.
        if (Dispatcher.isTextEmpty(remarksField)) {
            remarksField.requestFocus();
            remarksField.setError(activity.getString(R.string.err_remarks));
        } else {
            String remarks = remarksField.getText().toString();
            String confirm_bulk_order_api = activity.serverConfig.baseUrl + activity.serverConfig.apiPath + "Bulk_order/confirm_bulk_order";
            HashMap<String, String> params = new HashMap<>();
            // The date uses dd-MM-yyyy with Locale.US, so the digits and format stay the same
            // whatever the device locale.
            params.put("voucher_date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime()));
            params.put("client_id", SessionPrefs.getSetting(activity, "client_id"));
            params.put("remarks", remarks);
            // user_id is filled from AppState.orderNote, the same source DeleteBulkItemAction
            // uses.
            params.put("user_id", AppState.getInstance().orderNote);

            ApiClient.sendRequest(activity, confirm_bulk_order_api, params, true, "BulkOrderItemActivity", "Bulk_order/confirm_bulk_order", new BulkOrderConfirmResponse(activity));
            // The dialog closes as soon as the request is queued, without waiting for the server
            // reply.
            dialog.dismiss();
        }
    }
}
