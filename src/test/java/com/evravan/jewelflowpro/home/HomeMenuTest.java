package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Job 1: drawer rows and bottom-bar tabs open the screens the navigation map names (the toolbar's items: NotificationsNewsTest, MyAccountTest, OrderScanTest; the gold-rate and news rows: LiveRatesTest, ViewersTest). */
public class HomeMenuTest extends HomeTestBase {

    @Test
    public void perUserGoldRateRowFollowsTheUsersLiveRateFlag() {
        setting("show_gold_rate_in_app", "No");
        setting("show_live_rate_based_on_user", "Yes");
        setting("online_show_kam_module", "Yes");
        setting("show_kam_module_userwise", "Yes");
        MainActivity home = home(); // the retailer's login reply carries show_live_rate "Yes"
        assertEquals(View.VISIBLE, home.findViewById(2131363226).getVisibility());
        assertEquals(View.GONE, home.kamLayout.getVisibility()); // and no show_kam_based_on_user
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userById("101").addProperty("show_live_rate", "No"); return null; });
        assertEquals(View.GONE, home().findViewById(2131363226).getVisibility()); // her flag turned off: no row for her
    }

    @Test
    public void bottomBarCartAndLiveRateTabsOpenTheirScreens() {
        MainActivity home = home();
        ViewGroup bar = home.findViewById(2131363025);
        bar.getChildAt(1).performClick(); // CART
        assertTrue(started().contains("ProductCartShortlist"));
        bar.getChildAt(3).performClick(); // LIVE_RATE (after SHORTLIST)
        assertTrue(started().endsWith("GoldRateNewActivity"));
    }

    @Test
    public void drawerHeaderBulkOrderFeaturedAndYoutubeRowsOpenTheirScreens() throws Exception {
        setting("online_show_bulk_order_module", "Yes");
        setting("bulk_order_module_title", "Bulk Order");
        setting("homescreen_style", "1");
        setting("show_featured_in_menu", "1");
        setting("show_pdf_catalogue", "Yes");
        MainActivity home = home();
        assertEquals("Welcome Asha Mehta", home.headerTitle.getText() + " " + home.headerSubtitle.getText()); // the signed-in user's name
        home.loginLayout.performClick();
        assertTrue(started().endsWith("EditProfile"));
        assertEquals(View.VISIBLE, home.bulkOrderLayout.getVisibility());
        home.bulkOrderLayout.performClick();
        assertTrue(started().endsWith("BulkOrderActivity"));
        assertEquals(View.VISIBLE, home.featuredSection.getVisibility());
        home.featuredItem.performClick();
        assertTrue(started().endsWith("MatrixActivity"));
        home.youtubeLayout.performClick();
        assertEquals("vnd.youtube:TLdFAVwS_IM", nextStarted().getDataString());
        assertEquals(View.VISIBLE, home.pdfCatalogueLayout.getVisibility()); // its row (opened in CategoryScreensTest)
        androidx.appcompat.widget.Toolbar bar = home.findViewById(com.evravan.jewelflowpro.R.id.toolbar);
        assertEquals(com.evravan.jewelflowpro.R.drawable.ic_nav_menu_icon, shadowOf(bar.getNavigationIcon()).getCreatedFromResId()); // the seed's menu_icon_style "text" mark
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton && ((android.widget.ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) bar.getChildAt(i).performClick(); // the bar's menu mark opens the drawer
        waitUntil("the drawer", () -> { home.drawerLayout.computeScroll(); return home.drawerLayout.isDrawerVisible(androidx.core.view.GravityCompat.START); }); // its slide stepped as drawing would
        android.content.IntentFilter browser = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        browser.addDataScheme("http");
        installAppFor(browser);
        shadowOf(app).checkActivities(true); // a phone without the YouTube app
        home.youtubeLayout.performClick();
        assertEquals("http://www.youtube.com/watch?v=TLdFAVwS_IM", nextStarted().getDataString()); // the video opens in the browser
    }

    @Test
    public void customWebRowsOpenTheirPages() {
        setting("menu_shortcodes", "[\"menu_whybuyfromus_position\",\"menu_faq_position\",\"menu_help_position\",\"menu_contactus_position\",\"menu_visitwebsite_position\"]");
        MainActivity home = home();
        String[][] rows = {{"menu_whybuyfromus", "Why Buy From Us", "http://127.0.0.1/why"}, {"menu_faq", "FAQ", "http://127.0.0.1/faq"},
                {"menu_help", "Help", "http://127.0.0.1/help"}, {"menu_contactus", "Contact Us", "http://127.0.0.1/contact"},
                {"menu_visitwebsite", "Visit Website", "http://127.0.0.1/"}};
        for (String[] row : rows) {
            DrawerRowsTest.row(home, row[0]).performClick();
            android.content.Intent page = nextStarted();
            assertTrue(row[0], page.getComponent().getClassName().endsWith("WebViewActivity"));
            assertEquals(row[0], row[1], page.getStringExtra("title"));
            assertEquals(row[0], row[2], page.getStringExtra("url"));
        }
    }

    @Test
    public void shareLabelSharesTheAppWhenThereAreNoCustomRows() {
        setting("menu_shortcodes", "[]");
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.shareCatalogueLabel.getVisibility());
        home.shareCatalogueLabel.performClick();
        android.content.Intent chooser = nextStarted();
        String text = chooser.<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT).getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertEquals("Download the Demo Jewellers app - http://127.0.0.1/app", text);
        setting("menu_shortcodes", ""); // the admin's list cleared
        assertEquals(View.VISIBLE, home().shareCatalogueLabel.getVisibility());
        waitUntil("the replies", this::repliesHandled);
        backend.locked(() -> backend.store().company("DEMOCOMPANY").settings().remove("menu_shortcodes")); // a company that never set the list
        AppState.instance = null; // the next start takes the settings afresh
        assertEquals(View.VISIBLE, home().shareCatalogueLabel.getVisibility());
    }

    /** A key the app does not know (here the admin's list written with a space after a comma): its row has no label, and its tap opens nothing and asks nothing. */
    @Test
    public void anUnknownRowKeyGivesARowThatDoesNothing() {
        setting("menu_shortcodes", "[\"menu_faq_position\", \"menu_locateus_position\"]");
        MainActivity home = home();
        ViewGroup odd = (ViewGroup) DrawerRowsTest.row(home, "\"menu_locateus");
        assertEquals("", ((android.widget.TextView) odd.getChildAt(0)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
        odd.performClick();
        waitUntil("the replies", this::repliesHandled);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(0, calls("Locateus"));
    }

    @Test
    public void drawerSegmentButtonsSwitchTheMaster() {
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.segmentLayout.getVisibility());
        assertEquals("Ready Stock|Design|true", home.segmentButtonOne.getText() + "|" + home.segmentButtonTwo.getText() + "|" + (home.segmentLayout.getChildAt(0) == home.segmentButtonTwo)); // the design master starts marked, and first as the company lists it
        home.segmentButtonOne.performClick();
        assertEquals("inventory_master", AppState.getInstance().designType);
        waitUntil("inventory categories", () -> backend.calls().stream().anyMatch(c -> c[0].equals("FetchCat") && String.join(" ", c).contains("inventory_master")));
        waitUntil("the home rebuilt for ready stock", () -> body(home).designTabButton.getCurrentTextColor() == 0xFFFFFFFF); // its Ready Stock tab marked (menu_segment_active_fg)
        home.segmentButtonTwo.performClick();
        assertEquals("design_master", AppState.getInstance().designType);
        backend.locked(() -> {
            com.google.gson.JsonArray modules = backend.store().company("DEMOCOMPANY").list("modules");
            modules.add(modules.remove(0));
            return null;
        });
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null; // the next start takes the company's modules, ready stock first
        MainActivity stockFirst = home();
        assertEquals("Ready Stock|Design|" + 0xFFFFFFFF + "|true", stockFirst.segmentButtonOne.getText() + "|" + stockFirst.segmentButtonTwo.getText() + "|" + stockFirst.segmentButtonOne.getCurrentTextColor() + "|" + (stockFirst.segmentLayout.getChildAt(0) == stockFirst.segmentButtonOne)); // ready stock starts marked, and first
    }

    @Test
    public void aUserNotShownDesignsGetsOnlyReadyStock() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("show_design", "No"); return null; });
        MainActivity home = home();
        assertEquals(View.GONE + " inventory_master", home.segmentLayout.getVisibility() + " " + AppState.getInstance().designType); // no master tabs
        backend.locked(() -> backend.store().company("DEMOCOMPANY").settings().remove("show_short_code_in_category"));
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("show_inventory", "No"); return null; });
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null; // the next start takes the settings
        MainActivity noRows = home();
        assertEquals(View.GONE + " design_master", noRows.segmentLayout.getVisibility() + " " + AppState.getInstance().designType); // shown neither master: the design master alone
        assertEquals(View.GONE + " " + View.GONE, noRows.browseByText.getVisibility() + " " + noRows.categoryRecycler.getVisibility()); // without the short-code setting no category rows: heading and list hidden
    }

    @Test
    public void distributorRowOpensTheDistributorList() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("user_role_name", "Distributor"); return null; });
        MainActivity home = home();
        assertEquals(View.VISIBLE + " " + View.VISIBLE, home.distributorLayout.getVisibility() + " " + home.distributorHeaderText.getVisibility()); // the row under its heading
        home.distributorLayout.performClick();
        assertTrue(started().endsWith("DistributorsListActivity"));
        setting("app_menu_breakup", "single");
        MainActivity single = home();
        assertEquals(View.VISIBLE + " " + View.GONE, single.distributorLayout.getVisibility() + " " + single.distributorHeaderText.getVisibility()); // the single menu: the row with no heading
    }
}
