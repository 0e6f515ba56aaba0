/*
 * Builds a plain-text share message, hands it to the system chooser, and then closes the share
 * dialog. The message is the activity's shareText, a newline, "Download App: " followed by the
 * app_download_tinyurl setting, another newline, and then referralText.
 */
package app.account.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the share option in the dialog is tapped.
 * Builds the share text (account text + app download link) and launches the
 * system share sheet.
 */
public final class ShareAppListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;
    public final AppCompatDialog shareSheet;

    public ShareAppListener(MyAccountActivityNew activity, AppCompatDialog shareSheet) {
        this.activity = activity;
        this.shareSheet = shareSheet;
    }

    @Override
    public final void onClick(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");

        StringBuilder shareMessage = new StringBuilder();
        // For shareText "Hi", link L and referralText "Code X", the result is "Hi\nDownload App:
        // L\nCode X". A missing setting or a null text is appended as "null".
        String shareText = new StringBuilder(new StringBuilder(shareMessage.append(activity.shareText).append("\n").toString()).append("Download App: ").append(AppState.getInstance().settingsMap.get("app_download_tinyurl")).append("\n").toString())
                .append(activity.referralText).toString();

        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        // The dialog is dismissed only after the chooser has been started.
        shareSheet.dismiss();
    }
}
