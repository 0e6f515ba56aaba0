package app.dialogs2

import android.util.Log
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Every message goes to handleResponse as "SOCKET" with connectToSocket false, so it notifies the listener
 * and never opens another socket.
 */
class BralaNiaSocketClient(val manager: BralaNiaRepository, uri: URI) :
    WebSocketClient(uri) {

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.d("JF_LIVE_RATE_SOCKET", "onOpen")
    }


    override fun onMessage(message: String?) {
        BralaNiaRepository.handleResponse(manager, message, "SOCKET", false)
    }

    /**
     * Close and error are only logged, and nothing here reconnects.
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.d("JF_LIVE_RATE_SOCKET", "onClose")
    }

    override fun onError(e: Exception?) {
        Log.e("JF_LIVE_RATE_SOCKET", "onError: ${e?.message}")
    }
}
