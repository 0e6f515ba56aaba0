package app.order;

/** A label / value pair of the KAM category pick list. */
public final class OrderItem {
    public String label = "";
    public String value = "";
}
