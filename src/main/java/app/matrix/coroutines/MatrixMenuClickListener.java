/*
 * Routes clicks from five matrix menu controls, chosen by which. The actions are a page-number
 * picker, the view-style sheet, an unpin confirmation, a request-access message sent through an
 * external VIEW intent, and moving to the next page. The page actions read and update
 * MatrixActivity's pageCount and zero-based currentPage, and then ask the matrix fragment to
 * reload. The request-access branch depends only on values in the AppState singleton.
 */
package app.matrix.coroutines;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.catalogue.AppState;
import app.dialogs.QuantityPickerFragment;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.dispatch.MatrixFragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MatrixMenuClickListener implements View.OnClickListener {
    /**
     * 0 opens the page picker, 1 opens the view style sheet, 2 unpins, 3 requests access, and any
     * other value goes to the next page.
     */
    public final int which;

    public final MatrixActivity activity;

    public MatrixMenuClickListener(MatrixActivity matrixActivity, int which) {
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
                QuantityPickerFragment quantityPickerFragment = new QuantityPickerFragment();
                new QuantityPickerFragment();
                Bundle bundle = new Bundle();
                // The picker receives the total page count and the current zero-based page under
                // these two keys through its arguments Bundle.
                bundle.putInt("com.evravan.jewelflowpro.feature_matrix.total", matrixActivity.pageCount);
                bundle.putInt("com.evravan.jewelflowpro.feature_matrix.current", matrixActivity.currentPage);
                quantityPickerFragment.setArguments(bundle);
                FragmentManager supportFragmentManager = matrixActivity.getSupportFragmentManager();
                supportFragmentManager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                quantityPickerFragment.show(transaction, "PageNo");
                // The listener is assigned after show() has been called. MatrixPageListener gets
                // both the activity and this picker instance.
                quantityPickerFragment.listener = new MatrixPageListener(matrixActivity, quantityPickerFragment);
                return;
            }
            case 1: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                matrixActivity.showViewStyleSheet();
                return;
            }
            case 2: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // Unpinning needs a selection. With nothing selected a toast is shown, and the
                // yes/no dialog's answer goes to PinnedProductsLoader.
                if (matrixActivity.getViewModel().selectedItems.size() > 0) {
                    JfAlertDialog dialog = JfAlertDialog.create(matrixActivity);
                    dialog.setTitle(matrixActivity.getString(R.string.mycatalogue), false);
                    dialog.setMessage(matrixActivity.getString(R.string.unpin_alert_message), true);
                    dialog.setPositiveText(matrixActivity.getString(R.string.yes));
                    dialog.setNegativeText(matrixActivity.getString(R.string.no), true);
                    dialog.cancelable = Boolean.FALSE;
                    dialog.iconType = 4;
                    dialog.buttonListener = new PinnedProductsLoader(matrixActivity);
                    dialog.show();
                    return;
                }
                ToastHelper.showToast(matrixActivity, 0, matrixActivity.getString(R.string.err_pin_empty_alert));
                return;
            }
            case 3: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                // This branch acts only when the settings map has request_access_number. Otherwise
                // the click does nothing.
                if (AppState.getInstance().settingsMap.containsKey("request_access_number")) {
                    String message = "";
                    // The message body is filled in only when cartCount equals 1, ignoring case.
                    // It is made of a trimIndent header of two strings and a blank line, then four
                    // AppState values, one per line.
                    if (StringsKt.equals(AppState.getInstance().cartCount, "1", true)) {
                        String header = StringsKt.trimIndent(matrixActivity.getString(R.string.client_code_alert) + "\n" + matrixActivity.getString(R.string.client_request_list)) + "\n\n";
                        String sortOrder = AppState.getInstance().sortOrder;
                        String shippingMethod = AppState.getInstance().shippingMethod;
                        message = header + sortOrder + "\n" + shippingMethod + "\n" + AppState.getInstance().transactionId + "\n" + AppState.getInstance().returnReason;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The configured phone number and the URL-encoded message are placed in a VIEW
                    // intent. startActivity throws ActivityNotFoundException if no app handles it.
                    intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + AppState.getInstance().settingsMap.get("request_access_number") + "&text=" + Uri.encode(message)));
                    matrixActivity.startActivity(intent);
                    return;
                }
                return;
            }
            default: {
                int noFlags = MatrixActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(matrixActivity, "this$0");
                int currentPage = matrixActivity.currentPage;
                // Moving forward is allowed while currentPage is below pageCount - 1. For example,
                // with pageCount 5 the last reachable page is 4. With pageCount 0 or 1 the click
                // always shows the toast.
                if (currentPage < matrixActivity.pageCount - 1) {
                    matrixActivity.currentPage = currentPage + 1;
                    matrixActivity.updatePageIndicator();
                    MatrixFragment matrixFragment = matrixActivity.matrixFragment;
                    // Same late-init guard as in the previous-page branch. The exception comes
                    // after currentPage has already been incremented.
                    if (matrixFragment != null) {
                        matrixFragment.reloadPage(matrixActivity.currentPage);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("matrixFragment");
                        throw null;
                    }
                } else {
                    Toast.makeText(matrixActivity, "Can't move next page", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
