package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Endpoints of the account part: Login (mobile_no or e-mail with password, or with the OTP from
 * Login/generate_login_otp), Login/delete_account, Session_Master and Session_Master/addToSession.
 * The expiry gate: a user not set active answers {"action":"expired", "error"}. The handler shapes
 * the account endpoints share are here: {@link #inCompany}, {@link #forUser}, {@link #rows}. The
 * registration, profile, password and contacts endpoints follow below.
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
        seed(b.store());
        b.onPrefix("uploads/other_banner_image/android/", AccountEndpoints::bannerImage);
        b.on("Register/get_parameters", inCompany(AccountEndpoints::registrationForm));
        b.on("UserRegistration/get_registration_form_params", inCompany(AccountEndpoints::registrationForm));
        b.on("UserRegistration/generate_verification_keys", inCompany(AccountEndpoints::verificationKeys));
        b.on("UserRegistration", inCompany(AccountEndpoints::register));
        b.on("Register/edit_profile", forUser(AccountEndpoints::profileForm));
        b.on("UserRegistration/get_edit_profile_form_params", forUser(AccountEndpoints::profileForm));
        b.on("UserRegistration/update_profile", forUser(AccountEndpoints::updateProfile));
        b.on("UserRegistration/change_password", forUser(AccountEndpoints::changePassword));
        b.on("UserRegistration/forgot_password_code_gen", inCompany(AccountEndpoints::forgotPasswordCode));
        b.on("UserRegistration/reset_password", inCompany(AccountEndpoints::resetPassword));
        b.on("UserRegistration/update_price_visible", forUser(AccountEndpoints::updatePriceVisible));
        b.on("ConsumerMode", forUser(AccountEndpoints::consumerMode));
        b.on("CallUs", inCompany(AccountEndpoints::callUs));
        b.on("Whatsapp", inCompany(AccountEndpoints::whatsapp));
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

    /*
     * More endpoints of the account part (the members above hold Login, its OTP, account deletion and
     * sessions): the registration form and sign-up (Register/get_parameters,
     * UserRegistration/get_registration_form_params, UserRegistration/generate_verification_keys,
     * UserRegistration), the profile form and its update (Register/edit_profile,
     * UserRegistration/get_edit_profile_form_params, UserRegistration/update_profile), passwords
     * (UserRegistration/change_password, forgot_password_code_gen, reset_password), the default price
     * visibility (UserRegistration/update_price_visible), consumer mode (ConsumerMode) and the contacts
     * (CallUs, Whatsapp).
     *
     * <p>The sign-up form is the company's "registration_fields" list when the seed has one, else
     * DEFAULT_FORM. account-seed.json adds the contacts lists to companies lacking them. New users are stored inactive: like every user, they log in only after a
     * test sets them active (the expiry gate stays in force).
     */
    /** The sign-up form: {field_name, short_code, required, control_type, control_value[], validation_options}. */
    static final String DEFAULT_FORM = "["
            + "{\"field_name\":\"Full Name\",\"short_code\":\"full_name\",\"required\":\"1\",\"control_type\":\"Textfield\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"Mobile Number\",\"short_code\":\"mobile_no\",\"required\":\"1\",\"control_type\":\"Telephone\",\"control_value\":[],\"validation_options\":\"number\"},"
            + "{\"field_name\":\"Country\",\"short_code\":\"country_id\",\"required\":\"1\",\"control_type\":\"Country\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"State\",\"short_code\":\"state_id\",\"required\":\"0\",\"control_type\":\"State\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"City\",\"short_code\":\"city_id\",\"required\":\"0\",\"control_type\":\"City\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"Email\",\"short_code\":\"email_id\",\"required\":\"1\",\"control_type\":\"Textfield\",\"control_value\":[],\"validation_options\":\"email\"},"
            + "{\"field_name\":\"Company Name\",\"short_code\":\"company_name\",\"required\":\"0\",\"control_type\":\"Textfield\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"Password\",\"short_code\":\"password\",\"required\":\"1\",\"control_type\":\"Password\",\"control_value\":[],\"validation_options\":\"text\"},"
            + "{\"field_name\":\"Confirm Password\",\"short_code\":\"confirm_password\",\"required\":\"1\",\"control_type\":\"Password\",\"control_value\":[],\"validation_options\":\"text\"}"
            + "]";

    /** The location table of each place field type. */
    static final Map<String, String> LOCATION_TABLES = Map.of("country", "countries", "state", "states", "city", "cities");

    /**
     * uploads/other_banner_image/android/FILE (the app puts the setting cdn before it): the banner a
     * company's setting login_banner_android or vc_banner_android names is served as the stored
     * placeholder image.
     */
    static Reply bannerImage(Request req) {
        String name = CatalogueEndpoints.fileName(req.endpoint);
        for (Store.Company c : req.store().companies()) {
            for (String key : new String[]{"login_banner_android", "vc_banner_android"}) {
                if (!name.isEmpty() && Store.str(c.settings(), key).equals(name)) return CatalogueEndpoints.placeholder();
            }
        }
        return Reply.status(404, "no file " + name);
    }

    /** account-seed.json: {"all_companies": {list: [...]}}; copied into companies lacking the list. */
    static void seed(Store store) {
        store.mergeSeed("account-seed.json");
    }

    static JsonArray form(Store.Company c) {
        JsonArray seeded = c.list("registration_fields");
        if (seeded.size() > 0) return seeded.deepCopy();
        return JsonParser.parseString(DEFAULT_FORM).getAsJsonArray();
    }

    /** The sign-up form fields. */
    static Reply registrationForm(Request req, Store.Company c) {
        return Reply.json(form(c));
    }

    /**
     * Makes the codes that verify a new user's mobile (mobile_key) and, when an e-mail is given,
     * e-mail (email_key); the app checks what the user types against them. A mobile or e-mail
     * already registered answers {"error"}.
     */
    static Reply verificationKeys(Request req, Store.Company c) {
        String mobile = req.param("mobile_no").trim();
        String email = req.param("email_id").trim();
        if (mobile.isEmpty()) return Reply.error("Please enter mobile number");
        if (c.userByLogin(mobile) != null) return Reply.error("This mobile number is already registered");
        if (!email.isEmpty() && c.userByLogin(email) != null) return Reply.error("This email id is already registered");
        JsonObject keys = new JsonObject();
        keys.addProperty("mobile_no", mobile);
        keys.addProperty("mobile_key", req.store().newCode());
        if (!email.isEmpty()) {
            keys.addProperty("email_id", email);
            keys.addProperty("email_key", req.store().newCode());
        }
        keys.addProperty("time_stamp", Store.now());
        c.list("verification_keys").add(keys);
        JsonObject o = new JsonObject();
        o.addProperty("mobile_key", Store.str(keys, "mobile_key"));
        if (keys.has("email_key")) o.addProperty("email_key", Store.str(keys, "email_key"));
        return Reply.json(o);
    }

    /**
     * Sign-up: the form's fields (by short_code) plus device details. Required fields must be
     * filled, the passwords must match and the mobile (and e-mail) must be new. The user is stored
     * with a new user_id, inactive: {"ack":"1","msg"}; else {"error"}.
     */
    static Reply register(Request req, Store.Company c) {
        JsonObject user = new JsonObject();
        String mobileKey = null;
        for (JsonElement e : form(c)) {
            JsonObject f = e.getAsJsonObject();
            String key = Store.str(f, "short_code");
            String type = Store.str(f, "control_type");
            if (type.equalsIgnoreCase("Label") || type.equalsIgnoreCase("CheckBox")) continue; // a box is checked in the app, not sent
            String value = req.param(key).trim();
            if (type.equalsIgnoreCase("VisitingCard")) {
                user.addProperty(key + "_front", req.param(key + "_front"));
                user.addProperty(key + "_back", req.param(key + "_back"));
                continue;
            }
            if (Store.str(f, "required").equals("1") && value.isEmpty() && !type.equalsIgnoreCase("ProfilePic")) {
                return Reply.error(Store.str(f, "field_name") + " is required");
            }
            if (type.equalsIgnoreCase("Telephone")) mobileKey = key;
            if (!key.equals("confirm_password")) user.addProperty(key, value);
            if (type.equalsIgnoreCase("City") && !key.equals("city")) user.addProperty("city", cityName(req, value)); // the login reply's city
        }
        String mobile = mobileKey == null ? req.param("mobile_no").trim() : user.get(mobileKey).getAsString();
        if (mobile.isEmpty()) return Reply.error("Mobile number is required");
        if (c.userByLogin(mobile) != null) return Reply.error("This mobile number is already registered");
        String email = Store.str(user, "email_id");
        if (!email.isEmpty() && c.userByLogin(email) != null) return Reply.error("This email id is already registered");
        if (req.has("confirm_password") && !req.param("confirm_password").equals(req.param("password"))) {
            return Reply.error("Password and confirm password do not match");
        }
        user.addProperty("mobile_no", mobile);
        user.addProperty("user_id", req.store().newId());
        user.addProperty("active", false);
        user.addProperty("country_code", req.param("country_code").isEmpty() ? "+91" : req.param("country_code"));
        if (!user.has("full_name")) user.addProperty("full_name", mobile);
        if (!user.has("email_id")) user.addProperty("email_id", "");
        for (String k : new String[]{"gst_no", "lat", "long", "device_id", "device_model", "device_ip", "one-signal-user-id", "login_from"}) {
            if (req.has(k)) user.addProperty(k, req.param(k));
        }
        user.addProperty("user_type", "2");
        user.addProperty("user_role_name", "Retailer");
        user.addProperty("offline_status", "No");
        user.addProperty("cart_operation_based_on_session", "No");
        user.addProperty("first_login", "1");
        user.addProperty("client_type", "1");
        user.addProperty("show_past_order", "1");
        user.addProperty("registered_on", Store.now());
        c.list("users").add(user);
        return Reply.ack("1", "Thank you for registering with " + Store.str(c.settings(), "company_name") + ".");
    }

    /** Fields of the sign-up form only: the profile form leaves them out (the profile screen has no place for them). */
    static final Set<String> SIGN_UP_ONLY = Set.of("password", "checkbox", "visitingcard", "textfield with qrcode");

    /** The form fields of the profile, each with the user's value ("value"). Unknown user: {"error"}. */
    static Reply profileForm(Request req, Store.Company c, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : form(c)) {
            JsonObject f = e.getAsJsonObject();
            String type = Store.str(f, "control_type");
            if (SIGN_UP_ONLY.contains(type.toLowerCase())) continue;
            JsonObject row = f.deepCopy();
            row.addProperty("value", Store.str(u, Store.str(f, "short_code")));
            // a date not yet set is answered as a date column holds it: "0000-00-00"
            if (type.equalsIgnoreCase("Datepicker") && row.get("value").getAsString().isEmpty()) row.addProperty("value", "0000-00-00");
            String table = LOCATION_TABLES.get(type.toLowerCase());
            if (table != null) {
                // a place is answered by name, with its id under <country|state|city>_id
                String id = row.get("value").getAsString();
                row.addProperty(type.toLowerCase() + "_id", id);
                row.addProperty("value", "");
                for (JsonElement place : req.store().locations.getOrDefault(table, new JsonArray())) {
                    if (Store.str(place.getAsJsonObject(), "id").equals(id)) row.addProperty("value", Store.str(place.getAsJsonObject(), "name"));
                }
            }
            if (type.equalsIgnoreCase("Currency")) {
                // a currency is saved by its id (the app sends the code) and answered by its name
                for (JsonElement cur : c.list("currencies")) {
                    if (Store.str(cur.getAsJsonObject(), "id").equals(row.get("value").getAsString())) row.addProperty("value", Store.str(cur.getAsJsonObject(), "currency"));
                }
            }
            out.add(row);
        }
        return Reply.json(out);
    }

    /** Saves the profile form's fields (by short_code) on the user: {"ack":"1","msg"}. */
    static Reply updateProfile(Request req, Store.Company c, JsonObject u) {
        for (JsonElement e : form(c)) {
            JsonObject f = e.getAsJsonObject();
            String key = Store.str(f, "short_code");
            String type = Store.str(f, "control_type");
            if (type.equalsIgnoreCase("Password") || type.equalsIgnoreCase("Label") || !req.has(key)) continue;
            String value = req.param(key).trim();
            if (Store.str(f, "required").equals("1") && value.isEmpty() && !type.equalsIgnoreCase("ProfilePic")) {
                return Reply.error(Store.str(f, "field_name") + " is required");
            }
            if (type.equalsIgnoreCase("Telephone") || key.equals("email_id")) {
                JsonObject other = value.isEmpty() ? null : c.userByLogin(value);
                if (other != null && other != u) return Reply.error(Store.str(f, "field_name") + " is already registered");
            }
            u.addProperty(key, value);
            if (type.equalsIgnoreCase("City") && !key.equals("city")) u.addProperty("city", cityName(req, value)); // the login reply's city
        }
        return Reply.ack("1", "Profile updated successfully");
    }

    /** The name of the city with this id, "" when none. */
    static String cityName(Request req, String id) {
        return Store.str(Endpoints.byKey(req.store().locations.getOrDefault("cities", new JsonArray()), "id", id), "name");
    }

    /** New password (6 to 20 characters, or a 4-digit MPIN) equal to its confirmation: {"ack":"1","msg"}. */
    static Reply changePassword(Request req, Store.Company c, JsonObject u) {
        String pass = req.param("new_password");
        String problem = passwordProblem(c, pass);
        if (problem != null) return Reply.error(problem);
        if (req.has("confirm_password") && !req.param("confirm_password").equals(pass)) {
            return Reply.error("Password and confirm password do not match");
        }
        u.addProperty("password", pass);
        return Reply.ack("1", "Password changed successfully");
    }

    static String passwordProblem(Store.Company c, String pass) {
        if ("mpin".equalsIgnoreCase(Store.str(c.settings(), "register_password_style"))) {
            return pass.matches("[0-9]{4}") ? null : "Please enter a 4 digit MPIN";
        }
        return pass.length() >= 6 && pass.length() <= 20 ? null : "Please enter a 6 to 20 character password";
    }

    /**
     * Forgot password, step 1: a code for the registered mobile, kept until the reset:
     * {"ack":"1","msg","mobile_key"}. Unknown mobile: {"error"}.
     */
    static Reply forgotPasswordCode(Request req, Store.Company c) {
        JsonObject u = c.userByLogin(req.param("mobile_no"));
        if (u == null) return Reply.error("This mobile number is not registered with us");
        String code = req.store().newCode();
        req.store().otps.put("reset|" + c.code + "|" + Store.str(u, "user_id"), code);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "Verification code sent to " + Store.str(u, "mobile_no"));
        o.addProperty("mobile_key", code);
        return Reply.json(o);
    }

    /** Forgot password, step 2: sets the password of a mobile that asked for a code (the code is then used up). */
    static Reply resetPassword(Request req, Store.Company c) {
        JsonObject u = c.userByLogin(req.param("mobile_no"));
        if (u == null) return Reply.error("This mobile number is not registered with us");
        String key = "reset|" + c.code + "|" + Store.str(u, "user_id");
        if (!req.store().otps.containsKey(key)) return Reply.error("Please request a verification code first");
        String problem = passwordProblem(c, req.param("password"));
        if (problem != null) return Reply.error(problem);
        u.addProperty("password", req.param("password"));
        req.store().otps.remove(key);
        return Reply.ack("1", "Password reset successfully");
    }

    /** Stores the user's default price visibility and answers it with the user's mark-ups and display type. */
    static Reply updatePriceVisible(Request req, Store.Company c, JsonObject u) {
        String value = req.param("default_price_visible").trim();
        if (value.isEmpty()) return Reply.error("Please select a price type");
        u.addProperty("default_price_visible", value);
        JsonObject o = new JsonObject();
        o.addProperty("ack", "1");
        o.addProperty("msg", "Default price updated");
        for (String k : new String[]{"dia_mark_up_per", "labour_mark_up_per", "mrp_mark_up_per", "display_type", "user_slab_id"}) {
            if (u.has(k)) o.addProperty(k, Store.str(u, k));
        }
        return Reply.json(o);
    }

    /** Consumer mode on ("1") or off ("0") for the user: {"ack":"1","msg"}. */
    static Reply consumerMode(Request req, Store.Company c, JsonObject u) {
        String status = req.param("status");
        if (!status.equals("0") && !status.equals("1")) return Reply.error("Invalid status");
        u.addProperty("consumer_mode", status);
        return Reply.ack("1", status.equals("1") ? "Consumer mode enabled" : "Consumer mode disabled");
    }

    /** The company's contact numbers [{location, contact_no}] (list "contacts"); [] when it has none, which every reader takes as a list. */
    static Reply callUs(Request req, Store.Company c) {
        return rows(c.list("contacts"), s -> {
            JsonObject row = new JsonObject();
            row.addProperty("location", Store.str(s, "location"));
            row.addProperty("contact_no", Store.str(s, "contact_no"));
            return row;
        }, null);
    }

    /**
     * The company's WhatsApp contacts [{person_name, whatsapp_mobile_number_country_code,
     * whatsapp_mobile_number}] (list "whatsapp_contacts"); [] when it has none (the app then says there are no contacts).
     */
    static Reply whatsapp(Request req, Store.Company c) {
        return rows(c.list("whatsapp_contacts"), w -> {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> f : w.entrySet()) {
                if (f.getKey().equals("person_name") || f.getKey().startsWith("whatsapp_mobile_number")) row.add(f.getKey(), f.getValue());
            }
            return row;
        }, null);
    }
}
