package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's in-memory store, seeded from seed.json. Companies (by company_code) hold their
 * settings, modules, currencies, rates, users, sessions and any other lists a part adds
 * ({@link Company#list(String)}); location tables, crash reports, push devices, OTPs and files are
 * shared. All access from handlers goes through the backend's single lock (handlers run one at a time).
 */
public final class Store {
    private final Map<String, Company> companies = new LinkedHashMap<>();
    /** UserRegistration/get_loc_data tables (countries, states, cities): rows with id, name, parent_id. */
    public final Map<String, JsonArray> locations = new LinkedHashMap<>();
    /** Files served by the rate-DB download, by file name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<JsonObject> crashReports = new ArrayList<>();
    public final List<JsonObject> pushDevices = new ArrayList<>();
    /** Pending login OTPs by company_code + "|" + user_id. */
    final Map<String, String> otps = new LinkedHashMap<>();
    /** ValidateServerStatus answers ack "1" while true. */
    public boolean serverReady = true;
    private String defaultCode;
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    /** A company of the store: its seed object, kept and changed in place. */
    public static final class Company {
        public final String code;
        public final JsonObject data;

        Company(String code, JsonObject data) {
            this.code = code;
            this.data = data;
        }

        /** payment_mode answers "Yes" (blocking) until a test sets the company paid. */
        public boolean paid() {
            return data.has("paid") && data.get("paid").getAsBoolean();
        }

        public JsonObject settings() {
            return object("settings");
        }

        /** The named list of this company (users, sessions, carts, orders ...), made empty when absent. */
        public JsonArray list(String key) {
            if (!data.has(key) || !data.get(key).isJsonArray()) data.add(key, new JsonArray());
            return data.getAsJsonArray(key);
        }

        /** The named object of this company, made empty when absent. */
        public JsonObject object(String key) {
            if (!data.has(key) || !data.get(key).isJsonObject()) data.add(key, new JsonObject());
            return data.getAsJsonObject(key);
        }

        /** The user whose user_id is id, or null. */
        public JsonObject userById(String id) {
            for (JsonElement e : list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "user_id").equals(id)) return u;
            }
            return null;
        }

        /**
         * The user a login name stands for: the same e-mail (any case) or the same mobile number
         * (digits compared; a number sent with its country code matches the stored ten digits).
         */
        public JsonObject userByLogin(String login) {
            if (login == null || login.trim().isEmpty()) return null;
            String l = login.trim();
            String digits = l.replaceAll("[^0-9]", "");
            for (JsonElement e : list("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!str(u, "email_id").isEmpty() && str(u, "email_id").equalsIgnoreCase(l)) return u;
                String m = str(u, "mobile_no").replaceAll("[^0-9]", "");
                if (m.isEmpty() || digits.isEmpty()) continue;
                if (m.equals(digits)) return u;
                String longer = m.length() > digits.length() ? m : digits;
                String shorter = m.length() > digits.length() ? digits : m;
                if (shorter.length() >= 10 && longer.endsWith(shorter)) return u;
            }
            return null;
        }

        /** "N" for an active user, else "Y": the user_expired value of login and product replies. */
        public String userExpired(String userId) {
            JsonObject u = userById(userId);
            return u != null && isActive(u) ? "N" : "Y";
        }

        public static boolean isActive(JsonObject user) {
            return user.has("active") && user.get("active").getAsBoolean();
        }
    }

    public synchronized Company company(String code) {
        if (code == null) return null;
        return companies.get(code.trim().toUpperCase(Locale.ROOT));
    }

    /** The seed's default_company, else its first company. */
    public synchronized Company defaultCompany() {
        if (defaultCode != null && companies.containsKey(defaultCode)) return companies.get(defaultCode);
        return companies.isEmpty() ? null : companies.values().iterator().next();
    }

    public synchronized List<Company> companies() {
        return new ArrayList<>(companies.values());
    }

    /** A new id, unique in this store, as the string the app keeps. */
    public String newId() {
        return Long.toString(ids.incrementAndGet());
    }

    /** A new 6-digit code. */
    public String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---- seed ----

    /** Reads the seed: {"companies": {CODE: {...}}, "locations": {table: [...]}, "files": {name: {"base64"|"text"|"path"}}}. */
    static Store fromSeed(String json, Path baseDir) throws IOException {
        Store s = new Store();
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.has("companies")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("companies").entrySet()) {
                String code = e.getKey().trim().toUpperCase(Locale.ROOT);
                s.companies.put(code, new Company(code, e.getValue().getAsJsonObject()));
            }
        }
        if (root.has("default_company")) s.defaultCode = root.get("default_company").getAsString().trim().toUpperCase(Locale.ROOT);
        if (root.has("locations")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("locations").entrySet()) {
                s.locations.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        if (root.has("files")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
                JsonObject f = e.getValue().getAsJsonObject();
                byte[] data;
                if (f.has("base64")) data = Base64.getDecoder().decode(f.get("base64").getAsString());
                else if (f.has("text")) data = f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
                else data = Files.readAllBytes(baseDir.resolve(f.get("path").getAsString()));
                s.files.put(e.getKey(), data);
            }
        }
        return s;
    }

    static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A part's seed file (stubs/server/backend/NAME, else /backend/NAME on the class path):
     * {"all_companies": {list: [...]}, "settings": {...}} copied into each company lacking that list or
     * setting key. Gives the parsed file for a part's own keys, or null when there is none.
     */
    public JsonObject mergeSeed(String name) {
        String text;
        try {
            Path p = java.nio.file.Paths.get("stubs", "server", "backend", name);
            if (Files.exists(p)) {
                text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
                    if (in == null) return null;
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        JsonObject all = root.has("all_companies") ? root.getAsJsonObject("all_companies") : new JsonObject();
        JsonObject settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
        for (Company c : companies()) {
            for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                if (!c.data.has(e.getKey())) c.data.add(e.getKey(), e.getValue().deepCopy());
            }
            for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
                if (!c.settings().has(e.getKey())) c.settings().add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return root;
    }
}
