package backend;

/**
 * One part's endpoints: register(b) adds its handlers to the backend stand-in with
 * {@link Backend#on(String, Handler)} (exact endpoint name under the API folder) or
 * {@link Backend#onPrefix(String, Handler)}. Each part keeps its own file; Backend.PARTS lists them.
 */
public interface Endpoints {
    void register(Backend b);

    /** One endpoint: reads the request, works on the store, answers. */
    interface Handler {
        Reply handle(Request req) throws Exception;
    }
}
