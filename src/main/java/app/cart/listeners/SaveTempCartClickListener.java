/*
 * On click, passes the items array as a JSON string to the owner's saveTempList with the label
 * temp_cart, then closes the dialog it was given. The array is turned into a string at click time,
 * so it reflects its contents at that moment.
 */
package app.cart.listeners;

import android.app.AlertDialog;
import android.view.View;

import org.json.JSONArray;

public final class SaveTempCartClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final JSONArray items;
    public final AlertDialog dialog;

    public SaveTempCartClickListener(FragmentBinding fragmentBinding, JSONArray jSONArray, AlertDialog alertDialog) {
        this.owner = fragmentBinding;
        this.items = jSONArray;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.saveTempList(this.items.toString(), "temp_cart");
        this.dialog.dismiss();
    }
}
