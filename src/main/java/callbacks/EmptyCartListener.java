package callbacks;

/** Told when the cart list became empty. */
public interface EmptyCartListener {
    void onCartEmpty();
}
