/*
 * Builds and shows the overflow PopupMenu for the cart/shortlist screen each time the anchor is
 * tapped. It first tries to force menu icons visible through reflection, then inflates the menu
 * resource. It adjusts item visibility and titles from AppState.settingsMap and the fragment's
 * cartTableName. Item taps go to a ShortlistMenuItemListener, which holds this listener so it can
 * reach the fragment. A new popup and a new item listener are created on every tap, and no state
 * carries over between taps.
 */
package app.cart5;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.evravan.jewelflowpro.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.catalogue.AppState;
import kotlin.text.StringsKt;

/**
 * Shows the shortlist/cart overflow PopupMenu when the anchor view is tapped.
 *
 * Configures menu item visibility and labels based on app settings,
 * then delegates tap events to {@link ShortlistMenuItemListener}.
 */
public final class ShortlistMenuClickListener implements View.OnClickListener {

    public final CartShortlistFragment fragment;

    public ShortlistMenuClickListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View anchorView) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), anchorView);

        // Force icons to show via reflection
        try {
            // Looks up the popup's private mPopup field and calls setForceShowIcon(true) on its
            // value. Any failure is caught and printed, and the menu is still shown, just without
            // the forced icons.
            for (Field field : popup.getClass().getDeclaredFields()) {
                if (field.getName().equals("mPopup")) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceShowIcon = classPopupHelper.getMethod(
                            "setForceShowIcon", Boolean.TYPE);
                    setForceShowIcon.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.getMenuInflater().inflate(2131689482, popup.getMenu());

        Menu menu = popup.getMenu();

        // Show/hide "Remove All" based on setting
        boolean showRemoveAll = AppState.getInstance()
                .settingsMap.get("show_remove_all_cartshortlist")
                .equalsIgnoreCase("yes");
        menu.findItem(R.id.remove_all_selected).setVisible(showRemoveAll);

        // With named wishlists enabled, hide the transfer items
        boolean enableCombined = StringsKt.equals(
                AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) &&
                StringsKt.equals(
                        AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true);

        // StringsKt.equals with ignoreCase true accepts any case. When both settings are "Yes",
        // both transfer items are hidden. Otherwise move_to_wishlist shows only for "temp_cart"
        // and cart_selected only for "temp_wishlist", so a table with any other name shows
        // neither.
        if (enableCombined) {
            menu.findItem(R.id.move_to_wishlist).setVisible(false);
            menu.findItem(R.id.cart_selected).setVisible(false);
        } else {
            menu.findItem(R.id.move_to_wishlist).setVisible(
                    fragment.cartTableName.equalsIgnoreCase("temp_cart"));
            menu.findItem(R.id.cart_selected).setVisible(
                    fragment.cartTableName.equalsIgnoreCase("temp_wishlist"));
        }

        // Hide the update inventory items
        menu.findItem(R.id.update_inventory_selected).setVisible(false);

        // Only update_inventory_selected and update_inventory_selected_2 are hidden here.
        // update_inventory_selected_3, which the item listener also handles, keeps whatever
        // visibility the inflated menu gives it.
        menu.findItem(R.id.update_inventory_selected_2).setVisible(false);

        // Apply dynamic labels to Move/Switch items
        String shortlistLabel = AppState.getInstance()
                .settingsMap.get("shortlist_label");

        // Titles are set whether or not the items ended up visible. The label sits after the
        // prefix string for move_to_wishlist, and between two resource strings for cart_selected.
        MenuItem moveItem = menu.findItem(R.id.move_to_wishlist);
        moveItem.setTitle(fragment.getString(2131952989) + shortlistLabel);

        MenuItem switchItem = menu.findItem(R.id.cart_selected);
        switchItem.setTitle(fragment.getString(2131952988) +
                shortlistLabel + fragment.getString(2131952960));

        // Show "Convert inventory" only in cart and when setting is enabled
        if (fragment.cartTableName.equalsIgnoreCase("temp_cart") &&
                AppState.getInstance().settingsMap
                        .get("show_convert_inventory_to_order").equalsIgnoreCase("yes")) {
            // Visibility is only ever switched on here, never off, so in other cases it stays as
            // the inflated menu defines it.
            menu.findItem(R.id.convert_inventory_to_orders).setVisible(true);
        }

        popup.setOnMenuItemClickListener(new ShortlistMenuItemListener(this));
        popup.show();
    }
}
