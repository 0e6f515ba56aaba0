/*
 * Wraps a ComponentActivity as a function that returns its defaultViewModelCreationExtras, read
 * from the activity on every call.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras = activity.defaultViewModelCreationExtras
}
