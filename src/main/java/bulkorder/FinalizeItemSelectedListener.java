/*
 * Keeps BulkOrderFinalize.selectedClient in step with the spinner. Position indexes straight into
 * clients, so the spinner must list clients in the same order. When nothing is selected, the
 * previous choice stays.
 */
package bulkorder;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderFinalize;

public final class FinalizeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final BulkOrderFinalize activity;

    public FinalizeItemSelectedListener(BulkOrderFinalize activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedClient = activity.clients.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
