package app.splash

import T4.a_2
import T4.c_2
import android.util.Log
import com.evravan.jewelflowpro.feature_splash.SplashActivity

class AppUpdateAvailabilityHandler(
    private val activity: SplashActivity
) : (a_2) -> Unit {

    override fun invoke(appUpdateInfo: a_2) {
        Log.e(
            "force_app_update",
            "updateAvailability :${appUpdateInfo.c}"
        )
        // Only a value of 3 hands the info back to the update manager; any other value does
        // nothing here.
        if (appUpdateInfo.c == 3) {
            activity.updateManager.value.a(
                appUpdateInfo,
                activity,
                c_2.c().a()
            )
        }
    }
}
