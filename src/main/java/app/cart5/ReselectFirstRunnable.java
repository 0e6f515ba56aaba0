/*
 * Clears the fragment's isCartLoaded flag, then simulates a tap on the discounts container of the
 * row at adapter position 0, which must already have a view holder.
 */
package app.cart5;

import com.evravan.jewelflowpro.R;

public final class ReselectFirstRunnable implements Runnable {
    public final CartShortlistFragment fragment;

    public ReselectFirstRunnable(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.isCartLoaded = false;
        fragment.cartRecyclerView
                .findViewHolderForAdapterPosition(0)
                .itemView
                .findViewById(R.id.ll_discounts_container)
                .performClick();
    }
}
