/*
 * Builds the home screen. onCreateView inflates the layout and sizes the banner pager card from
 * the screen width. When a network is available, it sends a Homescreen request whose response goes
 * to HomeDataListener and a SortParams request handled by SortParamsCallback. The view-building
 * methods fill containers found in onCreateView: showSubcategories adds header rows with
 * subcategory grids, addUspSection adds a heading and USP cards, and addProductSections adds a
 * product list or branding card per featured section. Colours come from AppUtils config keys, and
 * text and URLs come from AppState's settingsMap. The containers and screenWidth are set only in
 * onCreateView, so the builders depend on it having run first.
 */
package app.home;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FeaturedSection;
import com.evravan.jewelflowpro.common.models.BrandingItem;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.common.models.UspItem;
import com.evravan.jewelflowpro.utils.jfview.InkPageIndicator;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.category.fragments.CategoryMatrixFragment;
import app.data.GridSpacingDecoration;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import logging.Logger2;
import api.ApiEndpoints;
import network.NetworkChecker;
import app.ui.adapter.BannerAdapter;
import app.ui.adapter.HomeProductAdapter;
import app.ui.adapter.SubcategoryAdapter;

import db.ApiClient;
import future.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Fields are public, so the static builders below, which take the fragment as a parameter, read
 * its containers and lists directly.
 */
public class HomeFragment extends Fragment {
    /**
     * Static, so one map is shared by every HomeFragment instance.
     */
    public static HashMap<String, BrandingItem> configMap;
    public BannerAdapter pagerAdapter;
    public CardView pagerCard;
    public InkPageIndicator pageIndicator;
    public ViewPager pager;
    public LinearLayout headerContainer, subcategoryContainer;
    /**
     * Subcategory grids built by showSubcategories, one per header that has sub-items, in header
     * order; cleared on each call.
     */
    public final ArrayList<RecyclerView> lArrayList = new ArrayList<>();
    /**
     * Arrow icons, one per flagged header, in the same order as the header tags, so a tag value
     * indexes this list.
     */
    public final ArrayList<ImageView> imgv = new ArrayList<>();
    public LinearLayout productContainer;
    public LinearLayout extraContainer;
    /**
     * Featured sections consumed by addProductSections; null or empty makes it add nothing.
     */
    public ArrayList<FeaturedSection> productSections;

    public final ArrayList<UspItem> uspItems = new ArrayList<>();
    /**
     * Display width in pixels, set in onCreateView and read by addProductSections to size cards; 0
     * until then.
     */
    public int screenWidth;
    /**
     * Slide transition time in milliseconds, derived from the transit_secs setting.
     */
    public Integer transitionMillis;
    public View rootView;
    public LinearLayout uspContainer;
    public ApiEndpoints urlBuilder;
    public Timer timer;
    public Handler handler;

    public Runnable slideRunnable;

    public HomeFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        pagerCard = rootView.findViewById(R.id.design_pager_card);
        pager = rootView.findViewById(R.id.design_pager);
        pageIndicator = rootView.findViewById(R.id.page_indicator);


        // set background for linear layout
        LinearLayout pagerContainer = (LinearLayout) rootView.findViewById(R.id.pager_container);
        pagerContainer.setBackgroundColor(AppUtils.getConfigColor("body_background"));

        // transit_secs holds seconds as a decimal string; it is parsed, scaled and rounded, e.g.
        // "2.5" becomes 2500. A missing or non-numeric value throws here, before any container
        // lookup below.
        transitionMillis = Math.round(Float.parseFloat(AppState.getInstance().settingsMap.get("transit_secs")) * 1000);
        headerContainer = rootView.findViewById(R.id.headerContainer);
        subcategoryContainer = rootView.findViewById(R.id.subcategory_container);
        productContainer = rootView.findViewById(R.id.dynamic_container);
        extraContainer = rootView.findViewById(R.id.extra_container);
        uspContainer = rootView.findViewById(R.id.usp_container);

        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams slidershowlayoutparams = null;

        // Tablets get a shorter slider: height is 65% of the width minus 150dp, e.g. 1600px wide
        // at density 2 gives (1600 - 300) * 0.65 = 845px. A negative page margin of 145dp makes
        // neighbouring banners overlap into view.
        if (ViewUtils.getInstance().isTabletDevice(getActivity())) {
            screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            double sliderHeight = (screenWidth - ViewUtils.getInstance().dpToPx(getActivity(),150)) * .65;
            slidershowlayoutparams = new LinearLayout.LayoutParams(screenWidth, (int) (sliderHeight));
            pager.setPageMargin(-ViewUtils.getInstance().dpToPx(getActivity(),145));
        } else {
            screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            // Phones use the full width and 65% of it as height, e.g. 1080px wide gives a 702px
            // tall card.
            slidershowlayoutparams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * .65));
        }

        pagerCard.setLayoutParams(slidershowlayoutparams);
        urlBuilder = new ApiEndpoints(getActivity());
        NetworkChecker network = new NetworkChecker(getActivity());
        network.isConnected();
        // Without a connection only the error dialog is shown and the bare layout is returned, so
        // neither request is sent and no sections are built.
        if (!network.isConnected()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogHelper.getInstance().showErrorDialog(
                            getActivity(),
                            getString(R.string.no_network_title),
                            getString(R.string.no_network_msg)
                    );
                }
            });
            return rootView;
        } else {
            // Homescreen request body: the user id from AppState.orderNote, the company code, the
            // device name and the default karat.
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppState.getInstance().orderNote);
            params.put("company_code", CompanyConfig.getCompanyCode());
            params.put("device", "Android");

            // A null or empty default karat is sent as an empty string, so the key is always
            // present.
            if (AppState.getInstance().defaultKaratValue == null
                    || AppState.getInstance().defaultKaratValue.equals("")) {
                params.put("default_karat_value", "");
            }
            else {
                params.put("default_karat_value", AppState.getInstance().defaultKaratValue);
            }

            String url = urlBuilder.baseUrl + urlBuilder.apiPath + "Homescreen";

            // The response is handed to a HomeDataListener holding this fragment, and the instance
            // helpers near the end are called from there rather than from onCreateView.
            ApiClient.sendRequest(
                    getActivity(),
                    url, params, 200000, 1,  false,
                    "PmHomeFragment",
                    "Homescreen",
                    new HomeDataListener(HomeFragment.this)
            );

            // A second, independent request fetches sort options; its result lands in AppState
            // through SortParamsCallback, not in this fragment.
            String urlSortParams = urlBuilder.baseUrl + urlBuilder.apiPath + "SortParams";
            HashMap<String, String> params1 = new HashMap<String, String>();
            // putCompanyCode is given params1 and the key name. user_id is added only when the
            // returned object's orderNote is non-null and AppState's orderNote is non-empty.
            if (FragmentUtils.putCompanyCode("company_code", params1).orderNote != null && !AppState.getInstance().orderNote.isEmpty()) {
                params1.put("user_id", AppState.getInstance().orderNote);
            }

            ApiClient.sendRequest(
                    getActivity(), urlSortParams, params1, false, "PmHomeFragment", "SortParams",
                    new SortParamsCallback()
            );
        }

        return rootView;
    }

    /**
     * Rebuilds the subcategory area from scratch. The container and both tracking lists are
     * cleared first, so repeated calls do not stack rows or leave stale indexes.
     */
    public final void showSubcategories(ArrayList<DesignItem> mFirstLevelNextLevels) {
        subcategoryContainer.removeAllViews();
        lArrayList.clear();
        imgv.clear();

        int index = 0;
        for (int i = 0; i < mFirstLevelNextLevels.size(); i++) {
            // Only items whose extraLabel is "1" produce a header and others are skipped entirely.
            // index counts headers only, so it stays aligned with imgv.
            if (mFirstLevelNextLevels.get(i).extraLabel.equalsIgnoreCase("1")) {
                View nextlevelWisehead = getLayoutInflater().inflate(R.layout.subcategory_header, null, false);
                nextlevelWisehead.setBackgroundColor(AppUtils.getConfigColor("body_background"));
                LinearLayout headerLayout = (LinearLayout) nextlevelWisehead.findViewById(R.id.headerLayout);
                // The tag records this header's position so its arrow can be found in imgv later.
                headerLayout.setTag("" + index);
                TextView nextlevelText = (TextView) nextlevelWisehead.findViewById(R.id.header_name);
                nextlevelText.setTextColor(AppUtils.getConfigColor("highlight_color"));
                nextlevelText.setText(mFirstLevelNextLevels.get(i).designName);
                nextlevelText.setBackground(createHeaderBackground(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                ImageView expandCollapseImageView = (ImageView) nextlevelWisehead.findViewById(R.id.image_row_expand);
                expandCollapseImageView.setImageResource(R.drawable.arrow_right);
                expandCollapseImageView.setColorFilter(AppUtils.getConfigColor("highlight_color"));
                // The arrow starts hidden as arrow_right; it is still added to imgv so positions
                // stay aligned with header tags.
                expandCollapseImageView.setVisibility(View.GONE);
                imgv.add(expandCollapseImageView);
                subcategoryContainer.addView(nextlevelWisehead);
                // A grid is made only for headers with sub-items; it is created hidden and then
                // revealed by the block below in the same pass.
                if (mFirstLevelNextLevels.get(i).subItems.size() > 0) {
                    subcategoryContainer.setVisibility(View.VISIBLE);
                    RecyclerView horizantalItemRecyclerView = new RecyclerView(getActivity(), null);
                    horizantalItemRecyclerView.setVisibility(View.GONE);
                    // Two grid columns on large and extra-large screens, one otherwise; the same
                    // count is passed to the adapter.
                    int rowCount = ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) ? 2 : ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) ? 2 : 1;
                    // This layout manager refuses vertical scrolling, and nested scrolling is
                    // turned off below, so vertical scrolling is left to the outer page.
                    horizantalItemRecyclerView.setLayoutManager(new NonScrollingGridLayoutManager(getActivity(), rowCount));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ViewUtils.getInstance().dpToPx(getActivity(),4), 0, ViewUtils.getInstance().dpToPx(getActivity(),4), 0);
                    horizantalItemRecyclerView.setLayoutParams(layoutParams);
                    horizantalItemRecyclerView.setHasFixedSize(true);
                    horizantalItemRecyclerView.setNestedScrollingEnabled(false);
                    ArrayList<DesignItem> subItems = mFirstLevelNextLevels.get(i).subItems;
                    // A copy is filtered so that removing the "all" entry does not change the
                    // model's own sub-item list.
                    ArrayList<DesignItem> subItemList = new ArrayList<>(subItems);
                    // When show_all_on_home is "No", a leading item named "all" is dropped; get(0)
                    // cannot fail because the list was checked non-empty above.
                    if (AppState.getInstance().settingsMap.get("show_all_on_home").equalsIgnoreCase("No") && subItemList.get(0).designName.equalsIgnoreCase("all")) {
                        subItemList.remove(0);
                    }
                    // On tap the main container is replaced by a CategoryMatrixFragment in
                    // home_screen mode. It receives the tapped group's items, the selected name,
                    // and the item's deletedAt as subcategory_height_ratio.
                    horizantalItemRecyclerView.setAdapter(new SubcategoryAdapter(getActivity(), rowCount, subItemList, (designItem, subItems1, savedSearchKey) -> {
                        String subCatHeight = designItem.deletedAt;
                        FragmentManager mannager = getActivity().getSupportFragmentManager();
                        CategoryMatrixFragment fragment = new CategoryMatrixFragment();
                        FragmentTransaction transaction = mannager.beginTransaction();
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("subcat", subItems1);
                        args.putString("selectedCatName", savedSearchKey);
                        args.putString("mode", "home_screen");
                        args.putString("subcategory_height_ratio", subCatHeight);
                        fragment.setArguments(args);
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                        transaction.replace(R.id.main_container, fragment, null);
                        // Adding to the back stack lets Back return to the home screen;
                        // executePendingTransactions then applies the change at once instead of
                        // later.
                        transaction.addToBackStack("subcat1");
                        transaction.commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }));
                    subcategoryContainer.addView(horizantalItemRecyclerView);
                    lArrayList.add(horizantalItemRecyclerView);
                }
                // Reveal the list belonging to this header with a fade-in
                if (lArrayList.size() > 0 && lArrayList.get(lArrayList.size() - 1).getVisibility() == View.GONE) {
                    lArrayList.get(lArrayList.size() - 1).setVisibility(View.VISIBLE);
                    lArrayList.get(lArrayList.size() - 1).setAlpha(0.0f);
                    // Alpha is set to 0 first so the 500ms fade starts from invisible, after a
                    // 100ms delay.
                    lArrayList.get(lArrayList.size() - 1).animate().alpha(1.0f).setStartDelay(100).setDuration(500).start();
                    Picasso picasso = Picasso.get();
                    // The header tag indexes imgv to swap this header's arrow to arrow_down.
                    picasso.load(R.drawable.arrow_down).into(imgv.get(Integer.parseInt(headerLayout.getTag().toString())));
                }
                index++;
            }
        }
    }

    /**
     * Pixel radii go as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     * true rounds the two left corners by 8px, and false rounds the two right corners.
     */
    public static GradientDrawable buildCornerBackground(HomeFragment homeFragment, int color, boolean topRounded) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (topRounded) {
            drawable.setCornerRadii(new float[]{8, 8, 0, 0, 0, 0, 8, 8});
        } else {
            drawable.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
        }
        return drawable;
    }


    /**
     * Shows a single header group: the wishlistItems entry at position retryCount, both read from
     * AppState; an out-of-range retryCount throws here.
     */
    public final void showCurrentCategory() {
        ArrayList<DesignItem> currentSubcatis = new ArrayList<>();
        currentSubcatis.add(AppState.getInstance().wishlistItems.get(AppState.getInstance().retryCount));
        showSubcategories(currentSubcatis);

    }

    /**
     * Both colour layers fill the bounds, but only the top one is inset. The result is the body
     * colour with a strip of the highlight colour along the bottom edge.
     */
    public final LayerDrawable createHeaderBackground(int highlightColor, int bodyBackgroundColor) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(highlightColor);
        layers[1] = new ColorDrawable(bodyBackgroundColor);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);  // Bottom layer
        layerDrawable.setLayerInset(1, 0, 0, 0, ViewUtils.getInstance().getOnePointFiveDpPx(getActivity()));  // Top layer, inset at the bottom so the highlight shows as an underline

        return layerDrawable;
    }

    // Add USP Section

    public static void addUspSection(HomeFragment homeFragment) {
        // Puts a heading from the USP_HEADING setting at index 0, so it sits above anything
        // already in uspContainer, then appends one card per uspItems entry in list order. A
        // second call adds a second heading and another set of cards.
        View uspSection = homeFragment.getLayoutInflater().inflate(R.layout.product_header, null, false);
        uspSection.setBackgroundColor(AppUtils.getConfigColor("body_background"));

        TextView header = uspSection.findViewById(R.id.header_name);
        LinearLayout headerLayout = uspSection.findViewById(R.id.headerLayout);
        header.setText(AppState.getInstance().settingsMap.get("USP_HEADING"));
        header.setTextColor(AppUtils.getConfigColor("highlight_color"));

        header.setBackground(homeFragment.createHeaderBackground(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));

        headerLayout.setGravity(Gravity.START);

        homeFragment.uspContainer.addView(uspSection, 0);
        homeFragment.uspContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < homeFragment.uspItems.size(); i++) {
            View productContainer = homeFragment.getLayoutInflater().inflate(R.layout.usp_image_container, null, false);
            // Tags run card_0, card_1 and so on, matching the item's position in uspItems.
            productContainer.setTag("card_" + i);

            ImageView productImage = productContainer.findViewById(R.id.image_0);

            // Image URLs are the cdn setting, then uploads/usp_uploads/, then the item's image
            // name.
            Glide.with(homeFragment.getActivity())
                    .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/usp_uploads/" + homeFragment.uspItems.get(i).image)
                    .into(productImage);

            TextView productTitle = productContainer.findViewById(R.id.tv1);
            productTitle.setText(homeFragment.uspItems.get(i).title);
            productTitle.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));

            TextView productDescription = productContainer.findViewById(R.id.textView2);
            productDescription.setText(homeFragment.uspItems.get(i).description);

            productContainer.setOnClickListener(new CategoryToggleListener(homeFragment));
            homeFragment.uspContainer.addView(productContainer);
        }
    }

    public static void addProductSections(HomeFragment homeFragment) {
        // Nothing is built when sections are absent or empty.
        if (homeFragment.productSections == null || homeFragment.productSections.isEmpty()) {
            return;
        }

        for (int i = 0; i < homeFragment.productSections.size(); i++) {
            // product_based sections become a header plus a horizontal product list; every other
            // display type becomes a branding card in the else branch.
            if (homeFragment.productSections.get(i).displayType.equalsIgnoreCase("product_based")) {
                View productSection = homeFragment.getLayoutInflater().inflate(R.layout.product_header, null, false);
                productSection.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                TextView headerTextView = productSection.findViewById(R.id.header_name);
                LinearLayout headerLayout = productSection.findViewById(R.id.headerLayout);

                headerTextView.setText(homeFragment.productSections.get(i).name.toUpperCase());
                headerTextView.setTextColor(AppUtils.getConfigColor("highlight_color"));

                headerTextView.setBackground(homeFragment.createHeaderBackground(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));


                // align "2" centres the header; any other value left-aligns it.
                if (homeFragment.productSections.get(i).align.equalsIgnoreCase("2")) {
                    headerLayout.setGravity(Gravity.CENTER);
                } else {
                    headerLayout.setGravity(Gravity.START);
                }

                // The view-all button is shown only when showViewAll is "yes"; its click listener
                // receives the section's position.
                if (homeFragment.productSections.get(i).showViewAll.equalsIgnoreCase("yes")) {
                    View autographPadding = productSection.findViewById(R.id.autographPadding);
                    Button autographButton = productSection.findViewById(R.id.autographButton);
                    autographPadding.setVisibility(View.VISIBLE);
                    autographButton.setVisibility(View.VISIBLE);

                    autographButton.setBackgroundResource(R.drawable.card_background);
                    Drawable drawable = autographButton.getBackground();
                    // SRC_IN keeps the card_background shape and replaces its colour with the nav
                    // bar colour.
                    drawable.setColorFilter(AppUtils.getConfigColor("nav_bar_bg_color"), PorterDuff.Mode.SRC_IN);
                    autographButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    autographButton.setText(homeFragment.getString(R.string.featured_products));

                    autographButton.setOnClickListener(new FeaturedClickListener(homeFragment, i));
                }

                HorizontalScrollView scrollView = new HorizontalScrollView(homeFragment.getActivity());
                scrollView.setHorizontalScrollBarEnabled(false);

                LinearLayout productLayout = new LinearLayout(homeFragment.getActivity());
                productLayout.setOrientation(LinearLayout.HORIZONTAL);

                // A section with no products adds nothing, not even its header, since both views
                // are added inside this block.
                if (homeFragment.productSections.get(i).products.size() != 0) {

                    RecyclerView productRecyclerView = new RecyclerView(homeFragment.getActivity(),null);

                    productRecyclerView.addItemDecoration(new GridSpacingDecoration(8, 0));
                    LinearLayoutManager layoutManager = new LinearLayoutManager(homeFragment.getActivity());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    productRecyclerView.setLayoutManager(layoutManager);

                    // The 3px padding on the shared container is applied again for each product
                    // section.
                    homeFragment.productContainer.setPadding(3, 3, 3, 3);
                    productRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                            new LinearLayout.LayoutParams(
                                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT)));
                    // The 5dp left padding with clipping off indents the first product while
                    // letting items scroll under the padding.
                    productRecyclerView.setPadding(ViewUtils.getInstance().dpToPx(homeFragment.getActivity(), 5), 0, 0, 0);
                    productRecyclerView.setClipToPadding(false);

                    // Fixed size keeps the row from re-measuring on item changes, and disabled
                    // nested scrolling leaves vertical scrolling to the page.
                    productRecyclerView.setHasFixedSize(true);
                    productRecyclerView.setNestedScrollingEnabled(false);
                    productRecyclerView.setAdapter(new HomeProductAdapter(homeFragment.getActivity(), homeFragment.productSections.get(i).products, homeFragment.productSections.get(i).imageType));
                    // The header is added only when showTitle is "Yes"; the list is added either
                    // way.
                    if (homeFragment.productSections.get(i).showTitle.equalsIgnoreCase("Yes")) {
                        homeFragment.productContainer.addView(productSection);
                    }
                    homeFragment.productContainer.addView(productRecyclerView);
                }
            } else {
                View sectionView ;
                // Large and extra-large screens, the same ones that get two subcategory columns,
                // use the tablet card layout.
                if ((homeFragment.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (homeFragment.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    sectionView = homeFragment.getLayoutInflater().inflate(R.layout.useraction_list_item_tablet, null, false);
                } else {
                    sectionView = homeFragment.getLayoutInflater().inflate(R.layout.useraction_list_item, null, false);
                }
                // Phone card height is 65% of the width minus 16dp, e.g. 1080px at density 3 gives
                // (1080 - 48) * 0.65 = 670px. Tablet height uses half the width, e.g. 1600px at
                // density 2 gives (800 - 32) * 0.65 = 499px.
                int cardHeight = (int) ((homeFragment.screenWidth - ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),16)) * 0.65);
                int tabletCardHeight = (int) (((homeFragment.screenWidth / 2) - ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),16)) * 0.65);

                LinearLayout sectionContainer = sectionView.findViewById(R.id.useractionlistview_single_parent);
                ImageView sectionImage = sectionView.findViewById(R.id.item_image);
                TextView sectionTitle = sectionView.findViewById(R.id.item_title_text);
                // findViewById returns null when the inflated layout has no such view, so the
                // colour is set only when the title exists.
                if (sectionTitle != null) {
                    sectionTitle.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                }
                Button shopButton = sectionView.findViewById(R.id.shop_button);

                if ((homeFragment.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (homeFragment.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                    // Set header for tablet
                    View headerView = homeFragment.getLayoutInflater().inflate(R.layout.product_header, null, false);
                    // On tablets the section name gets an uppercased header with a shop-all
                    // button. The header is added above the card whatever showTitle says.
                    headerView.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                    TextView headerTextView = headerView.findViewById(R.id.header_name);
                    headerTextView.setText(homeFragment.productSections.get(i).name.toUpperCase());
                    headerTextView.setTextColor(AppUtils.getConfigColor("highlight_color"));

                    headerTextView.setBackground(homeFragment.createHeaderBackground(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));

                    View autographPadding = headerView.findViewById(R.id.autographPadding);
                    Button shopAllButton = headerView.findViewById(R.id.autographButton);
                    // The shop-all button is 35dp tall, with 2dp margins and 8dp side padding.
                    ViewGroup.MarginLayoutParams shopAllLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),35));
                    shopAllLayoutParams.setMargins(ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),2), ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),2), ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),2), ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),2));
                    shopAllButton.setLayoutParams(shopAllLayoutParams);
                    shopAllButton.setPadding(ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),8), 0, ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),8), 0);
                    autographPadding.setVisibility(View.VISIBLE);
                    shopAllButton.setVisibility(View.VISIBLE);
                    shopAllButton.setBackgroundResource(R.drawable.product_header_button_filled);
                    shopAllButton.setTextColor(homeFragment.getResources().getColor(R.color.white));
                    shopAllButton.setText(homeFragment.getString(R.string.shop_all));
                    shopAllButton.setOnClickListener(new SecondaryMatrixLaunchClickListener(homeFragment, i));
                    homeFragment.productContainer.addView(headerView);
                    // The card image spans half the screen width at tabletCardHeight, with 4dp
                    // above and below.
                    int cardContainerWidth = homeFragment.screenWidth / 2;
                    ViewGroup.MarginLayoutParams cardLayoutParams = new LinearLayout.LayoutParams(cardContainerWidth, tabletCardHeight);
                    cardLayoutParams.setMargins(0, ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),4), 0, ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),4));

                    sectionImage.setLayoutParams(cardLayoutParams);

                    LinearLayout subLayout = sectionView.findViewById(R.id.ua_sublayout);
                    double screenWithTablet = homeFragment.screenWidth / 2;
                    // The product row is sized for every product at half the screen width plus
                    // 40px. For example, three products on a 1600px screen give 3 * 800 + 40 =
                    // 2440px. The halving is integer division before widening, and zero products
                    // leave 40px.
                    int shortCardWidth = (int) (homeFragment.productSections.get(i).products.size() * screenWithTablet + 40);
                    subLayout.setLayoutParams(new LinearLayout.LayoutParams(shortCardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Only the tablet branch shows the section's products; the phone branch shows
                    // just the image, name and shop button.
                    if (homeFragment.productSections.get(i).products.size() != 0) {
                        RecyclerView tabletSubRecyclerView = new RecyclerView(homeFragment.getActivity(),null);

                        tabletSubRecyclerView.addItemDecoration(new GridSpacingDecoration(8, 0));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(homeFragment.getActivity());
                        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

                        tabletSubRecyclerView.setLayoutManager(layoutManager);

                        tabletSubRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tabletSubRecyclerView.setPadding(ViewUtils.getInstance().dpToPx(homeFragment.getActivity(),2), 0, 0, 0);
                        tabletSubRecyclerView.setClipToPadding(false);

                        tabletSubRecyclerView.setHasFixedSize(true);
                        tabletSubRecyclerView.setNestedScrollingEnabled(false);


                        tabletSubRecyclerView.setAdapter(new HomeProductAdapter(homeFragment.getActivity(), homeFragment.productSections.get(i).products, homeFragment.productSections.get(i).imageType));

                        subLayout.addView(tabletSubRecyclerView);
                        Logger2.verbose("data", "" + tabletSubRecyclerView.getAdapter().getItemCount());
                    }
                } else {
                    // Phone cards show the full-width image at cardHeight and the section name as
                    // written, not uppercased as in the headers.
                    sectionImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                    sectionTitle.setText(homeFragment.productSections.get(i).name);
                    shopButton.setOnClickListener(new SecondaryMatrixLaunchClickListenerTwo(homeFragment, i));
                }
                sectionContainer.setBackgroundColor(AppUtils.getConfigColor("body_background"));

                // Branding images load from the cdn setting plus uploads/branding_image/featured/
                // and the section's brandingImg. The building placeholder is shown both while
                // loading and on failure.
                Glide.with(homeFragment.getActivity())
                        .load(AppState.getInstance().settingsMap.get("cdn") + "uploads/branding_image/featured/" + homeFragment.productSections.get(i).brandingImg)
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_building).error(R.drawable.placeholder_building))
                        .into(sectionImage);

                // The card is added after the tablet header, so each section reads header then
                // card.
                homeFragment.productContainer.addView(sectionView);
            }
        }
    }

    /**
     * Draws a 3px outline in the given colour around an 8px-radius rectangle filled with the
     * menu_text_color config colour.
     */
    public static GradientDrawable buildStrokeBackground(HomeFragment homeFragment, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(3, color);
        drawable.setCornerRadius(8);
        drawable.setColor(AppUtils.getConfigColor("menu_text_color"));
        return drawable;
    }


    // Instance forms of the static helpers, as HomeDataListener calls them.
    public final GradientDrawable buildCornerBackground(int color, boolean topRounded) {
        return buildCornerBackground(this, color, topRounded);
    }

    public final GradientDrawable buildStrokeBackground(int color) {
        return buildStrokeBackground(this, color);
    }

    public final void addProductSections() {
        addProductSections(this);
    }

    public final void addUspSection() {
        addUspSection(this);
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns the fragment's own list, so entries a caller adds to it are the ones addUspSection
     * renders.
     */
    public final ArrayList<UspItem> getUspItems() {
        return uspItems;
    }
}
