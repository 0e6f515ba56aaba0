/*
 * Declares screen navigation: setup with a Context, building an Intent for a destination, and
 * opening with a callback.
 */
package app.navigation

import android.content.Context
import android.content.Intent

interface ScreenNavigator {
    fun initialize(context: Context)
    fun createIntent(context: Context, destination: A1.a_2): Intent
    fun open(context: Context, callback: Function1<*, *>)
}
