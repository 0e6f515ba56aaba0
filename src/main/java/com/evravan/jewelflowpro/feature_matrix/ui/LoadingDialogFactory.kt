/*
 * Singleton function object that returns a new ToolbarHelper on every invocation.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import app.dialogs2.ToolbarHelper

object LoadingDialogFactory : () -> ToolbarHelper {
    override fun invoke(): ToolbarHelper = ToolbarHelper()
}
