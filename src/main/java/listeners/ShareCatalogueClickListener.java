/*
 * Drawer click handler that shares a plain-text message through the system chooser. The message is
 * the share_app_text and app_download_tinyurl settings joined by " - ".
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer share label: shares the app download link. */
public final class ShareCatalogueClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareCatalogueClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Both values are read from AppState.settingsMap at tap time, so the latest loaded
        // settings are what gets shared.
        intent.putExtra(Intent.EXTRA_TEXT, AppState.getInstance().settingsMap.get("share_app_text") + " - "
                + AppState.getInstance().settingsMap.get("app_download_tinyurl"));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
