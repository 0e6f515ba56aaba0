/*
 * Bundles several roles behind one class, told apart by kind: a cross-process file lock (kind 2),
 * a stack-trace limiter that chains delegates (kind 0), a holder for two views (kind 14), and an
 * upload listener that submits an order when uploads finish. first and second change meaning with
 * each role, so each method works only on instances built by its matching constructor. For the
 * lock, acquire opens and locks a file in the app's files directory, and release must later be
 * called on the returned object to unlock the file and close its channel.
 */
package app.util2;

import android.content.Context;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import callbacks.UploadProgressListener;

import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;

import logging.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class CrossProcessLock implements StackTraceLimiter, UploadProgressListener {

    /**
     * Records which constructor built the instance; the methods do not check it.
     */
    public final int kind;

    public final Object second;

    public final Object first;

    public CrossProcessLock(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Nullable
    public static CrossProcessLock acquire(Context context) {
        FileChannel channel = null;
        FileLock lock = null;

        try {
            // Every process of the app uses the same file, so the exclusive lock serializes them,
            // and channel.lock() blocks until no other process holds it.
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
            channel = file.getChannel();
            // Kind 2 stores the channel as first and the lock as second, and release relies on
            // that order.
            lock = channel.lock();
            return new CrossProcessLock(2, channel, lock);
        } catch (IOException | Error | OverlappingFileLockException exception) {
            // An IOException, Error or overlapping lock within the same JVM is logged, whatever
            // was opened is undone, and the caller gets null instead of an exception.
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", exception);

            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }

            return null;
        }
    }

    @Override
    public void onComplete(){
        // Valid only on instances from the (Object, String, int) constructor, where second is the
        // activity and first is the collected upload string.
        ReviewOrderActivity reviewActivity = (ReviewOrderActivity)second;
        String strUploadUrls = (String)first;
        if (strUploadUrls != null && strUploadUrls.length() > 0) {
            // Drops the last two characters before submitting, so a 10-character string sends its
            // first 8; a null or empty string submits "".
            reviewActivity.submitOrder(strUploadUrls.substring(0, strUploadUrls.length() - 2));
            Log.d("uploadstring", "" + strUploadUrls.substring(0, strUploadUrls.length() - 2));

        } else reviewActivity.submitOrder("");
    }

    @Override
    public void onProgress(int uploadedImage, int allOrderImageSize) {
        Logger2.v("syod_file_upload", uploadedImage + " / " + allOrderImageSize + " Images Uploaded");
    }

    /**
     * Kind 0: first holds the delegates, and second holds a fallback that caps traces at 1024
     * frames.
     */
    public CrossProcessLock(final StackTraceLimiter[] delegates) {
        this.kind = 0;
        this.first = delegates;
        this.second = new CappedStackTraceLimiter();
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stack) {
        // A trace of 1024 frames or fewer is returned as it is, without calling any delegate.
        if (stack.length <= 1024) {
            return stack;
        }

        final StackTraceLimiter [] items = (StackTraceLimiter[]) this.first;
        StackTraceElement[] trimmed = stack;

        // Each delegate is given the original trace until one gets it short enough
        for (final StackTraceLimiter limiter : items) {
            if (trimmed.length <= 1024) {
                break;
            }
            trimmed = limiter.trimStackTrace(stack);
        }

        if (trimmed.length <= 1024) {
            return trimmed;
        }
        // If no delegate brought the trace down to 1024 frames, the fallback keeps the first 512
        // and the last 512, so 3000 frames become frames 0-511 and 2488-2999.
        return ((CappedStackTraceLimiter) second).trimStackTrace(trimmed);
    }

    public CrossProcessLock(RelativeLayout relativeLayout, ImageButton ibSendMessage, ImageView emojiIcon) {
        this.kind = 14;
        this.first = ibSendMessage;
        this.second = emojiIcon;
    }

    /**
     * Releases the lock before closing its channel; this works only on kind 2 instances returned
     * by acquire.
     */
    public void release() {
        try {
            ((FileLock) this.second).release();
            ((FileChannel) this.first).close();
        } catch (IOException exception) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", exception);
        }
    }

    /**
     * Note the order: o goes into second and s into first. onComplete reads first as the
     * upload string.
     */
    public CrossProcessLock(final Object o, final String s, final int kind) {
        this.kind = kind;
        this.second = o;
        this.first = s;
    }

}
