/*
 * Builds the invite text from MainActivity's shareText, then adds the referral text on a new line
 * and the download link after " - ", each only when present. It dismisses the share dialog and
 * then opens the system share chooser.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Invite button of the share-app dialog: shares the invite text, the referral line and the link. */
public final class ShareInviteClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public ShareInviteClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = activity.shareText;
        // The referral line is added only when referralText is non-empty, so a user without one
        // shares just the base text.
        if (!activity.referralText.isEmpty()) {
            text = text + "\n" + activity.referralText;
        }
        String link = AppState.getInstance().settingsMap.get("app_download_tinyurl");
        // A missing or empty download link leaves the text without the " - " separator. For
        // example, shareText "Try it" with referral "Code X" and link "L" gives "Try it\nCode X -
        // L".
        if (link != null && !link.isEmpty()) {
            text = text + " - " + link;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The dialog is closed before the chooser opens, so returning from sharing does not show
        // it again.
        dialog.dismiss();
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
