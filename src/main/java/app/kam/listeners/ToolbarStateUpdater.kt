package app.kam.listeners

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import app.helpers.AppUtils
import app.ui2.gone
import app.ui2.setVisibleOrGone
import app.ui2.visible
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

/**
 * Toggles the listing between normal mode and selection mode.
 *
 * Normal mode: status and search layouts visible, selected-count hidden, menu item visible,
 *              search enabled, action views hidden.
 * Selection mode: status and search layouts hidden, selected-count visible, selection navigation icon,
 *                 search disabled, button bar shown, new-order button hidden.
 */
class ToolbarStateUpdater(
    private val listing: KamOrderListing
) : (Boolean) -> Unit {

    override fun invoke(isSelectionMode: Boolean) {
        val binding = listing.binding

        // filterMenuItem can be null, and the safe call then skips it.
        listing.filterMenuItem?.isVisible = !isSelectionMode

        // Search layout and selected count are mutually exclusive
        listOf(binding.llStatus, binding.llSearch).setVisibleOrGone(!isSelectionMode)
        listOf(binding.tvSelectedCount).setVisibleOrGone(isSelectionMode)

        // Navigation icon + padding
        val toolbarHelper = listing.toolbarHelper
        // Selection mode always gets the back arrow. Outside it, the karigar role gets 0 (no icon)
        // and every other role gets the logo.
        val iconRes = when {
            isSelectionMode -> R.drawable.arrow_left
            KamOrderListing.isKarigarRole() -> 0
            else -> R.drawable.ic_kam_logo
        }
        // 0 is not a valid drawable id, so it clears the icon instead of loading one.
        if (iconRes != 0) {
            val icon = ContextCompat.getDrawable(listing, iconRes)!!
            icon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP)
            toolbarHelper.toolbar.navigationIcon = icon
        } else {
            toolbarHelper.toolbar.navigationIcon = null
        }
        // The 56 padding applies only in normal mode for the karigar role, the one case with no
        // navigation icon.
        toolbarHelper.applyPadding(
            listing,
            if (!isSelectionMode && KamOrderListing.isKarigarRole()) 56 else 0
        )

        binding.btnSearch.isEnabled = !isSelectionMode

        // Action buttons
        if (isSelectionMode) {
            binding.llButton.visible()
            binding.btnNewOrder.gone()
        } else {
            // Every action view is hidden first, so updateButtons decides which normal-mode
            // buttons come back.
            setOf(
                binding.tvActionError,
                binding.ibShareImage,
                binding.btnAcceptOrder,
                binding.btnDeclineOrder
            ).forEach { it.gone() }
            listing.updateButtons()
        }
    }
}
