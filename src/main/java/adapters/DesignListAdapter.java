package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.ProductDetails;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

import java.util.ArrayList;

/**
 * Rows of the submitted-design list: design number and date, status, remarks. A tap opens the
 * design read-only in SubmitYourOwnDesign (extras enq and enq_id).
 */
public final class DesignListAdapter extends RecyclerView.Adapter<DesignListAdapter.Holder> {
    public final Activity activity;
    public final ArrayList<ProductDetails> items;

    public DesignListAdapter(Activity activity, ArrayList<ProductDetails> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        TextView details = new TextView(parent.getContext());
        row.addView(title);
        row.addView(details);
        return new Holder(row, title, details);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ProductDetails d = items.get(position);
        holder.title.setText(text(d.rating) + "  " + text(d.createdDate));
        holder.details.setText(text(d.supplier) + (text(d.remarks).isEmpty() ? "" : "\n" + d.remarks));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SubmitYourOwnDesign.class);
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

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title, details;

        public Holder(LinearLayout row, TextView title, TextView details) {
            super(row);
            this.title = title;
            this.details = details;
        }
    }
}
