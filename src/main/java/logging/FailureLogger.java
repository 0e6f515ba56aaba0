package logging;

import android.util.Log;


import com.google.android.gms.tasks.OnFailureListener;

// Task failure listener that logs the failure; kind tells which task it watches.
public final class FailureLogger implements OnFailureListener {
    private final int kind;

    public FailureLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("FailureLogger", "task " + kind + " failed", e);
    }
}
