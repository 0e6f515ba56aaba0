package app.bralania;

import com.android.volley.VolleyError;

import app.menu.ForwardingResponseListener;
import db.ApiClient;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * Live_rates reply for GoldRateActivity's fetch: passed to the emitter, which then completes;
 * the same job as ForwardingResponseListener (MainActivity's fetch), which it hands on to.
 */
public final class GoldRateResponseListener implements ApiClient.ApiCallback {
    public final ForwardingResponseListener forward;

    public GoldRateResponseListener(ObservableEmitter<String> emitter) {
        this.forward = new ForwardingResponseListener(emitter);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        forward.onSuccess(response);
    }

    @Override
    public void onError(VolleyError error) {
        forward.onError(error);
    }
}
