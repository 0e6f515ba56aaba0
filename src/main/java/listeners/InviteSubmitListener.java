package listeners;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_invite.AddInvitationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * Reply of Users_invite/set_users: on success the server's message shows, the invitation list is
 * marked for a reload (InvitationActivity reloads in onResume when isPrivacyAccepted is set) and
 * the form closes; otherwise the server's message shows and the form stays.
 */
public final class InviteSubmitListener implements ApiClient.ApiCallback {
    public final AddInvitationActivity activity;

    public InviteSubmitListener(AddInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject o = new JSONObject(response);
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT, o.optString("msg"));
            if (o.optString("ack").equals("1")) {
                AppState.getInstance().isPrivacyAccepted = true;
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));
    }
}
