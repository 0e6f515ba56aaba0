/*
 * Acts on the item picked from the shortlist popup menu. Remove-all opens a Yes/No confirmation
 * dialog whose Yes button runs ClearCartConfirmListener and whose No button runs
 * ClearCartCancelListener. The two add-all items call the activity's transferAllProducts with the
 * tables "temp_cart" and "temp_wishlist" in opposite orders.
 */
package app.cart3;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evravan.jewelflowpro.R;

import androidx.core.content.ContextCompat;

public final class ShortlistMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ShortlistMenuClickListener clickListener;

    public ShortlistMenuItemListener(ShortlistMenuClickListener shortlistMenuClickListener) {
        this.clickListener = shortlistMenuClickListener;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_remove_all) {
            // create a alert dialog box
            AlertDialog create = new AlertDialog.Builder(this.clickListener.fragment.getActivity()).create();
            create.setTitle("Delete Products");
            create.setMessage("Are you sure you want to delete all product");
            Drawable drawable = ContextCompat.getDrawable(this.clickListener.fragment.getActivity(), android.R.drawable.ic_dialog_alert);
            drawable.setColorFilter(-65536, PorterDuff.Mode.SRC_ATOP);
            create.setIcon(drawable);
            create.setButton(-1, "Yes", new ClearCartConfirmListener(this));
            create.setButton(-2, "No", new ClearCartCancelListener());
            create.show();
            return true;
        } else if (menuItem.getItemId() == R.id.action_add_all_to_wishlist) {
            // Add-all-to-wishlist passes "temp_cart" first and "temp_wishlist" second.
            // Add-all-to-cart below passes them the other way round.
            this.clickListener.fragment.cartActivity.transferAllProducts("temp_cart", "temp_wishlist");
            return true;
        } else if (menuItem.getItemId() != R.id.action_add_all_to_cart) {
            return true;
        } else {
            this.clickListener.fragment.cartActivity.transferAllProducts("temp_wishlist", "temp_cart");
            return true;
        }
    }
}
