/*
 * Dialog button handler that does nothing itself; the permission-denied dialog uses it for Cancel.
 */
package app.dialogs2;

import android.content.DialogInterface;

public final class NoOpListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op Cancel
    }
}
