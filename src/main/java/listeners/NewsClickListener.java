/*
 * Drawer click handler that opens NewsUpdatesActivity through its static launch helper, using the
 * held MainActivity as the context.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer news row: opens news and updates. */
public final class NewsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NewsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is ignored, and an empty string always goes as launch's second argument.
        com.evravan.jewelflowpro.feature_news.NewsUpdatesActivity.launch(activity, "");
    }
}
