package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** A reply of the stand-in: status, content type and bytes. The app reads every API reply as a JSON string. */
public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] bytes;

    private Reply(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static Reply json(JsonElement e) {
        return json(e.toString());
    }

    public static Reply json(String text) {
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A page for the app's web view. */
    public static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply file(byte[] data) {
        return new Reply(200, "application/octet-stream", data);
    }

    public static Reply status(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** {"error": message}: the form most screens show as a message. */
    public static Reply error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(o);
    }

    /** {"ack": "0", "error": message}. */
    public static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", "0");
        o.addProperty("error", message);
        return json(o);
    }

    /** {"ack": "0", "error": message, "msg": message}: for the forms that read msg whenever ack is there. */
    public static Reply refuse(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", "0");
        o.addProperty("error", message);
        o.addProperty("msg", message);
        return json(o);
    }

    /** {"ack": ack, "msg": message}. */
    public static Reply ack(String ack, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ack", ack);
        o.addProperty("msg", message);
        return json(o);
    }
}
