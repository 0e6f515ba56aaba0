/*
 * Opens the order finalization screen in create mode, marked as coming from the session list, then
 * finishes the list activity so Back does not return to it.
 */
package app.cartsession;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class CreateOrderClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;

    public CreateOrderClickListener(CartSessionListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        Intent i = new Intent(activity, FinalizeOrderActivity.class);
        i.putExtra("fromsession", "Yes");
        i.putExtra("mode", "create");
        activity.startActivity(i);
        activity.finish();
    }
}
