package listeners;

import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** The maximum field of a range option lost focus: see RangeFocusListener. */
public final class MaxFocusListener extends RangeFocusListener {

    public MaxFocusListener(FilterActivity activity, FilterOption4 option) {
        super(activity, option, true);
    }
}
