/*
 * Base for observers that sit between an upstream and a downstream h_2. k stores the upstream b_2,
 * also keeps it as sourceFused when it implements Rb.a_2, and then passes this object downstream.
 * The done flag lets b and onError reach downstream at most once, and clear and isEmpty delegate
 * to sourceFused.
 */
package rx.internal.observers;

import Hb.h_2;
import Ib.b_2;

public abstract class BasicFuseableObserver<T, R> implements h_2<T>, Rb.a_2<R> {
    public final h_2<? super R> downstream;
    public boolean done;
    public b_2 qs;
    public Rb.a_2<T> sourceFused;

    public BasicFuseableObserver(h_2<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final boolean offer(R r) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final void b() {
        // Once done, further b calls are dropped, so downstream sees at most one terminal call.
        if (this.done) {
            return;
        }
        this.done = true;
        this.downstream.b();
    }

    @Override
    public final void onError(Throwable t) {
        // An error arriving after termination is not forwarded downstream; it is handed to
        // Sb.a_2.a instead.
        if (this.done) {
            Sb.a_2.a(t);
            return;
        }
        this.done = true;
        this.downstream.onError(t);
    }

    @Override
    public final void k(b_2 d) {
        // Accepted only when Lb.a_2.validate approves; otherwise qs stays unchanged and downstream
        // is not called.
        if (Lb.a_2.validate(this.qs, d)) {
            this.qs = d;
            if (d instanceof Rb.a_2) {
                this.sourceFused = (Rb.a_2) d;
            }
            this.downstream.k(this);
        }
    }

    @Override
    public final void clear() {
        // Requires k to have received an upstream that implements Rb.a_2; otherwise sourceFused is
        // null.
        this.sourceFused.clear();
    }

    @Override
    public final void dispose() {
        this.qs.dispose();
    }

    @Override
    public final boolean isEmpty() {
        return this.sourceFused.isEmpty();
    }
}
