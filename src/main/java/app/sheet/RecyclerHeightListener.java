/*
 * Runs on each global layout pass of the named-wishlist sheet. Once the list holds at least eight
 * items, it caps the recycler view's height at eight rows. It takes the first laid-out child's
 * height as the row height and the layout manager's item count, then writes a fixed height into
 * the layout params. If the owner's binding is null at any access, it throws Kotlin's
 * uninitialized-property exception.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.viewbinding.NamedWishlistSheetBinding;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NamedWishlistDialog owner;

    public RecyclerHeightListener(NamedWishlistDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        NamedWishlistDialog dialog = this.owner;
        NamedWishlistSheetBinding binding = dialog.binding;
        if (binding != null) {
            ViewGroup recyclerView = binding.recyclerView;
            // Row height comes from the first laid-out child, which treats all rows as the same
            // height. With no child the height is 0 and nothing is changed.
            View firstChild = recyclerView.getChildAt(0);
            int childHeight;
            int count;
            if (firstChild != null)  {
                childHeight = firstChild.getHeight();
            } else {
                childHeight = 0;
            }

            NamedWishlistSheetBinding binding2 = dialog.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            RecyclerView.LayoutManager layoutManager = binding2.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Counts all adapter items, not only the children currently laid out.
                count = layoutManager.getItemCount();
            } else {
                count = 0;
            }

            // Cap the list at the height of eight rows once it holds eight or more.
            int newHeight;
            if (count >= 8 && childHeight > 0) {
                // For example, rows of 120 px with 15 items give 960 px. With 7 items the height
                // is left as it is.
                newHeight = childHeight * 8;
                NamedWishlistSheetBinding binding3 = dialog.binding;
                if (binding3 != null) {
                    ViewGroup.LayoutParams layoutParams = binding3.recyclerView.getLayoutParams();
                    layoutParams.height = newHeight;
                    NamedWishlistSheetBinding binding4 = dialog.binding;
                    if (binding4 != null) {
                        // The height is never reset here. A list that later drops below eight
                        // items keeps the capped height.
                        binding4.recyclerView.setLayoutParams(layoutParams);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }

        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
