package listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/**
 * One end field (minimum or maximum) of a range option lost focus: a number typed there becomes
 * the seekbar's start value of that end, the option's other end is set again, and the seekbar is
 * applied, which reports the new range through RangeChangeListener. Text that is not a number
 * leaves the range as it was.
 */
public class RangeFocusListener implements View.OnFocusChangeListener {
    public final FilterActivity activity;
    public final FilterOption4 option;
    private final boolean max;

    RangeFocusListener(FilterActivity activity, FilterOption4 option, boolean max) {
        this.activity = activity;
        this.option = option;
        this.max = max;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) return;
        float typed;
        try {
            typed = Float.parseFloat((max ? activity.maxEdit : activity.minEdit).getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (max) {
            activity.rangeSeekbar.setMaxStartValue(typed);
            String other = option.minInput;
            if (other != null) activity.rangeSeekbar.setMinStartValue(Float.parseFloat(other));
        } else {
            activity.rangeSeekbar.setMinStartValue(typed);
            String other = option.maxInput;
            if (other != null) activity.rangeSeekbar.setMaxStartValue(Float.parseFloat(other));
        }
        activity.rangeSeekbar.apply();
    }
}
