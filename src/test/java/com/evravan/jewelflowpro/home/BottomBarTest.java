package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.catalogue.AppState;
import app.dialogs.SelectionBottomSheet;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import menu.CartBadgeController;
import org.junit.Test;

/**
 * Job 1: the bottom-bar tabs besides cart and live rate: shortlist and KAM orders here; the account tab
 * starts ViewersTest.orderDetailShowsTheOrderQrCode. The home tab is this screen's own (no action).
 */
public class BottomBarTest extends HomeTestBase {

    static void tap(CartBadgeController bar, NavigationTab type) {
        for (int i = 0; i < bar.tabs.size(); i++) {
            if (bar.tabs.get(i).type == type) {
                bar.container.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The view showing this text (or its nearest parent that takes clicks). */
    static View clickableText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shortlistAndKamOrderTabsOpenTheShortlistAndTheOrderChoice() {
        setting("online_show_kam_module", "Yes");
        backend.locked(() -> backend.store().company("DEMOCOMPANY").settings().remove("kam_module_title")); // a server that sends no order title
        MainActivity home = home();
        tap(home.bottomBar, NavigationTab.SHORTLIST);
        Intent shortlist = nextStarted();
        assertTrue(shortlist.getComponent().getClassName().endsWith("ProductCartShortlistV2Activity")); // cart_style 1, no paging
        assertEquals("SHORTLIST", shortlist.getStringExtra("openWhat"));
        View root = orderChoiceSheet(home);
        assertTrue(clickableText(root, "Kam Order") != null); // the sheet's own title in its place
        clickableText(root, "App Order").performClick();
        assertTrue(started().endsWith("KamOrderListing"));
    }

    @Test
    public void shortlistTabOpensTheNamedWishlistsWhenTheyAreOn() {
        setting("show_named_wishlist_app", "Yes");
        tap(home().bottomBar, NavigationTab.SHORTLIST);
        assertTrue(started().endsWith("NamedWishlistActivity"));
    }

    /** Taps the order tab: the choice sheet it shows, laid out. */
    private View orderChoiceSheet(MainActivity home) {
        tap(home.bottomBar, NavigationTab.KAM_ORDER);
        SelectionBottomSheet[] sheet = new SelectionBottomSheet[1];
        waitUntil("order choice", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof SelectionBottomSheet && f.getView() != null) sheet[0] = (SelectionBottomSheet) f;
            }
            return sheet[0] != null;
        });
        View root = sheet[0].getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void orderChoiceSheetTitleStandsOutFromTheSheet() {
        setting("online_show_kam_module", "Yes");
        setting("show_syod_pastorder", "Yes"); // offered only to a user whose login allows past orders
        setting("syod_pastorder_title", "Own Design");
        setting("bulk_order_module_title", "Bulk Order");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("show_past_order", "0"); return null; });
        View root = orderChoiceSheet(home());
        TextView title = (TextView) ((ViewGroup) root).getChildAt(0);
        assertEquals("KAM Orders", title.getText().toString());
        assertEquals(null, clickableText(root, "Own Design"));
        assertEquals(null, clickableText(root, "Bulk Order")); // online_show_bulk_order_module is off
        assertNotEquals(((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor(), title.getCurrentTextColor());
    }

    /** Taps the order tab on a fresh home screen and picks the choice shown with the label. */
    void orderChoice(String label) {
        setting("online_show_kam_module", "Yes");
        setting("online_show_bulk_order_module", "Yes");
        setting("bulk_order_module_title", "Bulk Order");
        setting("show_syod_pastorder", "Yes");
        setting("syod_pastorder_title", "Own Design");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("show_past_order", "1"); return null; });
        MainActivity home = home();
        View root = orderChoiceSheet(home);
        clickableText(root, label).performClick();
    }

    @Test
    public void orderChoiceOwnDesignOpensTheSubmittedDesigns() {
        orderChoice("Own Design");
        assertTrue(started().endsWith("SubmitYourOwnDesignListing"));
    }

    @Test
    public void orderChoiceBulkOrderOpensANewBulkOrder() {
        orderChoice("Bulk Order");
        assertTrue(started().endsWith("BulkOrderActivity"));
    }

    /** Back on home from the cart, the cart tab opens the cart again. */
    @Test
    public void cartTabOpensTheCartAgainAfterComingBack() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = homeScreen();
        tap(screen.get().bottomBar, NavigationTab.CART);
        assertTrue(started().contains("ProductCartShortlist"));
        screen.pause().stop().restart().start().resume(); // the cart left with back
        tap(screen.get().bottomBar, NavigationTab.CART);
        assertTrue(started().contains("ProductCartShortlist"));
    }

    @Test
    public void homeTabOnTheGridGoesBackToHomeUnfiltered() {
        MainActivity home = home();
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles", () -> clickableText(tiles, "Chains") != null);
        clickableText(tiles, "Chains").performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = openNext();
        AppState.getInstance().filterValues.put("karat", new java.util.ArrayList<>(java.util.List.of("22K"))); // a filter on the grid
        assertTrue(grid.bottomBar.container.isShown()); // the carts' bars, whose Home tab restarts home, are hidden
        tap(grid.bottomBar, NavigationTab.HOME);
        assertTrue(AppState.getInstance().filterValues.isEmpty()); // home is back unfiltered
        assertTrue(grid.isFinishing());
    }
}
