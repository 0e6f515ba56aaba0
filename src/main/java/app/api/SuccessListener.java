/*
 * Adapts Volley's string reply listener to an ApiClient.ApiCallback, passing each reply body
 * unchanged to its onSuccess.
 */
package app.api;

import com.android.volley.Response;

import db.ApiClient;

/** Hands a Volley reply to an ApiClient.ApiCallback. */
public final class SuccessListener implements Response.Listener<String> {
    private final ApiClient.ApiCallback callback;

    public SuccessListener(ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
