package listeners;

import android.util.Log;

import com.android.volley.VolleyError;

import db.ApiClient;

/** Reply of the guest push-token registration (Push); nothing waits on it. */
public final class PushRegistrationHandler implements ApiClient.ApiCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        Log.d("MainActivity", "Push registered: " + response);
    }

    @Override
    public void onError(VolleyError error) {
        Log.d("MainActivity", "Push registration failed: " + error);
    }
}
