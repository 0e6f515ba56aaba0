/*
 * Routes clicks from four matrix screen controls, chosen by which. The actions are opening a
 * filter screen, confirming a reload, leaving the screen, and processing wishlist images. The
 * filter branch puts copy() of the activity's MatrixParams into the Intent, and for the plain
 * filter screen it may rewrite that copy's mode. The leave branch resets values in the AppState
 * singleton and a static flag on MultiCatSelectTreeActivity, because these outlive the activity.
 * The image branch reads the view model's selected and wishlist lists and hands work to a
 * coroutine on the activity's lifecycle scope.
 */
package app.matrix.coroutines;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.ImageHelper;
import app.catalogue.ProcessImagesTask;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.matrix.DesignItem;
import app.matrix.MatrixParams;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Locale;

public final class MatrixFilterClickListener implements View.OnClickListener {
    /**
     * 0 opens a filter screen, 1 asks to reload, 2 leaves the screen, and any other value handles
     * the wishlist.
     */
    public final int which;

    public final MatrixActivity activity;

    public MatrixFilterClickListener(MatrixActivity matrixActivity, int which) {
        this.which = which;
        this.activity = matrixActivity;
    }

    @Override
    public final void onClick(View view) {
        MatrixActivity matrixActivity = this.activity;
        switch (this.which) {
            case 0: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // The two past-order modes match exactly and with case, and they open no filter
                // screen: the click does nothing.
                if (!Intrinsics.areEqual(matrixActivity.matrixParams.mode, "all_past_orders") && !Intrinsics.areEqual(matrixActivity.matrixParams.mode, "past_orders")) {
                    String mode = matrixActivity.matrixParams.mode;
                    Intrinsics.checkNotNullParameter(mode, "mode");
                    // advance_filter matches ignoring case and opens AdvanceFilterActivity. Every
                    // other mode opens FilterActivity.
                    if (mode.equalsIgnoreCase("advance_filter")) {
                        Intent intent = new Intent(matrixActivity, AdvanceFilterActivity.class);
                        intent.putExtra("matrixParams", matrixActivity.matrixParams.copy());
                        matrixActivity.startActivity(intent);
                        return;
                    }
                    Intent filterIntent = new Intent(matrixActivity, FilterActivity.class);
                    MatrixParams copy = matrixActivity.matrixParams.copy();
                    String copyMode = copy.mode;
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String lowerCase = copyMode.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // If the lowercased mode contains _filter, the copy's mode becomes the
                    // lowercased text with each _filter removed. For example, Category_Filter
                    // becomes category. Modes without it keep their original case.
                    if (StringsKt.contains(lowerCase, "_filter", false)) {
                        String modeToStrip = copy.mode;
                        Locale stripLocale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(stripLocale, "getDefault(...)");
                        String lowerCaseMode = modeToStrip.toLowerCase(stripLocale);
                        Intrinsics.checkNotNullExpressionValue(lowerCaseMode, "toLowerCase(...)");
                        copy.mode = lowerCaseMode.replace("_filter", "");
                    }
                    filterIntent.putExtra("matrixParams", copy);
                    matrixActivity.startActivity(filterIntent);
                    return;
                }
                return;
            }
            case 1: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                JfAlertDialog dialog = JfAlertDialog.create(matrixActivity);
                dialog.setTitle(matrixActivity.getString(R.string.reload), true);
                dialog.setMessage(matrixActivity.getString(R.string.confirm_reload), true);
                dialog.setPositiveText(matrixActivity.getString(R.string.reload_ok));
                dialog.setNegativeText(matrixActivity.getString(R.string.reload_cancel), true);
                dialog.cancelable = Boolean.FALSE;
                dialog.iconType = 3;
                // The reload only runs after confirmation. The dialog cannot be cancelled, and
                // ReloadCallback receives the button choice.
                dialog.buttonListener = new ReloadCallback(matrixActivity);
                dialog.show();
                return;
            }
            case 2: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // These singleton and static values outlive the activity, so they are reset before
                // it closes, whichever exit path follows.
                AppState.getInstance().hasPremium = false;
                AppState.getInstance().filterValues.clear();
                MultiCatSelectTreeActivity.resultSubmitted = Boolean.FALSE;
                // A screen opened from a notification is finished directly instead of going
                // through back-press handling.
                if (matrixActivity.matrixParams.isFromNotification) {
                    matrixActivity.finish();
                    return;
                } else {
                    matrixActivity.onBackPressed();
                    return;
                }
            }
            default: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // The comma-joined text of selectedItems is used only to check below whether
                // anything is selected.
                String selectedIds = android.text.TextUtils.join(",", matrixActivity.getViewModel().selectedItems);
                int size = matrixActivity.getViewModel().wishlistItems.size();
                // Every wishlist item is recorded through AppDataManager before the selection
                // check. Recording therefore happens even when the toast branch is taken.
                for (int index = 0; index < size; index++) {
                    DesignItem designItem = (DesignItem) matrixActivity.getViewModel().wishlistItems.get(index);
                    String designType = designItem.designType;
                    Intrinsics.checkNotNullExpressionValue(designType, "designType");
                    String designMasterId = designItem.designMasterId;
                    Intrinsics.checkNotNullExpressionValue(designMasterId, "designMasterId");
                    AppDataManager.recordDesign(designType, designMasterId);
                }
                if (selectedIds.length() > 0) {
                    ArrayList imageUrls = new ArrayList();
                    int itemCount = matrixActivity.getViewModel().wishlistItems.size();
                    for (int index = 0; index < itemCount; index++) {
                        // Each URL is AppState's mobile prefix followed by the item's imageName.
                        // The list is built from wishlistItems, not from selectedItems.
                        imageUrls.add(AppState.getInstance().mobile + ((DesignItem) matrixActivity.getViewModel().wishlistItems.get(index)).imageName);
                    }
                    ImageHelper imageHelper = new ImageHelper(matrixActivity);
                    // The image work runs in a coroutine tied to the activity's lifecycle scope,
                    // so it is cancelled if the activity is destroyed. Multi-select is exited
                    // right away without waiting for it.
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(matrixActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ProcessImagesTask(imageHelper, imageUrls));
                    matrixActivity.exitMultiSelect();
                    return;
                }
                ToastHelper.showToast(matrixActivity, 0, matrixActivity.getString(R.string.err_pin_empty_alert));
                return;
            }
        }
    }
}
