/*
 * Receives the result of a product list load for a CartFragment. With items it stores the list,
 * builds the list view and cross-fades from the loading view to the content view. With an empty
 * list it shows the no-items text and hides the progress bar. onFinished always sets that text,
 * hides the progress bar and closes the shared loader dialog.
 */
package app.cart.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

import com.evravan.jewelflowpro.R;

import app.dialogs2.LoaderDialog;
import app.matrix.DesignItem;
import callbacks.ResultListener;

import java.util.ArrayList;

public final class ProductListListener implements ResultListener {
    public final CartFragment cartFragment;

    public ProductListListener(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public final void onItemsLoaded(ArrayList<DesignItem> arrayList) {
        CartFragment cartFragment = this.cartFragment;
        Activity activity = cartFragment.activity;
        // With a null activity, or one already destroyed, everything is skipped, so no view of a
        // finished screen is touched and items keeps its old value.
        if (activity != null) {
            if (activity.isDestroyed()) {
                return;
            }
            // The list is stored before the size check, so even an empty result replaces the
            // earlier items.
            cartFragment.items = arrayList;
            if (arrayList.size() > 0) {
                cartFragment.showList();
                cartFragment.contentView.setVisibility(View.VISIBLE);
                // Content fades in over 500 ms while the loader fades out over 600 ms. The loader
                // becomes GONE only when its fade ends, so it stays in the layout until then.
                cartFragment.contentView.animate().alpha(1.0f).setDuration(500L).start();
                cartFragment.loadingView.animate().alpha(0.0f).setDuration(600L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        cartFragment.loadingView.setVisibility(View.GONE);
                    }
                });
                return;
            }
            cartFragment.emptyText.setText(cartFragment.getString(R.string.no_items_found));
            cartFragment.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinished() {
        CartFragment cartFragment = this.cartFragment;
        cartFragment.emptyText.setText(cartFragment.getString(R.string.no_items_found));
        cartFragment.progressBar.setVisibility(View.GONE);
        LoaderDialog.getInstance().dismiss(cartFragment.activity);
    }
}
