/*
 * Runs one of sixteen deferred actions, cases 0 to 14 plus a default, against a single stored
 * target chosen by an integer selector, and casts target to the type that branch needs. Most
 * branches forward a single call to the target. The longer branches recreate an activity across
 * platform versions, continue a side sheet's settling step, and reset a progress bar's show state.
 * Selector 0 is the task that TaggedRunnable selector 0 submits to its single-thread executor, and
 * the default branch launches PushAlertActivity from the application object.
 */
package app.tasks;

import services.Shutdownable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import app.ui.listeners.ToggleableView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.evravan.jewelflowpro.App;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;
import com.twilio.video.Camera2Capturer;
import com.twilio.video.ScreenCapturer;

import drag.DragHelper;

import playback.Teardown;

import java.lang.reflect.Method;

import session.SessionController;
import session.SessionListenerHolder;

import tvi.webrtc.VideoFrame;

public final class TaggedTask implements Runnable {
    public final int selector;
    public final Object target;

    public TaggedTask(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj = target;
        switch (selector) {
            case 0:
                callbacks.ResultCallback instance = new callbacks.ResultCallback();
                final androidx.profileinstaller.c_2.c_3 state = androidx.profileinstaller.c_2.a;
                // This runs on the executor thread started by TaggedRunnable selector 0, so the
                // profile installer call stays off the thread that posted it.
                androidx.profileinstaller.c_2.b((Context) target, instance, state, false);
                break;
            case 1:
                Activity activity = (Activity) target;
                // Nothing is done when the activity is already finishing.
                if (!activity.isFinishing()) {
                    // From API 28 on, plain recreate() is used directly; the reflective path below
                    // applies only to older versions.
                    if (Build.VERSION.SDK_INT >= 28) {
                        Class<?> activityClass = compat.ActivityRecreator.activityClass;
                        activity.recreate();
                    } else {
                        Class<?> activityClass = compat.ActivityRecreator.activityClass;
                        int i = Build.VERSION.SDK_INT;
                        // API 26/27 relaunch through the reflected method; any failure falls back to recreate()
                        boolean useRelaunch = i == 26 || i == 27;
                        Method relaunchMethod = compat.ActivityRecreator.recreateMethod;
                        boolean isSafe = false;
                        // On API 26 or 27 with no relaunch method resolved, isSafe stays false and
                        // the plain recreate() at the end runs instead.
                        if (useRelaunch && relaunchMethod == null) {
                            isSafe = false;
                        } else if (compat.ActivityRecreator.primaryField != null || compat.ActivityRecreator.fallbackField != null) {
                            try {
                                Object token = compat.ActivityRecreator.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = compat.ActivityRecreator.threadField.get(activity);
                                    if (activityThread != null) {
                                        final Application application = activity.getApplication();
                                        final compat.ActivityRecreator.RecreateCallbacks recreateCallbacks = new compat.ActivityRecreator.RecreateCallbacks(activity);
                                        // The callbacks are registered and RecreateTask is posted
                                        // before the relaunch call, and the finally block posts
                                        // RecreateCleanupTask. Cleanup is therefore queued behind
                                        // RecreateTask on the main handler whether or not the call
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        final Handler handler = compat.ActivityRecreator.mainHandler;
                                        handler.post( new compat.RecreateTask(recreateCallbacks, token));
                                        try {
                                            if (useRelaunch) {
                                                relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new compat.RecreateCleanupTask(application, recreateCallbacks));
                                        }
                                        // isSafe is set only after the call returns. A throw from
                                        // invoke or recreate skips this line, is swallowed by the
                                        // catch, and leads to the plain recreate() below.
                                        isSafe = true;
                                    }
                                }
                            } catch (Throwable ignored) {

                            }
                        }
                        if (!isSafe) {
                            activity.recreate();
                        }
                    }
                    break;
                }
                break;
            case 2:
                ((com.google.android.exoplayer2.ui.c_2) target).c();
                break;
            case 3:
                ((SideSheetBehavior.d_2)obj).b = false;
                final SideSheetBehavior sideSheetBehavior = ((SideSheetBehavior.d_2) obj).this$0;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    ((SideSheetBehavior.d_2) target).a(((SideSheetBehavior.d_2) target).a);
                    break;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.x(((SideSheetBehavior.d_2) target).a);
                    break;
                }
                break;
            case 4:
                ((com.google.firebase.installations.a_2) target).b();
                break;
            case 5:
                ((ToggleableView) target).setActive(true);
                break;
            case 6:
                ((Shutdownable) target).shutdown();
                break;
            case 7:
                final ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) target;
                // Resets a to -1, clears d and b, and cancels any pending post of e. f is then
                // posted with a 500 ms delay only while c is false, and setting c stops a second
                // post until something clears it again.
                progressBar.a = -1L;
                progressBar.d = false;
                progressBar.removeCallbacks(progressBar.e);
                progressBar.b = false;
                if (!progressBar.c) {
                    progressBar.postDelayed(progressBar.f, 500L);
                    progressBar.c = true;
                    break;
                }
                break;
            case 8:
                Camera2Capturer.c((Camera2Capturer) target);
                break;
            case 9:
                ((ScreenCapturer.Listener) target).onFirstFrameAvailable();
                break;
            case 10:
                ((Teardown) target).teardown();
                break;
            case 11:
                ((Toolbar) target).o();
                break;
            case 12:
                ((CarouselLayoutManager) target).g1();
                break;
            case 13:
                SessionController sessionController = (SessionController)target;
                // A released controller is not notified; otherwise its listener's notifyClosed
                // receives the controller itself.
                if (!sessionController.released) {
                    SessionListenerHolder.Listener listener = sessionController.listener;
                    listener.notifyClosed(sessionController);
                }
                break;
            case 14:
                ((VideoFrame.I420Buffer) target).release();
                break;
            default:
                final int count = App.instanceCount;
                final App app = (App) target;
                Intent intent = new Intent(app.getApplicationContext(), PushAlertActivity.class);
                // setFlags replaces any flags already on the intent with this combined value.
                intent.setFlags(268500992);
                // The activity is started from the application object rather than from an
                // activity.
                app.startActivity(intent);
                break;
        }
    }
}
