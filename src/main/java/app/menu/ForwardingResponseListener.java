package app.menu;

import app.callback.ResultHandler;
import app.request.ResultRequest;

import com.android.volley.VolleyError;

import db.ApiClient;

public final class ForwardingResponseListener implements ApiClient.ApiCallback {

    public final ResultHandler delegate;

    public ForwardingResponseListener(ResultRequest.ResultTarget delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
    }

    /**
     * The target is finished after delivery here and after an error below, so it is finished on
     * both outcomes.
     */
    @Override
    public void onSuccess(String response) {
        ((ResultRequest.ResultTarget) delegate).deliver(response);
        ((ResultRequest.ResultTarget) delegate).finish();
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        ((ResultRequest.ResultTarget) delegate).finish();
    }
}
