/*
 * Prints its stored exception's stack trace; SlipPrinter.disconnect posts one to the UI thread
 * when endTransaction fails.
 */
package app.printer;

public final class EndTransactionErrorRunnable implements Runnable {
    public final Exception error;

    public EndTransactionErrorRunnable(Exception error) {
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        this.error.printStackTrace();
    }
}
