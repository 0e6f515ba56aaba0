/*
 * Shows one tab per status as "status (count)", for example "Pending (3)". A tab is bold only when
 * its isSelected equals "1". A tap passes the tab's current adapter position to onTabClicked, and
 * the callback's return value is ignored.
 */
package app.orders.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evravan.jewelflowpro.common.models.StatusItem

/** The status tabs over the KAM order list ("Pending (3)"); a tap hands the tab index on. */
class StatusTabAdapter(
    var items: List<StatusItem>,
    private val onTabClicked: (Any?) -> Any
) : RecyclerView.Adapter<StatusTabAdapter.TabHolder>() {

    class TabHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        val tv = TextView(parent.context)
        /**
         * 10 dp times the density, truncated: at density 3.0 this is 30 px.
         */
        val pad = (10 * parent.resources.displayMetrics.density).toInt()
        tv.setPadding(pad, pad, pad, pad)
        return TabHolder(tv)
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val item = items[position]
        holder.label.text = item.orderStatus + " (" + item.orderCount + ")"
        holder.label.setTypeface(null, if (item.isSelected == "1") Typeface.BOLD else Typeface.NORMAL)
        // Only a value starting with "#" is parsed as a colour; any other value leaves the text
        // colour as it is.
        if (item.badgeFgColor.startsWith("#")) holder.label.setTextColor(Color.parseColor(item.badgeFgColor))
        // The position is read when tapped, so a tab that has moved reports its current index.
        holder.label.setOnClickListener { onTabClicked(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
