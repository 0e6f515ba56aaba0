package tabs;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;

import java.util.ArrayList;

/** Tab titles of the V2 cart screen: the titles stored with each page of its pager adapter. */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final ProductCartShortlistV2Activity activity;

    public TabConfigurator(ProductCartShortlistV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText((String) ((ArrayList) activity.pagerAdapter.master).get(position));
    }
}
