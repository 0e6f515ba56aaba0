/*
 * Callback contract that receives a method name together with a Bundle of its arguments.
 */
package app.callbacks;

import android.os.Bundle;

public interface MessageCallback {
    void onMessage(String method, Bundle args);
}
