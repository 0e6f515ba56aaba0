/*
 * Shows sort choices as radio rows in a bottom sheet and applies the tapped choice to the matrix
 * screen. Each holder remembers the FilterOption3 it was last bound to. A tap records the row's
 * position; if the option has a non-empty unit, the listener, cast to KamPageListener, supplies
 * the MatrixActivity and the BottomSheetDialog. The unit is then stored as
 * matrixParams.sortPosition, the matrix fragment is shown again and the sheet is dismissed.
 * selectedPosition decides which radio is checked on each bind.
 */
package app.matrix.adapter;

import app.catalogue.AppState;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import app.matrix.MatrixParams;
import app.matrix.coroutines.KamPageListener;
import android.view.LayoutInflater;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FilterOption3;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;

public final class SortOptionAdapter extends RecyclerView.Adapter {

    /**
     * Sort choices, one row each, read directly by getItemCount and onBindViewHolder.
     */
    public ArrayList<FilterOption3> options;
    /**
     * Index of the checked row. It starts at 0, so the first option shows as selected until a tap
     * changes it.
     */
    public int selectedPosition = 0;
    /**
     * Must be a KamPageListener whose owner is a MatrixActivity and whose target is the
     * BottomSheetDialog, because the tap handler casts all three.
     */
    public SortListener listener;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder overwrites it.
     */
    public View view;


    public interface SortListener {
    }


    public final class SortOptionViewHolder extends RecyclerView.ViewHolder {

        public final RadioButton radioButton;

        public final TextView labelText;

        /**
         * Set on every bind, so the tap handler always reads the option currently shown in this
         * row.
         */
        public FilterOption3 option;


        public SortOptionViewHolder(View view) {
            super(view);
            View rowLayout = (LinearLayout) view.findViewById(R.id.ll_row_sort_menu);
            View labelText = (TextView) view.findViewById(R.id.tv_sort_by);
            this.labelText = (TextView) labelText;

            View radioButton = (RadioButton) view.findViewById(R.id.rb_sort);
            RadioButton radioButton2 = (RadioButton) radioButton;
            this.radioButton = radioButton2;

            // The radio tint and highlight come from the configured highlight_color, and the label
            // colour from sort_fg_color.
            radioButton2.setButtonTintList(ColorStateList.valueOf(AppUtils.getConfigColor("highlight_color")));
            radioButton2.setHighlightColor(AppUtils.getConfigColor("highlight_color"));

            ((TextView) labelText).setTextColor(AppUtils.getConfigColor("sort_fg_color"));
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    SortOptionViewHolder this_invokeWithAdapterPosition = SortOptionViewHolder.this;
                    SortOptionAdapter itemViewHolder = this_invokeWithAdapterPosition.getOuter();
                    // The radios redraw from this value the next time each row is bound.
                    itemViewHolder.selectedPosition = this_invokeWithAdapterPosition.getBindingAdapterPosition();
                    if (this_invokeWithAdapterPosition.getOuter().listener != null) {
                        String unit = this_invokeWithAdapterPosition.option.unit;
                        // An option with a null or empty unit only updates selectedPosition;
                        // nothing is applied and the sheet stays open.
                        if (unit != null && !unit.isEmpty()) {
                            FilterOption3 option = this_invokeWithAdapterPosition.option;
                            String unit2 = option.unit;
                            Integer.parseInt(option.key);
                            SortOptionAdapter itemadapter = this_invokeWithAdapterPosition.getOuter();
                            SortListener sortListener = itemadapter.listener;
                            FilterOption3 selectedOption = this_invokeWithAdapterPosition.option;
                            int selectedPos = itemadapter.selectedPosition;
                            KamPageListener listener = (KamPageListener) sortListener;
                            int noFlags = MatrixActivity.NO_FLAGS;
                            MatrixActivity owner = (MatrixActivity) listener.owner;
                            BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) listener.target;
                            MatrixParams params = owner.matrixParams;
                            // The option's unit string, not its key, becomes the sort position the
                            // matrix screen reads.
                            params.sortPosition = unit2;
                            owner.showMatrixFragment();
                            mBottomSheetDialog.dismiss();
                            return;
                        }
                    }
                }
            });
        }

        final SortOptionAdapter getOuter() {
            return SortOptionAdapter.this;
        }
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SortOptionViewHolder itemViewHolder = (SortOptionViewHolder) viewHolder;
        itemViewHolder.radioButton.setChecked(position == this.selectedPosition);
        FilterOption3 filterField = this.options.get(position);
        itemViewHolder.option = filterField;
        String defaultValue = filterField.defaultValue;
        TextView nameEditText = itemViewHolder.labelText;
        // The label gets a direction suffix when defaultValue is non-empty and the
        // append_asc_desc_in_sort setting is not "no" (ignoring case). The first letter of
        // defaultValue is title-cased, so hint "Price" with "desc" gives "Price Desc". Otherwise
        // the label is the hint alone.
        if (defaultValue != null && !defaultValue.equalsIgnoreCase("")) {
            if (!AppState.getInstance().settingsMap.get("append_asc_desc_in_sort").equalsIgnoreCase("no")) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(itemViewHolder.option.hint);
                sb2.append(" ");
                sb2.append(Character.toTitleCase(itemViewHolder.option.defaultValue.charAt(0)));
                FilterOption3 filterField2 = itemViewHolder.option;
                String defaultValue2 = filterField2.defaultValue;
                String substring = defaultValue2.substring(1);
                sb2.append(substring);
                nameEditText.setText(sb2.toString());
                return;
            }
        }
        nameEditText.setText(itemViewHolder.option.hint);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View viewA = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_sort_option, viewGroup, false);
        this.view = viewA;
        return new SortOptionViewHolder(this.view);
    }
}
