package app.dispatch

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.FragmentMatrixBinding

/**
 * Slides the product counter into view while the list scrolls (the fragment's toolbarAnimator
 * slides it out 200 ms after the last scroll), and loads the next page of the matrix when the
 * last visible row comes within [threshold] rows of the end and fewer products are loaded than
 * the listing holds (maxOrderQty).
 */
class ContinuousScrollListener(
    private val fragment: MatrixFragment,
    private val binding: FragmentMatrixBinding,
    private val threshold: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A layout pass reports (0, 0); only a scroll brings the counter up.
        if (dx != 0 || dy != 0) {
            if (!fragment.isBottomSheetVisible) {
                binding.llProductCounter.animate().translationY(0f).setDuration(200).start()
                fragment.isBottomSheetVisible = true
            }
            fragment.toolbarAnimator(null)
        }
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val loaded = fragment.viewModel.matrixItems.size
        if (loaded < fragment.maxOrderQty && manager.findLastVisibleItemPosition() >= loaded - threshold * manager.spanCount) {
            fragment.ensurePageLoaded()
        }
    }
}
