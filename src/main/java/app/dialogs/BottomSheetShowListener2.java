/*
 * Configures a BottomSheetDialog each time it is shown, on behalf of a SelectionBottomSheet. It
 * makes the sheet container's background transparent, turns off fit-to-contents on the dialog's
 * behavior, and sets a fixed peek height on large screens. The owning fragment is used only to
 * reach its activity for the screen-size check, so onShow must run while that fragment is
 * attached, since requireActivity throws otherwise.
 */
package app.dialogs;

import app.catalogue.ViewUtils;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener2 implements DialogInterface.OnShowListener {
    public final BottomSheetDialog bottomSheetDialog;
    public final SelectionBottomSheet owner;

    public BottomSheetShowListener2(BottomSheetDialog bottomSheetDialog, SelectionBottomSheet selectionBottomSheet) {
        this.bottomSheetDialog = bottomSheetDialog;
        this.owner = selectionBottomSheet;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = this.bottomSheetDialog;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Fragment selectionBottomSheet = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectionBottomSheet, "this$0");
        // The container is looked up by the Material bottom-sheet id and may be absent, hence the
        // null check; a color of 0 is fully transparent.
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(0);
        }
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = dialog.getBehavior();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bottomSheetBehavior, "getBehavior(...)");
        bottomSheetBehavior.setFitToContents(false);
        // ViewUtils.instance is created lazily here, before the static size check that follows.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNull(ViewUtils.instance);
        FragmentActivity requireActivity = selectionBottomSheet.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
        boolean isLargeScreen = ViewUtils.isLargeScreen(requireActivity);
        if (isLargeScreen) {
            // Peek height is given in pixels; on smaller screens the behavior keeps its default.
            bottomSheetBehavior.setPeekHeight(600);
        }
    }
}
