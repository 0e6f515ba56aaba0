package app.guard;

/** Holder of the listener that forwards a request to another service and returns its result. */
public final class CriticalGuard {
    private CriticalGuard() {
    }

    public interface ForwardingListener {
        Object resolve();
    }
}
