package app.events;

/** Holder of the event listener type. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
