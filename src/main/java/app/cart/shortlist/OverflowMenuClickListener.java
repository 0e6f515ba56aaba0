/*
 * Opens the overflow popup under the fragment's nav button and sets which items are visible, based
 * on settings and the current table, before showing it. Item taps go to OverflowMenuItemListener,
 * which reaches the fragment through this object's fragment field.
 */
package app.cart.shortlist;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.evravan.jewelflowpro.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.catalogue.AppState;
import kotlin.text.StringsKt;

public final class OverflowMenuClickListener implements View.OnClickListener {

    public final CartShortlistFragment fragment;

    public OverflowMenuClickListener(CartShortlistFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        CartShortlistFragment f = fragment;
        PopupMenu popup = new PopupMenu(f.getActivity(), v);
        try {
            // PopupMenu has no public switch for item icons, so reflection finds its private
            // mPopup helper and calls setForceShowIcon(true). If any step fails, the trace is
            // printed and the menu still opens, just without forced icons.
            for (Field field : popup.getClass().getDeclaredFields()) {
                if (field.getName().equals("mPopup")) {
                    field.setAccessible(true);
                    Object popupHelper = field.get(popup);
                    Class<?> cls = Class.forName(popupHelper.getClass().getName());
                    Method m = cls.getMethod("setForceShowIcon", boolean.class);
                    m.invoke(popupHelper, true);
                    break;
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        popup.getMenuInflater().inflate(R.menu.overflow_menu, popup.getMenu());
        Menu menu = popup.getMenu();
        MenuItem removeAll = menu.findItem(R.id.remove_all_cart);
        // Shown only when show_remove_all_cartshortlist is "yes", ignoring case.
        removeAll.setVisible(AppState.getAppState().settingsMap
                .get("show_remove_all_cartshortlist").equalsIgnoreCase("yes"));
        MenuItem moveWishlist = menu.findItem(R.id.move_all_wishlist);
        MenuItem moveCart     = menu.findItem(R.id.move_all_cart);
         boolean enableShortlist = StringsKt.equals(AppState.getAppState().settingsMap.get("enable_shortlist"), "Yes", true);
         boolean showNamedWishlistApp = StringsKt.equals(AppState.getAppState().settingsMap.get("show_named_wishlist_app"), "Yes", true);
         boolean isNamedShortlistFeatureEnabled = enableShortlist && showNamedWishlistApp;
        // With named shortlists on, both move items are hidden. Otherwise only the move away from
        // the current table is offered; for example, temp_cart shows move-to-wishlist only.
        if (isNamedShortlistFeatureEnabled){
            moveWishlist.setVisible(false);
            moveCart.setVisible(false);
        }else{
            moveWishlist.setVisible(f.tempTable.equalsIgnoreCase("temp_cart"));
            moveCart.setVisible(f.tempTable.equalsIgnoreCase("temp_wishlist"));
        }

        MenuItem shortListOrderNumber = menu.findItem(R.id.shortlist_order);
        // Both shortlist items are always hidden here, so only shortlist_product_code can reach
        // the name dialog from this menu.
        shortListOrderNumber.setVisible(false);

        MenuItem shortlistDash = menu.findItem(R.id.shortlist_dash);
        shortlistDash.setVisible(false);

        String shortlistLabel = AppState.getAppState().settingsMap.get("shortlist_label");
        // Both move titles embed the configured shortlist_label.
        menu.findItem(R.id.move_all_wishlist).setTitle(f.getString(R.string.move_cart_wishlist) + shortlistLabel);
        menu.findItem(R.id.move_all_cart).setTitle(f.getString(R.string.move_wishlist_cart) + shortlistLabel + f.getString(R.string.move_wishlist_cart2));

        // Convert is only ever made visible here and never hidden, so for the wishlist or a "no"
        // setting it keeps the visibility the menu resource gives it.
        if (f.tempTable.equalsIgnoreCase("temp_cart") && AppState.getAppState().settingsMap.get("show_convert_inventory_to_order").equalsIgnoreCase("yes")){
        menu.findItem(R.id.convert_inventory).setVisible(true);
        }
        popup.setOnMenuItemClickListener(new OverflowMenuItemListener(this));
        popup.show();
    }
}
