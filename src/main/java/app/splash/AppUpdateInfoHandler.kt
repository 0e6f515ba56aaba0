/*
 * Decides from Play update info whether the splash screen proceeds or an immediate update starts
 * through the activity's updateManager. The four log lines only record the info.
 * activity.continueStartup is called in two cases: when no immediate update applies, and when
 * launching the flow fails. Once the update flow has launched, nothing in this handler resumes
 * startup.
 */
package app.splash

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import android.content.IntentSender
import android.util.Log
import com.evravan.jewelflowpro.feature_splash.SplashActivity

class AppUpdateInfoHandler(
    private val activity: SplashActivity
) : (AppUpdateInfo) -> Unit {

    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.updateAvailability()}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.availableVersionCode()}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.packageName()}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.installStatus()}")
        val availability = appUpdateInfo.updateAvailability()
        // && binds before ||, so startup continues unless availability is 2 or 3 and an
        // immediate update is allowed. Only then is the update started.
        if (availability != 2 && availability != 3 || !appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())) {
            // For example, availability 1 lands here, and so does availability 2 when immediate
            // updates are not allowed.
            Log.e("force_app_update", "APP_IS_UP_TO_DATE : ${appUpdateInfo.availableVersionCode()}")
            activity.continueStartup()
        } else {
            Log.e("force_app_update", "UPDATE_AVAILABLE :${appUpdateInfo.availableVersionCode()}")
            // A send failure is logged, and startup continues.
            try {
                // The fourth argument, 1640, is passed as the request code for the update flow's
                // result.
                activity.updateManager.value.startUpdateFlowForResult(
                    appUpdateInfo,
                    activity,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    1640
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
                e.localizedMessage?.let {
                    Log.e("force_app_update", it)
                }
                // Continuing here keeps the app usable when the update screen cannot be shown.
                activity.continueStartup()
            }
        }
    }
}
