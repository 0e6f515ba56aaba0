/*
 * Sends each uncaught exception to CrashActivity, wrapped in ExceptionModel as the "CrashData"
 * extra and opened in a new, cleared task, then passes the same throwable on to the handler that
 * was installed before this one.
 */
package app.crashreport

import android.content.Context
import android.content.Intent
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity

class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read when this object is built, so it holds whichever handler was installed before it. It
     * may be null.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try{
            val intent = Intent(context, CrashActivity::class.java)
            intent.putExtra("CrashData", ExceptionModel(throwable = throwable))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        } catch (exception: Exception){
            exception.printStackTrace()
        }
        // Runs even if starting the activity failed, so the default crash handling still happens.
        defaultHandler?.uncaughtException(thread, throwable)
    }

}
