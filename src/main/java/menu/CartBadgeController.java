package menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.model.NavigationTab;

import com.evravan.jewelflowpro.common.models.MenuOption;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesignListing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The bottom bar of the main screens: one tab per NavigationTab the settings allow, the screen's
 * own tab marked, and a count badge on the cart tab. Taps go to MenuClickListener (kind 0).
 */
public final class CartBadgeController {
    /** Last cart count the server gave, shown by every bar built afterwards. */
    public static String cartCount = "0";
    private static final ArrayList<WeakReference<CartBadgeController>> live = new ArrayList<>();

    public final FragmentActivity activity;
    public final NavigationTab currentTab;
    public final LinearLayout container;
    public final ArrayList<BottomBarTab> tabs = new ArrayList<>();
    public TextView cartBadge;
    /** Runs after every tab tap; by default nothing: the screen's own tab stays the marked one, so a tab that opened another screen opens it again. */
    public Function1<BottomBarTab, Unit> onTabClick = tab -> Unit.INSTANCE;

    public CartBadgeController(Activity activity, NavigationTab currentTab, LinearLayout container, boolean show) {
        this.activity = (FragmentActivity) activity;
        this.currentTab = currentTab;
        this.container = container;
        live.add(new WeakReference<>(this));
        if (container != null) {
            container.setVisibility(show ? View.VISIBLE : View.GONE);
            render();
        }
    }

    /** The tabs the settings allow, in NavigationTab order. */
    private ArrayList<NavigationTab> allowedTabs() {
        ArrayList<NavigationTab> list = new ArrayList<>();
        boolean signedIn = "1".equals(AppState.getInstance().cartCount);
        list.add(NavigationTab.HOME);
        list.add(NavigationTab.CART);
        if ("Yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("enable_shortlist"))) {
            list.add(NavigationTab.SHORTLIST);
        }
        if ("yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("show_gold_rate_in_app"))) {
            list.add(NavigationTab.LIVE_RATE);
        }
        list.add(NavigationTab.VIDEO_CALL); // this and FIND_STORE: MenuClickListener opens them with no setting or login check
        if (signedIn && "yes".equalsIgnoreCase(AppState.getInstance().settingsMap.get("online_show_kam_module"))) {
            list.add(NavigationTab.KAM_ORDER);
        }
        list.add(NavigationTab.FIND_STORE);
        list.add(NavigationTab.MY_ACCOUNT);
        return list;
    }

    private static String label(NavigationTab tab) {
        switch (tab) {
            case HOME: return "Home";
            case CART: return "Cart";
            case SHORTLIST: return "Shortlist";
            case LIVE_RATE: return "Live Rate";
            case SEARCH: return "Search";
            case LOCATE_US: return "Locate Us";
            case VIDEO_CALL: return "Video Call";
            case TOTAL: return "Total";
            case KAM_ORDER: return "Orders";
            case FIND_STORE: return "Stores";
            case MY_ACCOUNT: return "Account";
            case CHAT: return "Chat";
            default: return "All Orders";
        }
    }

    /** Builds the tab views into the container. */
    public void render() {
        container.removeAllViews();
        tabs.clear();
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        int fg = AppUtils.getConfigColor("nav_bar_foreground_color");
        for (NavigationTab type : allowedTabs()) {
            BottomBarTab tab = new BottomBarTab(type, type == currentTab);
            tabs.add(tab);
            FrameLayout cell = new FrameLayout(activity);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            TextView text = new TextView(activity);
            text.setText(label(type));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(fg);
            text.setTypeface(null, tab.selected ? Typeface.BOLD : Typeface.NORMAL);
            text.setPadding(0, 24, 0, 24);
            cell.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (type == NavigationTab.CART) {
                cartBadge = new TextView(activity);
                GradientDrawable badge = new GradientDrawable();
                badge.setShape(GradientDrawable.OVAL);
                badge.setColor(AppUtils.getConfigColor("count_badge_background"));
                cartBadge.setBackground(badge);
                cartBadge.setTextColor(AppUtils.getConfigColor("count_badge_foreground"));
                cartBadge.setGravity(Gravity.CENTER);
                cartBadge.setTextSize(10f);
                cell.addView(cartBadge, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
                showCount(cartCount);
            }
            cell.setOnClickListener(new MenuClickListener(0, tab, this));
            container.addView(cell);
        }
    }

    private void showCount(String count) {
        if (cartBadge == null) {
            return;
        }
        boolean none = count == null || count.isEmpty() || "0".equals(count);
        cartBadge.setText(none ? "" : count);
        cartBadge.setVisibility(none ? View.GONE : View.VISIBLE);
    }

    /** Shows the cart count (and keeps the cart weight) the server gave. */
    public void update(String count, String weight) {
        cartCount = count;
        AppState.getInstance().lastError = weight;
        showCount(count);
    }

    /** Stores a new cart count and shows it on every bar that is still on screen. */
    public static void updateCount(String count) {
        cartCount = count;
        for (WeakReference<CartBadgeController> ref : new ArrayList<>(live)) {
            CartBadgeController controller = ref.get();
            if (controller == null) {
                live.remove(ref);
            } else {
                controller.showCount(count);
            }
        }
    }

    /** The choice of the KAM_ORDER tab's sheet. */
    public void handleOrderOption(MenuOption option) {
        String code = option.getOptionCode();
        Class<?> target;
        if (code.equalsIgnoreCase("syod")) {
            target = SubmitYourOwnDesignListing.class;
        } else if (code.equalsIgnoreCase("bulk_order")) {
            target = BulkOrderActivity.class;
        } else {
            target = KamOrderListing.class;
        }
        activity.startActivity(new Intent(activity, target));
    }

    /** Last favourite (shortlist) count the server gave. */
    public static String favouriteCount = "0";

    /** Stores a new favourite (shortlist) count. */
    public static void updateFavourite(String count) {
        favouriteCount = count;
    }
}
