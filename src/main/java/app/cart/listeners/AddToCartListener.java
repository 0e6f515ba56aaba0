/*
 * Handles a click that adds the item shown by a FragmentBinding to the temp_cart table. When
 * AppState's cartCount is the string "0", it opens LoginActivity and builds nothing. Otherwise it
 * builds a one-element JSONArray from the binding's text inputs and stone and size selections. If
 * the item is flagged as already in the cart and the duplicate alert setting is on, it shows a
 * confirm dialog whose buttons go to DismissDialogClickListener2 and SaveTempCartClickListener. In
 * every other case it passes the serialized array straight to submitItems.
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

import app.catalogue.AppState;
import app.helpers.AppUtils;

import org.json.JSONArray;

public final class AddToCartListener implements View.OnClickListener {

    /**
     * Binding that supplies every value placed in the item JSON, along with the activity, string
     * resources and submitItems.
     */
    public final FragmentBinding fragment;

    public AddToCartListener(FragmentBinding fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding f = fragment;
        // The test is an exact string comparison, so any other value, even "00", goes on to the
        // cart path.
        if (AppState.getInstance().cartCount.equals("0")) {
            f.startActivity(new Intent(f.getActivity(), LoginActivity.class));
        } else {
            // Exactly one item object is built. The second product id comes from the first entry
            // of the adapter's items, so that list must hold at least one entry or get(0) throws.
            JSONArray cart = new JSONArray();
            cart.put(f.createItemJson(
                    f.nameInput.getText().toString(),
                    f.detailInput.getText().toString(),
                    f,
                    AppState.getInstance().orderNote,
                    "temp_cart",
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
            // Both conditions must hold for the prompt: inCart equals "1" in any case, and
            // alert_duplicate_entry_cart equals "yes" in any case. The settings map must contain
            // that key, because get returns null for a missing key and calling equalsIgnoreCase on
            // null throws.
            if ("1".equalsIgnoreCase(f.designItem.inCart) && AppState.getInstance().settingsMap.get("alert_duplicate_entry_cart").equalsIgnoreCase("yes")) {
                View dialogView = ((LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm_box, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(f.getActivity());
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                // Because the dialog is not cancelable, back press and outside touches leave it
                // open, so only its two buttons close it.
                dialog.setCancelable(false);
                dialog.show();
                TextView dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
                dialog_title.setText(f.getString(R.string.duplicate_entry));
                dialog_title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                dialog_title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                TextView dialog_message = (TextView) dialogView.findViewById(R.id.dialog_message);
                dialog_message.setText(f.getItemPrefix() + f.getString(R.string.already_in_cart));
                Button button_confirm = (Button) dialogView.findViewById(R.id.button_confirm);
                Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new DismissDialogClickListener2(dialog));
                // The confirm listener receives the array that was already built plus the dialog,
                // so confirming saves exactly the item the prompt was about.
                button_confirm.setOnClickListener(new SaveTempCartClickListener(f, cart, dialog));
            } else {
                // With no prompt, the array is serialized and submitted at once, using the same
                // table name that was written into the item JSON.
                f.submitItems(cart.toString(), "temp_cart");
            }
        }
    }
}
