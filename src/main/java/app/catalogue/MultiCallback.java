package app.catalogue;

import T2.F_2;
import T2.P_2;

import T5.G_2;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.compat.IntentCompatHelper;
import app.dialogs2.InputSheet;
import app.bralania.GoldRateResponseListener;
import app.menu.ForwardingResponseListener;
import app.order.OrderParams;
import app.prefs.SessionPrefs;
import app.util.Dispatcher;
import app.viewbinding.ProductRowBinding;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.common.models.LabelValue;
import com.evravan.jewelflowpro.common.models.SelectorField;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_bralania.GoldRateActivity;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;

import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * One class serving many callback interfaces. kind selects the branch in methods shared by several
 * uses, and target is cast to the type that use expects. A mismatched kind and target throws
 * ClassCastException.
 */
public final class MultiCallback implements OnSuccessListener, Hb.f_2, J3.l_2.a_2.a_3, InputSheet.OnSubmitListener, SwipeRefreshLayout.OnRefreshListener, CountryCodePicker.OnCountryChangeListener, I3.m_2.a_2, T2.A_2.e_2, OnCompleteListener, MediaCodecUtil.e_2, t5.b_2, M5.a_2.a_3, OnFailureListener, Continuation, W2.e_2.a_2, f.b_2 {
    public final Object target;
    public final int kind;


    public MultiCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * eventTime and time are not stored. Kind 9 makes invoke call c() on each object.
     */
    public MultiCallback(U2.b_2.a_2 eventTime, Object obj, long time) {
        this.kind = 9;
        this.target = obj;
    }

    /**
     * Kind 10 falls through to invoke's default branch, which calls g().
     */
    public MultiCallback(U2.b_2.a_2 eventTime, List list) {
        this.kind = 10;
        this.target = list;
    }

    @Override
    public void onCountrySelected() {
        int defaultMode = JfEditText.DEFAULT_MODE;
        JfEditText editText = (JfEditText) target;
        CountryCodePicker countryCodePicker = editText.countryCodePicker;
        String selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
        editText.selectedCountryNameCode = selectedCountryNameCode;
        CountryCodePicker picker = editText.countryCodePicker;
        // Stores the picker's numeric code joined to a "+" prefix alongside its name code.
        editText.countryCode = Dispatcher.concat("+", picker.getSelectedCountryCode());
    }

    @Override
    public void onRefresh() {
        int i = NamedWishlistActivity.DEFAULT_FLAGS;
        NamedWishlistActivity namedWishlistActivity = (NamedWishlistActivity) target;
        namedWishlistActivity.loadWishlists();
    }

    @Override
    public void onSubmit(String str) {
        ((ProductRowBinding) target).valueText.setText(str);
    }

    @Override
    public void c(Object result) {
        // Only kind 19 is the multi-order result. Every other kind is treated as the filter
        // result, so a new kind needs its own case.
        switch (this.kind) {
            case 19:
                int noRequest = CreateKamMultiOrderActivity.NO_REQUEST;
                CreateKamMultiOrderActivity createKamMultiOrderActivity = (CreateKamMultiOrderActivity) target;
                f.a_2 orderResult = (f.a_2) result;
                Intent data = orderResult.b;

                if (data != null) {
                    Iterable allFromList = data.getParcelableArrayListExtra("kamOrderParamsList");
                    if (allFromList == null) {
                        allFromList = new ArrayList<>();
                    }
                    // Each returned order replaces the existing one with the same uuid in place,
                    // or is appended. Two null uuids match each other. Duplicate uuids in the
                    // result overwrite one another in turn.
                    for (OrderParams params : (Iterable<OrderParams>) allFromList) {
                        ArrayList<OrderParams> orderItems = createKamMultiOrderActivity.orderItems;
                        Iterator<OrderParams> itemIterator = orderItems.iterator();
                        int idx = 0;
                        while (true) {
                            if (!itemIterator.hasNext()) {
                                idx = -1;
                                break;
                            }
                            if (Objects.equals(itemIterator.next().uuid, params.uuid)) {
                                break;
                            }
                            idx++;
                        }
                        if (idx >= 0) {
                            orderItems.set(idx, params);
                        } else {
                            orderItems.add(params);
                        }

                    }
                    // Totals are recomputed once after all merges. This runs even for an empty
                    // result list.
                    createKamMultiOrderActivity.refreshTotals();
                }
                break;
            default:
                int defaultCode = KamFilterActivity.DEFAULT_CODE;
                KamFilterActivity filterActivity = (KamFilterActivity) target;
                f.a_2 filterResult = (f.a_2) result;
                Intent filterData = filterResult.b;

                if (filterData != null) {
                    String stringExtra = filterData.getStringExtra("mode");
                    int sdkInt = Build.VERSION.SDK_INT;
                    // On API 33 and up the list is read through IntentCompatHelper. Below that,
                    // the untyped extra "selectedItem" is read. A missing list counts as no
                    // selection.
                    Iterable filterExtra = sdkInt >= 33 ? IntentCompatHelper.getSelectedItemList(filterData) : filterData.getParcelableArrayListExtra("selectedItem");
                    if (filterExtra == null) {
                        filterExtra = new ArrayList();
                    }
                    // A mode with no matching field leaves every label unchanged.
                    SelectorField field = filterActivity.listFields.get(stringExtra);
                    String labelText = "Select";
                    if (field != null) {
                        // idList and displayNameList are filled from the same items in the same
                        // order, so index i of each describes one selection.
                        ArrayList<String> idList = new ArrayList<>(Wb.m_2.i(filterExtra));
                        Iterator valueIterator = ((Iterable) filterExtra).iterator();
                        while (valueIterator.hasNext()) {
                            idList.add(((LabelValue) valueIterator.next()).value);
                        }
                        field.idList = idList;
                        ArrayList<String> displayNameList = new ArrayList<>(Wb.m_2.i(filterExtra));
                        Iterator labelIterator = ((Iterable) filterExtra).iterator();
                        while (labelIterator.hasNext()) {
                            displayNameList.add(((LabelValue) labelIterator.next()).label);
                        }
                        field.displayNameList = displayNameList;
                        String joined = Wb.r_2.q((Iterable) displayNameList, ", ", null, null, null, 62);
                        // An empty selection leaves the label reading "Select".
                        if (joined.length() != 0) {
                            labelText = joined;
                        }
                        field.label.setText(labelText);
                    }
                }
                break;
        }
    }

    @Override
    public void d(t5.a_2 listener) {
        q5.a_2 deferredHandler = (q5.a_2) target;
        // Locked on target so the type check of b, the add to c and the call to b.d run without
        // interleaving. The listener goes to c only while b is a t5.c_2, but b.d always receives
        // it.
        synchronized (deferredHandler) {
            if (deferredHandler.b instanceof t5.c_2) {
                deferredHandler.c.add(listener);
            }
            deferredHandler.b.d(listener);
        }
    }

    @Override
    public void e(W2.e_2 buffer) {
        v3.b_2 decoder = (v3.b_2) target;
        v3.h_2 outputBuffer = (v3.h_2) buffer;
        // Under decoder.b's lock the buffer is reset and pushed onto f at index h. f needs a free
        // slot, or the write throws ArrayIndexOutOfBoundsException. A waiter is woken only when c
        // has entries.
        synchronized (decoder.b) {
            outputBuffer.a = 0;
            outputBuffer.c = null;
            int i = decoder.h;
            decoder.h = i + 1;
            decoder.f[i] = outputBuffer;
            if (!decoder.c.isEmpty() && decoder.h > 0) {
                decoder.b.notify();
            }
        }
    }

    @Override
    public void f(Ob.b_2.a_2 emitter) {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                int defaultMode = GoldRateActivity.DEFAULT_MODE;
                GoldRateActivity goldRateActivity = (GoldRateActivity) obj;
                // The request is sent only while emitter.a() is false, and the response reaches
                // emitter through the listener. Both branches send the same "Live_rates" request
                // with user_id and differ only in activity, tag and listener.
                if (!emitter.a()) {

                    String url = android.support.v4.media.session.a_2.m(new StringBuilder().append(goldRateActivity.helper.baseUrl), goldRateActivity.helper.apiPath, "Live_rates");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("user_id", SessionPrefs.getUserId(goldRateActivity));
                    ApiClient.sendRequest(goldRateActivity, url, param, "Gold rate activity", "Live_rates", new GoldRateResponseListener(emitter));
                }
                return;
            default:
                ArrayList<?> lastPos = MainActivity.LAST_POS;
                MainActivity mainActivity = (MainActivity) obj;
                if (!emitter.a()) {

                    String url = android.support.v4.media.session.a_2.m(new StringBuilder().append(mainActivity.apiConfig.baseUrl),
                            mainActivity.apiConfig.apiPath, "Live_rates");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("user_id", SessionPrefs.getUserId(mainActivity));
                    ApiClient.sendRequest(mainActivity, url, param, "MainActivity", "Live_rates", new ForwardingResponseListener(emitter));
                }
                return;
        }
    }

    @Override
    public int g(Object obj) {
        T2.C_2 format = (T2.C_2) target;
        com.google.android.exoplayer2.mediacodec.c_2 codecInfo = (com.google.android.exoplayer2.mediacodec.c_2) obj;
        try {
            // Returns 1 when the codec accepts the format, 0 when not, and -1 when the query
            // throws.
            return codecInfo.c(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            return -1;
        }
    }

    public void h(Display display) {
        J3.l_2 releaseHelper = (J3.l_2) target;
        if (display != null) {
            // Frame period in nanoseconds. At 60 Hz, j is 16666666 and k, 80 percent of it, is
            // 13333333. Multiplying before dividing keeps the integer precision.
            long refreshRate = (long) (1.0E9d / display.getRefreshRate());
            releaseHelper.j = refreshRate;
            releaseHelper.k = (refreshRate * 80) / 100;
            return;
        }
        Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        // Without a display both fields get Long.MIN_VALUE + 1.
        releaseHelper.j = -9223372036854775807L;
        releaseHelper.k = -9223372036854775807L;
    }

    @Override
    public void invoke(Object obj) {
        // Kind 6 passes target to f, kind 9 calls c(), and any other kind calls g().
        switch (this.kind) {
            case 6:
                ((P_2.b_2) obj).f((F_2) target);
                return;
            case 9:
                ((U2.b_2) obj).c();
                return;
            default:
                ((U2.b_2) obj).g();
                return;
        }
    }

    @Override
    public void j(M5.b_2 provider) {
        r5.c_2 nativeComponent = (r5.c_2) target;
        // 3 equals Log.DEBUG, so this is logged only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        nativeComponent.b.set((r5.a_2) provider.get());
    }

    @Override
    public void onComplete(Task task) {
        G_2.b((Intent) target);
    }

    @Override
    public void onFailure(Exception exc) {
        int i = SplashActivity.ZERO_VALUE;
        SplashActivity splashActivity = (SplashActivity) target;
        exc.printStackTrace();
        Log.e("force_app_update", "onError : " + exc.getLocalizedMessage());
        // A failure is logged and the app proceeds, so it does not stop startup here.
        splashActivity.proceedToApp();
    }

    @Override
    public void onSuccess(Object obj) {
        jc.l_2 function = (jc.l_2) target;
        function.invoke(obj);
    }

    @Override
    public Object then(Task task) {
        Object result = null;
        switch (this.kind) {
            // Kind 16 counts down the latch whatever the task's outcome.
            case 16:
                ((CountDownLatch) target).countDown();
                return null;
            default:
                // Copies the task's outcome to the completion source. A failed or cancelled task
                // with a null exception leaves the source unset.
                if (task.isSuccessful()) {
                    ((TaskCompletionSource) target).setResult(task.getResult());
                } else if (task.getException() != null) {
                    ((TaskCompletionSource) target).setException(task.getException());
                }
                return result;
        }
    }
}
