package app.catalogue

import android.os.Build

/**
 * Whether the device asks for location at run time (API 23 and later). There the location dialogs
 * insist on a location, below it a denied location just gives empty coordinates.
 */
object SdkVersionCheck {
    @JvmStatic
    fun check(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
