package app.dispatch

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.FragmentMatrixBinding

/**
 * Loads the next page of the matrix when the last visible row comes within [threshold] rows of
 * the end and fewer products are loaded than the listing holds (maxOrderQty).
 */
class ContinuousScrollListener(
    private val fragment: MatrixFragment,
    private val binding: FragmentMatrixBinding,
    private val threshold: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val loaded = fragment.viewModel.matrixItems.size
        if (loaded < fragment.maxOrderQty && manager.findLastVisibleItemPosition() >= loaded - threshold) {
            fragment.ensurePageLoaded()
        }
    }
}
