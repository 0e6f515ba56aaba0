package callbacks;

/** Told when the categories of a master have been loaded. */
public interface CategoryFetchCallback {
    void onConfirmed();
}
