/*
 * Contract for a suspending permission request plus a readable, settable shared flag.
 */
package permission

interface SharedPermissionHandler {
    suspend fun requestPermission(): Boolean
    fun isShared(): Boolean
    fun setShared(shared: Boolean)
}
