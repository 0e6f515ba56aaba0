package app.dialogs;

import adapter.SortOptionAdapter;
import app.catalogue.adapter.PageNumberAdapter;
import app.dialogs2.JfAlertDialog;
import app.dispatch.DeleteResponseHandler;
import app.dispatch.MatrixFragment;
import app.handlers.DelegatingCallback;
import app.handlers.IndexedCallback;
import app.lifecycle.CompanyConfig;
import app.matrix.DesignItem;
import app.matrix.coroutines.MatrixParcelables;
import app.prefs.SessionPrefs;
import app.sheet.NamedWishlistDialog;
import app.ui2.ViewExtensionsKt;
import app.videocalling.ScheduleResponseListener;
import db.ApiClient;

import T2.P_2;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.W_2;
import androidx.lifecycle.B_2;
import androidx.lifecycle.LifecycleOwner;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerActivity$d;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.common.models.MenuOption;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import u5.H_2;

// One callback object for many call sites; kind selects the behaviour and target is what it acts on.
public final class DispatchingCallback implements SortOptionAdapter.OnItemSelectedListener, FragmentResultListener,
        Q2.a_2.a_3, I3.m_2.a_2, F2.g_2, O.c_2.a_2, Z2.a_2.d_2, f.b_2, a5.g_2, JfAlertDialog.DismissListener,
        TabLayoutMediator.TabConfigurationStrategy, o5.d_2, M5.a_2.a_3, OnSuccessListener, Continuation, Hb.f_2 {
    /**
     * Chooses the branch in methods that switch on it. The two constructors decide it. target is
     * cast to that branch's type without a check, so a mismatched pair throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * eventTime is not kept. This constructor always sets kind 5 and stores sessionState.
     */
    public DispatchingCallback(U2.b_2.a_2 eventTime, J3.t_2 sessionState) {
        this.kind = 5;
        this.target = sessionState;
    }

    @Override
    public void a() {
        W_2.b_2 operation = (W_2.b_2) this.target;
        kc.k_2.e(operation, "this$0");
        operation.a();
    }

    @Override
    public Object apply(Object obj) {
        // Kind 6 encodes the session event and returns its bytes. Every other kind returns the
        // input unchanged.
        switch (this.kind) {
            case 6: {
                Y5.v_2 sessionEvent = (Y5.v_2) obj;
                ((r1.c_2) this.target).getClass();
                Y5.w_2.a.getClass();
                String encoded = Y5.w_2.b.h(sessionEvent);
                kc.k_2.d(encoded, "SessionEvents.SESSION_EVENT_ENCODER.encode(value)");
                Log.d("EventGDTLogger", "Session Event: ".concat(encoded));
                byte[] bytes = encoded.getBytes(sc.a_2.b);
                kc.k_2.d(bytes, "this as java.lang.String).getBytes(charset)");
                return bytes;
            }
            default: {
                g3.j_2 value = (g3.j_2) obj;
                ((g3.d_2) this.target).getClass();
                return value;
            }
        }
    }

    @Override
    public void onItemSelected(int position, String str) {
        // The sheet's own callback runs first. Then the same item and resultCode are published
        // under "selectionBsResult", and only after that is the sheet dismissed.
        SelectionBottomSheet sheet = (SelectionBottomSheet) this.target;
        kc.k_2.e(sheet, "this$0");
        sheet.onSelected.invoke(sheet.items.get(position));
        Bundle bundle = new Bundle();
        bundle.putParcelable("selected_item", sheet.items.get(position));
        bundle.putInt("result_code", sheet.resultCode);
        sheet.getParentFragmentManager().setFragmentResult("selectionBsResult", bundle);
        sheet.dismiss();
    }

    @Override
    public void c(Object obj) {
        Object owner = this.target;
        int callbackKind = this.kind;
        f.a_2 result = (f.a_2) obj;
        // Kind 9 handles the image picker's result. Every other kind continues the bulk
        // order-image sharing.
        switch (callbackKind) {
            case 9: {
                int pickerInit = ImagePickerActivity.G;
                ImagePickerActivity imagePickerActivity = (ImagePickerActivity) owner;
                kc.k_2.e(imagePickerActivity, "this$0");
                kc.k_2.e(result, "result");
                g2.a_2 handler = imagePickerActivity.a;
                int resultCode = result.a;
                // 0 is RESULT_CANCELED and finishes with that result. -1 is RESULT_OK. Any other
                // code is ignored.
                if (resultCode == 0) {
                    handler.b(imagePickerActivity);
                    imagePickerActivity.setResult(0);
                    imagePickerActivity.finish();
                } else if (resultCode == -1) {
                    handler.c(imagePickerActivity, new ImagePickerActivity$d(imagePickerActivity));
                }
                return;
            }
            default: {
                int initialPage = KamOrderListing.initialPage;
                KamOrderListing kamOrderListing = (KamOrderListing) owner;
                kc.k_2.e(kamOrderListing, "this$0");
                // Each call sends the next batch until pendingCount reaches scrollPosition - 1.
                // With pageLimit 10, 25 selections and scrollPosition 3, the calls send items
                // 10-19, then 20-24, then reset. Items 0-9 are not sent here.
                if (kamOrderListing.isLoading) {
                    int page = kamOrderListing.pendingCount;
                    if (page < kamOrderListing.scrollPosition - 1) {
                        PageNumberAdapter pageNumberAdapter = kamOrderListing.bottomSheet;
                        if (pageNumberAdapter != null) {
                            pageNumberAdapter.selectedPage = page;
                            pageNumberAdapter.notifyDataSetChanged();
                        }
                        int nextPage = ++kamOrderListing.pendingCount;
                        int limit = kamOrderListing.pageLimit;
                        int start = nextPage * limit;
                        // end is clamped to the list size so the last batch can be partial. start
                        // must not exceed that size.
                        int end = Math.min(kamOrderListing.filterSelections.size(), limit + start);
                        kamOrderListing.generateOrderImageInBulk(kamOrderListing.filterSelections.subList(start, end));
                    } else {
                        // All state is reset and the dialog is closed before the success toast.
                        kamOrderListing.isLoading = false;
                        kamOrderListing.pendingCount = 0;
                        kamOrderListing.filterSelections = Wb.t_2.a;
                        Dialog dialog = kamOrderListing.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ViewExtensionsKt.showToast(kamOrderListing, 0, "Order image(s) shared successfully");
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onFragmentResult(String str, Bundle result) {
        MatrixFragment matrixFragment = (MatrixFragment) this.target;
        kc.k_2.e(matrixFragment, "this$0");
        kc.k_2.e(str, "<anonymous parameter 0>");
        // A missing result_code gives -1, so only an explicit 5008 acts.
        int resultCode = result.getInt("result_code", -1);
        // SDK 33 and later go through MatrixParcelables. Older versions use the untyped
        // getParcelable.
        MenuOption menuOption = (MenuOption) (Build.VERSION.SDK_INT >= 33 ? (Parcelable) MatrixParcelables.getSelectedItem(result)
                : result.getParcelable("selected_item"));
        // A missing item becomes a placeholder MenuOption, so the code below needs no null check.
        if (menuOption == null) {
            menuOption = new MenuOption(0, "", "");
        }
        if (resultCode == 5008) {
            DesignItem designItem = matrixFragment.getViewModel().selectedDesign;
            // Cleared before use, so the selected design is consumed once whichever option was
            // chosen.
            matrixFragment.getViewModel().selectedDesign = null;
            if (designItem != null) {
                String optionCode = menuOption.optionCode;
                if (sc.l_2.C(optionCode, "transfer", true)) {
                    String designMasterId = designItem.designMasterId;
                    kc.k_2.d(designMasterId, "designMasterId");
                    String designType = designItem.designType;
                    kc.k_2.d(designType, "designType");
                    NamedWishlistDialog wishlistDialog = new NamedWishlistDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("productId", designMasterId);
                    arguments.putString("whichMaster", designType);
                    arguments.putString("mode", "UPDATE");
                    wishlistDialog.setArguments(arguments);
                    wishlistDialog.show(matrixFragment.getChildFragmentManager(), "wishlistBs");
                } else if (sc.l_2.C(optionCode, "delete", true)) {
                    // The loader is shown before the delete starts. DeleteResponseHandler receives
                    // the outcome through an observer bound to the view lifecycle owner.
                    ViewExtensionsKt.showLoader(matrixFragment, true);
                    MatrixViewModel model = matrixFragment.getViewModel();
                    String designMasterId = designItem.designMasterId;
                    kc.k_2.d(designMasterId, "designMasterId");
                    String designType = designItem.designType;
                    kc.k_2.d(designType, "designType");
                    B_2 deleteResult = model.deleteDesign(designMasterId, designType, "", matrixFragment.listState.listId);
                    LifecycleOwner viewLifecycleOwner = matrixFragment.getViewLifecycleOwner();
                    DeleteResponseHandler responseHandler = new DeleteResponseHandler(matrixFragment);
                    deleteResult.d(viewLifecycleOwner, new MatrixFragment.ResultObserver(responseHandler));
                }
            }
        }
    }

    @Override
    public Object e(o5.q_2 container) {
        return this.target;
    }

    @Override
    public void f(Ob.b_2.a_2 emitter) {
        int classInit = VideoCallingList.CLASS_INIT;
        VideoCallingList videoCallingList = (VideoCallingList) this.target;
        videoCallingList.getClass();
        if (!emitter.a()) {
            String url = android.support.v4.media.session.a_2.m(new StringBuilder().append(videoCallingList.apiEndpoints.baseUrl),
                    videoCallingList.apiEndpoints.apiPath, "VideoCalling/fetch_vc_schedules");
            HashMap<String, String> params = new HashMap<>();
            params.put("company_code", CompanyConfig.getCompanyCode());
            params.put("user_id", SessionPrefs.getUserId(videoCallingList));
            params.put("isPresentor", SessionPrefs.getSetting(videoCallingList, "is_vc_presentor"));
            // location_id is sent only when is_vc_presentor is not "0". It falls back to "0" when
            // the preference is missing.
            if (!SessionPrefs.getSetting(videoCallingList, "is_vc_presentor").equalsIgnoreCase("0")) {
                params.put("location_id", videoCallingList.getSharedPreferences("jewelflow", 0).getString("location_id", "0"));
            }
            ApiClient.sendRequest(videoCallingList, url, params, "VideoCallingList", "VideoCalling/fetch_vc_schedules",
                    new ScheduleResponseListener(emitter));
        }
    }

    @Override
    public long g(long timeUs) {
        Z2.o_2 streamInfo = (Z2.o_2) this.target;
        // Multiplying before dividing keeps precision. The result is clamped to 0..j-1. With e =
        // 44100 and timeUs = 500000, the result is 22050.
        return I3.B_2.i(timeUs * streamInfo.e / 1000000L, 0L, streamInfo.j - 1L);
    }

    @Override
    public Object h() {
        switch (this.kind) {
            case 2:
                return ((P2.c_2) this.target).s();
            default: {
                O2.l_2 initializer = (O2.l_2) this.target;
                for (I2.s_2 transportContext : initializer.b.A()) {
                    initializer.c.b(transportContext, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        PrintEstimateActivity printEstimateActivity = (PrintEstimateActivity) this.target;
        // The tab title comes from tabItems at the same position.
        tab.a(printEstimateActivity.tabItems.get(position).title);
        View childAt = (LinearLayout) ((LinearLayout) ((TabLayout) printEstimateActivity.binding.tabLayout).getChildAt(0)).getChildAt(position);
        if (childAt != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            // -2 is WRAP_CONTENT, so each tab is only as wide as its title. getChildAt returns
            // null past the last child, and that case is skipped.
            layoutParams.width = -2;
            childAt.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 4:
                ((P_2.b_2) obj).U(((T2.x_2) this.target).B);
                return;
            default: {
                U2.b_2 analyticsListener = (U2.b_2) obj;
                analyticsListener.l0();
                int state = ((J3.t_2) this.target).a;
                analyticsListener.T();
                return;
            }
        }
    }

    @Override
    public void j(M5.b_2 provider) {
        q5.a_2 deferredProxy = (q5.a_2) this.target;
        deferredProxy.getClass();
        r5.e_2 logger = r5.e_2.a;
        logger.b("AnalyticsConnector now available.");
        h5.a_2 connector = (h5.a_2) provider.get();
        DelegatingCallback originLogger = new DelegatingCallback(connector, 23);
        q5.b_2 connectorListener = new q5.b_2();
        // Registration is tried under "clx" first and then under "crash". A warning is logged only
        // when the second name succeeds.
        h5.b_2 handle = connector.a("clx", connectorListener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                        null);
            }
            handle = connector.a("crash", connectorListener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null);
            }
        }
        if (handle != null) {
            logger.b("Registered Firebase Analytics listener.");
            IndexedCallback eventReceiver = new IndexedCallback(18);
            C5.d_2 blockingLogger = new C5.d_2(originLogger, TimeUnit.MILLISECONDS);
            // The lock on deferredProxy makes moving the queued handlers and swapping both
            // receiver fields one step for other code holding that lock.
            synchronized (deferredProxy) {
                for (t5.a_2 breadcrumbHandler : (ArrayList<t5.a_2>) deferredProxy.c) {
                    eventReceiver.register(breadcrumbHandler);
                }
                connectorListener.b = eventReceiver;
                connectorListener.a = blockingLogger;
                deferredProxy.b = eventReceiver;
                deferredProxy.a = blockingLogger;
            }
        } else {
            logger.d("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public void onDismiss() {
        int classInit = PosScannerActivity.CLASS_INIT;
        PosScannerActivity posScannerActivity = (PosScannerActivity) this.target;
        kc.k_2.e(posScannerActivity, "this$0");
        // Drops the reference once the dialog is dismissed.
        posScannerActivity.activeDialog = null;
    }

    @Override
    public void onSuccess(Object obj) {
        int classInit = SplashActivity.CLASS_INIT;
        jc.l_2 callback = (jc.l_2) this.target;
        kc.k_2.e(callback, "$tmp0");
        callback.invoke(obj);
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 16: {
                ((H_2) this.target).getClass();
                boolean enqueued;
                if (task.isSuccessful()) {
                    u5.x_2 report = (u5.x_2) task.getResult();
                    r5.e_2 logger = r5.e_2.a;
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c());
                    File reportFile = report.b();
                    // The report file is deleted only after a successful enqueue. A failed delete
                    // is logged but still returns true.
                    if (reportFile.delete()) {
                        logger.b("Deleted report file: " + reportFile.getPath());
                    } else {
                        logger.d("Crashlytics could not delete report file: " + reportFile.getPath(), null);
                    }
                    enqueued = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                            task.getException());
                    enqueued = false;
                }
                return enqueued;
            }
            default: {
                boolean successful = task.isSuccessful();
                TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                // The outcome is forwarded to completionSource. A failed task with a null
                // exception leaves it unset.
                if (successful) {
                    completionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.trySetException(task.getException());
                }
                return null;
            }
        }
    }

    /**
     * General constructor. kind must match the type of obj as the methods above expect.
     */
    public DispatchingCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
