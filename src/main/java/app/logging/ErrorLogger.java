/*
 * Writes caught throwables to logcat under the ErrorLogger tag, with their stack traces.
 */
package app.logging;

import android.util.Log;

// Logs caught errors (android.util.Log).
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void error(String message, Throwable error) {
        Log.e("ErrorLogger", message, error);
    }

    /**
     * The message is the throwable's toString.
     */
    public static void log(Throwable error) {
        Log.e("ErrorLogger", String.valueOf(error), error);
    }
}
