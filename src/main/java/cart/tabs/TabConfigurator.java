/*
 * Labels each tab with the string at the same position in the pager adapter's master list, then
 * sets that tab's view width to wrap its content.
 */
package cart.tabs;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ProductCartShortlistV3Activity activity;

    public TabConfigurator(ProductCartShortlistV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // master must be an ArrayList of strings with an entry for every position, or the casts or
        // get throw.
        ProductCartShortlistV3Activity activity = this.activity;
        
        // Set tab text
        tab.setText((String) ((java.util.ArrayList) activity.pagerAdapter.master).get(position));

        // Set width of each tab
        LinearLayout slidingTabStrip = (LinearLayout) activity.binding.tabBar.getChildAt(0);
        // This relies on the tab bar's first child being the LinearLayout strip that holds one
        // view per tab; the view may not exist yet, hence the null check.
        View tabView = (LinearLayout) slidingTabStrip.getChildAt(position);

        if (tabView != null) {
            // The cast holds because the tab views sit in a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tabView.setLayoutParams(layoutParams);
        }
    }
}
