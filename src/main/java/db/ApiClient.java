package db;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.dialogs2.LoaderDialog;
import app.network.RequestManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * The app's one network call: POSTs the form params to the URL with Volley and hands the reply
 * text (or the VolleyError) to the callback on the main thread.
 */
public final class ApiClient {

    /** Used by the forms that pass no timeout: 50 s and one retry, as the app's other requests. */
    public static final int DEFAULT_TIMEOUT_MS = 50000;
    public static final int DEFAULT_RETRIES = 1;

    public interface ApiCallback {
        void onStart();

        void onSuccess(String response);

        void onError(VolleyError error);
    }

    private ApiClient() {
    }

    public static void sendRequest(Context ctx, String url, Map<String, String> params, String screenTag,
                                   String apiName, ApiCallback callback) {
        sendRequest(ctx, url, params, DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, false, screenTag, apiName, callback);
    }

    public static void sendRequest(Context ctx, String url, Map<String, String> params, boolean showLoader,
                                   String screenTag, String apiName, ApiCallback callback) {
        sendRequest(ctx, url, params, DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, showLoader, screenTag, apiName, callback);
    }

    public static void sendRequest(Context ctx, String url, final Map<String, String> params, int timeoutMs,
                                   int retries, final boolean showLoader, final String screenTag,
                                   final String apiName, final ApiCallback callback) {
        final Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
        if (showLoader && activity != null) {
            LoaderDialog.getInstance().showLoader(activity);
        }
        // After the loader, so a dialog the callback opens in onStart is the one left showing.
        if (callback != null) {
            callback.onStart();
        }
        Log.v(String.valueOf(screenTag), apiName + " -> " + url);

        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            // The loader is closed before the callback runs, so a dialog or loader the callback
            // opens stays up.
            if (showLoader && activity != null) {
                LoaderDialog.getInstance().dismiss(activity);
            }
            Log.v(String.valueOf(screenTag), apiName + " <- " + response);
            if (callback != null) {
                callback.onSuccess(response);
            }
        }, error -> {
            if (showLoader && activity != null) {
                LoaderDialog.getInstance().dismiss(activity);
            }
            Log.v(String.valueOf(screenTag), apiName + " <- error " + error);
            if (callback != null) {
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(screenTag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getInstance(ctx).add(request);
    }
}
