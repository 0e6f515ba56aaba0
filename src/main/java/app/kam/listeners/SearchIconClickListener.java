package app.kam.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

/** Clears the search text on the pick list, so the whole list shows again. */
public final class SearchIconClickListener implements View.OnClickListener {
    public final ItemSelectActivity activity;

    public SearchIconClickListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
        activity.bindListByMode();
    }
}
