package app.catalogue

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * Takes the first location fix: stops the updates on [client] and hands latitude and longitude to
 * [onLocation].
 */
class LocationUpdateCallback(
    private val client: FusedLocationProviderClient,
    private val onLocation: (Double, Double) -> Unit
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        val location = result.lastLocation ?: return
        client.removeLocationUpdates(this)
        onLocation(location.latitude, location.longitude)
    }
}
