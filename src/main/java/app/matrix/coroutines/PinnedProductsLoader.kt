/*
 * Handles the confirm button by pinning the selected products. It shows the loader and wraps
 * PinProductsCoroutine in a liveData builder. The builder is observed with the activity as
 * lifecycle owner, and each result goes to PinnedProductsObserver.
 */
package app.matrix.coroutines

import app.dialogs2.JfAlertDialog
import androidx.lifecycle.Observer
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import app.ui2.showLoader
import androidx.lifecycle.liveData

class PinnedProductsLoader(private val activity: MatrixActivity) : JfAlertDialog.ButtonListener {
    override fun onNegative() {}
    override fun onPositive() {
        val productIds = MatrixActivity.joinSelectedIds(activity)
        activity.showLoader(true)
        val viewModel = activity.getViewModel()
        val liveData = liveData(block = PinProductsCoroutine(viewModel, productIds))
        val observer = PinnedProductsObserver(activity)
        liveData.observe(activity, Observer { observer(it) })
    }
}
