/*
 * Runs one of twenty deferred actions against a single stored target, chosen by an integer
 * selector fixed at construction, so one Runnable class serves many small callbacks. run() casts
 * target to the type its selector expects, so a mismatched pair throws ClassCastException when
 * run. Any selector outside 0 to 19 takes the default branch and treats target as a
 * SessionController. Selector 0 passes work to TaggedTask on a background executor, and selector
 * 17 can post a DelayedPost back onto the main thread.
 */
package app.tasks;

import scale.DeferredReset;
import scale.DeferredReset.DeferredResetTask;

import messaging.IntentWatchdog;
import messaging.StringListStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.work.CoroutineWorker;

import app.ui.listeners.PopupMenuHelper;

import com.google.android.exoplayer2.drm.DefaultDrmSession;
import com.google.firebase.messaging.FirebaseMessaging;

import controls.Toggleable;

import playback.PlaybackEngine;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lifecycle.Stoppable;

import rendering.FrameSink;

import scheduling.DelayedPost;

import session.SessionController;

import streams.StreamCloser;

public final class TaggedRunnable implements Runnable {

    /**
     * Chooses the branch in run(); the constructor does not check it against the type of target.
     */
    public final int selector;
    /**
     * The object the chosen branch casts and acts on; the caller must pair it with a matching
     * selector.
     */
    public final Object target;

    public TaggedRunnable(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                // No core threads, at most one worker and an unbounded queue: a thread is made on
                // demand and may end once idle because keep-alive is zero, so TaggedTask selector
                // 0 runs off the calling thread.
                Executor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
                executor.execute(new TaggedTask((Context) target,0));
                break;
            case 1:
                ((Toggleable) target).setChecked(true);
                break;
            case 2:
                ((com.google.android.exoplayer2.ui.b_2) target).f(false);
                break;
            case 3:
                ((com.google.android.exoplayer2.ui.c_2) target).j();
                break;
            case 4:
                com.journeyapps.barcodescanner.b_2 scanner = (com.journeyapps.barcodescanner.b_2) target;
                // Result code 0 is Activity.RESULT_CANCELED; together with the TIMEOUT extra set
                // to true, it tells the caller that the scan ended on a timeout, and scanner.a()
                // runs only after the result is set.
                scanner.a.setResult(0, new Intent("com.google.zxing.client.android.SCAN").putExtra("TIMEOUT", true));
                scanner.a();
                break;
            case 5:
                DeferredReset reset = ((DeferredResetTask) target).this_;
                // pending is cleared before performReset() runs, so the flag no longer shows a
                // queued reset once this task has started.
                reset.pending = false;
                reset.performReset();
                break;
            case 6:
                // The popup state is read once and used both for setShowing and for wasShowing, so
                // the two values always agree after this branch.
                boolean isShowing = ((PopupMenuHelper) target).popupWindow.isPopupShowing();
                ((PopupMenuHelper) target).setShowing(isShowing);
                ((PopupMenuHelper) target).wasShowing = isShowing;
                break;
            case 7:
                FirebaseMessaging messaging = (FirebaseMessaging) target;
                // f() is called only when messaging.g.b() returns true; otherwise this branch does
                // nothing.
                if (messaging.g.b()) {
                    messaging.f();
                }
                break;
            case 8:
                StringListStore listStore = (StringListStore) target;
                // Holding the items lock keeps other code that locks the same list from changing
                // it during iteration. Each item is followed by the separator, the last one
                // included: items a and b with separator "," give "a,b,", and an empty list gives
                // an empty string. commit() writes synchronously on the running thread.
                synchronized (listStore.items) {
                    SharedPreferences.Editor edit = listStore.prefs.edit();
                    String str = listStore.key;
                    StringBuilder sb = new StringBuilder();
                    for (String item : listStore.items) {
                        sb.append(item).append(listStore.separator);
                    }
                    edit.putString(str, sb.toString()).commit();
                }
                break;
            case 9:
                StringBuilder message = new StringBuilder("Service took too long to process intent: ");
                IntentWatchdog.PendingIntentTask pendingIntentTask = (IntentWatchdog.PendingIntentTask) target;
                message.append(pendingIntentTask.intent.getAction()).append(" finishing.");
                Log.w("FirebaseMessaging", message.toString());
                // After the warning names the intent's action, the pending completion gets a null
                // result so its waiters are released even though processing did not finish.
                pendingIntentTask.completion.trySetResult(null);
                break;
            case 10:
                CoroutineWorker.b((CoroutineWorker) target);
                break;

            case 11:
                ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) target;
                // c is cleared first; the bar becomes visible (0 is View.VISIBLE) only while d is
                // false, and a then holds the wall-clock time in milliseconds at which it was
                // shown.
                progressBar.c = false;
                if (!progressBar.d) {
                    progressBar.a = System.currentTimeMillis();
                    progressBar.setVisibility(0);
                }
                break;
            case 12:
                ((DefaultDrmSession) target).b(null);
                break;
            case 13:
                ((androidx.activity.i_2) target).invalidateMenu();
                break;
            case 14:
                androidx.activity.i_2.j_2 holder = (androidx.activity.i_2.j_2) target;
                Runnable runnable = holder.b;
                // The stored runnable runs at most once because the slot is cleared afterwards; an
                // empty slot makes this branch a no-op.
                if (runnable != null) {
                    runnable.run();
                    holder.b = null;
                    break;
                }
                break;
            case 15:
                com.onesignal.core.internal.purchases.impl.b_2.a((com.onesignal.core.internal.purchases.impl.b_2) target);
                break;
            case 16:
                StreamCloser.close((InputStream) target);
                break;
            case 17:
                PlaybackEngine engine = (PlaybackEngine) target;
                Semaphore semaphore = engine.playbackLock;
                FrameSink mFrameSink = engine.frameSink;
                // Nothing happens when no frame sink is attached.
                if (mFrameSink != null) {
                    // acquired records whether a permit was obtained, so the finally block
                    // releases only a permit this task holds; an interrupted acquire() releases
                    // nothing and restores the thread's interrupt flag.
                    boolean acquired = false;
                    try {
                        try {
                            semaphore.acquire();
                            acquired = true;
                            // The sink receives the engine clock's current time while the permit
                            // is held, so this call never overlaps other work that holds
                            // playbackLock.
                            mFrameSink.onFrame(engine.clock.now());
                            if (PlaybackEngine.USE_MAIN_HANDLER && engine.renderPending) {
                                // The main-looper handler and its DelayedPost (selector 11) are
                                // created on first use and then reused for every later post.
                                if (engine.handler == null) {
                                    engine.handler = new Handler(Looper.getMainLooper());
                                    engine.task = new DelayedPost(engine,11);
                                }
                                engine.handler.post(engine.task);
                            }
                        } catch (InterruptedException ignored) {
                            Thread.currentThread().interrupt();
                        }
                    } finally {
                        if (acquired) {
                            semaphore.release();
                        }
                    }
                }
                break;
            case 18:
                Toolbar.f_2 presenter = ((Toolbar) target).M;
                // A null presenter or a null item means there is no expanded action view, so
                // nothing is collapsed.
                androidx.appcompat.view.menu.h_2 item = presenter == null ? null : presenter.b;
                if (item != null) {
                    item.collapseActionView();
                    break;
                }
                break;
            case 19:
                ((Stoppable) target).stop();
                break;

            // Any selector other than 0 to 19 ends up here and releases the session.
            default:
                ((SessionController) target).release();

            
        }
    }
}
