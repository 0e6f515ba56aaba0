/*
 * Fills TwoLineRowAdapter's row for each ProductDetails. The title is rating then createdDate; the
 * details are supplier and, on a new line, remarks. Null fields show as empty text through text().
 * A tap starts SubmitYourOwnDesign with the row's item and its productId.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;

import com.evravan.jewelflowpro.common.models.ProductDetails;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

import java.util.ArrayList;

/**
 * Rows of the submitted-design list: design number and date, status, remarks. A tap opens the
 * design read-only in SubmitYourOwnDesign (extras enq and enq_id).
 */
public final class DesignListAdapter extends TwoLineRowAdapter {
    public final Activity activity;
    public final ArrayList<ProductDetails> items;

    public DesignListAdapter(Activity activity, ArrayList<ProductDetails> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ProductDetails d = items.get(position);
        holder.title.setText(text(d.rating) + "  " + text(d.createdDate));
        // Remarks are tested through text(), so a null or empty value adds no line break: supplier
        // "A" with remarks null gives "A", and with remarks "B" it gives "A\nB".
        holder.details.setText(text(d.supplier) + (text(d.remarks).isEmpty() ? "" : "\n" + d.remarks));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SubmitYourOwnDesign.class);
            // ProductDetails can only go into the Intent this way because it is Serializable or
            // Parcelable, the types putExtra accepts for objects.
            intent.putExtra("enq", d);
            intent.putExtra("enq_id", d.productId);
            activity.startActivity(intent);
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
