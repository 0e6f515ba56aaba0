package listeners;

import app.catalogue.AppState;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The range seekbar of one option moved (or was set): the chosen range is shown in the labels and
 * the min/max fields, kept on the option, and stored in AppState.filterValues as [min, max] while it
 * is narrower than the option's bounds (removed when it spans them).
 */
public final class RangeChangeListener implements OnRangeSeekbarChangeListener {
    public final FilterActivity activity;
    public final FilterOption4 option;

    public RangeChangeListener(FilterActivity activity, FilterOption4 option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void valueChanged(Number minValue, Number maxValue) {
        // plain digits and a point, as FilterActivity's Float.parseFloat and the filter request read them
        DecimalFormat format = new DecimalFormat(activity.numberFormat, DecimalFormatSymbols.getInstance(Locale.US));
        String min = format.format(minValue.doubleValue());
        String max = format.format(maxValue.doubleValue());
        activity.minValueText.setText(min);
        activity.maxValueText.setText(max);
        if (!activity.minEdit.hasFocus()) activity.minEdit.setText(min);
        if (!activity.maxEdit.hasFocus()) activity.maxEdit.setText(max);
        option.minInput = min;
        option.maxInput = max;
        option.selectedMin = min;
        option.selectedMax = max;
        boolean narrowed = option.minValue != null && option.maxValue != null
                && (minValue.doubleValue() > Double.parseDouble(option.minValue)
                || maxValue.doubleValue() < Double.parseDouble(option.maxValue));
        String key = option.fieldName.toLowerCase();
        if (narrowed) {
            ArrayList<String> range = new ArrayList<>();
            range.add(min);
            range.add(max);
            AppState.getInstance().filterValues.put(key, range);
        } else {
            AppState.getInstance().filterValues.remove(key);
        }
        if (option.hasSelection != narrowed && activity.filterOptionAdapter != null) {
            option.hasSelection = narrowed;
            activity.filterOptionAdapter.notifyDataSetChanged();
        }
    }
}
