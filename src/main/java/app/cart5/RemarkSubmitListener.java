/*
 * Saves the remark typed into the editor. The text is stored on the row's item and sent under the
 * "remarks" parameter with updateCartParams, with a CartRefreshCallback to handle the reply. The
 * dialog is then closed.
 */
package app.cart5;

import android.view.View;
import android.widget.EditText;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.common.models.CartEntry;

/** Saves a row's remark with Cart/UpdateCartParams (update_param "remarks"), then closes the editor. */
public final class RemarkSubmitListener implements View.OnClickListener {
    public final CartShortlistFragment fragment;
    public final CartEntry entry;
    public final EditText field;
    public final DialogInterface dialog;
    public final int position;

    public RemarkSubmitListener(CartShortlistFragment fragment, CartEntry entry, EditText field, DialogInterface dialog, int position) {
        this.fragment = fragment;
        this.entry = entry;
        this.field = field;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String remark = field.getText().toString();
        // The local remark is set before the request. Empty text is saved too, which clears the
        // remark.
        entry.item.remarks = remark;
        CartShortlistFragment.updateCartParams(fragment, entry.item.id, "remarks", remark, new CartRefreshCallback(fragment));
        // Closed right after sending, without waiting for the reply.
        dialog.dismiss();
    }
}
