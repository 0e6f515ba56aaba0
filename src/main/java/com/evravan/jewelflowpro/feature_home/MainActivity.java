/*
 * Runs the home screen. It builds the navigation drawer from the global AppState settings map and
 * the session, requests categories, static pages, collections and the cart count through
 * ApiClient, and routes menu taps to other screens. onCreate reads the theme colors into fields
 * and adds the drawer header, then calls bindViews to find and show the drawer rows;
 * setupCategoryMenu and loadCollection later fill the category and collection lists. The static
 * parsers parseCategory and parseMenuItem turn JSON category and menu objects into DesignItem and
 * CartLine trees, appended to a list the caller passes in. onResume rebuilds the live-rate
 * repository and refreshes the rows that depend on login, and onPause and onStop tear that
 * repository and the lock disposables down again.
 */
package com.evravan.jewelflowpro.feature_home;

import adapter.LocationAdapter;

import api.ApiEndpoints;

import app.util.MapTextHelper;
import callbacks.CategoryClickListener;
import callbacks.CategoryFetchCallback;
import callbacks.OnListingItemClickListener;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.category.fragments.CategoryMatrixFragment;

import app.lifecycle.CompanyConfig;

import db.ApiClient;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.BralaNiaRepository;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToolbarHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.helpers.AppUtils;

import app.home.MixedHomeFragment;

import intro.IntroFragment;

import listeners.AssociatedDistributorClickListener;
import listeners.BulkOrderClickListener;
import listeners.CategoryFetchHandler;
import listeners.CollectionCategoryHandler;
import listeners.CollectionFetchHandler;
import listeners.CollectionTabClickListener;
import listeners.DesignSegmentClickListener;
import listeners.DialogCloseClickListener;
import listeners.DistributorClickListener;
import listeners.DistributorListClickListener;
import listeners.FeaturedClickListener;
import listeners.GoldRateClickListener;
import listeners.InventorySegmentClickListener;
import listeners.KamClickListener;
import listeners.LocateUsResponseHandler;
import listeners.NewsClickListener;
import listeners.PreferencesClickListener;
import listeners.PushRegistrationHandler;
import listeners.RetailerClickListener;
import listeners.SearchSheetCloseListener;
import listeners.SearchSheetDismissListener;
import listeners.SearchSubmitListener;
import listeners.ShareCatalogueClickListener;
import listeners.ShareInviteClickListener;
import listeners.ShortlistClickListener;
import listeners.SubmitDesignClickListener;
import listeners.WhatsappResponseHandler;

import app.matrix.coroutines.KamPageListener;

import menu.CartBadgeController;
import menu.CartCountCallback;

import app.model.NavigationTab;

import app.prefs.SessionPrefs;

import com.onesignal.OneSignal;

import future.FragmentUtils;

import sidemenu.SideBarAdapter;
import app.ui.adapter.SideMenuAdapter;
import app.menu.MenuResponseListener;
import app.home.CollectionOpenCallback;
import app.home.ProductSelectionHandler;
import app.dialogs.SearchTextWatcher;



import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.evravan.jewelflowpro.common.models.CartLine;
import com.evravan.jewelflowpro.common.models.Credentials;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.ListingItem;
import com.evravan.jewelflowpro.common.models.RateDetail;
import app.dialogs2.BralaNiaSocketClient;
import com.evravan.jewelflowpro.feature_account.EditProfile;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords;
import com.evravan.jewelflowpro.feature_lead.AddLead;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import com.evravan.jewelflowpro.feature_notification.NotificationList;
import com.evravan.jewelflowpro.feature_other.GiftCard;
import com.evravan.jewelflowpro.feature_other.ScanCodeActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Compared in onActivityResult, where a RESULT_OK carrying this code starts a fresh mode-1
     * category request. No code in this class launches a request with it, so whatever starts the
     * update flow must pass this same value for the refresh to happen.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 3662;

    /**
     * Static, so it is shared by all instances and survives between launches. bindViews resets it
     * to an empty list, and setupCategoryMenu then points it at AppState.cartItems or
     * wishlistItems. That assignment copies the reference, not the list, so changes made through
     * this field change those global lists.
     */
    public static ArrayList<DesignItem> menuCategories;

    /**
     * Disposed in both onPause and onStop. In RxJava a CompositeDisposable stays disposed once
     * dispose() has been called, so anything added to it after the first pause is disposed at once
     * instead of being kept.
     */
    public final CompositeDisposable lock = new CompositeDisposable();
    /**
     * Replaced with a new instance on each onResume when any gold-rate setting is on, and torn
     * down through this field by onPause and onStop. It stays null when none of the rate settings
     * is enabled, and both teardown methods check for that.
     */
    public BralaNiaRepository bralaNiaRepository = null;
    public final ArrayList<ProductItem> selectedItems = new ArrayList<>();
    // Rows of the home rate bar (ProductItem), filled by TypedDelegate kind 21.
    public final ArrayList rateItems = new ArrayList<>();

    public CartBadgeController bottomBar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ApiEndpoints apiConfig;
    public ToolbarHelper toolbarHelper;
    public Fragment currentFragment;
    /**
     * Cached lazily. Only openSubcategoryFragment, the intro setup in onCreate and the confirming
     * branch of onBackPressed assign it, and the other branch of onBackPressed reads this cached
     * value instead of asking the activity again.
     */
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public AlertDialog alertDialog;
    /**
     * Built anew on each search tap in onOptionsItemSelected when the bottom-sheet style is used;
     * the previous sheet object is dropped at that point.
     */
    public BottomSheetDialog searchSheet;
    /**
     * Holds the WebView intent most recently built by a generated menu row. Each such branch
     * assigns it, adds a title and a url from settingsMap, and starts it.
     */
    public Intent lastIntent;
    /**
     * Null until onCreateOptionsMenu runs; updateSearchMenu returns without doing anything while
     * it is null.
     */
    public MenuItem searchMenuItem;
    public MenuItem qrScanMenu;

    public SideBarAdapter categoryAdapter;
    public ArrayList<Credentials> categoryItems;
    /**
     * A boxed Boolean assigned in onCreate before bindViews, which unboxes it. Calling bindViews
     * before that assignment would throw on the null value.
     */
    public Boolean staticPagesEnabled;

    /**
     * Both are filled by the share-app menu row before the invite dialog shows. referralText
     * starts as an empty string and is assigned only when a referral code exists and the setting
     * asks for it to be shown.
     */
    public String shareText;
    public String referralText = "";
    public String userName = "";
    public String userEmail = "";
    public String userPhone = "";
    public String userCompany = "";

    /**
     * Theme colors read with AppUtils.getConfigColor at the start of onCreate. bindViews and
     * setupCategoryMenu paint with them, so all of them must be set before either method runs.
     */
    public int headerTextColor;
    public int textColor;
    public int badgeBackgroundColor;
    public int badgeForegroundColor;
    public int segmentActiveBg;
    public int segmentActiveFg;
    public int segmentInactiveBg;
    public int segmentInactiveFg;

    public TextView headerTitle;
    public TextView headerSubtitle;
    public TextView registerButtonText;
    public TextView browseByText;
    public TextView distributorHeaderText;
    public TextView myCatalogueText;
    public TextView staticPagesTitle;
    public TextView social_links_title;
    public TextView syodTitle;
    public TextView kamTitle;
    public TextView bulkOrderTitle;
    public TextView rateAppTitle;
    public TextView profileBadgeText;
    public TextView shareCatalogueLabel;
    public TextView catalogueTitle;
    public TextView shareTitle;
    public TextView kamSectionTitle;
    public TextView myCatalogueLabel;
    public TextView orderHistoryTitle;
    public TextView wishlistTitle;
    public TextView contactTitle;
    public TextView aboutTitle;
    public TextView goldRateTitle;
    public TextView loadingText;
    public TextView retailerTitle;
    public TextView preferencesTitle;
    public TextView callUsTitle;
    public TextView visitWebsiteTitle;
    public TextView giftTitle;
    public TextView distributorMenuText;
    public TextView shortlistText;
    public TextView featuredSubtitle;
    public TextView featuredLabel;
    public TextView retailerHeaderText;

    public LinearLayout featuredSection;
    public LinearLayout featuredItem;
    public LinearLayout loginLayout;
    public LinearLayout submitDesignLayout;
    public LinearLayout kamLayout;
    public LinearLayout bulkOrderLayout;
    public LinearLayout categoryLayout;
    public LinearLayout segmentLayout;
    public LinearLayout distributorLayout;
    public LinearLayout wishlistLayout;
    public LinearLayout orderLayout;
    public LinearLayout myCatalogueLayout;
    public LinearLayout pdfCatalogueLayout;
    public LinearLayout staticPagesLayout;
    public LinearLayout youtubeLayout;
    public LinearLayout goldRateLayout;
    public LinearLayout collectionLayout;
    public LinearLayout sideBarLayout;
    public LinearLayout retailerLayout;
    public LinearLayout newsLayout;
    public LinearLayout preferencesMenu;
    public LinearLayout socialLinksLayout;
    public LinearLayout preferencesLayout;
    public LinearLayout addLeadLayout;
    public LinearLayout distributorMenu;
    public LinearLayout shortlistMenu;

    public Button segmentButtonOne;
    public Button segmentButtonTwo;
    public Button collectionButtonOne;
    public Button collectionButtonTwo;

    public ImageView myCatalogueIcon;
    public ImageView bulkOrderIcon;
    public ImageView giftIcon;
    public ImageView syodIcon;
    public ImageView kamIcon;
    public ImageView registerIcon;
    public ImageView rateAppIcon;
    public ImageView goldRateIcon;
    public ImageView shareButtonIcon;
    public ImageView faqIcon;
    public ImageView lockIcon;
    public ImageView myCatalogueArrow;
    public ImageView whatsappIcon;
    public ImageView wishlistIcon;
    public ImageView loginIcon;
    public ImageView helpIcon;
    public ImageView aboutIcon;
    public ImageView shareIcon;
    public ImageView preferencesIcon;
    public ImageView locateIcon;
    public ImageView goldRateTitleIcon;
    public ImageView helpTitleIcon;

    public RecyclerView categoryRecycler;
    /**
     * Looked up only when show_collection_on_app is "Yes" and null otherwise. setupCategoryMenu
     * checks it for null, but setupSideBar calls setAdapter on it directly, so the sideBar path
     * needs collections enabled.
     */
    public RecyclerView collectionRecycler;
    public RecyclerView socialRecycler;
    public ProgressBar progressBar;

    /**
     * Posts a Whatsapp request for the current user. The user_id comes from the object that
     * FragmentUtils.putCompanyCode returns after being handed this same params map under the
     * company_code key. The request goes out with the true flag, and WhatsappResponseHandler gets
     * the reply together with the activity.
     */
    public static void sendWhatsapp(MainActivity activity) {
        ApiEndpoints endpoints = new ApiEndpoints(activity);
        String url = endpoints.baseUrl + endpoints.apiPath + "Whatsapp";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).userId);
        ApiClient.sendRequest(activity, url, params, true, "MainActivity", "Whatsapp", new WhatsappResponseHandler(activity));
    }

    /**
     * Launches MainActivity with a fixed flag value and no drawer extra; it does the same as
     * startWithFlags called with that constant.
     */
    public static void startClearTop(Context context) {
        startWithFlagsAndDrawer(context, 268533760, Boolean.FALSE);
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity. The exit confirmation in onBackPressed uses it.
     */
    public static void finishAllActivities(MainActivity mainActivity) {
        mainActivity.finishAffinity();
    }

    /**
     * Launches with flags chosen by the caller and leaves the drawer closed.
     */
    public static void startWithFlags(Context context, int flags) {
        startWithFlagsAndDrawer(context, flags, Boolean.FALSE);
    }

    /**
     * openDrawer is unboxed, so passing null throws. The extra is the string "true", not a
     * boolean; onCreate reads it with getStringExtra and opens the drawer.
     */
    public static void startWithFlagsAndDrawer(Context context,
                                               int      flags,
                                               Boolean  openDrawer) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(flags);
        if (openDrawer) {
            intent.putExtra("open_drawer", "true");
        }
        context.startActivity(intent);
    }

    /**
     * Builds one DesignItem from a category object, then calls itself on the subcategory array, so
     * the result is a tree, and appends the item to storedList. The keys id, cat_name, short_code,
     * position, product_count, img_type, default_sort, show_homescreen and subcategory are read
     * with getString or getJSONArray, so a missing one throws JSONException and nothing is
     * appended for that object or its parents. All the other keys are optional and are checked
     * with has first.
     */
    public static void parseCategory(JSONObject jsonObj, ArrayList storedList) throws JSONException {
        // The field names do not match the keys they hold: imageUrl gets short_code, thumbnailUrl
        // gets position, description gets product_count and sizeLabel gets img_type. Code that
        // reads these items must use the same fields; setupCategoryMenu, for example, shows
        // imageUrl as the short code.
        DesignItem item = new DesignItem();
        item.designId = jsonObj.getString("id");
        item.designName = jsonObj.getString("cat_name");
        item.imageUrl = jsonObj.getString("short_code");
        item.thumbnailUrl = jsonObj.getString("position");
        item.description = jsonObj.getString("product_count");
        item.sizeLabel = jsonObj.getString("img_type");

        if (jsonObj.has("story_android_img"))
            item.group = jsonObj.getString("story_android_img");
        if (jsonObj.has("category_desc"))
            item.material = jsonObj.getString("category_desc");
        if (jsonObj.has("category_img"))
            item.colorCode = jsonObj.getString("category_img");
        if (jsonObj.has("show_atc_matrix"))
            item.price = jsonObj.getString("show_atc_matrix");

        if (jsonObj.has("mode"))
            item.categoryName = jsonObj.getString("mode");
        if (jsonObj.has("collection_id"))
            item.subCategory = jsonObj.getString("collection_id");
        if (jsonObj.has("category_id"))
            item.tag = jsonObj.getString("category_id");
        if (jsonObj.has("show_subcat"))
            item.availability = jsonObj.getString("show_subcat");
        // This value goes to the shared AppState, not to the item, and each nested call can
        // overwrite it. After a full parse it holds the value from the last object that had the
        // key.
        if (jsonObj.has("is_cat_allocated"))
            AppState.getInstance().minQuantity = jsonObj.getString("is_cat_allocated");

        // Falls back to black when the key is missing or holds only whitespace, and the next block
        // falls back to white in the same way. The fg key fills backgroundColor and the bg key
        // fills textColor. Values are trimmed before AppUtils.parseRgbColor sees them.
        if (jsonObj.has("branding_text_fg_color") && !jsonObj.getString("branding_text_fg_color").trim().isEmpty()) {
            item.backgroundColor = AppUtils.parseRgbColor(jsonObj.getString("branding_text_fg_color").trim());
        } else {
            item.backgroundColor = Color.BLACK;
        }

        if (jsonObj.has("branding_text_bg_color") && !jsonObj.getString("branding_text_bg_color").trim().isEmpty()) {
            item.textColor = AppUtils.parseRgbColor(jsonObj.getString("branding_text_bg_color").trim());
        } else {
            item.textColor = Color.WHITE;
        }

        if (jsonObj.has("subcategory_view_style"))
            item.createdAt = jsonObj.getString("subcategory_view_style");
        if (jsonObj.has("display_style_for_imagebutton"))
            item.updatedAt = jsonObj.getString("display_style_for_imagebutton");
        if (jsonObj.has("subcategory_height_ratio"))
            item.deletedAt = jsonObj.getString("subcategory_height_ratio");

        item.stoneType = jsonObj.getString("default_sort");
        item.extraLabel=jsonObj.getString("show_homescreen");
        JSONArray submenu = jsonObj.getJSONArray("subcategory");
        item.subItems = new ArrayList<>();
        // The extra entry is added only when subcategories exist, so a leaf category keeps an
        // empty subItems list. With two subcategories the list ends as All, first, second, because
        // the loop below appends after it.
        if (submenu.length() > 0) {
            // Leading "All" entry that stands for the whole parent category
            DesignItem sub = new DesignItem();
            sub.designId = item.designId;
            // category_text_case must be present in settingsMap or this call throws. "upper_case",
            // in any letter case, gives "ALL"; any other value gives "All".
            if (AppState.getInstance().settingsMap.get("category_text_case").equalsIgnoreCase("upper_case"))
                sub.designName = "ALL";
            else
                sub.designName = "All";
            // The entry carries the parent's id and copies most of the parent's fields, while its
            // own subItems list stays empty. Its imageUrl and thumbnailUrl, the short-code and
            // position slots, get "All" and "-1".
            sub.imageUrl = "All";
            sub.thumbnailUrl = "-1";
            sub.description = item.description;
            sub.colorCode = item.colorCode;
            sub.sizeLabel = item.sizeLabel;
            sub.stoneType = item.stoneType;
            sub.group = item.group;
            sub.extraLabel = "0";
            sub.price = item.price;
            sub.categoryName = item.categoryName;
            sub.subCategory = item.subCategory;
            sub.tag = item.tag;

            sub.subItems = new ArrayList<>();
            sub.backgroundColor = item.backgroundColor;
            sub.textColor = item.textColor;
            sub.availability = item.availability;
            sub.createdAt = item.createdAt;
            sub.updatedAt = item.updatedAt;
            sub.deletedAt = item.deletedAt;
            sub.extraLabel= item.extraLabel;

            item.subItems.add(sub);
        }
        // Each child is parsed by this same method into item.subItems, after the All entry.
        // Nesting of any depth is kept, and every level that has children gets its own All entry
        // first.
        for (int k = 0; k < submenu.length(); k++) {
            JSONObject jsonObj2 = submenu.getJSONObject(k);
            parseCategory(jsonObj2, item.subItems);
        }
        // The item is appended only after all its children have parsed, so a failure deeper in the
        // tree leaves storedList without this item.
        storedList.add(item);
    }

    /**
     * Builds a CartLine menu node and its submenu tree, then appends it to storedList. id, item,
     * position, show_submenu and submenu are required and throw JSONException when missing. The
     * static page id prefers static_pages_id, then pages_id, then an empty string: an object with
     * pages_id "7" and no static_pages_id gets "7". type_of_link and url default to empty strings.
     */
    public static void parseMenuItem(JSONObject jsonObj, ArrayList storedList) throws JSONException {
        String id         = jsonObj.getString("id");
        String item       = jsonObj.getString("item");
        String position   = jsonObj.getString("position");
        String typeOfLink = "";
        String pagesId    = jsonObj.has("pages_id") ? jsonObj.getString("pages_id") : "";
        String staticId   = jsonObj.has("static_pages_id") ? jsonObj.getString("static_pages_id") : pagesId;
        String linkType   = jsonObj.has("type_of_link") ? jsonObj.getString("type_of_link") : typeOfLink;
        String url        = jsonObj.has("url") ? jsonObj.getString("url") : "";
        String showSubmenu = jsonObj.getString("show_submenu");

        CartLine data = new CartLine(id,item,position,staticId,showSubmenu,linkType, url);

        data.subItems = new ArrayList<>();
        JSONArray submenu = jsonObj.getJSONArray("submenu");
        // Children are parsed into data.subItems before data itself is appended, so storedList
        // receives a node only when its whole subtree has parsed.
        if (submenu.length() > 0) {
            for (int k = 0; k < submenu.length(); k++) {
                JSONObject jsonObj2 = submenu.getJSONObject(k);
                parseMenuItem(jsonObj2, data.subItems);
            }
        }
        storedList.add(data);
    }

    /**
     * Looks up the drawer views, paints them with the color fields, and for each optional row
     * decides from settingsMap, AppState and SessionPrefs whether to show it, attaching its click
     * listener. It must run after setContentView, after the drawer header has been added, and
     * after the color fields and staticPagesEnabled are set; onCreate does these in that order.
     * Many checks call get(...).equalsIgnoreCase on settingsMap, so those keys must be present or
     * the call throws.
     */
    public final void bindViews() {
        ((RelativeLayout) findViewById(2131363426)).getTag().toString();
        // Resets the shared static list each time the views are bound; setupCategoryMenu later
        // points it at a global list.
        menuCategories = new ArrayList<>();

        this.headerTitle = (TextView) findViewById(2131364268);
        this.headerSubtitle = (TextView) findViewById(2131364561);
        this.loginLayout = (LinearLayout) findViewById(2131363331);
        this.profileBadgeText = (TextView) findViewById(2131362343);
        this.registerButtonText = (TextView) findViewById(2131364505);
        this.shareCatalogueLabel = (TextView) findViewById(2131364296);
        this.shareCatalogueLabel.setOnClickListener(new ShareCatalogueClickListener(this));
        headerTitle.setTextColor(headerTextColor);
        headerSubtitle.setTextColor(textColor);
        registerButtonText.setTextColor(textColor);
        profileBadgeText.setTextColor(badgeForegroundColor);
        // The background resource is set first so that the GradientDrawable cast that follows has
        // a shape drawable to work on. If the resource were not a shape drawable, the cast would
        // throw ClassCastException.
        profileBadgeText.setBackgroundResource(2131231689);
        ((GradientDrawable) profileBadgeText.getBackground()).setColor(badgeBackgroundColor);

        this.sideBarLayout = (LinearLayout) findViewById(2131363362);
        this.loadingText = (TextView) findViewById(2131364503);
        this.progressBar = (ProgressBar) findViewById(2131363612);

        sideBarLayout.setBackgroundColor(AppUtils.getConfigColor("menu_bg_color"));
        loadingText.setTextColor(headerTextColor);
        // Tints the spinner's indeterminate drawable with the header color so it matches
        // loadingText.
        progressBar.getIndeterminateDrawable().setColorFilter(headerTextColor, PorterDuff.Mode.SRC_IN);

        this.featuredSection = (LinearLayout) findViewById(2131363218);
        this.featuredItem = (LinearLayout) findViewById(2131363217);
        this.featuredLabel = (TextView) findViewById(2131362708);
        this.featuredSubtitle = (TextView) findViewById(2131364353);
        // The featured row shows only when homescreen_style and show_featured_in_menu are both
        // "1". Otherwise it keeps the visibility the layout declares and gets no listener.
        if (AppState.getInstance().settingsMap.get("homescreen_style").equalsIgnoreCase("1") && AppState.getInstance().settingsMap.get("show_featured_in_menu").equalsIgnoreCase("1")) {
            featuredSection.setVisibility(View.VISIBLE);
            featuredLabel.setTextColor(headerTextColor);
            featuredSubtitle.setTextColor(textColor);
            featuredItem.setOnClickListener(new FeaturedClickListener(this));
        }
        this.browseByText = (TextView) findViewById(2131364290);

        this.categoryRecycler = (RecyclerView) findViewById(2131363753);
        this.categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this);
        this.categoryRecycler.setLayoutManager(mLayoutManager3);

        // Read once here. The same flag guards the collection recycler lookup and the
        // collection-tab block below, so both see the same answer.
        boolean showCollection = AppState.getInstance().settingsMap.get("show_collection_on_app").equalsIgnoreCase("Yes");
        if (showCollection) {
            this.collectionRecycler = (RecyclerView) findViewById(2131363756);
            this.collectionRecycler.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager31 = new LinearLayoutManager(this);
            this.collectionRecycler.setLayoutManager(mLayoutManager31);
        }
        this.segmentLayout = (LinearLayout) findViewById(2131363186);
        this.segmentButtonOne = (Button) findViewById(2131363531);
        this.segmentButtonTwo = (Button) findViewById(2131363530);

        this.submitDesignLayout = (LinearLayout) findViewById(2131362089);
        this.kamLayout = (LinearLayout) findViewById(2131363078);
        this.bulkOrderLayout = (LinearLayout) findViewById(2131363027);
        this.distributorLayout = (LinearLayout) findViewById(2131362081);
        this.wishlistLayout = (LinearLayout) findViewById(2131363350);
        this.orderLayout = (LinearLayout) findViewById(2131363337);
        this.preferencesMenu = (LinearLayout) findViewById(2131363184);
        this.newsLayout = (LinearLayout) findViewById(2131363178);
        this.myCatalogueLayout = (LinearLayout) findViewById(2131363277);
        this.pdfCatalogueLayout = (LinearLayout) findViewById(2131363278);
        this.categoryLayout = (LinearLayout) findViewById(2131363170);
        this.staticPagesLayout = (LinearLayout) findViewById(2131363368);
        this.socialLinksLayout = (LinearLayout) findViewById(2131363364);
        this.preferencesLayout = (LinearLayout) findViewById(2131363248);
        this.addLeadLayout = (LinearLayout) findViewById(2131363260);
        this.youtubeLayout = (LinearLayout) findViewById(2131363236);
        LinearLayout giftLayout = (LinearLayout) findViewById(2131363283);
        LinearLayout cartMenuLayout = (LinearLayout) findViewById(2131363313);
        this.goldRateLayout = (LinearLayout) findViewById(2131363226);
        this.retailerLayout = (LinearLayout) findViewById(2131363342);
        this.distributorMenu = (LinearLayout) findViewById(2131363214);
        this.shortlistMenu = (LinearLayout) findViewById(2131363279);
        this.socialRecycler = (RecyclerView) findViewById(2131363785);

        this.catalogueTitle = (TextView) findViewById(2131364377);
        this.retailerHeaderText = (TextView) findViewById(2131364414);
        this.myCatalogueText = (TextView) findViewById(2131364427);
        this.staticPagesTitle = (TextView) findViewById(2131364516);
        this.social_links_title = (TextView) findViewById(2131364507);
        this.distributorHeaderText = (TextView) findViewById(2131364339);
        this.shareTitle = (TextView) findViewById(2131364482);
        this.kamSectionTitle = (TextView) findViewById(2131364469);
        this.myCatalogueLabel = (TextView) findViewById(2131364426);
        this.orderHistoryTitle = (TextView) findViewById(2131364428);
        this.wishlistTitle = (TextView) findViewById(2131364291);
        this.syodTitle = (TextView) findViewById(2131364233);
        this.kamTitle = (TextView) findViewById(2131364134);
        this.visitWebsiteTitle = (TextView) findViewById(2131364385);
        this.giftTitle = (TextView) findViewById(2131364405);
        this.bulkOrderTitle = (TextView) findViewById(2131364070);
        this.rateAppTitle = (TextView) findViewById(2131364471);
        this.contactTitle = (TextView) findViewById(2131364436);
        this.aboutTitle = (TextView) findViewById(2131364442);
        this.goldRateTitle = (TextView) findViewById(2131364366);
        this.retailerTitle = (TextView) findViewById(2131364476);
        this.distributorMenuText = (TextView) findViewById(2131364341);
        this.shortlistText = (TextView) findViewById(2131364433);
        this.preferencesTitle = (TextView) findViewById(2131364322);
        this.callUsTitle = (TextView) findViewById(2131364302);

        shareButtonIcon = (ImageView) findViewById(2131362920);
        faqIcon = (ImageView) findViewById(2131362914);
        myCatalogueArrow = (ImageView) findViewById(2131362894);
        lockIcon = (ImageView) findViewById(2131362892);
        whatsappIcon = (ImageView) findViewById(2131362893);
        wishlistIcon = (ImageView) findViewById(2131362829);
        loginIcon = (ImageView) findViewById(2131362858);
        myCatalogueIcon = (ImageView) findViewById(2131362935);
        bulkOrderIcon = (ImageView) findViewById(2131362821);
        giftIcon = (ImageView) findViewById(2131362820);
        kamIcon = (ImageView) findViewById(2131362853);
        syodIcon = (ImageView) findViewById(2131362916);
        registerIcon = (ImageView) findViewById(2131362900);
        rateAppIcon = (ImageView) findViewById(2131362905);
        goldRateIcon = (ImageView) findViewById(2131362855);
        locateIcon = (ImageView) findViewById(2131362879);
        goldRateTitleIcon = (ImageView) findViewById(2131362882);
        helpIcon = (ImageView) findViewById(2131362918);
        helpTitleIcon = (ImageView) findViewById(2131362841);
        aboutIcon = (ImageView) findViewById(2131362838);
        shareIcon = (ImageView) findViewById(2131362835);
        preferencesIcon = (ImageView) findViewById(2131362895);

        myCatalogueText.setTextColor(headerTextColor);
        staticPagesTitle.setTextColor(headerTextColor);
        social_links_title.setTextColor(headerTextColor);
        distributorHeaderText.setTextColor(headerTextColor);
        retailerHeaderText.setTextColor(headerTextColor);

        shareTitle.setTextColor(textColor);
        kamSectionTitle.setTextColor(textColor);
        myCatalogueLabel.setTextColor(textColor);
        orderHistoryTitle.setTextColor(textColor);
        wishlistTitle.setTextColor(textColor);
        catalogueTitle.setTextColor(textColor);
        contactTitle.setTextColor(textColor);
        aboutTitle.setTextColor(textColor);
        goldRateTitle.setTextColor(textColor);
        syodTitle.setTextColor(textColor);
        kamTitle.setTextColor(textColor);
        visitWebsiteTitle.setTextColor(textColor);
        giftTitle.setTextColor(textColor);
        bulkOrderTitle.setTextColor(textColor);
        rateAppTitle.setTextColor(textColor);
        retailerTitle.setTextColor(textColor);
        distributorMenuText.setTextColor(textColor);
        shortlistText.setTextColor(textColor);
        preferencesTitle.setTextColor(textColor);
        callUsTitle.setTextColor(textColor);

        // One Drawable instance is shared by the fourteen icons set below, so its color filter,
        // and any later change to it, applies to all of them at once. lockIcon, registerIcon,
        // rateAppIcon, goldRateIcon, locateIcon, goldRateTitleIcon, helpIcon and helpTitleIcon
        // keep their own images and are only tinted by setColorFilter.
        Drawable iconTemplate = ContextCompat.getDrawable(this, 2131231637);
        iconTemplate.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        shareButtonIcon.setImageDrawable(iconTemplate);
        faqIcon.setImageDrawable(iconTemplate);
        myCatalogueArrow.setImageDrawable(iconTemplate);
        whatsappIcon.setImageDrawable(iconTemplate);
        wishlistIcon.setImageDrawable(iconTemplate);
        loginIcon.setImageDrawable(iconTemplate);
        myCatalogueIcon.setImageDrawable(iconTemplate);
        bulkOrderIcon.setImageDrawable(iconTemplate);
        giftIcon.setImageDrawable(iconTemplate);
        kamIcon.setImageDrawable(iconTemplate);
        syodIcon.setImageDrawable(iconTemplate);
        aboutIcon.setImageDrawable(iconTemplate);
        shareIcon.setImageDrawable(iconTemplate);
        preferencesIcon.setImageDrawable(iconTemplate);

        // This ImageView filter is applied on top of the drawable's own filter. For icons that did
        // not get the shared drawable it is the only tint.
        shareButtonIcon.setColorFilter(textColor);
        faqIcon.setColorFilter(textColor);
        myCatalogueArrow.setColorFilter(textColor);
        lockIcon.setColorFilter(textColor);
        whatsappIcon.setColorFilter(textColor);
        wishlistIcon.setColorFilter(textColor);
        loginIcon.setColorFilter(textColor);
        myCatalogueIcon.setColorFilter(textColor);
        bulkOrderIcon.setColorFilter(textColor);
        giftIcon.setColorFilter(textColor);
        kamIcon.setColorFilter(textColor);
        syodIcon.setColorFilter(textColor);
        registerIcon.setColorFilter(textColor);
        rateAppIcon.setColorFilter(textColor);
        goldRateIcon.setColorFilter(textColor);
        locateIcon.setColorFilter(textColor);
        goldRateTitleIcon.setColorFilter(textColor);
        helpIcon.setColorFilter(textColor);
        helpTitleIcon.setColorFilter(textColor);
        aboutIcon.setColorFilter(textColor);
        shareIcon.setColorFilter(textColor);
        preferencesIcon.setColorFilter(textColor);

        // The containsKey and isEmpty checks keep the layout's default label when the setting is
        // absent or blank. Both catalogue labels get the same text.
        if (AppState.getInstance().settingsMap.containsKey("my_catalogue_label") && !AppState.getInstance().settingsMap.get("my_catalogue_label").isEmpty()) {
            myCatalogueText.setText(AppState.getInstance().settingsMap.get("my_catalogue_label"));
            myCatalogueLabel.setText(AppState.getInstance().settingsMap.get("my_catalogue_label"));
        }

        // The retailer row needs three things at once: the setting "Yes", a signed-in session
        // (cartCount "1") and client_type "3" from SessionPrefs.
        if (AppState.getInstance().settingsMap.get("show_associated_retailer_module_in_menu").equalsIgnoreCase("Yes") &&
                AppState.getInstance().cartCount.equalsIgnoreCase("1") && SessionPrefs.getSetting(this, "client_type").equalsIgnoreCase("3")) {
            retailerHeaderText.setVisibility(View.VISIBLE);
            retailerLayout.setVisibility(View.VISIBLE);
            retailerTitle.setText(AppState.getInstance().settingsMap.get("retailer_title_in_menu"));
            retailerLayout.setOnClickListener(new RetailerClickListener(this));
        }
        // The associated-distributor listener wins for signed-in users with client_type "2".
        // Otherwise the distributor-list listener is attached when that setting is "Yes" and the
        // user is signed in. So with the associated setting "Yes" but client_type "3", the list
        // condition is still checked.
        if (AppState.getInstance().settingsMap.get("show_associated_distributor_module_in_menu").equalsIgnoreCase("Yes") &&
                AppState.getInstance().cartCount.equalsIgnoreCase("1") && SessionPrefs.getSetting(this, "client_type").equalsIgnoreCase("2")) {
            distributorMenu.setVisibility(View.VISIBLE);
            distributorMenuText.setText(AppState.getInstance().settingsMap.get("distributor_title_in_menu"));
            distributorMenu.setOnClickListener(new AssociatedDistributorClickListener(this));
        } else if (AppState.getInstance().settingsMap.get("show_distributor_list_in_menu").equalsIgnoreCase("Yes") &&
                AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
            distributorMenu.setVisibility(View.VISIBLE);
            distributorMenu.setOnClickListener(new DistributorListClickListener(this));
        }

        if (AppState.getInstance().settingsMap.get("show_news_and_updates").equalsIgnoreCase("yes")) {
            newsLayout.setVisibility(View.VISIBLE);
            newsLayout.setOnClickListener(new NewsClickListener(this));
        }

        if (AppState.getInstance().settingsMap.get("has_user_preferences").equalsIgnoreCase("1")) {
            preferencesMenu.setVisibility(View.VISIBLE);
            preferencesTitle.setText(app.util3.AppUtils.toTitleCase(AppState.getInstance().settingsMap.get("user_preferences_title")));
            preferencesMenu.setOnClickListener(new PreferencesClickListener(this));
        }

        syodTitle.setText(AppState.getInstance().settingsMap.get("syod_title"));

        // Starts from the global setting; the block below may replace the result.
        boolean enableBralaNiaForKAM =
                AppState.getInstance().settingsMap.get("show_gold_rate_in_app")
                        .equalsIgnoreCase("yes");

        // When rates are per user, this result replaces the one above entirely.
        // show_gold_rate_in_app is then ignored, and the row needs a signed-in user whose login
        // reply's show_live_rate (allowExchangeFlag) is "Yes".
        if (AppState.getInstance().settingsMap.get("show_live_rate_based_on_user").equalsIgnoreCase("yes")) {
            enableBralaNiaForKAM =
                    AppState.getInstance().cartCount.equalsIgnoreCase("1") &&
                            AppState.getInstance().allowExchangeFlag.equalsIgnoreCase("Yes");
        }

        // When the rate row is shown, kamLayout's layout params are replaced by a full-width box
        // 48dp high with zero margins, whether or not the KAM row is made visible later.
        if (enableBralaNiaForKAM) {
            // ViewUtils.instance is created on demand before dpToPx is called; the same guard is
            // repeated wherever dpToPx is used in this class.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int px = ViewUtils.dpToPx(this, 48);

            ViewGroup.MarginLayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            px
                    );

            params.setMargins(0, 0, 0, 0);

            kamLayout.setLayoutParams(params);

            goldRateTitle.setText(
                    AppState.getInstance().settingsMap.get("gold_rate_menu_title")
            );

            goldRateLayout.setVisibility(View.VISIBLE);
            goldRateLayout.setOnClickListener(new GoldRateClickListener(this));
        }

        // With online_show_kam_module "yes" and cartCount "1", a show_kam_module_userwise of "no"
        // shows the row, and "yes" shows it only when kam_basedon_user is "Yes" in any letter
        // case. In every other case showKam stays false.
        boolean showKam = false;
        if (AppState.getInstance().settingsMap.get("online_show_kam_module").equalsIgnoreCase("yes") && AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
            if (AppState.getInstance().settingsMap.get("show_kam_module_userwise").equalsIgnoreCase("yes")) {
                showKam = SessionPrefs.getSetting(this, "kam_basedon_user").equalsIgnoreCase("Yes");
            } else {
                showKam = true;
            }
        }
        if (showKam) {
            kamTitle.setText(AppState.getInstance().settingsMap.get("kam_module_title"));
            kamLayout.setVisibility(View.VISIBLE);
            kamLayout.setOnClickListener(new KamClickListener(this));
        }
        // Bulk order needs a signed-in session and its setting. The title is read from settingsMap
        // each time bindViews runs.
        if (AppState.getInstance().cartCount.equalsIgnoreCase("1") && AppState.getInstance().settingsMap.get("online_show_bulk_order_module").equalsIgnoreCase("Yes")) {
            bulkOrderTitle.setText(AppState.getInstance().settingsMap.get("bulk_order_module_title"));
            bulkOrderLayout.setVisibility(View.VISIBLE);
            bulkOrderLayout.setOnClickListener(new BulkOrderClickListener(this));
        }

        if (AppState.getInstance().isLoggedIn) {
            AppState.getInstance().cartCount.equalsIgnoreCase("0");
            // Segments appear only with exactly two masters. selectedColors is read at indexes 0
            // and 1, so it must hold a label for each master, in the same order as selectedSizes.
            if (AppState.getInstance().selectedSizes.size() == 2) {
                // Inventory first: swap the two segment buttons
                if (AppState.getInstance().selectedSizes.get(0).equalsIgnoreCase("inventory_master_online")) {
                    View child1 = this.segmentLayout.getChildAt(0);
                    View child2 = this.segmentLayout.getChildAt(1);
                    this.segmentLayout.removeAllViews();
                    this.segmentLayout.addView(child2);
                    this.segmentLayout.addView(child1);
                }

                // The segment strip gets a rounded background in the inactive color; the active
                // button then draws its own rounded shape in the active color on top of it.
                this.segmentLayout.setVisibility(View.VISIBLE);
                View segmentView = this.segmentLayout;
                int bgColor = this.segmentInactiveBg;
                GradientDrawable categoryBg = new GradientDrawable();
                categoryBg.setStroke(0, bgColor);
                categoryBg.setCornerRadius(15.0f);
                categoryBg.setColor(bgColor);
                segmentView.setBackground(categoryBg);
                // In both recognised orders, the first master's label goes on the button whose
                // listener opens that master, and that button starts highlighted. Design first
                // puts selectedColors[0] on button two, which has the design listener; inventory
                // first puts it on button one, which has the inventory listener. If the first
                // entry is neither name, no labels are set.
                if (AppState.getInstance().selectedSizes.get(0).equalsIgnoreCase("design_master_online")) {
                    this.segmentButtonTwo.setText(AppState.getInstance().selectedColors.get(0));
                    this.segmentButtonTwo.setTextColor(this.segmentActiveFg);
                    this.segmentButtonTwo.setBackground(createRoundedBackground(this.segmentActiveBg));
                    this.segmentButtonOne.setText(AppState.getInstance().selectedColors.get(1));
                    this.segmentButtonOne.setTextColor(this.segmentInactiveFg);
                    this.segmentButtonOne.setBackgroundColor(Color.TRANSPARENT);
                } else if (AppState.getInstance().selectedSizes.get(0).equalsIgnoreCase("inventory_master_online")) {
                    this.segmentButtonOne.setText(AppState.getInstance().selectedColors.get(0));
                    this.segmentButtonOne.setTextColor(this.segmentActiveFg);
                    this.segmentButtonOne.setBackground(createRoundedBackground(this.segmentActiveBg));
                    this.segmentButtonTwo.setText(AppState.getInstance().selectedColors.get(1));
                    this.segmentButtonTwo.setTextColor(this.segmentInactiveFg);
                    this.segmentButtonTwo.setBackgroundColor(Color.TRANSPARENT);
                }

                this.segmentButtonOne.setOnClickListener(new InventorySegmentClickListener(this));
                this.segmentButtonTwo.setOnClickListener(new DesignSegmentClickListener(this));
            }
        }

        // The collection tabs take over from the segment strip. segmentLayout is hidden, and the
        // category tab starts active, with categoryRecycler shown and collectionRecycler hidden.
        // Guests skip this block, so collectionLayout stays null for them.
        if (showCollection) {
            if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                if (AppState.getInstance().settingsMap.get("show_collection_on_app").equalsIgnoreCase("Yes")) {
                    browseByText.setText("BROWSE BY");
                }
                LinearLayout collectionView = this.collectionLayout = (LinearLayout) findViewById(2131363167);
                int bgColor = this.segmentInactiveBg;
                GradientDrawable categoryBg = new GradientDrawable();
                categoryBg.setStroke(0, bgColor);
                categoryBg.setCornerRadius(15.0f);
                categoryBg.setColor(bgColor);
                collectionView.setBackground(categoryBg);
                collectionLayout.setVisibility(View.VISIBLE);
                this.segmentLayout.setVisibility(View.GONE);
                this.collectionButtonOne = (Button) findViewById(2131363965);
                this.collectionButtonTwo = (Button) findViewById(2131363966);

                this.collectionButtonOne.setTextColor(this.segmentActiveFg);
                this.collectionButtonOne.setBackground(createRoundedBackground(this.segmentActiveBg));
                this.collectionButtonTwo.setTextColor(this.segmentInactiveFg);
                this.collectionButtonTwo.setBackgroundColor(Color.TRANSPARENT);
                this.categoryRecycler.setVisibility(View.VISIBLE);
                this.collectionRecycler.setVisibility(View.GONE);

                this.collectionButtonOne.setOnClickListener(new CategoryTabClickListener(this));
                this.collectionButtonTwo.setOnClickListener(new CollectionTabClickListener(this));
            }
        } else if (AppState.getInstance().settingsMap.get("parent_category_from").equalsIgnoreCase("static")) {
            browseByText.setText(AppState.getInstance().settingsMap.get("parent_category_text"));
        }

        // Unboxes the Boolean set in onCreate. An empty static_pages_group_title hides the heading
        // but leaves the section itself visible.
        if (this.staticPagesEnabled) {
            staticPagesLayout.setVisibility(View.VISIBLE);
            String staticTitle = AppState.getInstance().settingsMap.get("static_pages_group_title");
            if (staticTitle.isEmpty()) {
                staticPagesTitle.setVisibility(View.GONE);
            } else {
                staticPagesTitle.setVisibility(View.VISIBLE);
                staticPagesTitle.setText(staticTitle);
            }
        }

        // exchangeReason is checked for null before use. The header is shown unless
        // app_menu_breakup is present and equal to "single", so a missing key shows it.
        if (AppState.getInstance().exchangeReason != null && AppState.getInstance().exchangeReason.equalsIgnoreCase("Distributor")) {
            if (!AppState.getInstance().settingsMap.containsKey("app_menu_breakup")
                    || !AppState.getInstance().settingsMap.get("app_menu_breakup").equalsIgnoreCase("single")) {
                distributorHeaderText.setVisibility(View.VISIBLE);
            }
            distributorLayout.setVisibility(View.VISIBLE);
            distributorLayout.setOnClickListener(new DistributorClickListener(this));
        }

        // The submit-design row always gets its listener here. It only becomes visible through the
        // menu_submityourowndesign entry handled in setupCategoryMenu.
        this.submitDesignLayout.setOnClickListener(new SubmitDesignClickListener(this));
        if (AppState.getInstance().settingsMap.get("show_social_link_in_menu").equalsIgnoreCase("Yes")) {
            socialLinksLayout.setVisibility(View.VISIBLE);
            social_links_title.setText(AppState.getInstance().settingsMap.get("social_links_title_text"));
            this.socialRecycler.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager5 = new LinearLayoutManager(this);
            this.socialRecycler.setLayoutManager(mLayoutManager5);
        }

        // Kotlin's StringsKt.equals with ignoreCase true accepts null, so missing keys here just
        // hide the row. The get(...).equalsIgnoreCase checks above would throw instead.
        if (kotlin.text.StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                && kotlin.text.StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)
                && AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
            shortlistMenu.setVisibility(View.VISIBLE);
            shortlistText.setText(AppState.getInstance().settingsMap.get("shortlist_label"));
            shortlistMenu.setOnClickListener(new ShortlistClickListener(this));
        } else {
            shortlistMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the collection recycler with one row per AppState.recentItems entry, built from its
     * designName and description. A tap uses the row position to index recentItems again, so that
     * list must not change between binding and tapping. Items whose categoryName is not
     * "collection" ignore the tap. When recentItems is null, nothing is set.
     */
    public final void setupSideBar() {
        ArrayList menuList = new ArrayList<>();
        if (AppState.getInstance().recentItems != null) {
            for (int i = 0; i < AppState.getInstance().recentItems.size(); i++) {
                DesignItem designItem = AppState.getInstance().recentItems.get(i);
                menuList.add(new Credentials(designItem.designName, designItem.description));
            }
            SideBarAdapter collectionAdapter = new SideBarAdapter(menuList, "sideBar", new CategoryClickListener() {
                @Override
                public final void onItemClick(int p) {
                    DesignItem designItem = AppState.getInstance().recentItems.get(p);
                    if (designItem.categoryName.equalsIgnoreCase("collection")) {
                        String parentId = designItem.designId;
                        String catName = designItem.designName;
                        MainActivity.this.fetchCollectionCategories(designItem, parentId, catName, "sideBar", null);
                    }
                }
            });
            this.collectionRecycler.setAdapter(collectionAdapter);
        }
    }

    /**
     * GradientDrawable.setCornerRadius takes pixels, so the 15 is not scaled by screen density.
     * The active segment and tab buttons use this shape.
     */
    public final GradientDrawable createRoundedBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(15.0f);
        return shape;
    }

    /**
     * Registers the push token for guests and reopens a saved KAM order. Registration is attempted
     * once per AppState lifetime, because isExpanded is set true as soon as the request is sent.
     * It also needs push enabled, a guest session, and a subscription id that is present and not
     * the text "false". A saved order sends guests to login; signed-in users go to the multi-item
     * or single-item order screen, depending on oms_add_multiple_item_app.
     */
    public final void openOrderFlow() {
        // Register the push token once per session for guests
        if (!AppState.getInstance().isExpanded && CompanyConfig.pushEnabled
                && AppState.getInstance().cartCount.equalsIgnoreCase("0")
                && OneSignal.getUser().getPushSubscription().getId() != null
                && !OneSignal.getUser().getPushSubscription().getId().equalsIgnoreCase("false")) {
            String deviceId = Settings.Secure.getString(getContentResolver(), "android_id");
            String model = Build.MODEL;
            String token = OneSignal.getUser().getPushSubscription().getId();
            String url = apiConfig.baseUrl + apiConfig.apiPath + "Push";
            HashMap params = MapTextHelper.mapOf("device_id", deviceId, "device_model", model);
            params.put("device_token", token);
            params.put("login_from", "android_mobile");
            ApiClient.sendRequest(this, url, params, false, "MainActivity", "Push", new PushRegistrationHandler());
            AppState.getInstance().isExpanded = true;
        }

        if (!SessionPrefs.getSavedKamOrders(this).isEmpty()) {
            if (AppState.getInstance().cartCount.equals("0")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (AppState.getInstance().settingsMap.get("oms_add_multiple_item_app").equalsIgnoreCase("Yes")) {
                startActivity(new Intent(this, CreateKamMultiOrderActivity.class));
            } else {
                // The single-item screen is told to start a new order through the mode extra; the
                // multi-item screen gets no extra.
                Intent intent = new Intent(this, CreateKamOrderActivity.class);
                intent.putExtra("mode", "NEW_ORDER");
                startActivity(intent);
            }
        }
    }

    /**
     * If the search setting is not "Yes", the item is hidden. If it is "Yes", the design_master
     * type shows the item and any other type follows show_serach_button_inventory_case.
     * onCreateOptionsMenu calls this right after storing the item.
     */
    public final void updateSearchMenu() {
        if (this.searchMenuItem != null) {
            if (AppState.getInstance().settingsMap.get("show_search_on_online_app").equalsIgnoreCase("Yes")) {
                if (AppState.getInstance().designType.equalsIgnoreCase("design_master")) {
                    searchMenuItem.setVisible(true);
                } else {
                    searchMenuItem.setVisible(AppState.getInstance().settingsMap.get("show_serach_button_inventory_case").equalsIgnoreCase("Yes"));
                }
            } else {
                searchMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Puts the given links on socialRecycler through a SideMenuAdapter set up by writing its
     * fields directly: menu text and separator colors, and a fixed row layout. socialRecycler gets
     * its layout manager in bindViews only when show_social_link_in_menu is "Yes", so the list is
     * laid out only in that case.
     */
    public final void setupSocialLinks(ArrayList<ListingItem> links) {
        RecyclerView recycler = this.socialRecycler;
        OnListingItemClickListener listener = new OnListingItemClickListener() {
            @Override
            public void onItemClick(ListingItem item) {}
        };
        SideMenuAdapter adapter = new SideMenuAdapter();
        adapter.textColor = AppUtils.getConfigColor("menu_text_color");
        adapter.separatorColor = AppUtils.getConfigColor("menu_separator_color");
        adapter.items = links;
        adapter.layoutRes = 2131558942;
        adapter.listener = listener;
        recycler.setAdapter(adapter);
    }

    /**
     * Repaints the two segment buttons for designType. "design_master" highlights button two, and
     * any other value highlights button one. The inactive button's background is cleared and made
     * transparent, so switching back and forth leaves one rounded highlight.
     */
    public final void updateSegmentSelection(String designType) {
        if (designType.equalsIgnoreCase("design_master")) {
            segmentButtonTwo.setTextColor(segmentActiveFg);
            segmentButtonTwo.setBackground(createRoundedBackground(segmentActiveBg));
            segmentButtonOne.setBackground(null);
            segmentButtonOne.setTextColor(segmentInactiveFg);
            segmentButtonOne.setBackgroundColor(Color.TRANSPARENT);
        } else {
            segmentButtonOne.setTextColor(segmentActiveFg);
            segmentButtonOne.setBackground(createRoundedBackground(segmentActiveBg));
            segmentButtonTwo.setBackground(null);
            segmentButtonTwo.setTextColor(segmentInactiveFg);
            segmentButtonTwo.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // Fills the category part of the side menu for the given master
    public final void setupCategoryMenu(String designType) {
        // A fresh row list is built on every call, dropping the old rows; the adapter created
        // below is new each time as well.
        categoryItems = new ArrayList<>();
        navigationView.setBackgroundColor(AppUtils.getConfigColor("menu_bg_color"));
        browseByText.setTextColor(headerTextColor);
        // The source list depends on the master: design_master reads AppState.cartItems, and every
        // other type reads AppState.wishlistItems. menuCategories holds the reference, not a copy.
        if (designType.equalsIgnoreCase("design_master"))
            menuCategories = AppState.getInstance().cartItems;
        else
            menuCategories = AppState.getInstance().wishlistItems;

        // Style "1" replaces the list with a single tree entry, categoryLayout, which opens
        // MultiCatSelectTreeActivity; any other value builds list rows. category_style must be
        // present or equals throws.
        if (AppState.getInstance().settingsMap.get("category_style").equals("1")) {
            categoryLayout.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.GONE);
            if (this.collectionRecycler != null) this.collectionRecycler.setVisibility(View.GONE); // looked up only with collections on
        } else {
            categoryLayout.setVisibility(View.GONE);
            ArrayList<DesignItem> savedFilters = menuCategories;
            categoryItems.clear();
            if (savedFilters != null) {
                for (int i = 0; i < savedFilters.size(); i++) {
                    DesignItem designItem = savedFilters.get(i);
                    // Rows are added only when show_short_code_in_category exists. "no" gives the
                    // plain name; any other value adds the short code in upper case, so designName
                    // "Rings" with imageUrl "rg" gives "Rings (RG)". When the key is missing, no
                    // rows are added, and the heading and the list are hidden below.
                    if (AppState.getInstance().settingsMap.get("show_short_code_in_category") != null) {
                        if (AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                            Credentials card1 = new Credentials(designItem.designName, designItem.description);
                            categoryItems.add(card1);
                        } else {
                            Credentials card1 = new Credentials(designItem.designName + " (" + designItem.imageUrl.toUpperCase() + ")", designItem.description);
                            categoryItems.add(card1);
                        }
                    }
                }
                // The listener reuses savedFilters and the row position. Each item adds exactly
                // one row, so position p maps to item p. Collection items request their categories
                // when collections are on; the others open CategoryMatrixFragment with their
                // subItems, which start with the All entry from parseCategory when the list is not
                // empty.
                CategoryClickListener listener = new CategoryClickListener() {
                    @Override
                    public void onItemClick(int p) {
                        if (AppState.getInstance().settingsMap.get("category_style").equals("1")) {
                            Intent multiCatSelectTreeActivity = new Intent(MainActivity.this, MultiCatSelectTreeActivity.class);
                            startActivity(multiCatSelectTreeActivity);
                        } else {
                            DesignItem designItem = savedFilters.get(p);
                            boolean collection = AppState.getInstance().settingsMap.get("show_collection_on_app").equalsIgnoreCase("Yes");
                            if (collection && designItem.categoryName.equalsIgnoreCase("collection")) {
                                String parentId = designItem.designId;
                                String catName = designItem.designName;
                                fetchCollectionCategories(designItem, parentId, catName, "sideBar", null);
                            } else {
                                ArrayList<DesignItem> subItems = designItem.subItems;
                                openSubcategoryFragment(designItem.designName, designItem.description, subItems);
                            }
                        }
                    }
                };
                // An empty row list hides both the heading and the recycler; otherwise the new
                // adapter is attached and refreshed.
                categoryAdapter = new SideBarAdapter(categoryItems, "sideBar", listener);
                if (categoryItems.size() == 0) {
                    browseByText.setVisibility(View.GONE);
                    categoryRecycler.setVisibility(View.GONE);
                } else {
                    browseByText.setVisibility(View.VISIBLE);
                    categoryRecycler.setVisibility(View.VISIBLE);
                    categoryRecycler.setAdapter(categoryAdapter);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        }

        // Applied last, so hide_category_from_menu "Yes" overrides whatever the style branches
        // above made visible.
        if (AppState.getInstance().settingsMap.get("hide_category_from_menu").equalsIgnoreCase("Yes")) {
            browseByText.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
        }

        // Guests (cartCount "0") get login and register texts, and the rows open LoginActivity or
        // RegistrationActivity. Signed-in users see sortOrder as the subtitle and open
        // EditProfile. onResume repeats this so the header follows later changes to cartCount.
        if (AppState.getInstance().cartCount.equals("0")) {
            myCatalogueLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(this.getString(2131952534));
            headerSubtitle.setText(this.getString(2131952406));
            registerButtonText.setText(this.getString(2131952744));
            profileBadgeText.setVisibility(View.GONE);

            this.loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            registerButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, RegistrationActivity.class));
                }
            });
        } else {
            myCatalogueLayout.setVisibility(View.VISIBLE);
            headerTitle.setText(this.getString(2131953055));
            headerSubtitle.setText(AppState.getInstance().sortOrder);
            registerButtonText.setVisibility(View.GONE);
            profileBadgeText.setVisibility(View.VISIBLE);

            this.loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, EditProfile.class));
                }
            });
        }
        // isOptedIn swaps the arrow for the lock icon and, in the click handler below, shows a
        // blocking dialog instead of opening the catalogue.
        if (AppState.getInstance().isOptedIn) {
            lockIcon.setVisibility(View.VISIBLE);
            myCatalogueArrow.setVisibility(View.GONE);
        }

        myCatalogueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                boolean blocked = AppState.getInstance().isOptedIn;
                Context context = MainActivity.this;
                if (blocked) {
                    // The blocking dialog takes its title and text from the screenshot-block
                    // settings, has one positive button and no close icon, and uses the primary
                    // button colors.
                    JfAlertDialog dialog = JfAlertDialog.create(context);
                    dialog.setTitle(AppState.getInstance().settingsMap.get("app_block_dueto_screenshort_title"), true);
                    dialog.setMessage(AppState.getInstance().settingsMap.get("app_block_dueto_screenshort_desc"), true);
                    dialog.setPositiveText(context.getString(2131952578));
                    dialog.showClose = Boolean.FALSE;
                    dialog.setButtonColors(
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color")
                    );
                    dialog.iconType = 4;
                    dialog.show();
                } else {
                    context.startActivity(AppState.getInstance().cartCount.equals("0") ? new Intent(context, LoginActivity.class) :
                            new Intent(context, MyCatalogueActivity.class));
                }
            }
        });

        this.pdfCatalogueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Guests go to login. Otherwise, pdf_catalogue_based_on "Category" opens category
                // selection with an empty list and useMode "pdf_catalogue", and any other value
                // opens MyCatalogueActivity in "pdf" mode.
                boolean loggedOut = AppState.getInstance().cartCount.equals("0");
                Context context = MainActivity.this;
                Intent intent;
                if (loggedOut) {
                    intent = new Intent(context, LoginActivity.class);
                } else if (AppState.getInstance().settingsMap.get("pdf_catalogue_based_on").equalsIgnoreCase("Category")) {
                    intent = new Intent(context, CatSelectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("list", new ArrayList<>());
                    bundle.putString("useMode", "pdf_catalogue");
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(context, MyCatalogueActivity.class);
                    intent.putExtra("mode", "pdf");
                }
                context.startActivity(intent);
            }
        });

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context context = MainActivity.this;
                context.startActivity(new Intent(context, MultiCatSelectTreeActivity.class));
            }
        });
        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context context = MainActivity.this;
                // The app-scheme intent is tried first. If no activity handles it,
                // ActivityNotFoundException is caught and the web intent is started instead.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:TLdFAVwS_IM"));
                Intent webIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://www.youtube.com/watch?v=TLdFAVwS_IM"));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    context.startActivity(webIntent);
                }
            }
        });

        // A missing, empty or "[]" menu_shortcodes leaves the custom menu untouched and the
        // share-catalogue label visible.
        String savedMenuShortCode = AppState.getInstance().settingsMap.get("menu_shortcodes");
        if (savedMenuShortCode != null && !savedMenuShortCode.isEmpty() && !savedMenuShortCode.equalsIgnoreCase("[]")) {
            // The setting is a JSON-like list of quoted "<key>_position" entries
            ArrayList list = new ArrayList<>();
            // Each part loses exactly its first and last character, so entries must be quoted and
            // separated by bare commas. For example, ["menu_faq_position","menu_help_position"]
            // splits into two quoted parts, which become the keys "menu_faq" and "menu_help".
            for (String part : savedMenuShortCode.substring(1, savedMenuShortCode.length() - 1).split(",")) {
                list.add(part.substring(1, part.length() - 1).replace("_position", ""));
            }
            LinearLayout customMenuLayout = (LinearLayout) findViewById(2131363098);
            customMenuLayout.setVisibility(View.VISIBLE);
            // The rows are rebuilt from scratch, so repeated calls do not add duplicates.
            customMenuLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                LinearLayout textLinearLayout = new LinearLayout(this);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                int pxHeight48 = ViewUtils.dpToPx(this, 48);
                textLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight48));
                textLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The key is stored as the row's tag, and the click listener reads it back to
                // choose the action, so the text and the action stay tied to the same key.
                textLinearLayout.setTag(list.get(i));
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                int pxHorizontal16 = ViewUtils.dpToPx(this, 16);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                textLinearLayout.setPadding(pxHorizontal16, 0, ViewUtils.dpToPx(this, 16), 0);

                TypedValue typedValue = new TypedValue();
                // Resolves the theme's selectable background so the rows show touch feedback.
                getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                textLinearLayout.setBackgroundResource(typedValue.resourceId);
                textLinearLayout.setGravity(16);

                TextView textView = new TextView(this);
                ViewGroup.MarginLayoutParams paramsTV = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                paramsTV.setMargins(0, 0, 0, 0);
                textView.setLayoutParams(paramsTV);

                // Labels come from string resources or, for call us, share app and locate us, from
                // settingsMap. A key that matches none of these names still gets a row, with empty
                // text and a click that matches no branch.
                String st = (String) list.get(i);
                if (st.equalsIgnoreCase("menu_whybuyfromus")) {
                    textView.setText(this.getString(2131953061));
                } else if (st.equalsIgnoreCase("menu_aboutus")) {
                    textView.setText(this.getString(2131951705));
                } else if (st.equalsIgnoreCase("menu_contactus")) {
                    textView.setText(this.getString(2131951896));
                } else if (st.equalsIgnoreCase("menu_giftcard")) {
                    textView.setText(this.getString(2131952268));
                } else if (st.equalsIgnoreCase("menu_callus")) {
                    textView.setText(AppState.getInstance().settingsMap.get("callus_menu_title"));
                } else {
                    if (st.equalsIgnoreCase("menu_submityourowndesign")) {
                        // Shown through its own fixed menu entry instead of a generated row
                        if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                            SessionPrefs.getSetting(this, "client_type").equalsIgnoreCase("1");
                            submitDesignLayout.setVisibility(View.VISIBLE);
                        }
                        // continue skips building a row, so this key only switches on the fixed
                        // submit-design entry for signed-in users.
                        continue;
                    }
                    if (st.equalsIgnoreCase("menu_faq")) {
                        textView.setText(this.getString(2131952091));
                    } else if (st.equalsIgnoreCase("menu_help")) {
                        textView.setText(this.getString(2131952330));
                    } else if (st.equalsIgnoreCase("menu_shareapp")) {
                        textView.setText(AppState.getInstance().settingsMap.get("menu_shareapp_title"));
                    } else if (st.equalsIgnoreCase("menu_visitwebsite")) {
                        textView.setText(this.getString(2131953037));
                    } else if (st.equalsIgnoreCase("menu_whatsappus")) {
                        textView.setText(this.getString(2131953059));
                    } else if (st.equalsIgnoreCase("menu_locateus")) {
                        textView.setText(AppState.getInstance().settingsMap.get("locateus_menu_title"));
                    }
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(textColor);

                ImageView arrow = new ImageView(this);
                arrow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Drawable myCatalogueArrowDrawable = ContextCompat.getDrawable(this, 2131231637);
                myCatalogueArrowDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                arrow.setImageDrawable(myCatalogueArrowDrawable);
                textLinearLayout.addView(textView);
                textLinearLayout.addView(arrow);

                textLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Branches on the tag set above. Each WebView branch stores its intent in
                        // lastIntent, adds a title and the url from settingsMap, and starts it.
                        String arg = v.getTag().toString();
                        boolean whyBuy = arg.equalsIgnoreCase("menu_whybuyfromus");
                        MainActivity activity = MainActivity.this;
                        if (whyBuy) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class))
                                    .putExtra("title", "Why Buy From Us");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("whybuyfromus_link"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_aboutus")) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class)).putExtra("title", "About Us");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("about_us"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_faq")) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class)).putExtra("title", "FAQ");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("faq"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_help")) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class)).putExtra("title", "Help");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("help"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_contactus")) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class)).putExtra("title", "Contact Us");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("contact_us"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_giftcard")) {
                            // Gift card and submit-design send guests (cartCount other than "1")
                            // to LoginActivity instead.
                            activity.startActivity(AppState.getInstance().cartCount.equalsIgnoreCase("1")
                                    ? new Intent(activity, GiftCard.class) : new Intent(activity, LoginActivity.class));
                        } else if (arg.equalsIgnoreCase("menu_submityourowndesign")) {
                            activity.startActivity(AppState.getInstance().cartCount.equalsIgnoreCase("1")
                                    ? new Intent(activity, SubmitYourOwnDesign.class)
                                    : new Intent(activity, LoginActivity.class));
                        } else if (arg.equalsIgnoreCase("menu_callus")) {
                            // Call us posts a CallUs request with the user id; CallUsHandler gets
                            // the reply together with the activity.
                            String callUsUrl = activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "CallUs";
                            HashMap<String, String> callUsParams = new HashMap<>();
                            callUsParams.put("user_id", FragmentUtils.putCompanyCode("company_code", callUsParams).userId);
                            ApiClient.sendRequest(activity, callUsUrl, callUsParams, false, "MainActivity", "CallUs",
                                    new CallUsHandler(activity));
                        } else if (arg.equalsIgnoreCase("menu_shareapp")) {
                            // Share app builds the invite dialog from settings. The title texts
                            // are upper-cased with Locale.ROOT so the result does not depend on
                            // the device language, and the referral code is read from
                            // AppState.bannerUrl.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                            View dialogView = activity.getLayoutInflater().inflate(2131558933, null);
                            dialogBuilder.setView(dialogView);
                            AlertDialog alert = dialogBuilder.create();

                            TextView topDescText = (TextView) dialogView.findViewById(2131364240);
                            TextView bottomDescText = (TextView) dialogView.findViewById(2131364423);
                            TextView subTitleText = (TextView) dialogView.findViewById(2131364425);
                            TextView numberText = (TextView) dialogView.findViewById(2131364090);
                            View immCloseImage = (ImageView) dialogView.findViewById(2131362797);
                            View referLayout = (LinearLayout) dialogView.findViewById(2131362221);
                            String shareTitle = AppState.getInstance().settingsMap.get("menu_shareapp_title");
                            Locale locale = Locale.ROOT;
                            topDescText.setText(shareTitle.toUpperCase(locale));
                            bottomDescText.setText(AppState.getInstance().settingsMap.get("menu_shareapp_title_content").toUpperCase(locale));
                            bottomDescText.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                            subTitleText.setText(AppState.getInstance().settingsMap.get("menu_shareapp_subtitle_content"));
                            subTitleText.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
                            bottomDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                            subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);

                            ViewUtils.getInstance();
                            // Both texts get 20dp side padding. On large screens the subtitle's
                            // padding widens to 60dp on each side.
                            int left = ViewUtils.dpToPx(activity, 20);
                            ViewUtils.getInstance();
                            bottomDescText.setPadding(left, 0, ViewUtils.dpToPx(activity, 20), 0);
                            ViewUtils.getInstance();
                            int left2 = ViewUtils.dpToPx(activity, 20);
                            ViewUtils.getInstance();
                            subTitleText.setPadding(left2, 0, ViewUtils.dpToPx(activity, 20), 0);
                            ViewUtils.getInstance();
                            if (ViewUtils.isLargeScreen(activity)) {
                                ViewUtils.getInstance();
                                int left3 = ViewUtils.dpToPx(activity, 20);
                                ViewUtils.getInstance();
                                bottomDescText.setPadding(left3, 0, ViewUtils.dpToPx(activity, 20), 0);
                                ViewUtils.getInstance();
                                int left4 = ViewUtils.dpToPx(activity, 60);
                                ViewUtils.getInstance();
                                subTitleText.setPadding(left4, 0, ViewUtils.dpToPx(activity, 60), 0);
                            }

                            // The referral block shows only when bannerUrl is not empty; the check
                            // further down hides it, together with the code text, when
                            // menu_shareapp_show_referral_code is "No".
                            if (AppState.getInstance().bannerUrl.isEmpty()) {
                                referLayout.setVisibility(View.GONE);
                            } else {
                                referLayout.setVisibility(View.VISIBLE);
                            }

                            numberText.setText(AppState.getInstance().bannerUrl);
                            numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
                            if (AppState.getInstance().settingsMap.get("menu_shareapp_show_referral_code").equalsIgnoreCase("No")) {
                                referLayout.setVisibility(View.GONE);
                                numberText.setVisibility(View.GONE);
                            }
                            // The share text prefers user_invite_share_text and falls back to
                            // share_app_text when that is empty. referralText is set only for a
                            // non-empty code with the setting "Yes"; with any other value the
                            // earlier referralText stays in place.
                            if (AppState.getInstance().settingsMap.get("user_invite_share_text").isEmpty()) {
                                activity.shareText = AppState.getInstance().settingsMap.get("share_app_text");
                            } else {
                                activity.shareText = AppState.getInstance().settingsMap.get("user_invite_share_text");
                            }
                            if (!AppState.getInstance().bannerUrl.isEmpty()
                                    && AppState.getInstance().settingsMap.get("menu_shareapp_show_referral_code").equalsIgnoreCase("Yes")) {
                                activity.referralText = "Use Referral Code: " + AppState.getInstance().bannerUrl;
                            }

                            Button inviteButton = (Button) dialogView.findViewById(2131362084);
                            inviteButton.setText(AppState.getInstance().settingsMap.get("menu_shareapp_button_title"));
                            inviteButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
                            inviteButton.setBackgroundResource(2131230882);
                            inviteButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
                            // Both listeners receive the dialog object: one from the invite
                            // button, one from the close icon.
                            inviteButton.setOnClickListener(new ShareInviteClickListener(activity, alert));
                            immCloseImage.setOnClickListener(new DialogCloseClickListener(alert));
                            alert.show();
                        } else if (arg.equalsIgnoreCase("menu_visitwebsite")) {
                            (activity.lastIntent = new Intent(activity, WebViewActivity.class))
                                    .putExtra("title", "Visit Website");
                            activity.lastIntent.putExtra("url", AppState.getInstance().settingsMap.get("menu_visitwebsite_link"));
                            activity.startActivity(activity.lastIntent);
                        } else if (arg.equalsIgnoreCase("menu_whatsappus")) {
                            MainActivity.sendWhatsapp(activity);
                        } else if (arg.equalsIgnoreCase("menu_locateus")) {
                            // Locate us builds its own ApiEndpoints instead of using apiConfig,
                            // then sends its request with the true flag, as sendWhatsapp does.
                            ApiEndpoints endpoints = new ApiEndpoints(activity);
                            String url = endpoints.baseUrl + endpoints.apiPath + "Locateus";
                            HashMap<String, String> locateUsParams = new HashMap<>();
                            locateUsParams.put("user_id", FragmentUtils.putCompanyCode("company_code", locateUsParams).userId);
                            ApiClient.sendRequest(activity, url, locateUsParams, true, "MainActivity", "LocateUS", new LocateUsResponseHandler(activity));
                        }
                    }
                });
                customMenuLayout.addView(textLinearLayout);
            }
            // A generated menu replaces the share-catalogue label, which is hidden.
            shareCatalogueLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the main container with a CategoryMatrixFragment for the given subcategory list,
     * passing title as selectedCatName and content as mode. The height ratio comes from the first
     * item's deletedAt, which parseCategory fills from subcategory_height_ratio. For a parsed list
     * that first item is the All copy, so the ratio is the parent's; an empty list sends "1". The
     * list must hold DesignItem objects, because the first one is cast.
     */
    public final void openSubcategoryFragment(String title, String content, ArrayList list) {
        String sheightStr = list.size() > 0 ? ((DesignItem) list.get(0)).deletedAt : "1";

        this.fragmentManager = this.getSupportFragmentManager();
        Fragment activeFragment = new CategoryMatrixFragment();
        FragmentManager manager = this.fragmentManager;
        this.fragmentTransaction = manager.beginTransaction();
        Bundle data = new Bundle();
        data.putParcelableArrayList("subcat", list);
        data.putString("selectedCatName", title);
        data.putString("mode", content);
        data.putString("subcategory_height_ratio", sheightStr);
        activeFragment.setArguments(data);

        // The four animations are, in order, enter, exit, and the pair used when the back stack is
        // popped.
        this.fragmentTransaction.setCustomAnimations(2130772027, 2130772029, 2130772025, 2130772031);
        this.fragmentTransaction.replace(2131363423, activeFragment, null);
        // The back-stack entry lets onBackPressed pop back to the screen that was showing before.
        this.fragmentTransaction.addToBackStack("subcat1");
        this.fragmentTransaction.commit();
        // Runs the commit now instead of later on the main thread, so the fragment is attached by
        // the time this method returns.
        this.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Requests the category tree for one master. The reply goes to CategoryFetchHandler together
     * with isRefresh, mode, isSwitch, whichMaster and the optional callback, so the caller's flags
     * travel with it. onCreate passes mode 2 when more than one master exists and mode 1
     * otherwise; onActivityResult passes 1.
     */
    public final void fetchCategories(String userId, String whichMaster, int mode, boolean isRefresh, boolean isSwitch, CategoryFetchCallback callback) {
        String url = this.apiConfig.baseUrl + this.apiConfig.apiPath + "FetchCat";
        HashMap params = MapTextHelper.mapOf("user_id", userId, "which_master", whichMaster);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, url, params, 200000, 1, false, "MainActivity", "FetchCat",
                new CategoryFetchHandler(this, isRefresh, callback, whichMaster, mode, isSwitch));
    }

    /**
     * Requests the categories inside one collection, sending parentId as collection_id.
     * which_master is read from the global designType, not passed in. Only a "homeScreen" caller
     * gets the loader dialog; taps in the side menu pass "sideBar" and a null listener.
     */
    public final void fetchCollectionCategories(DesignItem designItem, String parentId, String catName, String fromWhere, ProductSelectionHandler listener) {
        String url = this.apiConfig.baseUrl + this.apiConfig.apiPath + "FetchCat";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId(this));
        params.put("which_master", AppState.getInstance().designType);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("collection_id", parentId);
        if (fromWhere.equalsIgnoreCase("homeScreen")) {
            LoaderDialog.getInstance().showLoader(this);
        }
        ApiClient.sendRequest(this, url, params, false, "MainActivity", "fetch collection category",
                new CollectionCategoryHandler(this, fromWhere, designItem, catName, listener));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with the update request code triggers a refresh; other codes
        // and cancelled results are ignored.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE && resultCode == Activity.RESULT_OK) {
            fetchCategories(AppState.getInstance().userId, AppState.getInstance().designType, 1, false, false, null);
        }
    }

    @Override
    public final void onBackPressed() {
        // With exit confirmation on, a pending back stack is popped first, so the dialog appears
        // only at the root. The cached manager field is refreshed from getSupportFragmentManager
        // here.
        if (AppState.getInstance().settingsMap.get("android_confirm_on_app_exit").equalsIgnoreCase("Yes")) {
            FragmentManager manager = this.fragmentManager = getSupportFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                this.fragmentManager.popBackStack();
            } else {
                JfAlertDialog dialog = JfAlertDialog.create(this);
                dialog.setTitle("Exit App", true);
                dialog.setMessage("Are you sure, you want to close the application?", true);
                dialog.setPositiveText("Yes");
                dialog.setNegativeText("No", true);
                dialog.showClose = Boolean.FALSE;
                dialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"));
                dialog.iconType = 4;
                // onNegative does nothing here. onPositive finishes the task's activities and then
                // clears the app's notifications through OneSignal.
                dialog.buttonListener = new JfAlertDialog.ButtonListener() {
                    @Override
                    public final void onNegative() {}

                    @Override
                    public final void onPositive() {
                        MainActivity.finishAllActivities(MainActivity.this);
                        OneSignal.getNotifications().clearAllNotifications();
                    }
                };
                dialog.show();
            }
        } else {
            // Without confirmation, the cached fragmentManager field is used. While it is still
            // null, the press goes straight to super.onBackPressed.
            FragmentManager manager = this.fragmentManager;
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                this.fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Sets the screen up in a fixed order: font scale, layout, theme colors, toolbar, bottom bar,
     * the optional intro, the drawer header, bindViews, then the network requests and the blocking
     * prompts. bindViews depends on the colors, staticPagesEnabled and the header being ready, and
     * fetchCategories depends on apiConfig.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);

        setContentView(2131558483);

        headerTextColor = AppUtils.getConfigColor("menu_header_text_color");
        textColor = AppUtils.getConfigColor("menu_text_color");

        AppUtils.getConfigColor("btn_primary_color");
        AppUtils.getConfigColor("btn_primary_foreground_color");
        AppUtils.getConfigColor("btn_secondary_foreground_color");

        badgeBackgroundColor = AppUtils.getConfigColor("count_badge_background");
        badgeForegroundColor = AppUtils.getConfigColor("count_badge_foreground");

        segmentActiveBg = AppUtils.getConfigColor("menu_segment_active_bg");
        segmentActiveFg = AppUtils.getConfigColor("menu_segment_active_fg");
        segmentInactiveBg = AppUtils.getConfigColor("menu_segment_inactive_bg");
        segmentInactiveFg = AppUtils.getConfigColor("menu_segment_inactive_fg");

        // The display width in pixels is stored in the "jewelflow" preferences under deviceWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float deviceWidth = metrics.widthPixels;

        SharedPreferences.Editor editor = getSharedPreferences("jewelflow", MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putFloat("deviceWidth", deviceWidth);
            editor.apply();
        }

        (this.drawerLayout = (DrawerLayout) this.findViewById(2131362330)).setBackgroundColor(AppUtils.getConfigColor("body_background"));

        this.toolbarHelper = new ToolbarHelper();
        // OrderFormatter.instance is created on demand here and again in onCreateOptionsMenu,
        // whichever runs first.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        HashMap<String, String> savedSettings = AppState.getInstance().settingsMap;
        String title;
        if (savedSettings != null) {
            title = savedSettings.get("navigation_title_string");
        } else {
            title = null;
        }
        // A missing settings map or title falls back to a fixed default, and the title is
        // upper-cased with the device's default locale.
        String upperTitle = (title == null ? "JewelFLow" : title).toUpperCase();
        toolbarHelper.setupToolbar(this, drawerLayout, upperTitle);

        LinearLayout wishlistBar = (LinearLayout) this.findViewById(2131363025);
        // The bottom bar is created for the HOME tab; onResume later hands it to CartCountCallback
        // with the cart count request.
        this.bottomBar = new CartBadgeController(this, NavigationTab.HOME, wishlistBar, true);

        // The intro shows once: the "home" value in "jewelflowSettings" must still be "0".
        // IntroFragment is added, not replaced, into its own overlay and put on the back stack, so
        // a back press pops it through onBackPressed.
        if (AppState.getInstance().settingsMap.containsKey("show_app_guide") && AppState.getInstance().settingsMap.get("show_app_guide").equalsIgnoreCase("YES")) {
            String appIntroShown = getSharedPreferences("jewelflowSettings", MODE_PRIVATE).getString("home", "0");
            View introLayout = (FrameLayout) this.findViewById(2131362535);
            if (appIntroShown.equals("0")) {
                introLayout.setVisibility(View.VISIBLE);
                this.fragmentManager = this.getSupportFragmentManager();
                currentFragment = new IntroFragment();
                FragmentManager manager = this.fragmentManager;
                fragmentTransaction = manager.beginTransaction();
                Bundle extras = new Bundle();
                extras.putString("for_which", "home");
                currentFragment.setArguments(extras);
                fragmentTransaction.add(2131362535, currentFragment, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                introLayout.setVisibility(View.GONE);
            }
        }

        // Set before bindViews, which unboxes it; static_pages_enabled must be present in
        // settingsMap.
        this.staticPagesEnabled = AppState.getInstance().settingsMap.get("static_pages_enabled").equalsIgnoreCase("Yes");
        this.apiConfig = new ApiEndpoints(this);
        this.navigationView = (NavigationView) findViewById(2131363532);
        // app_menu_breakup "single" picks the single-section header layout. The header is added
        // before bindViews so that its views can be found.
        View headerView = AppState.getInstance().settingsMap.get("app_menu_breakup").equalsIgnoreCase("single")
                ? getLayoutInflater().inflate(2131558941, null, false)
                : getLayoutInflater().inflate(2131558922, null, false);
        navigationView.addView(headerView);
        bindViews();
        // Matches the "true" string extra put by startWithFlagsAndDrawer.
        if ("true".equals(getIntent().getStringExtra("open_drawer"))) drawerLayout.openDrawer(GravityCompat.START);

        // Mode 2 when more than one master is configured and mode 1 otherwise; a null
        // selectedSizes counts as the mode-1 case.
        if (AppState.getInstance().selectedSizes != null && AppState.getInstance().selectedSizes.size() > 1)
            fetchCategories(AppState.getInstance().userId, AppState.getInstance().designType, 2, false, false, null);
        else
            fetchCategories(AppState.getInstance().userId, AppState.getInstance().designType, 1, false, false, null);

        // Static pages are requested only when enabled; MenuResponseListener gets the reply
        // together with the activity.
        if (this.staticPagesEnabled) {
            String url = this.apiConfig.baseUrl + this.apiConfig.apiPath + "FetchStaticpages";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("company_code", CompanyConfig.getCompanyCode());
            ApiClient.sendRequest(this, url, requestParams, false, "MainActivity", "FetchStaticPages", new MenuResponseListener(this));
        }
        // Guests copy the watermark settings into AppState's sizeLabel and colorLabel; signed-in
        // users keep whatever those fields already hold.
        if (AppState.getInstance().cartCount.equals("0")) {
            AppState.getInstance().sizeLabel = AppState.getInstance().settingsMap.get("show_watermark");
            AppState.getInstance().colorLabel = AppState.getInstance().settingsMap.get("watermark_style");
        }
        // A pending feedback flag forces FeedbackActivity. "kam_order" needs force_kam_feedback
        // "Yes"; "order" needs isSoundOn and force_order_feedback "Yes". The flag is read here but
        // not cleared.
        if (getSharedPreferences("jewelflow", MODE_PRIVATE).getBoolean("feedback_open", false)) {
            if (getSharedPreferences("jewelflow", MODE_PRIVATE).getString("feedback_type", "0").equals("kam_order")) {
                if (AppState.getInstance().settingsMap.get("force_kam_feedback").equalsIgnoreCase("Yes")) {
                    Intent kamIntent = new Intent(this, FeedbackActivity.class);
                    kamIntent.putExtra("msg", "");
                    kamIntent.putExtra("title", AppState.getInstance().settingsMap.get("kam_confirmation_alert_title_with_feedback"));
                    kamIntent.putExtra("subtitle", AppState.getInstance().settingsMap.get("kam_feedback_force_resume_alert_subtitle_text"));
                    kamIntent.putExtra("fromcome", "MainActivity");
                    kamIntent.putExtra("feedbackType", "kamOrder");
                    startActivity(kamIntent);
                }
            } else if (getSharedPreferences("jewelflow", MODE_PRIVATE).getString("feedback_type", "0").equals("order")
                    && AppState.getInstance().isSoundOn
                    && AppState.getInstance().settingsMap.get("force_order_feedback").equalsIgnoreCase("Yes")) {
                Intent feedbackActivity = new Intent(this, FeedbackActivity.class);
                feedbackActivity.putExtra("msg", "");
                feedbackActivity.putExtra("title", AppState.getInstance().settingsMap.get("normal_order_feedback_force_resume_alert_title_text"));
                feedbackActivity.putExtra("subtitle", AppState.getInstance().settingsMap.get("normal_order_feedback_force_resume_alert_subtitle_text"));
                feedbackActivity.putExtra("fromcome", "MainActivity");
                feedbackActivity.putExtra("feedbackType", "order");
                startActivity(feedbackActivity);
            }
        }

        if (AppState.getInstance().settingsMap.get("notification_prompt_enable").equalsIgnoreCase("Yes")) {
            boolean firstLogin = getSharedPreferences("jewelflow", MODE_PRIVATE).getString("firstlogin", "0")
                    .equalsIgnoreCase("1");
            boolean notifEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            // The prompt opens at most once per AppState lifetime, because isTermsAccepted is set
            // true after the check whether or not the prompt showed. It also needs notifications
            // turned off and firstlogin not equal to "1".
            if (!AppState.getInstance().isTermsAccepted && !notifEnabled && !firstLogin) {
                SessionPrefs.setPushMode(this, "ENABLE_PUSH");
                Intent intent = new Intent(this, PushAlertActivity.class);
                intent.setFlags(268500992);
                startActivity(intent);
            }
            AppState.getInstance().isTermsAccepted = true;
        }

        // Both maintenance dialogs cannot be cancelled and have no buttons, so they stay over the
        // screen. The second one applies only to signed-in users whose giftMessage is neither "14"
        // nor "15".
        if (AppState.getInstance().settingsMap.get("payment_mode").equalsIgnoreCase("Yes")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Application is in maintenance mode.");
            builder.setCancelable(false);
            builder.create().show();
        }

        if (AppState.getInstance().settingsMap.get("maintance_mode").equalsIgnoreCase("Yes")
                && AppState.getInstance().cartCount.equals("1")
                && !AppState.getInstance().giftMessage.equalsIgnoreCase("14")
                && !AppState.getInstance().giftMessage.equalsIgnoreCase("15")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getText(2131951756));
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Tints the action icons with nav_bar_foreground_color, stores the search and QR items in
     * fields, and applies their visibility rules.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131689478, menu);
        int iconColor = AppUtils.getConfigColor("nav_bar_foreground_color");

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                menu.getItem(i).getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                menu.getItem(i).getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // A "no" setting hides search at once; updateSearchMenu below then applies the full rule.
        if (AppState.getInstance().settingsMap.get("show_search_on_online_app").equalsIgnoreCase("no")) {
            menu.findItem(2131361984).setVisible(false);
        }

        this.searchMenuItem = menu.findItem(2131361984);
        this.qrScanMenu = menu.findItem(2131361983);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                MainActivity.this.findViewById(2131361984);
            }
        });
        // Runs after searchMenuItem has been assigned; before that assignment it would return
        // without doing anything.
        this.updateSearchMenu();

        menu.findItem(2131361981).setVisible(false);
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }

        MenuItem qrItem = this.qrScanMenu;
        if (qrItem != null) {
            // QR visibility follows show_product_search_via_qrcode, and the item is checked for
            // null first.
            qrItem.setVisible(AppState.getInstance().settingsMap.get("show_product_search_via_qrcode").equalsIgnoreCase("Yes"));
        }

        return true;
    }

    /**
     * Handles the search, notification, account and QR items; the item hidden in
     * onCreateOptionsMenu is matched and left alone. Every path returns the result of
     * super.onOptionsItemSelected.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2131361984) {
            // Style "listpresent" opens the keyword search screen. Any other value shows a bottom
            // sheet whose label and hint come from product_search_label.
            if (AppState.getInstance().settingsMap.get("app_search_style").equalsIgnoreCase("listpresent")) {
                this.startActivity(new Intent(this, SearchInKeywords.class));
            } else {
                View sheetView = this.getLayoutInflater().inflate(2131558935, null);
                TextView labelText = (TextView) sheetView.findViewById(2131363826);
                MaterialEditText searchInput = (MaterialEditText) sheetView.findViewById(2131362437);
                labelText.setText(AppState.getInstance().settingsMap.get("product_search_label"));
                (searchSheet = new BottomSheetDialog(this)).setContentView(sheetView);
                searchInput.setHint(getString(2131951994) + " " + AppState.getInstance().settingsMap.get("product_search_label"));
                searchSheet.getWindow().addFlags(67108864);
                BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // On large screens the sheet's peek height is set to 600 pixels, so more of it
                // shows when it opens.
                if (ViewUtils.isLargeScreen(this)) {
                    behavior.setPeekHeight(600);
                }

                sheetView.findViewById(2131362063).setOnClickListener(new SearchSheetCloseListener(this));

                Button submitSearch = (Button) sheetView.findViewById(2131362087);
                submitSearch.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                // The submit button is drawn in the nav bar background color, with black text for
                // a light status bar mode and white text otherwise.
                if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                    submitSearch.setTextColor(Color.BLACK);
                } else {
                    submitSearch.setTextColor(Color.WHITE);
                }
                sheetView.findViewById(2131362087).setOnClickListener(new SearchSubmitListener(this, searchInput));

                ((View) sheetView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                searchSheet.show();
                searchSheet.setOnDismissListener(new SearchSheetDismissListener(this));
            }
        } else if (id != 2131361981) {
            if (id == 2131363552) {
                startActivity(new Intent(this, NotificationList.class));
            } else if (id == 2131361965) {
                Intent intent = new Intent(this, MyAccountActivity.class);
                // is_new_account "yes" switches to MyAccountActivityNew; both screens get the
                // from=home extra and the same added flag.
                if (AppState.getInstance().settingsMap.get("is_new_account").equalsIgnoreCase("yes")) {
                    intent = new Intent(this, MyAccountActivityNew.class);
                }
                intent.addFlags(65536);
                intent.putExtra("from", "home");
                startActivity(intent);
            } else if (id == 2131361983) {
                if (AppState.getInstance().settingsMap.get("show_product_search_via_qrcode").equalsIgnoreCase("Yes")) {
                    Intent intent = new Intent(this, CartQrCodeScanner.class);
                    intent.putExtra("mode", "product_search_via_qrcode");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, ScanCodeActivity.class));
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Tears down the live-rate feed. The socket is closed only if it is open, and only then
        // cleared; the dispatcher is disposed in any case. onStop repeats these steps, and by then
        // the socket field is already null when the pause closed it.
        lock.dispose();
        BralaNiaRepository repository = bralaNiaRepository;
        if (repository != null) {
            BralaNiaSocketClient wsManager = repository.getSocket();
            if (wsManager != null) {
                if (wsManager.isOpen()) {
                    wsManager.close(1000, "");
                    repository.setSocket(null);
                }
            }
            repository.getDispatcher().dispose();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The in-app review flow starts only when AppState.isDarkMode is true and
        // show_rate_app_on_order is "Yes". KamPageListener gets the review manager together with
        // the activity.
        if (AppState.getInstance().isDarkMode && AppState.getInstance().settingsMap.get("show_rate_app_on_order").equalsIgnoreCase("Yes")) {
            // In-app review request
            ReviewManager reviewManager = ReviewManagerFactory.create(this);
            // Without a usable Play Store the request does not throw: the task fails and the
            // completion listener handles both outcomes.
            Task taskResult = reviewManager.requestReviewFlow();
            taskResult.addOnCompleteListener(new KamPageListener(5, this, reviewManager));
        }

        // Refresh the cart badge in the bottom bar
        CartBadgeController controller = bottomBar;
        // The cart count request runs on every resume. session_id comes from
        // AppState.discountAmount, and CartCountCallback receives the bottom bar controller.
        String userId = AppState.getInstance().userId;
        ApiEndpoints endpoints = new ApiEndpoints(this);
        String cartCountUrl = endpoints.baseUrl + endpoints.apiPath + "Cart/CartCount";
        HashMap cartParams = MapTextHelper.mapOf("table", "temp_cart", "user_id", userId);
        String companyCode = CompanyConfig.getCompanyCode();
        cartParams.put("company_code", companyCode);
        String sessionId = AppState.getInstance().discountAmount;
        cartParams.put("session_id", sessionId);
        ApiClient.sendRequest(this, cartCountUrl, cartParams, "Bottom bar", "CartCount", new CartCountCallback(controller));

        View catalogueView = this.myCatalogueLayout;
        if (catalogueView != null) {
            catalogueView.setVisibility(View.VISIBLE);
        }
        // The PDF row follows show_pdf_catalogue on each resume, and the wishlist and order rows
        // are hidden on each resume.
        if (AppState.getInstance().settingsMap.get("show_pdf_catalogue").equalsIgnoreCase("Yes"))
            this.pdfCatalogueLayout.setVisibility(View.VISIBLE);
        else
            this.pdfCatalogueLayout.setVisibility(View.GONE);
        wishlistLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);

        // Any one of the four gold-rate settings creates a fresh repository for "home" and stores
        // it, so that onPause and onStop can tear it down. The listener is set before
        // scheduleRefresh is called.
        if (AppState.getInstance().settingsMap.get("show_gold_rate_in_app").equalsIgnoreCase("yes") ||
                AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_bar").equalsIgnoreCase("yes") ||
                AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_section").equalsIgnoreCase("yes") ||
                AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_collectionview").equalsIgnoreCase("yes")) {
            BralaNiaRepository rateRepository = new BralaNiaRepository(this, "home");
            bralaNiaRepository = rateRepository;
            rateRepository.setListener(new BralaNiaRepository.RatesListener() {
                @Override
                public final void onRatesUpdated(String shortCode, ArrayList<RateDetail> list) {
                    // In socket mode with the homescreen bar, only updates for the default
                    // shortcode reach the bar, and only when MixedHomeFragment.bralaNiaAdapter
                    // exists and the list is not empty. Socket mode without the bar needs
                    // bralaNiaUpdater and a non-empty list. Any other mode posts the list without
                    // checks. runOnUiThread runs the update at once when already on the main
                    // thread and posts it otherwise.
                    boolean socketBased = AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket");
                    Activity activity = MainActivity.this;
                    if (socketBased) {
                        if (AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_bar").equalsIgnoreCase("Yes")) {
                            if (shortCode.equalsIgnoreCase(AppState.getInstance().settingsMap.get("live_rate_homescreen_default_shortcode"))
                                    && MixedHomeFragment.bralaNiaAdapter != null && list != null && list.size() > 0) {
                                activity.runOnUiThread(new BralaNiaBarUpdate(list));
                            }
                        } else if (MixedHomeFragment.bralaNiaUpdater != null && list != null && list.size() > 0) {
                            activity.runOnUiThread(new BralaNiaSectionUpdate(list));
                        }
                    } else {
                        activity.runOnUiThread(new BralaNiaListUpdate(list));
                    }
                }
            });
            rateRepository.scheduleRefresh();
        }
        // Repeats the header logic of setupCategoryMenu so the header follows any change to
        // cartCount since the last resume. Guests also lose the preferences, lead and shortlist
        // rows.
        if (AppState.getInstance().cartCount.equals("0")) {
            headerTitle.setText(this.getString(2131952534));
            headerSubtitle.setText(this.getString(2131952406));
            registerButtonText.setText(this.getString(2131952744));
            profileBadgeText.setVisibility(View.GONE);
            registerButtonText.setVisibility(View.VISIBLE);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            registerButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, RegistrationActivity.class));
                }
            });
            preferencesLayout.setVisibility(View.GONE);
            addLeadLayout.setVisibility(View.GONE);
            shortlistMenu.setVisibility(View.GONE);
        } else {
            headerTitle.setText(this.getString(2131953055));
            headerSubtitle.setText(AppState.getInstance().sortOrder);
            profileBadgeText.setVisibility(View.VISIBLE);
            registerButtonText.setVisibility(View.GONE);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Context context = MainActivity.this;
                    context.startActivity(new Intent(context, EditProfile.class));
                }
            });

            // News and user preferences are shown or hidden again on every signed-in resume, so a
            // changed setting takes effect without rebinding.
            if (AppState.getInstance().settingsMap.get("show_news_and_updates").equalsIgnoreCase("yes")) {
                newsLayout.setVisibility(View.VISIBLE);
            } else {
                newsLayout.setVisibility(View.GONE);
            }
            if (AppState.getInstance().settingsMap.get("has_user_preferences").equalsIgnoreCase("1")) {
                preferencesMenu.setVisibility(View.VISIBLE);
                this.preferencesTitle.setText(app.util3.AppUtils.toTitleCase(AppState.getInstance().settingsMap.get("user_preferences_title")));
            } else {
                preferencesMenu.setVisibility(View.GONE);
            }

            if (AppState.getInstance().hasSeenIntro) {
                AppState.getInstance().hasSeenIntro = Boolean.FALSE;
            }

            preferencesLayout.setVisibility(View.GONE);
            // AddLead is shown only to verified, signed-in users.
            if (AppState.getInstance().isVerified) {
                addLeadLayout.setVisibility(View.VISIBLE);
                addLeadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Context context = MainActivity.this;
                        context.startActivity(new Intent(context, AddLead.class));
                    }
                });
            } else {
                addLeadLayout.setVisibility(View.GONE);
            }

            // Same null-safe shortlist rule as in bindViews, but the listener set here opens
            // NamedWishlistActivity directly instead of using ShortlistClickListener.
            if (kotlin.text.StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                    && kotlin.text.StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)
                    && AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                shortlistMenu.setVisibility(View.VISIBLE);
                shortlistText.setText(AppState.getInstance().settingsMap.get("shortlist_label"));
                shortlistMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Context context = MainActivity.this;
                        context.startActivity(new Intent(context, NamedWishlistActivity.class));
                    }
                });
            } else {
                shortlistMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same teardown as onPause. When the pause has already run, the socket is null, so only the
     * lock and the dispatcher are disposed again.
     */
    @Override
    public final void onStop() {
        lock.dispose();
        BralaNiaRepository repository = bralaNiaRepository;
        if (repository != null) {
            BralaNiaSocketClient wsManager = repository.getSocket();
            if (wsManager != null) {
                if (wsManager.isOpen()) {
                    wsManager.close(1000, "");
                    repository.setSocket(null);
                }
            }
            repository.getDispatcher().dispose();
        }
        super.onStop();
    }

    /**
     * Uses the cached AppState.recentItems when it is not empty. In sideBar mode it fills the
     * collection list; in any other mode it calls the callback if one is given. Either way
     * sideBarLayout is hidden. With nothing cached it requests collection_data and passes an empty
     * list, the mode and the callback to CollectionFetchHandler; only homeScreen shows the loader.
     */
    public final void loadCollection(String whichMaster, String useMode, CollectionOpenCallback callback) {
        if (AppState.getInstance().recentItems != null && AppState.getInstance().recentItems.size() > 0) {
            if (useMode.equalsIgnoreCase("sideBar")) {
                setupSideBar();
            } else if (callback != null) {
                callback.onConfirmed();
            }
            sideBarLayout.setVisibility(View.GONE);
        } else {
            ArrayList shopStyleMenuList = new ArrayList<>();
            String url = this.apiConfig.baseUrl + this.apiConfig.apiPath + "FetchCat/collection_data";
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("user_id", SessionPrefs.getUserId(this));
            params1.put("which_master", whichMaster);
            params1.put("company_code", CompanyConfig.getCompanyCode());
            if (useMode.equalsIgnoreCase("homeScreen")) {
                LoaderDialog.getInstance().showLoader(this);
            }
            ApiClient.sendRequest(this, url, params1, false, "MainActivity", "fetch collection",
                    new CollectionFetchHandler(this, useMode, shopStyleMenuList, callback));
        }
    }

    /**
     * A Dialog subclass whose constructor builds a separate AlertDialog holding the call-us list,
     * stores it in MainActivity.alertDialog and shows it; the constructor does not show this
     * Dialog itself. The list uses LocationAdapter with CallUsItemListener over the given items.
     * The search field is hidden but still gets the text watcher, which onStop removes again.
     */
    public final class CallUsDialog extends Dialog implements View.OnClickListener {

        public final SearchTextWatcher searchWatcher = new SearchTextWatcher();
        public final EditText searchInput;

        public CallUsDialog(Context context, ArrayList items) {
            super(context);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            View dialogView = getLayoutInflater().inflate(2131558570, null);
            dialogBuilder.setView(dialogView);
            setTitle(MainActivity.this.getString(2131952815));
            searchInput = (EditText) dialogView.findViewById(2131362339);
            TextView listTitle = (TextView) dialogView.findViewById(2131363020);
            dialogView.findViewById(2131362309).setBackgroundColor(AppUtils.getConfigColor("fsv_hairline_color"));
            listTitle.setTextColor(AppUtils.getConfigColor("call_whatsapp_title_fg_color"));
            listTitle.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"));
            listTitle.setText(AppState.getInstance().settingsMap.get("callus_section_title_text"));
            searchInput.addTextChangedListener(searchWatcher);
            searchInput.setVisibility(View.GONE);
            RecyclerView listView = (RecyclerView) dialogView.findViewById(2131361840);
            listView.setBackgroundColor(AppUtils.getConfigColor("call_whatsapp_bg_color"));
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            // The item listener is given this dialog and the same items list that the adapter
            // shows, so positions in the adapter and in the listener refer to the same entries.
            listView.setAdapter(new LocationAdapter(MainActivity.this, items, new CallUsItemListener(this, items)));
            (MainActivity.this.alertDialog = dialogBuilder.create()).show();
        }

        @Override
        public final void onClick(View v) {}

        /**
         * Dialog.onStop runs for this Dialog's own lifecycle; it detaches the watcher that the
         * constructor attached to the search field.
         */
        @Override
        public final void onStop() {
            SearchTextWatcher watcher = searchWatcher;
            searchInput.removeTextChangedListener(watcher);
        }
    }
}
