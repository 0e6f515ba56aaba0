/*
 * Handles the server's reply to a cart QR scan. It shows a toast built from the reply, closes the
 * scanner when the reply's ack is "1", and then passes the reply to AppDataManager. A reply that
 * is not valid JSON is only logged. A reply without an ack field still shows the toast, but it
 * skips both closing the scanner and the data update.
 */
package app.cart;

import android.widget.Toast;

import app.catalogue.AppState;
import app.catalogue.AppDataManager;

import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class CartScanCallback implements ApiClient.ApiCallback {

    public final CartQrCodeScanner scanner;

    public CartScanCallback(CartQrCodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            boolean hasError = json.has("error");

            CartQrCodeScanner s = this.scanner;
            try {
                if (hasError) {
                    // Toast text priority: the error field first, then msg, then the stock
                    // login-success string.
                    ToastHelper.showToast(s, Toast.LENGTH_LONG, json.getString("error"));
                } else {
                    if (json.has("msg")) {
                        ToastHelper.showToast(s, Toast.LENGTH_LONG, json.getString("msg"));
                    } else {
                        ToastHelper.showToast(s, Toast.LENGTH_LONG, s.getString(R.string.message_login_success));
                    }
                }

                // getString throws JSONException when ack is absent, which jumps to the catch and
                // also skips AppDataManager.updateFromResponse below.
                if (json.getString("ack").equalsIgnoreCase("1")) {
                    s.finish();
                    String cartStyle = AppState.getInstance().settingsMap.get("cart_style");
                    // With cart style "1", the V2 shortlist screen is flagged to reload through
                    // its static refreshCart field.
                    if (cartStyle.equalsIgnoreCase("1")) {
                        ProductCartShortlistV2Activity.refreshCart = true;
                    }
                }

                AppDataManager.updateFromResponse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is shown when the request starts or when it fails.
     */
    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
