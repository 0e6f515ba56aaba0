/*
 * Handles a tap on one parameter row of a cart item. It looks up the cart entry at the holder's
 * current adapter position. It forwards the row position, the parameter index and the entry to the
 * adapter's listener, but only when that parameter has a catalogue of values to choose from.
 */
package app.cart4;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;

import java.util.ArrayList;

public final class ProductItemClickListener implements View.OnClickListener {
    public final CartAdapter.ItemViewHolder viewHolder;
    /**
     * Index of the tapped parameter within entry.item.params. It is fixed when the listener is
     * built, while the cart row is looked up again at click time.
     */
    public final int position;

    public ProductItemClickListener(CartAdapter.ItemViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter adapter = (CartAdapter) this.viewHolder.getBindingAdapter();
        if (adapter.listener != null) {
            // Reads the holder's current binding position rather than a position saved at bind
            // time, and passes that same position on to onItemClick.
            CartEntry entry = adapter.items.get(this.viewHolder.getBindingAdapterPosition());
            ArrayList<CartGroup2.CartParam> groupItems = entry.item.params;
            int index = this.position;
            // Only report the click when the item offers more than one value to choose from.
            if (groupItems.get(index).catalogue != null && entry.item.params.get(index).catalogue.size() > 1) {
                adapter.listener.onItemClick(this.viewHolder.getBindingAdapterPosition(), index, entry);
            }
        }

    }
}
