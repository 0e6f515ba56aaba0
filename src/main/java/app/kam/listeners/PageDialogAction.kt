/*
 * Opens a page-picker dialog fragment seeded with the listing's total and current page, and
 * attaches a KamPageListener with code 7 to it.
 */
package app.kam.listeners

import android.os.Bundle
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import app.dialogs.QuantityPickerFragment
import app.matrix.coroutines.KamPageListener

internal class PageDialogAction(private val listing: KamOrderListing) : () -> Unit
{
    override fun invoke()
    {
        val ft = listing.supportFragmentManager.beginTransaction()
        QuantityPickerFragment()
        QuantityPickerFragment().apply {
            val bundle = Bundle().apply {
                putInt("com.evravan.jewelflowpro.feature_matrix.total", listing.totalPages)
                putInt("com.evravan.jewelflowpro.feature_matrix.current", listing.currentPage)
            }
            // Arguments are set before show, since the fragment is attached by that transaction.
            this.arguments = bundle
            show(ft, "PageNo")
            listener = KamPageListener(7, listing, this)
        }
    }
}
