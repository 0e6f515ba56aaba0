package app.upload;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;

import java.util.ArrayList;

import callbacks.TransferCallback;
import callbacks.UploadProgressListener;

/**
 * Events of one file's S3 upload within a set uploaded one by one: the item's status records the
 * outcome (1 done, 0 failed or canceled), and the listener completes once every item of the set
 * has finished.
 */
public final class UploadCompletionCallback implements TransferCallback {
    public final ImageUploadItem item;
    public final ArrayList<ImageUploadItem> items;
    public final UploadProgressListener listener;

    public UploadCompletionCallback(ImageUploadItem item, ArrayList<ImageUploadItem> items, UploadProgressListener listener) {
        this.item = item;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onStateChanged(TransferState state) {
        if (state == TransferState.FAILED || state == TransferState.CANCELED) {
            item.status = 0;
        } else if (state == TransferState.COMPLETED) {
            item.status = 1;
        } else {
            return;
        }
        int completed = 0;
        for (ImageUploadItem upload : items) {
            if (upload.status >= 0) {
                completed++;
            }
        }
        if (listener != null) {
            listener.onProgress(completed, items.size());
            if (completed == items.size()) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        item.status = 1;
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
        item.status = 0;
    }
}
