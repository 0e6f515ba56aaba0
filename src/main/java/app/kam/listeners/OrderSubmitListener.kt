/*
 * Handles the server's reply to an order submission, dismissing the loader first. An ack of 1 sets
 * the wallet balance to 0, opens the feedback screen and finishes the order activity. Those
 * branches differ only in whether feedback form fields are parsed and in which AppState values
 * they set. Any other ack, a JSON error or a network error shows a toast and re-enables the
 * activity's buttons so the order can be submitted again.
 */
package app.kam.listeners

import android.content.Intent
import app.catalogue.AppState
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import app.prefs.SessionPrefs
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class OrderSubmitListener(@JvmField val activity: CreateKamMultiOrderActivity) : ApiClient.ApiCallback {

    override fun onStart() {
        // No-op
    }

    override fun onSuccess(response: String) {
        LoaderDialog.getInstance().dismiss(activity)
        try {
            val json = JSONObject(response)
            // Missing keys default instead of throwing: a reply with no ack counts as a failure,
            // and one with no order_id gives an empty id.
            val ack = if (json.has("ack")) json.getString("ack") else "0"
            val orderId = if (json.has("order_id")) json.getString("order_id") else ""

            if (ack == "1") {
                AppState.getInstance().walletBalance = "0"
                // Only the setting value Yes, in any letter case, leads to the feedback-data
                // checks; any other value takes the plain path at the end.
                if (AppState.getInstance().settingsMap.get("show_kam_feedback").equals("Yes", ignoreCase = true)) {
                    if (json.has("feedback_data")) {
                        val feedbackFields = ArrayList<FormField>()
                        // The field is read as a string only to test its length and is then
                        // re-read as an array, so an empty array reads as [] with length 2, still
                        // takes this branch and sends an empty field list.
                        val notes = json.getString("feedback_data")
                        if (notes.length > 0) {
                            // The array is fetched again on each pass, and each element becomes
                            // one FormField; a missing key in any element sends the whole reply to
                            // the catch block.
                            for (i in 0 until json.getJSONArray("feedback_data").length()) {
                                val feedbackObject = json.getJSONArray("feedback_data").getJSONObject(i)
                                val feedbackField = FormField()
                                feedbackField.label = feedbackObject.getString("field_name")
                                feedbackField.key = feedbackObject.getString("short_code")
                                feedbackField.required = feedbackObject.getString("required_field")
                                feedbackField.type = feedbackObject.getString("control_type")

                                val jsonArrayControl = feedbackObject.getJSONArray("control_value")
                                val controlValues = ArrayList<String>()
                                for (j in 0 until jsonArrayControl.length()) {
                                    controlValues.add(jsonArrayControl.getString(j))
                                }
                                feedbackField.options = controlValues
                                feedbackField.validationOptions = feedbackObject.getString("validation_options")
                                feedbackFields.add(feedbackField)
                            }

                            // Only this branch stores the order id for feedback and leaves
                            // isRetryable and isDirty alone; the other three success branches set
                            // both flags instead.
                            SessionPrefs.setKamFeedbackOrder(activity, orderId)
                            val intent = Intent(activity, FeedbackActivity::class.java)
                            intent.putExtra("fromcome", "KamOrder")
                            intent.putExtra("title", json.getString("title"))
                            intent.putExtra("subtitle", json.getString("subtitle"))
                            intent.putExtra("FeedbackParam", feedbackFields)
                            activity.startActivity(intent)
                            // Finishing removes the order screen, so leaving the feedback screen
                            // does not return to the submitted form.
                            activity.finish()
                        } else {
                            // Reached when feedback_data is an empty string, so the field list
                            // sent is still empty.
                            AppState.getInstance().isRetryable = true
                            AppState.getInstance().isDirty = true
                            val intent = Intent(activity, FeedbackActivity::class.java)
                            intent.putExtra("fromcome", "KamOrder")
                            intent.putExtra("title", json.getString("title"))
                            intent.putExtra("subtitle", json.getString("subtitle"))
                            intent.putExtra("FeedbackParam", feedbackFields)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    } else {
                        // No feedback_data key in the reply, so the feedback screen opens with no
                        // fields.
                        AppState.getInstance().isRetryable = true
                        AppState.getInstance().isDirty = true
                        val intent = Intent(activity, FeedbackActivity::class.java)
                        intent.putExtra("fromcome", "KamOrder")
                        intent.putExtra("title", json.getString("title"))
                        intent.putExtra("subtitle", json.getString("subtitle"))
                        intent.putExtra("FeedbackParam", ArrayList<FormField>())
                        activity.startActivity(intent)
                        activity.finish()
                    }
                } else {
                    // Feedback is switched off in settings, so this takes the same path as a reply
                    // without feedback data.
                    AppState.getInstance().isRetryable = true
                    AppState.getInstance().isDirty = true
                    val intent = Intent(activity, FeedbackActivity::class.java)
                    intent.putExtra("fromcome", "KamOrder")
                    intent.putExtra("title", json.getString("title"))
                    intent.putExtra("subtitle", json.getString("subtitle"))
                    intent.putExtra("FeedbackParam", ArrayList<FormField>())
                    activity.startActivity(intent)
                    activity.finish()
                }
            } else {
                // The server's own error text is shown when the reply has one.
                val error = if (json.has("error")) json.getString("error") else "Something went wrong"
                ToastHelper.showToast(activity, 1, error)
                // Buttons are re-enabled only on failure paths, because on success the activity
                // finishes.
                activity.setButtonsEnabled(true)
            }
        } catch (e: JSONException) {
            // A missing key anywhere in the reply lands here, including title or subtitle after an
            // ack of 1, and the user stays on the form.
            e.printStackTrace()
            ToastHelper.showToast(activity, 1, "Something went wrong")
            activity.setButtonsEnabled(true)
        }
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        ToastHelper.showToast(activity, 1, "Something went wrong")
        // The loader is dismissed once on this path too, here after the toast.
        LoaderDialog.getInstance().dismiss(activity)
        activity.setButtonsEnabled(true)
    }
}
