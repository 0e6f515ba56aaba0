package app.cart.filters;

/**
 * The variant choice of the product page: which variant is picked, and what to run when the
 * pick changes (the page sets onRefresh to reload its values).
 */
public class VariantFilter {
    public boolean variantSelected;
    public String selectedVariant = "";
    public Runnable onRefresh;

    public void refresh() {
        if (onRefresh != null) {
            onRefresh.run();
        }
    }
}
