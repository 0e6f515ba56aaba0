package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The live-rate WebSocket of the stand-in, on 127.0.0.1 (a free port). A client connecting to
 * ws://127.0.0.1:PORT/COMPANY_CODE gets that company's rates, one text message per rate: the rate
 * object as stored, with "timestamp" = the send time in epoch milliseconds (what
 * BralaNiaRepository.handleResponse parses as one RateDetail), on connecting and then every second, as a
 * live feed ticks.
 */
final class RateSocket extends WebSocketServer {
    private final Backend backend;
    private final CountDownLatch started = new CountDownLatch(1);
    volatile int opened;
    private final java.util.concurrent.ScheduledExecutorService ticker = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rate-socket-ticker");
        t.setDaemon(true);
        return t;
    });

    RateSocket(Backend backend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        setReuseAddr(true);
    }

    /** Starts and waits until bound. */
    RateSocket begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        ticker.scheduleWithFixedDelay(() -> {
            for (WebSocket ws : getConnections()) send(ws);
        }, 1, 1, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        ticker.shutdownNow();
        super.stop(timeout);
    }

    String url(String companyCode) {
        return "ws://127.0.0.1:" + getPort() + "/" + companyCode;
    }

    private void send(WebSocket ws) {
        String code = ws.getResourceDescriptor().replace("/", "");
        String[] out = backend.locked(() -> {
            Store.Company c = backend.store().company(code);
            if (c == null) return new String[0];
            java.util.List<String> msgs = new java.util.ArrayList<>();
            for (Map.Entry<String, JsonElement> g : c.object("rates").entrySet()) {
                for (JsonElement r : g.getValue().getAsJsonArray()) {
                    JsonObject m = r.getAsJsonObject().deepCopy();
                    m.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                    msgs.add(m.toString());
                }
            }
            return msgs.toArray(new String[0]);
        });
        for (String m : out) if (ws.isOpen()) ws.send(m);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        opened++;
        send(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
