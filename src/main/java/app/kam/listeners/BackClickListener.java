package app.kam.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

/** Toolbar back on the pick list: leaves without a result. */
public final class BackClickListener implements View.OnClickListener {
    public final ItemSelectActivity activity;

    public BackClickListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
