package app.inviteoptions;

import android.content.Intent;

import adapter.SortOptionAdapter;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.common.models.InvitationItem;
import com.evravan.jewelflowpro.feature_invite.AddInvitationActivity;
import com.evravan.jewelflowpro.feature_invite.InvitationActivity;

/**
 * Edit/Share sheet of an invitation: "Edit" opens AddInvitationActivity with the invitation
 * ("invite" extra, edit mode); "Share" sends the invite text (user_invite_share_text, else
 * share_app_text) with the invitation's referral code and the app link through the system
 * chooser. The sheet closes either way.
 */
public final class OptionSelectListener implements SortOptionAdapter.OnItemSelectedListener {
    public final InvitationActivity activity;
    public final InvitationItem invitation;

    public OptionSelectListener(InvitationActivity activity, InvitationItem invitation) {
        this.activity = activity;
        this.invitation = invitation;
    }

    @Override
    public void onItemSelected(int position, String selectedValue) {
        if (activity.bottomSheet != null) {
            activity.bottomSheet.dismiss();
        }
        if (selectedValue.equalsIgnoreCase("Edit")) {
            Intent intent = new Intent(activity, AddInvitationActivity.class);
            intent.putExtra("invite", invitation);
            activity.startActivity(intent);
        } else if (selectedValue.equalsIgnoreCase("Share")) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            String text = AppState.getInstance().settingsMap.get("user_invite_share_text");
            if (text == null || text.isEmpty()) text = AppState.getInstance().settingsMap.get("share_app_text");
            send.putExtra(Intent.EXTRA_TEXT, text + "\nUse Referral Code: " + invitation.refCode + " - " + AppState.getInstance().settingsMap.get("app_download_tinyurl"));
            activity.startActivity(Intent.createChooser(send, "Share"));
        }
    }
}
