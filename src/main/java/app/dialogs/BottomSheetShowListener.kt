/*
 * When the dialog of a ShareImageSheet appears, clears the background of the Material sheet
 * container and turns off fit-to-contents, so the expanded state fills the parent instead of
 * wrapping the content. On large screens it also sets a 600-pixel peek height.
 */
package app.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.widget.FrameLayout
import app.catalogue.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener(
    private val dialog: BottomSheetDialog,
    private val fragment: ShareImageSheet
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val bottomSheetDialog = dialog
        val self = fragment

        // The double-bang throws if the dialog's layout lacks the Material sheet container id.
        val bottomSheetInternal: FrameLayout = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)!!
        bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT)
        val behavior: BottomSheetBehavior<FrameLayout> = bottomSheetDialog.behavior
        behavior.isFitToContents = false

        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }

        val context = self.requireActivity()
        if (ViewUtils.isLargeScreen(context)) {
            behavior.peekHeight = 600
        }
    }
}
