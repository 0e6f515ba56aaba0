/*
 * Carries cart row actions to the fragment. Most calls pass the row's adapter position with its
 * entry, while summary toggles and duplicates pass only the entry.
 */
package callbacks;

import com.evravan.jewelflowpro.common.models.CartEntry;

/** Row actions of the grouped cart list (app.cart4.CartAdapter), handled by its fragment. */
public interface CartActionListener {
    void onSummaryToggled(boolean expanded, CartEntry entry);

    void onQuantityChanged(int position, int quantity, CartEntry entry);

    void onShortlistClicked(int position, CartEntry entry);

    void onCheckClicked(int position, CartEntry entry);

    void onRemarksClicked(int position, CartEntry entry);

    void onImageClicked(int position, CartEntry entry);

    void onDuplicateClicked(CartEntry entry);

    void onItemClick(int position, int optionIndex, CartEntry entry);
}
