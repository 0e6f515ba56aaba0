/*
 * Abstract base that joins an AtomicInteger with Rb.a_2 and rejects every offer call, so
 * subclasses need not implement it.
 */
package rx.internal.observers;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NoOfferAtomicInteger<T> extends AtomicInteger implements Rb.a_2<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
