/*
 * Lets a tap on a detail-pane row's parameter cell change that parameter. The row's item is found
 * through the holder's binding adapter and position. When the attribute has two or more image
 * entries, a list dialog of them opens. The picked entry becomes attribute.value and is sent with
 * updateCartParams under attribute.type.
 */
package app.cart6;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.cart.models.CartItem;
import app.cart.shortlist.ShortlistCartListener;

/** A parameter cell of a detail-pane row: with more than one choice, picks a value and saves it. */
public final class AttributeClickListener implements View.OnClickListener {
    public final CartAdapter.ProductHolder holder;
    public final int index;

    public AttributeClickListener(CartAdapter.ProductHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        CartAdapter adapter = (CartAdapter) holder.getBindingAdapter();
        // getBindingAdapter is null for an unbound holder. Adapters whose listener is not a
        // ShortlistCartListener ignore the tap.
        if (adapter == null || !(adapter.listener instanceof ShortlistCartListener)) {
            return;
        }
        CartItem item = adapter.items.get(holder.getBindingAdapterPosition());
        CartItem.Attribute attribute = item.attributes.get(index);
        // No list or a single entry leaves nothing to pick. For example, images of size 1 returns
        // here.
        if (attribute.images == null || attribute.images.size() < 2) {
            return;
        }
        ShortlistCartListener listener = (ShortlistCartListener) adapter.listener;
        // The same array backs the dialog and the callback, so which indexes the shown strings.
        String[] choices = attribute.images.toArray(new String[0]);
        new AlertDialog.Builder(view.getContext())
                .setTitle(attribute.name)
                .setItems(choices, (dialog, which) -> {
                    // The value is set locally before the request is sent.
                    attribute.value = choices[which];
                    listener.fragment.updateCartParams(item.id, attribute.type, attribute.value);
                })
                .show();
    }
}
