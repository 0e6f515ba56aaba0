package app.requests;

/** A request a service can execute. */
public interface RequestKey {
}
