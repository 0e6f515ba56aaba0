package app.requests;

import java.util.Map;

/** A request with its parameters. */
public class RequestParams implements RequestKey {
    public final Map<String, String> params;

    public RequestParams(Map<String, String> params) {
        this.params = params;
    }
}
