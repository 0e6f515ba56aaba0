package app.util2;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;
import androidx.work.impl.WorkDatabase;

import anim.StaticValue;

import app.helpers.AppUtils;

import callbacks.UploadProgressListener;

import collection.CompactArrayMap;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;

import db.BaseDatabase;
import db.SqlQuery;

import emoji.EmojiEditHelper;
import emoji.EmojiInputConnectionWrapper;
import emoji.EmojiKeyListenerWrapper;
import emoji.EmojiWatcher;

import logging.Logger2;

import preference.Preference;
import preference.PreferenceDao;
import preference.PreferenceInsertAdapter;

import registry.ClassTripleKey;

import res.StyleableAttrs;

import taskqueue.TaskQueue;

import v1.FrameInfo;

import workqueue.WorkTaskQueue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * first and second mean different things per kind, set by the constructor used. Each method casts
 * them to what its kind stores, so calling one for another kind throws ClassCastException.
 */
public class CrossProcessLock implements StackTraceLimiter, OnCompleteListener, UploadProgressListener, PreferenceDao {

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
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
            channel = file.getChannel();
            lock = channel.lock();
            return new CrossProcessLock(2, channel, lock);
        } catch (IOException | Error | OverlappingFileLockException exception) {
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

    /**
     * Drops the completed task's source from the pending set under the queue's lock. The task
     * itself is not read.
     */
    private void removeWorkTask(Task task) {
        WorkTaskQueue queue = (WorkTaskQueue) this.first;
        TaskCompletionSource source = (TaskCompletionSource) this.second;
        synchronized (queue.lock) {
            queue.pendingSources.remove(source);
        }
    }

    @Override
    public void onUploadComplete(){
        ReviewOrderActivity reviewActivity = (ReviewOrderActivity)second;
        String strUploadUrls = (String)first;
        if (strUploadUrls != null && strUploadUrls.length() > 0) {
            // The last two characters are cut as a trailing separator, e.g. "u1, u2, " becomes
            // "u1, u2". This needs a length of at least two.
            reviewActivity.submitOrder(strUploadUrls.substring(0, strUploadUrls.length() - 2));
            Log.d("uploadstring", "" + strUploadUrls.substring(0, strUploadUrls.length() - 2));

        } else reviewActivity.submitOrder("");
    }

    @Override
    public void onImagesUploaded(int uploadedImage, int allOrderImageSize) {
        Logger2.v("syod_file_upload", uploadedImage + " / " + allOrderImageSize + " Images Uploaded");
    }

    @Override
    public void saveInTransaction(@NonNull final Preference obj) {
        final BaseDatabase database = (BaseDatabase) first;
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is only reached when insert returns, so a throwing insert ends
        // the transaction without marking it successful.
        database.beginTransaction();
        try {
            ((PreferenceInsertAdapter) second).insert(obj);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public CrossProcessLock(WorkDatabase workDatabase) {
        this.kind = 7;
        this.first = workDatabase;
        this.second = new PreferenceInsertAdapter(workDatabase);
    }

    @Override
    public final Long getLongPreference(final String str) {
        // Returns null both when no row matches and when the stored value is SQL NULL. The cursor
        // is closed and the query released even if reading throws.
        final SqlQuery query = SqlQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, str);
        final BaseDatabase database = (BaseDatabase) this.first;
        database.assertNotSuspendingTransaction();
        final Cursor cursor = database.query(query, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Kind 0: the delegates are tried in order, with a 1024-frame capper as the last resort.
     */
    public CrossProcessLock(final StackTraceLimiter[] delegates) {
        this.kind = 0;
        this.first = delegates;
        this.second = new CappedStackTraceLimiter();
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stack) {
        // 1024 matches the cap of CappedStackTraceLimiter.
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
        // The final capper guarantees a result of at most 1024 frames.
        return ((CappedStackTraceLimiter) second).trimStackTrace(trimmed);
    }

    /**
     * Both lists grow together, so index i of each refers to the same entry.
     */
    public void addEntry(String label, int[] allowableFeatures){
        ((ArrayList)first).add(allowableFeatures);
        ((ArrayList)second).add(label);
    }

    public void addRegistry(final Class modelClass, final Class resourceClass, final Class transcodeClass, final List factories) {
        synchronized (((CompactArrayMap) this.second)) {
            ((CompactArrayMap)this.second).put(new ClassTripleKey(modelClass, resourceClass, transcodeClass), factories);
        }
    }

    /**
     * Wraps the given {@link KeyListener} so that emoji key events are handled.
     *
     * @param keyListener KeyListener to intercept
     *
     * @return the wrapped KeyListener
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // NumberKeyListener instances and existing wrappers come back unchanged, so nothing is
        // wrapped twice. Null stays null. Any other input requires impl to be non-null.
        if (!(keyListener instanceof NumberKeyListener)) {
            Objects.requireNonNull(((EmojiEditHelper) this.second).impl);
            if (!(keyListener instanceof EmojiKeyListenerWrapper)) {
                if (keyListener == null) {
                    keyListener = null;
                } else if (!(keyListener instanceof NumberKeyListener)) {
                    keyListener = new EmojiKeyListenerWrapper(keyListener);
                }
            }
        }
        return keyListener;
    }

    /**
     * Wraps the {@code inputConnection} for emoji inputs.
     *
     * @param inputConnection InputConnection instance created by TextView
     * @param outAttrs        EditorInfo instance passed into {@code onCreateInputConnection}
     *
     * @return an InputConnection instance
     */
    public EmojiInputConnectionWrapper createInputConnection(
            @Nullable InputConnection inputConnection, @NonNull EditorInfo outAttrs) {
        EmojiEditHelper helper = (EmojiEditHelper) this.second;
        // A null connection yields null. An existing wrapper is returned as is.
        if (inputConnection == null) {
            Objects.requireNonNull(helper);
            inputConnection = null;
        } else {
            EmojiEditHelper.Impl impl = helper.impl;
            Objects.requireNonNull(impl);
            if (!(inputConnection instanceof EmojiInputConnectionWrapper)) {
                inputConnection = new EmojiInputConnectionWrapper(impl.editText, inputConnection, outAttrs);
            }
        }
        return (EmojiInputConnectionWrapper) inputConnection;
    }

    /**
     * Enable or disable Emoji replacements for the target TextView associated with this helper
     * object.
     *
     * @param enabled if Emoji replacements are enabled.
     */
    public void setEmojiEnabled(final boolean enabled) {
        EmojiWatcher watcher = ((EmojiEditHelper) this.second).impl.watcher;
        // Does nothing when the state is unchanged.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                EmojiCompat emojiCompat = EmojiCompat.get();
                EmojiWatcher.InitListener initCallback = watcher.initCallback;
                Objects.requireNonNull(emojiCompat);
                AppUtils.checkNotNull(initCallback, "initCallback cannot be null");
                ReentrantReadWriteLock initLock = emojiCompat.mInitLock;
                // The pending init callback is removed under EmojiCompat's write lock, so this
                // cannot race its callback list.
                initLock.writeLock().lock();
                try {
                    emojiCompat.mInitCallbacks.remove(initCallback);
                } finally {
                    initLock.writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            // Enabling reprocesses the existing text with the current load state.
            if (enabled) {
                int loadState = EmojiCompat.get().getLoadState();
                EmojiWatcher.updateText(watcher.editText, loadState);
            }
        }
    }

    /**
     * Loads the emoji attributes of the EditText.
     *
     * @param attrs Attribute set
     * @param defStyleAttr Default style attribute
     */
    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = ((EditText)this.first).getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.emojiTextAttrs, defStyleAttr, 0);
        boolean isEmojiEnabled = true;
        try {
            // Emoji stays enabled when the attribute is absent. The array is recycled even if
            // reading throws.
            if (array.hasValue(14)) {
                isEmojiEnabled = array.getBoolean(14, true);
            }
        } finally {
            array.recycle();
        }
        setEmojiEnabled(isEmojiEnabled);
    }

    public CrossProcessLock(StaticValue binding) {
        this.kind = 12;
        this.first = new FrameInfo<>();
        this.second = binding;
    }

    /**
     * Overwrites one shared FrameInfo on every call. Kind 12 built from an int has a null second,
     * so getValue returns null.
     */
    public Object setTransform(float startFrame, float endFrame, Object startValue, Object endValue,
                               float linearProgress, float interpolatedProgress, float overallProgress) {
        FrameInfo frameInfo = (FrameInfo)first;
        frameInfo.startFrame = startFrame;
        frameInfo.endFrame = endFrame;
        frameInfo.startValue = startValue;
        frameInfo.endValue = endValue;
        frameInfo.linearProgress = linearProgress;
        frameInfo.interpolatedProgress = interpolatedProgress;
        frameInfo.overallProgress = overallProgress;
        return this.getValue(frameInfo);
    }

    public Object getValue(FrameInfo frameInfo) {
        return this.second;
    }

    public CrossProcessLock(EditText textView) {
        this.kind = 10;
        this.first = textView;
        this.second = new EmojiEditHelper(textView);
    }

    public CrossProcessLock(RelativeLayout relativeLayout, ImageButton ibSendMessage, ImageView emojiIcon) {
        this.kind = 14;
        this.first = ibSendMessage;
        this.second = emojiIcon;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // Kind 3 holds a WorkTaskQueue. Every other kind must hold a TaskQueue in first.
        switch (kind) {
            case 3:
                removeWorkTask(task);
                return;
            default: {
                TaskQueue queue = (TaskQueue) this.first;
                TaskCompletionSource source = (TaskCompletionSource) this.second;
                synchronized (queue.lock) {
                    queue.pendingSources.remove(source);
                }
            }
        }
    }

    public void release() {
        try {
            ((FileLock) this.second).release();
            ((FileChannel) this.first).close();
        } catch (IOException exception) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", exception);
        }
    }

    /**
     * Note the order: o goes into second and s into first. onUploadComplete reads first as the
     * upload string.
     */
    public CrossProcessLock(final Object o, final String s, final int kind) {
        this.kind = kind;
        this.second = o;
        this.first = s;
    }

    public CrossProcessLock(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.first = new AtomicReference<>();
                this.second = new CompactArrayMap<>();
                return;
            case 8: {
                // 512 is only the starting capacity. The stream grows as needed.
                ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                this.first = stream;
                this.second = new DataOutputStream(stream);
                return;
            }
            case 11:
                this.first = new AtomicInteger();
                this.second = new AtomicInteger();
                return;
            case 12:
                this.first = new FrameInfo<>();
                this.second = null;
                return;
            case 13:
                this.first = new ArrayList<>();
                this.second = new ArrayList<>();
                return;
            default:
                this.first = new HashMap<>();
                this.second = new HashMap<>();
                return;
        }
    }
}
