package app.dispatch

import app.catalogue.AppState
import app.catalogue.LoginHelper
import app.catalogue.Result
import app.model.ApiErrorType
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

/**
 * Applies the outcome of deleting a product from the named wishlist shown in the matrix: on
 * success the list is locked and loaded again without the product.
 */
class DeleteResponseHandler(private val fragment: MatrixFragment) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        fragment.showLoader(false)
        val result = p1 as Result<*>
        if (result is Result.Success<*>) {
            fragment.requireActivity().showSuccessMessage(result.message)
            AppState.getInstance().isLocked = true
            (fragment.requireActivity() as MatrixActivity).observeMatrixData()
        } else if (result is Result.Error) {
            // An expired user goes to the account status check; other errors show their message.
            if (result.apiErrorCode == ApiErrorType.USER_EXPIRED) {
                if (LoginHelper.instance == null) LoginHelper.instance = LoginHelper()
                LoginHelper.checkUserStatus(fragment.requireContext(), result.message.resolve(fragment.requireContext()), "")
            } else fragment.requireActivity().showSuccessMessage(result.message)
        }
    }
}
