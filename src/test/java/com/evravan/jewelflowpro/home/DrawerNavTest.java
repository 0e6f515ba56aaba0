/*
 * Robolectric tests of the home screen's drawer and its back handling, run against the fake
 * backend. Each test edits the DEMOCOMPANY store under backend.locked, or changes a value through
 * setting(), before home() or homeScreen() builds the screen. Clicks that swap the fragment in the
 * frame container are followed by an idle of the main looper, because fragment transactions only
 * run when it does. Replies are awaited with waitUntil or settle. The ActivityController tests
 * pause, stop, save or recreate home to check that a category stays opened across recreation and
 * that a reply arriving while home is stopped leaves it as it was.
 */
package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.home.MixedHomeFragment;
import app.home.StaticPageFragment;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the drawer's static pages, category rows, locate us, and the exit confirmation. */
public class DrawerNavTest extends HomeTestBase {

    @Test
    public void staticPagesOpenAPageOrItsSubPages() {
        setting("static_pages_enabled", "Yes");
        setting("syod_title", "Design Your Own");
        // The copy is deep, so adding a url changes only the new entry and not page 0. Appending
        // it to the list gives the drawer a third row.
        backend.locked(() -> { // a page that is a link of its own
            com.google.gson.JsonObject link = backend.store().company("DEMOCOMPANY").list("static_pages").get(0).getAsJsonObject().deepCopy();
            link.addProperty("item", "Our Website");
            link.addProperty("url", "https://demo.example/site");
            backend.store().company("DEMOCOMPANY").list("static_pages").add(link);
            return null;
        });
        MainActivity home = home();
        RecyclerView pages = home.findViewById(R.id.rv_menu);
        // Three rows means the two seeded pages plus the appended link; the tests without the link
        // wait for two.
        waitUntil("static pages", () -> pages.getChildCount() == 3);
        assertEquals("Information|Design Your Own", home.staticPagesTitle.getText() + "|" + home.syodTitle.getText()); // the drawer's headings
        // The link row starts an intent carrying its own url instead of listing sub-pages.
        pages.getChildAt(2).findViewById(R.id.data).performClick();
        assertEquals("https://demo.example/site", nextStarted().getStringExtra("url"));
        // A height above zero shows the row has been laid out with room to take the tap.
        assertTrue("the row's tap area holds its title", pages.getChildAt(0).findViewById(R.id.data).getHeight() > 0);
        pages.getChildAt(0).findViewById(R.id.data).performClick();
        Intent page = nextStarted();
        assertEquals("About Us", page.getStringExtra("title"));
        // The page url is built from the company code, the page's id (1 here) and device=android.
        assertTrue(page.getStringExtra("url").endsWith("StaticPage?company_code=DEMOCOMPANY&page=1&device=android"));
        // The value is written straight into AppState's map, so the running home reads it without
        // a restart.
        AppState.getInstance().settingsMap.put("app_menu_breakup", "single"); // menus drawn from now on have no lines
        pages.getChildAt(1).findViewById(R.id.data).performClick();
        // The second row holds sub-pages, and tapping it puts a StaticPageFragment in the frame;
        // the transaction runs only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        StaticPageFragment policies = (StaticPageFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        RecyclerView subPages = policies.getView().findViewById(R.id.listView_form);
        View returnPolicy = row(subPages, 0);
        // The policies page has one sub-page, so the lone-row rules below apply.
        assertEquals(1, subPages.getChildCount());
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) returnPolicy.findViewById(R.id.separator).getBackground()).getColor()); // a lone sub-page has no line under it
        assertEquals(View.GONE, returnPolicy.findViewById(R.id.separator).getVisibility()); // nor room for one
        returnPolicy.findViewById(R.id.data).performClick();
        Intent returns = nextStarted();
        assertEquals("Return Policy", returns.getStringExtra("title"));
        assertTrue(returns.getStringExtra("url").endsWith("StaticPage?company_code=DEMOCOMPANY&page=3&device=android"));
        assertEquals(0xFF8E2446, ((android.graphics.drawable.ColorDrawable) policies.toolbar.getBackground()).getColor()); // nav_bar_bg_color
        assertEquals("POLICIES", ((android.widget.TextView) policies.toolbar.findViewById(R.id.tv_fragment_name)).getText().toString()); // the page's name, in capitals
        // The toolbar's nav icon acts as a back arrow for the sub-page list.
        policies.getView().findViewById(R.id.iv_nav_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty back stack means the sub-page fragment was popped off and home's own content is
        // back.
        assertEquals("the arrow closes the sub-pages", 0, home.getSupportFragmentManager().getBackStackEntryCount());
        // An empty heading is set, and the fresh home() below reads it.
        setting("static_pages_group_title", "");
        assertEquals(View.GONE, home().staticPagesTitle.getVisibility()); // no heading typed: the pages show without one
    }

    /** A sub-page with pages of its own lists them one level further, and its arrow goes back to the sub-pages. */
    @Test
    public void aSubPageWithPagesOfItsOwnListsThemAndItsArrowGoesBackOneLevel() {
        setting("static_pages_enabled", "Yes");
        backend.locked(() -> {
            // The first sub-page of page 2 (index 1) is edited in place. Its copy, with id and
            // static_pages_id 4, is added as its own sub-page, and show_submenu "1" makes a tap on
            // it list that sub-page.
            com.google.gson.JsonObject returns = backend.store().company("DEMOCOMPANY").list("static_pages").get(1).getAsJsonObject().getAsJsonArray("submenu").get(0).getAsJsonObject();
            com.google.gson.JsonObject refunds = returns.deepCopy();
            refunds.addProperty("id", "4");
            refunds.addProperty("item", "Refunds");
            refunds.addProperty("static_pages_id", "4");
            returns.addProperty("show_submenu", "1");
            returns.getAsJsonArray("submenu").add(refunds);
            return null;
        });
        MainActivity home = home();
        RecyclerView pages = home.findViewById(R.id.rv_menu);
        // Two rows here, since no link page is added.
        waitUntil("static pages", () -> pages.getChildCount() == 2);
        pages.getChildAt(1).findViewById(R.id.data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StaticPageFragment policies = (StaticPageFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        row(policies.getView().findViewById(R.id.listView_form), 0).findViewById(R.id.data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap put a second StaticPageFragment in the frame, named after the sub-page in
        // capitals.
        StaticPageFragment refunds = (StaticPageFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("RETURN POLICY", ((android.widget.TextView) refunds.toolbar.findViewById(R.id.tv_fragment_name)).getText().toString());
        row(refunds.getView().findViewById(R.id.listView_form), 0).findViewById(R.id.data).performClick();
        // The nested row opens the copy's page 4.
        assertTrue(nextStarted().getStringExtra("url").endsWith("StaticPage?company_code=DEMOCOMPANY&page=4&device=android"));
        refunds.getView().findViewById(R.id.iv_nav_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same policies instance comes back from the back stack, so only one level was popped
        // and nothing was rebuilt.
        assertTrue("the arrow goes back to the sub-pages", home.getSupportFragmentManager().findFragmentById(R.id.frame_container) == policies);
    }

    @Test
    public void openedCategoryStaysWhenTheScreenTurns() {
        setting("show_short_code_in_category", "Yes");
        setting("category_text_case", "upper_case");
        ActivityController<MainActivity> screen = homeScreen();
        RecyclerView categories = screen.get().findViewById(2131363753);
        waitUntil("category rows", () -> categories.getChildCount() > 0);
        BottomBarTest.clickableText(categories.getChildAt(0), "Rings (RI)").performClick(); // the row shows its category's name and short code
        shadowOf(Looper.getMainLooper()).idle();
        // The opened category is read from the matrix fragment's arguments under selectedCatName.
        assertEquals("Rings", screen.get().getSupportFragmentManager().findFragmentById(2131363423).getArguments().getString("selectedCatName"));
        assertEquals("ALL", ((com.evravan.jewelflowpro.common.models.Credentials) ((app.category.fragments.CategoryMatrixFragment) screen.get().getSupportFragmentManager().findFragmentById(2131363423)).items.get(0)).username); // its leading row for the whole category, in capitals (category_text_case)
        // The FetchCat count is taken before recreate, so the wait below can tell that a fresh
        // load happened after it.
        int loads = calls("FetchCat");
        // recreate destroys the activity and builds a new one with the saved state, as a screen
        // turn does.
        screen.recreate();
        settle("categories reloaded", () -> repliesHandled() && calls("FetchCat") > loads);
        // After recreation and the reload, the same category is still the one shown.
        assertEquals("Rings", screen.get().getSupportFragmentManager().findFragmentById(2131363423).getArguments().getString("selectedCatName"));
    }

    @Test
    public void treeCategoryStyleOpensTheCategoryTree() {
        setting("category_style", "1"); // collections stay off
        setting("parent_category_from", "static");
        setting("parent_category_text", "SHOP BY");
        MainActivity home = home();
        // With the tree style the category list is hidden, and a single row opens the tree
        // instead.
        assertEquals(View.GONE, home.categoryRecycler.getVisibility());
        assertEquals("SHOP BY", home.browseByText.getText().toString()); // the heading the admin typed
        // Tapping that row starts the tree selection screen.
        home.categoryLayout.performClick();
        assertTrue(started().endsWith("MultiCatSelectTreeActivity"));
        setting("hide_category_from_menu", "Yes");
        // A new home is needed so that it reads hide_category_from_menu.
        MainActivity hidden = home();
        assertEquals(View.GONE + " " + View.GONE, hidden.browseByText.getVisibility() + " " + hidden.categoryLayout.getVisibility()); // the admin's switch hides the heading and the tree row
    }

    /** A collection tapped in the drawer, then the Cart tab before its categories arrive: their late reply leaves home as it was. */
    @Test
    public void collectionCategoriesArrivingAfterTheCartTabOpenedAreDropped() {
        setting("show_collection_on_app", "Yes");
        ActivityController<MainActivity> screen = homeScreen();
        screen.get().findViewById(2131363966).performClick();
        RecyclerView collections = screen.get().findViewById(2131363756);
        // Both the collection_data call and two drawn rows are awaited, so the tap below lands on
        // a bound row.
        waitUntil("collection rows", () -> backend.called("FetchCat/collection_data") && collections.getChildCount() == 2);
        // Tapping a collection row asks the backend for that collection's categories.
        collections.getChildAt(0).performClick();
        BottomBarTest.tap(screen.get().bottomBar, NavigationTab.CART); // the main looper has not run: the reply is not handled yet
        // Home is paused, its state saved and stopped, as happens when the cart screen covers it.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        // The categories reply is handled only now, while home is stopped.
        settle("the categories", this::repliesHandled);
        // At least one FetchCat call named c1, so the request was made and its reply was the one
        // dropped.
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("FetchCat") && String.join(" ", c).contains("c1"))); // the row's collection asked for
        screen.restart().start().resume();
        // After home resumes, its frame still holds the mixed home fragment rather than a category
        // list.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(2131363423) instanceof MixedHomeFragment);
    }

    /** A collection with no categories tapped in the drawer: its list opens, empty. */
    @Test
    public void anEmptyCollectionOpensAnEmptyList() {
        setting("show_collection_on_app", "Yes");
        backend.locked(() -> {
            // An empty category_ids array gives the first collection no categories.
            backend.store().company("DEMOCOMPANY").list("collections").get(0).getAsJsonObject().add("category_ids", new com.google.gson.JsonArray());
            return null;
        });
        MainActivity home = home();
        home.findViewById(2131363966).performClick();
        RecyclerView collections = home.findViewById(2131363756);
        waitUntil("collection rows", () -> collections.getChildCount() == 2);
        collections.getChildAt(0).performClick();
        // Even with nothing to list, the tap swaps the frame to a category matrix fragment.
        waitUntil("the collection's list", () -> home.getSupportFragmentManager().findFragmentById(2131363423) instanceof app.category.fragments.CategoryMatrixFragment);
    }

    @Test
    public void locateUsRowListsStoresAndOpensTheMap() {
        MainActivity home = home();
        // DrawerRowsTest.row finds the drawer row by its tag.
        DrawerRowsTest.row(home, "menu_locateus").performClick();
        // The dialog comes after the stores reply, so the wait needs a showing AlertDialog that
        // has a list view.
        waitUntil("stores", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView stores = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("City Branch\n4 Ring Road, Pune", stores.getAdapter().getItem(1).toString()); // each store with its address
        // performItemClick on the list's shadow taps item 1, the same entry read above.
        shadowOf(stores).performItemClick(1); // the last store
        // The store's map link is opened through its data string.
        assertEquals("https://maps.example.com/?q=city", nextStarted().getDataString());
    }

    @Test
    public void locateUsRowSaysSoWhenTheCompanyHasNoStores() {
        // The stores list is emptied in place, under the backend lock.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("stores").asList().clear(); return null; });
        MainActivity home = home();
        DrawerRowsTest.row(home, "menu_locateus").performClick();
        // An empty store list gives a toast instead of a dialog.
        waitUntil("the answer", () -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        home.onBackPressed();
        assertTrue(home.isFinishing()); // android_confirm_on_app_exit "No": closed with no question
    }

    @Test
    public void backAsksBeforeClosingWhenConfirmationIsOn() {
        setting("android_confirm_on_app_exit", "Yes");
        MainActivity home = home();
        home.onBackPressed();
        // negative_button and positive_button belong to the exit confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick(); // "No": home stays
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesOpenSubPagesBeforeAskingToExit() {
        setting("android_confirm_on_app_exit", "Yes");
        setting("static_pages_enabled", "Yes");
        MainActivity home = home();
        RecyclerView pages = home.findViewById(R.id.rv_menu);
        waitUntil("static pages", () -> pages.getChildCount() == 2);
        // Row 1 opens the sub-page list, which is pushed onto the back stack.
        pages.getChildAt(1).findViewById(R.id.data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a sub-page open, back first pops it instead of asking to exit.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the sub-pages close", 0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void categoryTabShowsTheCategoriesAgain() {
        setting("show_collection_on_app", "Yes");
        MainActivity home = home();
        body(home).getView().findViewById(R.id.inactiveSegmentTab).performClick(); // home's COLLECTION segment first
        // Three tiles in the category container show the collection segment has loaded.
        waitUntil("collection tiles", () -> ((android.view.ViewGroup) body(home).getView().findViewById(R.id.categoryContainer)).getChildCount() == 3);
        home.findViewById(2131363966).performClick();
        assertEquals("2 1", ((RecyclerView) home.findViewById(2131363756)).getAdapter().getItemCount() + " " + calls("FetchCat/collection_data")); // the drawer lists the collections home kept, not asked again
        // While the collection list shows in the drawer, the category list is hidden.
        assertEquals(android.view.View.GONE, home.categoryRecycler.getVisibility());
        // The first segment button switches back: categories visible and the collection list gone.
        home.collectionButtonOne.performClick();
        assertEquals(android.view.View.VISIBLE, home.categoryRecycler.getVisibility());
        assertEquals(android.view.View.GONE, home.findViewById(2131363756).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void aLongPageNameStaysReadableInItsPagesToolbar() {
        setting("static_pages_enabled", "Yes");
        // A name long enough to wrap over several lines in the toolbar.
        String name = "Terms and Conditions for Gold Savings Scheme and Advance Booking";
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("static_pages").get(1).getAsJsonObject().addProperty("item", name); // the page with sub-pages
            return null;
        });
        MainActivity home = home();
        RecyclerView pages = home.findViewById(R.id.rv_menu);
        waitUntil("static pages", () -> pages.getChildCount() == 2);
        pages.getChildAt(1).findViewById(R.id.data).performClick();
        // Instead of a plain idle, the looper clock moves 300 ms ahead and the work due by then
        // runs before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        View page = home.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        android.widget.TextView title = page.findViewById(R.id.tv_fragment_name);
        View bar = page.findViewById(R.id.toolbar);
        // The toolbar shows the page name upper-cased.
        assertEquals(name.toUpperCase(), title.getText().toString());
        // the page's toolbar is one fixed bar high: the name's lines lie within it, none cut at its edges
        int[] at = new int[2], barAt = new int[2];
        title.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        // textTop is the title's window y plus its total top padding, which includes any gravity
        // offset. textBottom adds the last line's bottom from the layout. For example, a title at
        // y 100 with padding 12 and a last line bottom of 40 spans 112 to 152, and that span must
        // fit between the bar's top and its top plus its height.
        int textTop = at[1] + title.getTotalPaddingTop(), textBottom = textTop + title.getLayout().getLineBottom(title.getLineCount() - 1);
        assertTrue(textTop >= barAt[1] && textBottom <= barAt[1] + bar.getHeight());
    }
}
