/*
 * Opens the order finalization screen in edit mode for one session. On click, it dismisses any
 * open bottom sheet, then passes the session's id and both card values as intent extras.
 */
package app.cartsession;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.common.models.SessionInfo;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class EditOrderClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;
    public final SessionInfo session;

    public EditOrderClickListener(CartSessionListActivity activity, SessionInfo session) {
        this.activity = activity;
        this.session = session;
    }

    @Override public void onClick(View v) {
        CartSessionListActivity activity = this.activity;
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
        Intent intent = new Intent(activity, FinalizeOrderActivity.class);
        intent.putExtra("fromsession", "Yes");
        intent.putExtra("mode", "edit");
        intent.putExtra("session_id", session.sessionId);
        intent.putExtra("card1", session.firstCard);
        intent.putExtra("card2", session.secondCard);
        // Unlike the create path, the list activity is not finished here, so leaving the order
        // screen returns to the session list.
        activity.startActivity(intent);
    }
}
