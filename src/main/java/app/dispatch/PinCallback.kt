package app.dispatch

import app.catalogue.LoginHelper
import app.catalogue.Result
import app.matrix.DesignItem
import app.model.ApiErrorType
import app.ui2.showLoader
import app.ui2.showSuccessMessage

/**
 * Applies the outcome of a pin toggle to the item at position: a status of "0" was unpinned, so it is now pinned.
 */
class PinCallback(private val position: Int, private val item: DesignItem, private val fragment: MatrixFragment, private val isPin: String) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        fragment.showLoader(false)
        val result = p1 as Result<*>
        if (result is Result.Success<*>) {
            item.isPinned = if (isPin.equals("0", ignoreCase = true)) "1" else "0"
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
