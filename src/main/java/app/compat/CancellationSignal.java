/*
 * One-shot cancellation flag with an optional listener. cancel sets the flag once and runs the
 * listener outside the lock, marking a cancel as in progress meanwhile. setOnCancelListener waits
 * for that run to end and calls a newly set listener at once if cancellation has already happened.
 */
package app.compat;

@Deprecated
public final class CancellationSignal {
    public boolean canceled;
    public boolean cancelInProgress;
    public OnCancelListener onCancelListener;

    public final void cancel() {
        OnCancelListener listener;
        synchronized (this) {
            // Repeated cancels return here, so this path runs the listener at most once.
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            this.cancelInProgress = true;
            listener = this.onCancelListener;
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
        } finally {
            // Cleared in finally so that waiters in setOnCancelListener wake even if the listener
            // throws.
            synchronized (this) {
                this.cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public final void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            while (this.cancelInProgress) {
                // Interrupts are swallowed, and the loop keeps waiting until the running cancel
                // finishes.
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            if (this.onCancelListener == listener) {
                return;
            }
            this.onCancelListener = listener;
            if (!this.canceled || listener == null) {
                return;
            }
        }
        // Runs outside the lock, for a listener set after the signal was already canceled.
        listener.onCancel();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
