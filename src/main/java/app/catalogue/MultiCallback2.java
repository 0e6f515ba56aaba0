/*
 * One class serves as several unrelated callbacks. The source and payload fields are cast to a
 * different pair of types in each interface method, so an instance works only for the method that
 * matches what it was built with, and any other call throws ClassCastException. subscribe
 * downloads images into the cache and emits their file Uris. resolve runs a request through a
 * service container, and onEvent forwards an event to two listeners. onDismiss may open the main
 * screen, onFailure handles a location-settings failure, and then removes a key from PendingTasks.
 */
package app.catalogue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.dialogs2.JfAlertDialog;
import app.events.Event;
import app.events.EventDispatcher.EventListener;
import app.forms.network.KamOrderFragment;
import kotlin.jvm.functions.Function0;
import app.guard.CriticalGuard.ForwardingListener;
import app.logging.ErrorLogger;
import kotlin.Unit;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import app.push.AppUtils;
import app.queue.PendingTasks;
import app.requests.RequestKey;
import app.requests.RequestParams;
import app.services.ServiceContainer;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.evravan.jewelflowpro.common.models.NamedValue;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public final class MultiCallback2 implements OnFailureListener, JfAlertDialog.DismissListener, ForwardingListener, Continuation, EventListener, ObservableOnSubscribe<ArrayList<Uri>> {
    public final Object source;
    public final Object payload;

    @Override
    public void subscribe(ObservableEmitter<ArrayList<Uri>> data) {
        Fragment this$0 = (KamOrderFragment) this.source;
        ArrayList<NamedValue> $imageUrls = (ArrayList) this.payload;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($imageUrls, "$imageUrls");
        // A subscriber that already disposed gets nothing, and no download or file work is
        // started.
        if (data.isDisposed()) {
            return;
        }
        // Files go under the activity's external cache dir in kam_reorder. The mkdir result is
        // ignored, so if the dir is missing, the first write fails and is reported through fail.
        File mediaStorageDir = new File(this$0.requireActivity().getExternalCacheDir() + "/kam_reorder");
        ArrayList<Uri> mUriArray = new ArrayList<>();
        mediaStorageDir.mkdir();
        Iterator<NamedValue> it = $imageUrls.iterator();
        while (it.hasNext()) {
            NamedValue item = it.next();
            String imageUrl = item.value;
            String imageFileName = item.name;
            try {
                File f = new File(mediaStorageDir.getPath(), imageFileName);
                // The name is resolved against the cache dir and must stay inside it. For example,
                // "../x.jpg" resolves to the parent folder, raises IOException, and is reported
                // through onError.
                if (!isInsideDir(mediaStorageDir, f)) {
                    throw new IOException("Invalid image file name: " + imageFileName);
                }
                URL url = new URL(imageUrl);
                InputStream input = url.openStream();
                try {
                    // decodeStream gives null for data that is not an image. The next check then
                    // throws NullPointerException, which the outer catch passes to onError.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    Intrinsics.checkNotNullExpressionValue(myBitmap, "decodeStream(...)");
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        FileOutputStream fileOutputStream = out;
                        // Always re-encodes as JPEG at quality 90, whatever extension the file
                        // name carries.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        mUriArray.add(Uri.fromFile(f));
                    } catch (Throwable t) {
                        // On failure the stream is closed with the original throwable attached,
                        // and that throwable is rethrown so the outer catch still sees it.
                        AppUtils.closeFinally(out, t);
                        throw t;
                    }
                    // On success the output file is closed before the input stream, so each image
                    // is fully written before the next URL is opened.
                    AppUtils.closeFinally(out, null);
                } catch (Throwable t) {
                    AppUtils.closeFinally(input, t);
                    throw t;
                }
                AppUtils.closeFinally(input, null);
            } catch (Exception e) {
                // The first failure is reported and the rest are not fetched, so the Uris passed
                // on always pair with the names by index.
                data.onError(e);
                return;
            }
        }
        data.onNext(mUriArray);
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Adding the separator prevents a sibling folder with the same prefix, such as
        // kam_reorder2, from counting as inside kam_reorder.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Sets up the onDismiss role: source is "main", so dismissing always opens the main screen for
     * this context.
     */
    public MultiCallback2(Context ctx) {
        this.source = (Object) "main";
        this.payload = (Object) ctx;
    }

    @Override
    public Object resolve() {
        // Source must be a ServiceContainer, and payload must be a RequestParams that is also a
        // RequestKey, or the cast fails. The service's result is returned unchanged.
        return ((ServiceContainer) this.source).service.execute((RequestKey) ((RequestParams) this.payload));
    }

    @Override
    public void onEvent(Event event) {
        ((EventListener) this.source).onEvent(event);
        ((EventListener) this.payload).onEvent(event);
    }

    @Override
    public void onDismiss() {
        String $whereToGo = (String) this.source;
        Context $ctx = (Context) this.payload;
        Intrinsics.checkNotNullParameter($whereToGo, "$whereToGo");
        Intrinsics.checkNotNullParameter($ctx, "$ctx");
        // The comparison ignores case, so "Main" also matches. Any other value makes the dismiss
        // do nothing.
        if (Boolean.valueOf($whereToGo.equalsIgnoreCase("main")).booleanValue()) {
            MainActivity.startClearTop($ctx);
        }
    }

    @Override
    public void onFailure(Exception exc) {
        Activity $this$showLocationEnableDialog = (Activity) this.source;
        Function0 $onLocationEnabledError = (Function0) this.payload;
        Intrinsics.checkNotNullParameter($this$showLocationEnableDialog, "$this_showLocationEnableDialog");
        Intrinsics.checkNotNullParameter($onLocationEnabledError, "$onLocationEnabledError");
        Intrinsics.checkNotNullParameter(exc, "exception");
        if (!(exc instanceof ResolvableApiException)) {
            $onLocationEnabledError.invoke();
            return;
        }
        try {
            Status status = ((ResolvableApiException) exc).getStatus();
            PendingIntent pendingIntent = status.getResolution();
            // A resolvable failure without a resolution intent does nothing, and the error
            // callback is not called either.
            if (pendingIntent != null) {
                Preconditions.checkNotNull(pendingIntent);
                // Launches the system resolution screen with request code 2345, so the activity's
                // result handling must check for that same code.
                $this$showLocationEnableDialog.startIntentSenderForResult(pendingIntent.getIntentSender(), 2345, null, 0, 0, 0);
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable e) {
            // Failures while launching are logged and not passed on, so the error callback is
            // skipped here too.
            ErrorLogger.log(e);
        }
    }

    @Override
    public Object then(Task task) {
        Object it = task;

        PendingTasks this$0 = (PendingTasks) this.source;

        synchronized (this$0) {
            this$0.tasks.remove((String) this.payload);
        }
        return it;
    }

    /**
     * General constructor: the caller must supply the source and payload pair that the intended
     * callback method casts to.
     */
    public MultiCallback2(Object source, Object payload) {
        this.source = source;
        this.payload = payload;
    }

}
