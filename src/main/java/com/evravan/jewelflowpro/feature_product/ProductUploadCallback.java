/*
 * Interprets the JSON reply of an ApiClient request made from UploadProductActivity. An "ack" of
 * "1" shows a non-cancelable alert, and only when that alert is dismissed does the code set the
 * shared AppState flags isOfflineMode and isSynced to true and finish the activity. Otherwise an
 * "error" field, if present, is shown as a short toast. onStart and onError are empty, so a failed
 * request gives no feedback from this class.
 */
package com.evravan.jewelflowpro.feature_product;

import app.catalogue.AppState;
import db.ApiClient;
import app.dialogs2.JfAlertDialog;

import android.content.Context;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductUploadCallback implements ApiClient.ApiCallback {
    public final UploadProductActivity activity;

    public ProductUploadCallback(UploadProductActivity uploadProductActivity) {
        this.activity = uploadProductActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        String streamName;
        try {
            JSONObject responseJson = new JSONObject(response);
            streamName = "ack";
            // getString turns a numeric 1 into the text "1", so both a string and a number pass
            // this check.
            if (responseJson.has(streamName) && responseJson.getString(streamName).equalsIgnoreCase("1")) {
                Context context = activity;
                final UploadProductActivity uploadProductActivity = activity;
                JfAlertDialog alertDialog = JfAlertDialog.create(context);
                alertDialog.setTitle(context.getString(2131952725), true);
                alertDialog.setMessage(context.getString(2131951742), true);
                alertDialog.setPositiveText(context.getString(2131952578));
                alertDialog.cancelable = Boolean.valueOf(false);
                alertDialog.iconType = 4;
                // Setting the flags and finishing both wait for the dismissal, so the activity
                // stays open while the alert is visible.
                alertDialog.dismissListener = new JfAlertDialog.DismissListener() {
                    @Override
                    public final void onDismiss() {
                        AppState.getInstance().isOfflineMode = Boolean.valueOf(true);
                        AppState.getInstance().isSynced = Boolean.valueOf(true);
                        uploadProductActivity.finish();
                    }
                };
                alertDialog.show();
                // Returning here keeps a successful reply from also being checked for an error
                // field.
                return;
            }
            // A reply with neither a matching ack nor an error key ends here with no message.
            if (responseJson.has("error")) {
                Toast.makeText(activity, responseJson.getString("error"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is logged and the empty-response toast is shown.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.empty_response), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }
}
