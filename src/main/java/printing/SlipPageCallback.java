package printing;

import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;

/** Page changes of the slip pager: the title follows the page's tab label. */
public final class SlipPageCallback extends TabTitlePageCallback {
    public final PrintSlipActivity activity;

    public SlipPageCallback(PrintSlipActivity activity) {
        super(activity, activity.tabItems);
        this.activity = activity;
    }
}
