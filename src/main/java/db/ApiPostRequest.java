/*
 * Sends a Volley POST whose body is the given map encoded as form fields, with response caching
 * turned off. The reply text goes to listener; any failure goes to errorListener.
 */
package db;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/** A Volley POST of form params whose reply text goes to the listener. */
public class ApiPostRequest extends StringRequest {
    private final Map<String, String> params;
    public final Context context;

    public ApiPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                          Map<String, String> params, Context context) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
        this.context = context;
        // With no caching, a repeated call always reaches the server instead of returning a stored
        // reply.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley reads this when it builds the body; a null or empty map sends no body at all.
        return params;
    }
}
