package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Job 2: the home body from the Homescreen reply, sort params and the live-rate bar. */
public class HomeBodyTest extends HomeTestBase {

    @Test
    public void bodyShowsBannersTilesFeaturedTestimonialsAndUsps() {
        setting("show_branding_homescreen", "Yes");
        MainActivity home = home();
        assertEquals(2, body(home).bannerSlides.size());
        String shown = screenText(home);
        assertTrue(shown.contains("CATEGORY\nRings") && shown.contains("NEW ARRIVALS") && shown.contains("Hallmarked"));
        assertTrue(backend.called("SortParams"));
        waitUntil("sort params", () -> AppState.getInstance().bannerList != null && !AppState.getInstance().bannerList.isEmpty());
    }

    @Test
    public void categoryTileOpensItsProductsOrSubcategories() {
        MainActivity home = home();
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles", () -> tiles.getChildCount() > 1);
        tiles.getChildAt(1).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        String next = String.valueOf(org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity());
        assertTrue(next.contains("MatrixActivity") || home.getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    @Test
    public void featuredViewAllOpensTheFeaturedProducts() {
        MainActivity home = home();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        body(home).getView().findViewsWithText(found, "VIEW ALL", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        android.content.Intent matrix = nextStarted();
        assertTrue(matrix.getComponent().getClassName().endsWith("MatrixActivity"));
        assertTrue(String.valueOf(matrix.getExtras()), String.valueOf(matrix.getExtras()).contains("f1"));
    }

    @Test
    public void masterTabSwitchesToReadyStockAndMarksTheTappedTab() {
        setting("menu_segment_active_fg", "rgb(255,0,0)");
        setting("menu_segment_inactive_fg", "rgb(0,255,0)");
        MainActivity home = home();
        android.widget.Button design = body(home).inventoryTabButton, stock = body(home).designTabButton;
        assertEquals("Design|Ready Stock", design.getText() + "|" + stock.getText());
        assertEquals(0xFFFF0000, design.getCurrentTextColor());
        stock.performClick();
        assertEquals("inventory_master", AppState.getInstance().designType);
        assertEquals(0xFFFF0000, stock.getCurrentTextColor());
        assertEquals(0xFF00FF00, design.getCurrentTextColor());
        design.performClick(); // back to design, as the next test's login expects
    }

    @Test
    public void liveRateBarShowsTheDefaultRate() {
        setting("show_gold_rate_homescreen_bar", "Yes");
        setting("live_rate_refresh_time", "1");
        setting("live_rate_homescreen_default_shortcode", "GOLD999");
        MainActivity home = home();
        waitUntil("rate bar", () -> body(home).bralaNiaValue.getText().toString().contains("72"));
        assertTrue(backend.called("Live_rates"));
    }
}
