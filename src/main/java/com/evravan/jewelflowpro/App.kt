/*
 * Application class that sets up the process before any activity runs. attachBaseContext installs
 * MultiDex through MultiDexSupport when the VM lacks native support. onCreate then initialises
 * CompanyConfig, collects signing-certificate hashes, installs the crash handler, runs
 * StartupInitializer, configures OneSignal push listeners and registers an activity lifecycle
 * tracker. The companion's recoverState rebuilds the AppState singleton from JSON in shared
 * preferences when that state is missing, or sends the user back to SplashActivity when nothing
 * was saved.
 */
package com.evravan.jewelflowpro

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Log
import app.catalogue.AppState
import app.crashreport.CrashHandler
import app.lifecycle.ActivityLifecycleTracker
import app.lifecycle.BaseApplication
import app.lifecycle.CompanyConfig
import logging.Logger2
import app.multidex.MultiDexSupport
import com.onesignal.OneSignal
import app.pushalert.NotificationClickHandler
import app.pushalert.NotificationWillDisplayHandler
import com.onesignal.debug.LogLevel
import app.signature.AppSignatureHelper
import app.startup.StartupInitializer
import com.google.gson.Gson
import com.evravan.jewelflowpro.feature_other.DeepLinkActivity
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import java.io.File

class App : BaseApplication() {
    /**
     * recoverState reads the saved AppState JSON from the preferences file with this name, under
     * the key in prefsDataKey.
     */
    val prefsName = "SingletonClass"
    val prefsDataKey = "classData"
    var currentActivity: Activity? = null
    var handler: Handler? = null
    var appState: Runnable? = null

    /**
     * Runs before onCreate, so classes in the extra dex files are loadable before onCreate or any
     * activity needs them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        if (MultiDexSupport.isVmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                // applicationInfo can throw on a test Context; the exception becomes null so
                // installation is skipped instead of failing.
                val appInfo: ApplicationInfo? = try {
                    applicationInfo
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (appInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    // Leaves attachBaseContext early; super has already run, so only the MultiDex
                    // step and the "install done" log are skipped.
                    return
                }
                // sourceDir is the installed APK path and dataDir is the app's private data
                // directory.
                MultiDexSupport.doInstallation(this, File(appInfo.sourceDir), File(appInfo.dataDir))
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any installation error is rethrown, so app start fails rather than continuing
                // without the secondary classes.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    override fun onCreate() {
        super.onCreate()
        CompanyConfig.init(this)

        // Collect the hashes of the app signatures.
        val context: Context = AppSignatureHelper(this)
        val signatureHashes = ArrayList<String>()
        try {
            val packageName = context.packageName
            val signatures = context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            ).signatures
            // signatures is null only where no signing info exists (Robolectric); no hash then.
            for (signature in signatures.orEmpty()) {
                // Each signature's character form is hashed with the package name; null hashes are
                // dropped, so the list can be shorter than the signature count.
                val hash = AppSignatureHelper.hash(packageName, signature.toCharsString())
                if (hash != null) {
                    signatureHashes.add("" + hash)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("AppSignature", "Unable to find package to obtain hash. =>" + e.localizedMessage)
            e.printStackTrace()
        }

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

        StartupInitializer.initialize(this)

        OneSignal.Debug.logLevel = LogLevel.VERBOSE
        OneSignal.initWithContext(applicationContext, "YOUR_PUSH_APP_ID")

        val notifications = OneSignal.Notifications
        val clickHandler = NotificationClickHandler()
        // Both listeners get the application context before registration; they have no other
        // context for their work.
        clickHandler.context = applicationContext
        notifications.addClickListener(clickHandler)
        val foregroundNotifications = OneSignal.Notifications
        val willDisplayHandler = NotificationWillDisplayHandler()
        willDisplayHandler.context = applicationContext
        foregroundNotifications.addForegroundLifecycleListener(willDisplayHandler)
        OneSignal.InAppMessages.paused = false
        OneSignal.Location.isShared = false
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
    }

    companion object {
        var instanceCount = 0
        @JvmStatic
        fun recoverState(app: App, activity: Activity) {
            if (activity is SplashActivity || activity is DeepLinkActivity
                || AppState.getInstance() != null &&
                AppState.getInstance().settingsMap != null &&
                AppState.getInstance().settingsMap
                    .size != 0
            ) return
            Logger2.v("SINGLETON", "SINGLETON or Setting is null, Recovering last state from Sp")
            val sharedPreferences = app.getSharedPreferences(
                app.prefsName, MODE_PRIVATE
            )
            // The "" default sends a missing key down the same path as an empty saved value.
            val jsonState = sharedPreferences.getString(app.prefsDataKey, "")
            if (jsonState.isNullOrEmpty() || jsonState.equals("", ignoreCase = true)) {
                val newIntent = Intent(app.applicationContext, SplashActivity::class.java)
                // NEW_TASK is required when starting from the application context, and CLEAR_TASK
                // drops the existing back stack so only the splash remains.
                newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                app.startActivity(newIntent)
                activity.finish() // close what evenr is open and open splash
            } else {
                // Gson throws JsonSyntaxException for malformed JSON, which then propagates out of
                // recoverState.
                AppState.instance = Gson().fromJson(jsonState, AppState::class.java)
            }
        }
    }
}
