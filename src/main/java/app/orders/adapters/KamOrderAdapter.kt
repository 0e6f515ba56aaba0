/*
 * Shows OrderParams as cards, each with an optional first image, a "+N" badge for the remaining
 * images and the order's details text. onCreateViewHolder inflates a row and finds each required
 * child by id to build a KamOrderLayoutBinding. The holder's init then applies config colours and
 * wires three click areas. Row, image and action-icon taps each look up the order by the holder's
 * position at click time and hand it to onRowClick, onImageClick or onDetailClick.
 * onBindViewHolder reads kamOrderList directly, so the list must match what the adapter has been
 * told.
 */
package app.orders.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.DrawableUtils
import app.helpers.AppUtils
import app.order.OrderParams
import app.ui2.invokeWithAdapterPosition
import app.util.InflateTextHelper
import app.viewbinding.KamOrderLayoutBinding
import com.bumptech.glide.Glide

/**
 * kamOrderList is held by reference, so changes the caller makes show up once the adapter is
 * notified.
 */
class KamOrderAdapter(
    val kamOrderList: ArrayList<OrderParams>,
    val onRowClick: (OrderParams) -> Unit,
    val onDetailClick: (OrderParams) -> Unit,
    val onImageClick: (OrderParams) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    inner class KamOrderViewHolder(val binding: KamOrderLayoutBinding) : RecyclerView.ViewHolder(binding.rootView) {
        /**
         * Styling and listeners are set once per holder rather than on each bind, because none of
         * them depend on which order is shown; the listeners resolve the order on every click.
         */
        init {
            val bgColor = AppUtils.getConfigColor("kam_cell_bg_color")
            binding.bodyLayout.setBackgroundColor(bgColor)
            binding.imageLayout.setBackgroundColor(AppUtils.getConfigColor("kam_cell_bg_color"))

            // The badge text takes the cell background colour while its drawable uses the title
            // colour, so the badge appears inverted against the row.
            binding.badgeText.setTextColor(AppUtils.getConfigColor("kam_cell_bg_color"))
            // Make sure the shared instance exists before building the badge background
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = DrawableUtils()
            }
            // Builds the badge background from the title colour, using the shared instance ensured
            // just above.
            val bg = DrawableUtils.get().createBackground(
                binding.rootView.context,
                AppUtils.getConfigColor("kam_cell_title_fg_color"),
                AppUtils.getConfigColor("kam_cell_title_fg_color"),
                4,
                2
            )
            binding.badgeText.background = bg

            binding.titleText.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
            binding.actionIcon.setColorFilter(AppUtils.getConfigColor("kam_cell_title_fg_color"))

            // Each click indexes kamOrderList by the position at click time, so a row that has
            // moved since binding still reports its current order.
            binding.rowCard.setOnClickListener { view ->
                this.invokeWithAdapterPosition { pos ->
                    onRowClick(kamOrderList[pos])
                }
            }

            binding.imageLayout.setOnClickListener { view ->
                this.invokeWithAdapterPosition { pos ->
                    onImageClick(kamOrderList[pos])
                }
            }

            binding.actionIcon.setOnClickListener { view ->
                this.invokeWithAdapterPosition { pos ->
                    onDetailClick(kamOrderList[pos])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = InflateTextHelper.inflate(parent, 2131558769, parent, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = 2131362765
        // Required children are looked up one after another, and missingId is updated before each
        // lookup, so the exception names the first child that was not found.
        val imageLayout = AppUtils.findViewByIdInChildren(view, 2131362765) as RelativeLayout?
        if (imageLayout != null) {
            // The inflated root is the card itself and fills both the root and the rowCard slots
            // of the binding.
            val rowCard = view as CardView
            missingId = 2131362839
            val actionIcon = AppUtils.findViewByIdInChildren(view, 2131362839) as ImageView?
            if (actionIcon != null) {
                missingId = 2131362904
                val productImage = AppUtils.findViewByIdInChildren(view, 2131362904) as ImageView?
                if (productImage != null) {
                    missingId = 2131363259
                    val bodyLayout = AppUtils.findViewByIdInChildren(view, 2131363259) as LinearLayout?
                    if (bodyLayout != null) {
                        missingId = 2131364329
                        val titleText = AppUtils.findViewByIdInChildren(view, 2131364329) as TextView?
                        if (titleText != null) {
                            missingId = 2131364384
                            val badgeText = AppUtils.findViewByIdInChildren(view, 2131364384) as TextView?
                            if (badgeText != null) {
                                val binding = KamOrderLayoutBinding(rowCard, imageLayout, rowCard, actionIcon, productImage, bodyLayout, titleText, badgeText)
                                return KamOrderViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // readable name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kamHolder = holder as KamOrderViewHolder
        val kamOrder = kamOrderList[position]

        // With no images the whole image area is hidden; otherwise the first value the map
        // iterates is loaded, with the same drawable shown while loading and on error.
        if (kamOrder.imageNameMap.size > 0) {
            kamHolder.binding.imageLayout.visibility = View.VISIBLE
            val placeholder = com.bumptech.glide.request.RequestOptions().placeholder(2131230929).error(2131230929)
            Glide.with(kamHolder.binding.rootView.context)
                .load(kamOrder.imageNameMap.values.first().path)
                .apply(placeholder)
                .into(kamHolder.binding.productImage)
        } else {
            // Holders are recycled, so visibility is set in both branches to stop a previous row's
            // state from lingering.
            kamHolder.binding.imageLayout.visibility = View.GONE
        }

        // The badge counts the images beyond the one shown: 3 images give count 2 and "+2"; 1
        // image gives 0 and no images give -1, and both of those hide the badge.
        val count = kamOrder.imageNameMap.size - 1
        if (count > 0) {
            kamHolder.binding.badgeText.text = "+$count"
            kamHolder.binding.badgeText.visibility = View.VISIBLE
        } else {
            kamHolder.binding.badgeText.visibility = View.GONE
        }

        // Title is always overwritten, since a recycled holder may still carry another order's
        // details.
        kamHolder.binding.titleText.text = kamOrder.details
    }

    override fun getItemCount(): Int = kamOrderList.size
}
