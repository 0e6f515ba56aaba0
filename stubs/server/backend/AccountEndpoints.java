package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.Function;

/**
 * Endpoints of the account part: Login (mobile_no or e-mail with password, or with the OTP from
 * Login/generate_login_otp), Login/delete_account, Session_Master and Session_Master/addToSession.
 * The expiry gate: a user not set active answers {"action":"expired", "error"}. The handler shapes
 * both account files share are here: {@link #inCompany}, {@link #forUser}, {@link #rows}.
 */
final class AccountEndpoints implements Endpoints {
    /** User keys kept by the store and never sent. */
    private static final String[] PRIVATE = {"password", "active", "deleted"};

    @Override
    public void register(Backend b) {
        b.on("Login", inCompany(AccountEndpoints::login));
        b.on("Login/generate_login_otp", inCompany(AccountEndpoints::generateLoginOtp));
        b.on("Login/delete_account", inCompany(AccountEndpoints::deleteAccount));
        b.on("Session_Master", forUser(AccountEndpoints::sessions));
        b.on("Session_Master/addToSession", forUser(AccountEndpoints::addToSession));
    }

    /** An endpoint of the request's company. */
    interface CompanyHandler {
        Reply handle(Request req, Store.Company c) throws Exception;
    }

    /** An endpoint of the company's user named by user_id. */
    interface UserHandler {
        Reply handle(Request req, Store.Company c, JsonObject u) throws Exception;
    }

    /** Unknown company code: {"error"}; else the handler. */
    static Endpoints.Handler inCompany(CompanyHandler h) {
        return req -> {
            Store.Company c = req.company();
            return c == null ? Reply.error(StartEndpoints.BAD_COMPANY) : h.handle(req, c);
        };
    }

    /** Unknown company code or user_id: {"error"}; else the handler. */
    static Endpoints.Handler forUser(UserHandler h) {
        return inCompany((req, c) -> {
            JsonObject u = c.userById(req.param("user_id"));
            return u == null ? Reply.error("User not found") : h.handle(req, c, u);
        });
    }

    /** The rows made of a company list's entries (null leaves one out), or {"error": none} when there are none (an empty list when none is null). */
    static Reply rows(JsonArray list, Function<JsonObject, JsonObject> row, String none) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject r = row.apply(e.getAsJsonObject());
            if (r != null) out.add(r);
        }
        return out.size() == 0 && none != null ? Reply.error(none) : Reply.json(out);
    }

    /** {"ack":"3","error"}: the mobile or e-mail is not registered. */
    static Reply notRegistered() {
        JsonObject o = new JsonObject();
        o.addProperty("ack", "3");
        o.addProperty("error", "You are not registered with us. Please register.");
        return Reply.json(o);
    }

    /**
     * Checks password (or otp, which is then used up). Unknown user: {"ack":"3","error"} (not
     * registered); wrong secret: {"error"}; inactive user: {"action":"expired","error"}; else the
     * user's record (full_name, user_id, mobile_no, email_id, offline_status,
     * cart_operation_based_on_session, flags ...) with password base64, user_expired "N" and the
     * user's cart / wishlist products (temp_cart, temp_wishlist: [{which_master, id}]).
     */
    static Reply login(Request req, Store.Company c) {
        JsonObject u = c.userByLogin(req.param("mobile_no"));
        if (u == null) return notRegistered();
        String otpKey = c.code + "|" + Store.str(u, "user_id");
        if (req.has("otp")) {
            String pending = req.store().otps.get(otpKey);
            if (pending == null || !pending.equals(req.param("otp").trim())) return Reply.error("Invalid OTP");
            req.store().otps.remove(otpKey);
        } else if (!req.has("password") || !Store.str(u, "password").equals(req.param("password"))) {
            return Reply.error("Invalid login details. Please check your mobile number and password.");
        }
        if (!Store.Company.isActive(u)) {
            JsonObject o = new JsonObject();
            o.addProperty("action", "expired");
            o.addProperty("user_expired", "Y");
            o.addProperty("error", "Your account has expired. Please contact " + Store.str(c.settings(), "company_name") + ".");
            return Reply.json(o);
        }
        JsonObject log = new JsonObject();
        log.addProperty("user_id", Store.str(u, "user_id"));
        for (String k : new String[]{"device_id", "device_model", "device_token", "device_ip", "lat", "long", "login_from", "version_no", "build_no"}) {
            log.addProperty(k, req.param(k));
        }
        log.addProperty("login_by", req.has("otp") ? "otp" : "password");
        log.addProperty("time_stamp", Store.now());
        c.list("logins").add(log);

        JsonObject out = u.deepCopy();
        for (String k : PRIVATE) out.remove(k);
        out.addProperty("password", Base64.getEncoder().encodeToString(Store.str(u, "password").getBytes(StandardCharsets.UTF_8)));
        out.addProperty("user_expired", "N");
        // The user's cart and wishlist products, which the app keeps to mark them in the grid (AppDataManager.applyLoginResponse).
        for (String[] t : new String[][]{{"temp_cart", "cart"}, {"temp_wishlist", "wishlist"}}) {
            JsonArray items = new JsonArray();
            for (JsonElement e : Endpoints.rowsOf(c.list(t[1]), Store.str(u, "user_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("which_master", Store.str(e.getAsJsonObject(), "which_master"));
                item.addProperty("id", Store.str(e.getAsJsonObject(), "product_id"));
                items.add(item);
            }
            out.add(t[0], items);
        }
        return Reply.json(out);
    }

    /**
     * Makes a 6-digit code for the user and keeps it (a new one replaces the old): {"login_otp",
     * "msg"}. Unknown user: {"ack":"3","error"}.
     */
    static Reply generateLoginOtp(Request req, Store.Company c) {
        if (req.param("mobile_no").trim().isEmpty()) return Reply.error("Please enter mobile number");
        JsonObject u = c.userByLogin(req.param("mobile_no"));
        if (u == null) return notRegistered();
        String code = req.store().newCode();
        req.store().otps.put(c.code + "|" + Store.str(u, "user_id"), code);
        JsonObject o = new JsonObject();
        o.addProperty("login_otp", code);
        o.addProperty("msg", "OTP sent to " + Store.str(u, "mobile_no"));
        return Reply.json(o);
    }

    /** Removes the user (and their sessions and pending OTP): {"ack":"1","msg"}; unknown user {"ack":"0","msg"}. */
    static Reply deleteAccount(Request req, Store.Company c) {
        String userId = req.param("user_id");
        JsonObject u = userId.isEmpty() ? null : c.userById(userId);
        if (u == null) return Reply.ack("0", "User not found");
        c.list("users").remove(u);
        JsonArray sessions = c.list("sessions");
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (Store.str(sessions.get(i).getAsJsonObject(), "user_id").equals(userId)) sessions.remove(i);
        }
        req.store().otps.remove(c.code + "|" + userId);
        return Reply.ack("1", "Your account has been deleted");
    }

    /** The user's sessions [{id, time_stamp, session_name}], or {"error"} when there are none. */
    static Reply sessions(Request req, Store.Company c, JsonObject u) {
        return rows(c.list("sessions"), s -> {
            if (!Store.str(s, "user_id").equals(req.param("user_id"))) return null;
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> f : s.entrySet()) {
                if (!f.getKey().equals("user_id")) row.add(f.getKey(), f.getValue());
            }
            return row;
        }, "No session found");
    }

    /** Adds a session {id, time_stamp, session_name} for the user: {"ack":"1","msg","id"}. */
    static Reply addToSession(Request req, Store.Company c, JsonObject u) {
        String name = req.param("session_name").trim();
        if (name.isEmpty()) return Reply.error("Please enter session name");
        JsonObject s = new JsonObject();
        String id = req.store().newId();
        s.addProperty("id", id);
        s.addProperty("user_id", req.param("user_id"));
        s.addProperty("session_name", name);
        s.addProperty("time_stamp", Store.now());
        c.list("sessions").add(s);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "Session added");
        o.addProperty("id", id);
        return Reply.json(o);
    }
}
