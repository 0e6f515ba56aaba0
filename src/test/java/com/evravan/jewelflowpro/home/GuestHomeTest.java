package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import app.catalogue.AppState;
import app.home.MixedHomeFragment;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1 as a guest: the program opens home without login, registers the device for push, sends sign-in-only rows to login, and browses the catalogue it is shown. */
public class GuestHomeTest extends HomeTestBase {

    @Test
    public void guestHomeRegistersPushAndSendsSignInRowsToLogin() {
        setting("login_on_startup_online", "No");
        setting("online_show_kam_module", "Yes");
        setting("show_pdf_catalogue", "Yes");
        setting("show_watermark", "1"); // pictures marked for guests, in the image style
        setting("watermark_style", "image");
        setting("menu_shortcodes", "[\"menu_giftcard_position\",\"menu_submityourowndesign_position\"]");
        setting("show_distributor_list_in_menu", "Yes"); // a drawer row for a signed-in user only
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null; // a fresh process: no signed-in state, push not yet registered this session
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty()
                && home.myCatalogueLayout.hasOnClickListeners()); // the drawer's rows are set when the categories arrive
        assertTrue(row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0).findViewById(com.evravan.jewelflowpro.R.id.colorImage).isShown()); // a featured tile's watermark
        waitUntil("push registration", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Push") && c[1].contains("0123456789abcdef")));
        org.junit.Assert.assertEquals("My Account|Login to see prices and place orders", home.headerTitle.getText() + "|" + home.headerSubtitle.getText()); // the drawer header asks a guest to sign in
        home.findViewById(2131363331).performClick();
        assertTrue(started().endsWith("LoginActivity"));
        DrawerRowsTest.row(home, "menu_giftcard").performClick();
        assertTrue(started().endsWith("LoginActivity"));
        org.junit.Assert.assertEquals(android.view.View.GONE, home.submitDesignLayout.getVisibility()); // the menu's own-design entry is for a signed-in user
        org.junit.Assert.assertEquals(android.view.View.GONE, home.distributorMenu.getVisibility()); // so is the distributor list
        ((ViewGroup) home.findViewById(2131363025)).getChildAt(1).performClick(); // CART
        assertTrue(started().endsWith("LoginActivity"));
        BottomBarTest.tap(home.bottomBar, NavigationTab.SHORTLIST);
        assertTrue(started().endsWith("LoginActivity"));
        for (android.view.View row : new android.view.View[] {home.myCatalogueLayout, home.pdfCatalogueLayout}) {
            row.performClick(); // the drawer's My Catalogue and PDF catalogue rows
            assertTrue(started().endsWith("LoginActivity"));
        }
        assertTrue(home.bottomBar.tabs.stream().noneMatch(t -> t.type == NavigationTab.KAM_ORDER)); // the Orders tab is for a signed-in user
        assertTrue(openFirstHomeProduct(home) instanceof com.evravan.jewelflowpro.feature_account.LoginActivity); // a home product opens login (seed pre-login choice "login")
    }

    @Test
    public void guestRegisterTextOpensRegistration() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("modules").remove(0)); // the company offers ready stock alone
        setting("show_shimmer_view", "Yes"); // the greeting strip, with shimmer_view_login_action "No" in the seed
        AppState.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        MainActivity home = screen.get();
        waitUntil("the drawer's menu", () -> home.myCatalogueLayout.hasOnClickListeners()); // set when the categories arrive
        waitUntil("greeting strip", () -> body(home).shimmerLayout.isShown());
        body(home).shimmerLayout.performClick();
        org.junit.Assert.assertEquals(null, shadowOf(app).getNextStartedActivity()); // a strip without the login action opens nothing
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("FetchCat") && String.join(" ", c).contains("inventory_master"))); // a guest is shown the ready stock
        assertTrue(home.registerButtonText.getVisibility() == android.view.View.VISIBLE); // a guest's header offers it after every resume
        home.registerButtonText.performClick();
        assertTrue(started().endsWith("RegistrationActivity"));
        screen.pause().stop().restart().start().resume(); // back from the registration: the header's taps as the resume sets them
        home.loginLayout.performClick();
        assertTrue(started().endsWith("LoginActivity"));
        home.registerButtonText.performClick();
        assertTrue(started().endsWith("RegistrationActivity"));
    }

    @Test
    public void guestGreetingStripOpensLogin() {
        setting("login_on_startup_online", "No");
        setting("show_shimmer_view", "Yes");
        setting("shimmer_view_login_action", "yes");
        setting("shimmer_view_height", "60");
        setting("shimmer_view_title_text", "Sign in to see prices");
        setting("show_collection_on_app", "Yes");
        setting("maintance_mode", "Yes");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty());
        org.junit.Assert.assertThrows(AssertionError.class, () -> HomeScreenTest.showing(home.getText(2131951756).toString())); // the maintenance alert is for signed-in users
        assertTrue(body(home).shimmerLayout.getVisibility() == android.view.View.VISIBLE);
        org.junit.Assert.assertEquals("Sign in to see prices", body(home).greetingText.getText().toString());
        assertTrue(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.menu_segment).getVisibility() == android.view.View.GONE); // no category / collection segment for a guest
        body(home).shimmerLayout.performClick();
        assertTrue(started().endsWith("LoginActivity"));
    }

    @Test
    public void guestCategoryTileOpensAFilledGridWithProductPageSortAndFilterChoices() {
        setting("pre_login_open_fsv_or_login_from_matrix", "fsv"); // the product page opens before login
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        MainActivity home = guestHome();
        waitUntil("home body", () -> body(home) != null && body(home).getView() != null);
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles", () -> BottomBarTest.clickableText(tiles, "Chains") != null);
        BottomBarTest.clickableText(tiles, "Chains").performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = openNext();
        assertTrue(String.valueOf(grid.getIntent().getExtras()).contains("categoryId=5,")); // the tapped category's products
        waitUntil("grid rows", () -> !grid.getViewModel().matrixItems.isEmpty()); // the stand-in refused a guest ("Invalid user")
        assertTrue(grid.matrixFragment.binding.rvMatrix.getAdapter() != null); // not held back as a "User Inactive" account
        row(grid.matrixFragment.binding.rvMatrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivWishlist).performClick(); // the grid's star asks a guest to log in first
        assertTrue(started().endsWith("LoginActivity"));
        grid.binding.llMore.performClick(); // the grid's More (cart totals) asks a guest to log in first
        assertTrue(started().endsWith("LoginActivity"));
        row(grid.matrixFragment.binding.rvMatrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        com.evravan.jewelflowpro.feature_fsv.FullScreenActivity page = openNext();
        waitUntil("product page", () -> ((com.evravan.jewelflowpro.feature_fsv.FullScreenActivity.ProductPagerAdapter) page.viewPager.getAdapter()).getProductAt(0).product != null);
        for (int id : new int[] {com.evravan.jewelflowpro.R.id.product_add_to_cart, com.evravan.jewelflowpro.R.id.product_add_to_wishlist}) {
            page.findViewById(id).performClick(); // a guest's add asks for a login first
            assertTrue(started().endsWith("LoginActivity"));
        }
        shadowOf(page).clickMenuItem(com.evravan.jewelflowpro.R.id.select_product_app); // a guest's menu runs only Share: Cart opens nothing
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        shadowOf(page).clickMenuItem(com.evravan.jewelflowpro.R.id.share_product); // Share does run: its link opens
        assertTrue(nextStarted().getDataString().contains("product/DEMOCOMPANY/"));
        waitUntil("sort options", () -> AppState.getInstance().sortSettingList != null);
        grid.binding.llSort.performClick();
        settle("sort sheet", this::repliesHandled);
        assertTrue(BottomBarTest.clickableText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight: High to Low") != null);
        grid.binding.llFilter.performClick();
        android.app.Activity filter = openNext();
        settle("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        assertTrue(screenText(filter).contains("Purity"));
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("filter_fields").asList().clear(); return null; });
        filter.finish(); // the company offers no filters now
        grid.binding.llFilter.performClick();
        android.app.Activity none = openNext();
        waitUntil("the hint, the filter closed", () -> "No filters available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && none.isFinishing());
    }

    @Test
    public void guestKeywordSearchListsKeywordsAndOpensTheirGridWithItsCount() {
        setting("app_search_style", "listpresent");
        setting("product_search_based_on", "keyword");
        setting("show_search_on_online_app", "Yes"); // the toolbar's search shows only then (seed "No")
        setting("matrix_scroll_style", "pagination"); // the paged grid shows its cart icon
        shadowOf(guestHome()).clickMenuItem(2131361984);
        com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords search = openNext();
        waitUntil("keywords", () -> !search.allKeywords.isEmpty()); // the stand-in refused a guest ("Invalid user")
        search.searchField.setText(search.allKeywords.get(0));
        settle("matches", () -> BottomBarTest.clickableText(search.resultsList, search.allKeywords.get(0)) != null);
        BottomBarTest.clickableText(search.resultsList, search.allKeywords.get(0)).performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = openNext();
        waitUntil("grid rows", () -> !grid.getViewModel().matrixItems.isEmpty()); // a refused count (Product_Matrix_Count) built it empty
        assertTrue(grid.binding.llFilter.isClickable());
        shadowOf(grid).clickMenuItem(2131361955);
        assertTrue("Login to see more designs".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // a guest's cart icon asks for a login
        grid.binding.llFilter.performClick();
        android.app.Activity filter = openNext(); // its filter asks for the choices of the keyword's products
        waitUntil("filter choices", () -> backend.called("FetchParams"));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("FetchParams") && c[1].contains("keyword=" + search.allKeywords.get(0))));
    }

    /** Starts the program as a guest (login_on_startup_online "No"): the home screen it opens. */
    private MainActivity guestHome() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        return openNext();
    }
}
