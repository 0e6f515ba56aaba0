/*
 * Shows key/label pairs as a list of checkbox rows, each ticked when its key is in the shared
 * selected list. Holders inflate one row layout and take the config colours once when created. A
 * tap on a row runs SelectionToggler, which updates selected and calls onSelectionChanged. The
 * adapter then rebinds that row so its tick reads selected again.
 */
package adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import app.ui2.invokeWithAdapterPosition
import app.ui2.setOnRunClickListener
import app.ui2.visible
import android.view.LayoutInflater
import app.viewbinding.SharedViewBinding

class CheckboxAdapter(val selected: List<String>, listener: (List<String>, List<String>) -> Unit) : RecyclerView.Adapter<CheckboxAdapter.CheckboxViewHolder>() {
    /**
     * The setter only stores the new list and makes no notify call, so the RecyclerView redraws
     * only when the caller notifies it.
     */
    var items: List<Pair<String, String>> = emptyList()
        set(value) {
            field = value
        }

    val onItemClicked: (Pair<String, String>) -> Unit = NoOpItemClickListener
    val onSelectionChanged: (List<String>, List<String>) -> Unit = listener

    /**
     * These colours are read when holders are created, so changing them later affects only holders
     * made after the change.
     */
    var textColor : Int = AppUtils.getConfigColor("sort_fg_color")
    var checkboxTint : Int = AppUtils.getConfigColor("filter_content_checkbox_color")
    var hairlineColor : Int = AppUtils.getConfigColor("filter_content_hairline_color")


    fun isAllSelected(): Boolean {
        val currentItems = items
        val list = currentItems.map {
            it.first
        }
        // Every row's id is selected, in whatever order it was ticked; an empty selection with
        // items present gives false.
        return selected.containsAll(list)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CheckboxViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(2131558759, viewGroup, false)
        // Holds the id of the view being looked up, so the exception names the first one that is
        // missing: the checkbox if it is absent, otherwise the divider.
        var missingId = 2131362193
        val checkBox = AppUtils.findViewByIdInChildren(view, 2131362193) as CheckBox?
        if (checkBox != null) {
            missingId = 2131362309
            val divider = AppUtils.findViewByIdInChildren<android.view.View>(view, 2131362309)
            if (divider != null) {
                val layout = view as LinearLayout
                val binding = SharedViewBinding(layout, checkBox, divider, layout, layout, null)
                return CheckboxViewHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: CheckboxViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        val checkBox = binding.b as CheckBox
        val text = item.second
        checkBox.text = text
        val contains = selected.contains(item.first)
        checkBox.isChecked = contains
        val divider = binding.c as View
        // The divider is hidden on the last row and shown on every other row. With three items,
        // size is 2, so row 2 is hidden and rows 0 and 1 show it. INVISIBLE keeps the row's height
        // unchanged.
        val size = items.size - 1
        if (size <= position) {
            divider.visibility = View.INVISIBLE
        } else {
            divider.visible()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class CheckboxViewHolder(val binding: SharedViewBinding) : RecyclerView.ViewHolder(
        binding.a as LinearLayout
    ) {

        init {
            val itemLayout = binding.d as LinearLayout

            itemLayout.setOnRunClickListener {
                invokeWithAdapterPosition(SelectionToggler(this@CheckboxAdapter))
            }

            val color = textColor
            val checkBox = binding.b as CheckBox
            checkBox.setTextColor(color)
            checkBox.buttonTintList = ColorStateList.valueOf(checkboxTint)

            val view = binding.c as View
            view.setBackgroundColor(hairlineColor)

        }


    }
}
