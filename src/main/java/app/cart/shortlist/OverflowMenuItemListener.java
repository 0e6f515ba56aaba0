/*
 * Handles taps on the overflow popup by item id. The clear, move and convert items each open a
 * confirm dialog whose Yes handler in this package receives this listener and reaches the fragment
 * through clickListener.fragment. Cart summary opens a web view, and the shortlist items open the
 * name dialog. Every path returns true, so the tap always counts as handled.
 */
package app.cart.shortlist;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evravan.jewelflowpro.R;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;

import com.evravan.jewelflowpro.feature_other.WebViewActivity;

import android.content.Intent;

public final class OverflowMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final OverflowMenuClickListener clickListener;

    public OverflowMenuItemListener(OverflowMenuClickListener l) {
        this.clickListener = l;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        CartShortlistFragment f = clickListener.fragment;

        if (id == R.id.remove_all_cart) {
            // For the cart the cart label string is appended; for the wishlist, shortlist_label
            // followed by "?".
            String msg = f.getString(R.string.remove_cart);
            if (f.tempTable.equalsIgnoreCase("temp_cart"))
            {
                msg += f.getString(R.string.cart_item_label);
            }else{
                msg += AppState.getAppState().settingsMap.get("shortlist_label") + "?";
            }
            JfAlertDialog dialog = JfAlertDialog.create(f.getActivity());
            dialog.setTitle(f.getString(R.string.alert_title), true);
            dialog.setMessage(msg, true);
            dialog.setPositiveText(f.getString(R.string.btn_Yes));
            dialog.setNegativeText(f.getString(R.string.btn_No), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color")
            );
            dialog.iconType = 4;
            // Clearing waits for Yes in ClearCartConfirmListener; closing the dialog any other way
            // sends nothing.
            dialog.buttonListener = new ClearCartConfirmListener(this);
            dialog.show();
            return true;

        } else if (id == R.id.move_all_wishlist) {
            // The prompt names the configured shortlist_label as the target.
            String msg = f.getString(R.string.move_cart) + AppState.getAppState().settingsMap.get("shortlist_label");
            JfAlertDialog dialog = JfAlertDialog.create(f.getActivity());
            dialog.setTitle(f.getString(R.string.alert_title), true);
            dialog.setMessage(msg, true);
            dialog.setPositiveText(f.getString(R.string.btn_Yes));
            dialog.setNegativeText(f.getString(R.string.btn_No), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color")
            );
            dialog.iconType = 4;
            dialog.buttonListener = new MoveToWishlistConfirmListener(this);
            dialog.show();


        } else if (id == R.id.move_all_cart) {
            // This dialog uses literal title, message and button texts instead of string
            // resources.
            JfAlertDialog dialog = JfAlertDialog.create(f.getActivity());
            dialog.setTitle("Alert", true);
            dialog.setMessage("Are you sure want to transfer all items to Cart", true);
            dialog.setPositiveText("YES");
            dialog.setNegativeText("NO", true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color")
            );
            dialog.iconType = 4;
            dialog.buttonListener = new MoveToCartConfirmListener(this);
            dialog.show();


        } else if (id == R.id.convert_inventory) {
            String msg = f.getString(R.string.convert_inventory_to_order);
            JfAlertDialog dialog = JfAlertDialog.create(f.getActivity());
            dialog.setTitle(f.getString(R.string.alert_title), true);
            dialog.setMessage(msg, true);
            dialog.setPositiveText(f.getString(R.string.btn_Yes));
            dialog.setNegativeText(f.getString(R.string.btn_No), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color")
            );
            dialog.iconType = 4;
            dialog.buttonListener = new ConvertInventoryConfirmListener(this);
            dialog.show();


        }else if (id == R.id.cart_summary) {
            String url;
            // When giftMessage equals "salesperson", ignoring case, discountAmount is sent as
            // session_id; any other value leaves session_id empty. Values are joined into the
            // query string as they are, without URL encoding.
            if(AppState.getAppState().giftMessage.equalsIgnoreCase("salesperson")){
                url = f.apiHelper.baseUrl+ f.apiHelper.apiPath +"Cart/CartSummary?user_id="+ AppState.getAppState().orderNote + "&session_id=" + AppState.getAppState().discountAmount;
            }
            else {
                url = f.apiHelper.baseUrl + f.apiHelper.apiPath + "Cart/CartSummary?user_id=" + AppState.getAppState().orderNote + "&session_id=";
            }
            // The summary page is shown by WebViewActivity, which gets the built URL and a fixed
            // title.
            Intent i = new Intent(f.getActivity(), WebViewActivity.class);
            i.putExtra("title", "Cart Summary");
            i.putExtra("url", url);
            f.startActivity(i);


        } else if (id == R.id.shortlist_product_code) {
            // shortlist_product_code, shortlist_order and shortlist_dash all open the same name
            // dialog on the fragment's activity.
            f.new ShortlistNameDialog(f.getActivity());
        } else if (id == R.id.shortlist_order) {
            f.new ShortlistNameDialog(f.getActivity());
        } else if (id == R.id.shortlist_dash) {
            f.new ShortlistNameDialog(f.getActivity());
        }
        // Reached by every id, listed or not, so the popup treats any tap as handled.
        return true;
    }
}
