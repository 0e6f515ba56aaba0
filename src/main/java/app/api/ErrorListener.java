/*
 * Adapts Volley's error listener to an ApiClient.ApiCallback, passing each VolleyError unchanged
 * to its onError.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import db.ApiClient;

/** Hands a Volley error to an ApiClient.ApiCallback. */
public final class ErrorListener implements Response.ErrorListener {
    private final ApiClient.ApiCallback callback;

    public ErrorListener(ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The callback is called without a null check, so one must be given.
        callback.onError(error);
    }
}
