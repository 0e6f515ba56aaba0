/*
 * Sends a JSON body by POST and passes the response text to the listener. The address is resolved
 * when getUrl is called, from the shared RequestManager instance, so that manager has to exist by
 * then. Without it the null URL given to the constructor is returned.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

import api.ApiEndpoints;

/**
 * POSTs a JSON body (the crash report) to the backend's CrashReport endpoint. The caller passes
 * no URL: it is built from ApiEndpoints with the context of the queue the request is added to.
 */
public class ApiRequest extends Request<String> {
    public static final String ENDPOINT = "CrashReport";

    private final String jsonBody;
    private final Response.Listener<String> listener;

    public ApiRequest(String jsonBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // No URL is passed here because getUrl supplies it.
        super(Method.POST, null, errorListener);
        this.jsonBody = jsonBody;
        this.listener = listener;
        // Volley is told not to cache this POST's response.
        setShouldCache(false);
    }

    @Override
    public String getUrl() {
        RequestManager manager = RequestManager.instance;
        if (manager == null) {
            return super.getUrl();
        }
        ApiEndpoints endpoints = new ApiEndpoints(manager.context);
        // The address is baseUrl, then apiPath, then "CrashReport", joined with no separator
        // added.
        return endpoints.baseUrl + endpoints.apiPath + ENDPOINT;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends the request with no body.
        return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The bytes are always decoded as UTF-8, whatever charset the response headers name.
        String text = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Without a listener the response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
