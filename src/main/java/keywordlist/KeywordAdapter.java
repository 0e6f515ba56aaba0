/*
 * Shows the items list as rows of keyword_list_item, with each keyword written into its tv_title
 * view. The owner sets items and listener directly as public fields. Changes to items appear only
 * after the usual RecyclerView notify calls.
 */
package keywordlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

import search.KeywordClickListener;

/** The matching keywords of SearchInKeywords, one text row each; a tap goes to the listener. */
public final class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.Holder> {
    public ArrayList<String> items = new ArrayList<>();
    public KeywordClickListener listener;

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View v) {
            super(v);
            text = v.findViewById(R.id.tv_title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.keyword_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String keyword = items.get(position);
        holder.text.setText(keyword);
        // The lambda captures this row's keyword, so a recycled holder gets a new listener on each
        // bind. With a null listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onKeywordClick(v.getContext(), keyword);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
