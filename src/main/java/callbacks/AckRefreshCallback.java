package callbacks;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * Reply of a cart call that answers ack "1" with a message: the message is shown, the app data
 * updated from the reply and the page reloaded; otherwise the server's error is shown.
 */
public class AckRefreshCallback<F extends Fragment & CartRefreshable> implements ApiClient.ApiCallback {
    public final F fragment;

    public AckRefreshCallback(F fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.optString("ack").equals("1")) {
                ToastHelper.showToast(fragment.getActivity(), 1, response.optString("msg"));
                AppDataManager.updateFromResponse(response.has("cart_total") ? response.getJSONObject("cart_total") : response); // the counts, where cart replies carry them
                fragment.refresh();
            } else if (response.has("error")) {
                ToastHelper.showToast(fragment.getActivity(), 0, response.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
