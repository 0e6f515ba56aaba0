/*
 * Builds the sheet's view in code from its arguments: a MenuOption list under "option_list", an
 * int under "result_code" (0 when absent) and a heading under "title". The option titles go to a
 * SortOptionAdapter in list order, so row i stands for items[i]. Taps go to a DispatchingCallback
 * holding this fragment. The dialog gets a BottomSheetShowListener2 holding the dialog and this
 * fragment before it is returned.
 */
package app.dialogs

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.SortOptionAdapter
import app.helpers.AppUtils
import com.evravan.jewelflowpro.common.models.MenuOption
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing the MenuOptions passed under "option_list" with the heading "title". A tap
 * (DispatchingCallback, default kind) calls onResultCallback with the option, publishes it with
 * "result_code" under "selectionBsResult" and closes the sheet.
 */
class SelectionBottomSheet : BottomSheetDialogFragment() {

    /**
     * Starts as a no-op, so calling it before a caller assigns one does nothing.
     */
    @JvmField
    var onResultCallback: (MenuOption) -> Unit = {}

    @JvmField
    val items = ArrayList<MenuOption>()

    @JvmField
    var resultCode = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener2(dialog, this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        // onCreateView can run again on the same fragment when its view is recreated; without
        // clearing, the options would be appended a second time.
        items.clear()
        @Suppress("DEPRECATION")
        val options: ArrayList<MenuOption>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            args.getParcelableArrayList("option_list", MenuOption::class.java)
        else args.getParcelableArrayList("option_list")
        if (options != null) items.addAll(options)
        resultCode = args.getInt("result_code", 0)

        val context = requireContext()
        // 16 dp in pixels; a density of 3 gives 48 px, used above and below the list and around
        // the title.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(AppUtils.getConfigColor("body_background"))
        root.setPadding(0, pad, 0, pad)
        val title = TextView(context)
        title.text = args.getString("title", "")
        title.textSize = 18f
        title.gravity = Gravity.CENTER
        title.setTextColor(AppUtils.getConfigColor("highlight_color"))
        title.setPadding(pad, 0, pad, pad)
        root.addView(title)
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = SortOptionAdapter(ArrayList(items.map { it.title }), -1, false, DispatchingCallback(this, 0))
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }
}
