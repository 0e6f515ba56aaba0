package listeners;

import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** The minimum field of a range option lost focus: see RangeFocusListener. */
public final class MinFocusListener extends RangeFocusListener {

    public MinFocusListener(FilterActivity activity, FilterOption4 option) {
        super(activity, option, false);
    }
}
