/*
 * Sets the light status bar appearance on a given insets controller. init is empty and changes
 * nothing.
 */
package app.ui2;

import android.view.WindowInsetsController;

public final class SystemBarsUtil {

    public static void init() {}

    // Dark status bar icons for a light background
    public static void setLightStatusBars(WindowInsetsController systemBar) {

        systemBar.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );

    }


}
