/*
 * Inflates the named_wishlist_sheet layout and keeps its title, list, error, loader and button
 * views. Only inflate builds it, and getRoot gives the view to place in the sheet.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

/** Views of the named-wishlist bottom sheet (layout named_wishlist_sheet). */
public final class NamedWishlistSheetBinding {
    public final View root;
    public final CardView cardPopup;
    /**
     * navBar is typed as a plain View, so any widget may carry that id.
     */
    public final View navBar;
    public final TextView tvTitle;
    public final TextView tvNewWishlist;
    public final TextView tvSelectAll;
    public final RecyclerView recyclerView;
    public final TextView tvError;
    public final ProgressBar loader;
    public final Button btnCancel;
    public final Button btnSubmit;

    /**
     * root is not cast, so the layout may use any root type; each absent id leaves its field null.
     */
    private NamedWishlistSheetBinding(View root) {
        this.root = root;
        this.cardPopup = root.findViewById(R.id.cardPopup);
        this.navBar = root.findViewById(R.id.navBar);
        this.tvTitle = root.findViewById(R.id.tvTitle);
        this.tvNewWishlist = root.findViewById(R.id.tvNewWishlist);
        this.tvSelectAll = root.findViewById(R.id.tvSelectAll);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.tvError = root.findViewById(R.id.tvError);
        this.loader = root.findViewById(R.id.loader);
        this.btnCancel = root.findViewById(R.id.btnCancel);
        this.btnSubmit = root.findViewById(R.id.btnSubmit);
    }

    public View getRoot() {
        return root;
    }

    public static NamedWishlistSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns parent, so root and every lookup would start
        // from parent instead of the sheet's own view.
        return new NamedWishlistSheetBinding(inflater.inflate(R.layout.named_wishlist_sheet, parent, attachToParent));
    }
}
