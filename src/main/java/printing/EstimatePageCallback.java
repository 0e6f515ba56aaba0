package printing;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;

/** Page changes of the estimate pager: the title follows the page's tab label. */
public final class EstimatePageCallback extends ViewPager2.OnPageChangeCallback {
    public final PrintEstimateActivity activity;

    public EstimatePageCallback(PrintEstimateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position >= 0 && position < activity.tabItems.size()) {
            activity.setTitle(activity.tabItems.get(position).second);
        }
    }
}
