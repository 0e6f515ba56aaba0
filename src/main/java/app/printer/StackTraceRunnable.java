/*
 * Holds one exception and prints its stack trace when run, so the printing can be posted to
 * another thread.
 */
package app.printer;

public final class StackTraceRunnable implements Runnable {
    public final Exception error;

    public StackTraceRunnable(Exception error) {
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        this.error.printStackTrace();
    }
}
