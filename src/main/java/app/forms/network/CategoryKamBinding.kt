package app.forms.network

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** View binding for layout category_kam (KamCategoryFragment). */
class CategoryKamBinding(
    val root: LinearLayout,
    val topBar: LinearLayout,
    val btnBack: LinearLayout,
    @Suppress("UNUSED_PARAMETER") rootAgain: LinearLayout,
    val recyclerView: RecyclerView,
    val proceedBtn: TextView,
    val btnNext: TextView
) {
    /** The box of the category buttons, hidden for the table style (the 4th argument is the root again). */
    val layoutContainer: LinearLayout get() = btnBack
}
