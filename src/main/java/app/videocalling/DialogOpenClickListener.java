/*
 * Click listener that runs a stored click action, built from a ToolbarDialogHolder, when its view
 * is clicked; with a null holder the click does nothing.
 */
package app.videocalling;

import android.view.View;

public final class DialogOpenClickListener implements View.OnClickListener {
    public final callbacks.ClickAction dialogHolder;

    public DialogOpenClickListener(ToolbarDialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View view) {
        callbacks.ClickAction dialogHolder = this.dialogHolder;
        if (dialogHolder != null) {
            dialogHolder.perform();
        }
    }
}
