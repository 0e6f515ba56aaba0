package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * One part's endpoints: register(b) adds its handlers to the backend stand-in with
 * {@link Backend#on(String, Handler)} (exact endpoint name under the API folder) or
 * {@link Backend#onPrefix(String, Handler)}. Each part keeps its own file; Backend.PARTS lists them.
 * The static helpers below serve every part's file (import static backend.Endpoints.*).
 */
public interface Endpoints {
    void register(Backend b);

    /** One endpoint: reads the request, works on the store, answers. */
    interface Handler {
        Reply handle(Request req) throws Exception;
    }

    /** A handler of a request whose company and user were checked. */
    interface Checked {
        Reply handle(Request req, Store.Company c) throws Exception;
    }

    /** The handler behind the check of who(company(req), req): a failed check answers with its error reply. */
    static Handler checked(Function<Request, Store.Company> company, Checked handler) {
        return req -> {
            Object[] w = who(company.apply(req), req);
            return w[1] != null ? (Reply) w[1] : handler.handle(req, (Store.Company) w[0]);
        };
    }

    /** The first row of list whose key is value, or null. */
    static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, key).equals(value)) return o;
        }
        return null;
    }

    /** The rows of list whose user_id is userId. */
    static JsonArray rowsOf(JsonArray list, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (Store.str(e.getAsJsonObject(), "user_id").equals(userId)) out.add(e);
        }
        return out;
    }

    /** Removes the rows of list whose user_id is userId and that match; answers how many went. */
    static int removeRows(JsonArray list, String userId, Predicate<JsonObject> match) {
        int removed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject r = list.get(i).getAsJsonObject();
            if (Store.str(r, "user_id").equals(userId) && match.test(r)) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** A number field (thousands commas allowed), 0 when it holds none. */
    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(Store.str(o, key).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A whole-number parameter, dflt when it holds none. */
    static int intParam(Request req, String name, int dflt) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** {company, error reply}: the company given, when the request's user_id is one of its users, else the error. */
    static Object[] who(Store.Company c, Request req) {
        if (c == null) return new Object[]{null, Reply.error("Invalid company code")};
        if (c.userById(req.param("user_id")) == null) return new Object[]{null, Reply.error("Invalid user")};
        return new Object[]{c, null};
    }
}
