/*
 * Shows each BookingDraft as a card built in code, with a title line (date, slot, status) and a
 * detail block made from whichever optional fields are present. Binding rebuilds the whole detail
 * text each time, so a recycled card never keeps the previous call's lines. The click listener is
 * set or cleared on every bind and reports the row's adapter position to clickCallback.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.BookingDraft;
import com.evravan.jewelflowpro.common.models.SelectionGroup;
import com.evravan.jewelflowpro.common.models.Tag;

import java.util.ArrayList;

import app.handlers.DelegatingCallback;

/**
 * The video-call list (VideoCallingList): one card per call with its date, time slot, status and
 * duration, the caller's company, name and mobile when given, the label/value tags and the
 * desired product groups. Rows pass their position to the click callback when one is given
 * (pending calls only).
 */
public final class VideoCallAdapter extends RecyclerView.Adapter<VideoCallAdapter.CallViewHolder> {
    /**
     * May be null, in which case the list is empty; it is read directly at bind time.
     */
    public ArrayList<BookingDraft> items;
    public final DelegatingCallback clickCallback;

    public VideoCallAdapter(ArrayList<BookingDraft> items, DelegatingCallback clickCallback) {
        this.items = items;
        this.clickCallback = clickCallback;
    }

    public static final class CallViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView detailText;

        public CallViewHolder(LinearLayout itemView, TextView titleText, TextView detailText) {
            super(itemView);
            this.titleText = titleText;
            this.detailText = detailText;
        }
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels, e.g. 24px at density 2.0; the cast drops any fraction.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        // The size is in sp, the TextView default unit.
        title.setTextSize(16);
        TextView detail = new TextView(parent.getContext());
        card.addView(title);
        card.addView(detail);
        return new CallViewHolder(card, title, detail);
    }

    @Override
    public void onBindViewHolder(CallViewHolder holder, int position) {
        BookingDraft call = items.get(position);
        holder.titleText.setText(call.date + "  " + call.timeSlot + "  (" + call.status + ")");
        // customerName holds the reply's "duration" (CallListResponseHandler fills it from that key)
        StringBuilder detail = new StringBuilder("Duration: ").append(call.customerName);
        // Each optional line is added only when its field is non-null, so missing contact fields
        // leave no blank lines.
        if (call.phone != null) {
            detail.append("\n").append(call.phone);
        }
        if (call.email != null) {
            detail.append("\n").append(call.email);
        }
        if (call.notes != null) {
            detail.append("\n").append(call.notes);
        }
        // Tags print one per line as "tagId: tagName".
        for (Tag tag : call.tags) {
            detail.append("\n").append(tag.tagId).append(": ").append(tag.tagName);
        }
        // A group prints as its title, then " / subtitle" when present, then ": " and its
        // comma-separated choices when there are any, e.g. "Rings / Gold: 18K, 22K".
        for (SelectionGroup group : call.groups) {
            detail.append("\n").append(group.title);
            if (group.subtitle != null) {
                detail.append(" / ").append(group.subtitle);
            }
            if (!group.choices.isEmpty()) {
                detail.append(": ").append(String.join(", ", group.choices));
            }
        }
        holder.detailText.setText(detail.toString());
        if (clickCallback != null) {
            // The position is looked up at click time, so it follows later moves; it is passed
            // unchecked and can be -1 while the row is being removed.
            holder.itemView.setOnClickListener(v -> clickCallback.onItemClick(holder.getBindingAdapterPosition()));
        } else {
            // Without a callback the card gets no listener and stays unclickable.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
