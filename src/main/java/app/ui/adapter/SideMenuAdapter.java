/*
 * Lists ListingItem titles as side-menu rows and hands the tapped item to an
 * OnListingItemClickListener. Every setting is a public field the caller assigns. layoutRes must
 * be set before rows are created, and textColor, separatorColor and items before the first holder
 * is built, since the holder constructor reads them. listener must be set before any tap.
 */
package app.ui.adapter;

import app.catalogue.AppState;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ListingItem;

import java.util.ArrayList;

import callbacks.OnListingItemClickListener;

public final class SideMenuAdapter extends RecyclerView.Adapter {
    public int textColor;
    public int separatorColor;
    public int layoutRes;
    public ArrayList<ListingItem> items;
    public OnListingItemClickListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SideMenuViewHolder) holder).titleView.setText((items.get(position)).title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutRes must name a layout containing data, title, icon and separator views, because
        // the holder looks up each one and uses it at once.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new SideMenuViewHolder(view);
    }

    public final class SideMenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public SideMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout data = itemView.findViewById(R.id.data);
            this.titleView = itemView.findViewById(R.id.title);
            ImageView iconView = itemView.findViewById(R.id.icon);
            View separatorView = itemView.findViewById(R.id.separator);

            titleView.setTextColor(SideMenuAdapter.this.textColor);
            iconView.setColorFilter(SideMenuAdapter.this.textColor);

            // Transparent separator for a one-item list, hidden entirely when app_menu_breakup is
            // "single". Both rules are applied once, when the holder is built.
            if (SideMenuAdapter.this.items.size() == 1) {
                separatorView.setBackgroundColor(0);
            } else {
                separatorView.setBackgroundColor(SideMenuAdapter.this.separatorColor);
            }

            if (AppState.getInstance().settingsMap.containsKey("app_menu_breakup")
                    && (
                    AppState.getInstance().settingsMap.get("app_menu_breakup").equalsIgnoreCase("single"))) {
                separatorView.setVisibility(View.GONE /* 8 */);
            }
            data.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    OnListingItemClickListener clickListener = SideMenuAdapter.this.listener;
                    int position = getBindingAdapterPosition();
                    // A tap on a row with no current binding position is dropped, so the listener
                    // only ever receives an item taken from the list, never an index.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ListingItem item = items.get(position);
                    clickListener.onItemClick(item);
                }
            });
        }
    }
}
