package app.downloads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evravan.jewelflowpro.feature_splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callbacks.FileDownloadListener;

/**
 * Downloads the rate database file at url into the activity's cache folder on a background
 * thread and hands the file to the listener on the main thread. A failed download is logged and
 * startup goes on with afterRateDbImport, as after a failed import.
 */
public final class RateDbDownloader {
    private static final String TAG = "RateDbDownloader";

    public RateDbDownloader(final SplashActivity activity, final String url, final String fileName,
                            final FileDownloadListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File target = new File(activity.getCacheDir(), fileName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(50000);
                connection.setReadTimeout(50000);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                mainHandler.post(() -> listener.importDownloadedFile(target));
            } catch (Exception e) {
                Log.e(TAG, "download failed: " + url, e);
                mainHandler.post(activity::afterRateDbImport);
            }
        }, "RateDbDownloader").start();
    }
}
