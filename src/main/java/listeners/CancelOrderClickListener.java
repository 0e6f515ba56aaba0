/*
 * Asks for a decline remark in a dialog on the order-tracking screen, then hands the remark field,
 * the shown order's id and the dialog to DeclineRemarkClickListener when the decline button is
 * pressed.
 */
package listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.kam.listeners.DeclineRemarkClickListener;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

/** Karigar declines the order: asks for a remark, then sends the decline (DeclineRemarkClickListener). */
public final class CancelOrderClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public CancelOrderClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText remark = new EditText(activity);
        remark.setHint(R.string.kam_decline_remark);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.kam_decline)
                .setView(remark)
                .setCancelable(false)
                .setPositiveButton(R.string.kam_decline, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        // getButton returns the button only once show() has built the dialog's views, so this has
        // to follow show(). Replacing the button's click listener also removes the dialog's
        // automatic dismiss on click, which is why the dialog itself is passed on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new DeclineRemarkClickListener(activity, remark, activity.order.id, dialog));
    }
}
