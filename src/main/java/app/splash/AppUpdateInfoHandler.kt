package app.splash

import T4.a_2
import T4.c_2
import android.content.IntentSender
import android.util.Log
import com.evravan.jewelflowpro.feature_splash.SplashActivity

class AppUpdateInfoHandler(
    private val activity: SplashActivity
) : (a_2) -> Unit {

    override fun invoke(appUpdateInfo: a_2) {
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.c}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.b}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.a}")
        Log.e("force_app_update", "onSuccess : ${appUpdateInfo.d}")
        val availability = appUpdateInfo.c
        // && binds before ||, so startup continues unless availability is 2 or 3 and a(...)
        // returns non-null. Only then is the update started.
        if (availability != 2 && availability != 3 || appUpdateInfo.a(c_2.c().a()) == null) {
            Log.e("force_app_update", "APP_IS_UP_TO_DATE : ${appUpdateInfo.b}")
            activity.continueStartup()
        } else {
            Log.e("force_app_update", "UPDATE_AVAILABLE :${appUpdateInfo.b}")
            // A send failure is only logged, and startup is not continued.
            try {
                activity.updateManager.value.a(
                    appUpdateInfo,
                    activity,
                    c_2.c().a()
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
                e.localizedMessage?.let {
                    Log.e("force_app_update", it)
                }
            }
        }
    }
}
