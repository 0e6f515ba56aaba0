/*
 * Sets the activity title to the second value of the tab pair at the selected page; subclasses
 * pass in their activity and its tab list.
 */
package printing;

import android.app.Activity;

import androidx.core.util.Pair;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/** Page changes of a print pager: the activity's title follows the page's tab label. */
public abstract class TabTitlePageCallback extends ViewPager2.OnPageChangeCallback {
    private final Activity owner;
    private final List<Pair<String, String>> tabItems;

    protected TabTitlePageCallback(Activity owner, List<Pair<String, String>> tabItems) {
        this.owner = owner;
        this.tabItems = tabItems;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Positions outside the list leave the title as it was, so a pager with more pages than
        // tabs does not throw.
        if (position >= 0 && position < tabItems.size()) {
            owner.setTitle(tabItems.get(position).second);
        }
    }
}
