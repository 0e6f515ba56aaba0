/*
 * Bottom sheet fragment that shows a horizontal list of images for the user to pick from before
 * sharing. newInstance packs the image strings and a fixed title into the arguments, and
 * onCreateDialog attaches BottomSheetShowListener to adjust the sheet when it is shown.
 * onCreateView inflates the layout and binds five required child views. onViewCreated then reads
 * the arguments, marks every image as selected, styles the views and wires the close and share
 * buttons.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ImageAdapter
import app.data.GridSpacingDecoration
import app.helpers.AppUtils
import app.viewbinding.SharedViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareImageSheet : BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView and read by onViewCreated, so touching it before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SharedViewBinding

    /**
     * Each pair holds an image string and a flag; onViewCreated replaces the list with one in
     * which every flag is true.
     */
    @JvmField var imageList: ArrayList<Pair<String, Boolean>> = arrayListOf()

    private var title: String = ""

    companion object {
        @JvmStatic
        fun newInstance(images: ArrayList<String>): ShareImageSheet {
            val sheet = ShareImageSheet()
            sheet.arguments = Bundle().apply {
                putStringArrayList("image_list", images)
                putString("title", "Select Image To Share")
            }
            return sheet
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The listener needs the concrete BottomSheetDialog to reach its behavior, which is why
        // the super result is cast.
        dialog.setOnShowListener(BottomSheetShowListener(dialog, this))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558749, container, false)
        // id of the required child view checked last, reported when it is missing
        var missingId = 2131362044
        // Views are looked up one after another, and missingId is advanced before each lookup, so
        // when a lookup returns null the exception below names exactly that view.
        val contentLayout = AppUtils.findViewByIdInChildren(view, 2131362044) as LinearLayout?
        if (contentLayout != null) {
            missingId = 2131362152
            val btnShare = AppUtils.findViewByIdInChildren(view, 2131362152) as Button?
            if (btnShare != null) {
                missingId = 2131362797
                val ivClose = AppUtils.findViewByIdInChildren(view, 2131362797) as ImageView?
                if (ivClose != null) {
                    missingId = 2131363671
                    val rvImages = AppUtils.findViewByIdInChildren(view, 2131363671) as RecyclerView?
                    if (rvImages != null) {
                        missingId = 2131364240
                        val tvTitle = AppUtils.findViewByIdInChildren(view, 2131364240) as TextView?
                        if (tvTitle != null) {
                            val root = view as LinearLayout
                            binding = SharedViewBinding(contentLayout, btnShare, ivClose, tvTitle, rvImages, root)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments take precedence over saved state, and savedInstanceState is read only when no
        // arguments were set. If both are null, title stays empty and imageList keeps its current
        // contents.
        val data = arguments ?: savedInstanceState

        data?.let { bundle ->
            title = bundle.getString("title", "") ?: ""

            // Example: a list of two paths becomes two pairs, each flagged true; a missing list
            // yields an empty one.
            imageList = bundle.getStringArrayList("image_list")
                ?.map { Pair(it, true) }
                ?.let { ArrayList(it) }
                ?: arrayListOf()
        }

        with(binding) {
            val tvTitle = e as TextView
            tvTitle.text = title
            tvTitle.setTextColor(AppUtils.getConfigColor("highlight_color"))

            (a as LinearLayout).setBackgroundColor(AppUtils.getConfigColor("sort_popup_bg_color"))
            (c as ImageView).setColorFilter(AppUtils.getConfigColor("sort_fg_color"))

            (d as RecyclerView).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(GridSpacingDecoration(10, 0))
                adapter = ImageAdapter(imageList)
            }

            (c as ImageView).setOnClickListener { dismiss() }
            // Share posts the selected images under "imageSelectionBsResult" and closes the sheet.
            (b as Button).setOnClickListener(ShareAndNavigateClickListener(this@ShareImageSheet, 0))
        }
    }
}
