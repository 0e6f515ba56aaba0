/*
 * Opens the activity's orderUrl on tap, preferring an app that declares it can view PDFs. It first
 * asks the PackageManager whether any activity handles a view intent of type application/pdf. If
 * one does, it launches the URL with that type; when that launch throws ActivityNotFoundException
 * it tries a plain view intent, and only if that also fails does it show a toast. With no PDF
 * handler it goes straight to a plain view intent, which has its own toast on failure.
 */
package feedback.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;

import java.util.List;

public final class OpenPdfClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public OpenPdfClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackActivity activity = this.activity;
        String pdfUrl = activity.orderUrl;
        Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
        chooserIntent.setType("application/pdf");
        PackageManager pm = activity.getPackageManager();
        // The probe intent carries only a MIME type and no data, so it checks for PDF-capable apps
        // in general rather than for this particular URL.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(chooserIntent, 65536);
        if (resInfo.size() > 0) {
            Uri uri = Uri.parse(pdfUrl);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            pdfIntent.setFlags(67108864);
            try {
                activity.startActivity(pdfIntent);
                // Each successful launch returns so the plain view intent below is not also
                // started.
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                try {
                    activity.startActivity(browserIntent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                    Toast error = Toast.makeText(activity, "No PDF viewer app found.", Toast.LENGTH_SHORT);
                    error.show();
                    return;
                }
            }
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
        try {
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e3) {
            e3.printStackTrace();
            Toast error2 = Toast.makeText(activity, "No browser app found.", Toast.LENGTH_SHORT);
            error2.show();
        }
    }
}
