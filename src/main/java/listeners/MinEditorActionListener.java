package listeners;

import com.evravan.jewelflowpro.feature_filter.FilterActivity;

/** Done on the minimum field of a range: the field gives up focus, which applies what was typed. */
public final class MinEditorActionListener extends RangeDoneListener {

    public MinEditorActionListener(FilterActivity activity) {
        super(activity, false);
    }
}
