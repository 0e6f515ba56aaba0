/*
 * Binds each WishlistItem of namedWishlistList into an inflated item_named_wishlist cell. The
 * name, the count and the options icon all take one configured colour. Both callbacks come in at
 * construction. Each bind sets new click listeners that capture the item at that position.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import com.evravan.jewelflowpro.R
import model.WishlistItem

/**
 * Grid of named wishlists: each cell shows the name and product count. A tap on the cell goes to
 * onClick, a tap on the options icon to onOptions.
 */
class WishlistAdapter(
    private val onClick: (WishlistItem) -> Unit,
    private val onOptions: (WishlistItem) -> Unit
) : RecyclerView.Adapter<WishlistAdapter.Holder>() {

    /**
     * Assigning a new list does not refresh the grid by itself; a notify call is needed before the
     * grid shows it.
     */
    var namedWishlistList: List<WishlistItem> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvWishlistName)
        val count: TextView = view.findViewById(R.id.tvWishlistCount)
        val options: ImageView = view.findViewById(R.id.ivWishlistOptions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_named_wishlist, parent, false))

    override fun getItemCount(): Int = namedWishlistList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = namedWishlistList[position]
        val fg = AppUtils.getConfigColor("named_wishlist_cell_fg_color")
        holder.name.text = item.name
        holder.name.setTextColor(fg)
        // The text comes from the named_wishlist_items plurals. The child count picks the plural
        // form and is also the format argument, so in English 1 child picks the "one" form and 3
        // children the "other" form.
        holder.count.text = holder.itemView.resources.getQuantityString(R.plurals.named_wishlist_items, item.children.size, item.children.size)
        holder.count.setTextColor(fg)
        holder.options.setColorFilter(fg)
        // Listeners are set again on every bind; otherwise a recycled holder would still call back
        // with the item it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
        holder.options.setOnClickListener { onOptions(item) }
    }
}
