/*
 * Shows one or more products full screen in a ViewPager2 whose pages are CartFragment instances,
 * started through static helpers that pack a FullScreenParams parcelable into the intent. onCreate
 * copies those params into public fields, which the pager adapter, the menu handlers and the
 * image-upload classes in this package read later. Menu actions that act on a product look up the
 * current page's fragment through getProductAt and use the product it has loaded. Which menu items
 * show and where cart actions lead depend on AppState.settingsMap strings, compared
 * case-insensitively with "Yes" or with specific codes, and on AppState fields such as cartCount
 * and giftMessage.
 */
package com.evravan.jewelflowpro.feature_fsv;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.ImagePickerManager;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import app.cart.listeners.CartFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import db.ApiClient;

import util.DateParser;

import api.ApiEndpoints;

import base.BaseActivity;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import launch.FullScreenParams;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Full screen product viewer (FSV).
 */
public class FullScreenActivity extends BaseActivity {

    // ── Launch params ─────────────────────────────────────────────────────────
    public String action, productId, product_master = "", orderNo = "";
    public String category_id, jewelry_type = "", product_code = "", masterName;
    public String design_no = "";
    public String cartUpdateNote     = "";
    public String updateCartLabel    = "UPDATE CART";
    public String sourceTitle        = "";
    public String appSource          = "";
    public String launch_from, searchKeyword = "";
    /**
     * itemCount is the page count the adapter reports. currentPosition starts as the launch page
     * and then follows each page selection.
     */
    public int    itemCount = 0, currentPosition = 0;
    public boolean showMenu = true;
    public boolean canEditProduct    = false;
    public boolean isSunmiPos        = false;
    /**
     * Replaced in onCreate by the parcel from the intent. The adapter also reads collectionId,
     * featuredId, wishlistId and the launch position and productId straight from it.
     */
    public FullScreenParams fullscreenParams = new FullScreenParams();

    public HashMap<String, String>          productExtras;
    public HashMap<String, String>          inventoryExtras = null;
    public HashMap<String, String>          designExtras    = null;
    /**
     * These three lists are filled only in UpdateCart mode and stay null otherwise;
     * updateCartShortlist is handed to every page as "product_list".
     */
    public ArrayList<CartProduct.CartVariant> updateCartItems;
    public ArrayList<CartProduct.CartVariant> updateCartShortlist;
    public ArrayList<String>                updateCartIds;

    // ── Views ─────────────────────────────────────────────────────────────────
    public ToolbarHelper       productLoader;

    /**
     * Stays null if onCreate returns early because the toolbar setup failed.
     */
    public ViewPager2 viewPager;

    // ── Image picker ──────────────────────────────────────────────────────────
    public ImagePickerManager  imagePicker;

    // ── Menu ──────────────────────────────────────────────────────────────────
    public Menu optionsMenu;

    /**
     * Reassigned just before use by each menu action and by the upload callbacks, so it holds
     * whichever page was looked up last, or null.
     */
    public Fragment currentFragment;
    /**
     * Static, so it is shared by every instance and keeps the icon drawable of the options menu
     * created most recently.
     */
    public static LayerDrawable cartBadgeDrawable;

    // =========================================================================
    // Static launch helpers
    // =========================================================================

    public static void launchFullScreen(Context context, String action,
                                        String launch_from, String productId,
                                        String product_master, boolean showMenu) {
        // Builds params for a single-page viewer (itemCount 1) with an empty category.
        FullScreenParams fullscreenParams = new FullScreenParams();
        fullscreenParams.action        = action;
        fullscreenParams.launchFrom    = launch_from;
        fullscreenParams.categoryId    = "";
        fullscreenParams.productId     = productId;
        fullscreenParams.itemCount     = 1;
        fullscreenParams.productMaster = product_master;
        fullscreenParams.showMenu      = showMenu;
        // No intent flags are added, so the context passed here should be an Activity; starting an
        // activity from any other context needs FLAG_ACTIVITY_NEW_TASK.
        startWithParams(context, fullscreenParams, 0);
    }

    public static void launchUpdateCart(Context context, String productId, String product_master,
                              ArrayList<CartProduct.CartVariant> updateCartItems,
                              ArrayList<CartProduct.CartVariant> updateCartShortlist,
                              ArrayList<String> updateCartIds,
                              String cart_update_note, int updateCartIndex, String updateCartLabel) {
        // Update-cart mode carries the variant lists, their ids, the note, the row index and the
        // button label in the parcel.
        FullScreenParams fullscreenParams = new FullScreenParams();
        fullscreenParams.action              = "UpdateCart";
        fullscreenParams.productId           = productId;
        fullscreenParams.itemCount           = 1;
        fullscreenParams.productMaster       = product_master;
        fullscreenParams.updateCartItems     = updateCartItems;
        fullscreenParams.updateCartShortlist = updateCartShortlist;
        fullscreenParams.updateCartIds       = updateCartIds;
        fullscreenParams.cartUpdateNote      = cart_update_note;
        fullscreenParams.updateCartIndex     = updateCartIndex;
        fullscreenParams.updateCartLabel     = updateCartLabel;
        fullscreenParams.showMenu            = true;
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        startWithParams(context, fullscreenParams, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void startWithParams(Context context, FullScreenParams fullscreenParams, int flags) {
        // Login gate: when cartCount equals "0" and the setting is "login" in any case,
        // LoginActivity opens instead and the params are dropped. The setting must be present in
        // settingsMap, because its value is dereferenced directly.
        if (AppState.getInstance().cartCount.equals("0") &&
                AppState.getInstance().settingsMap.get("pre_login_open_fsv_or_login_from_matrix")
                        .equalsIgnoreCase("login")) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Intent intent = new Intent(context, FullScreenActivity.class);
            // The key "fullscreenParams" must match the one read back in onCreate.
            intent.putExtra("fullscreenParams", fullscreenParams);
            intent.setFlags(flags);
            context.startActivity(intent);
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.instance is created lazily here before the static fixFontScale call.
        if (ViewUtils.instance == null) ViewUtils.instance = new ViewUtils();
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.fullscreen_viewer);

        // These AppState values are reset every time the viewer is created.
        AppState.getInstance().isOnboarded = false;
        AppState.getInstance().deepLink    = "";

        // Status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and above the status bar takes the configured color; below that it is
            // black.
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);

        // Intent extras
        Intent intent = getIntent();
        if (intent != null) {
            // Every launch helper here puts this parcel in the intent. Without it the value is
            // null and the reads that follow throw.
            fullscreenParams = intent.getParcelableExtra("fullscreenParams");
            launch_from       = fullscreenParams.launchFrom;
            action            = fullscreenParams.action;
            category_id       = fullscreenParams.categoryId;
            jewelry_type      = fullscreenParams.jewelryType;
            productId         = fullscreenParams.productId;
            product_code      = fullscreenParams.productCode;
            orderNo           = fullscreenParams.orderNo;
            design_no         = fullscreenParams.designNo;
            cartUpdateNote    = fullscreenParams.cartUpdateNote;
            itemCount         = fullscreenParams.itemCount;
            currentPosition   = fullscreenParams.currentPosition;
            product_master    = fullscreenParams.productMaster;
            masterName        = fullscreenParams.masterName;

            // searchKeyword is taken only for online product search; in every other mode it stays
            // "". action must be non-null, because equals is called on it.
            if (action.equals("product_search_online"))
                searchKeyword = fullscreenParams.searchKeyword;

            // UpdateCart mode copies the three variant lists; productId and cartUpdateNote were
            // already copied above and are read again.
            if (action.equals("UpdateCart")) {
                productId           = fullscreenParams.productId;
                cartUpdateNote      = fullscreenParams.cartUpdateNote;
                updateCartItems     = fullscreenParams.updateCartItems;
                updateCartShortlist = fullscreenParams.updateCartShortlist;
                updateCartIds       = fullscreenParams.updateCartIds;
            }

            // Copied in every mode, so the "UPDATE CART" default is always replaced by whatever
            // value the params carry.
            updateCartLabel = fullscreenParams.updateCartLabel;
            productExtras   = fullscreenParams.productExtras;
            inventoryExtras = fullscreenParams.inventoryExtras;
            designExtras    = fullscreenParams.designExtras;
            showMenu        = fullscreenParams.showMenu;
            sourceTitle     = fullscreenParams.sourceTitle;
            appSource       = fullscreenParams.appSource;
        }

        // Editing needs the add_edit_product_via_app setting to be "Yes" and giftMessage to be "1"
        // or "14".
        canEditProduct = AppState.getInstance().settingsMap.get("add_edit_product_via_app")
                .equalsIgnoreCase("Yes")
                && (AppState.getInstance().giftMessage.equalsIgnoreCase("1")
                || AppState.getInstance().giftMessage.equalsIgnoreCase("14"));

        // True when either verification flag is set; it controls whether print_label and
        // print_estimate_2 show.
        isSunmiPos = AppState.getInstance().isPhoneVerified
                || AppState.getInstance().isEmailVerified;

        // Toolbar
        productLoader = new ToolbarHelper();
        // When setupToolbar returns null, onCreate stops before the pager is built, leaving
        // viewPager null, which shareProductUrl checks for.
        if (productLoader.setupToolbar(this, null, launch_from) == null) return;

        // ViewPager2
        viewPager = findViewById(R.id.viewPager);
        viewPager.setPadding(0, 0, 0, 0);

        ProductPagerAdapter adapter = new ProductPagerAdapter(this);
        // PREVENT means the RecyclerView inside ViewPager2 does not hand saved state back to this
        // adapter.
        adapter.setStateRestorationPolicy(
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition, false);
        // One neighbouring page on each side is kept created, so getProductAt can find the shown
        // page and its direct neighbours.
        viewPager.setOffscreenPageLimit(1);
        // Swiping is disabled, so pages change only through setCurrentItem calls in code.
        viewPager.setUserInputEnabled(false);

        // Selecting any page clears productId. From then on the per-page product comes from the
        // page fragment.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // After this, shareProductUrl's fallback sends an empty product_id if the shown
                // page has not loaded its product yet.
                productId       = "";
                currentPosition = position;
            }
        });

        // Listen for cart / shortlist result
        getSupportFragmentManager().setFragmentResultListener("onProductAddedUpdate", this,
                new ProductAddedListener());
    }

    /**
     * Pager adapter over the products; getProductAt returns the page's fragment once it exists.
     */
    public final class ProductPagerAdapter extends FragmentStateAdapter {
        /**
         * FragmentStateAdapter ties its page fragments to this activity's FragmentManager and
         * lifecycle.
         */
        public ProductPagerAdapter(FragmentActivity fm) { super(fm); }

        /** One product page; it loads its product from the launch params it is given. */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Bundle args = new Bundle();
            // Compares against the launch position in fullscreenParams, not the changing
            // currentPosition field. Example: launched at position 2 with productId "P", page 2
            // gets "P" and pages 0, 1 and 3 get "", so they must find their product from the other
            // arguments.
            args.putString("product_id", position == fullscreenParams.currentPosition ? fullscreenParams.productId : "");
            args.putString("mode", action);
            args.putString("cat_id", category_id);
            args.putString("collection_id", fullscreenParams.collectionId);
            args.putString("which_master", product_master);
            args.putString("from", "UpdateCart".equals(action) ? updateCartLabel : launch_from); // the page's update label picks the table
            args.putString("search_key", searchKeyword);
            args.putString("featured_id", fullscreenParams.featuredId);
            args.putString("namedWishListId", fullscreenParams.wishlistId);
            args.putSerializable("product_list", updateCartShortlist); // update mode: the row's selections, as PosScannerActivity hands them
            // The page index lets the fragment work out which product in the mode's listing it
            // shows.
            args.putInt("position", position);
            CartFragment page = new CartFragment();
            page.setArguments(args);
            return page;
        }
        /**
         * Fixed at launch; both static helpers here set it to 1.
         */
        @Override public int getItemCount() { return itemCount; }

        /**
         * Returns null when that page's fragment has not been created yet or was removed outside
         * the offscreen limit. With the default item id, which equals the position, position 2 is
         * found under the tag "f2". The cast holds because createFragment only makes CartFragment
         * pages.
         */
        public CartFragment getProductAt(int position) {
            // FragmentStateAdapter adds each page under the tag "f" + its item id.
            return (CartFragment) getSupportFragmentManager().findFragmentByTag("f" + getItemId(position));
        }
    }

    // =========================================================================
    // Options menu
    // =========================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When showMenu is false nothing is inflated, optionsMenu stays null, and returning false
        // keeps the menu from showing.
        if (showMenu) {
            optionsMenu = menu;
            getMenuInflater().inflate(R.menu.menu_fsv, menu);
            MenuItem itemShare = optionsMenu.findItem(R.id.share_product);
            MenuItem item      = optionsMenu.findItem(R.id.select_product_app);

            // The share item is shown only when the setting is present and "Yes"; otherwise it
            // keeps the visibility set in the menu resource.
            if (AppState.getInstance().settingsMap.get("fsv_show_share_product_button") != null &&
                    AppState.getInstance().settingsMap
                            .get("fsv_show_share_product_button")
                            .equalsIgnoreCase("Yes"))
                itemShare.setVisible(true);

            // This icon is cast to LayerDrawable below, so the menu resource must give
            // select_product_app a layer-list icon.
            Drawable drawable = item.getIcon();
            int itemColor = AppUtils.getConfigColor("nav_bar_foreground_color");
            // Tints every item's icon, so every item in menu_fsv must have an icon or getIcon
            // returns null here.
            for (int i = 0; i < menu.size(); i++)
                menu.getItem(i).getIcon().setColorFilter(itemColor, PorterDuff.Mode.SRC_ATOP);

            cartBadgeDrawable = (LayerDrawable) drawable;

            boolean showWishlistIcon = AppState.getInstance().settingsMap
                    .get("enable_shortlist").equalsIgnoreCase("Yes");

            // The badge is drawn only when cartCount is "1" and startTime is positive, with
            // startTime as its text; for example, startTime 3 shows "3".
            if (AppState.getInstance().cartCount.equals("1")
                    && AppState.getInstance().startTime > 0) {
                if (ViewUtils.instance == null) ViewUtils.instance = new ViewUtils();
                ViewUtils.updateOverlayLayer(cartBadgeDrawable,
                                AppState.getInstance().startTime + "");
            }

            String designType = AppState.getInstance().designType;

            // The _im setting wins: when it is "Yes", upload shows only for designType
            // "inventory_master" with giftMessage "1", "14" or "15", and the _dm setting is not
            // checked. When _im is not "Yes", _dm alone decides, with the same giftMessage codes.
            if (AppState.getInstance().settingsMap.get("allow_image_upload_from_app_im")
                    .equalsIgnoreCase("Yes")) {
                if (designType.equalsIgnoreCase("inventory_master") &&
                        (AppState.getInstance().giftMessage.equalsIgnoreCase("1")
                                || AppState.getInstance().giftMessage.equalsIgnoreCase("14")
                                || AppState.getInstance().giftMessage.equalsIgnoreCase("15"))) {
                    optionsMenu.findItem(R.id.upload_image).setVisible(true);
                }
            } else if (AppState.getInstance().settingsMap
                    .get("allow_image_upload_from_app_dm")
                    .equalsIgnoreCase("Yes")) {
                if (AppState.getInstance().giftMessage.equalsIgnoreCase("1")
                        || AppState.getInstance().giftMessage.equalsIgnoreCase("14")
                        || AppState.getInstance().giftMessage.equalsIgnoreCase("15"))
                    optionsMenu.findItem(R.id.upload_image).setVisible(true);
            }

            // Product editing is always hidden in UpdateCart mode and otherwise follows
            // canEditProduct.
            if (action.equalsIgnoreCase("UpdateCart"))
                menu.findItem(R.id.update_product_app).setVisible(false);
            else
                menu.findItem(R.id.update_product_app).setVisible(canEditProduct);

            menu.findItem(R.id.print_label).setVisible(isSunmiPos);
            menu.findItem(R.id.print_estimate_2).setVisible(isSunmiPos);
        }
        return showMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AppState.getInstance() == null) return super.onOptionsItemSelected(item);

        // When cartCount is "0", only sharing works; every other item just shows the add-to-cart
        // toast.
        if (AppState.getInstance().cartCount.equals("0")) {
            if (item.getItemId() == R.id.share_product)
                shareProductUrl();
            else
                ToastHelper.showToast(this, 1, getString(R.string.add_to_cart));
            return super.onOptionsItemSelected(item);
        }

        int id = item.getItemId();

        // Cart screen choice: cart_style "1" opens V3 when show_cartVC_with_paging_options is
        // "yes" and V2 otherwise; any other style opens V1.
        if (id == R.id.select_product_app) {
            Intent intent;
            if (AppState.getInstance().settingsMap.get("cart_style").equalsIgnoreCase("1")) {
                if (AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options")
                        .equalsIgnoreCase("yes"))
                    intent = new Intent(this, ProductCartShortlistV3Activity.class);
                else
                    intent = new Intent(this, ProductCartShortlistV2Activity.class);
            } else {
                intent = new Intent(this, ProductCartShortlistV1Activity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // REORDER_TO_FRONT brings an existing instance of the cart screen forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // In UpdateCart mode the viewer closes after opening the cart, so going back does not
            // return to it.
            if (action.equalsIgnoreCase("UpdateCart")) finish();

        } else if (id == R.id.cart_wishlist) {
            // The named wishlist opens only when both settings equal "Yes" ignoring case; the
            // Kotlin equals helper returns false for a missing setting instead of throwing.
            boolean isShortlist = StringsKt.equals(
                    AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) &&
                    StringsKt.equals(
                            AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true);
            if (isShortlist) {
                startActivity(new Intent(this, NamedWishlistActivity.class));
            } else {
                Intent intent;
                if (AppState.getInstance().settingsMap.get("cart_style").equalsIgnoreCase("1")) {
                    if (AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options")
                            .equalsIgnoreCase("yes"))
                        intent = new Intent(this, ProductCartShortlistV3Activity.class);
                    else
                        intent = new Intent(this, ProductCartShortlistV2Activity.class);
                } else {
                    intent = new Intent(this, ProductCartShortlistV1Activity.class);
                }
                // Same cart screen choice as above, opened on its shortlist through "openWhat".
                intent.putExtra("openWhat", "SHORTLIST");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            if (action.equalsIgnoreCase("UpdateCart")) finish();

        } else if (id == R.id.update_product_app) {
            // Editing uses the product id loaded by the current page, not the productId field,
            // which is cleared once a page is selected.
            currentFragment = ((ProductPagerAdapter) viewPager.getAdapter())
                    .getProductAt(viewPager.getCurrentItem());
            if (currentFragment != null &&
                    ((CartFragment) currentFragment).product != null) {
                Intent intent = new Intent(this, AddUpdateProductActivity.class);
                intent.putExtra("mode", "update");
                intent.putExtra("cat_id", category_id);
                intent.putExtra("productId", ((CartFragment) currentFragment).product.productId);
                startActivity(intent);
            } else {
                ToastHelper.showToast(this, 1, getString(R.string.product_not_found));
            }

        } else if (id == R.id.print_estimate) {
            // With isEmailVerified the estimate is requested from the PrintSlip endpoint and
            // PrintSlipResponseListener handles the reply; otherwise PrintEstimateActivity opens
            // with the page's product.
            if (AppState.getInstance().isEmailVerified) {
                currentFragment = ((ProductPagerAdapter) viewPager.getAdapter())
                        .getProductAt(viewPager.getCurrentItem());
                if (currentFragment != null &&
                        ((CartFragment) currentFragment).product != null) {
                    String productId = ((CartFragment) currentFragment).product.productId;
                    ApiEndpoints apiEndpoints = new ApiEndpoints(this);
                    String url = apiEndpoints.baseUrl + apiEndpoints.apiPath + "PrintSlip";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("product_id", productId);
                    // "table" carries the launch master, so the server looks the product up in the
                    // same master the pages were loaded from.
                    params.put("table", product_master);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    ApiClient.sendRequest(this, url, params, false, "FSV", "Estimate",
                            new PrintSlipResponseListener(this));
                } else {
                    ToastHelper.showToast(this, 1, getString(R.string.product_not_found));
                }
            } else {
                currentFragment = ((ProductPagerAdapter) viewPager.getAdapter())
                        .getProductAt(viewPager.getCurrentItem());
                if (currentFragment != null &&
                        ((CartFragment) currentFragment).product != null) {
                    Intent intent2 = new Intent(this, PrintEstimateActivity.class);
                    intent2.putExtra("whichMaster", product_master);
                    // The cast requires the page's product model to implement Parcelable.
                    intent2.putExtra("product", (Parcelable) ((CartFragment) currentFragment).product);
                    startActivity(intent2);
                } else {
                    ToastHelper.showToast(this, 1, getString(R.string.product_not_found));
                }
            }

        } else if (id == R.id.print_slip) {
            currentFragment = ((ProductPagerAdapter) viewPager.getAdapter())
                    .getProductAt(viewPager.getCurrentItem());
            if (currentFragment != null &&
                    ((CartFragment) currentFragment).product != null) {
                Intent intent2 = new Intent(this, PrintSlipActivity.class);
                intent2.putExtra("whichMaster", product_master);
                intent2.putExtra("product", (Parcelable) ((CartFragment) currentFragment).product);
                // The "is_sunmi_pos" extra carries isEmailVerified alone, not the isSunmiPos
                // field, which also counts phone verification.
                intent2.putExtra("is_sunmi_pos", AppState.getInstance().isEmailVerified);
                startActivity(intent2);
            } else {
                ToastHelper.showToast(this, 1, "Product not found ");
            }

        } else if (id == R.id.print_estimate_2) {
            currentFragment = ((ProductPagerAdapter) viewPager.getAdapter())
                    .getProductAt(viewPager.getCurrentItem());
            if (currentFragment != null &&
                    ((CartFragment) currentFragment).product != null) {
                Intent intent2 = new Intent(this, PrintSlipActivity.class);
                intent2.putExtra("whichMaster", product_master);
                intent2.putExtra("product", (Parcelable) ((CartFragment) currentFragment).product);
                intent2.putExtra("is_sunmi_pos", AppState.getInstance().isEmailVerified);
                // Same screen as print_slip; only the "is_estimate_2" extra tells the two apart.
                intent2.putExtra("is_estimate_2", true);
                startActivity(intent2);
            } else {
                ToastHelper.showToast(this, 1, getString(R.string.product_not_found));
            }

        } else if (id == R.id.upload_image) {
            // A new picker is made on each tap and kept in the field so the permission and
            // activity results below reach it. maxCount 1 matches ImagePickHandler, which uploads
            // only the first image.
            imagePicker = ImagePickerManager.create(this);
            imagePicker.maxCount = 1;
            imagePicker.callback = new ImagePickHandler(this);
            imagePicker.showPickerSheet();

        } else if (id == R.id.share_product) {
            shareProductUrl();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This sends the product of the shown page (the productId field until a page exists). Only a
     * response with ack "1" opens the returned url, and any other ack does nothing.
     */
    public void shareProductUrl() {
        ApiEndpoints apiEndpoints = new ApiEndpoints(this);
        String url      = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Fullscreen/copy_url";
        HashMap<String, String> params = new HashMap<>();
        // viewPager is null when onCreate returned early at the toolbar check; the lookup also
        // returns null before the page fragment exists.
        CartFragment page = viewPager == null ? null
                : ((ProductPagerAdapter) viewPager.getAdapter()).getProductAt(viewPager.getCurrentItem());
        params.put("product_id", page != null && page.product != null ? page.product.productId : productId);
        params.put("design_inventory", product_master);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, url, params, false, "FSV", "Estimate",
                new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                        LoaderDialog.getInstance().showLoader(FullScreenActivity.this);
                    }
                    @Override
                    public void onSuccess(String response) {
                        LoaderDialog.getInstance().dismiss(FullScreenActivity.this);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A response without "ack" or "url" throws JSONException, which the
                            // catch below logs.
                            if (jobj.getString("ack").equalsIgnoreCase("1")) {
                                String customURL = jobj.getString("url");
                                DateParser.getInstance();
                                DateParser.openInCustomTab(FullScreenActivity.this, customURL);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LoaderDialog.getInstance().dismiss(FullScreenActivity.this);
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        LoaderDialog.getInstance().dismiss(FullScreenActivity.this);
                    }
                });
    }

    // =========================================================================
    // Lifecycle overrides
    // =========================================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the bundle after super has written into it, so no fragment or pager state is
        // saved; on recreation the pages are rebuilt from the intent's params.
        outState.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can continue once the permission is granted.
        if (imagePicker != null) imagePicker.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker receives the camera or gallery result.
        if (imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first, so each time it is set the pager is rebuilt once. Setting a
        // new adapter recreates every page fragment, and the saved position then restores the
        // shown page without animation.
        if (AppState.getInstance().isSearching) {
            AppState.getInstance().isSearching = false;
            viewPager.getAdapter().notifyDataSetChanged();
            int position = viewPager.getCurrentItem();
            viewPager.setAdapter(new ProductPagerAdapter(this));
            viewPager.setCurrentItem(position, false);
        }
    }

    // =========================================================================
    // Result listener
    // =========================================================================

    public static final class ProductAddedListener implements FragmentResultListener {
        @Override
        public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
            // Any result posted under "onProductAddedUpdate" only sets isLocationEnabled; the
            // bundle's contents are ignored.
            AppState.getInstance().isLocationEnabled = true;
        }
    }
}
