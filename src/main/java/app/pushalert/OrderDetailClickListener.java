/*
 * Opens one of three order detail screens from a push alert, then closes the dialog. The screen is
 * chosen from two settings in AppState.settingsMap. All seven order values from the alert are
 * passed as string extras under the same keys, whichever activity starts.
 */
package app.pushalert;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.evravan.jewelflowpro.feature_order_v3.OrderDetailV3Activity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.catalogue.AppState;
import app.prefs.SessionPrefs;

public final class OrderDetailClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final String orderId, voucherNo, voucherType, canCancel, isDefault, randomString, orderUrl;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OrderDetailClickListener(PushAlertActivity activity, String orderId, String voucherNo, String voucherType, String canCancel, String isDefault, String randomString, String orderUrl, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.orderId = orderId;
        this.voucherNo = voucherNo;
        this.voucherType = voucherType;
        this.canCancel = canCancel;
        this.isDefault = isDefault;
        this.randomString = randomString;
        this.orderUrl = orderUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        Intent intent;
        // cart_style 1 leads to a second check: show_cartVC_with_paging_options yes picks V3, and
        // any other value picks V2. Any other cart_style picks V1. For example, cart_style 1 with
        // paging no opens OrderDetailV2Activity. Both comparisons ignore case, and both keys must
        // be present in the map because their values are compared directly.
        if (AppState.getInstance().settingsMap.get("cart_style").equalsIgnoreCase("1")) {
            if (AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options").equalsIgnoreCase("yes"))
                intent = new Intent(activity, OrderDetailV3Activity.class);
            else
                intent = new Intent(activity, OrderDetailV2Activity.class);
        } else
            intent = new Intent(activity, OrderDetailV1Activity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("voucher_no", voucherNo);
        intent.putExtra("voucher_type", voucherType);
        intent.putExtra("can_cancel_order", canCancel);
        intent.putExtra("is_default_status", isDefault);
        intent.putExtra("random_string", randomString);
        intent.putExtra("order_url", orderUrl);
        // The push mode was already saved as simple before the screen was chosen, so it is set by
        // the time the detail screen starts.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
