package app.forms.network

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** View binding for layout category_kam (KamCategoryFragment). */
class CategoryKamBinding(
    val root: LinearLayout,
    val topBar: LinearLayout,
    val btnBack: LinearLayout,
    val layoutContainer: LinearLayout,
    val recyclerView: RecyclerView,
    val proceedBtn: TextView,
    val btnNext: TextView
)
