/*
 * Saves a row's remark. The typed text is stored on the row at once and sent as the "remarks"
 * parameter through updateCartParams, which reloads the pane after the server answers. The dialog
 * closes without waiting for that answer.
 */
package app.cart.shortlist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.cart.models.CartItem;

/** Save button of the detail pane's remark editor: Cart/UpdateCartParams "remarks", then it closes. */
public final class SaveRemarkListener implements View.OnClickListener {
    public final ShortlistDetailFragment fragment;
    public final CartItem item;
    public final EditText field;
    public final DialogInterface dialog;

    public SaveRemarkListener(ShortlistDetailFragment fragment, CartItem item, EditText field, DialogInterface dialog) {
        this.fragment = fragment;
        this.item = item;
        this.field = field;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The remark is stored locally first, so the row keeps it even if the update fails, until
        // the next loadItems rebuilds the rows from the server.
        item.remark = field.getText().toString();
        fragment.updateCartParams(item.id, "remarks", item.remark);
        dialog.dismiss();
    }
}
