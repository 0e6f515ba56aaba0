/*
 * Shows LabelValue items as checkbox rows and keeps the caller's selectedItem list in step with
 * taps. Items are matched by their value field, not by identity, both when toggling and when
 * deciding whether a row is checked. onCreateViewHolder builds a CheckBoxLayoutBinding from the
 * required children. The holder's init colours the row and installs the tap handler, and
 * onBindViewHolder sets the label and checked state from selectedItem.
 */
package app.orders.adapters

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppUtils
import app.ui2.invokeWithAdapterPosition
import app.ui2.setOnRunClickListener
import app.util.InflateTextHelper
import app.viewbinding.CheckBoxLayoutBinding
import com.evravan.jewelflowpro.common.models.LabelValue

/**
 * selectedItem is the list passed in, not a copy, so the caller sees every toggle as it happens.
 */
class LabelListAdapter(val items: ArrayList<LabelValue>, val selectedItem: ArrayList<LabelValue>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class LabelViewHolder(val binding: CheckBoxLayoutBinding) : RecyclerView.ViewHolder(binding.headerLayout) {
        init {
            val bgColor = AppUtils.getConfigColor("mycatalogue_cell_bg_color")
            binding.bodyLayout.setBackgroundColor(bgColor)

            val titleColor = AppUtils.getConfigColor("mycatalogue_cell_title_fg_color")
            binding.labelText.setTextColor(titleColor)

            val dividerColor = AppUtils.getConfigColor("mycatalogue_cell_hairline_color")
            binding.iconView.setBackgroundColor(dividerColor)

            val tint = ColorStateList.valueOf(AppUtils.getConfigColor("mycatalogue_cell_title_fg_color"))
            (binding.actionButton as CheckBox).buttonTintList = tint

            // The tap is handled on the whole row, not only on the checkbox, and the row's index
            // is resolved at tap time.
            binding.headerLayout.setOnRunClickListener {
                this.invokeWithAdapterPosition { pos ->
                    if (!selectedItem.removeAll { it.value == items[pos].value }) selectedItem.add(items[pos])
                    // Rebinds just this row, so onBindViewHolder redraws the checkbox from
                    // selectedItem.
                    notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = InflateTextHelper.inflate(parent, 2131558782, parent, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = 2131362204
        // Required children are looked up in turn, with missingId kept one step ahead so the
        // thrown message names the first absent child.
        val checkBox = AppUtils.findViewByIdInChildren(view, 2131362204) as CheckBox?
        if (checkBox != null) {
            missingId = 2131362309
            val divider = AppUtils.findViewByIdInChildren<android.view.View>(view, 2131362309)
            if (divider != null) {
                missingId = 2131362985
                val bodyLayout = AppUtils.findViewByIdInChildren(view, 2131362985) as LinearLayout?
                if (bodyLayout != null) {
                    // The root is the LinearLayout itself; it becomes the holder's root view and
                    // also fills a second slot in the binding.
                    val mainLayout = view as LinearLayout
                    missingId = 2131364536
                    val labelText = AppUtils.findViewByIdInChildren(view, 2131364536) as TextView?
                    if (labelText != null) {
                        val binding = CheckBoxLayoutBinding(mainLayout, checkBox, divider, bodyLayout, mainLayout, labelText)
                        return LabelViewHolder(binding)
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the id recorded last is turned into a resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder as LabelViewHolder
        // Checked state is recomputed from selectedItem on every bind, so a recycled row never
        // keeps another item's tick.
        val item = items[position]
        cell.binding.labelText.text = item.label
        (cell.binding.actionButton as CheckBox).isChecked = selectedItem.any { it.value == item.value }
    }

    override fun getItemCount(): Int = items.size
}
