/*
 * Keeps a shared list of live rates current, either by polling over HTTP at a fixed interval or by
 * loading once over HTTP and then taking per-item updates from a WebSocket. The live_rate_based_on
 * setting picks the mode when the repository is built. Every result, HTTP or socket, goes through
 * the static handleResponse, which rewrites the rates list in place and notifies the listener only
 * for calls made with connectToSocket false. scheduleRefresh starts either mode; in socket mode,
 * the socket is opened from inside handleResponse when it handles that first HTTP result.
 */
package app.dialogs2

import android.content.Context
import android.util.Log
import app.catalogue.AppState
import app.handlers.CallbackHandler
import app.dialogs.CallbackAdapter
import api.ApiEndpoints
import db.ApiClient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evravan.jewelflowpro.common.models.RateDetail
import java.net.URI
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

class BralaNiaRepository(val context: Context, val fromScreen: String) {

    /**
     * Receives the shortCode of the item a socket message replaced, or an empty string after a
     * full HTTP reload or an unmatched message, plus the shared rates list itself.
     */
    interface RatesListener {
        fun onRatesUpdated(shortCode: String, newRates: ArrayList<RateDetail>)
    }

    /**
     * handleResponse changes this list in place, and the listener receives this same list object.
     */
    @JvmField
    val rates: ArrayList<RateDetail> = ArrayList()

    /**
     * Holds the subscription for the socket-mode initial fetch.
     */
    val dispatcher = CompositeDisposable()
    /**
     * Read once at construction, so changing the setting later does not switch modes for this
     * instance.
     */
    val useSocket = AppState.getInstance().settingsMap["live_rate_based_on"] == "socket"
    /**
     * When null, updates are still applied to rates but no one is notified.
     */
    var listener: RatesListener? = null
    /**
     * The current connection; handleResponse replaces it each time it runs with connectToSocket
     * true.
     */
    var socket: BralaNiaSocketClient? = null

    fun scheduleRefresh() {
        // Socket mode starts with one HTTP fetch; handleResponse then opens the socket when called with
        // connectToSocket true.
        if (useSocket) {
            dispatcher.add(fetchRates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleResponse(this, it, "HTTP", true) }, { it.printStackTrace() }))
        } else {
            val refreshBy = AppState.getInstance().settingsMap["live_rate_refresh_time"]
            // The setting must parse as an Int number of seconds; when it is absent, fetches run
            // 15 seconds apart, and the first one starts only after the first delay.
            val delayTime = if (refreshBy != null) refreshBy.toInt().toLong() else 15L
            Observable.interval(
                delayTime,
                TimeUnit.SECONDS,
            ).flatMap { fetchRates() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackHandler(this, 3))
        }
    }

    /**
     * Observable.create is cold: each subscription runs CallbackAdapter again, so each interval
     * tick makes a fresh request.
     */
    fun fetchRates(): Observable<String> {
        val url = ApiEndpoints(context)
        return Observable.create(CallbackAdapter(url, this))
    }

    // Pushes the response of a rates request into the emitter and completes it
    class RatesResponseCallback(emitter: ObservableEmitter<String>) : ApiClient.ApiCallback {
        val emitter: ObservableEmitter<String> = emitter

        override fun onStart() {}

        override fun onSuccess(response: String) {
            emitter.onNext(response)
            emitter.onComplete()
        }

        override fun onError(error: VolleyError) {
            error.printStackTrace()
            emitter.onComplete()
        }
    }

    companion object {
        @JvmStatic
        fun handleResponse(repository: BralaNiaRepository, response: String?, requestType: String, connectToSocket: Boolean) {
            if (response != null) {
                val isSocket = requestType == "SOCKET"
                val items = repository.rates
                var shortCode = ""
                var index = -1
                if (isSocket) {
                    val gson = Gson()
                    val gsonType = object : TypeToken<RateDetail>() {}.type
                    val aj = gson.fromJson(response, TypeToken.get(gsonType)) as RateDetail
                    val socketTimeStamp = aj.timestamp
                    var timestamp: String? = ""
                    if (socketTimeStamp != null && !socketTimeStamp.equals("", ignoreCase = true)) {
                        // The timestamp is epoch milliseconds; format takes the Long as a Number
                        // and renders it as month/day/year with 12-hour time and an AM/PM marker
                        // in the device locale.
                        val tt = socketTimeStamp.toLong()
                        timestamp = SimpleDateFormat(
                            "MM/dd/yyyy hh:mm:ss a",
                            Locale.getDefault(),
                        ).format(tt)
                    } else {
                        // Null or empty timestamps get a fixed placeholder string.
                        timestamp = "01/01/1990 08:00:00 am"
                    }
                    aj.timestamp = timestamp
                    // Matching is by shortCode, and the first stored item with that code wins.
                    var prevItem: RateDetail? = null
                    for (item in items) {
                        if (item.shortCode == aj.shortCode) {
                            prevItem = item
                            break
                        }
                    }
                    // With no match, the message is dropped, the list stays unchanged and index
                    // stays -1, so the listener gets an empty shortCode.
                    if (prevItem != null) {
                        Log.e("JF_LIVE_RATE_SOCKET", "item: $prevItem")
                        // The stored item's rate, high/low and change fields are copied onto the
                        // new object before it takes that slot, so those values carry over while
                        // the other fields and the formatted timestamp come from the message.
                        aj.buyRate = prevItem.buyRate
                        aj.sellRate = prevItem.sellRate
                        aj.high = prevItem.high
                        aj.low = prevItem.low
                        aj.change = prevItem.change
                        aj.changeStatus = prevItem.changeStatus
                        aj.updated = prevItem.updated
                        index = items.indexOf(prevItem)
                        items[items.indexOf(prevItem)] = aj
                    }
                } else {
                    try {
                        val newItems = ArrayList<RateDetail>()
                        // The HTTP body is an array whose first object maps group names to arrays
                        // of rate objects.
                        val jsonObject = JSONArray(response)
                            .getJSONObject(0)
                        var jsonArray: JSONArray? = jsonObject.names()
                        // names() returns null for an empty object; an empty array then yields no
                        // entries and clears the list.
                        if (null == jsonArray) jsonArray = JSONArray("[]")
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            val jsonArray1 = jsonObject.getJSONArray(jsonArray[i].toString())
                            // A separator entry goes before every group but the first. Example:
                            // group A with 2 rates and group B with 1 gives A1, A2, separator, B1,
                            // four entries.
                            if (i != 0) {
                                val data = RateDetail()
                                data.setSeparator(true)
                                newItems.add(data)
                            }
                            val jsonArraySize = jsonArray1.length()
                            for (j in 0 until jsonArraySize) {
                                val jsonObject1 = jsonArray1.getJSONObject(j)
                                val aj = Gson().fromJson(
                                    jsonObject1.toString(),
                                    RateDetail::class.java,
                                )
                                newItems.add(aj)
                            }
                        }

                        // The list is swapped only after the whole body has parsed, so a
                        // JSONException leaves the previous rates in place.
                        items.clear()
                        items.addAll(newItems)
                        newItems.clear()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // This runs even when parsing failed, as long as the response was not null.
                    if (connectToSocket) {
                        val url = AppState.getInstance().settingsMap["live_rate_socket_url"]
                        if (url != null) {
                            val host = url.trim()
                            // An existing socket is closed with the normal-closure code 1000 only
                            // while it is open; one that is not open is simply replaced below.
                            if (null != repository.socket) {
                                val socketClient = repository.socket!!
                                if (socketClient.isOpen) {
                                    val closeReason = ""
                                    socketClient.close(1000, closeReason)
                                    repository.socket = null
                                }
                            }
                            // A malformed URL setting makes the URI constructor throw
                            // URISyntaxException.
                            val uri = URI(host)
                            val newClient = BralaNiaSocketClient(repository, uri)
                            repository.socket = newClient
                            // Each connection gets its own read thread.
                            newClient.connect()
                        }
                    }
                }

                // Only calls passing false notify, so the first HTTP load in socket mode fills
                // rates without telling the listener.
                if (!connectToSocket) {
                    // index is set only by a matched socket message, and after the replacement it
                    // points at the new item.
                    if (index in 0 until items.size) {
                        shortCode = items[index].shortCode
                    }
                    // Socket messages arrive on the WebSocket client's own thread, so in that case
                    // the list changes and the listener runs off the main thread.
                    repository.listener?.onRatesUpdated(shortCode, items)
                }
            }
        }
    }
}
