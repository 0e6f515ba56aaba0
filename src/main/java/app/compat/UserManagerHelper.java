/*
 * Asks the UserManager system service whether the current user is unlocked; if the service lookup
 * gives null, the call throws.
 */
package app.compat;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerHelper {
    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        return userManager.isUserUnlocked();
    }
}
