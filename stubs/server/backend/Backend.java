package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a small HTTP server on 127.0.0.1 (a free port) that answers the app's API
 * calls from an in-memory {@link Store} seeded from seed.json. A URL is baseUrl() + folder
 * ("online_api/v3/") + endpoint name; requests are POST forms (company_code in each), replies are
 * JSON text. Each part registers its endpoints from its own file, listed in {@link #PARTS}.
 *
 * <p>Payment and expiry gates: the Setting reply answers payment_mode "Yes" and Login answers the
 * expired reply until a test calls {@link #setCompanyPaid} / {@link #setUserActive} on this object
 * (no endpoint changes them).
 *
 * <p>Point the app at it: SessionPrefs' global settings (prefs "jewelflow_global_data"), key
 * "key_server" = baseUrl() (and "key_folder" = folder(), "key_company_code" = a seeded company).
 */
public final class Backend {
    /** Each part's endpoint file; a part adds its own line. */
    static final Endpoints[] PARTS = {
            new StartEndpoints(),
            new CatalogueEndpoints(),
            new AccountEndpoints(),
            new OrdersEndpoints(),
            new CartEndpoints(),
            new HomeEndpoints(),
            new StoreEndpoints(),
            new KamEndpoints(),
    };

    public static final String DEFAULT_FOLDER = "online_api/v3/";

    private final Store store;
    private final String folder;
    private final Map<String, Endpoints.Handler> exact = new LinkedHashMap<>();
    private final Map<String, Endpoints.Handler> prefixes = new LinkedHashMap<>();
    private final List<String[]> calls = Collections.synchronizedList(new ArrayList<>());
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private RateSocket rateSocket;
    private final S3StandIn s3 = new S3StandIn(this);

    /** Seeded from the default seed file (see {@link #defaultSeed()}). */
    public Backend() throws IOException {
        this(defaultSeed());
    }

    public Backend(Path seedFile) throws IOException {
        this(Store.fromSeed(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8),
                seedFile.toAbsolutePath().getParent()), DEFAULT_FOLDER);
    }

    public Backend(Store store, String folder) {
        this.store = store;
        this.folder = folder;
        for (Endpoints part : PARTS) part.register(this);
    }

    /**
     * The seed: system property backend.seed, else stubs/server/backend/seed.json under the working
     * directory (the project root in Maven runs), else /backend/seed.json on the class path.
     */
    public static Path defaultSeed() throws IOException {
        String prop = System.getProperty("backend.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path p = Paths.get("stubs", "server", "backend", "seed.json");
        if (Files.exists(p)) return p;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed.json not found (set -Dbackend.seed=FILE)");
            Path tmp = Files.createTempFile("backend-seed", ".json");
            Files.write(tmp, in.readAllBytes());
            tmp.toFile().deleteOnExit();
            return tmp;
        }
    }

    // ---- registry ----

    /** Registers a handler for one endpoint name under the folder, e.g. "Login" or "Setting/master_setting". */
    public void on(String endpoint, Endpoints.Handler handler) {
        exact.put(endpoint, handler);
    }

    /** Registers a handler for every endpoint path that starts with prefix (e.g. downloads). */
    public void onPrefix(String prefix, Endpoints.Handler handler) {
        prefixes.put(prefix, handler);
    }

    // ---- life ----

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public Backend start() throws IOException {
        return start(0);
    }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        s3.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        s3.stop();
        try {
            if (rateSocket != null) rateSocket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        rateSocket = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the app's key_server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * The live-rate socket's URL for a company (the setting live_rate_socket_url): the socket
     * ({@link RateSocket}) starts on first use.
     */
    public synchronized String rateSocketUrl(String companyCode) {
        try {
            if (rateSocket == null) rateSocket = new RateSocket(this).begin();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return rateSocket.url(companyCode);
    }

    /** Tests only: how many clients the live-rate socket has accepted. */
    public int rateSocketClients() {
        return rateSocket == null ? 0 : rateSocket.opened;
    }

    /** The S3 stand-in (objects the app uploads), started and stopped with this server. */
    public S3StandIn s3() {
        return s3;
    }

    /** The API folder the endpoints sit under: the app's key_folder. */
    public String folder() {
        return folder;
    }

    /**
     * The app's global settings that point it here, for prefs "jewelflow_global_data":
     * key_server = baseUrl(), key_folder = folder(), key_company_code = the seed's default company.
     */
    public Map<String, String> appSettings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key_server", baseUrl());
        m.put("key_folder", folder);
        Store.Company c = store.defaultCompany();
        if (c != null) m.put("key_company_code", c.code);
        return m;
    }

    public Store store() {
        return store;
    }

    /** Runs work on the store under the lock the handlers run under. */
    public <T> T locked(java.util.function.Supplier<T> work) {
        synchronized (lock) {
            return work.get();
        }
    }

    // ---- gates (Java only; no endpoint reaches them) ----

    /** Paid: the Setting reply answers payment_mode "No"; unpaid (the seed's default) "Yes". */
    public void setCompanyPaid(String companyCode, boolean paid) {
        synchronized (lock) {
            Store.Company c = store.company(companyCode);
            if (c == null) throw new IllegalArgumentException("no company " + companyCode);
            c.data.addProperty("paid", paid);
        }
    }

    /** Active: Login succeeds for this user (every company holding the mobile); inactive users get the expired reply. */
    public void setUserActive(String mobile, boolean active) {
        synchronized (lock) {
            boolean found = false;
            for (Store.Company c : store.companies()) {
                JsonObject u = c.userByLogin(mobile);
                if (u != null) {
                    u.addProperty("active", active);
                    found = true;
                }
            }
            if (!found) throw new IllegalArgumentException("no user " + mobile);
        }
    }

    // ---- for tests ----

    /** The login OTP last made for this mobile (or e-mail) in this company and not yet used, or null. */
    public String pendingOtp(String companyCode, String mobile) {
        synchronized (lock) {
            Store.Company c = store.company(companyCode);
            JsonObject u = c == null ? null : c.userByLogin(mobile);
            return u == null ? null : store.otps.get(c.code + "|" + Store.str(u, "user_id"));
        }
    }

    /** Tests only: the OTP the add-retailer check (add_retailer_check_sendOTP) sent to a mobile, or null. */
    public String pendingGstOtp(String companyCode, String mobile) {
        synchronized (lock) {
            return store.otps.get(companyCode + "|gst|" + mobile);
        }
    }

    /** Endpoint names called so far, each logged once its handler has answered (stored), in that order, with its params as text: {endpoint, params}. */
    public List<String[]> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Whether the endpoint was called. */
    public boolean called(String endpoint) {
        for (String[] c : calls()) if (c[0].equals(endpoint)) return true;
        return false;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String[] call = null;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) path = path.substring(1);
            String endpoint = path.startsWith(folder) ? path.substring(folder.length()) : path;
            while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) parseForm(body, params);
            call = new String[]{endpoint, params.toString()};
            Endpoints.Handler h = exact.get(endpoint);
            if (h == null) {
                for (Map.Entry<String, Endpoints.Handler> e : prefixes.entrySet()) {
                    if (endpoint.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            if (h == null) {
                reply = Reply.status(404, "no endpoint " + endpoint);
            } else {
                Request req = new Request(this, endpoint, ex.getRequestMethod(), params, body);
                synchronized (lock) { // logged under the lock, so a read of the store that sees the change sees the call
                    try {
                        reply = h.handle(req);
                    } finally {
                        calls.add(call);
                        call = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        if (call != null) calls.add(call);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Standalone: java backend.Backend [port] [seed.json]; prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Backend b = args.length > 1 ? new Backend(Paths.get(args[1])) : new Backend();
        b.start(port);
        System.out.println("backend stand-in: key_server=" + b.baseUrl() + " key_folder=" + b.folder());
        Thread.currentThread().join();
    }
}
