/*
 * Clears the activity's sheet and behaviour references when the invitation option sheet is
 * dismissed. The close icon and the option handlers then see null rather than a closed sheet.
 */
package app.inviteoptions;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_invite.InvitationActivity;

/** Forgets the invitation option sheet once it is closed. */
public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final InvitationActivity activity;

    public SheetDismissListener(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.bottomSheet = null;
        activity.bottomSheetBehavior = null;
    }
}
