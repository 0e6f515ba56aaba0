/*
 * Builds one cart session row from cart_session_item and looks up its text and check views once,
 * so a list can reuse the holder instead of searching again. Only inflate calls the private
 * constructor.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

/** Views of one cart session row (layout cart_session_item). */
public final class CartSessionItemBinding {
    public final LinearLayout root;
    public final LinearLayout llSessionItem;
    public final TextView textViewTitle;
    public final TextView tvDistributor;
    public final TextView tvRetailer;
    public final TextView tvCity;
    public final TextView tvContactPersonName;
    public final TextView tvContentPersonNumber;
    public final TextView tvCreatedBy;
    public final ImageView textSessionChecked;

    private CartSessionItemBinding(LinearLayout root) {
        this.root = root;
        // llSessionItem is found inside root and kept as a separate field, so code can target the
        // inner container apart from the row itself.
        this.llSessionItem = root.findViewById(R.id.llSessionItem);
        this.textViewTitle = root.findViewById(R.id.textViewTitle);
        this.tvDistributor = root.findViewById(R.id.tvDistributor);
        this.tvRetailer = root.findViewById(R.id.tvRetailer);
        this.tvCity = root.findViewById(R.id.tvCity);
        this.tvContactPersonName = root.findViewById(R.id.tvContactPersonName);
        this.tvContentPersonNumber = root.findViewById(R.id.tvContentPersonNumber);
        this.tvCreatedBy = root.findViewById(R.id.tvCreatedBy);
        this.textSessionChecked = root.findViewById(R.id.textSessionChecked);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static CartSessionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns parent instead of the new row, so the cast
        // below and every lookup would apply to parent. Passing false keeps root as the row.
        View view = inflater.inflate(R.layout.cart_session_item, parent, attachToParent);
        return new CartSessionItemBinding((LinearLayout) view);
    }
}
