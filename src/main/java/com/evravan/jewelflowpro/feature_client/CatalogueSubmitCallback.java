/*
 * Handles the server's reply to the catalogue make or update request sent from
 * SelectClientOrUserActivity. On an ack of "1" it clears the shared selected-id list in AppState
 * and shows a dialog with the server message. When that dialog is dismissed, it sets AppState
 * flags, with isZoomed only in the "update_catalogue_matrix" mode, and then finishes the activity.
 * Any other ack sets isFullScreen, finishes the activity and shows the server's "error" text. A
 * parse failure or a network error shows only the generic error toast.
 */
package com.evravan.jewelflowpro.feature_client;

import android.widget.Toast;

import app.catalogue.AppState;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

public final class CatalogueSubmitCallback implements ApiClient.ApiCallback {
    public final SelectClientOrUserActivity activity;
    public CatalogueSubmitCallback(SelectClientOrUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {}
    @Override
    public final void onError(VolleyError error) {
        // A network failure only shows a toast. The activity stays open and the current selection
        // is kept.
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT, this.activity.getString(R.string.api_error));
    }
    @Override
    public final void onSuccess(String s) {
        try {
            // The loader is dismissed first, before parsing, so it closes even when the response
            // turns out to be malformed.
            LoaderDialog.getInstance().dismiss(this.activity);
            JSONObject object = new JSONObject(s);
            // getString throws JSONException if "ack", "msg" or "error" is missing. The catch
            // below turns that into the generic error toast.
            if (object.getString("ack").equals("1")) {
                // The server has accepted the selection, so the shared id list is emptied for the
                // next catalogue.
                AppState.getInstance().viewedProductIds.clear();
                final JfAlertDialog dialog = JfAlertDialog.create(this.activity);
                dialog.setTitle("", false);
                dialog.setMessage(object.getString("msg"), true);
                dialog.setPositiveText("OK");
                dialog.cancelable = Boolean.FALSE;
                dialog.dismissListener = new JfAlertDialog.DismissListener() {
                    @Override
                    public final void onDismiss() {
                        // activity.mode comes from the intent extra "mode" and must not be null
                        // here.
                        if (CatalogueSubmitCallback.this.activity.mode.equalsIgnoreCase("update_catalogue_matrix")) {
                            AppState.getInstance().isZoomed = true;
                        }
                        AppState.getInstance().isAdvancedFilter = true;
                        CatalogueSubmitCallback.this.activity.finish();
                    }
                };
                dialog.show();
            }
            else {
                // The activity is finished before the toast is shown. The toast still uses the
                // activity as its context.
                AppState.getInstance().isFullScreen = true;
                this.activity.finish();
                ToastHelper.showToast(this.activity, Toast.LENGTH_SHORT, object.getString("error"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ToastHelper.showToast(this.activity, Toast.LENGTH_SHORT, this.activity.getString(R.string.api_error));
        }
    }
}
