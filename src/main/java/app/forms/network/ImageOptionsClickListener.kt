/*
 * Handles a tap on an image in the order fragment's image list. When the fragment is in
 * add-by-design-number mode and the tapped image has id -2, it opens the zoom view at once.
 * Otherwise it builds a bottom sheet from alert_dialogue_layout, offering View Image and Remove
 * Image, and gives each text view a listener that receives the dialog. The sheet gets a
 * transparent outer background and a translucent status bar, and on large screens a peek height of
 * 600 px.
 */
package app.forms.network

import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.catalogue.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evravan.jewelflowpro.R
import app.matrix.coroutines.BottomSheetDismissListener
import app.kam.listeners.MultiActionClickListener
import app.ui2.ClickHandler

class ImageOptionsClickListener(
    val fragment: KamOrderFragment,
    val viewHolder: KamOrderFragment.ImageAdapter,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        val parentFragment = this.fragment
        if (parentFragment.addByDesignNo && this.viewHolder.images[this.position].id == -2L) {
            this.fragment.openImageZoom()

        } else {
            val contentView = this.fragment.layoutInflater.inflate(R.layout.alert_dialogue_layout, null)
            val titleView = contentView.findViewById<TextView>(R.id.title)
            val msgView = contentView.findViewById<TextView>(R.id.message)
            val negBtn = contentView.findViewById<TextView>(R.id.neg_btn)
            val posBtn = contentView.findViewById<TextView>(R.id.pos_btn)
            titleView.text = "Select Action"
            msgView.text = "View Image"
            negBtn.text = "Remove Image"
            val dialog = BottomSheetDialog(this.fragment.requireActivity())
            negBtn.setOnClickListener(MultiActionClickListener(dialog, this.fragment, view, 1))

            msgView.setOnClickListener(ClickHandler(6, dialog, this.fragment))

            posBtn.setOnClickListener(BottomSheetDismissListener(dialog, 1))


            dialog.setContentView(contentView)
            // The parent container exists only after setContentView, so this lookup must follow
            // it; BottomSheetBehavior.from needs that container.
            val v = contentView.parent as View
            val mBehavior = BottomSheetBehavior.from(v)
            // The ViewUtils instance is created on demand before isLargeScreen is called.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            if (ViewUtils.isLargeScreen(this.fragment.requireActivity())) {
                mBehavior.setPeekHeight(600)
            }
            (contentView.parent as View).setBackgroundColor(Color.TRANSPARENT)
            // Throws NullPointerException if the dialog has no window.
            val window = dialog.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            dialog.show()
        }
    }
}
