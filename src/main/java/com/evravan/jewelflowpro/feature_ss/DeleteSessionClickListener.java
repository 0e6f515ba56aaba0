/*
 * Handles a tap on a session's delete action. It closes the activity's bottom sheet, asks for
 * confirmation in a JfAlertDialog, and on Yes posts Finalize/delete_session with the company code,
 * user id, optional sb_jewelpos_mode and the session id, passing the reply to
 * SessionDeleteCallback. If the activity has no bottom sheet dialog, the tap does nothing.
 */
package com.evravan.jewelflowpro.feature_ss;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.common.models.SessionInfo;
import app.lifecycle.CompanyConfig;
import app.catalogue.AppState;
import db.ApiClient;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;
import app.cartsession.SessionDeleteCallback;

import android.view.View;

import java.util.HashMap;

/**
 * Holds the list activity and the session chosen for this listener.
 */
public final class DeleteSessionClickListener implements View.OnClickListener {
    public final CartSessionListActivity activity;
    public final SessionInfo session;

    public DeleteSessionClickListener(CartSessionListActivity cartSessionListActivity, SessionInfo sessionInfo) {
        this.activity = cartSessionListActivity;
        this.session = sessionInfo;
    }

    @Override
    public final void onClick(View view) {
        CartSessionListActivity cartListActivity = this.activity;
        final SessionInfo session = this.session;
        final CartSessionListActivity activity = cartListActivity;
        BottomSheetDialog bottomSheet = activity.bottomSheetDialog;
        // With no bottom sheet open, no confirmation dialog is shown and nothing is deleted.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            final CartSessionListActivity cartSessionListActivity2 = activity;
            final SessionInfo sessionInfo = session;
            JfAlertDialog dialog = JfAlertDialog.create(activity);
            dialog.setTitle("Delete Session", false);
            dialog.setMessage("Are you sure you want to delete this Session?", true);
            dialog.setPositiveText("Yes");
            dialog.setNegativeText("No", true);
            dialog.showClose = false;
            // Both buttons use the primary button colors for their fill and their text.
            dialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"));
            dialog.iconType = 4;
            dialog.buttonListener = new JfAlertDialog.ButtonListener() {
                @Override
                public final void onPositive() {
                    // The URL is built only when Yes is pressed, from the apiConfig that the
                    // activity's onCreate set.
                    String url = cartSessionListActivity2.apiConfig.baseUrl + cartSessionListActivity2.apiConfig.apiPath + "Finalize/delete_session";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("user_id", AppState.getInstance().userId);
                    // The mode parameter follows the same condition as the session list request.
                    if (SessionPrefs.isJewelPosEnabled(activity)) {
                        params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(activity));
                    }
                    // The session id is sent as sess_id. SessionDeleteCallback gets the same
                    // SessionInfo to handle the reply.
                    params.put("sess_id", sessionInfo.sessionId);
                    ApiClient.sendRequest(activity, url, params, true, "CartSessionList", "delete_session", new SessionDeleteCallback(activity, sessionInfo));
                }

                @Override
                public final void onNegative() {
                }
            };
            dialog.show();
        }
    }
}
