/*
 * Handles the server's JSON reply to a cart request made from CartFragment. When the reply's "ack"
 * equals "1", it resets AppDataManager, shows the reply's "msg" as a toast and restarts
 * MainActivity through startClearTop. An "error" reply shows that text instead, and a reply with
 * neither key shows the unexpected-error string.
 */
package app.cart3;

import androidx.fragment.app.Fragment;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class AckResponseListener implements ApiClient.ApiCallback {

    public final CartFragment fragment;

    public AckResponseListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Fragment fragment = this.fragment;
            // "ack" is checked before "error", so a reply carrying both keys never shows the
            // error. An "ack" other than "1" ends with no toast and no navigation.
            if (jsonObject.has("ack")) {
                if (jsonObject.getString("ack").equals("1")) {
                    AppDataManager.reset();
                    String message = jsonObject.getString("msg");
                    ToastHelper.showToast(fragment.getActivity(), 1, message);
                    AppState.getInstance();
                    MainActivity.startClearTop(fragment.getActivity());
                }
            } else if (jsonObject.has("error")) {
                String error = jsonObject.getString("error");
                ToastHelper.showToast(fragment.getActivity(), 1, error);
            } else {
                ToastHelper.showToast(fragment.getActivity(), 1, fragment.getString(R.string.un_expected_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(VolleyError volleyError) {

    }
}
