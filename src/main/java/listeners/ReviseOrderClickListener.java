package listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

/**
 * Karigar sends the order back for revision: the same remark dialog as a decline, so the order
 * returns to the client with the karigar's remark.
 */
public final class ReviseOrderClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public ReviseOrderClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CancelOrderClickListener(activity).onClick(v);
    }
}
