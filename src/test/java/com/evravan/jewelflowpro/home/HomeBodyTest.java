/*
 * Drives the signed-in home screen under Robolectric. Each test edits company settings or the
 * backend's stored company data, opens home, then checks body(home) views, the intents started
 * next and the calls the backend recorded. Edits to the store go through backend.locked, which
 * runs a block and returns its value, so reads and writes of the shared store happen under its
 * lock. HomeScreenPopup keeps static flags that outlive one test, so popup tests reset
 * popupVisible and popupPending before reopening home and again at the end. Time for banner timers
 * is stepped by hand on the main looper, and waitUntil and settle poll until asynchronous replies
 * have landed.
 */
package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import app.catalogue.AppState;
import app.dialogs.HomeScreenPopup;
import app.dialogs2.LoaderDialog;
import app.home.MixedHomeFragment;
import backend.Reply;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;

/** Job 2: the home body from the Homescreen reply, sort params and the live-rate bar. */
public class HomeBodyTest extends HomeTestBase {

    /**
     * Relies on the seed's two branding banners: the pager loop below expects to wrap from slide 1
     * back to slide 0 after exactly two steps.
     */
    @Test
    public void bodyShowsBannersTilesFeaturedTestimonialsAndUsps() throws Exception {
        // Branding banners are built only with this setting on; the lone-banner check at the end
        // reuses it for a second home.
        setting("show_branding_homescreen", "Yes");
        MainActivity home = home();
        assertEquals(2, body(home).bannerSlides.size());
        // The array {1, 0} is the page expected after each 3 s step; with a third banner the
        // second step would land on 2 rather than wrapping back.
        for (int slide : new int[]{1, 0}) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); assertEquals(slide, body(home).bannerPager.getCurrentItem()); } // each slide's 3 s shown, the banner turns on, back to the first
        assertEquals(android.view.View.VISIBLE, body(home).bannerIndicator.getVisibility()); // a dot for each of the two
        assertEquals(android.view.View.GONE, body(home).homeViews.catalogueSection.getVisibility()); // no catalogue of his on the home screen
        // The newline-joined pairs check that a header and its first entry come next to each other
        // in screenText's output, not merely somewhere on screen.
        String shown = screenText(home);
        assertTrue(shown.contains("CATEGORY\nRings") && shown.contains("NEW ARRIVALS") && shown.contains("Hallmarked") && shown.contains("WHY US")
                && shown.contains("Asha Jewellers\nGreat designs and quick delivery.")); // the testimonial's client and its words
        // The wait polls AppState.bannerList and not a sort flag; the SortParams call check only
        // runs once that list is non-empty.
        waitUntil("sort params", () -> AppState.getInstance().bannerList != null && !AppState.getInstance().bannerList.isEmpty());
        assertTrue(backend.called("SortParams"));
        // every picture of the body (banners, testimonial, USPs, featured tiles) comes from the stand-in
        java.util.List<String> pictures = new java.util.ArrayList<>();
        // Walks the whole decor view, so drawer and toolbar pictures count as well if Glide tagged
        // their views.
        picturesUnder(home.getWindow().getDecorView(), pictures);
        // At least six pictures; the message prints the collected URLs so a shortfall shows which
        // ones were found.
        assertTrue(pictures.toString(), pictures.size() >= 6);
        // Each collected URL must pass png(served(url)), so a URL the backend does not serve fails
        // here with that URL as the message.
        for (String url : pictures) assertTrue(url, png(served(url)));
        // Checks the full path, so a testimonial picture built from a folder other than featured
        // fails.
        assertTrue(pictures.toString(), pictures.stream().anyMatch(u -> u.endsWith("/uploads/branding_image/featured/asha.jpg"))); // the testimonial's client picture, from the featured folder
        // Removes the second branding entry, leaving one banner; home() is opened again so the
        // body is rebuilt from the changed store.
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("branding").remove(1));
        assertEquals(android.view.View.GONE, body(home()).bannerIndicator.getVisibility()); // a lone banner has no dots
    }

    /** A banner whose own pause is 1 s or less shows for the company's transit time. */
    @Test
    public void aBannerWithAPauseOfOneSecondShowsForTheCompanysTransitTime() {
        // Worked case: transit_secs 5 with a banner pause of 1 s should keep the first banner up 5
        // s, so the checks at 2 s and 4 s see slide 0 and the one at 5 s sees slide 1.
        setting("show_branding_homescreen", "Yes");
        setting("transit_secs", "5");
        // backend.locked needs a block that returns a value, hence the return null below.
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("branding").get(0).getAsJsonObject().addProperty("pause_duration", "1");
            return null;
        });
        MainActivity home = home();
        // 2 s elapsed in total.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, body(home).bannerPager.getCurrentItem()); // not after its own 1 s
        // 4 s elapsed in total.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, body(home).bannerPager.getCurrentItem()); // nor after 3 s, as a banner with no time at all
        // 5 s in total, the company's transit time, so the pager has now moved on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, body(home).bannerPager.getCurrentItem());
    }

    /** After a password login (the login screen sets filterKey, so the grid asks no SortParams) the grid's Sort shows the choices home fetched. */
    @Test
    public void gridSortAfterAPasswordLoginShowsTheChoicesHomeFetched() {
        // Both flags are set before logIn so the account can get through to home.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.setUserActive("9876543210", true);
        logIn(startAtLogin(), "9876543210", "asha@123");
        MainActivity home = open(nextScreen()); // past the notification permission request
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty());
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles", () -> BottomBarTest.clickableText(tiles, "Chains") != null);
        // Home's replies, sort choices among them, must all be handled before the grid opens,
        // since the grid asks for no sort choices of its own after this login.
        settle("home's replies", this::repliesHandled);
        BottomBarTest.clickableText(tiles, "Chains").performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = openNext();
        waitUntil("grid rows", () -> !grid.getViewModel().matrixItems.isEmpty());
        // The Sort tap waits until every pending reply is handled, so the sheet reads a settled
        // list.
        settle("the grid's replies", this::repliesHandled);
        grid.binding.llSort.performClick();
        // getLatestDialog is the sort sheet the tap just opened.
        androidx.recyclerview.widget.RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.sortListRV);
        assertTrue(choices.getAdapter().getItemCount() > 0);
        assertEquals("Newest First", ((android.widget.TextView) row(choices, 0).findViewById(com.evravan.jewelflowpro.R.id.tv_sort_by)).getText().toString()); // as home's reply names it
        // Counts Matrix calls before Done, so the wait below only passes on the request the pin
        // grid makes.
        int asked = calls("Matrix");
        grid.binding.tvDone.performClick(); // Manage Pin takes the sort home's reply flags default
        settle("the action sheet", () -> grid.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet") != null);
        BottomBarTest.clickableText(grid.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet").getView(), "Manage Pin Products").performClick();
        waitUntil("the pin grid's request", () -> calls("Matrix") > asked);
        // lastCall is the newest Matrix request; sort_by=newest shows the default flagged in
        // home's reply reached the pin grid.
        assertTrue(lastCall("Matrix").contains("sort_by=newest"));
    }

    /**
     * Collects depth-first the URL shown in each view that carries Glide's target tag; a view
     * without the tag is skipped but its children are still visited.
     */
    private static void picturesUnder(android.view.View v, java.util.List<String> into) throws Exception {
        // The tag marks a view Glide was asked to load into; shownUrl reads the requested URL from
        // it and may throw, hence the throws clause.
        if (v.getTag(com.evravan.jewelflowpro.R.id.glide_custom_view_target_tag) != null) into.add(shownUrl(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) picturesUnder(((ViewGroup) v).getChildAt(i), into);
    }

    /**
     * Opening one USP row closes the open one, and tapping an open row closes it: the three taps
     * below cover open, switch and close.
     */
    @Test
    public void uspRowOpensItsDescriptionAndClosesTheOthers() {
        MainActivity home = home();
        ViewGroup usps = body(home).uspContainer;
        // Descriptions start closed.
        assertFalse(screenText(home).contains("Every piece is BIS hallmarked"));
        usps.getChildAt(1).performClick();
        assertTrue(screenText(home).contains("Every piece is BIS hallmarked"));
        usps.getChildAt(2).performClick();
        String shown = screenText(home);
        // Both halves are checked at once: the same tap opened the second row and closed the
        // first.
        assertTrue(shown.contains("Exchange at the day's rate") && !shown.contains("Every piece is BIS hallmarked"));
        // The same open row tapped again toggles shut, leaving no description shown.
        usps.getChildAt(2).performClick();
        assertFalse(screenText(home).contains("Exchange at the day's rate"));
    }

    @Test
    public void collectionAndCategoryTabTilesOpenTheirProductsAndSubcategories() {
        // The COLLECTION tab exists only with this setting on.
        setting("show_collection_on_app", "Yes");
        MainActivity home = home();
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.inactiveSegmentTab).performClick(); // COLLECTION
        // Three children: the header at 0 and two collections, Bridal at 1; polling waits for the
        // collection reply to replace the category tiles.
        waitUntil("collection tiles", () -> tiles.getChildCount() == 3 && "Bridal".contentEquals(((android.widget.TextView) tiles.getChildAt(1)).getText()));
        android.widget.TextView categoryTab = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.activeSegmentTab);
        assertEquals(0xFF8E2446, categoryTab.getCurrentTextColor()); // unmarked (menu_segment_inactive_fg)
        tiles.getChildAt(1).performClick();
        android.content.Intent grid = nextStarted(); // the collection's categories
        // The collection opens as the grid of its category ids joined by commas, here 1 and 2.
        assertTrue(grid.getComponent().getClassName().endsWith("MatrixActivity") && String.valueOf(grid.getExtras()).contains("categoryId=1,2"));
        app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams");
        assertEquals("Bridal design_master", p.matrixTitle + " " + p.whichMaster); // under the collection's name, in the master shown
        categoryTab.performClick(); // CATEGORY
        assertEquals("CATEGORY", ((android.widget.TextView) tiles.getChildAt(0)).getText().toString()); // the categories under their own header again
        assertEquals(0xFFFFFFFF, categoryTab.getCurrentTextColor()); // marked again
        assertEquals(0xFF8E2446, ((android.widget.TextView) body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.inactiveSegmentTab)).getCurrentTextColor()); // the collection tab unmarked
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.inactiveSegmentTab).performClick(); // COLLECTION again
        // Joins the tile text with the FetchCat/collection_data call count, so one assertion
        // proves the tile is back and that request was made once in all.
        assertEquals("Bridal 1", ((android.widget.TextView) tiles.getChildAt(1)).getText() + " " + calls("FetchCat/collection_data")); // the collections kept from the first tap, not asked again
        categoryTab.performClick(); // CATEGORY again
        tiles.getChildAt(1).performClick(); // Rings, which has subcategories
        // Fragment transactions commit asynchronously; running them now lets the back-stack count
        // and findFragmentById see the subcategory fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        // One entry: the subcategory fragment was pushed onto the back stack instead of replacing
        // home's body for good.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Rings", home.getSupportFragmentManager().findFragmentById(2131363423).getArguments().getString("selectedCatName"));
        home.onBackPressed(); // android_confirm_on_app_exit "No"
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(2131363423) instanceof MixedHomeFragment); // Back leaves the subcategories for home's body
        // A second Back, with the back stack now empty, reaches the activity's own exit handling.
        home.onBackPressed();
        assertTrue(home.isFinishing()); // with nothing left open, Back closes the app
    }

    @Test
    public void categoryTabOfACompanyWithoutCategoriesAsksForThemAgain() {
        // Removes from the front until the size is zero, emptying the store's own array in place.
        backend.locked(() -> {
            com.google.gson.JsonArray categories = backend.store().company("DEMOCOMPANY").list("categories");
            while (categories.size() > 0) categories.remove(0);
            return null;
        });
        setting("show_collection_on_app", "Yes");
        MainActivity home = home();
        // Counts FetchCat calls once home has opened, so the wait below asks for exactly one more.
        int loads = calls("FetchCat");
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.activeSegmentTab).performClick(); // CATEGORY
        // The loader must also be closed, so a request whose reply never reaches the tab's handler
        // leaves the test waiting.
        waitUntil("categories asked again, the loader closed", () -> calls("FetchCat") == loads + 1
                && !LoaderDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void collectionToCategoryFlowListsTheCollectionsCategoriesUnderItsName() {
        // With collection_to_category the tap stacks the collection's categories on home's
        // fragments rather than opening a grid.
        MainActivity home = tapBridalCollection("collection_to_category");
        waitUntil("its categories", () -> home.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // The stacked fragment is titled with the collection's name, Bridal, not with one of its
        // categories.
        assertEquals("Bridal", home.getSupportFragmentManager().findFragmentById(2131363423).getArguments().getString("selectedCatName"));
    }

    @Test
    public void anyOtherCollectionFlowOpensTheCollectionsProducts() {
        // With collection_to_product the tap starts the grid at once rather than stacking a
        // fragment.
        tapBridalCollection("collection_to_product");
        assertTrue(nextStarted().getComponent().getClassName().endsWith("MatrixActivity"));
    }

    /** Home's COLLECTION segment under this collection flow, its Bridal tile (Rings and Necklaces) tapped. */
    private MainActivity tapBridalCollection(String flow) {
        setting("show_collection_on_app", "Yes");
        setting("collection_flow_on_app", flow);
        MainActivity home = home();
        ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.inactiveSegmentTab).performClick(); // COLLECTION
        // Only the child count is awaited; child 1 is the Bridal tile, as in the earlier
        // collection test.
        waitUntil("collection tiles", () -> tiles.getChildCount() == 3);
        tiles.getChildAt(1).performClick();
        return home;
    }

    @Test
    public void imageSectionIsACardWhoseShopButtonOpensItsProducts() {
        // An empty catId leaves the section featured-based, so its own products open.
        assertTapOpensTheSectionsProducts("Shop", "");
    }

    @Test
    public void imageSectionOfACategoryOpensThatCategory() {
        // A category id turns the same image card into a link to that category.
        assertTapOpensTheSectionsProducts("Shop", "2");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void imageSectionOnATabletOffersShopAll() {
        assertTapOpensTheSectionsProducts("Shop All", "2"); // a section whose products are a category's
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void featuredImageSectionOnATabletOffersShopAll() {
        // On a tablet the image card's button reads Shop All instead of Shop.
        assertTapOpensTheSectionsProducts("Shop All", "");
    }

    @Test
    public void viewAllOfACategorySectionOpensThatCategory() {
        // VIEW ALL comes from a product section with show_view_all Yes rather than an image card.
        assertTapOpensTheSectionsProducts("VIEW ALL", "2");
    }

    /** The featured section made an image section without "view all" (a product section with it for VIEW ALL); the button named opens its products. */
    private void assertTapOpensTheSectionsProducts(String button, String catId) {
        // The first featured section is rewritten before home opens, so the Homescreen reply
        // carries these values.
        backend.locked(() -> {
            JsonObject section = backend.store().company("DEMOCOMPANY").list("featured").get(0).getAsJsonObject();
            // VIEW ALL needs a product section; every other button name here uses an image
            // section.
            section.addProperty("featured_display_type", button.equals("VIEW ALL") ? "product_based" : "image_based");
            section.addProperty("show_view_all", button.equals("VIEW ALL") ? "Yes" : "No");
            // view_all_based is set only for a category; left unset, the section opens its own
            // products.
            if (!catId.isEmpty()) section.addProperty("view_all_based", "category");
            // view_all_cat_id is written even when empty, so the featured-based case still sends
            // the key.
            section.addProperty("view_all_cat_id", catId);
            return null;
        });
        MainActivity home = home();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so Shop can also match Shop All;
        // the first match found is clicked.
        body(home).getView().findViewsWithText(found, button, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        android.content.Intent matrix = nextStarted();
        // For a featured section the extras must contain f1; for a category, categoryId= plus the
        // id plus a comma, so id 2 is not matched by an id such as 20.
        assertTrue(String.valueOf(matrix.getExtras()), matrix.getComponent().getClassName().endsWith("MatrixActivity")
                && String.valueOf(matrix.getExtras()).contains(catId.isEmpty() ? "f1" : "categoryId=" + catId + ","));
        app.matrix.MatrixParams p = matrix.getParcelableExtra("matrixParams");
        // Example: with catId 2 the expected string is filter New Arrivals 2 design_master, where
        // the 2 is the viewStyle taken from the section's image type, not the category id.
        assertEquals((catId.isEmpty() ? "featuredBased" : "filter") + " New Arrivals 2 design_master", p.mode + " " + p.matrixTitle + " " + p.viewStyle + " " + p.whichMaster); // the grid's mode, title, the section's image type and master
    }

    @Test
    public void featuredProductTileLoadsItsImageAndShowsItsStatus() throws Exception {
        // With these two settings each tile shows a centre label, here the product name.
        setting("show_center_label_matrix", "Yes");
        setting("center_label_matrix_value", "product_name");
        MainActivity home = home();
        android.view.View tile = row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0);
        String url = shownUrl(tile.findViewById(com.evravan.jewelflowpro.R.id.productImage)); // the URL Glide was asked to load
        // The expected URL is built on AppState.getInstance().email, so a change in how that
        // prefix is held changes this check too.
        assertEquals(AppState.getInstance().email + "rg-101.jpg", url); // cdn + uploads/design_uploads/thumb_image/ + the file's name
        assertTrue(png(served(url)));
        assertEquals("Bestseller", ((android.widget.TextView) tile.findViewById(com.evravan.jewelflowpro.R.id.badgeView)).getText().toString());
        assertEquals("GOLD RING CLASSIC", ((android.widget.TextView) ((android.view.ViewGroup) tile.findViewById(com.evravan.jewelflowpro.R.id.labelContainer)).getChildAt(0)).getText().toString()); // the name under the picture
        // Image type 2 sizes the card to the screen width less 10 px, so one tile fills a row.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels - 10, tile.findViewById(com.evravan.jewelflowpro.R.id.cardView).getLayoutParams().width); // the section's image type 2: one tile across the screen
    }

    /** On a tablet a featured section of image type 2 still shows one tile across the screen (other types four). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void aFeaturedTileOnATabletTakesTheWholeWidthInImageType2() {
        MainActivity home = home();
        android.view.View tile = row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0);
        // Same width rule as on a phone, though the xlarge-land qualifier would give other image
        // types four tiles to a row.
        assertEquals(home.getResources().getDisplayMetrics().widthPixels - 10, tile.findViewById(com.evravan.jewelflowpro.R.id.cardView).getLayoutParams().width);
    }

    /** A server's featured items as it may send them: a ready-stock one opens the product page on its inventory id, one with no master named opens as a design; a blank value shows as "-". */
    @Test
    public void aReadyStockFeaturedProductOpensItsPageAsReadyStock() {
        // The shared prefix leaves its JSON object open after values, so each use appends its last
        // fields and the closing brace; the empty string in values is the blank net weight.
        String item = "{\"product_name\":\"Gold Ring\",\"search_item_code\":\"IN-701\",\"mfg_code\":\"IN-701\",\"design_files\":\"in-701.jpg\",\"short_code\":[\"NW\"],\"label\":[\"Net Wt\"],\"values\":[\"\"],";
        // backend.on replaces the Homescreen reply for this test, so the seed's featured sections
        // do not show.
        backend.on("Homescreen", request -> Reply.json("{\"featured_list\":[{\"id\":\"f2\",\"name\":\"Ready Now\",\"featured_display_type\":\"product_based\",\"align\":\"1\","
                + "\"show_title\":\"Yes\",\"image_type\":\"1\",\"branding_img\":\"\",\"position\":\"1\",\"dataArray\":["
                + item + "\"design_inventory\":\"inventory_master\",\"inventory_master_id\":\"701\",\"design_master_id\":\"501\"}," // ready stock: both ids, the inventory one its own
                + item + "\"design_master_id\":\"502\"}]}]}")); // no master named
        MainActivity home = home();
        androidx.recyclerview.widget.RecyclerView tiles = (androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1);
        assertEquals("-", ((android.widget.TextView) row(tiles, 0).findViewById(1000)).getText().toString()); // the blank net weight
        for (int i = 0; i < 2; i++) {
            // Each tap starts the product page, and nextStarted reads back the intent with its
            // fullscreenParams.
            touch(row(tiles, i));
            launch.FullScreenParams p = nextStarted().getParcelableExtra("fullscreenParams");
            // Example: item 0 names inventory_master with ids 701 and 501, so it opens on 701;
            // item 1 names no master, so it opens on its design id 502 as design_master.
            assertEquals(i == 0 ? "701 inventory_master" : "502 design_master", p.productId + " " + p.productMaster);
        }
    }

    @Test
    public void aFeaturedProductWhoseStatusHasNoColoursShowsItsStatus() {
        // Removes both colour keys from the first product's status, so the badge is built without
        // colours.
        backend.locked(() -> { // the status set without colours
            JsonObject status = backend.store().company("DEMOCOMPANY").list("products").get(0).getAsJsonObject().getAsJsonObject("status_details");
            return status.remove("background_color") != null && status.remove("foreground_color") != null;
        });
        setting("show_center_label_matrix", "Yes");
        // The centre label uses search_item_code, so the tile reads RG-101.
        setting("center_label_matrix_value", "search_item_code");
        MainActivity home = home();
        android.view.View tile = row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0);
        assertEquals("Bestseller", ((android.widget.TextView) tile.findViewById(com.evravan.jewelflowpro.R.id.badgeView)).getText().toString());
        assertEquals("RG-101", ((android.widget.TextView) ((android.view.ViewGroup) tile.findViewById(com.evravan.jewelflowpro.R.id.labelContainer)).getChildAt(0)).getText().toString()); // labelled by its item code
    }

    /** A featured product with no picture: its tile takes a stand-in name, and the home below the featured sections still shows. */
    @Test
    public void aFeaturedProductWithoutAPictureLeavesTheRestOfHomeShown() {
        backend.locked(() -> {
            // An empty image_path leaves the first product without a picture.
            backend.store().company("DEMOCOMPANY").list("products").get(0).getAsJsonObject().addProperty("image_path", "");
            return null;
        });
        setting("show_center_label_matrix", "Yes");
        setting("center_label_matrix_value", "mfg_code");
        MainActivity home = home();
        assertTrue(screenText(home).contains("Asha Jewellers\nGreat designs and quick delivery.")); // the testimonial, parsed after the featured sections
        android.view.View tile = row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0);
        assertEquals("RG-101", ((android.widget.TextView) ((android.view.ViewGroup) tile.findViewById(com.evravan.jewelflowpro.R.id.labelContainer)).getChildAt(0)).getText().toString()); // labelled by its mfg code
    }

    @Test
    public void masterTabSwitchesToReadyStockAndMarksTheTappedTab() {
        // The rgb() strings set the tab colours: red for the marked tab, green for the other.
        setting("menu_segment_active_fg", "rgb(255,0,0)");
        setting("menu_segment_inactive_fg", "rgb(0,255,0)");
        MainActivity home = home();
        // The fields are crossed: inventoryTabButton reads Design and designTabButton reads Ready
        // Stock, so the locals are named by their text.
        android.widget.Button design = body(home).inventoryTabButton, stock = body(home).designTabButton;
        assertEquals("Design|Ready Stock", design.getText() + "|" + stock.getText());
        assertEquals(0xFFFF0000, design.getCurrentTextColor());
        stock.performClick();
        // The tap switches AppState.designType to inventory_master, which later requests read.
        assertEquals("inventory_master", AppState.getInstance().designType);
        assertEquals(0xFFFF0000, stock.getCurrentTextColor());
        assertEquals(0xFF00FF00, design.getCurrentTextColor());
        design.performClick(); // back to design, as the next test's login expects
        assertEquals("design_master", AppState.getInstance().designType);
        // assertSame checks identity: MainActivity.menuCategories must be the very list held in
        // AppState.cartItems, not an equal copy.
        org.junit.Assert.assertSame(AppState.getInstance().cartItems, MainActivity.menuCategories); // the drawer lists the design categories again
        assertEquals(0xFFFF0000, design.getCurrentTextColor());
    }

    @Test
    public void rateBarOpensTheRateScreenWithItsRates() {
        // The rate bar is built only with this setting on.
        setting("show_gold_rate_homescreen_bar", "Yes");
        setting("live_rate_refresh_time", "1");
        setting("live_rate_homescreen_default_shortcode", "GOLD22K"); // the second rate
        MainActivity home = home();
        // The bar text is polled because it is only filled once the Live_rates reply has been
        // handled.
        waitUntil("rate bar", () -> body(home).bralaNiaValue.getText().toString().equals("Gold 22K RATE: 66350"));
        assertTrue(backend.called("Live_rates"));
        assertEquals("15/12/2026 10:00:00 AM", body(home).bralaNiaTime.getText().toString()); // day first
        body(home).bralaNiaBar.performClick();
        android.content.Intent rates = nextStarted();
        assertTrue(rates.getComponent().getClassName().endsWith("GoldRateNewActivity"));
        assertFalse(rates.getParcelableArrayListExtra("BralaNiaList").isEmpty());
        // create() alone builds the rate screen without starting it, so its list can only hold the
        // rates passed in the intent.
        com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity shown = org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity.class, rates).create().get();
        assertTrue(shown.binding.rateList.getAdapter().getItemCount() > 0); // listed before its own first fetch
        // The count is taken before the refresh tap, so the wait below proves a new fetch.
        int loads = calls("Live_rates");
        body(home).bralaNiaRefresh.performClick();
        // The refresh clears the value and time at once, before any reply comes.
        assertEquals("Gold 22K RATE: ", body(home).bralaNiaValue.getText().toString()); // the default rate's, until the reload answers
        assertEquals("", body(home).bralaNiaTime.getText().toString());
        assertEquals(android.view.View.INVISIBLE, body(home).bralaNiaRefresh.getVisibility()); // hidden while it reloads
        waitUntil("rates reloaded", () -> calls("Live_rates") > loads);
    }

    @Test
    public void rateBarWithNoRatesOpensNothing() {
        setting("show_gold_rate_homescreen_bar", "Yes");
        // Empties the company's rates through the object's key set, so Live_rates has no rates to
        // answer with.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").object("rates").keySet().clear(); return null; });
        MainActivity home = home();
        // settle waits for both the call and the handling of its reply, so the tap below sees the
        // empty result.
        settle("the rates", () -> backend.called("Live_rates") && repliesHandled());
        body(home).bralaNiaBar.performClick();
        // No next started activity: the tap on an empty bar launched nothing.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myCatalogueViewAllOpensTheCatalogues() {
        backend.locked(() -> {
            JsonObject cat = new JsonObject();
            cat.addProperty("id", "c9");
            cat.addProperty("user_id", "101");
            cat.addProperty("catalogue_name", "Bridal picks");
            backend.store().company("DEMOCOMPANY").list("catalogues").add(cat);
            return null;
        });
        // The View All button shows only with this setting on.
        setting("show_view_all_button_mycatalogue_list", "Yes");
        MainActivity home = home();
        assertEquals(android.view.View.VISIBLE, body(home).homeViews.viewAllButton.getVisibility());
        body(home).homeViews.viewAllButton.performClick();
        assertTrue(started().endsWith("MyCatalogueActivity"));
    }

    @Test
    public void myCatalogueListsOnlyTheCataloguesShownOnTheHomeScreen() {
        backend.locked(() -> {
            // Two catalogues for the same user that differ only in show_on_home_screen, 1 and 0.
            for (String[] c : new String[][]{{"c7", "Home picks", "1"}, {"c8", "Hidden picks", "0"}}) {
                JsonObject cat = new JsonObject();
                cat.addProperty("id", c[0]);
                cat.addProperty("user_id", "101");
                cat.addProperty("catalogue_name", c[1]);
                cat.addProperty("show_on_home_screen", c[2]); // the catalogue form's switch
                backend.store().company("DEMOCOMPANY").list("catalogues").add(cat);
            }
            return null;
        });
        setting("my_catalogue_label", "My Picks");
        MainActivity home = home();
        assertEquals("My Picks", body(home).homeViews.catalogueTitle.getText().toString());
        assertEquals(android.view.View.GONE, body(home).homeViews.viewAllButton.getVisibility()); // show_view_all_button_mycatalogue_list "No"
        // One item: only the flagged catalogue reaches categoryItems, the list behind the home
        // catalogue section.
        assertEquals(1, body(home).categoryItems.size());
        assertEquals("Home picks", body(home).categoryItems.get(0).catalogueName);
    }

    /**
     * Adds one Only Text Popup to the company's homescreen_popup list; linkMyCatalogue 1 or 0
     * decides whether it links to catalogue c9.
     */
    void popup(String linkMyCatalogue) {
        HomeScreenPopup.popupVisible = false; // process-wide flags: a fresh process has shown no popup
        HomeScreenPopup.popupPending = false;
        backend.locked(() -> {
            JsonObject p = new JsonObject();
            String[][] kv = {{"id", "1"}, {"popup_type", "Only Text Popup"}, {"popup_code", "P1"}, {"popup_image", ""}, {"image_ratio", "16:9"},
                    {"popup_text", "Diwali offer"}, {"default_status", "1"}, {"show_again_checkbox", "0"}, {"link_my_catalogue", linkMyCatalogue},
                    {"my_catalogue_id", "c9"}, {"catalogue_name", "Bridal picks"}, {"product_count", "2"}, {"which_master", "design_master"}};
            // Each value goes in as a JSON string, numbers such as product_count included.
            for (String[] e : kv) p.addProperty(e[0], e[1]);
            backend.store().company("DEMOCOMPANY").list("homescreen_popup").add(p);
            return null;
        });
    }

    /** The admin's popup now under this code, and the home screen opened as in a fresh process. */
    void reopenHomeWithPopup(String code) {
        // Only the first popup's code changes; a new code counts as another popup for the
        // don't-show-again block.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("homescreen_popup").get(0).getAsJsonObject().addProperty("popup_code", code); return null; });
        // Only the pending flag is cleared here; popupVisible is left as it stands.
        HomeScreenPopup.popupPending = false;
        home();
    }

    /**
     * Finds the showing dialog whose text view reads Diwali offer, so other dialogs are passed
     * over; null when no such dialog is up.
     */
    static android.app.Dialog popupShown() {
        // getShownDialogs also keeps dialogs already dismissed, so isShowing is checked as well.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView t = d.findViewById(2131364533);
            if (d.isShowing() && t != null && "Diwali offer".contentEquals(t.getText())) return d;
        }
        return null;
    }

    @Test
    public void homePopupLinkedToACatalogueOpensIt() {
        popup("1");
        MainActivity home = home();
        waitUntil("popup", () -> popupShown() != null);
        // With link_my_catalogue 1 the View button is shown.
        assertEquals(android.view.View.VISIBLE, popupShown().findViewById(2131362159).getVisibility());
        assertEquals("View", ((android.widget.TextView) popupShown().findViewById(2131362159)).getText().toString());
        assertEquals("Cancel", ((android.widget.TextView) popupShown().findViewById(2131362131)).getText().toString()); // beside View, the close reads Cancel
        popupShown().findViewById(2131362159).performClick();
        assertNull(popupShown()); // the popup closes
        android.content.Intent grid = nextStarted();
        assertTrue(grid.getComponent().getClassName().endsWith("MatrixActivity"));
        app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams");
        // Example: the popup's c9, Bridal picks, product_count 2 and design_master become the
        // grid's catalogue id, title, count and master.
        assertEquals("c9 Bridal picks 2 design_master", p.myCatalogueId + " " + p.matrixTitle + " " + p.matrixCount + " " + p.whichMaster); // the popup's catalogue
    }

    /** A guest's View on a popup linked to a catalogue asks him to sign in first. */
    @Test
    public void aGuestsViewOnALinkedPopupOpensLogin() {
        // The popup is stored before the guest start, so the splash-to-home run fetches it.
        popup("1");
        setting("login_on_startup_online", "No");
        setting("show_watermark", "1"); // guests' pictures marked, in the seed's "center" style
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null; // a fresh process: no signed-in state
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        MainActivity home = openNext();
        // The popup can show before the featured tiles arrive, so each is awaited separately.
        waitUntil("popup", () -> popupShown() != null);
        waitUntil("featured tiles", () -> body(home) != null && !body(home).productSections.isEmpty());
        assertEquals(android.view.View.GONE, row((androidx.recyclerview.widget.RecyclerView) MixedHomeFragment.getFeaturedContainer(body(home)).getChildAt(1), 0)
                .findViewById(com.evravan.jewelflowpro.R.id.colorImage).getVisibility()); // only the "image" style lays the picture watermark over a tile
        popupShown().findViewById(2131362159).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("LoginActivity"));
        waitUntil("the guest's popup log", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("popup_logs").toString()).contains("\"user_id\":\"0\"")); // a guest is logged as user 0
    }

    /** With JewelPos on (the POS widget's switch) the home screen shows no popup. */
    @Test
    public void homePopupStaysHiddenWithJewelPosOn() {
        // jewelpos_enabled is written to the jewelflow preferences before home opens; commit
        // writes it at once.
        popup("0");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).commit();
        home();
        // Every reply is handled before the check, so a popup that was going to show would be up
        // by now.
        settle("the replies", this::repliesHandled);
        assertNull(popupShown());
    }

    @Test
    public void homePopupWithoutALinkOnlyCloses() {
        popup("0");
        MainActivity home = home();
        waitUntil("popup", () -> popupShown() != null);
        android.app.Dialog d = popupShown();
        // Without a link the View button is GONE and the close reads OK instead of Cancel.
        assertEquals(android.view.View.GONE, d.findViewById(2131362159).getVisibility());
        assertEquals("OK", ((android.widget.TextView) d.findViewById(2131362131)).getText().toString());
        assertEquals(android.view.View.INVISIBLE, d.findViewById(2131362191).getVisibility()); // show_again_checkbox "0": no "don't show again" box
        d.findViewById(2131362131).performClick();
        assertFalse(d.isShowing());
        // The plain close logs user 101 with is_blocked 0, as the box was never ticked.
        waitUntil("the popup's log", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("popup_logs").toString()).contains("\"home_screen_popup_id\":\"1\",\"user_id\":\"101\",\"is_blocked\":\"0\""));
        home(); // home again in the same process: the popup is shown once
        assertNull(popupShown());
        // Clears the static flags so later tests in the same process can show a popup again.
        HomeScreenPopup.popupVisible = false;
        HomeScreenPopup.popupPending = false;
    }

    /** An image popup: its picture takes the popup's width at the admin's ratio (the first-commit listener sets RelativeLayout params on it) and shows the uploaded picture. */
    @Test
    public void homeImagePopupShowsItsPictureAtItsRatio() throws Exception {
        popup("0");
        backend.locked(() -> {
            JsonObject p = backend.store().company("DEMOCOMPANY").list("homescreen_popup").get(0).getAsJsonObject();
            p.addProperty("popup_type", "Image And Text Popup");
            p.addProperty("popup_image", "diwali.png");
            p.addProperty("image_ratio", "4:3");
            // show_again_checkbox 1 shows the don't-show-again box ticked below.
            p.addProperty("show_again_checkbox", "1");
            return null;
        });
        home();
        waitUntil("popup", () -> popupShown() != null);
        // settle gives the first-commit listener time to resize the picture before its size is
        // read.
        settle("popup laid out", () -> popupShown() != null);
        android.view.View picture = popupShown().findViewById(2131362875);
        // At 4:3 the height is width * 3 / 4 in integer division; a width of 400 px gives 300.
        assertEquals(picture.getWidth() * 3 / 4, picture.getHeight());
        assertEquals(android.view.View.GONE, popupShown().findViewById(2131364654).getVisibility()); // no video player beside it
        assertTrue(png(served(shownUrl(picture))));
        // "don't show again" ticked: the close is logged as blocked, and the next start shows no popup
        android.app.Dialog d = popupShown();
        ((android.widget.CheckBox) d.findViewById(2131362191)).setChecked(true);
        // Closing with the box ticked logs is_blocked 1 for this popup code.
        d.findViewById(2131362131).performClick();
        waitUntil("the popup's log", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("popup_logs").toString()).contains("\"is_blocked\":\"1\""));
        HomeScreenPopup.popupPending = false; // process-wide flag: a fresh process
        home(); // the popup comes with the home data home() waits for
        assertNull(popupShown());
        reopenHomeWithPopup("P2"); // another popup blocked in turn, then the first again: still blocked
        // P2 shows because the block is kept per code; it is then blocked the same way.
        waitUntil("popup P2", () -> popupShown() != null);
        ((android.widget.CheckBox) popupShown().findViewById(2131362191)).setChecked(true);
        popupShown().findViewById(2131362131).performClick();
        reopenHomeWithPopup("P1");
        // P1 stays hidden after P2 is blocked, so a second block does not undo the first.
        assertNull(popupShown());
        HomeScreenPopup.popupVisible = false;
        HomeScreenPopup.popupPending = false;
    }

    /** A video popup shows the player where a picture would be, and its text. */
    @Test
    public void homeVideoPopupShowsItsPlayerAndText() {
        popup("0");
        backend.locked(() -> {
            JsonObject p = backend.store().company("DEMOCOMPANY").list("homescreen_popup").get(0).getAsJsonObject();
            p.addProperty("popup_type", "Video And Text Popup");
            p.addProperty("popup_video", "promo.mp4");
            return null;
        });
        home();
        waitUntil("popup", () -> popupShown() != null);
        android.app.Dialog d = popupShown();
        // Both visibilities are joined into one string, so one assertion covers picture hidden and
        // player shown.
        assertEquals(android.view.View.GONE + " " + android.view.View.VISIBLE, d.findViewById(2131362875).getVisibility() + " " + d.findViewById(2131364654).getVisibility()); // the player, not a picture
        // The player's height must equal the popup width divided by 0.5625, that is width * 16 / 9
        // cut to an int; a width of 720 px gives 1280.
        waitUntil("the player, given the popup's width at its ratio", () -> ((com.google.android.exoplayer2.ui.PlayerView) d.findViewById(2131364654)).getPlayer() != null && d.findViewById(2131364654).getLayoutParams().height == (int) (d.findViewById(2131363602).getWidth() / 0.5625));
        d.findViewById(2131362131).performClick();
        // Exactly one log entry, written by this popup's close.
        waitUntil("the popup's log", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("popup_logs").size()) == 1);
        HomeScreenPopup.popupVisible = false;
        HomeScreenPopup.popupPending = false;
    }

    /** On a tablet the popup is 400 dp wide, and a picture-only popup shows no text. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void tabletPicturePopupIs400dpWideWithoutText() {
        popup("0");
        // Only Image Popup hides the text view.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("homescreen_popup").get(0).getAsJsonObject().addProperty("popup_type", "Only Image Popup"); return null; });
        MainActivity home = home(); // the popup comes with the home data home() waits for
        // The dialog is found by having the text view, not by its text as popupShown does.
        android.app.Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing() && x.findViewById(2131364533) != null).findFirst().get();
        // Example: 400 dp at density 2 gives a window 800 px wide, checked next to the text view's
        // GONE.
        assertEquals(android.view.View.GONE + " " + (int) (400 * home.getResources().getDisplayMetrics().density), d.findViewById(2131364533).getVisibility() + " " + d.getWindow().getAttributes().width);
        HomeScreenPopup.popupVisible = false;
        HomeScreenPopup.popupPending = false;
    }

    @Test
    public void socialLinksOpenTheirPageOrWhatsApp() throws Exception {
        setting("show_social_link", "Yes");
        setting("social_icon_height", "32");
        setting("social_links_title_text", "Follow us");
        setting("show_social_link_in_menu", "Yes");
        // The WhatsApp entry has an empty url; its tap goes through the Whatsapp request below
        // instead of opening a page.
        setting("social_link", "[{\"social_label\":\"Instagram\",\"url\":\"https://instagram.example/demo\",\"image_name\":\"ig.png\"},"
                + "{\"social_label\":\"WhatsApp\",\"url\":\"\",\"image_name\":\"wa.png\"}]");
        MainActivity home = home();
        // The drawer list fills after the settings are read, hence the wait for two rows.
        waitUntil("the drawer's social rows", () -> home.socialRecycler.getChildCount() == 2);
        android.view.View first = home.socialRecycler.getChildAt(0);
        // Color.rgb(214, 214, 214) is the separator colour expected under the first row; 0 stands
        // in when the separator is hidden, so the string then fails to match.
        assertEquals("Instagram / WhatsApp / " + android.graphics.Color.rgb(214, 214, 214), ((android.widget.TextView) first.findViewById(com.evravan.jewelflowpro.R.id.title)).getText() + " / " // the drawer lists the links too, a line under each
                + ((android.widget.TextView) home.socialRecycler.getChildAt(1).findViewById(com.evravan.jewelflowpro.R.id.title)).getText() + " / " + (first.findViewById(com.evravan.jewelflowpro.R.id.separator).getVisibility() == android.view.View.VISIBLE ? ((android.graphics.drawable.ColorDrawable) first.findViewById(com.evravan.jewelflowpro.R.id.separator).getBackground()).getColor() : 0));
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        body(home).getView().findViewsWithText(found, "Instagram", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The icon is the dashboard_image beside the label, reached through the label's parent.
        assertTrue(shownUrl(((android.view.View) found.get(0).getParent()).findViewById(com.evravan.jewelflowpro.R.id.dashboard_image)).endsWith("/social_media_icon/ig.png")); // its icon
        BottomBarTest.clickableText(body(home).getView(), "Instagram").performClick();
        assertEquals("https://instagram.example/demo", nextStarted().getDataString());
        BottomBarTest.clickableText(body(home).getView(), "WhatsApp").performClick();
        waitUntil("contacts", () -> backend.called("Whatsapp"));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Whatsapp") && c[1].contains("user_id=101"))); // asked as the user
        assertEquals("http://api.whatsapp.com/send?phone=919820012345&text=", nextStarted().getDataString()); // the one contact's chat, opened at once
        // deepCopy adds a second, equal contact, so the next tap has two to list and shows a
        // picker.
        backend.locked(() -> {
            com.google.gson.JsonArray w = backend.store().company("DEMOCOMPANY").list("whatsapp_contacts");
            w.add(w.get(0).deepCopy());
            return null;
        });
        BottomBarTest.clickableText(body(home).getView(), "WhatsApp").performClick();
        waitUntil("two contacts: a list to pick from", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.recycler_view) != null && ((androidx.recyclerview.widget.RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.recycler_view)).getChildCount() == 2);
        // Removes every contact so the next tap finds none.
        backend.locked(() -> { com.google.gson.JsonArray w = backend.store().company("DEMOCOMPANY").list("whatsapp_contacts"); while (w.size() > 0) w.remove(0); return null; });
        BottomBarTest.clickableText(body(home).getView(), "WhatsApp").performClick();
        waitUntil("no contacts", () -> org.robolectric.shadows.ShadowToast.showedToast(home.getString(com.evravan.jewelflowpro.R.string.whatsapp_contacts_empty)));
    }

    /** On a tablet a row holds up to five social links (three on a phone): four links make one row under the heading. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void fourSocialLinksShareOneRowOnATablet() {
        setting("show_social_link", "Yes");
        setting("social_icon_height", "32");
        setting("social_link", "[{\"social_label\":\"Instagram\",\"url\":\"https://instagram.example/demo\",\"image_name\":\"ig.png\"},"
                + "{\"social_label\":\"Facebook\",\"url\":\"https://facebook.example/demo\",\"image_name\":\"fb.png\"},"
                + "{\"social_label\":\"YouTube\",\"url\":\"https://youtube.example/demo\",\"image_name\":\"yt.png\"},"
                + "{\"social_label\":\"Pinterest\",\"url\":\"https://pinterest.example/demo\",\"image_name\":\"pt.png\"}]");
        MainActivity home = home();
        // Two children: the heading and a single row that holds all four links.
        assertEquals(2, body(home).topTabContainer.getChildCount());
        assertEquals(4, ((ViewGroup) body(home).topTabContainer.getChildAt(1)).getChildCount());
    }

    @Test
    public void socialLinksForTheMenuAloneStayOffTheHome() {
        setting("show_social_link_in_menu", "Yes");
        setting("social_link", "[{\"social_label\":\"Instagram\",\"url\":\"https://instagram.example/demo\",\"image_name\":\"ig.png\"}]");
        MainActivity home = home();
        waitUntil("the drawer's social row", () -> home.socialRecycler.getChildCount() == 1);
        assertEquals(0, body(home).topTabContainer.getChildCount()); // show_social_link "No"
    }

    @Test
    public void aSignedInUserGetsNoGreetingStrip() {
        setting("show_shimmer_view", "Yes");
        assertFalse(body(home()).shimmerLayout.isShown()); // only a guest's home greets
    }

    @Test
    public void limitedAccessBannerShowsTheNoticeAndOpensTheAccount() {
        setting("show_limited_app_access_in_app", "show");
        // The notice sits after the branding first; the second half moves it below the rates and
        // opens home anew.
        setting("limited_app_access_in_app_position", "after_branding");
        backend.locked(() -> {
            JsonObject u = backend.store().company("DEMOCOMPANY").userByLogin("9876543210");
            u.addProperty("show_app_block_status", "1");
            u.addProperty("app_block_title", "Limited access");
            u.addProperty("app_block_desc", "Complete your profile to see prices");
            return null;
        });
        MainActivity home = home();
        // In the after_branding place the notice uses headerTitle, headerDescription and
        // loginButton; the other place uses headerSubtitle, headerNote and registerButton.
        waitUntil("notice", () -> "Limited access".contentEquals(body(home).headerTitle.getText()));
        assertEquals("Complete your profile to see prices", body(home).headerDescription.getText().toString());
        body(home).loginButton.performClick();
        assertTrue(started().endsWith("MyAccountActivityNew"));
        setting("limited_app_access_in_app_position", "after_gold_rate_homescreen_section"); // the other place, below the rates
        // Pending replies are handled before AppState is cleared for the fresh start.
        waitUntil("the replies", this::repliesHandled);
        // Clears AppState as for a new process before home opens again.
        AppState.instance = null;
        MainActivity next = home();
        waitUntil("notice", () -> "Limited access".contentEquals(body(next).headerSubtitle.getText()));
        assertEquals("Complete your profile to see prices", body(next).headerNote.getText().toString());
        body(next).registerButton.performClick();
        assertTrue(started().endsWith("MyAccountActivityNew"));
    }

    @Test
    public void aUserTheCompanyHasNotLimitedGetsNoNotice() {
        setting("show_limited_app_access_in_app", "show");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("show_app_block_status", "0"); return null; });
        // Both positions are checked, each in a freshly started home.
        for (String position : new String[] {"after_branding", "after_gold_rate_homescreen_section"}) {
            setting("limited_app_access_in_app_position", position);
            waitUntil("the replies", this::repliesHandled);
            AppState.instance = null;
            MainActivity home = home();
            // The position is the failure message, naming the place that showed a button.
            assertFalse(position, body(home).loginButton.isShown() || body(home).registerButton.isShown());
        }
    }

    @Test
    public void rateSectionOpensTheRateScreen() {
        setting("show_gold_rate_homescreen_section", "Yes");
        setting("gold_rate_menu_title", "TODAY'S RATES");
        MainActivity home = home();
        // tabContainerTop turns visible once the rates have been laid into the section.
        waitUntil("rate section", () -> body(home).tabContainerTop.getVisibility() == android.view.View.VISIBLE);
        assertTrue(screenText(home).contains("TODAY'S RATES"));
        assertTrue(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.bralaNiaFullColumn).isShown()); // high_low_rate_display_style "column"
        assertFalse(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.bralaNiaFullCellLabel).isShown()); // live_rate_show_buy_title "No"
        assertFalse(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.bralaNiaCellLabel).isShown()); // live_rate_show_sell_title "No"
        body(home).tabContainerTop.performClick();
        assertTrue(started().endsWith("GoldRateNewActivity"));
    }

    @Test
    public void rateSectionListsTheSocketsRates() {
        // With socket the rates come by the socket path, whose fetch is Live_rates_sc.
        setting("live_rate_based_on", "socket");
        setting("show_gold_rate_homescreen_section", "Yes");
        setting("live_rate_show_sell_title", "Yes"); // the sell title alone, high / low in the rows
        setting("high_low_rate_display_style", "row");
        // homeScreen returns the controller, not just the activity, so the test can pause the
        // screen below.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = homeScreen();
        MainActivity home = screen.get();
        androidx.recyclerview.widget.RecyclerView rates = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.subList);
        waitUntil("socket rates in the section", () -> rates.getAdapter() != null && rates.getAdapter().getItemCount() > 0);
        waitUntil("the rate fetch asked as the user, for home", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Live_rates_sc") && c[1].contains("mode=home") && c[1].contains("user_id=101")));
        assertEquals("15/12/2026 10:00:00 AM", ((android.widget.TextView) body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.subCheckDate)).getText().toString()); // day first
        assertTrue(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.layoutBralaNia).isShown()); // its title row shows
        // The socket opens asynchronously; the wait needs both a socket and isOpen.
        waitUntil("the rate socket open", () -> home.bralaNiaRepository.getSocket() != null && home.bralaNiaRepository.getSocket().isOpen());
        app.dialogs2.BralaNiaSocketClient socket = home.bralaNiaRepository.getSocket();
        screen.pause(); // a screen over home (a push alert): the socket is let go
        // After pause the repository holds no socket, and the one held before is closed.
        assertTrue(home.bralaNiaRepository.getSocket() == null && !socket.isOpen());
    }

    @Test
    public void rateCollectionShareIconAsksForAccessOnWhatsApp() {
        setting("show_gold_rate_homescreen_collectionview", "Yes");
        setting("request_access_number", "919820012345");
        MainActivity home = home();
        // The share icon exists only once the rate collection view has been built.
        waitUntil("share icon", () -> body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.imageViewPF) != null);
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.imageViewPF).performClick();
        String link = nextStarted().getDataString();
        // getQueryParameter decodes the text parameter, so the checks below read plain words.
        String text = android.net.Uri.parse(link).getQueryParameter("text"); // encoded in the link
        assertTrue(link, link.startsWith("http://api.whatsapp.com/send?phone=919820012345&text=") && text.startsWith("Hello, I would like access to the app.") && text.contains("Asha Mehta") && text.contains("9876543210") && text.contains("asha@demo.example") && text.contains("Mumbai")); // down to the last line, the city
        // cartCount "0" is read as ordering off, and the link then carries no text.
        AppState.getInstance().cartCount = "0"; // ordering off
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.imageViewPF).performClick();
        assertEquals("http://api.whatsapp.com/send?phone=919820012345&text=", nextStarted().getDataString()); // the chat opens with no text
        // Removing the number from settingsMap takes effect at once, without reopening home.
        AppState.getInstance().settingsMap.remove("request_access_number");
        body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.imageViewPF).performClick();
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()); // with no number nothing opens
    }
}
