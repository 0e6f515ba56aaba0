package app.dialogs2

import android.util.Log
import app.helpers.AppUtils
import java.net.Proxy
import java.net.URI
import java.util.concurrent.CountDownLatch

/**
 * Every message goes to doTask as "SOCKET" with connectToSocket false, so it notifies the listener
 * and never opens another socket.
 */
class BralaNiaSocketClient(val manager: BralaNiaRepository, uri2: URI) :
    Wc.a_2() {

    init {
        val draft = Xc.a_2()
        this.i = null
        this.j = null
        this.k = null
        this.l = null
        this.n = Proxy.NO_PROXY
        this.q = CountDownLatch(1)
        this.r = CountDownLatch(1)
        this.i = uri2
        this.t = AppUtils()
        this.s = 0
        this.c = false
        this.d = false
        this.j = Vc.c_2(this, draft)
    }

    override fun k() {
        Log.d("JF_LIVE_RATE_SOCKET", "onOpen")
    }


    override fun j(message: String?) {
        BralaNiaRepository.doTask(manager, message, "SOCKET", false)
    }

    /**
     * Close and error are only logged, and nothing here reconnects.
     */
    override fun h() {
        Log.d("JF_LIVE_RATE_SOCKET", "onClose")
    }

    override fun i(e: Exception?) {
        Log.e("JF_LIVE_RATE_SOCKET", "onError: ${e?.message}")
    }
}
