/*
 * Uploads a list of image items to S3, starting one S3FileUploader per item without waiting, and
 * reports progress for the whole batch. Each item's status field is shared state: every transfer
 * callback writes 1 on completion or 0 on failure or cancel, then recounts the whole list.
 * uploadBatch sends compressed copies and reports only progress and completion. uploadAll sends
 * the files as they are and, once every item is settled, reports failure if any item ended with
 * status 0. Both methods return right after starting the uploads, and results arrive later through
 * the callbacks.
 */
package app.s3;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evravan.jewelflowpro.common.models.ImageUploadItem;

import java.util.ArrayList;
import java.util.Iterator;

import callbacks.BatchProgressCallback;
import callbacks.TransferCallback;
import callbacks.UploadProgressListener;

public final class BatchUploader {

    public static void uploadBatch(Context context, ArrayList<ImageUploadItem> items, UploadProgressListener callback) {
        for (ImageUploadItem item : items) {
            S3FileUploader uploader = new S3FileUploader(context, new TransferCallback() {
                @Override
                public final void onStateChanged(TransferState state) {
                    // FAILED and CANCELED both mark the item as failed (0); other states such as
                    // IN_PROGRESS leave its status unchanged.
                    if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                        item.status = 0;
                    } else if (state == TransferState.COMPLETED) {
                        item.status = 1;
                    }

                    // Items with status 0 or above count as settled, whether they succeeded or
                    // failed; for example, statuses [1, 0, -1] give onProgress(2, 3).
                    int completed = 0;
                    Iterator iterator = items.iterator();

                    while (iterator.hasNext()) {
                        ImageUploadItem upload = (ImageUploadItem) iterator.next();
                        if (upload.status >= 0) {
                            completed++;
                        }
                    }

                    if (callback != null) {
                        callback.onProgress(completed, items.size());
                    }

                    // Completion fires as soon as the settled count reaches the list size, even
                    // when some of those items failed.
                    if (completed == items.size() && callback != null) {
                        callback.onComplete();
                    }

                }

                @Override
                public final void onComplete() {
                    // S3FileUploader calls this after onStateChanged(COMPLETED), which has already
                    // set the status to 1.
                    item.status = 1;
                }

                @Override
                public final void onError(Exception err) {
                    // Setup errors in S3FileUploader are followed by onStateChanged(FAILED), which
                    // does the recount; this method only marks the item.
                    err.printStackTrace();
                    item.status = 0;
                }
            });
            uploader.uploadCompressedFile(item.folder, item.fileName, item.file);
        }

    }

    public static void uploadAll(Context context, ArrayList<ImageUploadItem> items, BatchProgressCallback callback) {
        for (ImageUploadItem item : items) {
            S3FileUploader uploader = new S3FileUploader(context, new TransferCallback() {
                @Override
                public final void onStateChanged(TransferState state) {
                    if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                        item.status = 0;
                    } else if (state == TransferState.COMPLETED) {
                        item.status = 1;
                    }

                    int completed = 0;
                    Iterator iterator = items.iterator();

                    while (iterator.hasNext()) {
                        ImageUploadItem upload = (ImageUploadItem) iterator.next();
                        if (upload.status >= 0) {
                            ++completed;
                        }
                    }

                    if (callback != null) {
                        callback.onProgress(completed, items.size());
                    }

                    // The list is scanned for failures only once every item is settled; for
                    // example, two items with statuses 1 and 0 lead to onFailure and never to
                    // onComplete.
                    if (completed == items.size()) {
                        ArrayList failed = new ArrayList<>();
                        Iterator it = items.iterator();

                        while (it.hasNext()) {
                            ImageUploadItem upload = (ImageUploadItem) it.next();
                            if (upload.status == 0) {
                                failed.add(upload);
                            }
                        }

                        if (callback != null) {
                            if (failed.size() > 0) {
                                callback.onFailure();
                            } else {
                                callback.onComplete();
                            }
                        }

                    }
                }

                @Override
                public final void onComplete() {
                    item.status = 1;
                }

                @Override
                public final void onError(Exception err) {
                    err.printStackTrace();
                    item.status = 0;
                }
            });
            // Unlike uploadBatch, this sends the original file rather than a compressed copy.
            uploader.uploadFile(item.folder, item.fileName, item.file);
        }

    }
}
