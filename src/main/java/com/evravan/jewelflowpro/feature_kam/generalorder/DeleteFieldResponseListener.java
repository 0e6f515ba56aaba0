/*
 * Handles the server's reply to a field delete request, and both success and error callbacks first
 * dismiss the shared loader. A reply whose ack is "1" removes the row at the stored position from
 * the fields list and the adapter, and shows the empty view when no rows remain. Any other ack
 * shows the server's msg in an alert. A reply that cannot be parsed shows a generic toast.
 */
package com.evravan.jewelflowpro.feature_kam.generalorder;

import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import db.ApiClient;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;

import app.helpers.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteFieldResponseListener implements ApiClient.ApiCallback {
    public final GeneralOrderFieldsActivity activity;
    public final int position;

    public DeleteFieldResponseListener(GeneralOrderFieldsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        final int pos = this.position;
        LoaderDialog.getInstance().dismiss(this.activity);

        try {
            JSONObject json = new JSONObject(response);
            // Both values default to "0" when the reply has no ack key, so such a reply is treated
            // as a failure.
            String ack = "0";
            String msg = "0";
            if (json.has("ack")) {
                ack = json.getString("ack");
                // When ack is present, msg must be too; otherwise getString throws and the catch
                // shows the generic toast.
                msg = json.getString("msg");
            }
            if (!ack.equals("1")) {
                // msg is read again here, so a reply with neither key throws and ends in the
                // toast. Example: {"ack":"0","msg":"In use"} shows "In use" in the alert.
                String errorMsg = json.getString("msg");
                JfAlertDialog dialogAlert = JfAlertDialog.create(this.activity);
                dialogAlert.setTitle("Delete Category", false);
                dialogAlert.setMessage(errorMsg, true);
                dialogAlert.setPositiveText("Ok");
                dialogAlert.setNegativeText("No", false);
                dialogAlert.showClose = Boolean.FALSE;
                dialogAlert.setButtonColors(
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"));
                dialogAlert.iconType = 4;
                // The alert's buttons get a listener that does nothing.
                dialogAlert.buttonListener = new EmptyDeleteDialogListener();
                dialogAlert.show();
                return;
            }
            Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            // The row is removed from the list first, and then notifyItemRemoved tells the adapter
            // about that same index.
            this.activity.fields.remove(pos);
            this.activity.adapter.notifyItemRemoved(pos);
            // Once the last field is gone, the list is swapped for the empty view. Example:
            // {"ack":"1","msg":"Deleted"} on a one-row list toasts "Deleted" and shows emptyView.
            if (this.activity.fields.size() == 0) {
                this.activity.recyclerView.setVisibility(View.GONE);
                this.activity.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException ex) {
            Toast.makeText(this.activity.getApplicationContext(), "Some error occurred, Please try after some time", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // Network errors only close the loader. The row stays, and no message is shown here.
        LoaderDialog.getInstance().dismiss(this.activity);
    }
}
