package app.splash

import android.content.Intent
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import callbacks.LoginCallback
import com.evravan.jewelflowpro.feature_account.AppLockScreen
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_home.MainActivity
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import com.evravan.jewelflowpro.feature_splash.SplashActivity

/**
 * Result of the login with the remembered credentials: "SUCCESS" opens MainActivity as the
 * plain start does (through AppLockScreen when the password style is the 4-digit MPIN), or the
 * karigar's KAM order list. Any other code (expired, not registered, server or network error) shows the
 * message and opens LoginActivity, where the user signs in again.
 */
class AutoLoginListener(
    private val activity: SplashActivity
) : LoginCallback {

    override fun onResult(code: String, message: String) {
        if (code.equals("SUCCESS", ignoreCase = true)) {
            // With the 4-digit MPIN style the app is locked: AppLockScreen asks the MPIN of this
            // login and then opens MainActivity.
            if (AppState.getInstance().settingsMap["register_password_style"].equals("mpin", ignoreCase = true)) {
                activity.startActivity(Intent(activity, AppLockScreen::class.java))
            } else if (AppState.getInstance().giftMessage == AppState.getInstance().settingsMap["user_role_id_for_karigar"]) {
                // the karigar's home is his KAM order list, as after the login screen
                activity.startActivity(Intent(activity, KamOrderListing::class.java).addFlags(335577088))
            } else {
                MainActivity.startWithFlags(activity, 0)
            }
            activity.finish()
        } else {
            if (message.isNotEmpty()) ToastHelper.showToast(activity, 1, message)
            val i = Intent(activity, LoginActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(i)
            activity.finish()
        }
    }
}
