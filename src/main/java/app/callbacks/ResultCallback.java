/*
 * Callback contract that hands one Bundle result back to its caller.
 */
package app.callbacks;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(Bundle bundle);
}
