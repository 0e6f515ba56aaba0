package app.catalogue

/**
 * Success listener of the location-settings check: the settings allow a fix, so [getLocation]
 * runs. [kind] is kept from the call site.
 */
class LocationSuccessCallback(
    private val getLocation: () -> Unit,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        getLocation()
    }
}
