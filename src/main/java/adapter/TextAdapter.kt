/*
 * Lists key/label pairs as plain text rows with a divider and hands the tapped pair to the
 * onItemClicked callback. Each holder sets its click listener once. The listener resolves the
 * row's current adapter position and passes it to ItemClickDispatcher. That class reads items at
 * the position and calls back.
 */
package adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import app.ui2.invokeWithAdapterPosition
import app.ui2.setOnRunClickListener
import app.ui2.visible
import app.viewbinding.SimpleLayoutBinding
import android.view.LayoutInflater

class TextAdapter(val items: ArrayList<Pair<String, String>>, val onItemClicked: (Pair<String, String>) -> Unit) :
    RecyclerView.Adapter<TextAdapter.TextViewHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TextViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(2131558778, viewGroup, false)
        // The divider is looked up first, then the title. If the title is missing, missingId is
        // switched to its id just before the throw, so the message names whichever view failed.
        var missingId = 2131362309
        val divider = AppUtils.findViewByIdInChildren<android.view.View>(view, 2131362309)
        if (divider != null) {
            val layout = view as LinearLayout
            val title = AppUtils.findViewByIdInChildren(view, 2131364566) as TextView?
            if (title != null) {
                val binding = SimpleLayoutBinding(layout, divider, layout, title)
                return TextViewHolder(binding)
            }
            missingId = 2131364566
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        // The row shows the pair's first element. The checkbox adapter shows the second.
        binding.titleText.text = item.first

        val divider = binding.dividerView
        val size = items.size - 1
        if (size <= position) {
            divider.visible()
        } else {
            divider.visibility = android.view.View.INVISIBLE
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    inner class TextViewHolder(val binding: SimpleLayoutBinding) : RecyclerView.ViewHolder(binding.rootLayout) {

        init {

            val c = binding.bodyLayout

            c.setOnRunClickListener {
                // The position is resolved when the tap happens, not at bind time, so rows that
                // moved still dispatch their current item.
                invokeWithAdapterPosition(ItemClickDispatcher(this@TextAdapter))
            }

        }

    }
}
