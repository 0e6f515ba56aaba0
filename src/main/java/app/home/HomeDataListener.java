/*
 * Drives the home screen from one server response: it shows a loader when the request starts, then
 * parses a single JSON object on success. The parse fills, in a fixed order, a branding carousel
 * with a timed auto-slide, the wishlist header tabs, the featured product sections, a social-link
 * grid and menu, the USP items and an optional popup. Results are written into fields of the
 * fragment and into the static HomeFragment.configMap, and the fragment's own builders render
 * them. All steps share one try block, so an exception in any step skips every later step. The
 * loader is dismissed after the block in every case.
 */
package app.home;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs.HomeScreenPopup;
import app.dialogs2.LoaderDialog;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import app.ui.adapter.BannerAdapter;
import api.ApiEndpoints;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FeaturedSection;
import com.evravan.jewelflowpro.common.models.BrandingItem;
import com.evravan.jewelflowpro.common.models.HomePopup;
import com.evravan.jewelflowpro.common.models.ListingItem;
import com.evravan.jewelflowpro.common.models.UspItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import db.ApiClient;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeDataListener implements db.ApiClient.ApiCallback{
    /**
     * The fragment whose views and fields this callback fills. Every step reads its activity, so
     * the fragment must still be attached when the response arrives.
     */
    public final HomeFragment fragment;

    public HomeDataListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // This pairs with the dismiss calls at the end of onSuccess and in onError, so the loader
        // closes whichever way the request ends.
        LoaderDialog.getInstance().showLoader(fragment.getActivity());
    }

    @Override
    public void onSuccess(String response) {
        JSONObject jObj1;
        try {
            jObj1 = new JSONObject(response);
            // "branding" is required. If it is missing, getJSONArray throws and nothing else from
            // the response is applied.
            JSONArray jArrb = jObj1.getJSONArray("branding");
            // The static map is replaced on each response. Banners are keyed by their index as a
            // string: "0", "1", and so on.
            HomeFragment.configMap = new HashMap<>();
            for (int i = 0; i < jArrb.length(); i++) {
                JSONObject jObjb = jArrb.getJSONObject(i);
                BrandingItem brandingItem = new BrandingItem();
                brandingItem.brandingImg = jObjb.getString("branding_img");
                // The position value is read and discarded, so a missing "position" key still
                // aborts the whole parse.
                jObjb.getString("position");
                HomeFragment.configMap.put("" + i, brandingItem);
                // This runs once per banner, so the offscreen limit ends equal to the banner
                // count; with 4 banners, all 4 pages stay loaded.
                fragment.pager.setOffscreenPageLimit(HomeFragment.configMap.size());
            }

            // The card is made visible even when the branding array is empty. In that case no
            // adapter or timer is set up below.
            fragment.pagerCard.setVisibility(View.VISIBLE);
            fragment.pagerCard.setBackgroundColor(AppUtils.getConfigColor("body_background"));
            if (HomeFragment.configMap != null && !HomeFragment.configMap.isEmpty()) {
                fragment.pagerAdapter = new BannerAdapter(fragment.getActivity(), HomeFragment.configMap);
                fragment.pager.setAdapter(fragment.pagerAdapter);
                // Setup ViewPager indicators
                fragment.pageIndicator.setViewPager(fragment.pager);
                // A single banner hides the page indicator. The timer still runs, and each tick
                // wraps back to page 0.
                if (HomeFragment.configMap.size() == 1) {
                    fragment.pageIndicator.setVisibility(View.GONE);
                }

                // java.util.Timer runs its tasks on a background thread, while the ViewPager may
                // only be changed on the main thread. The timer task therefore only posts
                // slideRunnable to this main-looper handler.
                fragment. handler = new Handler(Looper.getMainLooper());
                fragment. slideRunnable = new Runnable() {
                    int CurrentPage = 0;

                    @Override
                    public void run() {
                        // The wrap is checked after advancing. With 3 banners on page 2, the next
                        // tick resets to 0.
                        CurrentPage = fragment. pager.getCurrentItem() + 1;
                        if (CurrentPage >= HomeFragment.configMap.size()) {
                            CurrentPage = 0;
                        }
                        fragment. pager.setCurrentItem(CurrentPage, true);
                    }
                };
                // The first tick comes after transitionMillis and repeats every transitionMillis.
                // Each successful response assigns a new Timer to the fragment field.
                fragment.timer = new Timer();
                fragment. 	timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        fragment. handler.post(fragment. slideRunnable);
                    }
                }, fragment.transitionMillis, fragment.transitionMillis);
            }

            // For design_master catalogues the subcategory strip is built from the cart items.
            // Otherwise it is built from the first wishlist item only, and only when at least one
            // wishlist item exists.
            if(AppState.getInstance().designType.equalsIgnoreCase("design_master")) {
                fragment. showSubcategories(AppState.getInstance().cartItems);
            }else if (AppState.getInstance().wishlistItems != null && !AppState.getInstance().wishlistItems.isEmpty()) {
                ArrayList<com.evravan.jewelflowpro.common.models.DesignItem> wish = new ArrayList<>();
                wish.add(AppState.getInstance().wishlistItems.get(0));
                fragment. showSubcategories(wish);
            }

            // Up to two header tabs are built from the first two wishlist items. retryCount holds
            // the selected tab as an index into wishlistItems: 0 for the first tab and 1 for the
            // second.
            if (AppState.getInstance().wishlistItems!=null && AppState.getInstance().wishlistItems.size() > 0) {
                AppState.getInstance().retryCount = 0;
                fragment. headerContainer.setBackground(fragment. buildStrokeBackground(AppUtils.getConfigColor("nav_bar_bg_color")));
                Button firstButton = fragment. rootView.findViewById(R.id.button1);
                Button secondButton = fragment. rootView.findViewById(R.id.button2);
                // The first tab starts selected, filled with the nav bar colour and white text,
                // while the second starts white with nav-coloured text. The true/false argument
                // picks which corners the background rounds.
                firstButton.setText(AppState.getInstance().wishlistItems.get(0).designName);
                firstButton.setBackground(fragment. buildCornerBackground(AppUtils.getConfigColor("nav_bar_bg_color"), true));
                firstButton.setTextColor(Color.WHITE);
                if(AppState.getInstance().wishlistItems.size() >=2) {
                    secondButton.setText(AppState.getInstance().wishlistItems.get(1).designName);
                    secondButton.setBackground(fragment. buildCornerBackground(Color.WHITE, false));
                    secondButton.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                }else{
                    // With only one wishlist item the second tab is hidden and gets no click
                    // listener.
                    secondButton.setVisibility(View.GONE);
                }
                fragment. headerContainer.setVisibility(View.VISIBLE);

                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click rebuilds both backgrounds and text colours, so exactly one
                        // tab appears filled whichever was selected before.
                        firstButton.setBackground(null);
                        firstButton.setBackground(fragment. buildCornerBackground(AppUtils.getConfigColor("nav_bar_bg_color"), true));
                        firstButton.setTextColor(Color.WHITE);
                        secondButton.setBackground(null);
                        secondButton.setBackground(fragment. buildCornerBackground(Color.WHITE, false));
                        secondButton.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                        // Selecting the first tab resets the index to 0 and rebuilds the
                        // subcategories from wishlistItems.get(0).
                        AppState.getInstance().retryCount = 0;
                        ArrayList<com.evravan.jewelflowpro.common.models.DesignItem> wish = new ArrayList<>();
                        wish.add(AppState.getInstance().wishlistItems.get(AppState.getInstance().retryCount));
                        fragment. showSubcategories(wish);
                    }
                });

                // The second tab gets a listener only when a second item exists, so get(1) in it
                // cannot run past the list.
                if(AppState.getInstance().wishlistItems.size() >=2) {
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstButton.setBackground(null);
                            firstButton.setBackground(fragment. buildCornerBackground(Color.WHITE, true));
                            firstButton.setTextColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                            secondButton.setBackground(null);
                            secondButton.setBackground(fragment. buildCornerBackground(AppUtils.getConfigColor("nav_bar_bg_color"), false));
                            secondButton.setTextColor(Color.WHITE);

                            // Index 1 selects the second wishlist item; the same index drives the
                            // call just below.
                            AppState.getInstance().retryCount = 1;
                            ArrayList<com.evravan.jewelflowpro.common.models.DesignItem> wish = new ArrayList<>();
                            wish.add(AppState.getInstance().wishlistItems.get(AppState.getInstance().retryCount));
                            fragment. showSubcategories(wish);
                        }

                    });
                }
            }

            // "featured_list" is optional. When it is present, the previous sections and their
            // views are discarded before the list is rebuilt from scratch.
            if(jObj1.has("featured_list")) {
                JSONArray jArr = jObj1.getJSONArray("featured_list");
                fragment. productSections = new ArrayList<>();
                fragment. productContainer.removeAllViewsInLayout();
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    FeaturedSection appointment1 = new FeaturedSection();
                    // These eight keys are required per section and throw if absent. The optional
                    // keys below are assigned only when present, so otherwise the field keeps
                    // whatever FeaturedSection starts with.
                    appointment1.id = jObj.getString("id");
                    appointment1.name = jObj.getString("name");
                    appointment1.displayType = jObj.getString("featured_display_type");
                    appointment1.align = jObj.getString("align");
                    appointment1.showTitle = jObj.getString("show_title");
                    appointment1.imageType = jObj.getString("image_type");
                    appointment1.brandingImg = jObj.getString("branding_img");
                    appointment1.position = jObj.getString("position");
                    if(jObj.has("show_view_all")) {
                        appointment1.showViewAll = jObj.getString("show_view_all");
                    }

                    if(jObj.has("view_all_based")) {
                        appointment1.viewAllBased = jObj.getString("view_all_based");
                    }
                    if(jObj.has("view_all_cat_id")) {
                        appointment1.viewAllCatId=jObj.getString("view_all_cat_id");
                    }
                    if(jObj.has("product_count")) {
                        appointment1.productCount=jObj.getString("product_count");
                    }
                    if(jObj.has("design_inventory")) {
                        appointment1.designInventory=jObj.getString("design_inventory");
                    }

                    // Each section must carry a "dataArray" of products, even an empty one.
                    JSONArray jArrProductList = jObj.getJSONArray("dataArray");
                    appointment1.products = new ArrayList<>();

                    for (int j = 0; j < jArrProductList.length(); j++) {
                        JSONObject jObj2 = jArrProductList.getJSONObject(j);
                        DesignItem designItem = new DesignItem();

                        // The id source depends on design_inventory. "inventory_master" reads
                        // inventory_master_id; any other value reads design_master_id. A missing
                        // key reads design_master_id and records the type as "design_master".
                        if(jObj2.has("design_inventory")) {
                            if(jObj2.getString("design_inventory").equals("inventory_master")) {
                                designItem.inventoryType = jObj2.getString("design_inventory");
                                designItem.designMasterId = jObj2.getString("inventory_master_id");
                            }else {
                                designItem.inventoryType = jObj2.getString("design_inventory");
                                designItem.designMasterId = jObj2.getString("design_master_id");
                            }
                        }else {
                            designItem.inventoryType = "design_master";
                            designItem.designMasterId = jObj2.getString("design_master_id");
                        }

                        // A non-empty design_files string is added as the product's file. An empty
                        // one is replaced by the placeholder "asd", so exactly one entry is added
                        // either way.
                        if(jObj2.getString("design_files")!=null   && jObj2.getString("design_files").length()>0 ) {
                            designItem.designFiles.add(jObj2.getString("design_files"));
                        }else {
                            designItem.designFiles.add("asd");
                        }

                        if(jObj2.has("in_cart")) {
                            designItem.inCart = jObj2.getString("in_cart");
                        }

                        // short_code, label and values are required arrays and are copied element
                        // by element in order.
                        JSONArray jArr2 = jObj2.getJSONArray("short_code");
                        designItem.shortCodes = new ArrayList<>();
                        for (int k = 0; k < jArr2.length(); k++) {
                            designItem.shortCodes.add(jArr2.getString(k));
                        }

                        JSONArray jArr3 = jObj2.getJSONArray("label");
                        designItem.labels = new ArrayList<>();
                        for (int m = 0; m < jArr3.length(); m++) {
                            designItem.labels.add(jArr3.getString(m));
                        }

                        JSONArray jArr4 = jObj2.getJSONArray("values");
                        designItem.values = new ArrayList<>();
                        for (int l2 = 0; l2 < jArr4.length(); l2++) {
                            designItem.values.add(jArr4.getString(l2));
                        }

                        // "default_indexes" is optional. When it is present, its eight price and
                        // weight keys are required, while search_item_code and mfg_code are read
                        // only if present.
                        if(jObj2.has("default_indexes")) {
                            JSONObject jObj3 = jObj2.getJSONObject("default_indexes");
                            designItem.grossWt = jObj3.getString("gross_wt");
                            designItem.netWt = jObj3.getString("net_wt");
                            designItem.size = jObj3.getString("size");
                            designItem.karat = jObj3.getString("karat");
                            designItem.karatRate = jObj3.getString("karat_rate");
                            designItem.labourCharges = jObj3.getString("labour_charges");
                            designItem.karatCost = jObj3.getString("karat_cost");
                            designItem.totalCost = jObj3.getString("total_cost");
                            if(jObj3.has("search_item_code")) {
                                designItem.searchItemCode = jObj3.getString("search_item_code");
                            }

                            if(jObj3.has("mfg_code")) {
                                designItem.mfgCode = jObj3.getString("mfg_code");
                            }
                        }
                        // Status details apply only when the value is a JSON object. Any other
                        // value, or none, leaves the status fields unset instead of throwing.
                        if (jObj2.has("status_details") && jObj2.get("status_details") instanceof JSONObject) {
                            JSONObject statusDetailsObj = jObj2.getJSONObject("status_details");
                            if (statusDetailsObj != null) {
                                designItem.statusName = statusDetailsObj.getString("status_name");
                                designItem.statusBackgroundColor = statusDetailsObj.getString("background_color");
                                designItem.statusForegroundColor = statusDetailsObj.getString("foreground_color");
                            }
                        }
                        appointment1.products.add(designItem);
                    }
                    fragment. productSections.add(appointment1);
                }

                // Rendering happens once, after every section and product has been parsed.
                fragment. addProductSections();
            }

            String jsonArray;
            JSONArray jArrsl;
            // The social links come from the settings map, not from this response.
            ArrayList<ListingItem> menuList = new ArrayList<>();
            menuList.clear();
            // Either flag set to "Yes" (any case) loads the links. The "social_link" setting must
            // hold a JSON array whose objects each have social_label, url and image_name.
            if(AppState.getInstance().settingsMap.get("show_social_link").equalsIgnoreCase("Yes") || AppState.getInstance().settingsMap.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                jsonArray =AppState.getInstance().settingsMap.get("social_link");
                jArrsl = new JSONArray(jsonArray);
                for (int sli = 0; sli < jArrsl.length(); sli++) {
                    JSONObject jObjsl = jArrsl.getJSONObject(sli);
                    ListingItem listingItem = new ListingItem(jObjsl.getString("social_label"),jObjsl.getString("url") ,jObjsl.getString("image_name"));
                    menuList.add(listingItem);
                }
            }

            if (menuList.size() > 0) {
                // The on-page grid depends only on show_social_link. The side menu is handled
                // separately below, so a list can feed the menu alone.
                if (AppState.getInstance().settingsMap.get("show_social_link").equalsIgnoreCase("Yes")) {
                    View socialLayout = fragment.getLayoutInflater().inflate(R.layout.header_social_column, null, false);
                    socialLayout.setBackgroundColor(AppUtils.getConfigColor("body_background"));
                    TextView headerText = socialLayout.findViewById(R.id.headerText);
                    LinearLayout headerLayout = socialLayout.findViewById(R.id.headerLayout);
                    headerText.setText(AppState.getInstance().settingsMap.get("social_links_title_text"));
                    headerText.setTextColor(AppUtils.getConfigColor("highlight_color"));
                    headerText.setBackground(fragment. createHeaderBackground(AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("body_background")));
                    headerLayout.setGravity(Gravity.START);
                    // The header goes in at index 0 of extraContainer, and the rows of link cells
                    // are appended after it.
                    fragment. extraContainer.addView(socialLayout, 0);
                    fragment. extraContainer.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams categoryLayoutParams;
                    LinearLayout categoryContextLayout = null;
                    // Phones get 3 columns and tablets 5. For example, a 1080 px screen with 28 dp
                    // coming to 84 px leaves 996 px, so each of 3 columns is 332 px wide. Integer
                    // division drops any remainder.
                    int columnCount = 3;
                    if (ViewUtils.getInstance().isTabletDevice(fragment.getActivity())){
                        columnCount = 5;
                    }
                    int totalWidth = fragment. getScreenWidth();
                    int spaceWidth = ViewUtils.getInstance().dpToPx(fragment.getActivity(),28);
                    totalWidth = totalWidth-spaceWidth;
                    int columnWidth = totalWidth / columnCount;


                    // Starts true so the first link opens the first row.
                    boolean startNewRowflg = true;

                    for (int cati = 0; cati < menuList.size(); cati++) {

                        // Each new row is a horizontal LinearLayout with weightSum equal to the
                        // column count. It is added to extraContainer at once, and later cells are
                        // appended into it.
                        if (startNewRowflg) {
                            startNewRowflg = false;
                            categoryContextLayout = new LinearLayout(fragment.getActivity());
                            categoryLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            categoryLayoutParams.setMargins(ViewUtils.getInstance().dpToPx(fragment.getActivity(), 8),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 8),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2));
                            categoryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            categoryContextLayout.setLayoutParams(categoryLayoutParams);
                            categoryContextLayout.setGravity(Gravity.CENTER);
                            categoryContextLayout.setWeightSum(columnCount);
                            categoryContextLayout.setOrientation(LinearLayout.HORIZONTAL);
                            fragment. extraContainer.addView(categoryContextLayout);
                        }


                        if (categoryContextLayout != null) {
                            ListingItem item = menuList.get(cati);
                            @SuppressLint("InflateParams")
                            View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.grid_cell_text_center_curv_social, null);
                            categoryLayoutParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            categoryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            categoryLayoutParams.setMargins(ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2),
                                    ViewUtils.getInstance().dpToPx(fragment.getActivity(), 2));
                            view.setLayoutParams(categoryLayoutParams);


                            LinearLayout linearBackground = view.findViewById(R.id.bg_container);
                            linearBackground.setBackgroundColor(AppUtils.getConfigColor("social_bg_color"));
                            ImageView imgCat = view.findViewById(R.id.imgCat);

                            TextView txtCat = view.findViewById(R.id.txtCat);

                            // Only large and xlarge screens get 4 dp of vertical margin on the
                            // label.
                            if ((fragment.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                    == Configuration.SCREENLAYOUT_SIZE_XLARGE
                                    || (fragment.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtCat.getLayoutParams();
                                params.setMargins(0, ViewUtils.getInstance().dpToPx(fragment.getActivity(), 4), 0, ViewUtils.getInstance().dpToPx(fragment.getActivity(), 4));
                                txtCat.setLayoutParams(params);
                            }

                            txtCat.setText(item.title);
                            txtCat.setTextColor(AppUtils.getConfigColor("social_fg_color"));
                            String imgName = item.imageName;
                            // The icon URL is built from the link's image name and loaded by Glide
                            // into the cell.
                            String iconUrl = OrderFormatter.getInstance().getSocialMediaIconUrl(fragment.getContext(), imgName);
                            Glide.with(fragment.getContext()).load(iconUrl).into(imgCat);


                            linearBackground.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A link titled "WhatsApp" (any case) ignores its url. It
                                    // requests the Whatsapp endpoint with the company code and
                                    // user id, and ContactsListener then offers the contact
                                    // picker. Every other link opens its url with ACTION_VIEW.
                                    if (item.title.equalsIgnoreCase("WhatsApp")) {
                                        ApiEndpoints apiEndpoints = new ApiEndpoints(fragment.getActivity());
                                        String whatsappUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Whatsapp";
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("company_code", AppState.getInstance().settingsMap.get("company_code"));
                                        params.put("user_id", AppState.getInstance().userId);
                                        ApiClient.sendRequest(fragment.getActivity(), whatsappUrl, params, true, "bottomBar", "Whatsapp", new ContactsListener(fragment));
                                    } else {
                                        try {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(item.url));
                                            fragment. startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            categoryContextLayout.addView(view);
                        }

                        // Start a new row after every full row of columns
                        if ((cati + 1) % columnCount == 0) {
                            startNewRowflg = true;
                        }
                    }
                }


                if (AppState.getInstance().settingsMap.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
                    // The cast requires the host activity to be MainActivity. The same list feeds
                    // the menu that the grid used.
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    activity.setupSocialLinks(menuList);
                }
            }


                // "usp" is optional. Its items are appended to the list the fragment returns from
                // getUspItems, and addUspSection then renders that list.
                if (jObj1.has("usp")) {
                JSONArray jArrusp = jObj1.getJSONArray("usp");
                for (int i = 0; i < jArrusp.length(); i++) {
                    JSONObject jObjusp = jArrusp.getJSONObject(i);
                    UspItem uspItem = new UspItem();
                    uspItem.image = jObjusp.getString("usp_img");
                    // The position value is read and discarded, so a missing "position" key still
                    // throws and skips the rest of the USP section and the popup.
                    jObjusp.getString("position");
                    uspItem.title = jObjusp.getString("title");
                    uspItem.description = jObjusp.getString("description");
                    fragment. getUspItems().add(uspItem);
                }
                fragment. addUspSection();
            }



            // Only the first popup entry is used. An empty array throws, but by then every other
            // section has already been applied, so only the popup is lost.
            if (jObj1.has("homescreen_popup")) {
                JSONArray popuparry = jObj1.getJSONArray("homescreen_popup");
                JSONObject popupObj = popuparry.getJSONObject(0);
                HomePopup homePopup = new HomePopup();
                homePopup.id = popupObj.getString("id");
                homePopup.type = popupObj.getString("popup_type");
                homePopup.code = popupObj.getString("popup_code");
                homePopup.image = popupObj.getString("popup_image");
                homePopup.aspectRatio = popupObj.getString("image_ratio");
                homePopup.text = popupObj.getString("popup_text");
                // The default status is read and discarded, so it is still required to exist.
                popupObj.getString("default_status");
                if(popupObj.has("show_again_checkbox")) {
                    homePopup.showCheckbox = popupObj.getString("show_again_checkbox");
                }
                if(popupObj.has("link_my_catalogue")) {
                    homePopup.linkMyCatalogue = popupObj.getString("link_my_catalogue");
                }
                if(popupObj.has("my_catalogue_id")) {
                    homePopup.myCatalogueId = popupObj.getString("my_catalogue_id");
                }
                if(popupObj.has("catalogue_name")) {
                    homePopup.catalogueName = popupObj.getString("catalogue_name");
                }
                if(popupObj.has("product_count")) {
                    homePopup.productCount = popupObj.getString("product_count");
                }

                if(popupObj.has("which_master")) {
                    homePopup.whichMaster = popupObj.getString("which_master");
                }


                // The popup is shown as soon as it is parsed, on top of the freshly built home
                // screen.
                HomeScreenPopup homeScreenPopup= new HomeScreenPopup(fragment.getActivity(), homePopup);
                homeScreenPopup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try so the loader closes after both a full parse and a failed one.
        LoaderDialog.getInstance().dismiss(fragment.getActivity());
    }

    @Override
    public void onError(VolleyError error) {
        // On a network error only the loader is closed; no fragment state or view changes.
        LoaderDialog.getInstance().dismiss(fragment.getActivity());
    }
}
