/*
 * Lists view-style choices as tappable cards in a RecyclerView: each item's index is the drawable
 * for its card and its label holds one or more comma-separated style ids. Binding outlines the
 * card whose label contains selectedStyle in selectedColor and all others in grey. A tap stores
 * the chosen style and redraws the list; when a host listener is set it also writes the style into
 * the matrix activity's params, may save it to preferences, closes the sheet and shows the matrix
 * fragment.
 */
package app.matrix.adapter;

import kotlin.text.StringsKt;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.matrix.MatrixParams;
import app.matrix.coroutines.MatrixPageListener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.IndexedLabel;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;

public final class ViewStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Each label is a style id or a comma-joined group such as "3,4,5"; index is used as a
     * drawable resource id.
     */
    public ArrayList<IndexedLabel> items;

    /**
     * On phones a single style id; on tablets the whole tapped label, which binding still matches,
     * since ",3,4,5," contains ",3,4,5,".
     */
    public String selectedStyle;
    public int selectedColor;

    /**
     * The tap handler casts its owner to MatrixActivity and its target to BottomSheetDialog; when
     * null, taps only change the highlight.
     */
    public MatrixPageListener host;

    public final class ViewStyleHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;
        public final TextView label;

        public final ImageView icon;

        /**
         * White card with a 2 dp border in the given colour and 4 dp rounded corners; a new
         * drawable is built on every bind.
         */
        public final GradientDrawable createBackground(int borderColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            drawable.setStroke(ViewUtils.dpToPx(activity, 2), borderColor);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            drawable.setCornerRadius(ViewUtils.dpToPx(activity, 4));
            return drawable;
        }

        public ViewStyleHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);

            // Tablets get a wider 150 by 75 dp icon, phones a square 100 by 100 dp one.
            if (ViewUtils.isTabletDevice(activity)) {
                icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity,150),
                        ViewUtils.dpToPx(activity,75)));

            } else {
                icon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity,100),
                        ViewUtils.dpToPx(activity,100)));

            }

            container = view.findViewById(R.id.container);

            container.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View it) {
                            if (ViewUtils.instance == null) {
                                ViewUtils.instance = new ViewUtils();
                            }
                            boolean isTablet = ViewUtils.isTabletDevice(activity);

                            if (isTablet) {
                                // Tablets keep the whole label, so a grouped card stays a group.
                                selectedStyle = items.get(getBindingAdapterPosition()).label;
                            } else {
                                // On phones a style group is reduced to its first style id
                                if (items.get(getBindingAdapterPosition()).label.equalsIgnoreCase("0,1")) {
                                    selectedStyle = "0";
                                } else if (items.get(getBindingAdapterPosition()).label.equalsIgnoreCase("2,6")) {
                                    selectedStyle = "2";
                                } else if (items.get(getBindingAdapterPosition()).label.equalsIgnoreCase("3,4,5")) {
                                    selectedStyle = "3";
                                } else if (items.get(getBindingAdapterPosition()).label.equalsIgnoreCase("8")) {
                                    selectedStyle = "8";
                                } else if (items.get(getBindingAdapterPosition()).label.equalsIgnoreCase("9")) {
                                    selectedStyle = "9";
                                }
                            }
                            // Rebinds every card so the outline moves to the new choice; a phone
                            // label outside the five listed leaves selectedStyle, and so the
                            // outline, unchanged.
                            notifyDataSetChanged();
                            MatrixPageListener listener = host;
                            if (listener != null) {
                                String style = selectedStyle;
                                MatrixActivity matrixActivity = (MatrixActivity) listener.owner;
                                BottomSheetDialog sheetDialog = (BottomSheetDialog) listener.target;
                                MatrixParams params = matrixActivity.matrixParams;
                                params.viewStyle = style;
                                // Saving happens only when the save_view_style_option setting
                                // equals Yes, ignoring case; apply writes in the background.
                                if (StringsKt.equals(AppState.getInstance().settingsMap.get("save_view_style_option"), "Yes", true)) {
                                    String viewStyle = matrixActivity.matrixParams.viewStyle;
                                    SharedPreferences.Editor editor = matrixActivity.getSharedPreferences("jewelflow_App_data", 0).edit();
                                    if (editor != null) {
                                        editor.putString("key_view_style", viewStyle);
                                        editor.apply();
                                    }
                                }
                                // Params are updated and saved before this, so showMatrixFragment
                                // sees the new viewStyle.
                                sheetDialog.dismiss();
                                matrixActivity.showMatrixFragment();
                            }

                        }
                    }
            );

            label = view.findViewById(R.id.label);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_adapter_view_style, parent, false);
        return new ViewStyleAdapter.ViewStyleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewStyleAdapter.ViewStyleHolder holder = (ViewStyleAdapter.ViewStyleHolder) viewHolder;
        // The lookup uses the holder's binding position; the position parameter is overwritten
        // with the same value below.
        IndexedLabel it = items.get(holder.getBindingAdapterPosition());
        holder.icon.setBackgroundResource(it.index);

        position = holder.getBindingAdapterPosition();
        String itemStyles = items.get(position).label;
        // Wrapping both sides in commas matches whole ids only: with selectedStyle "3", label
        // "3,4,5" becomes ",3,4,5," and contains ",3,", while a label "13" would not match.
        boolean isSelected = (new StringBuilder()).append(",").append(itemStyles).append(",").toString().contains("," + this.selectedStyle + ",");
        if (isSelected) {
            holder.container.setBackground(holder.createBackground(this.selectedColor));
        } else {
            holder.container.setBackground(holder.createBackground(activity.getResources().getColor(R.color.grey)));
        }

        // The label is numbered from 1 but hidden, so only the icon shows.
        String text = "View Layout " + (holder.getBindingAdapterPosition() + 1);
        holder.label.setText(text);
        holder.label.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // items must be set before the adapter is attached, since the count reads it directly.
        return this.items.size();
    }

}
