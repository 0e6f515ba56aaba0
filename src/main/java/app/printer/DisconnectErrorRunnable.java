/*
 * Prints its stored exception's stack trace; SlipPrinter.disconnect posts one to the UI thread
 * when Printer.disconnect fails.
 */
package app.printer;

public final class DisconnectErrorRunnable implements Runnable {
    public final Exception error;

    public DisconnectErrorRunnable(Exception error) {
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final synchronized void run() {
        this.error.printStackTrace();
    }
}
