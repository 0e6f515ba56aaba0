/*
 * Runs a no-argument callback chosen by mode. Mode 1 submits a NamedWishlistDialog's selection
 * changes, and every other mode opens the decline-order dialog for the orders selected in a
 * KamOrderListing. The wishlist path shows the loader and hands the coroutine's Result to
 * SubmitResultObserver. The listing path only builds the dialog and leaves the done button to
 * DeclineOrderClickListener.
 */
package app.dispatch

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.catalogue.ClickDispatcher
import app.catalogue.ViewUtils
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.helpers.AppUtils
import app.kam.listeners.DeclineOrderClickListener
import app.kam.listeners.OrderIdSelector as OptionIdSelector
import app.sheet.NamedWishlistDialog
import app.sheet.SubmitResultObserver
import app.ui.listeners.ClickDispatcher as ViewClickDispatcher
import app.ui2.showLoader
import app.ui2.showToast
import app.wishlist.coroutines.ManageNamedWishlistCoroutine
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

class DialogLambda(private val target: Any,
                   private val mode: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (mode) {
            // Selected and unselected ids travel as separate comma-joined strings, along with the
            // view model's productId and whichMaster; the result is observed on the dialog's view
            // lifecycle owner.
            1 -> { (this.target as NamedWishlistDialog).let { dialog: NamedWishlistDialog -> val viewModel = dialog.viewModel; dialog.showLoader(true); liveData<Result<String>> { ManageNamedWishlistCoroutine(this, viewModel, viewModel.productId, viewModel.whichMaster, dialog.selectedIds.joinToString(","), dialog.unselectedIds.joinToString(",")).run() }.observe(dialog.viewLifecycleOwner, SubmitResultObserver(dialog)) }; Unit }
            else -> {
                (this.target as KamOrderListing).also {
                    val orderAdapter = it.orderAdapter
                    // A null adapter counts as no selection, so the toast below is shown instead
                    // of a dialog.
                    val selectedOrderListing = orderAdapter?.selectedItems ?: emptyList()
                    if (selectedOrderListing.isNotEmpty()) {
                        // OptionIdSelector turns each selected order into the text joined here.
                        val selectedOrderListString = selectedOrderListing.joinToString(",", transform = OptionIdSelector)
                        val view = it.layoutInflater.inflate(R.layout.cancel_order_by_kam, null, false)
                        val dialogBuilder = AlertDialog.Builder(it).setView(view)
                        // Because the dialog is not cancelable, back presses and outside taps
                        // leave it open; the close icon and cancel button are wired below.
                        dialogBuilder.setCancelable(false)
                        dialogBuilder.create()
                        val cancelDialog = dialogBuilder.show()
                        if (ViewUtils.instance == null) ViewUtils.instance = ViewUtils()
                        // On large screens the dialog width is fixed at 500 dp, converted to
                        // pixels for this context, and its height wraps the content; other screens
                        // keep the default size.
                        if (ViewUtils.isLargeScreen(it)) {
                            val window = cancelDialog.window
                            if (window != null) {
                                if (ViewUtils.instance == null) ViewUtils.instance = ViewUtils()
                                window.setLayout(ViewUtils.dpToPx(it, 500), ViewGroup.LayoutParams.WRAP_CONTENT)
                            }
                        }
                        val titleText = view.findViewById<TextView>(R.id.title)
                        val cancelXIcon = view.findViewById<ImageView>(R.id.cancel_icon)
                        val cancel = view.findViewById<Button>(R.id.cancel)
                        val done = view.findViewById<Button>(R.id.done)
                        val message = view.findViewById<EditText>(R.id.extra_note)
                        // The title and close icon take their colors from config values matching
                        // the navigation bar's foreground and background.
                        titleText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))
                        titleText.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
                        cancelXIcon.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
                        cancelXIcon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN)
                        // The close icon and the cancel button both get mode 5 of their
                        // dispatchers over the shown dialog.
                        cancelXIcon.setOnClickListener(ClickDispatcher(cancelDialog, 5))
                        cancel.setOnClickListener(ViewClickDispatcher(cancelDialog, 5))
                        done.setOnClickListener(DeclineOrderClickListener(message, it, selectedOrderListString, cancelDialog))
                    } else it.showToast(Toast.LENGTH_LONG, "Please select at least one order")
                }
                Unit
            }
        }
    }
}
