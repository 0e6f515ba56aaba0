package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The backend stand-in over HTTP: login checks the password and the expiry gate; the login OTP round trip. */
public class BackendTest {
    private static final String COMPANY = "DEMOCOMPANY";
    private static final String MOBILE = "9876543210";
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend().start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private String post(String endpoint, String... kv) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("company_code", COMPANY);
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + backend.folder() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private JsonObject obj(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void loginRefusesWrongPasswordAndAcceptsRightOneForActiveUser() throws Exception {
        backend.setUserActive(MOBILE, true);

        JsonObject wrong = obj(post("Login", "mobile_no", MOBILE, "password", "not-it", "login_from", "android_mobile"));
        assertTrue(wrong.has("error"));
        assertFalse(wrong.has("full_name"));
        assertFalse(wrong.has("ack"));

        JsonObject right = obj(post("Login", "mobile_no", MOBILE, "password", "asha@123", "login_from", "android_mobile"));
        assertEquals("Asha Mehta", right.get("full_name").getAsString());
        assertEquals("101", right.get("user_id").getAsString());
        assertEquals("N", right.get("user_expired").getAsString());
        for (String k : new String[]{"cart_operation_based_on_session", "email_id", "offline_status", "mobile_no"}) {
            assertTrue(k, right.has(k));
        }
        assertEquals("asha@123", new String(Base64.getDecoder().decode(right.get("password").getAsString()), StandardCharsets.UTF_8));
        assertFalse(right.has("active"));
    }

    @Test
    public void loginOfUserNotSetActiveAnswersExpired() throws Exception {
        JsonObject r = obj(post("Login", "mobile_no", MOBILE, "password", "asha@123"));
        assertEquals("expired", r.get("action").getAsString());
        assertTrue(r.has("error"));
        assertFalse(r.has("full_name"));
    }

    @Test
    public void settingAnswersPaymentModeYesUntilCompanySetPaid() throws Exception {
        JsonArray s = JsonParser.parseString(post("Setting", "user_id", "")).getAsJsonArray();
        assertEquals("Yes", s.get(0).getAsJsonObject().get("payment_mode").getAsString());
        backend.setCompanyPaid(COMPANY, true);
        s = JsonParser.parseString(post("Setting", "user_id", "")).getAsJsonArray();
        assertEquals("No", s.get(0).getAsJsonObject().get("payment_mode").getAsString());
    }

    @Test
    public void otpRoundTrip() throws Exception {
        backend.setUserActive(MOBILE, true);

        JsonObject made = obj(post("Login/generate_login_otp", "mobile_no", MOBILE));
        assertFalse(made.has("ack"));
        String code = made.get("login_otp").getAsString();
        assertEquals(6, code.length());
        assertEquals(code, backend.pendingOtp(COMPANY, MOBILE));

        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertTrue(obj(post("Login", "mobile_no", MOBILE, "otp", wrongCode)).has("error"));

        JsonObject in = obj(post("Login", "mobile_no", MOBILE, "otp", code));
        assertEquals("101", in.get("user_id").getAsString());

        // used up
        assertEquals(null, backend.pendingOtp(COMPANY, MOBILE));
        assertTrue(obj(post("Login", "mobile_no", MOBILE, "otp", code)).has("error"));

        JsonObject unknown = obj(post("Login/generate_login_otp", "mobile_no", "9000000000"));
        assertEquals("3", unknown.get("ack").getAsString());
        assertNotNull(unknown.get("error"));
    }
}
