package app.dispatch

import app.catalogue.LoginHelper
import app.catalogue.Result
import app.model.ApiErrorType
import app.ui2.showLoader
import app.ui2.showSuccessMessage

/**
 * Applies the outcome of a change to the item at position in the matrix list: on success update
 * marks the item, its row is redrawn and the message shown.
 */
open class MatrixItemCallback(private val fragment: MatrixFragment, private val position: Int, private val update: () -> Unit) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        fragment.showLoader(false)
        val result = p1 as Result<*>
        if (result is Result.Success<*>) {
            update()
            fragment.adapter?.notifyItemChanged(position)
            fragment.requireActivity().showSuccessMessage(result.message)
        } else if (result is Result.Error) {
            // An expired user goes to the account status check; other errors show their message.
            if (result.apiErrorCode == ApiErrorType.USER_EXPIRED) {
                if (LoginHelper.instance == null) LoginHelper.instance = LoginHelper()
                LoginHelper.checkUserStatus(fragment.requireContext(), result.message.resolve(fragment.requireContext()), "")
            } else fragment.requireActivity().showSuccessMessage(result.message)
        }
    }
}
