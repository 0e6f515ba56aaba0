/*
 * Implements several unrelated listener interfaces in one class so each caller can pass a single
 * object, and each callback casts target to the type that caller supplied. onItemSelected and
 * onFragmentResult work as a pair: a SelectionBottomSheet publishes its choice under
 * "selectionBsResult" with "selected_item" and "result_code", and a MatrixFragment listener reads
 * those keys back. The other callbacks drive batched order-image sharing, a video-call schedule
 * request fed into an RxJava emitter, tab labels, dialog cleanup and the forwarding of Play
 * Services task results. If target is not the type a callback expects, the cast throws a
 * ClassCastException.
 */
package app.dialogs;

import adapter.SortOptionAdapter;
import app.catalogue.adapter.PageNumberAdapter;
import app.dialogs2.JfAlertDialog;
import app.dispatch.DeleteResponseHandler;
import app.dispatch.MatrixFragment;
import app.lifecycle.CompanyConfig;
import app.matrix.DesignItem;
import app.matrix.coroutines.MatrixParcelables;
import app.prefs.SessionPrefs;
import app.sheet.NamedWishlistDialog;
import app.ui2.ViewExtensionsKt;
import app.menu.ForwardingResponseListener;
import app.util.StringConcat;
import db.ApiClient;
import app.forms.network.KamCategoryFragment;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.common.models.MenuOption;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;


// One callback object for many call sites; kind selects the behaviour and target is what it acts on.
public final class DispatchingCallback implements SortOptionAdapter.OnItemSelectedListener, FragmentResultListener,
        ActivityResultCallback<ActivityResult>, JfAlertDialog.DismissListener,
        TabLayoutMediator.TabConfigurationStrategy, OnSuccessListener, Continuation, ObservableOnSubscribe {
    /**
     * Only onItemSelected changes behaviour with this value: 19 means KAM categories, and any
     * other value means a selection sheet.
     */
    public final int kind;
    /**
     * Each callback casts this to the type it expects: a fragment or activity, a Function1, or a
     * TaskCompletionSource.
     */
    public final Object target;

    @Override
    public void onItemSelected(int position, String str) {
        if (this.kind == 19) {
            // KAM category table row: that row becomes the chosen category.
            KamCategoryFragment fragment = (KamCategoryFragment) this.target;
            // The index is stored before openCategoryDetails runs, so that call sees the new
            // selection.
            fragment.setSelectedIndex(position);
            fragment.openCategoryDetails();
            return;
        }
        SelectionBottomSheet sheet = (SelectionBottomSheet) this.target;
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        // The sheet's own callback gets the item first. The same item is then published as a
        // fragment result, so both a direct listener and a FragmentResultListener on the parent
        // manager receive it.
        sheet.onResultCallback.invoke(sheet.items.get(position));
        Bundle bundle = new Bundle();
        bundle.putParcelable("selected_item", sheet.items.get(position));
        bundle.putInt("result_code", sheet.resultCode);
        // Set on the parent fragment manager, which is where a listener for "selectionBsResult",
        // such as onFragmentResult below, has to be registered.
        sheet.getParentFragmentManager().setFragmentResult("selectionBsResult", bundle);
        // The sheet is dismissed last, after both deliveries are done.
        sheet.dismiss();
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Object owner = this.target;
        int callbackKind = this.kind;
        // Continues the bulk order-image sharing (KamOrderListing, kind 18).
        switch (callbackKind) {
            default: {
                int initialPage = KamOrderListing.initialPage;
                KamOrderListing kamOrderListing = (KamOrderListing) owner;
                Intrinsics.checkNotNullParameter(kamOrderListing, "this$0");
                // Acts only while a bulk share is in progress; a result that arrives at any other
                // time is ignored.
                if (kamOrderListing.isLoading) {
                    int page = kamOrderListing.pendingCount;
                    // Example with pageLimit 10, 25 selections and scrollPosition 3. After batch 0
                    // returns, 0 < 2, so batch 1 covers indices 10 to 20. After that one returns,
                    // 1 < 2, so batch 2 covers 20 to min(25, 30) = 25. After that one returns, 2
                    // is not < 2, so the share finishes.
                    if (page < kamOrderListing.scrollPosition - 1) {
                        PageNumberAdapter pageNumberAdapter = kamOrderListing.bottomSheet;
                        if (pageNumberAdapter != null) {
                            // Highlights the batch that just returned before the next one starts.
                            pageNumberAdapter.selectedPage = page;
                            pageNumberAdapter.notifyDataSetChanged();
                        }
                        int nextPage = ++kamOrderListing.pendingCount;
                        int limit = kamOrderListing.pageLimit;
                        int start = nextPage * limit;
                        // Clamped so the last batch can be shorter than pageLimit without subList
                        // going past the end.
                        int end = Math.min(kamOrderListing.filterSelections.size(), limit + start);
                        kamOrderListing.generateOrderImageInBulk(kamOrderListing.filterSelections.subList(start, end));
                    } else {
                        // Resets the batch state, so the next bulk share starts at batch 0 with an
                        // empty selection.
                        kamOrderListing.isLoading = false;
                        kamOrderListing.pendingCount = 0;
                        kamOrderListing.filterSelections = java.util.Collections.emptyList();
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
        Intrinsics.checkNotNullParameter(matrixFragment, "this$0");
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        // Gives -1 when the sender set no result code, which matches no handled code.
        int resultCode = result.getInt("result_code", -1);
        // On Android 13 and later the typed lookup helper is used; older versions fall back to the
        // untyped getParcelable.
        MenuOption menuOption = (MenuOption) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Parcelable) MatrixParcelables.getSelectedItem(result)
                : result.getParcelable("selected_item"));
        if (menuOption == null) {
            // A missing item becomes an option with an empty code, which matches neither
            // "transfer" nor "delete".
            menuOption = new MenuOption(0, "", "");
        }
        if (resultCode == 5008) {
            DesignItem designItem = matrixFragment.getViewModel().getWishlistSelection();
            // The selection is cleared before branching, so a selected design is used once,
            // whichever option was chosen.
            matrixFragment.getViewModel().setWishlistSelection(null);
            if (designItem != null) {
                String optionCode = menuOption.getOptionCode();
                // Option codes are compared ignoring case.
                if (StringsKt.equals(optionCode, "transfer", true)) {
                    String designMasterId = designItem.designMasterId;
                    Intrinsics.checkNotNullExpressionValue(designMasterId, "designMasterId");
                    String designType = designItem.designType;
                    Intrinsics.checkNotNullExpressionValue(designType, "designType");
                    NamedWishlistDialog wishlistDialog = new NamedWishlistDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("productId", designMasterId);
                    arguments.putString("whichMaster", designType);
                    // The wishlist sheet is opened in UPDATE mode for this design's id and type.
                    arguments.putString("mode", "UPDATE");
                    wishlistDialog.setArguments(arguments);
                    wishlistDialog.show(matrixFragment.getChildFragmentManager(), "wishlistBs");
                } else if (StringsKt.equals(optionCode, "delete", true)) {
                    // The loader is shown before the request; DeleteResponseHandler receives what
                    // the LiveData posts.
                    ViewExtensionsKt.showLoader(matrixFragment, true);
                    MatrixViewModel model = matrixFragment.getViewModel();
                    String designMasterId = designItem.designMasterId;
                    Intrinsics.checkNotNullExpressionValue(designMasterId, "designMasterId");
                    String designType = designItem.designType;
                    Intrinsics.checkNotNullExpressionValue(designType, "designType");
                    // The third argument is passed empty, together with the current named wishlist
                    // id. The result is observed with the view lifecycle, so updates stop once the
                    // view is destroyed.
                    LiveData deleteResult = model.manageNamedWishlist(designMasterId, designType, "", matrixFragment.getMatrixParams().namedWishlistId);
                    LifecycleOwner viewLifecycleOwner = matrixFragment.getViewLifecycleOwner();
                    DeleteResponseHandler responseHandler = new DeleteResponseHandler(matrixFragment);
                    deleteResult.observe(viewLifecycleOwner, new FunctionObserver(responseHandler));
                }
            }
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        VideoCallingList videoCallingList = (VideoCallingList) this.target;
        videoCallingList.getClass();
        // A disposed emitter has no subscriber, so no request is sent.
        if (!emitter.isDisposed()) {
            String url = StringConcat.appendToString(new StringBuilder().append(videoCallingList.apiUrls.baseUrl),
                    videoCallingList.apiUrls.apiPath, "VideoCalling/fetch_vc_schedules");
            HashMap<String, String> params = new HashMap<>();
            params.put("company_code", CompanyConfig.getCompanyCode());
            params.put("user_id", SessionPrefs.getUserId(videoCallingList));
            params.put("isPresentor", SessionPrefs.getSetting(videoCallingList, "is_vc_presentor"));
            // location_id is added only when the presenter setting is anything other than "0".
            // When no location is stored, it falls back to "0".
            if (!SessionPrefs.getSetting(videoCallingList, "is_vc_presentor").equalsIgnoreCase("0")) {
                params.put("location_id", videoCallingList.getSharedPreferences("jewelflow", 0).getString("location_id", "0"));
            }
            // The reply reaches the subscriber through ForwardingResponseListener, which wraps
            // this emitter.
            ApiClient.sendRequest(videoCallingList, url, params, "VideoCallingList", "VideoCalling/fetch_vc_schedules",
                    new ForwardingResponseListener(emitter));
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        PrintEstimateActivity printEstimateActivity = (PrintEstimateActivity) this.target;
        // The label is the second element of the pair at the tab's position.
        tab.setText(printEstimateActivity.tabItems.get(position).second);
        // Takes the TabLayout's first child, then its child at the tab's index, and sets that
        // view's width to WRAP_CONTENT (-2) so each tab sizes to its label.
        View childAt = (LinearLayout) ((LinearLayout) ((TabLayout) printEstimateActivity.binding.d).getChildAt(0)).getChildAt(position);
        if (childAt != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.width = -2;
            childAt.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDismiss() {
        PosScannerActivity posScannerActivity = (PosScannerActivity) this.target;
        Intrinsics.checkNotNullParameter(posScannerActivity, "this$0");
        // Drops the activity's reference to the dialog that has just closed.
        posScannerActivity.activeDialog = null;
    }

    @Override
    public void onSuccess(Object obj) {
        int classInit = SplashActivity.CLASS_INIT;
        kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.target;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        // The task result is passed to the Kotlin function unchanged.
        callback.invoke(obj);
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            default: {
                boolean successful = task.isSuccessful();
                TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                // The outcome is forwarded to completionSource. A failed task with a null
                // exception, such as a cancelled one, is forwarded as a CancellationException.
                if (successful) {
                    completionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.trySetException(task.getException());
                } else {
                    completionSource.trySetException(new java.util.concurrent.CancellationException("Task was cancelled"));
                }
                // The continuation's own result is always null; the outcome is read from
                // completionSource.
                return null;
            }
        }
    }

    /**
     * The constructor takes the target first and the kind second.
     */
    public DispatchingCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
