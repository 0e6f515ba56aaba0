/*
 * Function object that returns the given activity's ViewModelStore, read at the moment it is
 * called.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
