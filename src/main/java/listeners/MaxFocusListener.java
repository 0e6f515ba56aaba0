package listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/**
 * The maximum field of a range option lost focus: a number typed there becomes the seekbar's
 * max start and is applied, which reports the new range through RangeChangeListener. Text that
 * is not a number leaves the range as it was.
 */
public final class MaxFocusListener implements View.OnFocusChangeListener {
    public final FilterActivity activity;
    public final FilterOption4 option;

    public MaxFocusListener(FilterActivity activity, FilterOption4 option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) return;
        float typed;
        try {
            typed = Float.parseFloat(activity.maxEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        activity.rangeSeekbar.setMaxStartValue(typed);
        String other = option.minInput;
        if (other != null) activity.rangeSeekbar.setMinStartValue(Float.parseFloat(other));
        activity.rangeSeekbar.apply();
    }
}
