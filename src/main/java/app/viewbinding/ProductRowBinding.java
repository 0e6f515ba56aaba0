/*
 * Inflates one matrix_product_row and finds its media, selection, pin, wishlist, text and quantity
 * views once, so a recycled row can be rebound without new lookups. Only inflate creates it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

/** The views of layout/matrix_product_row: one product of the matrix grid. */
public final class ProductRowBinding {
    public final LinearLayout root;
    public final FrameLayout cardContainer;
    public final LinearLayout detailsContainer;
    public final ImageView productImage;
    /**
     * productVideo is a plain View, so any player or placeholder widget may carry that id.
     */
    public final View productVideo;
    public final ProgressBar pbLoader;
    public final CheckBox selectCheckBox;
    public final ImageView ivPin;
    public final ImageView ivWishlist;
    public final TextView productName;
    public final TextView productDetails;
    public final LinearLayout quantityRow;
    /**
     * The minus and plus controls are TextViews; any view can take a click listener, so no button
     * type is needed.
     */
    public final TextView btnMinus;
    /**
     * quantityText and quantityInput are separate views, and the binding does not keep their
     * contents in step.
     */
    public final TextView quantityText;
    public final EditText quantityInput;
    public final TextView btnPlus;
    public final TextView btnAddToCart;

    private ProductRowBinding(LinearLayout v) {
        root = v;
        cardContainer = v.findViewById(R.id.cardContainer);
        detailsContainer = v.findViewById(R.id.detailsContainer);
        productImage = v.findViewById(R.id.productImage);
        productVideo = v.findViewById(R.id.productVideo);
        pbLoader = v.findViewById(R.id.pbLoader);
        selectCheckBox = v.findViewById(R.id.selectCheckBox);
        ivPin = v.findViewById(R.id.ivPin);
        ivWishlist = v.findViewById(R.id.ivWishlist);
        productName = v.findViewById(R.id.productName);
        productDetails = v.findViewById(R.id.productDetails);
        quantityRow = v.findViewById(R.id.quantityRow);
        btnMinus = v.findViewById(R.id.btnMinus);
        quantityText = v.findViewById(R.id.quantityText);
        quantityInput = v.findViewById(R.id.quantityInput);
        btnPlus = v.findViewById(R.id.btnPlus);
        btnAddToCart = v.findViewById(R.id.btnAddToCart);
    }

    public static ProductRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true, inflate returns parent, so the cast needs parent to be a LinearLayout
        // and every lookup starts there. With false, root is the row itself.
        return new ProductRowBinding((LinearLayout) inflater.inflate(R.layout.matrix_product_row, parent, attach));
    }
}
