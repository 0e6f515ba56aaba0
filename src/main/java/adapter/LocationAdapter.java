/*
 * Lists locations as rows, each a map of string fields keyed "location", "contact" and "mapurl".
 * Colors looked up by key from AppUtils are applied when each holder is created, and the text is
 * filled on bind. Both a row tap and a map-button tap pass the bound position to the same
 * LocationListener.onLocationSelected callback.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import callbacks.LocationListener;

import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;

import java.util.List;
import java.util.Map;

//------------------------------------------------------------------------------
public final class LocationAdapter extends RecyclerView.Adapter {

	/**
	 * Row data, read by key on every bind; "mapurl" is optional.
	 */
	public final List<Map<String, String>> locations;
	public final LocationListener listener;

	//---------------------------------------
	//---------------------------------------

	//---------------------------------------
	public LocationAdapter(Context context, List<Map<String, String>> locations, LocationListener listener) {
		this.listener = listener;
		this.locations = locations;
	}
	//---------------------------------------

	//---------------------------------------
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		int layout = R.layout.item_location;
		View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		LocationViewHolder holder = new LocationViewHolder(view);
		// The holder's views are looked up here, not in its constructor, so a holder is only
		// usable after this method fills them.
		holder.locationView = view.findViewById(R.id.tvHeader);
		holder.contactView = view.findViewById(R.id.contactView);
		holder.mapButton = view.findViewById(R.id.mapUrlButton);
		holder.container = view.findViewById(R.id.linLayContainer);
		LinearLayout mainLayout = view.findViewById(R.id.mainLayout);
		View cellSeparator = view.findViewById(R.id.cell_separator);
		// Colors are applied once per created holder; rebinding doesn't reapply them.
		holder.container.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"));
		mainLayout.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_cell_bg_color"));
		holder.locationView.setTextColor(AppUtils.getConfigColor("call_whatsapp_cell_fg_color"));
		holder.contactView.setTextColor(AppUtils.getConfigColor("call_whatsapp_cell_fg_color"));
		cellSeparator.setBackgroundColor(AppUtils.getConfigColor("menu_separator_color"));
		return holder;
	}
	//---------------------------------------

	//---------------------------------------
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		LocationViewHolder viewHolder = (LocationViewHolder) holder;
		Log.d("wahtapp", locations.get(position).get("location"));
		viewHolder.locationView.setText(locations.get(position).get("location"));
		CharSequence contact = locations.get(position).get("contact");
		viewHolder.contactView.setText(contact);
		// The map button shows only when "mapurl" exists and isn't empty; the second check calls
		// equals on the value, so a present key must map to a non-null string.
		if (locations.get(position).containsKey("mapurl") &&
				!locations.get(position).get("mapurl").equals("")) {
			viewHolder.mapButton.setVisibility(View.VISIBLE);
			viewHolder.mapButton.setText("View On Map");
			// Tints the button's background drawable with the configured primary color.
			viewHolder.mapButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
			viewHolder.mapButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
		} else {
			viewHolder.mapButton.setVisibility(View.GONE);
		}
		// The tag is the boxed Integer position.
		viewHolder.container.setTag(position);
		// Both listeners capture the position at bind time.
		viewHolder.container.setOnClickListener(new LocationClickListener(this, position));
		viewHolder.mapButton.setOnClickListener(new MapClickListener(this, position));
	}
	//---------------------------------------

	//---------------------------------------
	@Override
	public int getItemCount() {
		int res = locations.size();
		Log.d("wahtapp", String.valueOf(res));
		return res;
	}
	//---------------------------------------

	//---------------------------------------
	@Override
	public long getItemId(int position) {
		// Ids are simply the positions.
		return position;
	}
	//---------------------------------------

	//---------------------------------------
	public final class LocationViewHolder extends RecyclerView.ViewHolder {
		//------------------------------------------
		public TextView locationView;
		public TextView contactView;
		public TextView mapButton;
		public LinearLayout container;
		//------------------------------------------

		//---------------------------------------
		public LocationViewHolder(View itemView) {
			super(itemView);
		}
		//---------------------------------------
	}
	//---------------------------------------
}
//------------------------------------------------------------------------------
