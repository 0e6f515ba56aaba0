package adapter

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import com.evravan.jewelflowpro.common.models.FilterOptions

/**
 * The cart totals grid of the POS scanner (Cart/CartTotal and cart_summary replies). items holds at
 * most one FilterOptions whose cities are the labels and categories the values, as parallel lists;
 * each cell shows one label above its value. An empty list shows no cells. kind is kept from the
 * call site (0).
 */
class CartTotalAdapter(private val kind: Int) : RecyclerView.Adapter<CartTotalAdapter.TotalHolder>() {
    var items: ArrayList<FilterOptions> = ArrayList()

    class TotalHolder(val cell: LinearLayout, val labelView: TextView, val valueView: TextView) :
        RecyclerView.ViewHolder(cell)

    override fun getItemCount(): Int {
        val labels = items.firstOrNull()?.cities ?: return 0
        return labels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TotalHolder {
        val cell = LinearLayout(parent.context)
        cell.orientation = LinearLayout.VERTICAL
        cell.gravity = Gravity.CENTER
        cell.setPadding(8, 8, 8, 8)
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val labelView = TextView(parent.context)
        labelView.gravity = Gravity.CENTER
        val valueView = TextView(parent.context)
        valueView.gravity = Gravity.CENTER
        valueView.setTypeface(valueView.typeface, Typeface.BOLD)
        cell.addView(labelView)
        cell.addView(valueView)
        return TotalHolder(cell, labelView, valueView)
    }

    override fun onBindViewHolder(holder: TotalHolder, position: Int) {
        val filter = items[0]
        holder.labelView.text = filter.cities[position]
        holder.labelView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"))
        // A values list shorter than the labels leaves the value blank.
        holder.valueView.text = filter.categories?.getOrNull(position) ?: ""
        holder.valueView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"))
    }
}
