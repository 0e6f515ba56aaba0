/*
 * Runs each time the Observable is subscribed. Every URL is fetched, decoded, re-encoded as JPEG
 * into one cache folder and exposed as a FileProvider URI. A failing image is logged and skipped,
 * so the one emitted list can be shorter than the input. After the first disposal check, download
 * failures never reach onError.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the given image URLs into the image_share cache folder and emits their content URIs
 * (as feature.catalogue.callbacks.ImageDownloadTask does). The order's message is kept in {@link #message};
 * CallbackHandler's share (first commit) sends the images alone.
 */
public final class ShareImagesTask implements ObservableOnSubscribe<ArrayList<Uri>> {
    public final boolean single;
    public final Activity activity;
    public final List<String> imageUrls;
    public final String message;

    public ShareImagesTask(boolean single, Activity activity, List<String> imageUrls, String message) {
        this.single = single;
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.message = message;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayList<Uri>> emitter) {
        // A subscriber that is already gone gets nothing, and no files are fetched.
        if (emitter.isDisposed()) {
            return;
        }
        Context context = activity;
        File dir = new File(context.getExternalCacheDir() + "/image_share");
        // A false result, such as for a folder that already exists, is ignored. The existing
        // folder is reused and same-named files are overwritten.
        dir.mkdir();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String url : imageUrls) {
            File f = null;
            try {
                Bitmap bitmap;
                // The stream is closed as soon as decoding ends, before any file is written.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream returns null for data that is not an image. Throwing sends that
                // case down the same skip path as a network failure.
                if (bitmap == null) {
                    throw new IOException("Image could not be decoded");
                }
                // The file is named after the URL's last path segment, e.g. ".../img/ring_12.jpg"
                // becomes ring_12.jpg inside image_share.
                f = new File(dir, Uri.parse(url).getLastPathSegment());
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // Quality 90 of 100. Each image is stored as JPEG whatever its source format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                }
                // The authority must match a provider declared by the app, or getUriForFile throws
                // and this image is skipped.
                uris.add(FileProvider.getUriForFile(context, "com.evravan.jewelflowpro.uniquechains.provider", f));
            } catch (Exception ex) {
                // Removes a partly written file. f is still null when the failure came before the
                // file name was chosen.
                if (f != null) {
                    f.delete();
                }
                Log.d("IMAGE_DOWNLOAD_ERROR", url);
            }
        }
        emitter.onNext(uris);
        emitter.onComplete();
    }
}
