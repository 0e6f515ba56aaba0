package printing;

import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;

/** Page changes of the estimate pager: the title follows the page's tab label. */
public final class EstimatePageCallback extends TabTitlePageCallback {
    public final PrintEstimateActivity activity;

    public EstimatePageCallback(PrintEstimateActivity activity) {
        super(activity, activity.tabItems);
        this.activity = activity;
    }
}
