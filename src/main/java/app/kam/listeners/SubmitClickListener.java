/*
 * Finishes ItemSelectActivity with RESULT_OK, giving the caller the current mode and the
 * selectedItems list so it can tell which pick list the entries came from.
 */
package app.kam.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

/** Returns the ticked entries ("selectedItem", label / id pairs) and the mode they belong to. */
public final class SubmitClickListener implements View.OnClickListener {
    public final ItemSelectActivity activity;

    public SubmitClickListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("mode", activity.mode);
        // selectedItems has to be an ArrayList of Parcelables for this call. An empty selection is
        // still returned as RESULT_OK.
        data.putParcelableArrayListExtra("selectedItem", activity.selectedItems);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
