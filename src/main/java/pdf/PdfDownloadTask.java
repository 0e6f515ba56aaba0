/*
 * Copies the bytes at the URL into a file in the external cache, or in the internal cache when
 * there is no external one, over a plain HTTP connection on a new thread. Success posts the file
 * to the listener on the main thread. Any exception deletes the partial file, dismisses the loader
 * when the context is an activity, and shows a short error toast.
 */
package pdf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.dialogs2.LoaderDialog;
import app.listeners.ShareCallback;

import com.evravan.jewelflowpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF into the app's cache folder under the given file name, on a background thread,
 * and hands the file to the listener on the main thread. Starts when constructed.
 */
public class PdfDownloadTask {

    public PdfDownloadTask(Context context, String url, String fileName, ShareCallback listener) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, fileName);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // An HTTP error status makes getInputStream throw, so that case ends in the catch
                // like any other failure; both streams close before the connection is released.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Each pass writes only the bytes that were read, so a short last chunk is
                    // copied exactly.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    connection.disconnect();
                }
                new Handler(Looper.getMainLooper()).post(() -> listener.shareFile(file));
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                // The dialog and the toast must be handled on the main thread, which is why this
                // block is posted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (context instanceof Activity) LoaderDialog.getInstance().dismiss((Activity) context);
                    Toast.makeText(context.getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
}
