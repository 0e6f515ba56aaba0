package callbacks;

/** Marker for the handler passed along when a collection is opened from the home screen. */
public interface ProductSelectionListener {
}
