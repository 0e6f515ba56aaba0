/*
 * Handles the server reply to a feedback submission; onSuccess and onError both start by
 * dismissing the loader. A JSON body with ack "1" clears the session's feedback-open flag and
 * shows a non-cancelable message dialog. Dismissing that dialog routes onward according to the
 * activity's sourceScreen. Any other body shows its error text, or a generic server error, as a
 * toast. Network errors only close the loader.
 */
package com.evravan.jewelflowpro.feature_feedback;

import app.catalogue.AppState;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;

import logging.Logger2;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

import db.ApiClient;

import app.prefs.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackResponseHandler implements ApiClient.ApiCallback {
    public final FeedbackActivity activity;

    public FeedbackResponseHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        LoaderDialog.getInstance().dismiss(activity);
        try {
            JSONObject jsonObject = new JSONObject(response);
            Logger2.v("data", "" + jsonObject.toString());
            // These "0" defaults make a body without an ack key fall through to the error or
            // server-error branch.
            String ack = "0";
            String msg = "0";
            if (jsonObject.has("ack")) {
                ack = jsonObject.getString("ack");
                // msg is read only when ack is present; if a body has ack but no msg, getString
                // throws and the catch shows the submission-failed toast.
                msg = jsonObject.getString("msg");
            }
            if (ack.equals("1")) {
                SessionPrefs.setFeedbackOpen(activity, false);
                JfAlertDialog dialog = JfAlertDialog.create(activity);
                dialog.setTitle("", false);
                dialog.setMessage(msg, true);
                dialog.setPositiveText("OK");
                // The dialog cannot be cancelled, so it can only be closed through its OK button,
                // which leads into the routing below.
                dialog.cancelable = Boolean.FALSE;
                dialog.dismissListener = () -> {
                    // A sourceScreen that matches none of these four values leaves the feedback
                    // screen open after the dialog closes.
                    if (activity.sourceScreen.equals("MainActivity")) {
                        activity.finish();
                    } else if (activity.sourceScreen.equals("KamOrder")) {
                        // The retry flag is set before the order listing is brought back to the
                        // top with the screens above it cleared.
                        AppState.getInstance().isRetryable = true;
                        KamOrderListing.ListingLauncher.INSTANCE.start(activity,
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (activity.sourceScreen.equals("order")) {
                        MainActivity.startClearTop(activity);
                    } else if (activity.sourceScreen.equals("myaccount")) {
                        activity.finish();
                    }
                };
                dialog.show();
            } else if (jsonObject.has("error")) {
                String error = jsonObject.getString("error");
                Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // This branch covers a body that is not valid JSON or that lacks a field read above.
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.msg_feedback_submission_failed), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError response) {
        LoaderDialog.getInstance().dismiss(activity);
    }
}
