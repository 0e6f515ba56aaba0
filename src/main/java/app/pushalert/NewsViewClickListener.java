/*
 * Button handler for a news push alert. The activity, news id and dialog are fixed by the
 * constructor, so each instance serves one dialog and one news item.
 */
package app.pushalert;

import android.view.View;

import com.evravan.jewelflowpro.feature_news.NewsUpdatesActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.prefs.SessionPrefs;

/** "VIEW" on a news push: resets the push mode, opens the news item and closes the dialog. */
public final class NewsViewClickListener implements View.OnClickListener {
    public final PushAlertActivity activity;
    public final String newsId;
    public final androidx.appcompat.app.AlertDialog dialog;

    public NewsViewClickListener(PushAlertActivity activity, String newsId, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.newsId = newsId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        NewsUpdatesActivity.launch(activity, newsId);
        // Dismissed last, after the news screen has been started, so the alert stays visible until
        // the launch call returns.
        dialog.dismiss();
    }
}
