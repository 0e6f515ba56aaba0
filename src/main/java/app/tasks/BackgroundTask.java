/*
 * subscribe downloads the URLs in order, byte for byte, into one cache folder and emits the whole
 * file list once. The first failure ends the loop and goes to onError, so a partial list is never
 * emitted. Files already written stay on disk.
 */
package app.tasks;

import android.app.Activity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Work run on the IO scheduler, chosen by mode. Mode 4 (necklace builder confirm): downloads each
 * URL of the list into the cache folder "necklace" and emits the downloaded files.
 */
public final class BackgroundTask implements ObservableOnSubscribe<ArrayList<File>> {
    public final int mode;
    public final Activity activity;
    public final ArrayList<String> urls;

    public BackgroundTask(int mode, Activity activity, ArrayList<String> urls) {
        this.mode = mode;
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayList<File>> emitter) {
        ArrayList<File> files = new ArrayList<>();
        try {
            // Uses the internal cache when getExternalCacheDir returns null, for example when
            // external storage is unavailable.
            File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "necklace");
            dir.mkdirs();
            for (String url : urls) {
                // The file name is the text after the last '/', e.g. ".../a/pendant.png" becomes
                // pendant.png. Two URLs ending in the same name write to one file.
                File out = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                try (InputStream in = new URL(url).openStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
                files.add(out);
            }
            // Disposal is checked only here, so downloads already under way still run to the end.
            if (!emitter.isDisposed()) {
                emitter.onNext(files);
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (!emitter.isDisposed()) emitter.onError(e);
        }
    }
}
