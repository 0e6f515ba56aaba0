package callbacks;

/** Marker for the host of BulkOrderAdapter's row actions (BulkOrderCallbacks). */
public interface BulkOrderAdapterHost {
}
