package app.account.callbacks;

import android.content.Intent;
import android.support.v4.media.session.a_2;
import android.view.View;

import androidx.appcompat.app.b_2;

import app.catalogue.AppState;

import com.freshchat.consumer.sdk.a.y_2;
import com.freshchat.consumer.sdk.service.c.A_2;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the share option in the dialog is tapped.
 * Builds the share text (account text + app download link) and launches the
 * system share sheet.
 */
public final class ShareAppListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;
    public final b_2 shareSheet;

    public ShareAppListener(MyAccountActivityNew activity, b_2 shareSheet) {
        this.activity = activity;
        this.shareSheet = shareSheet;
    }

    @Override
    public final void onClick(View v) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");

        StringBuilder shareMessage = new StringBuilder();
        String shareText = y_2.f(a_2.m(
                A_2.n(a_2.m(shareMessage, activity.shareText, "\n"), "Download App: "),
                AppState.getInstance().settingsMap.get("app_download_tinyurl"), "\n"))
                .append(activity.referralText).toString();

        shareIntent.putExtra("android.intent.extra.TEXT", shareText);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        shareSheet.dismiss();
    }
}
