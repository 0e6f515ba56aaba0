package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Named wishlists: the list screen (create, open, rename, empty, delete) and the grid's wishlist sheet. */
public class NamedWishlistTest extends CatalogueTestBase {

    NamedWishlistActivity openWishlists() {
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.shortlistMenu.performClick();
        NamedWishlistActivity list = openNext();
        waitUntil("wishlists", () -> backend.called("Named_wishlist/list") && repliesHandled());
        settle();
        return list;
    }

    View wishlistRow(NamedWishlistActivity list, int position) {
        RecyclerView rv = list.getBinding().rvWishList;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addMenuCreatesANamedWishlist() {
        NamedWishlistActivity list = openWishlists();
        assertEquals(company().settings().get("shortlist_label").getAsString(), ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString()); // the company's word
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) list.getBinding().rvWishList.getLayoutManager()).getSpanCount()); // two a row on a phone
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_add_wishlist);
        typeAndOk("Bridal");
        waitUntil("created", () -> wishlistNamed("Bridal") != null);
        waitUntil("list shows it", () -> list.getBinding().rvWishList.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.getBinding().layoutNoData.getRoot().getVisibility()); // the empty words go
        backend.locked(() -> storeWishlist("Festive")); // made on another device: a pull shows it
        pull(list.getBinding().swipeRefresh);
        waitUntil("the pulled list", () -> repliesHandled() && list.getBinding().rvWishList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void duplicateNameIsRefused() {
        storeWishlist("Bridal");
        NamedWishlistActivity list = openWishlists();
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_add_wishlist);
        typeAndOk("bridal");
        waitUntil("refusal shown", () -> "Wishlist name already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, company().list("named_wishlists").size());
    }

    /** A blank name is refused on the dialog itself, which stays open; nothing is sent. */
    @Test
    public void blankNameIsRefusedOnTheDialog() {
        NamedWishlistActivity list = openWishlists();
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.action_add_wishlist);
        typeAndOk("   ");
        assertEquals(list.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        waitUntil("the replies", this::repliesHandled);
        assertEquals(0, company().list("named_wishlists").size());
    }

    @Test
    public void tappingAWishlistOpensItsProductsInTheGrid() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        storeWishlist("Festive", "503", "505");
        NamedWishlistActivity list = openWishlists();
        assertEquals("2 items", ((android.widget.TextView) wishlistRow(list, 0).findViewById(R.id.tvWishlistCount)).getText().toString());
        wishlistRow(list, 0).performClick();
        MatrixActivity matrix = openNext();
        waitUntil("wishlist products", () -> matrix.getViewModel().matrixItems.size() == 2);
        assertEquals("named_wishlist", matrix.matrixParams.mode);
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) matrix.matrixFragment.binding.rvMatrix.getLayoutManager()).getSpanCount()); // the default view style (default_image_type_matrix unset): one column
        assertEquals("503", matrix.getViewModel().matrixItems.get(1).designMasterId); // newest first
        waitUntil("the replies", this::repliesHandled);
        assertEquals("Festive (2)", matrix.getToolbar().titleView.getText().toString());
        row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.ivWishlist).performLongClick(); // in a wishlist's own grid a long press asks nothing
        settle();
        assertNull(matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs"));
        matrix.binding.llFilter.performClick();
        android.app.Activity filter = openNext(); // its filter asks for the wishlist's own choices
        waitUntil("filter choices", () -> backend.called("FetchParams"));
        assertTrue(lastCall("FetchParams").contains("wishlist_id=" + matrix.matrixParams.namedWishlistId));
        row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.cardContainer).performClick(); // a product of the wishlist: its page
        openNext();
        waitUntil("its product page", () -> String.valueOf(lastCall("Fullscreen")).contains("wishlist_id=" + matrix.matrixParams.namedWishlistId) && repliesHandled());
    }

    @Test
    public void optionsRenameEmptyAndDelete() {
        storeWishlist("Festive", "503", "505");
        NamedWishlistActivity list = openWishlists();
        wishlistRow(list, 0).findViewById(R.id.ivWishlistOptions).performClick();
        assertEquals("Festive", ((android.widget.TextView) ((android.view.ViewGroup) sheet(list, "SelectionBottomSheet")).getChildAt(0)).getText().toString()); // the sheet names its wishlist
        clickText(sheet(list, "SelectionBottomSheet"), "Rename");
        assertEquals("Festive", find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class).getText().toString()); // the box starts with its name
        typeAndOk("Diwali");
        waitUntil("renamed", () -> wishlistNamed("Diwali") != null && repliesHandled());
        waitUntil("the list shows the reply's wishlists", () -> withText(wishlistRow(list, 0), "Diwali") != null); // handed on from an IO thread after the reply

        wishlistRow(list, 0).findViewById(R.id.ivWishlistOptions).performClick();
        clickText(sheet(list, "SelectionBottomSheet"), "Empty");
        waitUntil("emptied", () -> wishlistNamed("Diwali").getAsJsonArray("product_ids").size() == 0);
        waitUntil("its row counts none", () -> "0 items".equals(((android.widget.TextView) wishlistRow(list, 0).findViewById(R.id.tvWishlistCount)).getText().toString()));

        wishlistRow(list, 0).findViewById(R.id.ivWishlistOptions).performClick();
        clickText(sheet(list, "SelectionBottomSheet"), "Delete");
        waitUntil("deleted", () -> company().list("named_wishlists").size() == 0 && repliesHandled());
        waitUntil("the empty state", () -> list.getBinding().layoutNoData.getRoot().getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.wishlist_empty_state), list.getBinding().layoutNoData.title.getText().toString());
    }

    /** A rename to a name in use, and emptying a wishlist deleted elsewhere, are refused in the server's words. */
    @Test
    public void refusedRenameAndEmptySayWhy() {
        storeWishlist("Festive");
        storeWishlist("Bridal");
        NamedWishlistActivity list = openWishlists();
        String other = withText(wishlistRow(list, 0), "Festive") != null ? "bridal" : "festive";
        wishlistRow(list, 0).findViewById(R.id.ivWishlistOptions).performClick();
        clickText(sheet(list, "SelectionBottomSheet"), "Rename");
        typeAndOk(other);
        waitUntil("the rename's refusal", () -> "Wishlist name already exists".equals(ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { // deleted on another phone
            while (company().list("named_wishlists").size() > 0) company().list("named_wishlists").remove(0);
            return null;
        });
        wishlistRow(list, 0).findViewById(R.id.ivWishlistOptions).performClick();
        clickText(sheet(list, "SelectionBottomSheet"), "Empty");
        waitUntil("the emptying's refusal", () -> "Wishlist not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void optionsSheetStillRenamesItsWishlistAfterTheScreenTurns() {
        storeWishlist("Festive", "503", "505");
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.shortlistMenu.performClick();
        org.robolectric.android.controller.ActivityController<NamedWishlistActivity> screen =
                org.robolectric.Robolectric.buildActivity(NamedWishlistActivity.class, nextStarted()).setup();
        waitUntil("wishlists", () -> backend.called("Named_wishlist/list") && repliesHandled());
        settle();
        wishlistRow(screen.get(), 0).findViewById(R.id.ivWishlistOptions).performClick();
        settle();
        screen.recreate();
        settle();
        clickText(sheet(screen.get(), "SelectionBottomSheet"), "Rename");
        typeAndOk("Diwali");
        waitUntil("renamed", () -> wishlistNamed("Diwali") != null);
    }

    /** The grid's first product's wishlist star, tapped with named wishlists on: the sheet, its wishlists loaded. */
    private app.sheet.NamedWishlistDialog wishlistSheetOfTheFirstGridProduct() {
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        MatrixActivity matrix = categoryFromHome("Chains");
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivWishlist).performClick();
        settle();
        app.sheet.NamedWishlistDialog sheet = (app.sheet.NamedWishlistDialog) matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs");
        waitUntil("wishlists in sheet", () -> sheet.getAdapter() != null && sheet.getAdapter().getItems() != null && !sheet.getAdapter().getItems().isEmpty());
        return sheet;
    }

    /** A list that cannot load says so in place of the grid. */
    @Test
    public void listThatCannotLoadSaysSoInPlaceOfTheGrid() {
        backend.on("Named_wishlist/list", request -> Reply.status(500, "down"));
        NamedWishlistActivity list = openWishlists();
        assertEquals("Something went wrong", list.getBinding().layoutNoData.title.getText().toString());
        assertEquals(View.VISIBLE, list.getBinding().layoutNoData.getRoot().getVisibility());
    }

    /** With no named wishlist yet, the grid star's sheet asks for one in place of its list. */
    @Test
    public void sheetWithNoWishlistsAsksForOne() {
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        company().settings().addProperty("shortlist_label", "Favourites"); // not the code's own "Wishlist"
        MatrixActivity matrix = categoryFromHome("Chains");
        row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.ivWishlist).performClick();
        settle();
        app.sheet.NamedWishlistDialog sheet = (app.sheet.NamedWishlistDialog) matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs");
        waitUntil("the empty list", () -> repliesHandled() && sheet.binding.tvError.getVisibility() == View.VISIBLE);
        assertEquals("Favourites", sheet.binding.tvTitle.getText().toString()); // the company's shortlist_label
        assertEquals("Please add Favourites", sheet.binding.tvError.getText().toString());
        assertEquals(View.GONE, sheet.binding.recyclerView.getVisibility());
    }

    /** With named wishlists on, the filled star of a product already in the wishlist (before this login) takes it out. */
    @Test
    public void gridStarOfAProductAlreadyInTheWishlistTakesItOut() {
        addToCart(company().userByLogin(RETAILER).get("user_id").getAsString(), "508", "Chain", "5");
        backend.locked(() -> { company().list("wishlist").add(company().list("cart").remove(company().list("cart").size() - 1)); return null; });
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        MatrixActivity matrix = categoryFromHome("Chains");
        row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.ivWishlist).performClick();
        waitUntil("out of the wishlist", () -> !backend.locked(() -> company().list("wishlist").toString().contains("\"product_id\":\"508\"")));
        waitUntil("the reply handled", () -> "0".equals(matrix.getViewModel().matrixItems.get(0).inWishlist)); // after the store change, and the count request its reply waits for
        android.widget.ImageView star = row(matrix.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.ivWishlist);
        assertEquals(android.R.drawable.btn_star_big_off, org.robolectric.Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** The grid's star adds the product to the wishlist chosen in its sheet, which is kept for that grid: the next product's star adds to it without the sheet. */
    @Test
    public void theNextStarInTheGridAddsToTheWishlistChosenInTheSheet() {
        storeWishlist("Festive");
        moveProducts("5", "502"); // a second chain
        app.sheet.NamedWishlistDialog sheet = wishlistSheetOfTheFirstGridProduct();
        MatrixActivity matrix = (MatrixActivity) sheet.requireActivity();
        clickText(sheet.getView(), "Festive");
        assertTrue(sheet.binding.btnSubmit.isEnabled() && sheet.binding.tvNewWishlist.isEnabled()); // the loaded list turns both on
        sheet.binding.tvNewWishlist.performClick(); // a wishlist made from the sheet's link is listed in it, the pick kept
        typeAndOk("Bridal");
        waitUntil("the sheet lists it", () -> repliesHandled() && sheet.getAdapter().getItems().size() == 2);
        sheet.binding.btnSubmit.performClick();
        waitUntil("added, and the sheet closed by the reply", () -> wishlistNamed("Festive").getAsJsonArray("product_ids").size() == 1 && matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs") == null); // the reply keeps the choice for the next star
        assertEquals("508", wishlistNamed("Festive").getAsJsonArray("product_ids").get(0).getAsString()); // the first grid product's star
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Named_wishlist/update_product") && c[1].matches(".*unselected_ids=[,}].*"))); // none taken out
        settle();
        row(matrix.matrixFragment.binding.rvMatrix, 1).findViewById(R.id.ivWishlist).performClick();
        waitUntil("the second added", () -> wishlistNamed("Festive").getAsJsonArray("product_ids").size() == 2);
        assertNull(matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs"));
        row(matrix.matrixFragment.binding.rvMatrix, 1).findViewById(R.id.ivWishlist).performLongClick(); // a long press asks again
        settle("the sheet again", () -> matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs") != null);
        app.sheet.NamedWishlistDialog again = (app.sheet.NamedWishlistDialog) matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs");
        waitUntil("its list loaded", () -> again.binding.tvNewWishlist.isEnabled());
        again.binding.tvNewWishlist.performClick(); // a name taken already is refused from the sheet too
        typeAndOk("festive");
        waitUntil("refusal shown", () -> "Wishlist name already exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sheetsSelectAllButtonNamesWhatItsNextTapDoes() {
        storeWishlist("Festive", "508");
        storeWishlist("Bridal");
        app.sheet.NamedWishlistDialog sheet = wishlistSheetOfTheFirstGridProduct();
        assertEquals(java.util.List.of(wishlistNamed("Bridal").get("id").getAsString()), sheet.getUnselectedIds()); // an unchanged Submit takes the product out of no wishlist
        sheet.binding.tvSelectAll.performClick();
        assertEquals("Remove All", sheet.binding.tvSelectAll.getText().toString()); // both ticked
        sheet.binding.tvSelectAll.performClick();
        assertEquals("Select All", sheet.binding.tvSelectAll.getText().toString()); // none ticked
        clickText(sheet.getView(), sheet.getAdapter().getItems().get(1).getSecond()); // ticked one by one, last row first
        clickText(sheet.getView(), sheet.getAdapter().getItems().get(0).getSecond());
        assertEquals("Remove All", sheet.binding.tvSelectAll.getText().toString());
        assertEquals(android.view.View.INVISIBLE, sheet.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(2131362309).getVisibility()); // the last row's divider hidden
        backend.locked(() -> company().list("products").asList().removeIf(e -> e.getAsJsonObject().get("design_master_id").getAsString().equals("508"))); // the company removed the product meanwhile
        sheet.binding.btnSubmit.performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isAdded()); // the sheet stays open
    }

    @Test
    public void deleteOptionInTheWishlistGridRemovesTheProduct() {
        storeWishlist("Festive", "503", "505");
        wishlistGridOption("Delete Product");
        waitUntil("removed", () -> wishlistNamed("Festive").getAsJsonArray("product_ids").size() == 1);
        assertEquals("503", wishlistNamed("Festive").getAsJsonArray("product_ids").get(0).getAsString());
    }

    /** Transfer from the wishlist grid's options moves the product to the wishlist ticked instead: the grid reloads without it. */
    @Test
    public void transferOptionInTheWishlistGridMovesTheProductOut() {
        storeWishlist("Festive", "503", "505");
        storeWishlist("Bridal");
        MatrixActivity matrix = wishlistGridOption("Transfer Product");
        settle();
        app.sheet.NamedWishlistDialog sheet = (app.sheet.NamedWishlistDialog) matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("wishlistBs");
        waitUntil("wishlists in sheet", () -> sheet.getAdapter() != null && sheet.getAdapter().getItems() != null && sheet.getAdapter().getItems().size() == 2);
        clickText(sheet.getView(), "Festive");
        clickText(sheet.getView(), "Bridal");
        sheet.binding.btnSubmit.performClick();
        waitUntil("moved, and the grid reloaded without it", () -> wishlistNamed("Bridal").getAsJsonArray("product_ids").size() == 1 && matrix.getViewModel().matrixItems.size() == 1 && repliesHandled());
        assertEquals("503", matrix.getViewModel().matrixItems.get(0).designMasterId); // the first row, 505, moved
    }

    /** The first wishlist's grid, with the given option picked from its first product's options. */
    MatrixActivity wishlistGridOption(String option) {
        NamedWishlistActivity list = openWishlists();
        wishlistRow(list, 0).performClick();
        MatrixActivity matrix = openNext();
        waitUntil("wishlist products", () -> matrix.getViewModel().matrixItems.size() == 2);
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivWishlist).performClick();
        settle();
        clickText(matrix.matrixFragment.getChildFragmentManager().findFragmentByTag("SelectionBottomSheet").getView(), option);
        return matrix;
    }

    int cartRowsOf(String... productIds) {
        String user = company().userByLogin(RETAILER).get("user_id").getAsString();
        int n = 0;
        for (com.google.gson.JsonElement e : company().list("cart")) {
            com.google.gson.JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsString().equals(user) && java.util.Arrays.asList(productIds).contains(r.get("product_id").getAsString())) n++;
        }
        return n;
    }

    /** With carts kept by session and none picked yet, the wishlist grid's Add All and random add open the session list first. */
    @Test
    public void withCartSessionsAndNonePickedTheWishlistGridsAddsAskForASession() {
        company().settings().addProperty("show_add_random_product_cart_named_wishlist_app", "show");
        company().userByLogin(RETAILER).addProperty("cart_operation_based_on_session", "Yes");
        storeWishlist("Festive", "503", "505");
        NamedWishlistActivity list = openWishlists();
        wishlistRow(list, 0).performClick();
        MatrixActivity matrix = openNext();
        waitUntil("wishlist products", () -> matrix.getViewModel().matrixItems.size() == 2);
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.addToCart);
        assertEquals(com.evravan.jewelflowpro.feature_ss.CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.menuAddRandomProduct);
        assertEquals(com.evravan.jewelflowpro.feature_ss.CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wishlistGridMenuAddsRandomThenAllToTheCartAndEmptiesIt() {
        company().settings().addProperty("show_add_random_product_cart_named_wishlist_app", "show");
        storeWishlist("Festive", "503", "505");
        NamedWishlistActivity list = openWishlists();
        wishlistRow(list, 0).performClick();
        MatrixActivity matrix = openNext();
        waitUntil("wishlist products", () -> matrix.getViewModel().matrixItems.size() == 2);
        assertTrue(matrix.getToolbar().toolbar.getMenu().findItem(R.id.menuAddRandomProduct).isVisible()); // the setting's "show"
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.menuAddRandomProduct);
        settle();
        assertEquals(2, ((android.widget.NumberPicker) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0)).getMaxValue()); // up to the wishlist's two
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil("one random product in the cart", () -> backend.locked(() -> cartRowsOf("503", "505") == 1));
        waitUntil("its cart badge", () -> "1".equals(matrix.bottomBar.cartBadge.getText().toString())); // the cart's count asked again
        assertEquals("1 product(s) added to cart", ShadowToast.getTextOfLatestToast()); // the reply's words
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.addToCart);
        waitUntil("both in the cart", () -> backend.locked(() -> cartRowsOf("503", "505") == 2));
        waitUntil("the cart badge", () -> "2".equals(matrix.bottomBar.cartBadge.getText().toString())); // the user's two cart rows, as after adding them from the grid
        assertEquals("19.00", AppState.getInstance().lastError); // and the cart's weight, from the count the adds ask for
        assertEquals(3, ShadowToast.shownToastCount()); // the reply's words again ("1 product(s) added to cart") in a toast of its own, after the login's welcome and the random add's
        com.google.gson.JsonArray kept = backend.locked(() -> { com.google.gson.JsonArray ids = wishlistNamed("Festive").getAsJsonArray("product_ids"); wishlistNamed("Festive").add("product_ids", new com.google.gson.JsonArray()); return ids; }); // emptied elsewhere: a further add is refused
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.addToCart);
        waitUntil("the refusal's words", () -> "Wishlist is empty".equals(ShadowToast.getTextOfLatestToast()));
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.menuAddRandomProduct);
        settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // a random add is refused too
        waitUntil("its refusal's words in a toast of its own", () -> ShadowToast.shownToastCount() == 5 && "Wishlist is empty".equals(ShadowToast.getTextOfLatestToast()));
        String owner = backend.locked(() -> { String o = wishlistNamed("Festive").get("user_id").getAsString(); wishlistNamed("Festive").addProperty("user_id", "0"); return o; }); // no longer the user's: Empty is refused
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.deleteWishlistAllItem);
        waitUntil("Empty's refusal in a toast, the grid left open", () -> ShadowToast.shownToastCount() == 6 && "Wishlist not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!matrix.isFinishing());
        backend.locked(() -> { wishlistNamed("Festive").add("product_ids", kept); wishlistNamed("Festive").addProperty("user_id", owner); return null; }); // the user's and filled again, so that Empty's own effect shows in the store
        org.robolectric.Shadows.shadowOf(matrix).clickMenuItem(R.id.deleteWishlistAllItem);
        waitUntil("emptied", () -> backend.locked(() -> wishlistNamed("Festive").getAsJsonArray("product_ids").size() == 0));
        waitUntil("the grid closes", matrix::isFinishing);
        assertEquals("Wishlist emptied", ShadowToast.getTextOfLatestToast()); // the reply's words
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back on the list, which reloads
        waitUntil("the list shows it empty", () -> "0 items".equals(((android.widget.TextView) wishlistRow(list, 0).findViewById(R.id.tvWishlistCount)).getText().toString()));
    }

    /** On a tablet the grid star's sheet is a card of 60 % of the window's width, peeking 600 px high. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void sheetOnATabletIsACardOfMostOfTheWindowsWidth() {
        storeWishlist("Festive");
        app.sheet.NamedWishlistDialog sheet = wishlistSheetOfTheFirstGridProduct();
        assertEquals((int) (sheet.requireActivity().getResources().getDisplayMetrics().widthPixels * 0.6), sheet.binding.cardPopup.getLayoutParams().width);
        assertEquals(600, ((com.google.android.material.bottomsheet.BottomSheetDialog) sheet.getDialog()).getBehavior().getPeekHeight());
        assertEquals(4, ((androidx.recyclerview.widget.GridLayoutManager) openWishlists().getBinding().rvWishList.getLayoutManager()).getSpanCount()); // the wishlists four a row on a tablet
    }
}
