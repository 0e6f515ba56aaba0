/*
 * Routes clicks from four matrix screen controls through one class, picking the action from the
 * which value given at construction. Case 0 acts on the catalogue manage-product mode. Case 1 asks
 * for confirmation before acting on the selected items. Case 2 loads call-us data, and every other
 * value steps back one page. Each branch reads or changes state held by MatrixActivity: its
 * params, the view model's selection, the current page and the matrix fragment. Results of
 * asynchronous work come back through FunctionObserver-wrapped handlers observed with the activity
 * as lifecycle owner.
 */
package app.matrix.coroutines;

import kotlin.text.StringsKt;

import android.view.View;
import android.widget.Toast;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.dispatch.MatrixFragment;
import app.matrix.MatrixParams;
import app.ui2.ViewExtensionsKt;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class MatrixActionClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch. 0, 1 and 2 are separate actions, and any other value, including a
     * negative one, goes to the previous-page branch.
     */
    public final int which;

    public final MatrixActivity activity;

    public MatrixActionClickListener(MatrixActivity matrixActivity, int which) {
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
                // Both mode checks ignore case, so "none" also enters multi-select. A mode that is
                // neither NONE nor REMOVE_PRODUCT goes to the fetch branch.
                if (StringsKt.equals(matrixActivity.matrixParams.myCatalogueManageProductMode, "NONE", true)) {
                    matrixActivity.enterMultiSelect();
                    return;
                } else if (StringsKt.equals(matrixActivity.matrixParams.myCatalogueManageProductMode, "REMOVE_PRODUCT", true)) {
                    JfAlertDialog dialog = JfAlertDialog.create(matrixActivity);
                    dialog.setTitle(matrixActivity.getString(R.string.mycatalogue), false);
                    dialog.setMessage("Are you sure you want to remove all products from catalogue?", true);
                    dialog.setPositiveText(matrixActivity.getString(R.string.ok));
                    dialog.setNegativeText(matrixActivity.getString(R.string.cancel), true);
                    dialog.cancelable = Boolean.FALSE;
                    dialog.iconType = 4;
                    // Removal waits for the user's answer. The dialog cannot be cancelled, so the
                    // choice reaches MatrixLoadListener through its buttons.
                    dialog.buttonListener = new MatrixLoadListener(matrixActivity);
                    dialog.show();
                    return;
                } else {
                    // The loader is shown before the request starts. The fetched result goes to
                    // MatrixEventRouter with tag 0, observed against the activity's lifecycle.
                    ViewExtensionsKt.showLoader(matrixActivity, true);
                    MatrixViewModel viewModel = matrixActivity.getViewModel();
                    MatrixParams matrixParams = matrixActivity.matrixParams;
                    Intrinsics.checkNotNullParameter(matrixParams, "matrixParams");
                    new FetchAllProductsInCatalogue(viewModel, matrixParams).invoke().observe(matrixActivity, new FunctionObserver<>(new MatrixEventRouter(matrixActivity, 0)));
                    return;
                }
            }
            case 1: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // At least one selected item is needed. With an empty selection a toast is shown
                // instead of the dialog.
                if (matrixActivity.getViewModel().selectedItems.size() > 0) {
                    JfAlertDialog dialog = JfAlertDialog.create(matrixActivity);
                    dialog.setTitle(matrixActivity.getString(R.string.mycatalogue), false);
                    dialog.setMessage(matrixActivity.getString(R.string.sold_alert_message), true);
                    dialog.setPositiveText(matrixActivity.getString(R.string.ok));
                    dialog.setNegativeText(matrixActivity.getString(R.string.cancel), true);
                    dialog.cancelable = Boolean.FALSE;
                    dialog.iconType = 4;
                    dialog.buttonListener = new SoldFilterCallback(matrixActivity);
                    dialog.show();
                    return;
                }
                ToastHelper.showToast(matrixActivity, 0, matrixActivity.getString(R.string.err_pin_empty_alert));
                return;
            }
            case 2: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                ViewExtensionsKt.showLoader(matrixActivity, true);
                MatrixViewModel viewModel = matrixActivity.getViewModel();
                // Same pattern as the fetch in case 0: the loader is shown first, then the result
                // is passed to MatrixNavHandler through a lifecycle-bound observer.
                new FetchCallUs(viewModel).invoke().observe(matrixActivity, new FunctionObserver<>(new MatrixNavHandler(matrixActivity)));
                return;
            }
            default: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                int currentPage = matrixActivity.currentPage;
                // The page index is zero-based and stops at 0. For example, currentPage 3 becomes
                // 2, the indicator refreshes and the fragment reloads page 2. At page 0 the click
                // only shows a toast.
                if (currentPage > 0) {
                    matrixActivity.currentPage = currentPage - 1;
                    matrixActivity.updatePageIndicator();
                    MatrixFragment matrixFragment = matrixActivity.matrixFragment;
                    // matrixFragment is a late-initialised property. If it is still null, Kotlin's
                    // uninitialised-property exception is thrown after currentPage has already
                    // been decremented and the indicator updated.
                    if (matrixFragment != null) {
                        matrixFragment.reloadPage(matrixActivity.currentPage);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("matrixFragment");
                        throw null;
                    }
                } else {
                    Toast.makeText(matrixActivity, "Can't move to previous page", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
