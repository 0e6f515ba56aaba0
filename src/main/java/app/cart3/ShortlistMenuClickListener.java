/*
 * Opens the actions popup for a ShortlistFragment when its sort button is tapped. It tries to make
 * the popup show item icons, inflates the shortlist_list menu and hides items according to
 * AppState settings. Item clicks are passed on to ShortlistMenuItemListener.
 */
package app.cart3;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.R;

import java.lang.reflect.Field;

import kotlin.text.StringsKt;

public final class ShortlistMenuClickListener implements View.OnClickListener {

    public final ShortlistFragment fragment; // constructor ka parameter hai

    public ShortlistMenuClickListener(ShortlistFragment shortlistFragment) {
        this.fragment = shortlistFragment;
    }

    @Override // View.OnClickListener
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.fragment.getActivity(), view);
        // force the popup to show the item icons
        try {
            // getDeclaredFields lists only the fields declared by PopupMenu's own runtime class.
            // The field named mPopup is read and its setForceShowIcon(true) is invoked by
            // reflection. Any failure, such as the field or method not existing, is printed, and
            // the popup still opens without forced icons.
            for (Field field : popupMenu.getClass().getDeclaredFields()) {
                if (field.getName().equals("mPopup")) {
                    field.setAccessible(true);
                    Object popup = field.get(popupMenu);
                    Class.forName(popup.getClass().getName()).getMethod("setForceShowIcon", Boolean.TYPE).invoke(popup, Boolean.TRUE);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.shortlist_list, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();

        // hide the remove-all option when it is turned off in the settings
        if (AppState.getInstance().settingsMap.get("show_remove_all_cartshortlist").equalsIgnoreCase("no")) {
            menu.findItem(R.id.action_remove_all).setVisible(false);
        }
        // The add-all-to-wishlist item is hidden only when enable_shortlist and
        // show_named_wishlist_app both equal "Yes", ignoring case. For example, "yes" with "YES"
        // hides it, while "Yes" with "No" keeps it visible.
        menu.findItem(R.id.action_add_all_to_wishlist).setVisible(!(StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)));
        popupMenu.setOnMenuItemClickListener(new ShortlistMenuItemListener(this));
        popupMenu.show();
    }
}
