/*
 * Keeps one Volley RequestQueue for the process, made on the first getInstance call. It holds the
 * application context when there is one, so the queue does not keep an activity alive. ApiRequest
 * reads the package-level instance field directly.
 */
package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public final class RequestManager {
    static RequestManager instance;

    public final Context context;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.queue = Volley.newRequestQueue(this.context);
    }

    /**
     * Synchronized so two first calls cannot create two queues; later calls ignore their context
     * argument.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
