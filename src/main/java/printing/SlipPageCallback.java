package printing;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;

/** Page changes of the slip pager: the title follows the page's tab label. */
public final class SlipPageCallback extends ViewPager2.OnPageChangeCallback {
    public final PrintSlipActivity activity;

    public SlipPageCallback(PrintSlipActivity activity) {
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
