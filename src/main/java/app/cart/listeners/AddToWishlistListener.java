/*
 * Handles a click that adds the item shown by a FragmentBinding to the temp_wishlist table. It
 * follows the same steps as the cart add: a cartCount of "0" opens LoginActivity, and otherwise
 * one item JSON is built. Duplicates are detected differently here.
 * AppDataManager.isDuplicateEntry is asked with the design code and product id, and the
 * alert_duplicate_entry_cart setting must be "yes". A duplicate gets a confirm dialog wired to
 * DismissDialogClickListener3 and SaveTempWishlistClickListener. Anything else is submitted
 * directly.
 */
package app.cart.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.helpers.AppUtils;

import org.json.JSONArray;

public final class AddToWishlistListener implements View.OnClickListener {

    /**
     * Binding that supplies the item's fields, its design item for the duplicate lookup, and
     * submitItems.
     */
    public final FragmentBinding fragment;

    public AddToWishlistListener(FragmentBinding fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding f = fragment;
        // Only the exact string "0" diverts to login, before any JSON is built.
        if (AppState.getInstance().cartCount.equals("0")) {
            f.startActivity(new Intent(f.getActivity(), LoginActivity.class));
        } else {
            JSONArray cart = new JSONArray();
            // The table name "temp_wishlist" is written inside the item JSON and also passed to
            // submitItems, and the two must match. The adapter needs at least one entry for
            // get(0).
            cart.put(f.createItemJson(
                    f.nameInput.getText().toString(),
                    f.detailInput.getText().toString(),
                    f,
                    AppState.getInstance().orderNote,
                    "temp_wishlist",
                    f.productId,
                    ((FragmentBinding) f.adapter.items.get(0)).productId,
                    f.sizeValue,
                    f.color,
                    f.code,
                    f.stone,
                    f.stoneShape,
                    f.stoneClarity,
                    f.stoneCut,
                    f.stonePolish,
                    f.stoneSymmetry,
                    f.stoneColor,
                    f.stoneFluorescence,
                    f.stoneCertificate,
                    f.remarks,
                    f.customText,
                    f.stones
            ));
            ConnectivityManager cm =
                    (ConnectivityManager) f.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo anInfo : netInfo) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            break;
                        }
                    }
                }
            }
            // The duplicate test uses designItem's designCode and productId rather than an inCart
            // flag. The cart setting alert_duplicate_entry_cart also gates this wishlist prompt,
            // and that key must exist in settingsMap or the chained call throws.
            if (AppDataManager.isDuplicateEntry(f.designItem.designCode, f.designItem.productId) &&
                    AppState.getInstance().settingsMap.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                View dialogView = ((LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm_box, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(f.getActivity());
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                // A non-cancelable dialog can only be closed through its buttons.
                dialog.setCancelable(false);
                dialog.show();
                TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                dialog_title.setText(f.getString(R.string.duplicate_entry));
                dialog_title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                dialog_title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                TextView dialog_message = (TextView) dialogView.findViewById(R.id.dialog_message);
                // The message reuses the already_in_cart string, so the wishlist prompt shows the
                // same text as the cart prompt.
                dialog_message.setText(f.getItemPrefix() + f.getString(R.string.already_in_cart));
                Button button_confirm = (Button) dialogView.findViewById(R.id.button_confirm);
                Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new DismissDialogClickListener3(dialog));
                // Confirming passes the built array and the dialog to
                // SaveTempWishlistClickListener, so the same single item is saved.
                button_confirm.setOnClickListener(new SaveTempWishlistClickListener(f, cart, dialog));
            } else {
                // Without a duplicate, or with the alert setting off, the item goes straight to
                // temp_wishlist.
                f.submitItems(cart.toString(), "temp_wishlist");
            }
        }
    }
}
