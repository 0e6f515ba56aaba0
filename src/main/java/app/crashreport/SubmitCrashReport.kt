/*
 * Builds a CrashLog from device facts, app session state and the throwable, then queues it through
 * the shared Volley request queue. submit gathers the values and serializes them with Gson into a
 * JSONObject. It passes that object's string to ApiRequest, with success and error listeners that
 * share one ReportListener, and sets a retry policy before adding the request. The outcome is only
 * logged, and nothing is returned to the caller.
 */
package app.crashreport

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log
import db.ApiClient
import app.api.ErrorListener
import app.api.SuccessListener
import app.catalogue.AppState
import app.catalogue.ViewUtils
import com.android.volley.DefaultRetryPolicy
import app.network.ApiRequest
import app.network.RequestManager
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

class SubmitCrashReport(
    private val activity: CrashActivity,
    private val throwable: Throwable,
) {
    fun submit() {
        val gson = Gson()

        val activityManager =
            activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Get device total and free RAM in GB
        val totalRam = memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0).toFloat()
        // Bytes divided by 1024³ give gibibytes as a Float; for example, 4294967296 bytes becomes
        // 4.0.
        val freeRam = memoryInfo.availMem / (1024.0 * 1024.0 * 1024.0).toFloat()

        val osVersion = Build.VERSION.SDK_INT.toString()
        val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceModel = Build.MODEL
        val deviceName = Build.DEVICE
        val deviceManufacture = Build.MANUFACTURER
        val deviceType =
            if (ViewUtils.isLargeScreen(activity)) "Tab" else  "Mobile"
        // Formatting with the default locale makes the decimal separator follow the device, so 3.5
        // may become "3,50" instead of "3.50".
        val totalRAM = String.format(Locale.getDefault(),"%.2f", totalRam)
        val freeRAM = String.format(Locale.getDefault(),"%.2f", freeRam)
        val userId = AppState.getInstance().userId
        val mobileNo = AppState.getInstance().returnReason
        val exceptionName = throwable::class.java.simpleName
        // toString on a null message gives the literal text "null", so this field is never null.
        val reason = throwable.message.toString()
        val errorMessage = StringWriter()

        val printWriter = PrintWriter(errorMessage)
        // Writes the whole trace, including causes, into the StringWriter. The flush below makes
        // sure all of it is there before it is read.
        throwable.printStackTrace(printWriter)
        printWriter.flush()

        val stacktrace = errorMessage.toString()

        val utmSessionId = AppState.getInstance().utm_session_id

        val crashLog = CrashLog(
            osVersion = osVersion,
            deviceId = deviceId,
            deviceModel = deviceModel,
            deviceName = deviceName,
            deviceManufacture = deviceManufacture,
            deviceType = deviceType,
            deviceTotalRam = totalRAM,
            deviceFreeRam = freeRAM,
            userId = userId,
            mobileNo = mobileNo,
            exceptionName = exceptionName,
            reason = reason,
            stacktrace = stacktrace,
            utmSessionId = utmSessionId,
        )
        // The Gson output is parsed into a JSONObject and turned back into a string for
        // ApiRequest, so the request body uses the @SerializedName keys.
        val jsonObject = JSONObject(gson.toJson(crashLog))

        val reportListener = ReportListener()
        val successListener = SuccessListener(reportListener)
        val errorListener = ErrorListener(reportListener)
        val apiRequest =
            ApiRequest(jsonObject.toString(), successListener, errorListener)

        val socketTimeout = 50000

        // Starts with a 50000 ms timeout and allows one retry. With the default backoff multiplier
        // of 1, the retry waits up to 100000 ms.
        val policy = DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        apiRequest.setRetryPolicy(policy)

        // Adding the request is asynchronous, so submit returns before the report is sent.
        RequestManager.getInstance(activity).add(apiRequest)
    }

    class ReportListener : ApiClient.ApiCallback {
        override fun onStart() {}

        override fun onSuccess(response: String?) {
            Log.i("submitCrashReport", response ?: "null")
        }

        override fun onError(error: VolleyError?) {
            error?.printStackTrace()
        }

    }

}
