/*
 * Routes TextWatcher events to one of several screens, chosen by mode, and casts target to the
 * type that mode expects. onTextChanged serves modes 0, 2, 3 and 4 and the default. Mode 0
 * forwards the text to a string callback, mode 2 recomputes a product's weight difference, modes 3
 * and 4 parse a cart quantity and update weights, and the default filters the retailer list.
 * afterTextChanged acts only in mode 1, where it animates a floating label. beforeTextChanged does
 * nothing in any mode.
 */
package app.ui2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cart.listeners.CartFragment
import app.cart.listeners.FragmentBinding
import app.catalogue.AppState
import app.helpers.AppUtils
import adapters.RetailerAdapter
import app.util3.AppUtils as ValueUtils
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity
import com.evravan.jewelflowpro.feature_retailer.RetailerListActivity
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText
import java.util.Locale

class MultiModeTextWatcher(
    private val target: Any,
    private val mode: Int
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {
                (target as (String?) -> Unit).invoke(sequence.toString())
            }
            // Mode 1 acts only in afterTextChanged, where it reads the final Editable.
            1 -> Unit
            2 -> {
                val activity = target as AddUpdateProductActivity
                // Throws NullPointerException if any of the three weight fields is missing from
                // etFields.
                AddUpdateProductActivity.setDifference(
                    activity,
                    activity.etFields["gross_wt"]!!.text.toString(),
                    activity.etFields["less_wt"]!!.text.toString(),
                    activity.etFields["net_wt"]!!
                )
            }
            3 -> {
                val fragment = target as CartFragment
                try {
                    // toInt throws NumberFormatException on empty or non-numeric text, such as ""
                    // while the field is cleared; the catch below takes it, and totalQuantity
                    // keeps its previous value.
                    fragment.totalQuantity = sequence.toString().toInt()
                    // If the setting key is absent, the !! throws NullPointerException, which the
                    // same catch takes; the comparison ignores case, so "yes" also matches.
                    if (AppState.getInstance().settingsMap["show_big_total_wt_in_fsv"]!!
                            .equals("Yes", true)
                    ) {
                        val bigWgt = fragment.bigWgt
                        if (bigWgt != null) {
                            val totalQuantity = fragment.totalQuantity
                            val tagWgt = bigWgt.tagWeight as String
                            val binding = bigWgt.holder as FragmentBinding
                            // An empty tag weight blanks the big total instead of multiplying.
                            if (tagWgt.isEmpty()) {
                                binding.bigTotalWeightView.text = ""
                            } else {
                                // Example: a tag weight of "2.5" and a quantity of 4 give "10.0",
                                // which is then formatted to the configured gross-weight decimal
                                // count.
                                val updatedWeight = (
                                    ValueUtils.normalizeDecimal(tagWgt).toDouble() * totalQuantity
                                    ).toString()
                                val formatted = AppUtils.formatTextWithDigits(
                                    updatedWeight,
                                    AppState.getInstance().settingsMap["gwt_decimal_count"]
                                )
                                binding.bigTotalWeightView.text = formatted
                            }
                        }
                    }
                    // This check is independent of the big-total setting, so weights can update
                    // even when the big total is not shown.
                    if (AppState.getInstance().settingsMap["change_wt_based_on_qty"]!!
                            .equals("Yes", true)
                    ) {
                        // A null weightUpdater skips the update quietly.
                        fragment.weightUpdater?.updateWeights(fragment.totalQuantity)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            4 -> {
                val binding = target as FragmentBinding
                try {
                    // The first parse only validates: non-numeric text throws before updateWeights
                    // runs, and the catch prints the stack trace.
                    sequence.toString().toInt()
                    binding.cartFragment.weightUpdater?.updateWeights(sequence.toString().toInt())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            else -> {
                val activity = target as RetailerListActivity
                // An empty query restores the full retailer list, hides both texts and rebinds a
                // fresh adapter.
                if (sequence.isEmpty()) {
                    activity.binding.detailText.visibility = View.INVISIBLE
                    activity.binding.titleText.visibility = View.GONE
                    activity.filteredRetailerList.clear()
                    // Clearing first and then copying keeps filteredRetailerList as the same list
                    // object, so the new adapter reads the same list.
                    activity.filteredRetailerList.addAll(activity.retailerList)
                    (activity.binding.actionView as RecyclerView).adapter =
                        RetailerAdapter(activity.filteredRetailerList)
                } else {
                    // Every non-empty change rebuilds the filtered list and attaches a new
                    // RetailerAdapter, instead of notifying the old one.
                    activity.binding.detailText.visibility = View.VISIBLE
                    activity.filteredRetailerList.clear()
                    val filterValue = sequence.toString()
                    // Both sides are lowercased with the default locale, which makes the match
                    // case-insensitive; for example, "mum" matches the city "Mumbai".
                    val locale = Locale.getDefault()
                    // A retailer is kept if its name, contact person, contact number or city
                    // contains the query.
                    for (item in activity.retailerList) {
                        if (item.name.lowercase(locale).contains(filterValue.lowercase(locale)) ||
                            item.contactPersonName.lowercase(locale).contains(filterValue.lowercase(locale)) ||
                            item.contactPersonNumber.lowercase(locale).contains(filterValue.lowercase(locale)) ||
                            item.city.lowercase(locale).contains(filterValue.lowercase(locale))
                        ) {
                            activity.filteredRetailerList.add(item)
                        }
                    }
                    // titleText is shown only when no retailer matched.
                    activity.binding.titleText.visibility =
                        if (activity.filteredRetailerList.isEmpty()) View.VISIBLE else View.GONE
                    (activity.binding.actionView as RecyclerView).adapter =
                        RetailerAdapter(activity.filteredRetailerList)
                }
            }
        }
    }

    override fun afterTextChanged(editable: Editable) {
        when (mode) {
            // Only mode 1 reacts after the text has changed.
            0 -> return
            1 -> {
                // Animate the floating label in or out as the field gains or loses text
                val view = target as MaterialEditText
                // Nothing happens when the floating label is disabled.
                if (view.floatingLabelEnabled) {
                    if (editable.isEmpty()) {
                        // floatingLabelShown is set before the animator runs, so repeated edits do
                        // not reverse or restart the animation on every keystroke.
                        if (view.floatingLabelShown) {
                            view.floatingLabelShown = false
                            MaterialEditText.getLabelAnimator(view).reverse()
                        }
                    } else if (!view.floatingLabelShown) {
                        view.floatingLabelShown = true
                        MaterialEditText.getLabelAnimator(view).start()
                    }
                }
            }
            else -> return
        }
    }
}
