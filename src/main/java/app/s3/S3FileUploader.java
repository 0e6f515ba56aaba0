/*
 * Uploads one local file to S3 and relays the transfer's events to a TransferCallback. Each upload
 * method copies its input into a fresh private file through S3TransferHelper.copyUriToFile. It
 * then uploads that copy through the shared TransferUtility, passing folder as the bucket name and
 * fileName as the key. The compressed variants first re-encode the image as JPEG at quality 50
 * into the external cache's compress folder. An IOException while preparing the file is reported
 * as onError followed by onStateChanged(FAILED), so callers handle it like a failed transfer.
 */
package app.s3;

import logging.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import app.imagecache.ImageCache;

import callbacks.TransferCallback;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import java.io.File;
import java.io.IOException;

public final class S3FileUploader {

    public final Context context;
    public final TransferCallback callback;
    /**
     * Refreshed from the shared helper at the start of each upload call, so every uploader holds
     * the same instance.
     */
    public TransferUtility transferUtility;

    public S3FileUploader(Context context, TransferCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void uploadFile(String folder, String fileName, File fileToUpload) {

        Logger2.v("AWS_FILE_UPLOADING_PATH", folder + "/" + fileName);
        // Fetches or builds the process-wide TransferUtility before any file work starts.
        transferUtility = S3TransferHelper.getTransferUtility(context);

        try {
            Uri uri = Uri.fromFile(fileToUpload);
            // The upload reads a private copy made here, not fileToUpload itself.
            File s3UploadFile = S3TransferHelper.copyUriToFile(context, uri);

            transferUtility.upload(folder, fileName, s3UploadFile).setTransferListener(new UploadTransferListener());
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
                callback.onStateChanged(TransferState.FAILED);
            }
        }
    }


    public final void uploadCompressedUri(String folder, String fileName, Uri fileToUpload) {
        transferUtility = S3TransferHelper.getTransferUtility(context);
        try {
            // The URI's path is read as a local file path before compressing.
            File compressFile = new File(fileToUpload.getPath());
            String compressFilesDirectory = context.getExternalCacheDir().toString() + File.separator + "compress/";
            ImageCache imageCache = new ImageCache(context);
            // Compression settings: JPEG at quality 50, written into the compress/ folder of the
            // external cache.
            imageCache.quality = 50;
            imageCache.format = Bitmap.CompressFormat.JPEG;
            imageCache.directory = compressFilesDirectory;

            File compressedCacheFile = imageCache.saveToCache(compressFile);
            Uri uri = Uri.fromFile(compressedCacheFile);
            File s3UploadFile = S3TransferHelper.copyUriToFile(context, uri);

            transferUtility.upload(folder, fileName, s3UploadFile)
                    .setTransferListener(new UploadTransferListener());
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
                callback.onStateChanged(TransferState.FAILED);
            }
        }
    }


    public final void uploadCompressedFile(String folder, String fileName, File fileToUpload) {

        Logger2.v("AWS_FILE_UPLOADING_PATH", folder + "/" + fileName);
        transferUtility = S3TransferHelper.getTransferUtility(context);

        try {
            String compressFilesDirectory = context.getExternalCacheDir().toString() + File.separator + "compress/";
            ImageCache imageCache = new ImageCache(context);
            imageCache.quality = 50;
            imageCache.format = Bitmap.CompressFormat.JPEG;
            imageCache.directory = compressFilesDirectory;

            // saveToCache returns the compressed file, which is then copied once more into private
            // storage for the upload.
            File compressedCacheFile = imageCache.saveToCache(fileToUpload);
            Uri uri = Uri.fromFile(compressedCacheFile);
            File s3UploadFile = S3TransferHelper.copyUriToFile(context, uri);

            transferUtility.upload(folder, fileName, s3UploadFile)
                    .setTransferListener(new UploadTransferListener());
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
                callback.onStateChanged(TransferState.FAILED);
            }
        }
    }

    /**
     * Inner class so it can reach the outer uploader's callback; each upload gets its own
     * instance.
     */
    public final class UploadTransferListener implements TransferListener {

        @Override
        public final void onProgressChanged(int id, long current, long total) {
            // Progress is only logged and is never forwarded to the callback.
            Logger2.v("AWS_FILE_UPLOAD", "onProgressChanged: " + id + ", total: " + total + ", current:" + current);
        }

        @Override
        public final void onStateChanged(int id, TransferState state) {
            Logger2.v("AWS_FILE_UPLOAD", "onStateChanged: " + id + ", " + state);
            if (callback != null) {
                callback.onStateChanged(state);
                // On COMPLETED the callback gets onStateChanged first and onComplete second, so a
                // caller that counts inside onStateChanged already sees the finished state.
                if (state == TransferState.COMPLETED) {
                    callback.onComplete();
                }
            }
        }

        /**
         * Transfer errors only call onError; any FAILED state comes separately through onStateChanged.
         */
        @Override
        public final void onError(int id, Exception ex) {
            Log.e("AWS_FILE_UPLOAD", "Error during upload: " + id, ex);
            if (callback != null) {
                callback.onError(ex);
            }
        }

    }
}
