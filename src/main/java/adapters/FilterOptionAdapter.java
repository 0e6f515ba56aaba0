/*
 * Shows each FilterOption4 title in a filter_option_item row. The row at selectedPosition gets the
 * content background and highlight text colour, and the other rows get the option colours. The
 * check marker shows when hasSelection is set. A tap stores the tapped position, redraws every row
 * so the old and new highlight swap, then calls the listener. selectedPosition starts at 0, so the
 * first row is highlighted until a tap.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FilterOption4;

import java.util.ArrayList;

/**
 * The filter names on the left of FilterActivity. The row at selectedPosition is highlighted, a
 * row whose option has a selection shows its marker, and a tap selects the row and tells the
 * listener which option to show.
 */
public final class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.OptionHolder> {

    public interface OptionListener {
        void onOptionSelected(int position);
    }

    /**
     * Each bind reads this field, so setting it from outside needs a notify call before the rows
     * repaint.
     */
    public int selectedPosition;
    public ArrayList<FilterOption4> options = new ArrayList<>();
    public OptionListener listener;

    static final class OptionHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView marker;

        OptionHolder(View view) {
            super(view);
            name = view.findViewById(R.id.sortname);
            marker = view.findViewById(R.id.imageView);
        }
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_option_item, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        FilterOption4 option = options.get(position);
        holder.name.setText(option.title);
        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundColor(AppUtils.getConfigColor(selected ? "filter_content_bg_color" : "filter_option_bg_color"));
        holder.name.setTextColor(AppUtils.getConfigColor(selected ? "highlight_color" : "filter_option_fg_color"));
        holder.marker.setImageResource(R.drawable.ic_checked);
        holder.marker.setVisibility(option.hasSelection ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because rows can
            // shift after binding. NO_POSITION means the row is being removed or a layout is
            // pending, so the tap is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selectedPosition = pos;
            // A full refresh, because both the previously and the newly highlighted rows must bind
            // again.
            notifyDataSetChanged();
            if (listener != null) listener.onOptionSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return options == null ? 0 : options.size();
    }
}
