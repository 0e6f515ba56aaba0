/*
 * Executor whose kind picks where commands go. Kind 0 posts each command to a Handler target, and
 * any other kind hands it to the target, cast to b1_2, through zzl().G.
 */
package app.compat;

import android.os.Handler;

import app.measurement.tasks.b1_2;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class DispatchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public DispatchingExecutor(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                // Fails fast with NullPointerException on a null command.
                command.getClass();
                // post returns false when the Handler's looper is exiting, and that case is
                // reported as a rejected execution.
                if (!((Handler) this.target).post(command)) {
                    Object obj = this.target;
                    throw new RejectedExecutionException(obj + " is shutting down");
                }
                return;
            default:
                ((b1_2) this.target).zzl().G(command);
                return;
        }
    }
}
