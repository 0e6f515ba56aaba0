/*
 * Closes the completion screen once the success alert is dismissed. It sets two AppState flags,
 * returns RESULT_OK with an "action" extra of true, and finishes the activity.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;

import android.app.Activity;
import android.content.Intent;

public final class OrderSubmitDismissListener
        implements
        JfAlertDialog.DismissListener {

    public final OrderSubmitCallback callback;

    public OrderSubmitDismissListener(
            OrderSubmitCallback callback
    ) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        AppState.getInstance().isRetryable = true;
        AppState.getInstance().isDirty = true;
        Intent execResult = new Intent();
        execResult.putExtra("action", true);
        // The launching screen receives this result only if it started the activity for a result.
        callback.order.setResult(
                Activity.RESULT_OK,
                execResult
        );
        callback.order.finish();
    }
}
