/*
 * Closes the activity's invitation option sheet on tap, if one is open.
 */
package app.inviteoptions;

import android.view.View;

import com.evravan.jewelflowpro.feature_invite.InvitationActivity;

/** Close icon of the invitation option sheet. */
public final class ImageClickListener implements View.OnClickListener {
    public final InvitationActivity activity;

    public ImageClickListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null when no sheet is open, because SheetDismissListener clears it on dismiss.
        if (activity.bottomSheet != null) {
            activity.bottomSheet.dismiss();
        }
    }
}
