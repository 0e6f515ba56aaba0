/*
 * Bridges an ApiClient callback to an RxJava emitter: a successful response is emitted once and
 * the stream completes, while a Volley error ends the stream with that error.
 */
package app.menu;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.VolleyError;

import db.ApiClient;

public final class ForwardingResponseListener implements ApiClient.ApiCallback {

    public final ObservableEmitter<String> delegate;

    public ForwardingResponseListener(ObservableEmitter<String> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        delegate.onNext(response);
        delegate.onComplete();
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        // tryOnError does not raise anything if the emitter is already disposed.
        delegate.tryOnError(error);
    }
}
