/*
 * A Fragment that builds the app's home screen: onCreateView binds the layout's views, reads
 * config colours, wires the optional rate bar and the two-master tab switch, and sends the
 * Homescreen and SortParams requests. Other classes then fill the sections through the public
 * fields and the static helpers, each of which takes the fragment as its first argument, so the
 * private views can be reached without an instance method. The static field current points at the
 * fragment whose view is live; Refresher, the rate listeners and onDestroyView depend on it.
 * Banner auto-scrolling runs on a main-thread Handler, and restartAutoScroll must be called again
 * after each page change to keep it going.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiEndpoints;

import app.catalogue.AppState;
import app.dialogs2.BralaNiaRepository;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import app.ui.adapter.FeaturedAdapter;
import app.ui.adapter.HomeProductAdapter;

import callbacks.RatesListener;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.common.models.BrandingItem;
import com.evravan.jewelflowpro.common.models.CodeEntry;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.common.models.FeaturedSection;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.UspItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicator;

import com.evravan.jewelflowpro.R;

import db.ApiClient;

import feature.catalogue.callbacks.CatalogueItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home body shown by MainActivity: banners, live rates, the category tiles of the current
 * master, shared catalogues, featured product sections, testimonials, social links and USPs, all
 * filled from the Homescreen reply by HomeFragmentCallback.
 */
public final class MixedHomeFragment extends Fragment {

    /** Views of the "my catalogue" section. */
    public static final class HomeViews {
        /**
         * All four are looked up in onCreateView and stay null until the view exists.
         */
        public TextView catalogueTitle;
        public Button viewAllButton;
        public LinearLayout catalogueSection;
        public RecyclerView catalogueList;
    }

    /** Rebuilds the category tiles of the fragment on screen after a master switch. */
    public static final class Refresher {
        /**
         * Both checks are needed: loadCategories writes into categoryContainer, which only exists
         * while the fragment has a view, so a master switch made with no home on screen does
         * nothing here.
         */
        public void refresh() {
            if (current != null && current.getView() != null) {
                current.loadCategories();
            }
        }
    }

    /** Set while a fragment is on screen; the live-rate pushes and the refresher use it. */
    static MixedHomeFragment current;
    /**
     * A single stateless instance shared by every caller; it always acts on whatever fragment
     * current holds at the moment refresh is called.
     */
    public static final Refresher sharedTimer = new Refresher();
    /** The home rate bar (default short code); set while the bar is shown. */
    public static RatesListener bralaNiaAdapter;
    /** The home rate section; set by HomeFragmentCallback. */
    public static RatesCallback bralaNiaUpdater;
    /** The home rate collection view; set by HomeFragmentCallback. */
    public static RecyclerUpdater bralaNiaUpdaterAlt;
    /** Told when polled rates for the section arrive. */
    public static RatesListener sectionClickListener;

    /**
     * Opened in onCreateView from the private "jewelflow" preferences file, so it is null before
     * the view is created.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList<CatalogueItem> categoryItems = new ArrayList<>();
    /**
     * restartAutoScroll reads each slide's pauseDuration from this list, and the list size decides
     * whether banners scroll at all.
     */
    public ArrayList<BrandingItem> bannerSlides = new ArrayList<>();
    public ArrayList<FeaturedSection> productSections = new ArrayList<>();
    /**
     * Final so that the FeaturedAdapter built in addTestimonialSection keeps reading this very
     * list, including entries added after the adapter was set.
     */
    public final ArrayList<CodeEntry> testimonials = new ArrayList<>();
    public final ArrayList<ProductItem> recentItems = new ArrayList<>();
    /**
     * Index of the banner in view: the auto-scroll step moves to the page after it, and
     * restartAutoScroll takes the pause of the slide at this index.
     */
    public int autoScrollIndex;
    /**
     * Taken from MainActivity in onResume, and only while the rate bar is enabled; until then it
     * is null.
     */
    public BralaNiaRepository bralaNiaSource;
    public final HomeViews homeViews = new HomeViews();

    /**
     * Bound in onCreateView and public so that code outside this class can fill them from the
     * server reply.
     */
    public ViewPager bannerPager;
    public CardView bannerCard;
    public InkPageIndicator bannerIndicator;
    public LinearLayout shimmerLayout;
    public TextView greetingText;
    public LinearLayout tabContainerTop;
    public LinearLayout topTabContainer;
    public LinearLayout testimonialContainer;
    public LinearLayout uspContainer;
    public LinearLayout contentContainer;
    public TextView subtitleText;
    public TextView headerTitle;
    public TextView headerDescription;
    public TextView headerSubtitle;
    public TextView headerNote;
    public Button registerButton;
    public Button loginButton;
    public Button designTabButton;
    public Button inventoryTabButton;
    public VideoView videoView;
    public ImageView bralaNiaRefresh;
    public TextView bralaNiaValue;
    public TextView bralaNiaTime;
    /** The rate bar; bralaNiaLayout is its refresh control, which TypedDelegate shows for polled rates. */
    public LinearLayout bralaNiaBar;
    public View bralaNiaLayout;
    /**
     * These are not separate views: onCreateView points them at the same TextViews as
     * bralaNiaValue and bralaNiaTime.
     */
    public TextView rateTextView;
    public TextView rateTimeTextView;

    /**
     * Read once per onCreateView from config; each border colour uses the same key as its fill, so
     * a tab's border always matches its background.
     */
    public int tabActiveFgColor;
    public int tabActiveBgColor;
    public int tabActiveBorderColor;
    public int tabInactiveFgColor;
    public int tabInactiveBgColor;
    public int tabInactiveBorderColor;

    /**
     * Private state that other classes reach only through the static accessors further down.
     */
    private View rootLayout;
    private LinearLayout bannerContainer;
    private LinearLayout loadingContainer;
    private LinearLayout featuredContainer;
    private LinearLayout goldRateContainer;
    private LinearLayout categoryContainer;
    private PagerAdapter pagerAdapter;
    /**
     * Display width in pixels at creation time; the banner card is sized from it.
     */
    private int screenWidth;
    /**
     * Only kept as a reference so the object is not lost while the fragment lives; nothing in this
     * class reads it.
     */
    private Object timerHolder;
    /**
     * Bound to the main looper so the banner step runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to move to, and the adapter or pager may not
            // be set yet.
            if (bannerPager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
                // The modulo wraps from the last page back to the first: with 3 pages and index 2,
                // (2 + 1) % 3 = 0. The runnable does not repost itself, so the next step only
                // comes from another restartAutoScroll call.
                bannerPager.setCurrentItem((autoScrollIndex + 1) % pagerAdapter.getCount(), true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set first, so that Refresher and the live-rate listeners target this instance as soon as
        // its view is being built.
        current = this;
        View root = inflater.inflate(R.layout.fragment_mixed_home, container, false);
        rootLayout = root;
        prefs = requireActivity().getSharedPreferences("jewelflow", Context.MODE_PRIVATE);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The root takes the configured body colour; section title drawables later use the same
        // key so that they blend in.
        root.setBackgroundColor(AppUtils.getConfigColor("body_background"));

        shimmerLayout = root.findViewById(R.id.shimmerLayout);
        greetingText = root.findViewById(R.id.greetingText);
        bannerCard = root.findViewById(R.id.bannerCard);
        bannerPager = root.findViewById(R.id.bannerPager);
        bannerIndicator = root.findViewById(R.id.bannerIndicator);
        bannerContainer = root.findViewById(R.id.bannerContainer);
        loadingContainer = root.findViewById(R.id.loadingContainer);
        headerTitle = root.findViewById(R.id.headerTitle);
        headerDescription = root.findViewById(R.id.headerDescription);
        loginButton = root.findViewById(R.id.loginButton);
        contentContainer = root.findViewById(R.id.contentContainer);
        headerSubtitle = root.findViewById(R.id.headerSubtitle);
        headerNote = root.findViewById(R.id.headerNote);
        registerButton = root.findViewById(R.id.registerButton);
        tabContainerTop = root.findViewById(R.id.tabContainerTop);
        bralaNiaBar = root.findViewById(R.id.bralaNiaLayout);
        bralaNiaValue = root.findViewById(R.id.bralaNiaValue);
        bralaNiaTime = root.findViewById(R.id.bralaNiaTime);
        bralaNiaRefresh = root.findViewById(R.id.bralaNiaRefresh);
        bralaNiaLayout = bralaNiaRefresh;
        rateTextView = bralaNiaValue;
        rateTimeTextView = bralaNiaTime;
        subtitleText = root.findViewById(R.id.subtitleText);
        designTabButton = root.findViewById(R.id.designTabButton);
        inventoryTabButton = root.findViewById(R.id.inventoryTabButton);
        categoryContainer = root.findViewById(R.id.categoryContainer);
        homeViews.catalogueSection = root.findViewById(R.id.catalogueSection);
        homeViews.catalogueTitle = root.findViewById(R.id.catalogueTitle);
        homeViews.viewAllButton = root.findViewById(R.id.viewAllButton);
        homeViews.catalogueList = root.findViewById(R.id.catalogueList);
        featuredContainer = root.findViewById(R.id.featuredContainer);
        goldRateContainer = root.findViewById(R.id.goldRateContainer);
        topTabContainer = root.findViewById(R.id.topTabContainer);
        testimonialContainer = root.findViewById(R.id.testimonialContainer);
        uspContainer = root.findViewById(R.id.uspContainer);
        videoView = root.findViewById(R.id.videoView);

        tabActiveFgColor = AppUtils.getConfigColor("menu_segment_active_fg");
        tabActiveBgColor = AppUtils.getConfigColor("menu_segment_active_bg");
        tabActiveBorderColor = AppUtils.getConfigColor("menu_segment_active_bg");
        tabInactiveFgColor = AppUtils.getConfigColor("menu_segment_inactive_fg");
        tabInactiveBgColor = AppUtils.getConfigColor("menu_segment_inactive_bg");
        tabInactiveBorderColor = AppUtils.getConfigColor("menu_segment_inactive_bg");

        // Banners are as wide as the screen and 65% as high.
        bannerCard.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * .65)));

        // The rate bar shows the default short code's rate; live pushes come through
        // bralaNiaAdapter, and the refresh icon reloads it.
        if ("yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_bar"))) {
            bralaNiaBar.setVisibility(View.VISIBLE);
            bralaNiaRefresh.setOnClickListener(new RateShortcutClickListener(this));
            bralaNiaBar.setOnClickListener(new BralaNiaClickListener(this));
            // The static listener is replaced on each view creation so pushed rates reach the
            // current fragment; 0 is passed as is.
            bralaNiaAdapter = new app.adapter2.TypedDelegate(this, 0);
        } else {
            // Cleared so that a listener left by an earlier fragment does not keep receiving rates
            // while the bar is hidden.
            bralaNiaAdapter = null;
        }

        // With two masters the home offers the design / inventory switch.
        if (AppState.getInstance().selectedSizes != null && AppState.getInstance().selectedSizes.size() == 2) {
            // Both buttons appear only when exactly two masters are offered; with any other count
            // they keep their layout visibility and get no listeners.
            designTabButton.setVisibility(View.VISIBLE);
            inventoryTabButton.setVisibility(View.VISIBLE);
            // DesignTabClickListener marks inventoryTabButton active and InventoryTabClickListener
            // marks designTabButton, so the design label and its listener go on inventoryTabButton.
            inventoryTabButton.setText(AppState.getInstance().selectedColors.get(0));
            designTabButton.setText(AppState.getInstance().selectedColors.get(1));
            // Compared without regard to case; any value other than "design_master" counts as
            // inventory, which makes designTabButton the active one.
            boolean design = AppState.getInstance().designType.equalsIgnoreCase("design_master");
            // For example, with designType "design_master" the design-labelled inventoryTabButton
            // gets the active foreground, border and fill, and designTabButton gets the inactive
            // ones.
            inventoryTabButton.setTextColor(design ? tabActiveFgColor : tabInactiveFgColor);
            inventoryTabButton.setBackground(createBorderDrawable(design ? tabActiveBorderColor : tabInactiveBorderColor, design ? tabActiveBgColor : tabInactiveBgColor));
            designTabButton.setTextColor(design ? tabInactiveFgColor : tabActiveFgColor);
            designTabButton.setBackground(createBorderDrawable(design ? tabInactiveBorderColor : tabActiveBorderColor, design ? tabInactiveBgColor : tabActiveBgColor));
            inventoryTabButton.setOnClickListener(new DesignTabClickListener(this));
            designTabButton.setOnClickListener(new InventoryTabClickListener(this));
        }

        ApiEndpoints endpoints = new ApiEndpoints(requireActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().userId);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("device", "Android");
        params.put("default_karat_value", "");
        // The Homescreen reply goes to HomeFragmentCallback, which receives this fragment; 200000
        // and 1 are passed to ApiClient as given.
        ApiClient.sendRequest(requireActivity(), endpoints.baseUrl + endpoints.apiPath + "Homescreen", params, 200000, 1, false,
                "MixedHomeFragment", "Homescreen", new HomeFragmentCallback(this));

        // A second request, independent of the first; its reply goes to SortParamsCallback, and
        // nothing here waits for it.
        HashMap<String, String> sortParams = new HashMap<>();
        sortParams.put("company_code", CompanyConfig.getCompanyCode());
        sortParams.put("user_id", AppState.getInstance().userId);
        ApiClient.sendRequest(requireActivity(), endpoints.baseUrl + endpoints.apiPath + "SortParams", sortParams, false,
                "MixedHomeFragment", "SortParams", new SortParamsCallback());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home screen loads the rates into a repository it makes on each resume; the bar's
        // tap and refresh read that one.
        if (bralaNiaAdapter != null && getActivity() instanceof com.evravan.jewelflowpro.feature_home.MainActivity) {
            bralaNiaSource = ((com.evravan.jewelflowpro.feature_home.MainActivity) getActivity()).bralaNiaRepository;
        }
    }

    @Override
    public void onDestroyView() {
        // Any pending banner step is dropped so that it cannot run against a view that is being
        // torn down.
        handler.removeCallbacks(autoScroll);
        // Only the fragment that is still current clears the statics; if a newer fragment has
        // already set current, clearing them would cut off its listeners.
        if (current == this) {
            current = null;
            bralaNiaAdapter = null;
            bralaNiaUpdater = null;
            bralaNiaUpdaterAlt = null;
        }
        super.onDestroyView();
    }

    /** Shows the category tiles of the current master (collections first when offered). */
    public void loadCategories() {
        boolean design = AppState.getInstance().designType.equalsIgnoreCase("design_master");
        // A design master takes its tiles from cartItems and any other type takes them from
        // wishlistItems.
        ArrayList<DesignItem> list = design ? AppState.getInstance().cartItems : AppState.getInstance().wishlistItems;
        // false means no entry can be treated as a collection, so every tile follows the category
        // path.
        populateCategories(list, false, "CATEGORY");
    }

    /**
     * One tile per category; a tap goes to CategorySelectionHandler with the category's
     * subcategories (or, for a collection, the collection itself).
     */
    public void populateCategories(ArrayList<DesignItem> list, boolean isCollection, String title) {
        // Cleared first, so repeated calls such as a Refresher refresh replace the tiles rather
        // than add more.
        categoryContainer.removeAllViews();
        // A null or empty list hides the whole block, header included.
        if (list == null || list.isEmpty()) {
            categoryContainer.setVisibility(View.GONE);
            return;
        }
        categoryContainer.setVisibility(View.VISIBLE);
        TextView header = new TextView(requireActivity());
        header.setText(title);
        header.setTextColor(AppUtils.getConfigColor("highlight_color"));
        header.setPadding(dpToPxFor(this, 8), dpToPxFor(this, 8), dpToPxFor(this, 8), dpToPxFor(this, 4));
        categoryContainer.addView(header);
        // One selection handler is created per call and shared by every tile built in it.
        final CategorySelectionHandler handler = new CategorySelectionHandler(this);
        for (final DesignItem item : list) {
            // The category tab passes true too: only an entry of mode "collection" is a collection.
            final boolean collection = isCollection && "collection".equalsIgnoreCase(item.categoryName);
            // Entries whose extraLabel is "0" are left out, except collections. For example, with
            // isCollection false and extraLabel "0" the entry is skipped, while with isCollection
            // true, categoryName "Collection" and extraLabel "0" it is shown.
            if ("0".equals(item.extraLabel) && !collection) {
                continue;
            }
            TextView tile = new TextView(requireActivity());
            tile.setText(item.designName);
            tile.setTextSize(16f);
            tile.setTextColor(item.backgroundColor);
            tile.setBackgroundColor(item.textColor);
            tile.setGravity(Gravity.CENTER_VERTICAL);
            tile.setPadding(dpToPxFor(this, 16), dpToPxFor(this, 14), dpToPxFor(this, 16), dpToPxFor(this, 14));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dpToPxFor(this, 8), dpToPxFor(this, 4), dpToPxFor(this, 8), dpToPxFor(this, 4));
            tile.setLayoutParams(lp);
            // The lambda captures this pass's item and collection flag, so each tile opens its own
            // entry.
            tile.setOnClickListener(v -> {
                if (collection) {
                    // A collection is passed as a one-item list holding itself, in mode
                    // "collection".
                    ArrayList<DesignItem> one = new ArrayList<>();
                    one.add(item);
                    handler.onItemSelected(item, one, "collection");
                } else if (item.subItems == null || item.subItems.isEmpty()) {
                    // A category without subcategories opens its products directly.
                    MatrixActivity.launchCategoryMatrix(requireActivity(), "filter", item.designId, "", item.designName,
                            item.description, item.sizeLabel, AppState.getInstance().designType);
                } else {
                    // Categories with subcategories hand their subItems to the handler in mode
                    // "category", which ends in openSubcategoryFragment for the home screen.
                    handler.onItemSelected(item, item.subItems, "category");
                }
            });
            categoryContainer.addView(tile);
        }
    }

    /**
     * Solid fill with 15 px corners; GradientDrawable takes the radius in pixels and not in dp.
     */
    public GradientDrawable createRoundedDrawable(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(15.0f);
        return shape;
    }

    /**
     * The fill always comes from the inactive segment config colour; the argument only sets the
     * colour of a stroke that is 0 px wide.
     */
    public GradientDrawable createTintedBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(0, color);
        shape.setCornerRadius(15.0f);
        shape.setColor(AppUtils.getConfigColor("menu_segment_inactive_bg"));
        return shape;
    }

    /** A section title background: the highlight colour shows as an underline. */
    public Drawable createTwoColorDrawable(int highlightColor, int bodyColor) {
        // Layer 0 is the highlight and layer 1 the body colour drawn over it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(highlightColor), new ColorDrawable(bodyColor)});
        // Only layer 1 is inset, and only at the bottom, so a strip of the highlight stays visible
        // under the title. At density 2.0 that strip is round(1.5 × 2.0) = 3 px.
        layers.setLayerInset(1, 0, 0, 0, dpToPxFor(this, 1.5f));
        return layers;
    }

    /**
     * Static so that it can be used without an instance; the 2 px stroke and 8 px corners are raw
     * pixels.
     */
    public static GradientDrawable createBorderDrawable(int borderColor, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(2, borderColor);
        shape.setCornerRadius(8.0f);
        return shape;
    }

    public static int dpToPxFor(MixedHomeFragment f, float dp) {
        // Rounds dp × density to the nearest pixel: 8 dp at density 2.75 is 22 px, and 1.5 dp at
        // 2.75 is round(4.125) = 4 px.
        return Math.round(dp * f.getResources().getDisplayMetrics().density);
    }

    /**
     * These accessors expose private fields to other classes in the package; each reads or writes
     * the field of the fragment it is given.
     */
    public static View getRootLayout(MixedHomeFragment f) {
        return f.rootLayout;
    }

    public static int getScreenWidth(MixedHomeFragment f) {
        return f.screenWidth;
    }

    public static LinearLayout getBannerContainer(MixedHomeFragment f) {
        return f.bannerContainer;
    }

    /**
     * Returns contentContainer, the view bound from R.id.contentContainer.
     */
    public static LinearLayout getSecondaryBannerContainer(MixedHomeFragment f) {
        return f.contentContainer;
    }

    public static LinearLayout getLoadingContainer(MixedHomeFragment f) {
        return f.loadingContainer;
    }

    public static LinearLayout getFeaturedContainer(MixedHomeFragment f) {
        return f.featuredContainer;
    }

    public static LinearLayout getGoldRateContainer(MixedHomeFragment f) {
        return f.goldRateContainer;
    }

    public static PagerAdapter getPagerAdapter(MixedHomeFragment f) {
        return f.pagerAdapter;
    }

    public static void setPagerAdapter(MixedHomeFragment f, PagerAdapter adapter) {
        f.pagerAdapter = adapter;
    }

    /**
     * Replaces the list reference; addProductSections reads whatever list is set when it runs.
     */
    public static void setProductSections(MixedHomeFragment f, ArrayList<FeaturedSection> sections) {
        f.productSections = sections;
    }

    /** Keeps the popup's listener for as long as the fragment lives. */
    public static void setTimerHolder(MixedHomeFragment f, Object holder) {
        f.timerHolder = holder;
    }

    /** Moves to the next banner after the current slide's pause. */
    public static void restartAutoScroll(MixedHomeFragment f) {
        // Any pending step is removed first, so at most one step is queued however often this is
        // called.
        f.handler.removeCallbacks(f.autoScroll);
        // With fewer than two slides nothing is scheduled, and the step removed above stays
        // cancelled.
        if (f.bannerSlides == null || f.bannerSlides.size() < 2) {
            return;
        }
        // The index is clamped to the last slide: with 3 slides and autoScrollIndex 5, slide 2's
        // pause is used.
        int pause = f.bannerSlides.get(Math.min(f.autoScrollIndex, f.bannerSlides.size() - 1)).pauseDuration;
        // The delay is in milliseconds; a pause of zero or less falls back to 3000 ms.
        f.handler.postDelayed(f.autoScroll, pause > 0 ? pause : 3000);
    }

    /** One block per featured section: a title with "view all", then its products in a row. */
    public static void addProductSections(MixedHomeFragment f) {
        // The loop index i is what the click listeners receive, so it must match the section's
        // position in productSections.
        for (int i = 0; i < f.productSections.size(); i++) {
            FeaturedSection section = f.productSections.get(i);
            // Any displayType other than "product_based", in any case, counts as an image section.
            boolean imageSection = !section.displayType.equalsIgnoreCase("product_based");
            if (imageSection && !app.catalogue.ViewUtils.isTabletDevice(f.requireActivity())) {
                // On a phone a section that is not product based is a card: its branding image,
                // its name and a Shop button that opens its products.
                View card = f.getLayoutInflater().inflate(R.layout.useraction_list_item, f.featuredContainer, false);
                ((TextView) card.findViewById(R.id.item_title_text)).setText(section.name);
                Glide.with(f.requireActivity())
                        .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/featured/" + section.brandingImg)
                        .into((ImageView) card.findViewById(R.id.item_image));
                // The Shop button gets the section's index rather than the section itself.
                card.findViewById(R.id.shop_button).setOnClickListener(new MatrixLaunchClickListenerThree(f, i));
                f.featuredContainer.addView(card);
                // A phone card stands for the whole section: no header and no product row follow.
                continue;
            }
            LinearLayout header = new LinearLayout(f.requireActivity());
            header.setOrientation(LinearLayout.HORIZONTAL);
            // An align value of "2" centres the header; any other value keeps it at the start.
            header.setGravity(section.align.equalsIgnoreCase("2") ? Gravity.CENTER : Gravity.START);
            header.setPadding(dpToPxFor(f, 8), dpToPxFor(f, 8), dpToPxFor(f, 8), dpToPxFor(f, 4));
            // The title is shown unless showTitle is "No", in any case, so an empty or other value
            // still shows it.
            if (!section.showTitle.equalsIgnoreCase("No")) {
                TextView title = new TextView(f.requireActivity());
                title.setText(section.name.toUpperCase());
                title.setTextColor(AppUtils.getConfigColor("highlight_color"));
                title.setBackground(f.createTwoColorDrawable(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                // Zero width with weight 1 lets the title fill the row and pushes any button to
                // the end.
                header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            // Three outcomes: "yes" gives VIEW ALL for any section; otherwise a tablet image
            // section gets Shop All; a product-based section without view all gets no button.
            if (section.showViewAll.equalsIgnoreCase("yes")) {
                Button viewAll = new Button(f.requireActivity());
                viewAll.setText("VIEW ALL");
                viewAll.setOnClickListener(new MatrixLaunchClickListener(f, i));
                header.addView(viewAll);
            } else if (imageSection) {
                // On a tablet such a section always offers Shop All.
                Button shopAll = new Button(f.requireActivity());
                shopAll.setText(f.getString(R.string.shop_all));
                shopAll.setOnClickListener(new MatrixLaunchClickListenerTwo(f, i));
                header.addView(shopAll);
            }
            f.featuredContainer.addView(header);
            // The header is added even for a section with no products, but its row is not.
            if (section.products.size() > 0) {
                RecyclerView row = new RecyclerView(f.requireActivity());
                row.setLayoutManager(new LinearLayoutManager(f.requireActivity(), RecyclerView.HORIZONTAL, false));
                row.setNestedScrollingEnabled(false);
                // Nested scrolling is turned off so that the horizontal row does not pass nested
                // scroll events to its parents.
                row.setAdapter(new HomeProductAdapter(f.requireActivity(), section.products, section.imageType));
                f.featuredContainer.addView(row);
            }
        }
        // Visibility depends only on the number of sections, so a list of sections that all have
        // no products still shows the container.
        f.featuredContainer.setVisibility(f.productSections.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The testimonials in a horizontal list under the testimonial heading. */
    public static void addTestimonialSection(MixedHomeFragment f) {
        TextView title = new TextView(f.requireActivity());
        // The heading text comes from the "testimonial_title" setting; the container is appended
        // to and not cleared here.
        title.setText(AppState.getInstance().settingsMap.get("testimonial_title"));
        title.setTextColor(AppUtils.getConfigColor("highlight_color"));
        title.setPadding(dpToPxFor(f, 8), dpToPxFor(f, 8), dpToPxFor(f, 8), dpToPxFor(f, 4));
        f.testimonialContainer.addView(title);
        RecyclerView list = new RecyclerView(f.requireActivity());
        list.setLayoutManager(new LinearLayoutManager(f.requireActivity(), RecyclerView.HORIZONTAL, false));
        FeaturedAdapter adapter = new FeaturedAdapter();
        // The adapter is handed the fragment's own final list rather than a copy of it.
        adapter.items = f.testimonials;
        adapter.context = f.requireActivity();
        list.setAdapter(adapter);
        f.testimonialContainer.addView(list);
    }

    /**
     * One row per USP (image, title, arrow) under the USP heading added by the callback; a tap on
     * a row opens its description and closes the others (FilterToggleClickListener).
     */
    public static void addUspSection(MixedHomeFragment f) {
        // The rows come from AppState's wishlistLines, read when this method runs.
        ArrayList<UspItem> usps = AppState.getInstance().wishlistLines;
        for (int i = 0; i < usps.size(); i++) {
            UspItem usp = usps.get(i);
            LinearLayout row = new LinearLayout(f.requireActivity());
            // Each row gets a tag built from its index (usp_0, usp_1, …), and every row gives its
            // description and arrow the same ids, filterTitle and filterArrow.
            row.setTag("usp_" + i);
            row.setOnClickListener(new FilterToggleClickListener(f));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dpToPxFor(f, 8), dpToPxFor(f, 6), dpToPxFor(f, 8), dpToPxFor(f, 6));
            ImageView image = new ImageView(f.requireActivity());
            Glide.with(f.requireActivity())
                    .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/usp_uploads/" + usp.image)
                    .into(image);
            row.addView(image, new LinearLayout.LayoutParams(dpToPxFor(f, 40), dpToPxFor(f, 40)));
            LinearLayout texts = new LinearLayout(f.requireActivity());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dpToPxFor(f, 8), 0, 0, 0);
            TextView text = new TextView(f.requireActivity());
            text.setText(usp.title);
            texts.addView(text);
            TextView description = new TextView(f.requireActivity());
            description.setId(R.id.filterTitle);
            description.setText(usp.description);
            // Descriptions start hidden; only the row listener shows them.
            description.setVisibility(View.GONE);
            texts.addView(description);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView arrow = new ImageView(f.requireActivity());
            arrow.setId(R.id.filterArrow);
            arrow.setImageResource(R.drawable.arrow_right);
            // The right arrow is turned 90 degrees at the start.
            arrow.setRotation(90.0F);
            row.addView(arrow);
            f.uspContainer.addView(row);
        }
        // The container shows only when there is at least one USP.
        f.uspContainer.setVisibility(usps.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Opens the subcategory list of a category picked on the home screen. */
    public static void openSubcategoryFragment(MixedHomeFragment f, ArrayList<DesignItem> list, String parent, String mode) {
        // This must only be called while MainActivity hosts the fragment; any other host makes the
        // cast throw ClassCastException.
        MainActivity activity = (MainActivity) f.requireActivity();
        // The leading "All" entry carries the parent's id, so the title is the parent's name.
        String title = list.isEmpty() ? "" : list.get(0).designName;
        // The loop has no break, so if several menu categories share the id, the last one's name
        // wins; with no match, the first entry's own name stays.
        if (!list.isEmpty() && MainActivity.menuCategories != null) {
            for (DesignItem category : MainActivity.menuCategories) {
                if (category.designId.equals(list.get(0).designId)) {
                    title = category.designName;
                }
            }
        }
        // The resolved title, the mode and the unchanged list are passed to MainActivity, which
        // opens the subcategory screen.
        activity.openSubcategoryFragment(title, mode, list);
    }
}
