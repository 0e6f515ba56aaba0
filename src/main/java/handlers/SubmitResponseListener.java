package handlers;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.AddClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * add_retailer reply: ack "1" shows the message and returns RESULT_OK with company_name, usernane
 * and client_user_id (the keys the order screen reads), and a retailer added from a KAM order marks
 * AppState for that order's reload; otherwise the message is shown.
 */
public final class SubmitResponseListener implements ApiClient.ApiCallback {
    public final AddClient activity;

    public SubmitResponseListener(AddClient activity) {
        this.activity = activity;
    }

    private String extra(String key) {
        int i = activity.extraKeys.indexOf(key);
        return i >= 0 ? activity.extraValues.get(i) : "";
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject o = new JSONObject(response);
            ToastHelper.showToast(activity, Toast.LENGTH_LONG, o.optString("msg", o.optString("error")));
            if (!"1".equals(o.optString("ack"))) return;
            if (activity.mode.equals("Add Retailer JewelKam")) {
                // the KAM order screens reload their retailers on resume and select this one
                AppState.getInstance().retailer_added = true;
                AppState.getInstance().retailer_id = o.optString("id");
            }
            Intent data = new Intent();
            data.putExtra("company_name", extra("company_name"));
            data.putExtra("usernane", extra("contact_person_name").isEmpty() ? extra("user_name") : extra("contact_person_name"));
            data.putExtra("client_user_id", o.optString("id"));
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } catch (JSONException e) {
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.api_error));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.api_error));
    }
}
