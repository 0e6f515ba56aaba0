/*
 * Lists category names in TextViews built in code, with no layout file. The padding is given in dp
 * and turned into pixels. The click listener is set on each bind and reports the row's current
 * position with its name.
 */
package app.orders.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.SortOptionAdapter
import com.evravan.jewelflowpro.common.models.KamCategory

/** KAM categories as a plain list; a tap reports the row's position and name to the listener. */
class CategoryAdapter(
    private val categories: ArrayList<KamCategory>,
    private val listener: SortOptionAdapter.OnItemSelectedListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryHolder>() {

    class CategoryHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val tv = TextView(parent.context)
        /**
         * 14 dp times the screen density, truncated: at density 2.0 this is 28 px on every side.
         */
        val pad = (14 * parent.resources.displayMetrics.density).toInt()
        tv.setPadding(pad, pad, pad, pad)
        tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CategoryHolder(tv)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.label.text = categories[position].name
        holder.label.setOnClickListener {
            // The position is read at tap time, so a row that has moved reports where it is now
            // and the name found there.
            val pos = holder.bindingAdapterPosition
            listener.onItemSelected(pos, categories[pos].name)
        }
    }

    override fun getItemCount(): Int = categories.size
}
