/*
 * Drives the product grid from the backend's company data: each test edits settings, categories or
 * products first, then opens a category, search, featured section or catalogue grid and checks the
 * requests the grid sends, the ids in its view model and the views it draws. The helpers ids, row,
 * inCart, product and cells read grid order, lay out a RecyclerView at phone size so its view
 * holders exist, and look into the backend's JSON lists. Reads and edits of lists the server side
 * also writes go through backend.locked, and AppState.settingsMap is changed between taps to
 * switch branches without reopening the grid. Filter tests pause matrixScreen while FilterActivity
 * is in front and resume it after Apply or Clear, then wait for the narrowed or full grid.
 */
package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.matrix.DesignItem;
import backend.Reply;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;

/** The product grid (MatrixActivity): a category's products, paging, sort, search, pin, the full-screen view. */
public class MatrixTest extends CatalogueTestBase {

    /**
     * The view model's designMasterId values in grid order; tests compare them with the order the
     * server sorts in, such as newest first.
     */
    static List<String> ids(MatrixActivity matrix) {
        List<String> out = new ArrayList<>();
        for (DesignItem d : matrix.getViewModel().matrixItems) out.add(d.designMasterId);
        return out;
    }

    /**
     * Same measure and layout pass as in FullScreenViewerTest; called again after each reply, it
     * lays the grid out afresh so the holder returned is the rebound one. A position with no
     * laid-out holder gives a NullPointerException.
     */
    View row(MatrixActivity matrix, int position) {
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryTileOpensGridWithItsProducts() throws Exception {
        // With 508 already in Chains, moving 501 and 502 in gives three products.
        moveProducts("5", "501", "502");
        // Two a page: the first page holds 508 and 502, and the next request starts at 2 for 501,
        // which is why the wait asks for more than two ids.
        company().settings().addProperty("default_matrix_page_load", "2"); // two a page: the grid asks for the next as it is laid out
        MatrixActivity matrix = categoryFromHome("Chains");
        waitUntil("the second page", () -> ids(matrix).size() > 2 && repliesHandled());
        assertTrue(lastCall("Matrix").contains("cat_id=5"));
        assertTrue(lastCall("Matrix"), lastCall("Matrix").contains("start=2"));
        assertEquals(List.of("508", "502", "501"), ids(matrix)); // newest first: the company's default sort
        assertEquals("Chains", matrix.getToolbar().titleView.getText().toString()); // no count: the company does not "show" it
        // llTotal belongs to the paged grid; this grid scrolls, so it stays hidden.
        assertEquals(View.GONE, matrix.binding.llTotal.getVisibility()); // the cart weight bar is the paged grid's
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount()); // two columns on a phone
        // Pausing and resuming the grid checks that coming back to it keeps the toolbar visible.
        matrixScreen.pause().resume();
        assertEquals(View.VISIBLE, matrix.getToolbarLayout().getVisibility()); // back on the grid, its toolbar stays
        assertEquals("Gold Chain Rope", ((android.widget.TextView) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.productName)).getText().toString());
        assertEquals(View.VISIBLE, row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.productDetails).getVisibility()); // its weight lines shown
        // The tile's image URL is fetched from the backend and its bytes must pass png().
        assertTrue(png(served(shownUrl(row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.productImage))))); // the tile's picture (the row's image_path as it is)
        // the scrolling grid's cart is on its bottom bar; the toolbar cart is the paged grid's
        assertFalse(matrix.getToolbar().toolbar.getMenu().findItem(2131361955).isVisible());
        // the toolbar's options strip: its shown "|" separators stand between options, never two side by side
        StringBuilder strip = new StringBuilder();
        // Visible TextViews add their text and any other visible view adds "x", so two separators
        // side by side show as "||" and fail the check, while "Sort|Filter" passes.
        for (int i = 0; i < matrix.binding.llOptions.getChildCount(); i++) {
            View v = matrix.binding.llOptions.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) strip.append(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : "x");
        }
        assertFalse(strip.toString(), strip.toString().contains("||"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the picture is decoded as on a device
    public void cardTakesItsPicturesBackgroundColour() {
        company().settings().addProperty("set_image_bg_based_on_product_image", "Yes");
        MatrixActivity matrix = categoryFromHome("Chains");
        // The card's background must be a ColorDrawable; the wait lasts until the picture is
        // loaded and its colour applied.
        waitUntil("gold card", () -> ((android.graphics.drawable.ColorDrawable) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).getBackground()).getColor() == 0xFFD4AF37); // the stand-in's picture is all gold
        // Rebinding row 0 makes the adapter set the background again; the assertion below shows
        // the colour survives a bind that reads the picture from the cache.
        matrix.matrixFragment.binding.rvMatrix.getAdapter().notifyItemChanged(0); // bound again, as a wishlist tap or a scroll back does: the picture now comes from the cache
        settle();
        assertEquals(0xFFD4AF37, ((android.graphics.drawable.ColorDrawable) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).getBackground()).getColor());
    }

    /** Scrolling the grid slides its counter (a tap on it goes back to the top) up into its place; 200 ms after the scroll it slides away again. */
    @Test
    public void scrollingTheGridBringsUpItsCounterForAWhile() {
        // Seven more products give Chains eight, enough rows that a 600-pixel grid can scroll.
        moveProducts("5", "501", "502", "503", "504", "505", "506", "507");
        MatrixActivity matrix = categoryFromHome("Chains");
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        View counter = matrix.matrixFragment.binding.llProductCounter;
        // A 600-pixel height keeps the content taller than the view, so scrollBy(0, 100) really
        // moves the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        List<Float> heights = new ArrayList<>();
        // The update listener records translationY at each animation frame, so the test sees the
        // counter's slide in and not only where it ends.
        counter.animate().setUpdateListener(a -> heights.add(counter.getTranslationY())); // each step of the counter's slides
        rv.scrollBy(0, 100);
        settle();
        // A value under 1 means the counter reached its shown place, translation near 0.
        assertTrue("the counter came up: " + heights, heights.stream().anyMatch(h -> h < 1f));
        // After settle the counter is back at 300, its hidden offset.
        assertEquals(300f, counter.getTranslationY(), 0f);
    }

    @Test
    public void featuredViewAllGridShowsOnlyThatSectionsProducts() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text without regard to case and collects every match; the
        // first VIEW ALL belongs to the first featured section.
        body(home).getView().findViewsWithText(found, "VIEW ALL", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick(); // the "New Arrivals" section: 501, 503, 505
        android.content.Intent grid = nextStarted();
        assertTrue(grid.getComponent().getClassName().endsWith("MatrixActivity"));
        // The controller is stored in matrixScreen, the field the filter tests pause and resume,
        // because this grid is built from the intent and not through categoryFromHome.
        MatrixActivity matrix = (matrixScreen = org.robolectric.Robolectric.buildActivity(MatrixActivity.class, grid).setup()).get();
        waitUntil("grid rows", () -> backend.called("Matrix") && !matrix.getViewModel().matrixItems.isEmpty());
        // featured_id=f1 is the section behind that VIEW ALL; the filter's FetchParams and the
        // product page's Fullscreen requests below must carry the same id.
        assertTrue(lastCall("Matrix").contains("featured_id=f1"));
        assertEquals(List.of("505", "503", "501"), ids(matrix));
        matrix.binding.llFilter.performClick(); // its filter offers that section's choices
        openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        assertTrue(lastCall("FetchParams").contains("featured_id=f1"));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick(); // a product of the section: its page asks within it
        openNext();
        // String.valueOf turns a missing last call into "null", so the wait keeps polling instead
        // of throwing before the first Fullscreen request.
        waitUntil("product page", () -> String.valueOf(lastCall("Fullscreen")).contains("featured_id=f1") && repliesHandled());
    }

    @Test
    public void addToCartThenRemoveFromTheGrid() {
        MatrixActivity matrix = categoryFromHome("Chains");
        String id = ids(matrix).get(0);
        // The cart list's JSON text is searched for "product_id":"<id>" under the backend's lock,
        // so the check sees the row the server adds or removes.
        java.util.function.BooleanSupplier inCart = () -> backend.locked(() -> company().list("cart").toString().contains("\"product_id\":\"" + id + "\""));
        java.util.function.Supplier<android.widget.TextView> button = () -> row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart);
        button.get().performClick();
        // The wait also needs the button to read REMOVE, so the next click is a removal and not a
        // second add.
        waitUntil("added", () -> inCart.getAsBoolean() && "REMOVE".contentEquals(button.get().getText()));
        // A grid add goes in mode with_subproduct, one piece at a time.
        assertTrue(lastCall("Cart/AddToCartMatrix").contains("mode=with_subproduct") && lastCall("Cart/AddToCartMatrix").contains("quantity=1"));
        button.get().performClick();
        waitUntil("removed", () -> !inCart.getAsBoolean() && "ADD TO CART".contentEquals(button.get().getText()));
        // Tabs and container children share their order, so the index of the CART tab is also the
        // index of the view clicked.
        for (int i = 0; i < matrix.bottomBar.tabs.size(); i++) {
            if ("CART".equals(matrix.bottomBar.tabs.get(i).type.name())) matrix.bottomBar.container.getChildAt(i).performClick(); // the bottom bar's Cart tab
        }
        assertTrue(nextStarted().getComponent().getClassName().contains("ProductCartShortlist"));
        assertFalse(matrix.isFinishing()); // the grid stays under the cart: only the Home tab leaves it
    }

    @Test
    public void addToCartFailingOnTheServerSaysSo() {
        MatrixActivity matrix = categoryFromHome("Chains");
        // Every AddToCartMatrix request now gets 500 "down"; the wait is for the toast the failure
        // shows.
        backend.on("Cart/AddToCartMatrix", request -> Reply.status(500, "down"));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        waitUntil("the failure's message", () -> "Something went wrong, please try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The "User Inactive" dialog (a JfAlertDialog), once shown: its title. */
    String inactiveDialogTitle() {
        // dialogWith waits for a shown dialog holding dialog_title; its text is read from that
        // dialog's view.
        return ((android.widget.TextView) dialogWith("the account status dialog", com.evravan.jewelflowpro.R.id.dialog_title)
                .findViewById(com.evravan.jewelflowpro.R.id.dialog_title)).getText().toString();
    }

    @Test
    public void anExpiredUsersRemoveFromTheGridIsRefused() {
        MatrixActivity matrix = categoryFromHome("Chains");
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        // The product must be in the cart first, so the second tap below is a removal.
        waitUntil("added", () -> backend.locked(() -> inCart("508")) && repliesHandled());
        backend.setUserActive(RETAILER, false); // the admin expires him meanwhile
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        assertEquals("User Inactive", inactiveDialogTitle());
        // The refused removal leaves 508 in the backend's cart list.
        assertTrue(backend.locked(() -> inCart("508")));
    }

    @Test
    public void dismissingTheInactiveDialogOfAGridAddLogsOutToTheLoginScreen() {
        MatrixActivity matrix = categoryFromHome("Chains");
        // The user is deactivated after the grid opens, so the refusal comes from the Add to Cart
        // tap.
        backend.setUserActive(RETAILER, false);
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        assertEquals("User Inactive", inactiveDialogTitle());
        dialogWith(com.evravan.jewelflowpro.R.id.positive_button).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_account.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The logout leaves userId as an empty string.
        assertEquals("", AppState.getInstance().userId);
    }

    @Test
    public void anInactiveUsersGridShowsTheDialogAndNoRows() {
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        // The login happened before the user was deactivated, so only the grid's own request meets
        // the inactive account.
        backend.setUserActive(RETAILER, false); // expired after his login
        android.view.ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles", () -> withText(tiles, "Chains") != null);
        withText(tiles, "Chains").performClick();
        MatrixActivity matrix = openNext();
        assertEquals("User Inactive", inactiveDialogTitle());
        // No adapter is set, so not one row is drawn behind the dialog.
        assertEquals(null, matrix.matrixFragment.binding.rvMatrix.getAdapter());
    }

    @Test
    public void nextPageButtonShowsTheNextPage() {
        company().settings().addProperty("matrix_scroll_style", "pagination");
        company().settings().addProperty("matrix_scroll_style_continuous_scroll_page_count", "2");
        moveProducts("5", "501", "502", "503", "504", "505", "506"); // 7 products, 2 a page: 4 pages
        MatrixActivity matrix = categoryFromHome("Chains");
        // The first page holds the two newest, 508 and 506.
        assertEquals(List.of("508", "506"), ids(matrix));
        assertEquals("Page 1 of 4", matrix.binding.includeAct.textWAC.getText().toString());
        // imgClose acts here as the Next button, textWAC as the page label.
        matrix.binding.includeAct.imgClose.performClick();
        waitUntil("second page", () -> ids(matrix).equals(List.of("505", "504")));
        assertEquals("Page 2 of 4", matrix.binding.includeAct.textWAC.getText().toString());
        backend.locked(() -> company().list("users").remove(company().userByLogin(RETAILER))); // the company deletes her meanwhile: the third page is refused
        matrix.binding.includeAct.imgClose.performClick();
        // getHasError turns true once the third page's request is refused for the removed user.
        waitUntil("the refused page", () -> matrix.matrixFragment.getHasError());
        assertEquals(View.VISIBLE, matrix.matrixFragment.binding.llNoData.getVisibility()); // the paged grid shows its empty state in place of the page
    }

    @Test
    public void nextPageOnTheLastPageStaysThere() {
        company().settings().addProperty("matrix_scroll_style", "pagination");
        MatrixActivity matrix = categoryFromHome("Chains");
        // With the company's default page size all Chains products fit one page.
        assertEquals("Page 1 of 1", matrix.binding.includeAct.textWAC.getText().toString());
        // Both Next and Prev show dimmed at alpha under 1 when there is only one page.
        assertTrue(matrix.binding.includeAct.imgClose.getAlpha() < 1 && matrix.binding.includeAct.imgSelectAll.getAlpha() < 1); // the only page: Next and Prev dimmed
        matrix.binding.includeAct.imgClose.performClick();
        assertEquals("Can't move next page", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // currentPage counts from 0, so 0 is the first page; neither tap moves it.
        assertEquals(0, matrix.currentPage);
        matrix.binding.includeAct.imgSelectAll.performClick(); // Prev on the first page stays there too
        assertEquals("Can't move to previous page", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, matrix.currentPage);
    }

    @Test
    public void sortChoiceReloadsGridInThatOrder() {
        company().settings().addProperty("append_asc_desc_in_sort", "Yes"); // each choice names its direction (seed "No")
        // The Featured row has an empty type and value, so picking it gives the grid nothing to
        // sort by.
        company().list("sort_params").add(com.google.gson.JsonParser.parseString("{\"sort\": \"9\", \"short_code\": \"featured\", \"label\": \"Featured\", \"type\": \"\", \"value\": \"\", \"default\": \"No\"}")); // no direction, no sort value
        moveProducts("5", "501", "502", "503", "504", "505", "506", "507");
        MatrixActivity matrix = categoryFromHome("Chains");
        // The sheet is opened only once the sort options are loaded into AppState.
        waitUntil("sort options", () -> AppState.getInstance().sortSettingList != null);
        matrix.binding.llSort.performClick();
        settle();
        android.app.Dialog sortSheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickText(sortSheet.getWindow().getDecorView(), "Featured"); // its label alone
        assertTrue(sortSheet.isShowing()); // a choice without a sort value leaves the sheet open
        // With append_asc_desc_in_sort on, the label shows its direction, so the full text
        // "Weight: Low to High Asc" is clicked.
        clickText(sortSheet.getWindow().getDecorView(), "Weight: Low to High Asc");
        assertFalse(sortSheet.isShowing()); // the pick closes the sheet
        // The wait ends when 501, the lightest product, leads the grid.
        waitUntil("sorted grid", () -> !ids(matrix).isEmpty() && ids(matrix).get(0).equals("501"));
        assertTrue(lastCall("Matrix").contains("sort_by=weight_low_high"));
        matrix.binding.llSort.performClick();
        settle();
        app.matrix.adapter.SortOptionAdapter sorts = (app.matrix.adapter.SortOptionAdapter) ((RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.sortListRV)).getAdapter();
        // The adapter's selectedPosition points at the option whose label holds weight_low_high,
        // the sort in the last Matrix request.
        assertEquals("weight_low_high", sorts.options.get(sorts.selectedPosition).label); // the sheet marks the sort in force
        // The radio button of that same row must be checked, so the mark and the adapter agree.
        assertTrue(((android.widget.RadioButton) row((RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.sortListRV), sorts.selectedPosition).findViewById(com.evravan.jewelflowpro.R.id.rb_sort)).isChecked());
    }

    /** The grid the toolbar search opens for text, with product_search_based_on set to basedOn. */
    private MatrixActivity searched(String basedOn, String text) {
        // Both settings are written before home opens, so the search and its based-on field come
        // with the login.
        company().settings().addProperty("product_search_based_on", basedOn);
        company().settings().addProperty("show_search_on_online_app", "Yes"); // the toolbar's search shows only then (seed "No")
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        // Opens home's search sheet from its toolbar, types the text into its box and submits; the
        // grid that submit starts is returned.
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(2131361984);
        ((android.widget.EditText) home.searchSheet.findViewById(2131362437)).setText(text);
        home.searchSheet.findViewById(2131362087).performClick();
        return openNext();
    }

    @Test
    public void productSearchShowsMatchingProducts() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        MatrixActivity matrix = searched("item_code", "NK-2");
        // Item codes matching NK-2 belong to 504 and 503, listed newest first.
        waitUntil("search results", () -> ids(matrix).equals(List.of("504", "503")));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick(); // its product page asks within the search
        openNext();
        // The whole call log is scanned, not only the last call, since other requests may follow
        // the Fullscreen one; c[0] is the endpoint and c[1] its parameters.
        waitUntil("product page", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Fullscreen") && c[1].contains("search_item_code=NK-2")));
        matrix.binding.llFilter.performClick(); // its filter offers the found products' choices
        openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        // The filter's FetchParams carries the same search_item_code, so its choices come from the
        // found products only.
        assertTrue(lastCall("FetchParams").contains("search_item_code=NK-2"));
    }

    /** A home category without products opens a grid that says so, asking for no page. */
    @Test
    public void anEmptyCategorysGridSaysItHasNoProducts() {
        // A new top-level category with no products.
        company().list("categories").add(com.google.gson.JsonParser.parseString("{\"id\": \"6\", \"name\": \"Anklets\", \"parent_id\": \"0\"}"));
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles and the cart's counts", () -> withText(tiles, "Anklets") != null && !AppState.getInstance().lastError.isEmpty());
        withText(tiles, "Anklets").performClick();
        MatrixActivity empty = openNext();
        waitUntil("the empty grid", () -> empty.matrixFragment != null && empty.matrixFragment.binding.llNoData.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(com.evravan.jewelflowpro.R.string.msg_no_data), empty.matrixFragment.binding.tvErrorMsg.getText().toString());
        // The grid shows its empty state without sending a Matrix request at all.
        assertFalse(backend.called("Matrix"));
    }

    /** A tile whose products the company moved away after home counted them: the grid trusts the count, its first page comes back empty, and it says it has no products. */
    @Test
    public void aTileEmptiedMeanwhileShowsTheEmptyGrid() {
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles and the cart's counts", () -> withText(tiles, "Chains") != null && !AppState.getInstance().lastError.isEmpty());
        // Every category 5 product moves to category 1 after home has counted Chains; locked takes
        // a supplier, so the block returns null.
        backend.locked(() -> { for (com.google.gson.JsonElement e : company().list("products")) if (e.getAsJsonObject().get("category_id").getAsString().equals("5")) e.getAsJsonObject().addProperty("category_id", "1"); return null; });
        withText(tiles, "Chains").performClick();
        MatrixActivity matrix = openNext();
        // The grid still asks for its first page, trusting home's count, and shows llNoData when
        // the page comes back empty.
        waitUntil("the empty first page", () -> backend.called("Matrix") && repliesHandled() && matrix.matrixFragment != null && matrix.matrixFragment.binding.llNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, matrix.matrixFragment.binding.rvMatrix.getVisibility());
    }

    @Test
    public void productSearchWithNoMatchShowsTheEmptyGrid() {
        // ZZ-9 matches no item code.
        MatrixActivity none = searched("item_code", "ZZ-9");
        waitUntil("the empty grid", () -> none.matrixFragment != null && none.matrixFragment.binding.llNoData.getVisibility() == View.VISIBLE);
        assertEquals(none.getString(com.evravan.jewelflowpro.R.string.msg_no_data), none.matrixFragment.binding.tvErrorMsg.getText().toString());
        assertEquals(View.GONE, none.getToolbarLayout().getVisibility()); // nothing to sort or filter
        assertFalse(none.binding.llSort.isEnabled()); // a count of 0 turns the toolbar's buttons off
    }

    @Test
    public void aSearchWhoseCountIsRefusedShowsTheGridWithItsButtonsOff() {
        company().settings().addProperty("show_search_on_online_app", "Yes");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        // Removing the user after home opens makes the grid's count request fail.
        backend.locked(() -> company().list("users").remove(company().userByLogin(RETAILER))); // the company deletes her meanwhile: the count is refused
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(2131361984);
        ((android.widget.EditText) home.searchSheet.findViewById(2131362437)).setText("NK-2");
        home.searchSheet.findViewById(2131362087).performClick();
        MatrixActivity matrix = openNext();
        // The wait ends on Product_Matrix_Count being asked and answered, the request whose
        // refusal leaves the toolbar buttons off.
        waitUntil("the refused count", () -> backend.called("Product_Matrix_Count") && repliesHandled() && matrix.matrixFragment != null);
        assertFalse(matrix.binding.llFilter.isEnabled()); // built as empty: the toolbar's buttons off
    }

    @Test
    public void productSearchByManufacturingCodeShowsMatchingProducts() {
        MatrixActivity matrix = searched("mfg_code", "NK-2");
        waitUntil("search results", () -> ids(matrix).equals(List.of("504", "503")));
        // With product_search_based_on mfg_code the grid sends the text as mfg_code, and its
        // filter asks with the same value.
        assertTrue(lastCall("Matrix").contains("mfg_code=NK-2"));
        matrix.binding.llFilter.performClick(); // its filter offers the found products' choices
        openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        assertTrue(lastCall("FetchParams").contains("mfg_code=NK-2"));
    }

    @Test
    public void managePinPinsAndUnpinsAProduct() {
        moveProducts("5", "501");
        MatrixActivity matrix = categoryFromHome("Chains");
        waitUntil("sort options", () -> AppState.getInstance().sortSettingList != null);
        matrix.binding.llSort.performClick();
        settle();
        // A sort other than the default is picked first, so the pin grid's request can be checked
        // for the default sort.
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight: Low to High"); // another sort first
        waitUntil("the sorted grid", () -> lastCall("Matrix").contains("sort_by=weight_low_high") && repliesHandled());
        // tvDone opens the Action sheet, which offers Manage Pin Products.
        matrix.binding.tvDone.performClick();
        assertEquals("Action", ((android.widget.TextView) ((android.view.ViewGroup) sheet(matrix, "SelectionBottomSheet")).getChildAt(0)).getText().toString()); // the sheet's heading
        // Counting Matrix calls before the pick lets the wait tell the pin grid's own request from
        // the earlier sorted one.
        int asked = calls("Matrix");
        clickText(sheet(matrix, "SelectionBottomSheet"), "Manage Pin Products");
        waitUntil("pin grid", () -> matrix.matrixFragment.getAdapter() != null && matrix.matrixFragment.getAdapter().isManagePin && calls("Matrix") > asked);
        assertEquals("DONE", matrix.binding.tvDone.getText().toString()); // its next tap leaves the pin mode
        assertTrue(lastCall("Matrix").contains("sort_by=newest")); // the pin grid takes the sort flagged default, not the one picked
        // An unpinned product's pin is drawn at alpha 0.4.
        assertEquals(0.4f, row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivPin).getAlpha(), 0.01f); // an unpinned product's pin dimmed
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivPin).performClick();
        // Pinning adds one row to pinned_products and sets the item's isPinned to "1".
        waitUntil("pinned", () -> company().list("pinned_products").size() == 1 && "1".equals(matrix.getViewModel().matrixItems.get(0).isPinned));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivPin).performClick();
        waitUntil("unpinned", () -> company().list("pinned_products").size() == 0);
        matrix.binding.tvDone.performClick(); // DONE leaves the pin mode
        waitUntil("the plain grid", () -> matrix.matrixFragment.getAdapter() != null && !matrix.matrixFragment.getAdapter().isManagePin);
        assertEquals("ACTION", matrix.binding.tvDone.getText().toString());
    }

    @Test
    public void managePinLongPressPinsAProduct() {
        moveProducts("5", "501");
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.tvDone.performClick();
        clickText(sheet(matrix, "SelectionBottomSheet"), "Manage Pin Products");
        waitUntil("pin grid", () -> matrix.matrixFragment.getAdapter() != null && matrix.matrixFragment.getAdapter().isManagePin);
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivPin).performLongClick();
        waitUntil("pinned", () -> company().list("pinned_products").size() == 1);
        // product() finds the JsonObject by id, and the same object is removed from the list.
        backend.locked(() -> company().list("products").remove(product(matrix.getViewModel().matrixItems.get(0).designMasterId))); // the company removed it meanwhile: its unpin is refused
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivPin).performLongClick();
        // The refusal toast and isPinned still "1" together show the failed unpin left the pin in
        // place.
        waitUntil("the refusal's words, the pin kept", () -> "Unable to complete the request".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && "1".equals(matrix.getViewModel().matrixItems.get(0).isPinned));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheGridsActionSheetPeeksAt600Px() {
        // img_type 9 on the Chains category sets the grid style its tile opens with.
        for (com.google.gson.JsonElement e : company().list("categories")) if (e.getAsJsonObject().get("name").getAsString().equals("Chains")) e.getAsJsonObject().addProperty("img_type", "9"); // the category's grid style 9
        company().userByLogin(RETAILER).addProperty("show_view_style_option_matrix", "1"); // the login reply offers the view style
        MatrixActivity matrix = categoryFromHome("Chains");
        // On a tablet the category's style 9 opens as viewStyle "2".
        assertEquals("2", matrix.matrixParams.viewStyle); // style 9 opens as style 2 on a tablet
        matrix.binding.tvDone.performClick();
        sheet(matrix, "SelectionBottomSheet");
        // The behaviour belongs to the Action sheet's BottomSheetDialog, found through its
        // fragment tag.
        com.google.android.material.bottomsheet.BottomSheetBehavior<?> behavior = ((com.google.android.material.bottomsheet.BottomSheetDialog)
                ((androidx.fragment.app.DialogFragment) matrix.getSupportFragmentManager().findFragmentByTag("SelectionBottomSheet")).getDialog()).getBehavior();
        assertEquals(600, behavior.getPeekHeight()); // the tablet height the grid's other sheets take
        waitUntil("sort options", () -> AppState.getInstance().sortSettingList != null);
        matrix.binding.llSort.performClick();
        settle();
        assertEquals(600, ((com.google.android.material.bottomsheet.BottomSheetDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getBehavior().getPeekHeight()); // and the Sort sheet
        matrix.binding.llViewStyle.performClick();
        settle();
        RecyclerView styles = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle);
        assertEquals(600, ((com.google.android.material.bottomsheet.BottomSheetDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getBehavior().getPeekHeight()); // and the View Style sheet
        // Seven tiles, one for each style from 0 to 6, as the existing comment below states.
        assertEquals(7, styles.getAdapter().getItemCount()); // one tile per style, 0 to 6
        row(styles, 1).findViewById(com.evravan.jewelflowpro.R.id.container).performClick(); // the "1" tile: a tablet takes its label whole
        // Each style change rebuilds the grid's binding and layout manager, so the wait checks
        // both the chosen style and the span count.
        waitUntil("style 1 in two columns", () -> "1".equals(matrix.matrixParams.viewStyle) && matrix.matrixFragment.binding != null
                && ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount() == 2);
        matrix.binding.llViewStyle.performClick();
        settle();
        row(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle), 6).findViewById(com.evravan.jewelflowpro.R.id.container).performClick(); // the "6" tile: one column, scrolled down
        waitUntil("style 6 in one column", () -> "6".equals(matrix.matrixParams.viewStyle) && matrix.matrixFragment.binding != null
                && ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount() == 1);
        // Style 6 keeps a vertical single-column grid.
        assertEquals(RecyclerView.VERTICAL, ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getOrientation());
    }

    /** A category's style 7 opens as style 1, two columns, on a tablet (as style 2 on a phone). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletStyle7OpensAsStyle1() {
        // img_type 7 on Chains; on a tablet it opens as style 1 in two columns, as asserted below.
        for (com.google.gson.JsonElement e : company().list("categories")) if (e.getAsJsonObject().get("name").getAsString().equals("Chains")) e.getAsJsonObject().addProperty("img_type", "7");
        MatrixActivity matrix = categoryFromHome("Chains");
        assertEquals("1", matrix.matrixParams.viewStyle);
        waitUntil("two columns", () -> matrix.matrixFragment.binding != null
                && ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount() == 2);
    }

    @Test
    public void tappingAProductOpensItFullScreen() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        MatrixActivity matrix = categoryFromHome("Chains");
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        FullScreenActivity fsv = openNext();
        assertEquals("508", fsv.fullscreenParams.productId);
        waitUntil("product page", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Fullscreen") && c[1].contains("product_id=508")));
        assertTrue(lastCall("Fullscreen"), lastCall("Fullscreen").contains("design_status=1")); // the design master's status setting
        waitUntil("page shows it", () -> fsv.getSupportFragmentManager().findFragmentByTag("f0") instanceof app.cart.listeners.CartFragment
                && ((app.cart.listeners.CartFragment) fsv.getSupportFragmentManager().findFragmentByTag("f0")).designItem != null);
    }

    /** A guest (the company starts without login) is sent to login by a product tap (the seed's pre-login choice) and by Add to Cart. */
    @Test
    public void aGuestsProductTapAndAddToCartOpenLogin() {
        company().settings().addProperty("login_on_startup_online", "No");
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        company().settings().addProperty("show_view_more_banner", "Yes");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null;
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        com.evravan.jewelflowpro.feature_home.MainActivity home = openNext();
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty());
        withText(body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer), "Chains").performClick();
        MatrixActivity matrix = openNext();
        waitUntil("grid rows", () -> !matrix.getViewModel().matrixItems.isEmpty());
        assertEquals(View.VISIBLE, matrix.binding.includeAd.llProductReq.getVisibility()); // a guest is offered the view-more banner though the company has banners
        assertEquals("Please login to continue", String.valueOf(org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())); // asked on the grid's resume
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_account.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_account.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((android.widget.CheckBox) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(com.evravan.jewelflowpro.R.id.chkProceed)).setChecked(true); // "don't ask again"
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(matrix);
        assertFalse(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing()); // not asked on the next resume
    }

    @Test
    public void filterChoiceNarrowsTheGrid() {
        moveProducts("5", "501", "502", "503");
        product("501").addProperty("karat", "18K");
        product("502").addProperty("karat", "14K");
        company().settings().addProperty("animate_filter_button_matrix", "Yes");
        MatrixActivity matrix = categoryFromHome("Chains");
        assertTrue(matrix.binding.llFilter.getAnimation() != null); // the Filter button pulses
        matrix.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        assertTrue(lastCall("FetchParams").contains("cat_id=5"));
        assertTrue(lastCall("FetchParams"), lastCall("FetchParams").matches(".*\\bcollection_id=[,}].*") && lastCall("FetchParams").matches(".*\\bmode=[,}].*")); // no collection on a category's grid; its "filter" mode goes as ""
        settle();
        matrixScreen.pause();
        assertEquals(View.GONE, row(filter.optionsRecycler, 0).findViewById(com.evravan.jewelflowpro.R.id.imageView).getVisibility()); // nothing chosen yet
        filter.searchView.setQuery("14k", false); // its search ignores case; the one row it leaves is the second value
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "14K");
        filter.searchView.setQuery("", false);
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "22K");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "22K"); // ticked and unticked again
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "18K"); // Purity takes several values
        assertEquals(View.VISIBLE, row(filter.optionsRecycler, 0).findViewById(com.evravan.jewelflowpro.R.id.imageView).getVisibility()); // Purity marked as chosen
        clickText(filter.getWindow().getDecorView(), "Gross Weight"); // to another option and back: the ticks stay
        clickText(filter.getWindow().getDecorView(), "Purity");
        assertTrue(((android.widget.CheckBox) withText(row(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), 0).getRootView(), "18K")).isChecked());
        filter.findViewById(com.evravan.jewelflowpro.R.id.apply).performClick();
        assertTrue(filter.isFinishing());
        matrixScreen.resume();
        settle();
        waitUntil("filtered grid", () -> ids(matrix).equals(List.of("502", "501")));
        assertTrue(lastCall("Matrix").contains("18K"));
        matrix.binding.llFilter.performClick(); // again: its Reset brings every product back
        com.evravan.jewelflowpro.feature_filter.FilterActivity again = openNext();
        settle("filter choices", this::repliesHandled);
        matrixScreen.pause();
        again.findViewById(com.evravan.jewelflowpro.R.id.clear).performClick();
        matrixScreen.resume();
        waitUntil("unfiltered grid", () -> ids(matrix).equals(List.of("508", "503", "502", "501")));
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(matrix.getToolbar().toolbar, "mNavButtonView")).performClick(); // the toolbar's back arrow
        assertTrue(matrix.isFinishing());
        assertTrue(AppState.getInstance().filterValues.isEmpty());
    }

    /** A list filter the company offers as single-select keeps only the value ticked last. */
    @Test
    public void aSingleSelectFilterKeepsOnlyTheLastValueTicked() {
        moveProducts("5", "501", "502", "503");
        product("501").addProperty("karat", "18K");
        product("502").addProperty("karat", "14K");
        backend.locked(() -> { company().list("filter_fields").get(0).getAsJsonObject().addProperty("is_multiselect", "0"); return null; });
        product("501").addProperty("size", "6");
        product("502").addProperty("size", "7");
        company().list("filter_fields").add(com.google.gson.JsonParser.parseString("{\"field\": \"size\", \"custom_label\": \"Size\", \"is_multiselect\": \"1\", \"type\": \"list\"}"));
        company().settings().addProperty("filter_size_multiselect", "No"); // the size list takes one value, though its field says several
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        settle();
        matrixScreen.pause();
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "18K");
        clickText(filter.getWindow().getDecorView(), "Gross Weight"); // away and back: 18K is still the one ticked
        clickText(filter.getWindow().getDecorView(), "Purity");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "14K"); // in place of 18K
        assertFalse("18K's box cleared", ((android.widget.CheckBox) withText(row(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), 0).getRootView(), "18K")).isChecked());
        clickText(filter.getWindow().getDecorView(), "Size");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "6");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "7"); // in place of 6
        assertFalse("6's box cleared", ((android.widget.CheckBox) withText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "6")).isChecked());
        filter.findViewById(com.evravan.jewelflowpro.R.id.apply).performClick();
        matrixScreen.resume();
        settle();
        waitUntil("the grid of the last value", () -> ids(matrix).equals(List.of("502")));
    }

    /** In Ready Stock the size list follows the inventory's own setting, filter_size_multiselect_im. */
    @Test
    public void aReadyStockSizeFilterFollowsTheInventorySetting() {
        moveProducts("5", "501", "502");
        product("501").addProperty("size", "6");
        product("502").addProperty("size", "7");
        company().list("filter_fields").add(com.google.gson.JsonParser.parseString("{\"field\": \"size\", \"custom_label\": \"Size\", \"is_multiselect\": \"1\", \"type\": \"list\"}"));
        company().settings().addProperty("filter_size_multiselect_im", "No");
        company().settings().addProperty("selected_inventory_status_master", "2");
        company().settings().addProperty("show_inventory_switch_in_design_mode", "Yes");
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        company().settings().addProperty("allow_image_upload_from_app_im", "Yes");
        company().userByLogin(RETAILER).addProperty("user_type", "1");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles and the cart's counts", () -> withText(tiles, "Chains") != null && !AppState.getInstance().lastError.isEmpty());
        android.view.View chains = withText(tiles, "Chains"); // the tile as shown, before Ready Stock rebuilds the tiles
        body(home).designTabButton.performClick(); // Ready Stock
        chains.performClick();
        MatrixActivity matrix = org.robolectric.Robolectric.buildActivity(MatrixActivity.class, nextStarted()).setup().get();
        waitUntil("grid rows", () -> backend.called("Matrix") && !matrix.getViewModel().matrixItems.isEmpty());
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick(); // a stock product's page
        com.evravan.jewelflowpro.feature_fsv.FullScreenActivity fsv = openNext();
        waitUntil("product page", () -> backend.called("Fullscreen") && repliesHandled());
        assertTrue(fsv.productLoader.toolbar.getMenu().findItem(com.evravan.jewelflowpro.R.id.upload_image).isVisible()); // its picture may be uploaded
        assertTrue(lastCall("Fullscreen"), lastCall("Fullscreen").contains("table=inventory_master") && lastCall("Fullscreen").contains("inventory_status=2")); // asked with the inventory's status setting
        matrix.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        assertTrue(lastCall("FetchParams").contains("inventory_status=2")); // the inventory's status setting, for the inventory's table
        settle();
        clickText(filter.getWindow().getDecorView(), "Size");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "6");
        clickText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "7"); // in place of 6
        assertFalse("6's box cleared", ((android.widget.CheckBox) withText(filter.findViewById(com.evravan.jewelflowpro.R.id.filterValuesRecycler), "6")).isChecked());
        matrix.onBackPressed();
        assertEquals("design_master", AppState.getInstance().designType); // the grid's Back returns to design
        body(home).inventoryTabButton.performClick(); // back to design, as the next test's login expects
    }

    /**
     * Looks for a cart row whose user_id is RETAILER's and whose product_id matches; callers wrap
     * it in backend.locked because the server writes the cart list.
     */
    boolean inCart(String productId) {
        String user = company().userByLogin(RETAILER).get("user_id").getAsString();
        for (com.google.gson.JsonElement e : company().list("cart")) {
            com.google.gson.JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsString().equals(user) && r.get("product_id").getAsString().equals(productId)) return true;
        }
        return false;
    }

    @Test
    public void wishlistStarAddsAndThenRemovesTheProduct() {
        // img_type 7 on Chains, so the category's own style is in force before the star is tapped.
        for (com.google.gson.JsonElement e : company().list("categories")) if (e.getAsJsonObject().get("name").getAsString().equals("Chains")) e.getAsJsonObject().addProperty("img_type", "7"); // the category's grid style 7
        MatrixActivity matrix = categoryFromHome("Chains");
        assertEquals("2", matrix.matrixParams.viewStyle); // style 7 opens as style 2 on a phone
        java.util.function.BooleanSupplier inWishlist = () -> backend.locked(() -> company().list("wishlist").toString().contains("\"product_id\":\"508\""));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivWishlist).performClick();
        // The star's drawable must come from android.R.drawable.btn_star_big_on once 508 is in the
        // wishlist.
        waitUntil("in the wishlist, its star on", () -> inWishlist.getAsBoolean() && org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivWishlist)).getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on);
        // allMatch over the filtered calls also holds when no CartCount call was made.
        assertTrue(backend.calls().stream().filter(c -> c[0].equals("Cart/CartCount")).allMatch(c -> c[1].contains("table=temp_cart"))); // the star's count refresh asks the cart's count
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.ivWishlist).performClick();
        waitUntil("out of the wishlist", () -> !inWishlist.getAsBoolean());
    }

    /** Products the user put in his cart (3 pieces) and wishlist before this login show so in the grid, and the star takes the product out. */
    @Test
    public void productsAlreadyInTheCartAndWishlistShowSoAndTheStarRemoves() {
        addToCart("101", "508", "Chain", "5");
        backend.locked(() -> {
            // The cart row just added is the list's last; it is given quantity 3 and a deep copy
            // goes into the wishlist, so the two rows are separate objects.
            com.google.gson.JsonObject row = company().list("cart").get(company().list("cart").size() - 1).getAsJsonObject();
            row.addProperty("quantity", "3");
            company().list("wishlist").add(row.deepCopy());
            return null;
        });
        MatrixActivity matrix = categoryFromHome("Chains");
        View cell = row(matrix, 0);
        assertEquals(android.R.drawable.btn_star_big_on, org.robolectric.Shadows.shadowOf(((android.widget.ImageView) cell.findViewById(com.evravan.jewelflowpro.R.id.ivWishlist)).getDrawable()).getCreatedFromResId());
        // A product already in the cart shows REMOVE on its button.
        assertEquals("REMOVE", ((android.widget.TextView) cell.findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart)).getText().toString());
        cell.findViewById(com.evravan.jewelflowpro.R.id.ivWishlist).performClick();
        waitUntil("out of the wishlist", () -> !backend.locked(() -> company().list("wishlist").toString().contains("\"product_id\":\"508\"")));
    }

    @Test
    public void stepperAddLeavesTheAddedQuantityInItsCell() {
        company().settings().addProperty("matrix_stepper_and_buttons", "yes");
        moveProducts("5", "501");
        addToCart("101", "508", "Chain", "5");
        // The last cart row is 508's, given 4 pieces before the grid opens.
        backend.locked(() -> { company().list("cart").get(company().list("cart").size() - 1).getAsJsonObject().addProperty("quantity", "4"); return null; }); // 4 pieces of 508 before this login
        MatrixActivity matrix = categoryFromHome("Chains"); // 508, 501
        // The stepper shows the cart's 4 pieces for 508.
        assertEquals("4", ((android.widget.TextView) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.quantityText)).getText().toString()); // the stepper shows the cart's pieces
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.quantityText).performClick(); // a tap on the pieces opens them for typing
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("4", ((android.widget.EditText) sheet.findViewById(com.evravan.jewelflowpro.R.id.inputBox)).getText().toString());
        sheet.findViewById(com.evravan.jewelflowpro.R.id.icon_close).performClick(); // its close mark shuts it
        assertFalse(sheet.isShowing());
        assertEquals("ADD TO CART", ((android.widget.TextView) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart)).getText().toString()); // with the stepper its button adds, not removes
        // 501 is not in the cart, so its stepper starts at 1: three pluses give 4 and one minus
        // gives 3, the quantity sent.
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.btnPlus).performClick();
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.btnPlus).performClick();
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.btnPlus).performClick();
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.btnMinus).performClick(); // one back: 3
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        waitUntil("in the cart", () -> backend.locked(() -> inCart("501")) && repliesHandled());
        assertTrue(lastCall("Cart/AddToCartMatrix").contains("quantity=3"));
        settle(); // the cell redrawn from the reply
        assertEquals("3", ((android.widget.TextView) row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.quantityText)).getText().toString());
        // 508 starts at 4, one plus gives 5; the request is the second AddToCartMatrix call.
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnPlus).performClick(); // 508, in the cart with 4: its button updates the pieces
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        waitUntil("508 updated", () -> calls("Cart/AddToCartMatrix") == 2 && repliesHandled());
        assertTrue(lastCall("Cart/AddToCartMatrix").contains("quantity=5"));
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.quantityText).performClick();
        android.app.Dialog typing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) typing.findViewById(com.evravan.jewelflowpro.R.id.inputBox)).setText("12");
        // The sheet's button puts 12 into 501's cell.
        typing.findViewById(com.evravan.jewelflowpro.R.id.button).performClick(); // the pieces typed and sent from the sheet
        assertEquals("12", ((android.widget.TextView) row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.quantityText)).getText().toString());
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.quantityText).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.inputBox)).setText("0");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.button).performClick();
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick(); // no pieces: the server takes 508 out
        waitUntil("508 out", () -> calls("Cart/AddToCartMatrix") == 3 && repliesHandled());
        settle();
        // Out of the cart, the stepper falls back to 1.
        assertEquals("1", ((android.widget.TextView) row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.quantityText)).getText().toString()); // out of the cart: its minimum again
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.quantityText).performClick();
        android.app.Dialog keys = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText box = keys.findViewById(com.evravan.jewelflowpro.R.id.inputBox);
        // Key 7 down alone and Enter's up event alone both leave the sheet open.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_7)); // typing does not send
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER)); // nor Enter's release: only its press sends, once
        assertTrue(keys.isShowing());
    }

    @Test
    public void stepperAddOfAProductRemovedMeanwhileShowsTheRefusal() {
        company().settings().addProperty("matrix_stepper_and_buttons", "yes");
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        MatrixActivity matrix = categoryFromHome("Chains");
        // Product 508 is removed from the backend's products, so the add is refused with "Product
        // not found".
        backend.locked(() -> company().list("products").remove(product("508"))); // the company removed it meanwhile
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.btnAddToCart).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!backend.locked(() -> inCart("508")));
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        FullScreenActivity fsv = openNext(); // its page comes back empty
        // The page of the removed product shows the empty text "No items found" with its progress
        // bar gone.
        waitUntil("the empty page's words", () -> ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0) != null && "No items found".equals(((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).emptyText.getText().toString()));
        assertEquals(View.GONE, ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).progressBar.getVisibility());
    }

    @Test
    public void selectedProductsAreMarkedSoldThenAvailableThenUnpinned() {
        // user_type 14 with add_edit_product_via_app Yes gives the grid its sold, available and
        // delete actions.
        company().userByLogin(RETAILER).addProperty("user_type", "14"); // role 14 may edit products too (ProductTest's grid add is role 1)
        company().settings().addProperty("add_edit_product_via_app", "Yes");
        // A pinned_products row for RETAILER and 508, so the Delete action below has a pin to
        // remove.
        com.google.gson.JsonObject pin = new com.google.gson.JsonObject();
        pin.addProperty("user_id", company().userByLogin(RETAILER).get("user_id").getAsString());
        pin.addProperty("product_id", "508");
        company().list("pinned_products").add(pin);
        moveProducts("5", "501");
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.tvDone.performClick();
        clickText(sheet(matrix, "SelectionBottomSheet"), "Select Products");
        waitUntil("multi-select", () -> matrix.matrixFragment.getAdapter().isMultiSelect);
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        assertEquals(List.of("508"), matrix.getViewModel().selectedItems);
        // The action label is followed by the count of ticked products in brackets, here (1).
        assertEquals(matrix.getString(2131952906) + " (1)", matrix.binding.tvMarkAsSold.getText().toString()); // the action counts the ticked products
        matrix.binding.llMarkAsSold.performClick();
        settle();
        assertTrue(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Do you want to mark the selected products as sold?") != null);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), matrix.getString(com.evravan.jewelflowpro.R.string.ok));
        waitUntil("sold", () -> backend.locked(() -> product("508").has("sold") && "1".equals(product("508").get("sold").getAsString())));
        // The request's parameters print as a map, the ticked ids joined by commas.
        assertEquals("{design_master_id=508}", lastCall("ManageProduct/mark_as_sold")); // the ticked ids, comma-joined
        // Two Matrix calls: the first load and the reload after the sold reply.
        waitUntil("selection left and the grid reloaded", () -> calls("Matrix") == 2 && repliesHandled()
                && matrix.matrixFragment.getAdapter() != null && !matrix.matrixFragment.getAdapter().isMultiSelect); // the reply reloads the grid: a tick before that is lost
        assertEquals("1 product(s) marked as sold", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
        assertEquals("SELECT", matrix.binding.tvSelect.getText().toString()); // the bar's own select (add_edit_product_via_app)
        // llSelectAll enters multi-select from the bottom bar, labelled SELECT.
        matrix.binding.llSelectAll.performClick();
        waitUntil("multi-select again", () -> matrix.matrixFragment.getAdapter() != null && matrix.matrixFragment.getAdapter().isMultiSelect);
        assertEquals("Available", matrix.binding.tvAvl.getText().toString()); // nothing ticked yet: no count
        matrix.binding.llAvl.performClick(); // nothing ticked: a hint, no question
        // Available with nothing ticked shows R.string.no_filter, while Sold and Delete say
        // "Please select at least one product".
        assertEquals(matrix.getString(com.evravan.jewelflowpro.R.string.no_filter), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        matrix.binding.llMarkAsSold.performClick(); // nor for Sold
        assertEquals("Please select at least one product", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        // Both rows ticked, 508 and 501, so Available and Delete each show (2).
        assertEquals("Available (2)", matrix.binding.tvAvl.getText().toString());
        assertEquals("Delete (2)", matrix.binding.tvDelete.getText().toString());
        matrix.binding.llAvl.performClick();
        settle();
        android.view.View avlDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(avlDialog, "Do you want to mark the selected products as available?") != null);
        clickText(avlDialog, "Yes");
        waitUntil("available", () -> backend.locked(() -> "0".equals(product("508").get("sold").getAsString())));
        // Both ticked ids go in one request, joined by commas in tick order.
        assertEquals("{design_master_id=508,501}", lastCall("ManageProduct/mark_as_available")); // both ticked ids, comma-joined
        // The third Matrix call is the reload after the available reply.
        waitUntil("selection left again", () -> calls("Matrix") == 3 && repliesHandled()
                && matrix.matrixFragment.getAdapter() != null && !matrix.matrixFragment.getAdapter().isMultiSelect);

        matrix.binding.llSelectAll.performClick();
        waitUntil("multi-select a third time", () -> matrix.matrixFragment.getAdapter() != null && matrix.matrixFragment.getAdapter().isMultiSelect);
        matrix.binding.llDelete.performClick(); // nothing ticked yet: no question, a hint
        assertEquals("Please select at least one product", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(matrix, 0).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick();
        matrix.binding.llDelete.performClick();
        settle();
        assertTrue(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Do you want to unpin the selected products?") != null);
        // The product is taken out before the confirm and kept as gone, so it can be put back for
        // the second try.
        com.google.gson.JsonObject gone = backend.locked(() -> { com.google.gson.JsonObject p = product("508"); company().list("products").remove(p); return p; }); // the company removed it before the confirm
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), matrix.getString(com.evravan.jewelflowpro.R.string.yes));
        // The refusal keeps 508 ticked and the grid in multi-select.
        waitUntil("the refusal's words, the selection kept", () -> "Product 508 not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) && List.of("508").equals(matrix.getViewModel().selectedItems) && matrix.matrixFragment.getAdapter().isMultiSelect);
        backend.locked(() -> { company().list("products").add(gone); return null; }); // back again: the unpin is answered
        matrix.binding.llDelete.performClick();
        settle();
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), matrix.getString(com.evravan.jewelflowpro.R.string.yes));
        waitUntil("unpinned", () -> backend.locked(() -> company().list("pinned_products").size() == 0));
        // The fourth Matrix call is the reload after the unpin reply.
        waitUntil("selection left and the grid reloaded a third time", () -> calls("Matrix") == 4 && repliesHandled()
                && matrix.matrixFragment.getAdapter() != null && !matrix.matrixFragment.getAdapter().isMultiSelect);
        assertEquals("1 product(s) unpinned", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
    }

    @Test
    public void aTickInTheMultiSelectStaysWithItsProductAcrossPages() {
        // user_type 1 with add_edit_product_via_app Yes gives Select Products on the Action sheet.
        company().userByLogin(RETAILER).addProperty("user_type", "1");
        company().settings().addProperty("add_edit_product_via_app", "Yes");
        company().settings().addProperty("matrix_scroll_style", "pagination");
        company().settings().addProperty("matrix_scroll_style_continuous_scroll_page_count", "2");
        // Eight products two a page: page 1 is 508, 507 and page 2 is 506, 505.
        moveProducts("5", "501", "502", "503", "504", "505", "506", "507");
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.tvDone.performClick();
        clickText(sheet(matrix, "SelectionBottomSheet"), "Select Products");
        waitUntil("multi-select", () -> matrix.matrixFragment.getAdapter().isMultiSelect);
        // Row 1 on the first page is 507.
        row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).performClick(); // 507
        matrix.binding.includeAct.imgClose.performClick();
        waitUntil("second page", () -> ids(matrix).equals(List.of("506", "505")));
        assertFalse(((android.widget.CheckBox) row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.selectCheckBox)).isChecked()); // 505 is not ticked
        matrix.binding.includeAct.imgSelectAll.performClick();
        waitUntil("first page again", () -> ids(matrix).equals(List.of("508", "507")));
        // Back on page 1, 507 is still ticked because selectedItems holds ids and not positions.
        assertTrue(((android.widget.CheckBox) row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.selectCheckBox)).isChecked());
        assertEquals(1f, row(matrix, 1).findViewById(com.evravan.jewelflowpro.R.id.cardContainer).getAlpha(), 0f); // a tick here dims nothing (only a catalogue's picks are dimmed)
        assertEquals(List.of("507"), matrix.getViewModel().selectedItems);
        matrix.binding.llTotal.performClick(); // the weight bar shares the ticked product's picture and leaves the multi-select
        assertTrue(matrix.matrixFragment.getAdapter() != null && !matrix.matrixFragment.getAdapter().isMultiSelect);
        // The share is wrapped in a chooser intent, so the real share is under EXTRA_INTENT; its
        // EXTRA_STREAM list holds one picture, that of 507.
        assertEquals(1, nextStarted().<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT).getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM).size());
    }

    @Test
    public void previousPageThePagePickerAndTheCartIconOfThePagedGrid() {
        // cart_style "0" opens the V1 cart on the first cart tap below.
        company().settings().addProperty("cart_style", "0");
        company().settings().addProperty("matrix_scroll_style", "pagination");
        company().settings().addProperty("matrix_scroll_style_continuous_scroll_page_count", "2");
        moveProducts("5", "501", "502", "503", "504", "505", "506", "507");
        // Two cart lines of 5.000 each make the badge "2" and the bar's weight 10.00 gms.
        addToCart("101", "502", "Ring 502", "5.000");
        addToCart("101", "503", "Ring 503", "5.000");
        MatrixActivity matrix = categoryFromHome("Chains");
        android.graphics.drawable.Drawable badge = matrix.getCartIcon().findDrawableByLayerId(com.evravan.jewelflowpro.R.id.layer_overlay);
        assertTrue(String.valueOf(badge), badge instanceof app.drawable.HighlightDrawable && ((app.drawable.HighlightDrawable) badge).showBadge);
        assertEquals("2", ((app.drawable.HighlightDrawable) badge).badgeText);
        matrix.binding.includeAct.imgClose.performClick();
        waitUntil("second page", () -> ids(matrix).equals(List.of("506", "505")));
        matrix.binding.includeAct.imgSelectAll.performClick();
        waitUntil("first page again", () -> ids(matrix).equals(List.of("508", "507")));
        assertEquals("Page 1 of 4", matrix.binding.includeAct.textWAC.getText().toString());
        // Seven moved products plus 508 make the count 8.
        assertEquals("Chains (8)", matrix.getToolbar().titleView.getText().toString()); // the paged grid's title counts its products
        assertEquals("10.00 gms", matrix.binding.tvTotalWeight.getText().toString()); // and shows the cart's weight
        matrix.binding.llTotal.performClick();
        assertEquals("Please select at least one product", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the weight bar pins the picked products: none yet
        // A tap on the page label opens the page picker, a fragment tagged PageNo.
        matrix.binding.includeAct.textWAC.performClick();
        settle();
        app.dialogs.QuantityPickerFragment picker = (app.dialogs.QuantityPickerFragment) matrix.getSupportFragmentManager().findFragmentByTag("PageNo");
        android.widget.NumberPicker wheel = picker.getView().findViewById(com.evravan.jewelflowpro.R.id.numberPicker);
        // The NumberPicker counts from 1 and values from 0, so value minus 1 gives the shown
        // page's label, "01" on page 1.
        assertEquals("01", picker.values.get(wheel.getValue() - 1));
        // "03" is at index 2, so the wheel is set to 3; page 3 of 508 507 | 506 505 | 504 503 |
        // 502 501 is 504, 503.
        wheel.setValue(picker.values.indexOf("03") + 1);
        picker.getView().findViewById(com.evravan.jewelflowpro.R.id.done).performClick();
        waitUntil("page 3 of 4", () -> ids(matrix).equals(List.of("504", "503")));
        assertTrue(matrix.getSupportFragmentManager().findFragmentByTag("PageNo") == null); // the picker closed
        assertEquals("Page 3 of 4", matrix.binding.includeAct.textWAC.getText().toString());
        matrix.binding.includeAct.textWAC.performClick(); // the picker opens again at the shown page
        settle();
        picker = (app.dialogs.QuantityPickerFragment) matrix.getSupportFragmentManager().findFragmentByTag("PageNo");
        wheel = picker.getView().findViewById(com.evravan.jewelflowpro.R.id.numberPicker);
        assertEquals("03", picker.values.get(wheel.getValue() - 1));
        picker.getView().findViewById(com.evravan.jewelflowpro.R.id.done).performClick(); // picking the shown page again reloads nothing
        // The grid still shows 504 and 503 after picking the same page.
        assertEquals(List.of("504", "503"), ids(matrix));
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(2131361955);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity.class.getName(), nextStarted().getComponent().getClassName());
        // Changing AppState's settings between taps moves one open grid through the three carts in
        // turn.
        AppState.getInstance().settingsMap.put("cart_style", "1"); // cart style 1 without paging options: the second cart
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(2131361955);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("show_cartVC_with_paging_options", "yes"); // with paging options: the third cart
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(2131361955);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void viewStyleChoiceRedrawsTheGridInOneColumn() {
        // the user's login reply offers the view style
        company().userByLogin(RETAILER).addProperty("show_view_style_option_matrix", "1");
        // save_view_style_option Yes keeps the picked style for the next grid that opens.
        company().settings().addProperty("save_view_style_option", "Yes");
        company().settings().addProperty("matrix_display_style", "plain"); // cells without cards
        moveProducts("5", "501", "502");
        MatrixActivity matrix = categoryFromHome("Chains");
        assertEquals(View.VISIBLE, matrix.binding.llViewStyle.getVisibility());
        // Plain cells give 0 left padding and 16 at the bottom with two columns.
        assertEquals("0 16", matrix.matrixFragment.binding.rvMatrix.getPaddingLeft() + " " + matrix.matrixFragment.binding.rvMatrix.getPaddingBottom()); // no border, 16dp under the two columns
        matrix.binding.llViewStyle.performClick();
        settle();
        RecyclerView styles = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle);
        // The style list is laid out so its view holders exist before tile 1 is clicked.
        styles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        styles.layout(0, 0, 1080, 600);
        android.app.Dialog styleSheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tile 1 is the "2,6" tile; on a phone it gives style 2 in one column.
        styles.findViewHolderForAdapterPosition(1).itemView.findViewById(com.evravan.jewelflowpro.R.id.container).performClick();
        assertFalse(styleSheet.isShowing()); // the sheet closes
        waitUntil("one column", () -> "2".equals(matrix.matrixParams.viewStyle)
                && matrix.matrixFragment.binding != null && matrix.matrixFragment.binding.rvMatrix.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager
                && ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount() == 1);
        waitUntil("products again", () -> ids(matrix).equals(List.of("508", "502", "501")));
        // A second grid opens from home with the saved style 2.
        MatrixActivity next = categoryFromHome("Chains");
        assertEquals("2", next.matrixParams.viewStyle); // saved (save_view_style_option): the next grid opens so, not in its tile's style
        next.binding.llViewStyle.performClick();
        settle();
        RecyclerView marks = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle);
        String strokes = "";
        // Reads the stroke colour of tiles 0 to 3 as hex; only the saved style's tile has the
        // highlight colour.
        for (int i = 0; i < 4; i++) strokes += Integer.toHexString(((org.robolectric.shadows.ShadowGradientDrawable) org.robolectric.shadow.api.Shadow.extract(row(marks, i).findViewById(com.evravan.jewelflowpro.R.id.container).getBackground())).getStrokeColor()) + " ";
        assertEquals("ff9e9e9e ff8e2446 ff9e9e9e ff9e9e9e ", strokes); // its sheet marks the saved style's tile "2,6" (highlight_color), the others grey
        assertEquals(View.GONE, row(marks, 0).findViewById(com.evravan.jewelflowpro.R.id.label).getVisibility()); // a tile shows its picture, no "View Layout" words
        // Tile 3 is the "9" tile.
        row(marks, 3).findViewById(com.evravan.jewelflowpro.R.id.container).performClick(); // the "9" tile: one column that snaps a product at a time
        // PagerSnapHelper sets itself as the RecyclerView's fling listener when attached, so this
        // check shows the snapping column is in place.
        waitUntil("snapping column", () -> "9".equals(next.matrixParams.viewStyle) && next.matrixFragment.binding != null && next.matrixFragment.binding.rvMatrix.getOnFlingListener() instanceof androidx.recyclerview.widget.PagerSnapHelper);
        assertEquals(0, next.matrixFragment.binding.rvMatrix.getPaddingBottom()); // none under the snapping column
        next.binding.llViewStyle.performClick();
        settle();
        // Tile 2 is the "3,4,5" tile, giving style 3 on a phone.
        row(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle), 2).findViewById(com.evravan.jewelflowpro.R.id.container).performClick(); // the "3,4,5" tile: its first style on a phone
        waitUntil("style 3", () -> "3".equals(next.matrixParams.viewStyle));
        // The next tap waits until the loader dialog from the reload is gone, so getLatestDialog
        // returns the style sheet.
        settle("the grid reloaded, its loader gone", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        next.binding.llViewStyle.performClick();
        settle();
        // Tile 0 is the "0,1" tile, giving style 0 on a phone.
        row(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle), 0).findViewById(com.evravan.jewelflowpro.R.id.container).performClick(); // the "0,1" tile: style 0 on a phone
        waitUntil("style 0", () -> "0".equals(next.matrixParams.viewStyle));
        next.binding.tvDone.performClick(); // the Action sheet offers the view style too (the login's show_view_style_option_matrix)
        clickText(sheet(next, "SelectionBottomSheet"), next.getString(com.evravan.jewelflowpro.R.string.view_style)); // its pick opens the View Style sheet
        settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.rv_ViewStyle) != null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "mr") // a Marathi phone; the splash sets the app's "en"
    public void weightRangeNarrowsTheGrid() {
        // The JVM default locale is saved and set to Marathi (India); it is put back at the end of
        // the test.
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("mr", "IN"));
        moveProducts("5", "501", "502", "503");
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        settle();
        matrixScreen.pause();
        // The orientation change makes Android apply the phone's Marathi configuration again while
        // FilterActivity is in front.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land"); // a turn: Android applies the phone's Marathi again
        clickText(filter.getWindow().getDecorView(), "Gross Weight");
        assertEquals(View.VISIBLE, filter.rangeLayout.getVisibility());
        View window = filter.getWindow().getDecorView();
        // The window is laid out at phone size so the Min field's height can be read.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        assertTrue("the Min field shows under the range bar", filter.findViewById(com.evravan.jewelflowpro.R.id.min).getHeight() > 0);
        // Range set from 6 to 10 on the seek bar.
        filter.rangeSeekbar.setMinStartValue(6f).setMaxStartValue(10f).apply();
        clickText(filter.getWindow().getDecorView(), "Purity");
        // Leaving Gross Weight and coming back reads the range from what was stored.
        clickText(filter.getWindow().getDecorView(), "Gross Weight"); // reads the range it wrote back
        filter.findViewById(com.evravan.jewelflowpro.R.id.apply).performClick();
        assertTrue(filter.isFinishing());
        matrixScreen.resume();
        settle();
        // 503 and 502 have gross weights inside 6 to 10.
        waitUntil("grid in the weight range", () -> ids(matrix).equals(List.of("503", "502")));
        assertTrue(lastCall("Matrix").contains("gross_wt"));
        java.util.Locale.setDefault(saved);
    }

    /** A range counted in pieces moves in whole pieces. */
    @Test
    public void aPiecesRangeMovesInWholePieces() {
        moveProducts("5", "501", "502");
        // Stone counts 2 and 5 and a range field with unit Pieces.
        product("501").addProperty("stone_pcs", "2");
        product("502").addProperty("stone_pcs", "5");
        company().list("filter_fields").add(com.google.gson.JsonParser.parseString("{\"field\": \"stone_pcs\", \"custom_label\": \"Stone Count\", \"is_multiselect\": \"0\", \"type\": \"range\", \"unit\": \"Pieces\"}"));
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        clickText(filter.getWindow().getDecorView(), "Stone Count");
        // 2.6 pieces moves to the whole piece 3, shown with three decimals as 3.000.
        filter.rangeSeekbar.setMinStartValue(2.6f).apply();
        assertEquals("3.000", filter.minValueText.getText().toString());
    }

    @Test
    public void viewMoreBannerCallsUsAndOpensWhatsApp() {
        company().settings().addProperty("show_view_more_banner", "Yes");
        company().settings().addProperty("request_access_number", "919800000000");
        company().settings().addProperty("view_more_banner_text", "See our whole range");
        // The sort_params list is emptied before the grid opens.
        com.google.gson.JsonArray sorts = company().list("sort_params");
        while (sorts.size() > 0) sorts.remove(0);
        moveProducts("5", "501");
        MatrixActivity matrix = categoryFromHome("Chains");
        assertEquals(View.VISIBLE, matrix.binding.includeAd.llProductReq.getVisibility());
        assertEquals("See our whole range", matrix.binding.includeAd.textViewAd.getText().toString());
        assertTrue("the banner's WhatsApp and call marks show", matrix.binding.includeAd.ivLeft.getDrawable() != null && matrix.binding.includeAd.ivRight.getDrawable() != null);
        matrix.binding.includeAd.ivLeft.performClick();
        String chat = nextStarted().getDataString();
        // getQueryParameter decodes the text, so newlines can be checked directly.
        String text = android.net.Uri.parse(chat).getQueryParameter("text"); // encoded in the link
        // The chat link carries the request_access_number and text starting with the client
        // request list.
        assertTrue(chat, chat.startsWith("http://api.whatsapp.com/send?phone=919800000000&text=") && text.startsWith("Please select a client\nClient Request List") && text.contains("\nMehta Gold\n")); // a logged-in user's chat opens with the request list, his company in it
        matrix.binding.includeAd.ivRight.performClick();
        waitUntil("call-us numbers", () -> backend.called("CallUs"));
        waitUntil("call-us dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class) != null);
        assertFalse(LoaderDialog.getInstance().dialog.isShowing()); // the loader is gone once the numbers are in
        View callUs = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Measured with AT_MOST so the dialog takes its own size before its rows are laid out.
        callUs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        callUs.layout(0, 0, callUs.getMeasuredWidth(), callUs.getMeasuredHeight());
        assertTrue(withText(callUs, "+912240001111") != null && withText(callUs, "Mumbai Head Office") != null); // the number under its place
        clickText(callUs, "Surat Branch");
        // The Surat Branch tap dials +912612000222.
        assertEquals("tel:+912612000222", nextStarted().getDataString()); // the tapped place's number is dialled
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // and the list closes
        // CallUs now fails with 500, so the next tap shows the failure toast.
        backend.on("CallUs", request -> Reply.status(500, "down")); // numbers that cannot be fetched: it says so
        matrix.binding.includeAd.ivRight.performClick();
        waitUntil("the failure said", () -> "Unable to fetch contact details".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreShowsTheCartTotals() {
        moveProducts("5", "501");
        // Two cart lines of 5.000 and 2.500 make a gross weight of 7.50.
        addToCart("101", "501", "Chain 501", "5.000");
        addToCart("101", "502", "Chain 502", "2.500");
        MatrixActivity matrix = categoryFromHome("Chains");
        matrix.binding.llMore.performClick();
        android.app.Dialog totals = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitUntil("cart totals", () -> ((android.view.ViewGroup) totals.findViewById(com.evravan.jewelflowpro.R.id.material_list_table)).getChildCount() > 0);
        assertTrue(totals.isShowing());
        android.view.ViewGroup rows = totals.findViewById(com.evravan.jewelflowpro.R.id.mainlayout);
        // The third child of the material table's first row is the gold line.
        android.view.ViewGroup gold = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) totals.findViewById(com.evravan.jewelflowpro.R.id.material_list_table)).getChildAt(0)).getChildAt(2);
        // Eight rows, the fifth holding Gross Wt 7.50, and the gold line's cells as shown.
        assertEquals("8 rows / Gross Wt 7.50 / Gold 22K 0.00 7.500 2 ₹ 49,763", rows.getChildCount() + " rows / " + cells(rows.getChildAt(4)) + " / " + cells(gold)); // the user's two lines: a label beside its value, the metal's cts, weight, pieces and worth
        totals.findViewById(com.evravan.jewelflowpro.R.id.close).performClick();
        assertFalse(totals.isShowing()); // its close button shuts the totals
    }

    /**
     * Joins the text of a row's children with single spaces; every child must be a TextView or the
     * cast fails.
     */
    static String cells(View row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) b.append(i == 0 ? "" : " ").append(((android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(i)).getText());
        return b.toString();
    }

    /**
     * Returns the product's own JsonObject, so edits through it change the backend's list and
     * remove calls find it by equality.
     */
    com.google.gson.JsonObject product(String id) {
        for (com.google.gson.JsonElement e : company().list("products")) {
            if (e.getAsJsonObject().get("design_master_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        // A missing id fails the test with an AssertionError naming the id.
        throw new AssertionError("no product " + id);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void aLongCategoryNameStaysReadableInTheGridsToolbar() {
        // The long name is written into category 5 under the backend's lock before home opens.
        String name = "Antique Temple Necklace Sets With Matching Jhumka Earrings";
        backend.locked(() -> {
            for (com.google.gson.JsonElement c : company().list("categories")) if (c.getAsJsonObject().get("id").getAsString().equals("5")) c.getAsJsonObject().addProperty("name", name);
            return null;
        });
        // categoryFromHome finds the tile by the new name.
        MatrixActivity matrix = categoryFromHome(name);
        settle();
        android.widget.TextView title = matrix.getToolbar().titleView;
        assertTrue(title.getText().toString().startsWith(name));
        // the toolbar is one fixed bar high: the title's lines lie within it, none cut at its edges
        int[] at = new int[2], bar = new int[2];
        // Window positions of the title and the toolbar.
        title.getLocationInWindow(at);
        matrix.getToolbar().toolbar.getLocationInWindow(bar);
        // textTop is the title's y plus its top padding; textBottom adds the bottom of its last
        // line, as in "Antique...\nEarrings".
        int textTop = at[1] + title.getTotalPaddingTop(), textBottom = textTop + title.getLayout().getLineBottom(title.getLineCount() - 1);
        // The title's text must lie within the toolbar's top and bottom edges.
        assertTrue(textTop >= bar[1] && textBottom <= bar[1] + matrix.getToolbar().toolbar.getHeight());
    }
}
