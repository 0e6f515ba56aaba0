/*
 * Hashable key over a copied list of items. Equality, hashing and toString use only the list
 * contents. Two keys with the same items but different codes are therefore equal.
 */
package app.keys;

import java.util.ArrayList;
import java.util.List;

public final class ListKey {
    public final ArrayList items;
    public final int code;

    public ListKey(int slotIndex, List contentCodes) {
        // Copying means later changes to the caller's list cannot change this key's hash while it
        // sits in a map.
        this.items = new ArrayList<>(contentCodes);
        this.code = slotIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ListKey)) return false;
        ListKey other = (ListKey) obj;
        return this.items.equals(other.items);
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
