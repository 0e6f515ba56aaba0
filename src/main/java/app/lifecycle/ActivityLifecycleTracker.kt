/*
 * Prepares each activity, persists the global AppState and schedules the push-alert screen. On
 * creation it makes sure a ViewUtils instance exists, locks orientation by screen size and calls
 * App.recoverState once per activity. Every pause serializes AppState with Gson into the app's
 * shared preferences under prefsDataKey. Resume records the current activity, fixes font scale
 * and, for ordinary screens, reschedules a single delayed launch of PushAlertActivity. Start and
 * stop keep App.instanceCount as the number of started activities.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.catalogue.AppState
import app.catalogue.ViewUtils
import app.prefs.SessionPrefs
import android.content.Intent
import com.google.gson.Gson
import com.evravan.jewelflowpro.App
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_account.RegistrationActivity
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity
import com.evravan.jewelflowpro.feature_other.DeepLinkActivity
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity
import com.evravan.jewelflowpro.feature_splash.SplashActivity

class ActivityLifecycleTracker(val app: App): Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.lockOrientationByScreenSize(activity)

        // onActivityPreCreated only runs on API 29 and later, so older versions restore state here
        // instead, and each activity gets exactly one recoverState call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            App.recoverState(app, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        // Saving on every pause keeps the stored copy as recent as the last screen left; apply
        // writes it asynchronously.
        val gJson: String = Gson().toJson(AppState.getInstance())
        val prefs: SharedPreferences = app.getSharedPreferences(app.prefsName, Context.MODE_PRIVATE)
        prefs.edit().putString(app.prefsDataKey, gJson).apply()
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
            App.recoverState(app, activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {

        app.currentActivity = activity
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.fixFontScale(activity)

        // No alert is scheduled when the push mode is "simple" in any case, or on the splash,
        // deep-link, checkout-favourite, login, registration and crash screens. Excluding
        // PushAlertActivity stops the alert's own resume from scheduling another.
        if(!SessionPrefs.getPushMode(app.applicationContext).equals("simple", true) && activity !is SplashActivity && activity !is DeepLinkActivity && activity !is PushAlertActivity && activity !is CheckoutFavouriteList && activity !is LoginActivity && activity !is RegistrationActivity && activity !is CrashActivity){
            // Only when the "firstlogin" flag in the "jewelflow" preferences is not "1" is the
            // alert scheduled; a missing flag counts as "0".
            if(app.applicationContext.getSharedPreferences("jewelflow", Context.MODE_PRIVATE).getString("firstlogin","0") != "1") {
                if (app.handler == null) {
                    app.handler = Handler(Looper.getMainLooper())
                }
                // Restart the delayed task on each resume of a regular screen
                if (app.appState != null && app.handler != null) app.handler!!.removeCallbacks(
                    app.appState!!
                )
                // The previous task is removed first, so only the latest resume fires, 800 ms
                // after it.
                // The task opens PushAlertActivity from the application context.
                app.appState = Runnable {
                    val intent = Intent(app.applicationContext, PushAlertActivity::class.java)
                    // NEW_TASK is needed because the launch comes from the application context
                    // rather than an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    app.startActivity(intent)
                }
                if (app.handler != null) app.handler!!.postDelayed(app.appState!!, 800)
            }
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Started minus stopped activities, so zero means no activity is currently started.
        App.instanceCount++
    }

    override fun onActivityStopped(activity: Activity) {
        App.instanceCount--
    }

}
