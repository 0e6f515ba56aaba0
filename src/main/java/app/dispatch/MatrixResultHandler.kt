/*
 * Handles the Result of a cart change for one DesignItem shown at an adapter position in a
 * MatrixFragment. It refreshes the MatrixActivity totals and hides the loader for every result. It
 * then updates the item's cart flag and row on success, or reports the error.
 */
package app.dispatch

import app.catalogue.LoginHelper
import app.catalogue.Result
import app.matrix.DesignItem
import app.model.ApiErrorType
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixResultHandler(private val position: Int,
                          private val item: DesignItem,
                          private val fragment: MatrixFragment,
                          private val catalogueId: String
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        (p1 as Result<Int>).apply {
            (this@MatrixResultHandler.fragment.requireActivity() as MatrixActivity).refreshTotals()
            this@MatrixResultHandler.fragment.showLoader(false)
            if (this is Result.Success<Int>) {
                // A data value of 3 clears the flag to "0"; any other value, such as 1, sets "1".
                val status = if (this.data == 3) "0" else "1"
                // A case-insensitive temp_cart id writes tempCartFlag; any other catalogue id
                // writes cartFlag.
                if (this@MatrixResultHandler.catalogueId.equals("temp_cart", ignoreCase = true)) this@MatrixResultHandler.item.tempCartFlag = status else this@MatrixResultHandler.item.cartFlag = status
                this@MatrixResultHandler.fragment.adapter?.notifyItemChanged(this@MatrixResultHandler.position)
                this@MatrixResultHandler.fragment.requireActivity().showSuccessMessage(this.message)
            } else if (this is Result.Error) {
                val apiCode = this.apiErrorCode
                val msg = this.message
                // USER_EXPIRED goes to LoginHelper with the resolved message; other errors are
                // shown through showSuccessMessage.
                if (apiCode == ApiErrorType.USER_EXPIRED) {
                    if (LoginHelper.instance == null) LoginHelper.instance = LoginHelper()
                    LoginHelper.checkUserStatus(this@MatrixResultHandler.fragment.requireActivity(), msg.resolve(this@MatrixResultHandler.fragment.requireContext()), "")
                } else this@MatrixResultHandler.fragment.requireActivity().showSuccessMessage(msg)
            }
        }
        return Unit
    }
}
