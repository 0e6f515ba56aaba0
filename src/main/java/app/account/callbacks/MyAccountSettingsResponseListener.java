/*
 * Handles the server reply for a price-visibility update. A reply whose ack is 1 copies any
 * markup, display type and slab values it carries into AppState. It then shows the caller's value
 * on screen, toasts the server message and saves the value in the jewelflow preferences. A reply
 * with only an error field toasts that error, and a reply with neither field toasts a string
 * resource. onStart and onError do nothing, so a network failure gives no feedback.
 */
package app.account.callbacks;

import android.content.SharedPreferences;

import app.dialogs2.ToastHelper;
import app.catalogue.AppState;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

import db.ApiClient.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyAccountSettingsResponseListener implements ApiCallback {
    public final MyAccountActivityNew activity;
    /**
     * Value shown and saved on success. It comes from the caller, not from the reply.
     */
    public final String priceVisibleValue;

    public MyAccountSettingsResponseListener(MyAccountActivityNew myAccountActivityNew, String str) {
        this.activity = myAccountActivityNew;
        this.priceVisibleValue = str;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        MyAccountActivityNew myAccountActivityNew = this.activity;
        String str2 = this.priceVisibleValue;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("ack")) {
                // getString throws when msg is absent, and the catch below swallows that, so such
                // a reply updates nothing even when ack is 1.
                String string = jSONObject.getString("msg");
                // An ack with any value other than the string 1 ends the handler without feedback.
                if ((jSONObject.has("ack") ? jSONObject.getString("ack") : "0").equals("1")) {
                    if (jSONObject.has("dia_mark_up_per")) {
                        // Each key is stored only when present, and an absent key leaves the
                        // earlier AppState value in place. The mapping is: dia_mark_up_per to
                        // shareLink, labour_mark_up_per to reviewText, mrp_mark_up_per to
                        // ratingText, display_type to imageName and user_slab_id to videoUrl.
                        AppState.getInstance().shareLink = jSONObject.getString("dia_mark_up_per");
                    }
                    if (jSONObject.has("labour_mark_up_per")) {
                        AppState.getInstance().reviewText = jSONObject.getString("labour_mark_up_per");
                    }
                    if (jSONObject.has("mrp_mark_up_per")) {
                        AppState.getInstance().ratingText = jSONObject.getString("mrp_mark_up_per");
                    }
                    if (jSONObject.has("display_type")) {
                        AppState.getInstance().imageName = jSONObject.getString("display_type");
                    }
                    if (jSONObject.has("user_slab_id")) {
                        AppState.getInstance().videoUrl = jSONObject.getString("user_slab_id");
                    }
                    // The text shown is the caller's value, not anything from the reply.
                    myAccountActivityNew.binding.defaultPriceText.setText(str2);
                    if (string != null) {
                        ToastHelper.showToast(myAccountActivityNew.getApplicationContext(), 1, string);
                    }
                    // apply queues the write to disk without blocking. The value is stored under
                    // default_price_visible.
                    SharedPreferences.Editor edit = myAccountActivityNew.getSharedPreferences("jewelflow", 0).edit();
                    if (edit != null) {
                        edit.putString("default_price_visible", str2);
                        edit.apply();
                    }
                }
            } else if (jSONObject.has("error")) {
                String string2 = jSONObject.getString("error");
                ToastHelper.showToast(myAccountActivityNew.getApplicationContext(), 1, string2);
            } else {
                // Fallback for a reply that has neither ack nor error.
                ToastHelper.showToast(myAccountActivityNew.getApplicationContext(), 1, myAccountActivityNew.getString(2131952868));
            }
        } catch (JSONException e2) {
            // Malformed JSON or a missing msg only prints the trace, and the user sees nothing.
            e2.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
