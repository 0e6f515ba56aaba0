/*
 * Exposes the BulkOrderActivity through the BulkOrderAdapterHost type, so dialog actions such as
 * DeleteBulkItemAction can reach it.
 */
package bulkorder;

import callbacks.BulkOrderAdapterHost;

import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;

public final class BulkOrderCallbacks implements BulkOrderAdapterHost {
    public final BulkOrderActivity activity;

    public BulkOrderCallbacks(BulkOrderActivity bulkOrderActivity) {
        activity = bulkOrderActivity;
    }
}
