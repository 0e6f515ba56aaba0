package app.model;

/** A choice of the product page whose value is sorted as a number (NumericStringComparator). */
public class SortableItem {
    public String value;
}
