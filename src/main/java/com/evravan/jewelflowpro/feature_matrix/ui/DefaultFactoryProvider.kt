/*
 * Function object that returns the activity's defaultViewModelProviderFactory, fetched from the
 * activity each time it is invoked.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
