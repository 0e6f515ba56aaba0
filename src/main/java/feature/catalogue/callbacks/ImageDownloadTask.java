/*
 * Serves as the source of an RxJava Observable that downloads named image URLs into an image_share
 * folder in the external cache. It emits FileProvider content URIs for the saved copies. Each
 * image is fetched, decoded and re-saved as JPEG at quality 90, and the collected list is emitted
 * once before the stream completes.
 */
package feature.catalogue.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.evravan.jewelflowpro.common.models.NamedValue;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public final class ImageDownloadTask implements ObservableOnSubscribe<ArrayList<Uri>> {
    public final MyCatalogueActivity activity;
    /**
     * Holds NamedValue entries, with the name used as the file name and the value as the URL. The
     * list is raw, so any other element type throws ClassCastException in the loop, outside the
     * per-image try.
     */
    public final ArrayList images;

    public ImageDownloadTask(MyCatalogueActivity activity, ArrayList images) {
        this.activity = activity;
        this.images = images;
    }

    // Downloads every image into the share cache and emits their content URIs
    @Override
    public void subscribe(ObservableEmitter<ArrayList<Uri>> result) {
        if (result.isDisposed()) {
            return;
        }

        Context context = activity;

        File file = new File(context.getExternalCacheDir() + "/image_share");
        ArrayList<Uri> fileUris = new ArrayList<>();

        file.mkdir();
        for (NamedValue obj : (ArrayList<NamedValue>) images) {
            String url = obj.value;
            String imageName = obj.name;
            try {
                InputStream in = new URL(url).openStream();
                // decodeStream returns null for data that is not an image; compress then throws,
                // and that image is skipped.
                Bitmap icon = BitmapFactory.decodeStream(in);
                in.close();
                File f = new File(context.getExternalCacheDir() + "/image_share", imageName);
                try (FileOutputStream fout = new FileOutputStream(f)) {
                    icon.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                    fout.flush();
                }

                // The authority must match a FileProvider declared in the manifest; otherwise
                // getUriForFile throws and the image is skipped.
                Uri uri = FileProvider.getUriForFile(context, "com.evravan.jewelflowpro.uniquechains.provider", f);
                fileUris.add(uri);
            } catch (Exception ex) {
                Log.d("IMAGE_DOWNLOAD_ERROR", url);
                // A failed image is logged and the loop goes on. The result then holds only the
                // images that succeeded.
            }
        }

        Logger2.v("THREAD_INFO", Thread.currentThread().getName());
        result.onNext(fileUris);
        result.onComplete();
    }
}
