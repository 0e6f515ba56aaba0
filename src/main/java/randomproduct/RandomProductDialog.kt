package randomproduct

import android.app.Activity
import android.app.AlertDialog
import android.widget.NumberPicker

/**
 * Asks how many random products of a named wishlist go into the cart (1 up to the wishlist's
 * product count) and hands the wishlist id and that quantity to [onAdd].
 */
object RandomProductDialog {
    @JvmStatic
    fun show(activity: Activity, namedWishlistId: String, title: String, count: String, onAdd: (String, Int) -> Unit) {
        val picker = NumberPicker(activity)
        picker.minValue = 1
        picker.maxValue = maxOf(1, count.toIntOrNull() ?: 1)
        picker.value = 1
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("Number of random products to add to cart")
            .setView(picker)
            .setPositiveButton("Add") { _, _ -> onAdd(namedWishlistId, picker.value) }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
