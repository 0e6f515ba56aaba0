package app.kam.listeners

import app.ui2.setVisibleOrGone
import app.ui2.visible
import com.evravan.jewelflowpro.common.models.KamOrder
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

/**
 * Updates the selected-count text ("N Order(s) Selected") and
 * shows/hides the share and accept/decline buttons
 * based on the kam flag and ack response of the selected orders.
 */
class OrderSelectionUpdater(
    private val listing: KamOrderListing
) : (List<KamOrder>, KamOrder, Int) -> Unit {

    /**
     * Runs on every selection change. An empty selection leaves the count text and buttons as they
     * were. The order and position arguments are not read.
     */
    override fun invoke(selectedOrders: List<KamOrder>, order: KamOrder, position: Int) {
        val binding = listing.binding
        if (selectedOrders.isNotEmpty()) {
            val count = selectedOrders.size
            val title = "${count.toString()} Order(s) Selected"
            binding.tvSelectedCount.text = title

            // Share shows only if every selected order has show_share_button "1". Accept/decline show only
            // if every order is in the karigar default status ("Yes", in any letter case).
            val allExchange = selectedOrders.all { it.showShareButton == "1" }
            val allAckYes = selectedOrders.all { it.isInKarigarDefaultStatus.equals("Yes", ignoreCase = true) }

            binding.ibShareImage.setVisibleOrGone(allExchange)
            listOf(binding.btnAcceptOrder, binding.btnDeclineOrder).setVisibleOrGone(allAckYes)

            // The count text is shown here only when neither action applies.
            if (!allExchange && !allAckYes) {
                binding.tvSelectedCount.visible()
            }
        }
    }
}
