package listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

/** Back icon of CatSelectionActivity's header: the same as the back key (steps out one level). */
public final class BackClickListener implements View.OnClickListener {
    public final CatSelectionActivity activity;

    public BackClickListener(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
