/*
 * Shows a list of retailers in a RecyclerView and lets the user pick one. retailers holds every
 * item and filtered holds the ones on screen. filter rebuilds filtered from retailers, while
 * getItemCount and onBindViewHolder read only filtered, so filtered must be set before the list is
 * shown. A tap on a row hands that item back to the hosting screen as an activity result and
 * closes it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.TextFormatter;
import app.viewbinding.ItemLayoutBinding;

import com.evravan.jewelflowpro.common.models.RetailerItem;
import com.evravan.jewelflowpro.feature_order.SelectRetailer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the retailer selection list.
 * Displays retailer code, city, name and number,
 * and returns the selected retailer as the result of SelectRetailer.
 */
public final class RetailerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<RetailerItem> retailers;
    /**
     * Must be the hosting SelectRetailer screen, because the click handler casts it to that class;
     * any other RetailerHost fails at the first tap.
     */
    public RetailerHost callback;
    /**
     * Rows on screen, in display order; bind positions index into this list, not into retailers.
     */
    public ArrayList filtered;

    public interface RetailerHost {
    }

    public final class RetailerViewHolder extends RecyclerView.ViewHolder {
        public ItemLayoutBinding binding;
        public RetailerViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemLayoutBinding itemLayoutBinding = ItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()),parent);
        RetailerViewHolder retailerViewHolder = new RetailerViewHolder((LinearLayout) itemLayoutBinding.rootView);
        // The binding is kept on the holder so bind can reach the row's views without looking them
        // up again.
        retailerViewHolder.binding = itemLayoutBinding;
        return retailerViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own binding adapter position, not the position argument, to pick the
        // item from filtered.
        int position2 = ((RetailerViewHolder) holder).getBindingAdapterPosition();
        final RetailerItem item = (RetailerItem) filtered.get(position2);
        // A null or empty code shows "-" instead of hiding the field, and a present code is shown
        // with no label.
        if (item.code != null && item.code.length() > 0) {
            TextFormatter.appendAndSetText(new StringBuilder(""), item.code, (TextView) ((RetailerViewHolder) holder).binding.actionView);
        } else {
            TextView textView5 = (TextView) ((RetailerViewHolder) holder).binding.actionView;
            textView5.setText("-");
        }
        // City, name and number each get a label and are hidden when null or empty; visibility is
        // set in both branches because a recycled row may still carry an earlier item's state.
        if (item.city != null && item.city.length() > 0) {
            TextFormatter.appendAndSetText(new StringBuilder("City: "), item.city, ((RetailerViewHolder) holder).binding.titleText);
            ((RetailerViewHolder) holder).binding.titleText.setVisibility(View.VISIBLE);
        } else {
            ((RetailerViewHolder) holder).binding.titleText.setVisibility(View.GONE);
        }
        if (item.name != null && item.name.length() > 0) {
            TextFormatter.appendAndSetText(new StringBuilder("Name: "), item.name, (TextView) ((RetailerViewHolder) holder).binding.detailText);
            ((TextView) ((RetailerViewHolder) holder).binding.detailText).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ((RetailerViewHolder) holder).binding.detailText).setVisibility(View.GONE);
        }
        if (item.contactPersonNumber != null && item.contactPersonNumber.length() > 0) {
            TextFormatter.appendAndSetText(new StringBuilder("Number: "), item.contactPersonNumber, (TextView) ((RetailerViewHolder) holder).binding.statusText);
            ((TextView) ((RetailerViewHolder) holder).binding.statusText).setVisibility(View.VISIBLE);
        } else {
            ((TextView) ((RetailerViewHolder) holder).binding.statusText).setVisibility(View.GONE);
        }
        ((LinearLayout) ((RetailerViewHolder) holder).binding.contentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item returned is the one captured at bind time, not one looked up again by
                // position.
                SelectRetailer selectRetailer = (SelectRetailer) callback;
                Log.e(selectRetailer.simpleName, String.valueOf(item.code));
                Intent intent = new Intent();
                // The caller reads the chosen retailer from the selectedRetailer extra; setting
                // RESULT_OK before finish makes that result reach it.
                intent.putExtra("selectedRetailer", item);
                selectRetailer.setResult(Activity.RESULT_OK, intent);
                selectRetailer.finish();
            }
        });
    }

    /**
     * Rebuilds filtered from retailers. Null or empty text restores every item. Otherwise the
     * query is lower-cased and trimmed, then matched as a substring of code, name, number or city;
     * "  AB " matches the code "xab1". As in binding, a null field is allowed and never
     * matches.
     */
    public void filter(String text) {
        // Cleared first so each call starts empty instead of appending to the last result.
        filtered.clear();

        if (TextUtils.isEmpty(text)) {
            filtered.addAll(retailers);
        } else {
            // Text of only spaces is not empty to isEmpty, so it trims to "" here; every string
            // contains "", so any item with a non-null field is kept.
            String query = text.toLowerCase().trim();
            for (RetailerItem item : retailers) {
                if ((item.code != null && item.code.toLowerCase().contains(query))
                        || (item.name != null && item.name.toLowerCase().contains(query))
                        || (item.contactPersonNumber != null && item.contactPersonNumber.toLowerCase().contains(query))
                        || (item.city != null && item.city.toLowerCase().contains(query))) {
                    filtered.add(item);
                }
            }
        }
        // Any number of rows may change, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }
}
