/*
 * Holds one exception and prints its stack trace when run, so the printing can be posted as a
 * Runnable.
 */
package app.printer;

public final class ErrorTraceRunnable implements Runnable {
    public final Exception error;

    public ErrorTraceRunnable(Exception error) {
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        this.error.printStackTrace();
    }
}
