package callbacks;

import android.net.Uri;

/** Receives the content Uri of a downloaded PDF (set by app.util3.AppUtils.startPdfDownload). */
public interface PdfCallback {
    void onUri(Uri uri);
}
