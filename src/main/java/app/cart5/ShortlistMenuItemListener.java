/*
 * Turns a tap on the cart/shortlist overflow menu into an action. Most items open a JfAlertDialog
 * confirmation in the configured primary button colours and pass the choice to a separate
 * ButtonListener. Each of those holds this listener and reaches the fragment through
 * clickListener.fragment. Cart summary opens WebViewActivity with a URL built here, and the
 * update-inventory items construct the fragment's UpdateInventoryCallback. Every path returns
 * true, so each tap counts as consumed, even for ids not matched here.
 */
package app.cart5;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.util.MapTextHelper;
import app.util.StringConcat;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;

/**
 * Handles taps on individual items in the shortlist/cart overflow menu.
 *
 * Dispatches to: Remove All, Switch to Wishlist, Switch to Cart,
 * Convert Inventory, Cart Summary, and Update Inventory actions.
 */
public final class ShortlistMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Back-reference to the menu's click listener. Its fragment field is how this class, and the
     * dialog listeners it creates, reach the fragment.
     */
    public final ShortlistMenuClickListener clickListener;

    public ShortlistMenuItemListener(ShortlistMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // ── Remove all items ──────────────────────────────────────────────
        if (item.getItemId() == R.id.remove_all_selected) {
            // For "temp_cart" a second resource string is appended. Any other table name gets the
            // shortlist_label setting followed by "?". Both are joined to the body through
            // MapTextHelper.builderOf with a space argument.
            String msgBody = clickListener.fragment.getString(2131951762);

            if (clickListener.fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                msgBody = MapTextHelper.builderOf(msgBody, " ")
                        .append(clickListener.fragment.getString(2131951820)).toString();
            } else {
                String appName = AppState.getInstance()
                        .settingsMap.get("shortlist_label");
                msgBody = StringConcat.appendToString(MapTextHelper.builderOf(msgBody, " "), appName, "?");
            }

            JfAlertDialog dialog = JfAlertDialog.create(clickListener.fragment.getActivity());
            dialog.setTitle(clickListener.fragment.getString(2131951622), true);
            dialog.setMessage(msgBody, true);
            dialog.setPositiveText(clickListener.fragment.getString(2131951677));
            dialog.setNegativeText(clickListener.fragment.getString(2131951647), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));
            dialog.iconType = 4;
            // On confirm, MoveItemsConfirmListener calls CartShortlistFragment.clearCart with the
            // active table name and AppState's orderNote.
            dialog.buttonListener = new MoveItemsConfirmListener(this);
            dialog.show();
            // This branch returns straight away; the other branches fall through to the shared
            // return at the end.
            return true;

            // ── Switch to wishlist ────────────────────────────────────────────
        } else if (item.getItemId() == R.id.move_to_wishlist) {
            // The shortlist label is appended directly to the resource string, with no separator
            // added.
            String message = clickListener.fragment.getString(2131951764);
            message += AppState.getInstance()
                    .settingsMap.get("shortlist_label");

            JfAlertDialog dialog = JfAlertDialog.create(clickListener.fragment.getActivity());
            dialog.setTitle(clickListener.fragment.getString(2131951622), true);
            dialog.setMessage(message, true);
            dialog.setPositiveText(clickListener.fragment.getString(2131951677));
            dialog.setNegativeText(clickListener.fragment.getString(2131951647), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));
            dialog.iconType = 4;
            // On confirm, SwitchToWishlistListener transfers items from "temp_cart" to
            // "temp_wishlist".
            dialog.buttonListener = new SwitchToWishlistListener(this);
            dialog.show();

            // ── Switch to cart ────────────────────────────────────────────────
        } else if (item.getItemId() == R.id.cart_selected) {
            JfAlertDialog dialog = JfAlertDialog.create(clickListener.fragment.getActivity());
            // Unlike the other dialogs, this one uses literal English title, message and button
            // texts rather than string resources.
            dialog.setTitle("Alert", true);
            dialog.setMessage("Are you sure want to transfer all items to Cart", true);
            dialog.setPositiveText("YES");
            dialog.setNegativeText("NO", true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));
            dialog.iconType = 4;
            // On confirm, SwitchToCartListener transfers items from "temp_wishlist" to
            // "temp_cart", the reverse of the branch above.
            dialog.buttonListener = new SwitchToCartListener(this);
            dialog.show();

            // ── Convert inventory ─────────────────────────────────────────────
        } else if (item.getItemId() == R.id.convert_inventory_to_orders) {
            JfAlertDialog dialog = JfAlertDialog.create(clickListener.fragment.getActivity());
            dialog.setTitle(clickListener.fragment.getString(2131951622), true);
            dialog.setMessage(
                    clickListener.fragment.getString(2131951763),
                    true);
            dialog.setPositiveText(clickListener.fragment.getString(2131951677));
            dialog.setNegativeText(clickListener.fragment.getString(2131951647), true);
            dialog.showClose = Boolean.FALSE;
            dialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));
            dialog.iconType = 4;
            // On confirm, ConvertInventoryListener sends the convert request, with the grouping
            // type taken from the fragment's selection or from settings.
            dialog.buttonListener = new ConvertInventoryListener(this);
            dialog.show();

            // ── Cart summary ──────────────────────────────────────────────────
        } else if (item.getItemId() == R.id.cart_sumary) {

            String url;
            // When giftMessage equals "salesperson" (any case), session_id carries
            // AppState.discountAmount. Otherwise the URL ends with an empty "&session_id=".
            if (AppState.getInstance().giftMessage.equalsIgnoreCase("salesperson")) {
                url = clickListener.fragment.apiEndpoints.baseUrl + clickListener.fragment.apiEndpoints.apiPath
                        + "Cart/CartSummary?user_id=" + AppState.getInstance().orderNote
                        + "&session_id=" + AppState.getInstance().discountAmount;
            } else {
                url = clickListener.fragment.apiEndpoints.baseUrl + clickListener.fragment.apiEndpoints.apiPath
                        + "Cart/CartSummary?user_id=" + AppState.getInstance().orderNote + "&session_id=";
            }

            // The summary page opens in WebViewActivity with a fixed "Cart Summary" title extra
            // and the URL built above.
            Intent intent = new Intent(clickListener.fragment.getActivity(), WebViewActivity.class);
            intent.putExtra("title", "Cart Summary");
            intent.putExtra("url", url);
            clickListener.fragment.startActivity(intent);

            // ── Update inventory (all three items do the same) ────────────────
        } else if (item.getItemId() == R.id.update_inventory_selected_3 ||
                item.getItemId() == R.id.update_inventory_selected  ||
                item.getItemId() == R.id.update_inventory_selected_2) {

            // Only constructs the fragment's inner UpdateInventoryCallback with the current
            // activity; the instance is not stored here.
            clickListener.fragment.new UpdateInventoryCallback(
                    clickListener.fragment.getActivity());
        }

        return true;
    }
}
