package backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The S3 stand-in of the backend stand-in: an HTTPS server on 127.0.0.1 (the served AWS SDK builds
 * https:// endpoints) answering the object calls the app's uploads make, path-style
 * ("/bucket/key"): PUT (aws-chunked bodies decoded, Content-MD5 checked, ETag = quoted hex MD5 as
 * S3 answers), GET, HEAD, DELETE. Objects are kept in memory by "bucket/key". As S3 does, it refuses
 * an unknown access key (InvalidAccessKeyId: the keys are the companies' s3Pass settings, which the app hands the SDK as the access key) and an
 * unknown bucket (NoSuchBucket: the buckets are the companies' *bucket_name settings); signatures
 * are not checked. A plain (unsigned) GET / HEAD is answered as a public-read object's address is
 * (the app reads KAM order pictures so); other unsigned calls are refused. Its certificate
 * (s3-standin.p12, for 127.0.0.1) is self-signed.
 *
 * <p>{@link #pointAwsSdkHere()} points the served SDK at it: the SDK's regions override file
 * (system property com.amazonaws.regions.RegionUtils.fileOverride) names this server as
 * ap-southeast-1's S3 endpoint, and HTTPS connections trust its certificate.
 */
public final class S3StandIn {
    static final String REGIONS_OVERRIDE = "com.amazonaws.regions.RegionUtils.fileOverride";
    private static final char[] STORE_PASS = "standin".toCharArray();
    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/]+)/");

    private final Backend backend;
    private final Map<String, byte[]> objects = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> types = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private ExecutorService executor;
    private KeyStore keys;

    S3StandIn(Backend backend) {
        this.backend = backend;
    }

    void start() throws IOException {
        try {
            keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStoreFile())) {
                keys.load(in, STORE_PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "s3-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    /** s3-standin.p12 beside the seed file (stubs/server/backend), else on the class path. */
    private static Path keyStoreFile() throws IOException {
        Path p = Backend.defaultSeed().toAbsolutePath().getParent().resolve("s3-standin.p12");
        if (Files.exists(p)) return p;
        p = Paths.get("stubs", "server", "backend", "s3-standin.p12");
        if (Files.exists(p)) return p;
        try (InputStream in = S3StandIn.class.getResourceAsStream("/backend/s3-standin.p12")) {
            if (in == null) throw new IOException("s3-standin.p12 not found");
            Path tmp = Files.createTempFile("s3-standin", ".p12");
            Files.write(tmp, in.readAllBytes());
            tmp.toFile().deleteOnExit();
            return tmp;
        }
    }

    /** "127.0.0.1:PORT": the S3 endpoint host. */
    public String endpoint() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the served AWS SDK at this server: writes the regions override file (ap-southeast-1, the
     * app's region, with S3 here), sets the system property naming it, and makes HTTPS connections
     * trust this server's certificate besides the JVM's own. The SDK reads the file once
     * (RegionUtils.init) and the app keeps its S3 client: a new process, or those caches cleared,
     * picks up a new server.
     */
    public void pointAwsSdkHere() throws IOException {
        String xml = "<XML><Regions><Region><Name>ap-southeast-1</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>" + endpoint() + "</Hostname></Endpoint></Region></Regions></XML>";
        Path file = Files.createTempFile("s3-standin-regions", ".xml");
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        System.setProperty(REGIONS_OVERRIDE, file.toString());
        try {
            X509Certificate mine = (X509Certificate) keys.getCertificate(keys.aliases().nextElement());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager jvm = (X509TrustManager) tmf.getTrustManagers()[0];
            X509TrustManager both = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                    jvm.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                    if (chain.length > 0 && chain[0].equals(mine)) return;
                    jvm.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return jvm.getAcceptedIssuers();
                }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{both}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Tests: the stored object's bytes, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** Tests: every stored object as "bucket/key", in upload order. */
    public List<String> keys() {
        synchronized (objects) {
            return new ArrayList<>(objects.keySet());
        }
    }

    /** Tests: the requests served, as "METHOD /path status". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String name = bucket + "/" + key;
        int status;
        byte[] out = new byte[0];
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Matcher m = ACCESS_KEY.matcher(auth == null ? "" : auth);
            boolean plainRead = auth == null && (method.equals("GET") || method.equals("HEAD")); // a public-read object's address
            if (!plainRead && (!m.find() || !known("s3Pass", m.group(1), false))) {
                out = error(ex, status = 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
            } else if (!known("bucket_name", bucket, true)) {
                out = error(ex, status = 404, "NoSuchBucket", "The specified bucket does not exist");
            } else if (ex.getRequestURI().getRawQuery() != null || key.isEmpty()) {
                out = error(ex, status = 501, "NotImplemented", "The stand-in answers object PUT, GET, HEAD and DELETE only");
            } else if (method.equals("PUT")) {
                byte[] data = isChunked(ex) ? unchunk(raw) : raw;
                String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
                if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(data)))) {
                    out = error(ex, status = 400, "BadDigest", "The Content-MD5 you specified did not match what we received.");
                } else {
                    objects.put(name, data);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    types.put(name, type == null ? "binary/octet-stream" : type);
                    ex.getResponseHeaders().set("ETag", etag(data));
                    status = 200;
                }
            } else if (method.equals("GET") || method.equals("HEAD")) {
                byte[] data = objects.get(name);
                if (data == null) {
                    out = error(ex, status = 404, "NoSuchKey", "The specified key does not exist.");
                } else {
                    ex.getResponseHeaders().set("ETag", etag(data));
                    ex.getResponseHeaders().set("Content-Type", types.get(name));
                    ex.getResponseHeaders().set("Last-Modified", httpDate());
                    status = 200;
                    if (method.equals("GET")) out = data;
                    else ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                }
            } else if (method.equals("DELETE")) {
                objects.remove(name);
                types.remove(name);
                status = 204;
            } else {
                out = error(ex, status = 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = error(ex, status = 500, "InternalError", String.valueOf(e));
        }
        requests.add(method + " " + path + " " + status);
        ex.getResponseHeaders().set("x-amz-request-id", Long.toHexString(System.nanoTime()).toUpperCase(Locale.ROOT));
        ex.getResponseHeaders().set("x-amz-id-2", "stand-in");
        ex.getResponseHeaders().set("Date", httpDate());
        ex.getResponseHeaders().set("Server", "AmazonS3");
        boolean noBody = method.equals("HEAD") || status == 204 || out.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            if (!noBody) o.write(out);
        }
    }

    /** An S3 error reply's XML body (the status is set by the caller). */
    private static byte[] error(HttpExchange ex, int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><Resource>" + ex.getRequestURI().getPath() + "</Resource><RequestId>stand-in</RequestId></Error>";
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    /** Whether a company's setting (named exactly, or, with suffix, any name ending so) holds the value. */
    private boolean known(String setting, String value, boolean suffix) {
        return backend.locked(() -> {
            for (Store.Company c : backend.store().companies()) {
                for (Map.Entry<String, JsonElement> e : c.settings().entrySet()) {
                    boolean named = suffix ? e.getKey().endsWith(setting) : e.getKey().equals(setting);
                    if (named && e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(value)) return true;
                }
            }
            return false;
        });
    }

    private static boolean isChunked(HttpExchange ex) {
        String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        return (sha != null && sha.startsWith("STREAMING-")) || (enc != null && enc.contains("aws-chunked"));
    }

    /** The payload of an aws-chunked body: "HEXSIZE;chunk-signature=...\r\n" DATA "\r\n", up to a 0-size chunk. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            String head = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int semi = head.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
            if (size == 0) break;
            data.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return data.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String etag(byte[] data) {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : md5(data)) hex.append(String.format("%02x", b));
        return hex.append('"').toString();
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }
}
