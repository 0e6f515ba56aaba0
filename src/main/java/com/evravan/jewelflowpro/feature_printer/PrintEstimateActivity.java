/*
 * Shows the print-estimate screen for one product passed in the launching intent. onCreate
 * inflates the layout and checks its required views, reads the product and master type from the
 * intent, and builds one tab entry for the product plus one for each of its variants. It then
 * colours the views from config, sets the toolbar, and hands the entries to a ViewPager2 adapter,
 * wired up with a tab mediator, a page-change callback and a print button listener. tabItems must
 * be filled before the adapter is created, since the adapter receives that list. The activity
 * finishes at once when no product is supplied.
 */
package com.evravan.jewelflowpro.feature_printer;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.cart4.ProductPagerAdapter;
import app.dialogs.DispatchingCallback;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import app.estimate2.EstimateFragment;
import androidx.core.util.Pair;
import app.viewbinding.SharedViewBinding;
import printing.EstimateButtonListener;
import printing.EstimatePageCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravan.jewelflowpro.R;

import base.BaseActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public class PrintEstimateActivity extends BaseActivity {

    public DesignItem product;
    public SharedViewBinding binding;
    /**
     * Holds (id, label) pairs: first the product's masterId and label, then each variant's name
     * and label. The label becomes the tab text, and the whole list is handed to the pager
     * adapter.
     */
    public final ArrayList<Pair<String, String>> tabItems = new ArrayList<>();
    /**
     * Master type given to the pager adapter. It comes from the intent's "whichMaster" extra, or
     * from AppState's designType when that extra is absent.
     */
    public String whichMaster = "";

    /**
     * Finds the fragment on the visible page by the tag "f" plus the current page index, so page 2
     * gives "f2". findFragmentByTag returns null when no fragment has that tag, and the cast
     * throws if the fragment found is not an EstimateFragment. The binding must already be set, so
     * this only works after onCreate has built it.
     */
    public static EstimateFragment getCurrentFragment(PrintEstimateActivity activity) {
        return (EstimateFragment) activity.getSupportFragmentManager().findFragmentByTag("f"
                + ((ViewPager2) activity.binding.e).getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The shared ViewUtils instance is created on first use, and checkNotNull throws if it is
        // still null. The font-scale call runs before super.onCreate and before the layout is
        // inflated.
        if (ViewUtils.instance == null)
            ViewUtils.instance = new ViewUtils();
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.fixFontScale(this);

        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(2131558499, null, false);

        // Required views are looked up in turn; the first missing one aborts with its resource name.
        Button printButton = (Button) AppUtils.findViewByIdInChildren(view, 2131362135);
        if (printButton == null)
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(2131362135)));
        LinearLayout bottomBar = (LinearLayout) AppUtils.findViewByIdInChildren(view, 2131363156);
        if (bottomBar == null)
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(2131363156)));
        LinearLayout root = (LinearLayout) view;
        TabLayout tabLayout = (TabLayout) AppUtils.findViewByIdInChildren(view, 2131364034);
        if (tabLayout == null)
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(2131364034)));
        ViewPager2 pager = (ViewPager2) AppUtils.findViewByIdInChildren(view, 2131364650);
        if (pager == null)
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(2131364650)));

        binding = new SharedViewBinding(printButton, bottomBar, root, pager, tabLayout, root);
        setContentView(root);


            // Both extras are optional. With no "product" extra the field stays null and the
            // activity finishes below.
            if (getIntent() != null && getIntent().hasExtra("product"))
                product = getIntent().getParcelableExtra("product");

            if (getIntent() != null && getIntent().hasExtra("whichMaster"))
                whichMaster = getIntent().getStringExtra("whichMaster");
            else
                whichMaster = AppState.getInstance().designType;

            // Example: a product with two variants yields three entries and so three tabs. With a
            // null variant list, only the product's own entry is added.
            if (product != null) {
                tabItems.add(new Pair<>(product.masterId, product.label));
                if (product.variants != null)
                    for (int i = 0; i < product.variants.size(); i++) {
                        tabItems.add(new Pair<>(product.variants.get(i).name, product.variants.get(i).label));
                    }
            } else {
                // Returning right after finish() skips the rest of setup, which would otherwise
                // dereference the null product at the variant check below.
                finish();
                return;
            }

            ((LinearLayout) binding.c).setBackgroundColor(AppUtils.getConfigColor("body_background"));
            ((TabLayout) binding.d).setBackgroundColor(AppUtils.getConfigColor("body_background"));
            ((TabLayout) binding.d).setSelectedTabIndicatorColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            ((TabLayout) binding.d).setTabTextColors(AppUtils.getConfigColor("nav_bar_foreground_color"),
                    AppUtils.getConfigColor("nav_bar_foreground_color"));
            ((LinearLayout) binding.b).setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
            ((Button) binding.a).setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            ((Button) binding.a).getBackground()
                    .setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

            new ToolbarHelper().setupToolbar(this, null, getString(R.string.print_estimation));

            // The tab bar is shown only when the product has at least one variant. Otherwise the
            // single page is shown with the tab bar gone.
            if (product.variants != null && !product.variants.isEmpty()) {
                ((TabLayout) binding.d).setVisibility(View.VISIBLE);
                for (int i = 0; i < tabItems.size(); i++) {
                    TabLayout.Tab tab = ((TabLayout) binding.d).newTab();
                    tab.setText(tabItems.get(i).second);
                    TabLayout tabs = (TabLayout) binding.d;
                    // Passing true only while the bar is still empty selects the first tab added
                    // and leaves the later ones unselected.
                    tabs.addTab(tab, tabs.getTabCount() == 0);
                }
            } else {
                ((TabLayout) binding.d).setVisibility(View.GONE);
            }

            ViewPager2 viewPager = (ViewPager2) binding.e;
            // The adapter receives tabItems and whichMaster, so both must be set before this line.
            viewPager.setAdapter(new ProductPagerAdapter(this, tabItems, whichMaster));

            // TabLayoutMediator keeps the selected tab and the visible page in step. attach() must
            // come after setAdapter, because the mediator throws when the pager has no adapter.
            new TabLayoutMediator((TabLayout) binding.d, (ViewPager2) binding.e, new DispatchingCallback(this, 12)).attach();

            ((ViewPager2) binding.e).registerOnPageChangeCallback(new EstimatePageCallback(this));

            ((Button) binding.a).setOnClickListener(new EstimateButtonListener(this));
        }

}
