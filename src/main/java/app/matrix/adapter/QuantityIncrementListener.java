/*
 * Raises by one the quantity shown in a product row's text field. It finds the row's DesignItem
 * through the holder's binding position and uses that item's minOrderQuantity as the fallback
 * value.
 */
package app.matrix.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.matrix.DesignItem;
import app.viewbinding.ProductRowBinding;

import java.util.List;

public final class QuantityIncrementListener implements View.OnClickListener {

    public final List productList;
    public final MatrixAdapter.ProductHolder holder;
    public final ProductRowBinding binding;

    public QuantityIncrementListener(List productList, MatrixAdapter.ProductHolder holder, ProductRowBinding binding) {
        this.productList = productList;
        this.holder = holder;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        List productList = this.productList;
        RecyclerView.ViewHolder this_invokeWithAdapterPosition = this.holder;
        ProductRowBinding this_apply = this.binding;
        TextView textView = this_apply.quantityText;
        DesignItem productItem = (DesignItem) productList.get(this_invokeWithAdapterPosition.getBindingAdapterPosition());
        String minOrderQuantity = productItem.minOrderQuantity;

        // The minimum is parsed first. If the current text parses, the shown value becomes that
        // number plus one; otherwise the field is reset to the minimum. For example, "5" gives 6,
        // and an empty field with a minimum of 2 gives 2.
        int iParseInt = Integer.parseInt(minOrderQuantity);
        try {
            CharSequence text = textView.getText();
            iParseInt = Integer.parseInt(text.toString()) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(String.valueOf(iParseInt));
    }
}
