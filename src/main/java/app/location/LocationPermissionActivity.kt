/*
 * Base activity that carries a screen from the location permission through the device location
 * settings to one coordinate callback, onLocationResult, which subclasses implement.
 * requestLocationAccess is the entry point: without the permission it requests it, shows a
 * disclosure dialog or opens the app settings, and with it calls checkLocationSettings. That
 * method fetches a fix directly when the GPS or network provider is on, and otherwise asks Play
 * services to check the settings. Permission answers and results under request code 2345 feed back
 * into the same flow. Where SdkVersionCheck.check() fails, the flow ends with empty coordinates.
 */
package app.location

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import app.catalogue.LocationSuccessCallback
import app.catalogue.LocationUpdateCallback
import app.catalogue.MultiCallback
import app.catalogue.MultiCallback2
import app.catalogue.SdkVersionCheck
import app.device.LocationUtils
import dates.DateParser
import permissions.PermissionMessage
import app.helpers.AppUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task

abstract class LocationPermissionActivity : base.BaseActivity() {

    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Back from the app-settings screen: access is re-evaluated whatever the result code,
            // since the user may have changed the permission there (EventDispatcher kind 0). Still
            // refused, the disclosure shows again: asking at once would be refused at once and
            // send the user straight back to the settings.
            if (LocationUtils.isLocationEnabled(this)) requestLocationAccess(this, true)
            else showDisclosureDialog(AppUtils.getLocationPermissionMessage(1, true))
        }

    /**
     * Requests high-accuracy fixes every 1000 ms with no distance threshold, at most two, waiting
     * for an accurate fix; each fix reaches onLocationResult through updateLocation as decimal
     * strings. The null Looper makes the client deliver on the calling thread's looper, so this
     * must run on a thread that has one, such as the main thread.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {

        fun updateLocation(lat: Double, lng: Double) {
            val locationLat = lat.toString()
            val locationLng = lng.toString()
            onLocationResult(locationLat, locationLng)
        }

        val fusedClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)

        val locationCallback = LocationUpdateCallback(fusedClient, ::updateLocation)

        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            1000
        )
            .setMinUpdateDistanceMeters(0f)
            .setMaxUpdates(2)
            .setWaitForAccurateLocation(true)
            .build()

        fusedClient.requestLocationUpdates(
            request,
            locationCallback,
            null
        )
    }

    /**
     * Fallback for a failed settings check: with SdkVersionCheck.check() passing, the whole
     * settings check runs again, otherwise empty coordinates are reported.
     */
    private fun onLocationEnableDenied() {
        if (SdkVersionCheck.check()) {
            checkLocationSettings()
        } else {
            onLocationResult("", "")
        }
    }

    /**
     * One enabled provider is enough to fetch a location at once. A missing LocationManager, or an
     * exception while reading the providers, leaves both flags false and falls through to the Play
     * services check. Its success runs getCurrentLocation through LocationSuccessCallback, and its
     * failure goes to MultiCallback2 with onLocationEnableDenied as the fallback.
     */
    fun checkLocationSettings(){
        val getCurrentLoc = ::getCurrentLocation
        val fetchDefault = ::onLocationEnableDenied
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager != null) {
            var gpsEnabled = false
            var networkEnabled = false
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (gpsEnabled || networkEnabled) {
                getCurrentLoc()
                return
            }
        }

        // Providers are off (or unknown): ask Play services to resolve the location settings
        val settingsBuilder = LocationSettingsRequest.Builder()
            .addLocationRequest(
                LocationRequest.Builder(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    1000
                )
                    .setMinUpdateDistanceMeters(0f)
                    .setMaxUpdates(1)
                    .setWaitForAccurateLocation(true)
                    .build()
            )
            .setAlwaysShow(false)

        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task: Task<LocationSettingsResponse> =
            client.checkLocationSettings(settingsBuilder.build())

        // The listeners are bound to this activity, so they are dropped once it stops.
        task.addOnSuccessListener(this, MultiCallback(LocationSuccessCallback(getCurrentLoc, 0), 0))

        task.addOnFailureListener(this, MultiCallback2(this, fetchDefault))
    }

    /**
     * setCancelable(false) leaves the two buttons as the only way out. Allow access re-enters
     * requestLocationAccess as coming from the dialog, which asks for the permission. The negative
     * button finishes the activity and is labelled Exit App only when the check passes and this is
     * the task root.
     */
    fun showDisclosureDialog(disclosureDetail: PermissionMessage) {
        AlertDialog.Builder(this)
            .setMessage(disclosureDetail.message)
            .setPositiveButton("Allow access",
                object : DialogInterface.OnClickListener {
                        override fun onClick(
                            dialog: DialogInterface?,
                            which: Int
                        ) {
                            Companion.requestLocationAccess(
                                this@LocationPermissionActivity,
                                true
                            )
                        }
                    }
            )
            .setNegativeButton(
                if (SdkVersionCheck.check() && isTaskRoot) "Exit App" else "Close",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(
                            dialog: DialogInterface?,
                            which: Int
                        ) {
                            this@LocationPermissionActivity.finish()
                        }
                    }
            )
            .setCancelable(false)
            .show()
    }

    abstract fun onLocationResult(latitude: String, longitude: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 2345, RESULT_OK fetches the location straight away. Any other code
        // retries the settings check when SdkVersionCheck.check() passes, and otherwise reports
        // empty coordinates.
        if (requestCode == 2345) {
            if (resultCode == Activity.RESULT_OK) {
                getCurrentLocation()
            } else if (SdkVersionCheck.check()) {
                checkLocationSettings()
            } else {
                onLocationResult("", "")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2345) {
            // Whatever was granted, the flow restarts with isFromDisclosureDialog false. A grant
            // leads to the settings check. A refusal with a rationale still allowed leads to the
            // disclosure dialog (or empty coordinates), and a refusal without one opens the app
            // settings.
            requestLocationAccess(this, false)
        }
    }

    companion object {
        fun requestLocationAccess(
            context: LocationPermissionActivity,
            isFromDisclosureDialog: Boolean
        ) {
            // With DateParser.isLocationEnabled true, no prompt or dialog is shown and the
            // settings check starts.
            if (DateParser.isLocationEnabled(context)) {
                context.checkLocationSettings()
            } else {
                // Permission permanently denied: send the user to the app settings screen
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    && !isFromDisclosureDialog
                ) {
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.setData(uri)
                    context.settingsLauncher.launch(intent)
                    return
                }
                // "Allow access" asks for the permission; the answer comes back to
                // onRequestPermissionsResult with request code 2345.
                if (isFromDisclosureDialog) {
                    ActivityCompat.requestPermissions(
                        context,
                        arrayOf(
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        2345
                    )
                    return
                }
                // Reached only outside the dialog path with a rationale still allowed: the
                // disclosure dialog explains the request first, or empty coordinates end the flow
                // when SdkVersionCheck.check() fails.
                if (SdkVersionCheck.check()) {
                    context.showDisclosureDialog(
                        AppUtils.getLocationPermissionMessage(1, true)
                    )
                } else {
                    context.onLocationResult("", "")
                }
            }
        }
    }

}
