/*
 * Logs the update availability and, only when it equals 3, starts an immediate update flow through
 * the activity's update manager. Any other value does nothing, and this handler never calls
 * continueStartup.
 */
package app.splash

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import android.util.Log
import com.evravan.jewelflowpro.feature_splash.SplashActivity

class AppUpdateAvailabilityHandler(
    private val activity: SplashActivity
) : (AppUpdateInfo) -> Unit {

    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        Log.e(
            "force_app_update",
            "updateAvailability :${appUpdateInfo.updateAvailability()}"
        )
        if (appUpdateInfo.updateAvailability() == 3) {
            // The update type and the request code 1640 match the ones AppUpdateInfoHandler uses.
            activity.updateManager.value.startUpdateFlowForResult(
                appUpdateInfo,
                activity,
                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                1640
            )
        }
    }
}
