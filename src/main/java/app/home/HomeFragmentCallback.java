/*
 * Receives the home-screen API response and turns it into the home screen's sections: it stores
 * the app-block flags in preferences, then builds the catalogue list, branding pager, greeting
 * strip, gold-rate blocks, limited-access banner, collection tabs, featured product sections,
 * testimonials, social links, USP rows and the home popup, in that order, by writing into the
 * fields and static helpers of the MixedHomeFragment it was built with. Most sections are switched
 * on by string flags read from AppState's settings map and by keys present in the JSON. onStart
 * shows the shared loader, and onSuccess and onError both dismiss it. Parsing is one long try
 * block, so the first JSON, number or cast error stops every later section from being built and
 * skips the closing call to MainActivity.openOrderFlow.
 */
package app.home;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import dates.DateParser;
import app.dialogs.HomeScreenPopup;
import app.dialogs2.LoaderDialog;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import db.ApiClient;
import app.prefs.SessionPrefs;
import app.catalogue.adapter.CatalogueAdapter;
import app.ui.adapter.CollectionAdapter;
import adapter.BannerPagerAdapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FeaturedSection;
import com.evravan.jewelflowpro.common.models.BrandingItem;
import feature.catalogue.callbacks.CatalogueItem;
import com.evravan.jewelflowpro.common.models.CodeEntry;
import com.evravan.jewelflowpro.common.models.HomePopup;
import com.evravan.jewelflowpro.common.models.ListingItem;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.UspItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeFragmentCallback implements ApiClient.ApiCallback {
    /**
     * Fragment whose views, lists and preferences every step of onSuccess reads and overwrites;
     * the callback holds no state of its own beyond this reference.
     */
    private final MixedHomeFragment home;
    /** The same fragment, read by the section listeners. */
    public final MixedHomeFragment fragment;

    /**
     * Both fields point at the same fragment: home is used inside this class, while fragment is
     * the public handle the section listeners reach through the callback passed to them.
     */
    public HomeFragmentCallback(MixedHomeFragment home) {
        this.home = home;
        this.fragment = home;
    }

    @Override
    public void onStart() {
        // Shown as the request begins; onSuccess and onError each dismiss it again through the
        // same LoaderDialog instance, so the loader must be tied to the same activity on both
        // calls.
        LoaderDialog.getInstance().showLoader(home.getActivity());
    }

    @Override
    public void onSuccess(String s) {
        try {
            // The loader is dismissed before any parsing and once more after the try block, so it
            // closes whether parsing succeeds or throws; new JSONObject throws on a body that is
            // not a JSON object, and the catch below then ends the method.
            LoaderDialog.getInstance().dismiss(home.getActivity());
            JSONObject tokenobject = new JSONObject(s);
            // The three block values are written to preferences only when the response carries
            // show_app_block_status; otherwise the values saved by an earlier response stay in
            // place and are what the limited-access section below reads back through SessionPrefs.
            if (tokenobject.has("show_app_block_status")) {
                // Save Shared Preferences...
                home.prefsEditor = home.prefs.edit();
                if (home.prefsEditor != null) {
                    // The has() check repeats the outer one, so app_block is always read from the
                    // response here; title and description fall back to an empty string when
                    // absent, which clears any title stored earlier.
                    String app_block = tokenobject.has("show_app_block_status") ? tokenobject.getString("show_app_block_status") : "";

                    String title = tokenobject.has("app_block_title") ? tokenobject.getString("app_block_title") : "";

                    String subtitle = tokenobject.has("app_block_desc") ? tokenobject.getString("app_block_desc") : "";

                    home.prefsEditor.putString("app_block", app_block); // value to store
                    home.prefsEditor.putString("app_block_title", title); // value to store
                    home.prefsEditor.putString("app_block_subtitle", subtitle); // value to store
                    // commit() writes synchronously, so the SessionPrefs.getSetting reads of
                    // app_block further down in this same call already see the new values.
                    home.prefsEditor.commit();
                }
            }
            // Logs the stored block flag after the write, so the log shows the value the
            // limited-access logic below will act on.
            Log.d("keyapplock", SessionPrefs.getSetting(home.getActivity(), "app_block"));

            /** Check if "my_catalogue" data exists in tokenobject **/
            if (tokenobject.has("my_catalogue")) {
                // Process my catalogue only when valid data exists
                if (tokenobject.get("my_catalogue") != null) {
                    // getJSONArray throws when my_catalogue holds anything other than an array,
                    // which sends control to the catch block and skips every later section.
                    JSONArray resarray = tokenobject.getJSONArray("my_catalogue");
                    // A fresh list replaces the fragment's previous catalogue items, so a repeated
                    // response never appends duplicates; optString keeps a missing field as an
                    // empty string instead of throwing.
                    home.categoryItems = new ArrayList<>(); // Initialize the list to store catalogue items

                    // Loop through the my_catalogue array
                    for (int i = 0; i < resarray.length(); i++) {
                        JSONObject catobject = resarray.getJSONObject(i);
                        CatalogueItem item = new CatalogueItem(); // Create a new Catalogue item
                        item.catalogueId = catobject.optString("id", ""); // Set catalogue ID
                        item.catalogueName = catobject.optString("catalogue_name", ""); // Set catalogue name
                        item.productCount = catobject.optString("product_count", ""); // Set product count
                        item.whichMaster = catobject.optString("which_master", ""); // Set which master
                        home.categoryItems.add(item); // Add the item to the list
                    }
                    // Check if there are valid categories to display
                    if (home.categoryItems != null && home.categoryItems.size() > 0) {
                        home.homeViews.catalogueTitle.setText(AppState.getInstance().settingsMap.get("my_catalogue_label"));
                        home.homeViews.catalogueTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
                        // The title and the view-all button share the highlight colour for text
                        // and the two-colour or border drawable built from highlight and body
                        // background colours, so both follow the configured theme.
                        home.homeViews.catalogueTitle.setBackground(home.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                        home.homeViews.viewAllButton.setBackgroundResource(2131231683);
                        home.homeViews.viewAllButton.setBackground(MixedHomeFragment.createBorderDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                        home.homeViews.viewAllButton.setTextColor(AppUtils.getConfigColor("highlight_color"));
                        home.homeViews.catalogueSection.setVisibility(View.VISIBLE);
                        // Tablets lay the catalogues out in two grid columns and phones in one,
                        // chosen each time the response is handled.
                        RecyclerView.LayoutManager layoutManager = ViewUtils.getInstance().isTabletDevice(home.getActivity())
                                ? new GridLayoutManager(home.getActivity(), 2)
                                : new GridLayoutManager(home.getActivity(), 1);
                        // Set layout manager
                        home.homeViews.catalogueList.setLayoutManager(layoutManager);
                        // Bind data and display catalogues
                        CatalogueAdapter adapter = new CatalogueAdapter();
                        // The adapter reads its activity, list type and data from public fields,
                        // so these three assignments must be done before setAdapter hands it to
                        // the RecyclerView.
                        adapter.activity = home.getActivity();
                        adapter.listType = "normal";
                        adapter.catalogues = home.categoryItems;
                        home.homeViews.catalogueList.setAdapter(adapter);
                        // The view-all button is only shown when the settings value equals Yes in
                        // any letter case; every other value hides it.
                        if (AppState.getInstance().settingsMap.get("show_view_all_button_mycatalogue_list").equalsIgnoreCase("Yes")) {
                            home.homeViews.viewAllButton.setVisibility(View.VISIBLE);
                        } else {
                            home.homeViews.viewAllButton.setVisibility(View.GONE);
                        }
                    }
                    home.homeViews.viewAllButton.setOnClickListener(new CatalogueClickListener(this));
                }
            }
            // Handle branding if configured
            if (AppState.getInstance().settingsMap.get("show_branding_homescreen").equalsIgnoreCase("Yes")) {
                // When the branding flag is on, the response must contain a branding array, or
                // getJSONArray throws and the rest of the screen is not built.
                JSONArray resarray = tokenobject.getJSONArray("branding");
                String img_for;

                // The slide list is rebuilt from scratch on every response, so the pager adapter
                // created below only ever sees this response's slides.
                home.bannerSlides = new ArrayList<>();
                for (int i = 0; i < resarray.length(); i++) {
                    JSONObject secobject = resarray.getJSONObject(i);
                    BrandingItem banner_url = new BrandingItem();
                    if (secobject.has("img_for")) {
                        img_for = secobject.getString("img_for");
                        banner_url.imgFor = img_for;
                    } else {
                        // Entries without img_for are treated as meant for android.
                        banner_url.imgFor = "android";
                    }
                    // A per-slide pause is used only when it is above one second and is converted
                    // to milliseconds, e.g. "2.5" gives 2500 ms; a value of 1 or less, or a
                    // missing key, falls back to the global transit_secs setting, e.g. "3" gives
                    // 3000 ms. A non-numeric value throws NumberFormatException and ends parsing.
                    if (secobject.has("pause_duration") && Float.parseFloat(secobject.getString("pause_duration")) > 1) {
                        banner_url.pauseDuration = (int) (Float.parseFloat(secobject.getString("pause_duration")) * 1000);
                    } else {
                        banner_url.pauseDuration = (int) (Float.parseFloat(AppState.getInstance().settingsMap.get("transit_secs")) * 1000);
                    }
                    // branding_img is required for each slide; a missing key throws and stops the
                    // loop.
                    banner_url.brandingImg = secobject.getString("branding_img");
                    secobject.getString("position");
                    home.bannerSlides.add(banner_url);
                }
                home.bannerPager.setOffscreenPageLimit(0);
                home.bannerCard.setVisibility(View.VISIBLE);
                home.bannerCard.setBackgroundColor(AppUtils.getConfigColor("body_background"));
                // Set up the ViewPager
                if (home.bannerSlides != null && !home.bannerSlides.isEmpty()) {
                    MixedHomeFragment.setPagerAdapter(home, new BannerPagerAdapter(home.getActivity(), home.bannerSlides));
                    // Old page-change listeners are removed before the adapter and indicator are
                    // attached, so listeners from an earlier response do not stack; the
                    // indicator's own hookup and the new PageChangeListener are added after the
                    // clear and survive it.
                    home.bannerPager.clearOnPageChangeListeners();
                    home.bannerPager.setAdapter(MixedHomeFragment.getPagerAdapter(home));
                    home.bannerIndicator.setViewPager(home.bannerPager);
                    // A single slide needs no page dots, so the indicator is hidden; with more
                    // slides its visibility is left as it was.
                    if (home.bannerSlides.size() == 1)
                        home.bannerIndicator.setVisibility(View.GONE);
                    home.bannerPager.addOnPageChangeListener(new PageChangeListener(this));
                    // Auto-scroll is restarted only after the new adapter is in place, so the
                    // scroller works on the fresh slide list.
                    MixedHomeFragment.restartAutoScroll(home);
                }
            } else {
                // With branding switched off only the indicator is hidden; the banner card's
                // visibility is not changed here.
                home.bannerIndicator.setVisibility(View.GONE);
            }
            if (AppState.getInstance().settingsMap.get("show_shimmer_view").equalsIgnoreCase("yes")) {
                // The greeting strip is shown only when both the shimmer flag is yes and
                // AppState.cartCount is the string "0".
                if (AppState.getInstance().cartCount.equalsIgnoreCase("0")) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home.shimmerLayout.getLayoutParams();
                    // shimmer_view_height is a whole number of dp converted to pixels, e.g. "60"
                    // becomes 60 dp; a non-integer value throws NumberFormatException and stops
                    // the later sections.
                    params.height = ViewUtils.getInstance().dpToPx(home.getActivity(), Integer.parseInt(AppState.getInstance().settingsMap.get("shimmer_view_height")));
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    home.shimmerLayout.setVisibility(View.VISIBLE);
                    home.shimmerLayout.setLayoutParams(params);
                    home.greetingText.setText(AppState.getInstance().settingsMap.get("shimmer_view_title_text"));
                    home.greetingText.setBackgroundColor(AppUtils.getConfigColor("shimmer_view_bg_color"));
                    home.greetingText.setTextColor(AppUtils.getConfigColor("shimmer_view_fg_color"));
                    if (AppState.getInstance().settingsMap.get("shimmer_view_login_action").equalsIgnoreCase("yes")) {
                        // The login listener is only attached when the setting says yes; otherwise
                        // any listener set by an earlier response stays on the strip.
                        home.shimmerLayout.setOnClickListener(new LoginOpenClickListener(home));
                    }
                }
            }

            // Builds the live-rate header from the shared checkbox_layout: a themed title, a 35 dp
            // high date label with 2 dp margins and 8 dp side padding, a visible divider and a
            // hidden icon, placed at the top of tabContainerTop.
            if (AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_section").equalsIgnoreCase("Yes")) {
                // Gold rate section
                View accountstatusView = home.getLayoutInflater().inflate(R.layout.checkbox_layout, null, false);
                accountstatusView.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                TextView accountStatusHeader = (TextView) accountstatusView.findViewById(R.id.checkStatus);
                LinearLayout accountStatusLayout = (LinearLayout) accountstatusView.findViewById(R.id.checkStatusLayout);

                accountStatusHeader.setText(AppState.getInstance().settingsMap.get("gold_rate_menu_title"));
                accountStatusHeader.setTextColor(AppUtils.getConfigColor("highlight_color"));
                accountStatusHeader.setBackground(home.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                accountStatusLayout.setGravity(Gravity.START);

                RecyclerView recyclerView;
                LinearLayoutManager layoutManager;

                // The rate list is looked up in the fragment's root layout, not in the inflated
                // header, so it is the same RecyclerView each time the response is handled.
                recyclerView = (RecyclerView) MixedHomeFragment.getRootLayout(home).findViewById(R.id.subList);
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(home.getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                final TextView dateText = (TextView) accountstatusView.findViewById(R.id.subCheckDate);
                final View divider = accountstatusView.findViewById(R.id.divider);
                final ImageView icon = (ImageView) accountstatusView.findViewById(R.id.imageViewPF);
                icon.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, MixedHomeFragment.dpToPxFor(home, 35.0F));
                params.setMargins(MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F));
                dateText.setLayoutParams(params);
                dateText.setPadding(MixedHomeFragment.dpToPxFor(home, 8.0F), 0, MixedHomeFragment.dpToPxFor(home, 8.0F), 0);
                divider.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                dateText.setTextColor(home.getResources().getColor(R.color.menutextcolor));
                dateText.setAllCaps(false);

                recyclerView.setLayoutManager(layoutManager);

                TextView bralaNiaFullCellLabel = (TextView) MixedHomeFragment.getRootLayout(home).findViewById(R.id.bralaNiaFullCellLabel);
                TextView bralaNiaCellLabel = (TextView) MixedHomeFragment.getRootLayout(home).findViewById(R.id.bralaNiaCellLabel);
                TextView bralaNiaFullColumn = (TextView) MixedHomeFragment.getRootLayout(home).findViewById(R.id.bralaNiaFullColumn);
                LinearLayout llayoutBralaNia = (LinearLayout) MixedHomeFragment.getRootLayout(home).findViewById(R.id.layoutBralaNia);

                // All three rate column labels share the full-cell foreground colour; each is then
                // shown or hidden by its own setting.
                bralaNiaFullCellLabel.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
                bralaNiaCellLabel.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));
                bralaNiaFullColumn.setTextColor(AppUtils.getConfigColor("live_rate_full_cell_fg_color"));


                if (AppState.getInstance().settingsMap.get("live_rate_show_buy_title").equalsIgnoreCase("yes")) {
                    bralaNiaFullCellLabel.setVisibility(View.VISIBLE);
                } else {
                    bralaNiaFullCellLabel.setVisibility(View.GONE);
                }

                if (AppState.getInstance().settingsMap.get("live_rate_show_sell_title").equalsIgnoreCase("yes")) {
                    bralaNiaCellLabel.setVisibility(View.VISIBLE);
                } else {
                    bralaNiaCellLabel.setVisibility(View.GONE);
                }


                if (AppState.getInstance().settingsMap.get("high_low_rate_display_style").equalsIgnoreCase("column")) {
                    bralaNiaFullColumn.setVisibility(View.VISIBLE);
                } else {
                    bralaNiaFullColumn.setVisibility(View.GONE);
                }


                // When the container already has three children the one at index 0 is removed
                // before the new header is inserted there, so repeated responses keep the count at
                // three instead of growing; with fewer children the header is just added.
                if (home.tabContainerTop.getChildCount() == 3) {
                    home.tabContainerTop.removeViewAt(0);
                }
                home.tabContainerTop.addView(accountstatusView, 0);
                home.tabContainerTop.setVisibility(View.VISIBLE);

                // The wrapper around the three labels is shown when at least one of them is
                // visible and hidden when all three are off, so no empty row remains.
                if (AppState.getInstance().settingsMap.get("live_rate_show_buy_title").equalsIgnoreCase("yes")
                        || AppState.getInstance().settingsMap.get("live_rate_show_sell_title").equalsIgnoreCase("yes")
                        || AppState.getInstance().settingsMap.get("high_low_rate_display_style").equalsIgnoreCase("column")) {
                    llayoutBralaNia.setVisibility(View.VISIBLE);
                } else {
                    llayoutBralaNia.setVisibility(View.GONE);
                }

                // Initialize updater with the new RecyclerView
                MixedHomeFragment.bralaNiaUpdater = new RatesCallback(HomeFragmentCallback.this, dateText, recyclerView);
                home.tabContainerTop.setOnClickListener(new GoldRateClickListener(this));
            }

            if (AppState.getInstance().settingsMap.get("show_limited_app_access_in_app").equalsIgnoreCase("show")) {
                // The limited-access banner needs three conditions: the show setting equals show,
                // AppState.cartCount is the string "1", and a supported position; the stored
                // app_block value then decides between showing ("1") and hiding ("0").
                if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                    if (AppState.getInstance().settingsMap.get("limited_app_access_in_app_position").equalsIgnoreCase("after_gold_rate_homescreen_section")) {
                        // after_gold_rate_homescreen_section uses contentContainer with
                        // headerSubtitle, headerNote and registerButton; after_branding below uses
                        // the loading container with headerTitle, headerDescription and
                        // loginButton; any other position hides both containers.
                        if (SessionPrefs.getSetting(home.getActivity(), "app_block").equalsIgnoreCase("1")) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home.contentContainer.getLayoutParams();
                            home.contentContainer.setLayoutParams(params);
                            home.contentContainer.setVisibility(View.VISIBLE);

                            MixedHomeFragment.getSecondaryBannerContainer(home).setBackground(DrawableUtils.get().createBackground(home.getActivity(), AppUtils.getConfigColor("limitedaccess_border_color"), 0, 4, 4));

                            // Title and subtitle come from preferences, so they reflect this
                            // response when it carried show_app_block_status and the previously
                            // saved text otherwise.
                            home.headerSubtitle.setText(SessionPrefs.getSetting(home.getActivity(), "app_block_title"));
                            home.headerNote.setText(SessionPrefs.getSetting(home.getActivity(), "app_block_subtitle"));

                            home.headerSubtitle.setTextColor(AppUtils.getConfigColor("limitedaccess_text_fg_color"));
                            home.headerNote.setTextColor(AppUtils.getConfigColor("limitedaccess_text_fg_color"));

                            home.registerButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

                            // The rounded background must be set before the colour filter, because
                            // the filter is applied to whichever drawable getBackground() returns
                            // at that moment; SRC_IN keeps the rounded shape and fills it with the
                            // primary button colour.
                            home.registerButton.setBackgroundResource(R.drawable.bg_button_rounded_corners);

                            home.registerButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

                            home.registerButton.setOnClickListener(new MyAccountClickListener(this));
                        } else if (SessionPrefs.getSetting(home.getActivity(), "app_block").equalsIgnoreCase("0")) {
                            home.contentContainer.setVisibility(View.GONE);
                        }
                    } else if (AppState.getInstance().settingsMap.get("limited_app_access_in_app_position").equalsIgnoreCase("after_branding")) {
                        // The loading container is hidden first and made visible again only when
                        // app_block is "1", so it ends hidden for "0" or any other value.
                        MixedHomeFragment.getLoadingContainer(home).setVisibility(View.GONE);
                        if (SessionPrefs.getSetting(home.getActivity(), "app_block").equalsIgnoreCase("1")) {
                            if (AppState.getInstance().settingsMap.get("featured_list_position_homescreen").equalsIgnoreCase("before_category")) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) MixedHomeFragment.getLoadingContainer(home).getLayoutParams();
                                params.bottomMargin = ViewUtils.getInstance().dpToPx(home.getContext(), 8);
                                MixedHomeFragment.getLoadingContainer(home).setLayoutParams(params);
                            } else {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) MixedHomeFragment.getLoadingContainer(home).getLayoutParams();
                                params.bottomMargin = ViewUtils.getInstance().dpToPx(home.getContext(), 8);
                                MixedHomeFragment.getLoadingContainer(home).setLayoutParams(params);
                            }
                            MixedHomeFragment.getLoadingContainer(home).setVisibility(View.VISIBLE);

                            MixedHomeFragment.getBannerContainer(home).setBackground(DrawableUtils.get().createBackground(home.getActivity(), AppUtils.getConfigColor("limitedaccess_border_color"), 0, 4, 4));

                            home.headerTitle.setText(SessionPrefs.getSetting(home.getActivity(), "app_block_title"));
                            home.headerDescription.setText(SessionPrefs.getSetting(home.getActivity(), "app_block_subtitle"));


                            home.headerTitle.setTextColor(AppUtils.getConfigColor("limitedaccess_text_fg_color"));
                            home.headerDescription.setTextColor(AppUtils.getConfigColor("limitedaccess_text_fg_color"));


                            home.loginButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

                            home.loginButton.setBackgroundResource(R.drawable.bg_button_rounded_corners);

                            home.loginButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

                            // Both banner buttons use the same MyAccountClickListener, so either
                            // position leads to the same action.
                            home.loginButton.setOnClickListener(new MyAccountClickListener(this));
                        } else if (SessionPrefs.getSetting(home.getActivity(), "app_block").equalsIgnoreCase("0")) {
                            MixedHomeFragment.getLoadingContainer(home).setVisibility(View.GONE);
                        }
                    } else {
                        MixedHomeFragment.getLoadingContainer(home).setVisibility(View.GONE);
                        home.contentContainer.setVisibility(View.GONE);
                    }
                }
            }

            // The flag is read once and used twice: the subtitle is styled before loadCategories
            // runs and the segment tabs are set up after it.
            boolean showCollection = AppState.getInstance().settingsMap.get("show_collection_on_app").equalsIgnoreCase("Yes");
            if (showCollection) {
                home.subtitleText.setTextColor(AppUtils.getConfigColor("highlight_color"));
                home.subtitleText.setVisibility(View.VISIBLE);
            }
            home.loadCategories();

            if (showCollection) {
                // The segment tabs additionally require AppState.cartCount to be the string "1".
                if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                    LinearLayout menu_segment = (LinearLayout) MixedHomeFragment.getRootLayout(home).findViewById(R.id.menu_segment);
                    menu_segment.setBackground(home.createTintedBackground(Color.BLACK));
                    menu_segment.setVisibility(View.VISIBLE);
                    Button activeSegmentTab = (Button) MixedHomeFragment.getRootLayout(home).findViewById(R.id.activeSegmentTab);
                    Button inactiveSegmentTab = (Button) MixedHomeFragment.getRootLayout(home).findViewById(R.id.inactiveSegmentTab);
                    activeSegmentTab.setTextColor(AppUtils.getConfigColor("menu_segment_active_fg"));
                    // The active tab gets a rounded drawable while the inactive one gets a plain
                    // colour; each listener receives the pair in its own order, clicked button
                    // first, so it can swap the two styles.
                    activeSegmentTab.setBackground(home.createRoundedDrawable(AppUtils.getConfigColor("menu_segment_active_bg")));
                    inactiveSegmentTab.setTextColor(AppUtils.getConfigColor("menu_segment_inactive_fg"));
                    inactiveSegmentTab.setBackgroundColor(AppUtils.getConfigColor("menu_segment_inactive_bg"));
                    activeSegmentTab.setOnClickListener(new CategorySegmentClickListener(this, activeSegmentTab, inactiveSegmentTab));
                    inactiveSegmentTab.setOnClickListener(new SegmentTabClickListener(this, inactiveSegmentTab, activeSegmentTab));
                }
            }

            if (tokenobject.has("featured_list")) {
                JSONArray resarray = tokenobject.getJSONArray("featured_list");
                // The section list is replaced and the container's views removed before parsing,
                // so sections from an earlier response are not shown twice.
                MixedHomeFragment.setProductSections(home, new ArrayList<>());
                FeaturedSection product = null;
                MixedHomeFragment.getFeaturedContainer(home).removeAllViewsInLayout();
                for (int i = 0; i < resarray.length(); i++) {
                    JSONObject secobject = resarray.getJSONObject(i);
                    product = new FeaturedSection();
                    // id, name, featured_display_type, align, show_title, image_type, branding_img
                    // and position are required for every section; a missing key throws and stops
                    // all later parsing, while the five keys checked with has() below are optional
                    // and stay unset when absent.
                    product.id = secobject.getString("id");
                    product.name = secobject.getString("name");
                    product.displayType = secobject.getString("featured_display_type");
                    product.align = secobject.getString("align");
                    product.showTitle = secobject.getString("show_title");
                    product.imageType = secobject.getString("image_type");
                    product.brandingImg = secobject.getString("branding_img");
                    product.position = secobject.getString("position");
                    if (secobject.has("show_view_all")) {
                        product.showViewAll = secobject.getString("show_view_all");
                    }
                    if (secobject.has("view_all_based")) {
                        product.viewAllBased = secobject.getString("view_all_based");
                    }
                    if (secobject.has("view_all_cat_id")) {
                        product.viewAllCatId = secobject.getString("view_all_cat_id");
                    }
                    if (secobject.has("product_count")) {
                        product.productCount = secobject.getString("product_count");
                    }
                    if (secobject.has("design_inventory")) {
                        product.designInventory = secobject.getString("design_inventory");
                    }

                    // dataArray is required; each entry becomes one DesignItem in the section's
                    // product list, in the server's order.
                    JSONArray resarray2 = secobject.getJSONArray("dataArray");
                    product.products = new ArrayList<>();
                    for (int j = 0; j < resarray2.length(); j++) {
                        JSONObject dataobject = resarray2.getJSONObject(j);
                        DesignItem data = new DesignItem();
                        if (dataobject.has("mfg_code"))
                            data.mfgCode = dataobject.getString("mfg_code");
                        if (dataobject.has("product_name"))
                            data.productName = dataobject.getString("product_name");
                        if (dataobject.has("search_item_code"))
                            data.searchItemCode = dataobject.getString("search_item_code");
                        // The master id follows design_inventory: inventory_master reads
                        // inventory_master_id, any other value reads design_master_id, and a
                        // missing key defaults to design_master with design_master_id, so
                        // design_master_id is required whenever the item is not an inventory item.
                        if (dataobject.has("design_inventory")) {
                            if (dataobject.getString("design_inventory").equals("inventory_master")) {
                                data.designInventory = dataobject.getString("design_inventory");
                                data.masterId = dataobject.getString("inventory_master_id");
                            } else {
                                data.designInventory = dataobject.getString("design_inventory");
                                data.masterId = dataobject.getString("design_master_id");
                            }
                        } else {
                            data.designInventory = "design_master";
                            data.masterId = dataobject.getString("design_master_id");
                        }
                        // getString() throws when "design_files" is missing, so the key is
                        // required. An empty string is stored as "asd", so designFiles is never
                        // empty. The tile's image (HomeProductAdapter) is read from imageName.
                        if (dataobject.getString("design_files") != null && dataobject.getString("design_files").length() > 0)
                            data.designFiles.add(dataobject.getString("design_files"));
                        else
                            data.designFiles.add("asd");
                        data.imageName = data.designFiles.get(0);
                        if (dataobject.has("image_path"))
                            data.imagePath = dataobject.getString("image_path");
                        if (dataobject.has("in_cart"))
                            data.inCart = dataobject.getString("in_cart");
                        // short_code, label and values are required arrays on every item and are
                        // copied element by element as strings; an empty array gives an empty
                        // list.
                        JSONArray shrtArray = dataobject.getJSONArray("short_code");
                        data.shortCodes = new ArrayList<>();
                        for (int k = 0; k < shrtArray.length(); k++) {
                            data.shortCodes.add(shrtArray.getString(k));
                        }
                        JSONArray lblArray = dataobject.getJSONArray("label");
                        data.labels = new ArrayList<>();
                        for (int k = 0; k < lblArray.length(); k++) {
                            data.labels.add(lblArray.getString(k));
                        }
                        JSONArray valArray = dataobject.getJSONArray("values");
                        data.values = new ArrayList<>();
                        for (int k = 0; k < valArray.length(); k++) {
                            data.values.add(valArray.getString(k));
                        }
                        // default_indexes is optional, but when present its eight price and weight
                        // keys are all required, while its search_item_code and mfg_code are
                        // optional.
                        if (dataobject.has("default_indexes")) {
                            JSONObject defaultobject = dataobject.getJSONObject("default_indexes");
                            data.grossWt = defaultobject.getString("gross_wt");
                            data.netWt = defaultobject.getString("net_wt");
                            data.size = defaultobject.getString("size");
                            data.karat = defaultobject.getString("karat");
                            data.karatRate = defaultobject.getString("karat_rate");
                            data.labourCharges = defaultobject.getString("labour_charges");
                            data.karatCost = defaultobject.getString("karat_cost");
                            data.totalCost = defaultobject.getString("total_cost");

                            if (defaultobject.has("search_item_code")) {
                                data.defaultSearchItemCode = defaultobject.getString("search_item_code");
                            }
                            if (defaultobject.has("mfg_code")) {
                                data.defaultMfgCode = defaultobject.getString("mfg_code");
                            }
                        }
                        if (dataobject.has("status_details")) {
                            // Status details are read only when the value is a JSON object; any
                            // other type, such as a string or array, leaves the status fields
                            // unset.
                            if (dataobject.get("status_details") instanceof JSONObject) {
                                JSONObject defaultobject = dataobject.getJSONObject("status_details");
                                if (defaultobject != null) {
                                    data.statusText = defaultobject.getString("status_name");
                                    data.statusBgColor = defaultobject.getString("background_color");
                                    data.statusTextColor = defaultobject.getString("foreground_color");
                                }
                            }
                        }
                        product.products.add(data);
                    }
                    home.productSections.add(product);
                }
                // Views for the sections are added only after every section has been parsed, so a
                // parse error in any section leaves the featured area empty.
                MixedHomeFragment.addProductSections(home);
            }
            if (tokenobject.has("testimonial")) {
                String tesimage, tesinfo, clientname;
                CodeEntry test_info = null;
                // Old testimonial views and entries are cleared first so a repeated response
                // replaces them instead of appending.
                home.testimonialContainer.removeAllViews();
                home.testimonials.clear();
                JSONArray resarray = tokenobject.getJSONArray("testimonial");
                for (int i = 0; i < resarray.length(); i++) {
                    JSONObject secobject = resarray.getJSONObject(i);

                    test_info = new CodeEntry();
                    clientname = secobject.getString("client_name");
                    // The generic CodeEntry is reused for testimonials: code holds the client
                    // name, name holds the image name and value holds the testimonial text.
                    test_info.setCode(clientname);
                    tesimage = secobject.getString("client_image_name");
                    test_info.setName(tesimage);
                    tesinfo = secobject.getString("testimonial_data");
                    test_info.setValue(tesinfo);
                    secobject.getString("position");
                    home.testimonials.add(test_info);
                }
                MixedHomeFragment.addTestimonialSection(home);
                home.testimonialContainer.setVisibility(View.VISIBLE);
            }

            // Builds a second rate block from the same checkbox_layout but with a horizontal list
            // and a visible share icon wired to the WhatsApp listener; it goes into the gold-rate
            // container instead of tabContainerTop.
            if (AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_collectionview").equalsIgnoreCase("Yes")) {
                final View contentView = home.getLayoutInflater().inflate(R.layout.checkbox_layout, null, false);
                contentView.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                TextView textTitle = contentView.findViewById(R.id.checkStatus);
                LinearLayout layoutData = contentView.findViewById(R.id.checkStatusLayout);

                textTitle.setText(AppState.getInstance().settingsMap.get("gold_rate_menu_title"));
                textTitle.setTextColor(AppUtils.getConfigColor("highlight_color"));
                textTitle.setBackground(home.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                layoutData.setGravity(Gravity.START);

                RecyclerView listOrderStatus = MixedHomeFragment.getRootLayout(home).findViewById(R.id.orderStatusList);
                listOrderStatus.setHasFixedSize(true);

                LinearLayoutManager layoutManager = new LinearLayoutManager(home.getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                final TextView orderDate = contentView.findViewById(R.id.subCheckDate);
                final View orderDivider = contentView.findViewById(R.id.divider);
                final ImageView shareIcon = (ImageView) contentView.findViewById(R.id.imageViewPF);
                shareIcon.setVisibility(View.VISIBLE);

                shareIcon.setOnClickListener(new WhatsAppShareClickListener(this));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, MixedHomeFragment.dpToPxFor(home, 35.0F));
                params.setMargins(MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F), MixedHomeFragment.dpToPxFor(home, 2.0F));
                orderDate.setLayoutParams(params);
                orderDate.setPadding(MixedHomeFragment.dpToPxFor(home, 8.0F), 0, MixedHomeFragment.dpToPxFor(home, 8.0F), 0);
                orderDivider.setVisibility(View.VISIBLE);
                orderDate.setVisibility(View.VISIBLE);
                orderDate.setTextColor(home.getResources().getColor(R.color.menutextcolor));
                orderDate.setAllCaps(false);

                listOrderStatus.setLayoutManager(layoutManager);

                ArrayList<ProductItem> selectedItems = ((MainActivity) home.getActivity()).selectedItems;
                // The list and date are filled only when MainActivity already holds selected
                // items; the first item's updatedAt is converted from day/month/year with a
                // 24-hour time to a month-name form with a 12-hour time and AM/PM.
                if (selectedItems != null && selectedItems.size() > 0) {
                    orderDate.setText(DateParser.convertDate("dd/MM/yyyy HH:mm:ss", "dd MMM yyyy hh:mm:ss a", selectedItems.get(0).updatedAt));
                    CollectionAdapter orderStatusAdapter = new CollectionAdapter(null, selectedItems);
                    listOrderStatus.setAdapter(orderStatusAdapter);
                    // recentItems is emptied and refilled with the same items, so the fragment
                    // keeps its own copy of what the list shows.
                    home.recentItems.clear();
                    home.recentItems.addAll(selectedItems);
                }

                // If the first child has the same id as the new header it is replaced; otherwise
                // the new header is added at index 0.
                if (MixedHomeFragment.getGoldRateContainer(home).getChildAt(0) != null && MixedHomeFragment.getGoldRateContainer(home).getChildAt(0).getId() == contentView.getId()) {
                    MixedHomeFragment.getGoldRateContainer(home).removeViewAt(0);
                    MixedHomeFragment.getGoldRateContainer(home).addView(contentView, 0);
                } else {
                    MixedHomeFragment.getGoldRateContainer(home).addView(contentView, 0);
                }
                MixedHomeFragment.getGoldRateContainer(home).setVisibility(View.VISIBLE);
                // Stored statically like the other updater so later refreshes reach this list,
                // date label and share icon.
                MixedHomeFragment.bralaNiaUpdaterAlt = new RecyclerUpdater(this, listOrderStatus, orderDate, shareIcon);
            }

            ArrayList<ListingItem> orderStatusItems = new ArrayList<>();

            home.topTabContainer.removeAllViews();

            String orderStatus = AppState.getInstance().settingsMap.get("social_link");
            // The social_link setting is parsed as a JSON array even when both social toggles are
            // off, so it must hold valid JSON or the USP and popup sections and openOrderFlow are
            // skipped.
            JSONArray socArray = new JSONArray(orderStatus);

            // Items are built when either the home-screen or the menu toggle is on; each entry
            // needs social_label, url and image_name.
            if (AppState.getInstance().settingsMap.get("show_social_link").equalsIgnoreCase("Yes") || AppState.getInstance().settingsMap.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {

                for (int i = 0; i < socArray.length(); i++) {
                    JSONObject secobject = socArray.getJSONObject(i);
                    ListingItem status = new ListingItem(secobject.getString("social_label"), secobject.getString("url"), secobject.getString("image_name"));
                    orderStatusItems.add(status);
                }
            }
            if (orderStatusItems.size() > 0) {

                if (AppState.getInstance().settingsMap.get("show_social_link").equalsIgnoreCase("Yes")) {

                    // Social links section
                    View orderstatusView = home.getLayoutInflater().inflate(R.layout.checkbox_layout, null, false);
                    orderstatusView.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                    TextView dateocdaText = (TextView) orderstatusView.findViewById(R.id.checkStatus);
                    LinearLayout accountStatusLayout = (LinearLayout) orderstatusView.findViewById(R.id.checkStatusLayout);

                    dateocdaText.setText(AppState.getInstance().settingsMap.get("social_links_title_text"));
                    dateocdaText.setTextColor(AppUtils.getConfigColor("highlight_color"));
                    dateocdaText.setBackground(home.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                    accountStatusLayout.setGravity(Gravity.START);
                    home.topTabContainer.addView(orderstatusView, 0);
                    home.topTabContainer.setVisibility(View.VISIBLE);

                    // Three icons per row on phones and five on tablets, never more than the item
                    // count; each icon's width is the screen width minus 16 dp divided by that
                    // count, e.g. 1080 px wide with 16 dp as 48 px and three icons gives 344 px
                    // each.
                    int count = Math.min(orderStatusItems.size(), 3);
                    if (ViewUtils.getInstance().isTabletDevice(home.getActivity())) {
                        count = Math.min(orderStatusItems.size(), 5);
                    }

                    int screenWidth = MixedHomeFragment.getScreenWidth(home);
                    int itemWidth = (screenWidth - ViewUtils.getInstance().dpToPx(home.getActivity(), 16)) / count;

                    LinearLayout lookLayout = null;

                    for (int i = 0; i < orderStatusItems.size(); i++) {
                        // A new row starts at every multiple of count, e.g. seven items with count
                        // 3 give rows starting at 0, 3 and 6 holding 3, 3 and 1 icons.
                        if (i % count == 0) {
                            // create a new row layout
                            lookLayout = new LinearLayout(home.getActivity());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            int margin = ViewUtils.getInstance().dpToPx(home.getActivity(), 8);
                            int gap = ViewUtils.getInstance().dpToPx(home.getActivity(), 4);
                            // Only the first row gets a top margin, and a row gets a bottom margin
                            // only when its first item is the last item, e.g. the single-icon row
                            // starting at index 6 of seven items.
                            layoutParams.setMargins(margin, i == 0 ? margin : 0, margin, i == orderStatusItems.size() - 1 ? margin : 0);
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            lookLayout.setLayoutParams(layoutParams);
                            lookLayout.setGravity(Gravity.CENTER);
                            lookLayout.setWeightSum(count);
                            lookLayout.setOrientation(LinearLayout.HORIZONTAL);
                            lookLayout.setPadding(0, margin + gap, 0, margin + gap);
                            lookLayout.setBackgroundColor(AppUtils.getConfigColor("social_bg_color"));
                            home.topTabContainer.addView(lookLayout);
                        }

                        if (lookLayout != null) {
                            ListingItem look = orderStatusItems.get(i);

                            // Inflate child view
                            View statusView = home.getActivity().getLayoutInflater().inflate(R.layout.social_item_layout, null);
                            LinearLayout.LayoutParams lookParams = new LinearLayout.LayoutParams(
                                    itemWidth,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lookParams.gravity = Gravity.CENTER_HORIZONTAL;
                            statusView.setLayoutParams(lookParams);
                            LinearLayout socialItemLayout = (LinearLayout) statusView.findViewById(R.id.social_item_layout);
                            socialItemLayout.setBackgroundColor(AppUtils.getConfigColor("social_bg_color"));

                            ImageView look_img = (ImageView) statusView.findViewById(R.id.dashboard_image);
                            TextView order_no = (TextView) statusView.findViewById(R.id.txtDashboard);
                            LinearLayout.LayoutParams ps3 = (LinearLayout.LayoutParams) order_no.getLayoutParams();
                            ps3.setMargins(0, ViewUtils.getInstance().dpToPx(home.getActivity(), 4), 0, ViewUtils.getInstance().dpToPx(home.getActivity(), 4));
                            order_no.setLayoutParams(ps3);
                            LinearLayout.LayoutParams ps2 = (LinearLayout.LayoutParams) look_img.getLayoutParams();
                            // social_icon_height is used for both width and height, so icons are
                            // square, e.g. "40" gives 40 dp on each side; a non-integer value
                            // throws and ends parsing.
                            ps2.height = ViewUtils.getInstance().dpToPx(home.getActivity(), Integer.parseInt(AppState.getInstance().settingsMap.get("social_icon_height")));
                            ps2.width = ViewUtils.getInstance().dpToPx(home.getActivity(), Integer.parseInt(AppState.getInstance().settingsMap.get("social_icon_height")));
                            ps2.setMargins(0, ViewUtils.getInstance().dpToPx(home.getActivity(), 4), 0, ViewUtils.getInstance().dpToPx(home.getActivity(), 4));
                            look_img.setLayoutParams(ps2);
                            order_no.setText(look.title);
                            order_no.setTextColor(AppUtils.getConfigColor("social_fg_color"));

                            // The icon image name is turned into a URL by OrderFormatter and
                            // loaded into the view by Glide.
                            String lookLink = OrderFormatter.getInstance().getSocialMediaIconUrl(home.getContext(), look.imageName);

                            Glide.with(home.getContext())
                                    .load(lookLink)
                                    .into(look_img);

                            socialItemLayout.setOnClickListener(new ShareClickListener(this, look));
                            lookLayout.addView(statusView); // add view to the current row
                        }

                        // After the row's last slot the row reference is cleared, so the next item
                        // opens a new row.
                        if (i % count == count - 1) {
                            lookLayout = null; // force new row creation for next iteration
                        }
                    }
                }

                if (AppState.getInstance().settingsMap.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                    // Show the social links in the side menu
                    ((MainActivity) home.getActivity()).setupSocialLinks(orderStatusItems);
                }
            }

            /**ADD USP Area to Home Screen**/
            home.uspContainer.removeAllViews();

            // The USP header is inflated and added on every response, even without a usp array,
            // and the container is left hidden here.
            View uspstatusView = home.getLayoutInflater().inflate(R.layout.checkbox_layout, null, false);
            uspstatusView.setBackgroundColor(AppUtils.getConfigColor("body_background"));

            TextView dateocdaText = (TextView) uspstatusView.findViewById(R.id.checkStatus);
            LinearLayout accountStatusLayout = (LinearLayout) uspstatusView.findViewById(R.id.checkStatusLayout);

            dateocdaText.setText(AppState.getInstance().settingsMap.get("USP_HEADING"));
            dateocdaText.setTextColor(AppUtils.getConfigColor("highlight_color"));
            dateocdaText.setBackground(home.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
            accountStatusLayout.setGravity(Gravity.START);

            home.uspContainer.addView(uspstatusView, 0);
            home.uspContainer.setVisibility(View.GONE);
            if (tokenobject.has("usp")) {
                // USP entries for the home screen are stored in AppState.wishlistLines, cleared
                // first so they are replaced; each entry needs usp_img, position, title and
                // description.
                AppState.getInstance().wishlistLines.clear();
                JSONArray resarr = tokenobject.getJSONArray("usp");
                for (int i = 0; i < resarr.length(); i++) {
                    JSONObject secobj = resarr.getJSONObject(i);
                    UspItem usp = new UspItem();
                    usp.image = secobj.getString("usp_img");
                    secobj.getString("position");
                    usp.title = secobj.getString("title");
                    usp.description = secobj.getString("description");
                    AppState.getInstance().wishlistLines.add(usp);
                }
                MixedHomeFragment.addUspSection(home);
            }
            if (tokenobject.has("usp_for_fsv")) {
                // The usp_for_fsv entries go into AppState.compareLines with the same required
                // keys, and no view is built for them here.
                AppState.getInstance().compareLines.clear();
                JSONArray resarr = tokenobject.getJSONArray("usp_for_fsv");
                for (int i = 0; i < resarr.length(); i++) {
                    JSONObject secobj = resarr.getJSONObject(i);
                    UspItem usp = new UspItem();
                    usp.image = secobj.getString("usp_img");
                    secobj.getString("position");
                    usp.title = secobj.getString("title");
                    usp.description = secobj.getString("description");
                    AppState.getInstance().compareLines.add(usp);
                }
            }

            //<editor-fold defaultstate="collapsed" desc="Home screen Popup">
            if (tokenobject.has("homescreen_popup") && !SessionPrefs.isJewelPosEnabled(home.getContext())) {
                JSONArray resarray = tokenobject.getJSONArray("homescreen_popup");
                JSONObject popobject = resarray.getJSONObject(0);

                HomePopup popup = new HomePopup();
                popup.id = popobject.getString("id");
                popup.type = popobject.getString("popup_type");
                popup.code = popobject.getString("popup_code");
                popup.image = popobject.getString("popup_image");
                popup.aspectRatio = popobject.getString("image_ratio");
                popup.text = popobject.getString("popup_text");
                popobject.getString("default_status");
                if (popobject.has("popup_video")) {
                    popup.video = popobject.getString("popup_video");
                }
                if (popobject.has("show_again_checkbox")) {
                    popup.showCheckbox = popobject.getString("show_again_checkbox");
                }

                if (popobject.has("link_my_catalogue")) {
                    popup.linkMyCatalogue = popobject.getString("link_my_catalogue");
                }
                if (popobject.has("my_catalogue_id")) {
                    popup.myCatalogueId = popobject.getString("my_catalogue_id");
                }
                if (popobject.has("catalogue_name")) {
                    popup.catalogueName = popobject.getString("catalogue_name");
                }
                if (popobject.has("product_count")) {
                    popup.productCount = popobject.getString("product_count");
                }
                if (popobject.has("which_master")) {
                    popup.whichMaster = popobject.getString("which_master");
                }

                HomeScreenPopup dialog = new HomeScreenPopup(home.getActivity(), popup);
                // The dialog's listener is handed to the fragment before show() so the fragment
                // can reach it while the popup is open.
                MixedHomeFragment.setTimerHolder(home, dialog.getListener());
                dialog.show();
            }
            //</editor-fold>
            ((MainActivity) home.getActivity()).openOrderFlow();
        } catch (Exception e) {
            // Any exception from the steps above ends onSuccess here, leaving the sections not yet
            // reached as they were; the loader is still dismissed below.
            e.printStackTrace();
        }
        LoaderDialog.getInstance().dismiss(home.getActivity());
    }

    @Override
    public void onError(VolleyError volleyError) {
        // A failed request only closes the loader; no section is changed and no message is shown.
        LoaderDialog.getInstance().dismiss(home.getActivity());
    }
}
