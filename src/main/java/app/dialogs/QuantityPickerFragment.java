/*
 * A full-screen dialog fragment that lets the user pick a number from 1 to total. onCreate reads
 * total and current from the arguments, onViewCreated fills a NumberPicker whose labels run in
 * reverse, and the done button passes the chosen number to listener.
 */
package app.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

import app.helpers.AppUtils;

public class QuantityPickerFragment extends androidx.fragment.app.DialogFragment {
    /**
     * total is the highest selectable number and current the position to open on; both stay 0 when
     * the fragment has no arguments.
     */
    public int total, current;
    public final ArrayList<String> values = new ArrayList<>();
    /**
     * Set by the caller; while it is null, tapping done does nothing.
     */
    public QuantityListener listener;

    public interface QuantityListener {
        void onQuantitySelected(int selected);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            total = getArguments().getInt("com.evravan.jewelflowpro.feature_matrix.total");
            current = getArguments().getInt("com.evravan.jewelflowpro.feature_matrix.current");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this runs while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return inflater.inflate(R.layout.quantity_picker_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout ql_title = (LinearLayout) view.findViewById(R.id.ql_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView select = (TextView) view.findViewById(R.id.select);
        TextView of = (TextView) view.findViewById(R.id.tv_qty);
        TextView done = (TextView) view.findViewById(R.id.done);

        NumberPicker qty_picker = (NumberPicker) view.findViewById(R.id.numberPicker);
        qty_picker.setMaxValue(total);
        qty_picker.setMinValue(1);
        // Without wrapping, scrolling stops at 1 and at total instead of jumping from one to the
        // other.
        qty_picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        qty_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        qty_picker.clearFocus();

        of.setText("of " + total);

        // Displayed values run from the total down to 1, zero-padded below 10
        for (int i = total; i >= 1; i--){
            if (i <= 9)
                values.add("0" + i);
            else
                values.add(String.valueOf(i));
        }
        // setDisplayedValues needs one label per value from min to max, which is total labels
        // here; picker value v shows values[v - 1], which reads total - v + 1.
        qty_picker.setDisplayedValues(values.toArray(new String[total]));

        //Colors
        tv_title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        tv_title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        done.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        ql_title.setBackgroundColor(Color.WHITE);
        select.setTextColor(Color.BLACK);
        of.setTextColor(Color.BLACK);

        // current is the page shown, counted from 0: index total - current shows its number,
        // current + 1. With total 12 and current 0, the picker opens on "01".
        qty_picker.setValue(total - current);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker value is mapped back to its shown label, which is then parsed: with
                // total 12 and value 10, i is 9, values[9] is 03 and the listener gets 3.
                int i = qty_picker.getValue() - 1;
                if(listener != null)
                    listener.onQuantitySelected(Integer.parseInt(values.get(i)));
            }
        });
    }
}
