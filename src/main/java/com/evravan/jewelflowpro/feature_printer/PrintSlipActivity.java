/*
 * Shows a print screen for one product, titled either as an estimate or for barcode printing,
 * depending on an intent flag. onCreate inflates the layout and checks that each required view is
 * present, then reads the product, the estimate flag and the master type from the intent. It
 * builds one tab entry for the product and one for each variant, colours the views from config,
 * and passes the entries and master type to a ViewPager2 adapter. A tab mediator, a page-change
 * callback and a print button listener are then attached, each given this activity. A missing
 * product finishes the activity before any of that setup runs.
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
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import app.location.EventDispatcher;
import androidx.core.util.Pair;
import app.estimate2.EstimateFragment;
import app.viewbinding.SharedViewBinding;
import printing.SlipButtonListener;
import printing.SlipPageCallback;

import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.R;

import base.BaseActivity;

import java.util.ArrayList;

import app.cart4.ProductPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public class PrintSlipActivity extends BaseActivity {

    public DesignItem product;
    /**
     * Set in onCreate only after all required views were found. getCurrentFragment reads the pager
     * page from it, so that method fails if called before then.
     */
    public SharedViewBinding binding;
    /**
     * Holds (id, label) pairs: the product's masterId and label first, followed by each variant's
     * name and label in list order. The labels become tab texts.
     */
    public final ArrayList<Pair<String, String>> tabItems = new ArrayList<>();
    /**
     * Taken from the "whichMaster" extra when present, otherwise from AppState's designType. It is
     * passed to the pager adapter.
     */
    public String whichMaster = "";
    /**
     * Read from the "is_estimate_2" extra, defaulting to false. It only picks the toolbar title:
     * "Estimate" when true, the print-barcode string otherwise.
     */
    public boolean isEstimate = false;
    public static final int DEFAULT_MODE = 0;

    /**
     * Looks up the visible page's fragment by the tag "f" followed by the current page index, so
     * page 0 gives "f0". The result is null when no fragment carries that tag, and the cast throws
     * if the fragment found is of another type.
     */
    public static EstimateFragment getCurrentFragment(PrintSlipActivity activity) {
        return (EstimateFragment) activity.getSupportFragmentManager().findFragmentByTag("f"
                + ((ViewPager2) activity.binding.e).getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The shared ViewUtils instance is created on first use, and checkNotNull throws if it is
        // still null. The font-scale call runs before super.onCreate and before inflation.
        if (ViewUtils.instance == null)
            ViewUtils.instance = new ViewUtils();
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.fixFontScale(this);

        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(2131558500, null, false);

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

        // A missing "product" extra leaves the field null, which ends the activity a few steps
        // below.
        if (getIntent() != null && getIntent().hasExtra("product"))
            product = getIntent().getParcelableExtra("product");

        if (getIntent() != null && getIntent().hasExtra("is_estimate_2"))
            isEstimate = getIntent().getBooleanExtra("is_estimate_2", false);

        if (getIntent() != null && getIntent().hasExtra("whichMaster"))
            whichMaster = getIntent().getStringExtra("whichMaster");
        else
            whichMaster = AppState.getInstance().designType;

        // Example: a product with three variants gives four entries. A null variant list gives
        // just the product's own entry.
        if (product != null) {
            tabItems.add(new Pair<>(product.masterId, product.label));
            if (product.variants != null)
                for (int i = 0; i < product.variants.size(); i++) {
                    tabItems.add(new Pair<>(product.variants.get(i).name, product.variants.get(i).label));
                }
        } else {
            // The early return keeps the null product from being dereferenced by the variant check
            // further down.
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

        if (isEstimate)
            new ToolbarHelper().setupToolbar(this, null, "Estimate");
        else
            new ToolbarHelper().setupToolbar(this, null, getString(R.string.print_barcode));

        // Tabs are visible only when at least one variant exists. A product with no variants shows
        // its single page with the tab bar gone.
        if (product.variants != null && !product.variants.isEmpty()) {
            ((TabLayout) binding.d).setVisibility(View.VISIBLE);
            for (int i = 0; i < tabItems.size(); i++) {
                TabLayout.Tab tab = ((TabLayout) binding.d).newTab();
                tab.setText(tabItems.get(i).second);
                TabLayout tabs = (TabLayout) binding.d;
                // Only the first tab added is selected, because the tab count is zero just for
                // that call.
                tabs.addTab(tab, tabs.getTabCount() == 0);
            }
        } else {
            ((TabLayout) binding.d).setVisibility(View.GONE);
        }

        ViewPager2 viewPager = (ViewPager2) binding.e;
        // tabItems and whichMaster must both be final by this point, since the adapter is built
        // from them.
        viewPager.setAdapter(new ProductPagerAdapter(this, tabItems, whichMaster));

        // The mediator ties tab selection to the pager page. attach() needs the adapter set above,
        // or it throws.
        new com.google.android.material.tabs.TabLayoutMediator((TabLayout) binding.d,
                (ViewPager2) binding.e, new EventDispatcher(this, 12)).attach();

        ((ViewPager2) binding.e).registerOnPageChangeCallback(new SlipPageCallback(this));

        ((Button) binding.a).setOnClickListener(new SlipButtonListener(this));
    }

}
