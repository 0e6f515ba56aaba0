package listeners;

import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** Done on the maximum field of a range: the field gives up focus, which applies what was typed. */
public final class MaxEditorActionListener extends RangeDoneListener {

    public MaxEditorActionListener(FilterActivity activity) {
        super(activity, true);
    }
}
