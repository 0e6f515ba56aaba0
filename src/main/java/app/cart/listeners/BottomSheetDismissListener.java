/*
 * Closes the binding's bottom sheet on click and removes the sheet content view from that layout.
 * Nothing happens when no sheet is set.
 */
package app.cart.listeners;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

public final class BottomSheetDismissListener implements View.OnClickListener {

    public final FragmentBinding fragment;

    public BottomSheetDismissListener(FragmentBinding fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding f = fragment;
        BottomSheetLayout bottomSheet = f.bottomSheet;
        if (bottomSheet != null) {
            bottomSheet.dismissSheet();
            // Removal comes after dismissSheet and uses the same non-null sheet reference.
            f.bottomSheet.removeView(f.sheetContent);
        }
    }
}
