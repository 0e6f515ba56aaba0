package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Map;

/** One request to the stand-in: the endpoint name (path under the API folder), method, form/query params and raw body. */
public final class Request {
    public final String endpoint;
    public final String method;
    public final Map<String, String> params;
    public final String body;
    final Backend backend;

    Request(Backend backend, String endpoint, String method, Map<String, String> params, String body) {
        this.backend = backend;
        this.endpoint = endpoint;
        this.method = method;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The body as a JSON object (the crash report is sent as JSON), or null when it is not one. */
    public JsonObject jsonBody() {
        if (body == null || body.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The company named by company_code, or null when the store has none by that code. */
    public Store.Company company() {
        return backend.store().company(param("company_code"));
    }

    public Store store() {
        return backend.store();
    }
}
