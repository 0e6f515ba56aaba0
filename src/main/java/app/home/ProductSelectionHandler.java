/*
 * Product selection listener that only keeps a reference to the CategorySelectionHandler that
 * created it.
 */
package app.home;

import callbacks.ProductSelectionListener;

public final class ProductSelectionHandler implements ProductSelectionListener {
    public final CategorySelectionHandler handler;

    public ProductSelectionHandler(CategorySelectionHandler handler) {
        this.handler = handler;
    }
}
