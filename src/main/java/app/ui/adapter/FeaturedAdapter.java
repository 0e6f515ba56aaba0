/*
 * Shows CodeEntry values as rows, each with a circular image, a title and a subtitle. No
 * constructor sets the public items and context fields, so the caller assigns them before
 * RecyclerView first asks for the count or binds a row. onCreateViewHolder inflates the row and
 * caches its views in the inner holder, and onBindViewHolder fills them from the entry at the
 * bound position.
 */
package app.ui.adapter;

import app.catalogue.AppState;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CodeEntry;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class FeaturedAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read on every count and bind; changes made to it appear only after the adapter
     * is notified.
     */
    public ArrayList<CodeEntry> items;
    public Context context;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeaturedViewHolder featuredViewHolder=(FeaturedViewHolder) holder;
        FeaturedAdapter outerAdapter=this;
        CodeEntry featuredEntry = outerAdapter.items.get(position);

        // The cdn setting is joined to the fixed path with no separator added, so it must already
        // end with a slash; the entry's name becomes the file name.
        String imageUrl = AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/featured/" + featuredEntry.name;
        // Glide shows the loader drawable while the image downloads and ties the request to the
        // context passed in.
        Glide.with(outerAdapter.context)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.loader))
                .into(featuredViewHolder.image);

        // The code fills the title and the value fills the subtitle; the name is used only for the
        // image.
        String title = featuredEntry.code;
        featuredViewHolder.titleView.setText(title);
        String subtitle = featuredEntry.value;
        featuredViewHolder.subtitleView.setText(subtitle);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_item_layout_new, parent, false);
        return new FeaturedViewHolder(view);
    }

    public final class FeaturedViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView image;
        public final TextView titleView;
        public final TextView subtitleView;

        public FeaturedViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.titleView = itemView.findViewById(R.id.featured_title);
            this.subtitleView = itemView.findViewById(R.id.subtitle);
        }
    }

}
