/*
 * Lists CartLine titles as menu rows and reports taps to an OnItemClickListener by adapter
 * position. The menu colors are read from configuration once, when the adapter is created. The
 * holder applies them and the separator rules when each row view is built, not on each bind.
 */
package app.ui.adapter;

import app.catalogue.AppState;
import app.helpers.AppUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartLine;

import java.util.ArrayList;

import callbacks.OnItemClickListener;

public final class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * Field initializers run before the constructor body, so these colors stay fixed for the
     * adapter's lifetime; picking up a changed color needs a new adapter.
     */
    public final int textColor = AppUtils.getConfigColor("menu_text_color");
    public final int separatorColor = AppUtils.getConfigColor("menu_separator_color");
    public final ArrayList<CartLine> items;
    public final int layoutRes;
    public final OnItemClickListener listener;

    public MainMenuAdapter(ArrayList<CartLine> items, OnItemClickListener listener) {
        this.items = items;
        this.layoutRes = R.layout.menu_item_layout_new;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainMenuViewHolder viewHolder = (MainMenuViewHolder) holder;
        CartLine currentItem = items.get(position);
        viewHolder.titleView.setText(currentItem.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = layoutRes;
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new MainMenuViewHolder(inflatedView);
    }

    public final class MainMenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public MainMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout data = itemView.findViewById(R.id.data);
            this.titleView = itemView.findViewById(R.id.title);
            ImageView iconView = itemView.findViewById(R.id.icon);
            View separatorView = itemView.findViewById(R.id.separator);

            titleView.setTextColor(MainMenuAdapter.this.textColor);
            iconView.setColorFilter(MainMenuAdapter.this.textColor);

            // A single-item menu gets a transparent separator, color 0. The test runs when a
            // holder is built, so it reflects the list size at that moment, not later changes.
            if (MainMenuAdapter.this.items.size() == 1) {
                separatorView.setBackgroundColor(0);
            } else {
                separatorView.setBackgroundColor(MainMenuAdapter.this.separatorColor);
            }
            // An app_menu_breakup value of "single", in any case, hides the separator entirely,
            // whatever color was chosen above.
            if (AppState.getInstance().settingsMap.containsKey("app_menu_breakup")
                    && (
                    AppState.getInstance().settingsMap.get("app_menu_breakup").equalsIgnoreCase("single"))) {
                separatorView.setVisibility(View.GONE /* 8 */);
            }
            data.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The listener gets the raw binding position, which is
                    // RecyclerView.NO_POSITION (-1) when the row has no current item, so the
                    // listener has to handle that value.
                    listener.onItemClick(getBindingAdapterPosition());
                }
            });
        }
    }
}
