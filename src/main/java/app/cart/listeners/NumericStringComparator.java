/*
 * Orders SortableItems by their value parsed as a double, so "9" sorts before "10"; a non-numeric
 * value throws NumberFormatException.
 */
package app.cart.listeners;

import java.util.Comparator;

import app.model.SortableItem;

public final class NumericStringComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        SortableItem sortableItem = (SortableItem) obj;
        return Double.compare(Double.parseDouble(sortableItem.value), Double.parseDouble(((SortableItem) obj2).value));
    }
}
