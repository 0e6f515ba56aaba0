/*
 * Shows a single-choice list of strings with optional radio buttons. A row is checked when its
 * index equals selectedPosition or its text matches defaultLabel ignoring case. Tapping a row's
 * container stores its index, rebinds the whole list so the checks move, then calls
 * OnItemSelectedListener with the index and the text. The label constructor seeds the selection by
 * text and always shows radios. The other constructor seeds it by index and lets the caller choose
 * whether radios show.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public final class SortOptionAdapter extends RecyclerView.Adapter {
	//--------------------------------------
	public View view;
	/**
	 * -1 means no index is selected, so only defaultLabel can check a row.
	 */
	public int selectedPosition;
	public final ArrayList<String> items;
	public final OnItemSelectedListener listener;
	public final String defaultLabel;
	/**
	 * Boxed; it is unboxed when each holder is built.
	 */
	public final Boolean showRadio;

	//--------------------------------------
	//--------------------------------------
	public interface OnItemSelectedListener {
		void onItemSelected(int position, String selectedValue);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	public SortOptionAdapter(ArrayList<String> items, String defaultLabel, OnItemSelectedListener listener) {
		// -1 matches no position, so the initial check comes from defaultLabel alone.
		this.selectedPosition = -1;
		this.items = items;
		this.listener = listener;
		this.defaultLabel = defaultLabel;
		this.showRadio = Boolean.TRUE;
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	public SortOptionAdapter(ArrayList<String> items, int position, boolean showRadio, OnItemSelectedListener listener) {
		this.defaultLabel = "";
		this.items = items;
		this.listener = listener;
		// A starting index out of range simply checks no row by index.
		this.selectedPosition = position;
		this.showRadio = showRadio;
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		int layout = R.layout.item_sort_option_list;
		view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		return new OptionViewHolder(view);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		OptionViewHolder optionHolder = (OptionViewHolder) holder;
		// E.g. items [Price, Name] with defaultLabel "name" checks row 1 at the start.
		optionHolder.radioButton.setChecked(position == selectedPosition || items.get(position).equalsIgnoreCase(defaultLabel));
		String item = items.get(position);
		optionHolder.label.setText(item);
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	@Override
	public int getItemCount() {
		return items.size();
	}
	//--------------------------------------

	//--------------------------------------
	//--------------------------------------
	public final class OptionViewHolder extends RecyclerView.ViewHolder {
		public final TextView label;
		public final RadioButton radioButton;

		//--------------------------------------
		//--------------------------------------
		public OptionViewHolder(@NonNull View itemView) {
			super(itemView);
			LinearLayout linLayList = itemView.findViewById(R.id.linLayList);
			label = itemView.findViewById(R.id.tvItem);
			radioButton = itemView.findViewById(R.id.radio);
			// Radio visibility and tint are fixed per holder from showRadio.
			if (showRadio) {
				//Add Color to radio checked button
				radioButton.setButtonTintList(ColorStateList.valueOf(AppUtils.getConfigColor("highlight_color")));
				radioButton.setHighlightColor(AppUtils.getConfigColor("highlight_color"));
				radioButton.setVisibility(View.VISIBLE);
			} else {
				radioButton.setVisibility(View.GONE);
			}
			label.setTextColor(AppUtils.getConfigColor("sort_fg_color"));

			// The click is taken by the row's container view.
			linLayList.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NotifyDataSetChanged")
				@Override
				public void onClick(View view) {
					// The holder's current adapter position, which can differ from the position it
					// was bound with.
					int clickedPosition = getBindingAdapterPosition();
					// NO_POSITION occurs while the item is being removed or the adapter awaits a
					// layout pass; the tap is then ignored.
					if (clickedPosition == RecyclerView.NO_POSITION) {
						return;
					}
					selectedPosition = clickedPosition;
					// A full rebind unchecks the previous row and checks the new one.
					notifyDataSetChanged();
					String selectedValue = items.get(selectedPosition);
					// Null or empty values still update the selection but don't notify the
					// listener.
					if (listener != null && selectedValue != null && !selectedValue.isEmpty()) {
						listener.onItemSelected(selectedPosition, selectedValue);
					}
				}
			});
		}//OptionViewHolder
		//--------------------------------------
	}
	//--------------------------------------
}
//------------------------------------------------------------------------------
