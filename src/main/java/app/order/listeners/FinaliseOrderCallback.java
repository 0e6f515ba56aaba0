/*
 * Handles the server reply to finalising an order from the signature screen. It dismisses the
 * loader, clears the activity's collected items, parses the JSON and, on ack "1", records the
 * placed order and opens the feedback screen according to the "show_order_feedback" setting. With
 * "Yes" the feedback questions in the reply become FormField objects passed to that screen; with
 * "No" the titles come from settings and no questions are added. Error replies and parse failures
 * show a toast, and network errors only dismiss the loader.
 */
package app.order.listeners;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.SignaturePadActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import logging.Logger2;
import app.prefs.SessionPrefs;
import db.ApiClient;

public final class FinaliseOrderCallback implements ApiClient.ApiCallback {
    private final SignaturePadActivity activity;

    public FinaliseOrderCallback(SignaturePadActivity activity) {
        this.activity = activity;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String response) {
        // Dismissed first so the loader closes on every reply, including ones that fail to parse.
        LoaderDialog.getInstance().dismiss(activity);
        try {
            Logger2.v("finalise_response", response);
            // Cleared before parsing so items from an earlier reply do not carry over into this
            // reply's feedback list.
            activity.selectedItems.clear();
            JSONObject _obj = new JSONObject(response);
            if (_obj.has("ack")) {
                String _ack = _obj.getString("ack");
                // An ack other than "1" shows the server error when the reply has one.
                if (_ack.equals("1")) {
                    // Runs before either feedback branch, so it happens for every acknowledged
                    // order whatever the setting says.
                    AppDataManager.onOrderPlaced();
                    // Compared case-insensitively below; a value other than "Yes" or "No" finishes
                    // without opening any screen.
                    final String _show_feedback = AppState.getInstance().settingsMap.get("show_order_feedback");
                    if (_show_feedback.equalsIgnoreCase("Yes")) {
                        if (_obj.has("order_id")) {
                            // When the reply has no order_id, the id already held by the activity
                            // is the one stored later.
                            activity.pendingSessionId = _obj.getString("order_id");
                        }
                        if (_obj.has("voucher_no")) {
                            String _voucherNo = _obj.getString("voucher_no");
                            SessionPrefs.setKamFeedbackVoucher(activity, _voucherNo);
                        }
                        // Without feedback_data this branch opens no screen, although the order id
                        // and voucher may already have been recorded.
                        boolean _feedback_available = _obj.has("feedback_data") && !_obj.getString("feedback_data").isEmpty();
                        if (_feedback_available) {
                            for (int i = 0; i < _obj.getJSONArray("feedback_data").length(); i++) {
                                JSONObject _tempObject = _obj.getJSONArray("feedback_data").getJSONObject(i);
                                FormField _formField = new FormField();
                                _formField.label = _tempObject.getString("field_name");
                                _formField.key = _tempObject.getString("short_code");
                                _formField.required = _tempObject.getString("required_field");
                                _formField.type = _tempObject.getString("control_type");
                                JSONArray _controlValues = _tempObject.getJSONArray("control_value");
                                // A fresh list per question keeps each field's options separate
                                // even though the activity member is reassigned on every pass.
                                activity.pendingNames = new ArrayList<>();
                                for (int j = 0; j < _controlValues.length(); j++) {
                                    final String _tempName = _controlValues.getString(j);
                                    activity.pendingNames.add(_tempName);
                                }
                                _formField.options = activity.pendingNames;
                                _formField.validationOptions = _tempObject.getString("validation_options");
                                activity.selectedItems.add(_formField);
                            }
                            // The order id goes to preferences before the feedback screen starts.
                            SessionPrefs.setKamFeedbackOrder(activity, activity.pendingSessionId);
                            Intent _feedbackIntent = new Intent(activity, FeedbackActivity.class);
                            _feedbackIntent.putExtra("fromcome", "order");
                            // getString makes title and subtitle mandatory, so a missing one lands
                            // in the catch below and shows the server error toast, while optString
                            // lets the URL and distributor contact fall back to "".
                            _feedbackIntent.putExtra("title", _obj.getString("title"));
                            _feedbackIntent.putExtra("subtitle", _obj.getString("subtitle"));
                            _feedbackIntent.putExtra("orderUrl", _obj.optString("order_url"));
                            _feedbackIntent.putExtra("distributor_country_code", _obj.optString("distributor_primary_mobile_no_country_code"));
                            _feedbackIntent.putExtra("distributor_mobile_number", _obj.optString("distributor_primary_mobile_no"));
                            _feedbackIntent.putExtra("FeedbackParam", activity.selectedItems);
                            activity.startActivity(_feedbackIntent);
                        }
                    } else if (_show_feedback.equalsIgnoreCase("No")) {
                        // The stored id is this reply's order_id when the reply has one.
                        if (_obj.has("order_id")) {
                            activity.pendingSessionId = _obj.getString("order_id");
                        }
                        SessionPrefs.setKamFeedbackOrder(activity, activity.pendingSessionId);
                        Intent _feedbackIntent = new Intent(activity, FeedbackActivity.class);
                        _feedbackIntent.putExtra("fromcome", "order");
                        _feedbackIntent.putExtra("title", AppState.getInstance()
                                .settingsMap.get("normal_order_confirmation_alert_title_without_feedback"));
                        _feedbackIntent.putExtra("subtitle", AppState.getInstance()
                                .settingsMap.get("normal_order_confirmation_alert_subtitle_without_feedback"));
                        _feedbackIntent.putExtra("orderUrl", _obj.optString("order_url"));
                        // Here selectedItems is the list cleared at the start and never filled, so
                        // an empty list is passed.
                        _feedbackIntent.putExtra("FeedbackParam", activity.selectedItems);
                        activity.startActivity(_feedbackIntent);
                    }
                } else if (_obj.has("error")) {
                    ToastHelper.showToast(activity.getApplicationContext(), 1, _obj.getString("error"));
                }
            } else if (_obj.has("error")) {
                final String _sError = _obj.getString("error");
                ToastHelper.showToast(activity.getApplicationContext(), 1, _sError);
            } else {
                // Reached when the reply has neither "ack" nor "error".
                ToastHelper.showToast(activity.getApplicationContext(), 1, "Server error, Please try after some time");
            }
        } catch (JSONException e) { e.printStackTrace(); ToastHelper.showToast(activity.getApplicationContext(), 1, "Server error, Please try after some time"); }
    }

    @Override
    public void onError(VolleyError _error) {
        // No toast is shown: a failed request only closes the loader, and nothing else changes on
        // the signature screen.
        LoaderDialog.getInstance().dismiss(activity);
    }
}
