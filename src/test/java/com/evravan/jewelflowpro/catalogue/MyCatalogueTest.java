/*
 * Runs Robolectric tests over the My Catalogue screens: the list, the add and edit form, sharing,
 * deleting, duplicating, the category levels and the product grids. They run against the backend
 * object and the company data inherited from CatalogueTestBase. Each test first writes company
 * settings or stored rows through company() and only then opens screens, because the screens read
 * those values as they load. Control moves from screen to screen through started intents: helpers
 * such as openMyCatalogue, bridalGrid and addProductsFromGoldRings leave one screen open, or one
 * intent pending, for the test to take with openNext, nextStarted or open. Asserts read the views,
 * the stored company lists and the recorded requests through lastCall and calls. waitUntil holds
 * each check until its asynchronous reply has been handled.
 */
package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import backend.Reply;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import org.junit.Test;

/** My Catalogue: the list, adding a catalogue, sharing its link, deleting it, its categories, adding products through the category tree. */
public class MyCatalogueTest extends CatalogueTestBase {

    /**
     * Opens My Catalogue the way a user does, from the home screen's row, and returns the list
     * only once its first load has been handled. Any company settings a test needs must be written
     * before this call, since the list reads them while it loads.
     */
    MyCatalogueActivity openMyCatalogue() {
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.myCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        // Both conditions are needed: the request can be recorded before its reply has filled the
        // list, so checking backend.called alone would let asserts on list.catalogues see an empty
        // list.
        waitUntil("catalogues", () -> backend.called("MyCatalogue") && repliesHandled());
        settle();
        return list;
    }

    /**
     * Returns the row view at an adapter position. A RecyclerView under Robolectric has no view
     * holders until it is measured and laid out, and findViewHolderForAdapterPosition returns null
     * for a position that is not laid out. Reading itemView would then throw, so the list is
     * forced to a fixed phone-sized frame first.
     */
    View catalogueRow(MyCatalogueActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // EXACTLY specs fix the frame at 1080 by 1920 whatever the parent says, so positions near
        // the top, such as 0, are always bound after the layout on the next line.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** My Catalogue's Bridal of three products (on the grid push), opened on its grid. */
    private com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity bridalGrid() {
        // With push_to set to Matrix, tapping a row opens the product grid directly. Without it
        // the row opens the category levels, as catalogueOpensItsCategoriesDownToTheGrid shows.
        company().settings().addProperty("my_catalogue_push_to", "Matrix");
        // The catalogue's name comes first; the remaining arguments are the product ids stored in
        // it, here three, so the grid later holds three items.
        storeCatalogue("Bridal", "503", "504", "505");
        MyCatalogueActivity list = openMyCatalogue();
        // newClickListener is the row's main tap target, and the grid it starts is returned
        // through openNext.
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        return openNext();
    }

    /** Ticks the grid's first product card. */
    private void tickFirstCard(com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid) {
        // Uses the same measure-and-layout step as catalogueRow, here on the grid fragment's
        // RecyclerView, so that position 0 has a card to click.
        RecyclerView rv = grid.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
    }

    /**
     * Covers the whole add path: the form survives a recreate, the switches and pickers are
     * written into the stored row and the request, the reply is shown in a dialog, and the list
     * reloads on resume.
     */
    @Test
    public void addButtonCreatesACatalogue() {
        company().settings().addProperty("allow_mycatalogue_all_user_option_to_non_super_admin", "Yes"); // the send-to starts at All User
        company().settings().addProperty("my_cat_v2", "1");
        MyCatalogueActivity list = openMyCatalogue();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_toolbar_layout).getVisibility());
        // One span under the default phone configuration. The span count is the part of the layout
        // that depends on screen size.
        assertEquals(1, ((androidx.recyclerview.widget.GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount()); // one column on a phone
        list.findViewById(R.id.saveCatalogue).performClick();
        // The form is built through an ActivityController, not openNext, so that recreate can be
        // called on it. nextStarted supplies the intent that the Add button started.
        org.robolectric.android.controller.ActivityController<AddCatalogueActivity> screen =
                org.robolectric.Robolectric.buildActivity(AddCatalogueActivity.class, nextStarted()).setup();
        ((com.evravan.jewelflowpro.utils.jfview.JfEditText) screen.get().findViewById(R.id.edittext_name_input)).editText.setText("Summer Rings");
        screen.recreate(); // the screen turned: the typed name stays
        // After recreate, screen.get() returns the new activity instance, so every later step goes
        // through screen.get() rather than a reference held from before.
        screen.get().mobileInput.editText.setText("9876543210");
        screen.get().homeScreenSwitch.performClick(); // Show on home ticked
        screen.get().showOfflineSwitch.performClick(); // and Show in offline
        // clickText clicks the view showing the given text inside the container, so the choice is
        // made by its visible label.
        clickText(screen.get().catalogueTypeContainer, screen.get().getString(R.string.design_based));
        clickText(screen.get().sendToContainer, screen.get().getString(R.string.show_toMe)); // picked over All User
        screen.get().findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("stored", () -> backend.locked(() -> company().list("catalogues").size() == 1)); // the handler fills the row after adding it
        String stored = company().list("catalogues").get(0).toString();
        // The stored row is checked through its JSON text, so the "key":"value" forms show that
        // the switch values are stored as the strings "1", not as numbers or booleans. The whole
        // row is the assert message, so a failure prints it.
        assertTrue(stored, stored.contains("\"mobile_no\":\"9876543210\"") && stored.contains("\"show_in_offline\":\"1\"") && stored.contains("\"show_on_home_screen\":\"1\"") && stored.contains("\"catalogue_type\":\"1\""));
        assertEquals("Summer Rings", company().list("catalogues").get(0).getAsJsonObject().get("catalogue_name").getAsString());
        assertEquals("6", company().list("catalogues").get(0).getAsJsonObject().get("send_whom").getAsString()); // Show To Me
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("allow_new_registration=0")); // Show To Me lets no new registrations in
        // dialogWith waits for a dialog holding the given view and returns it. The text asserted
        // here is the server reply's message, not a local string.
        assertEquals("Catalogue created successfully", ((android.widget.TextView) dialogWith("the reply", R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString()); // the reply's words
        dialogWith("the reply", R.id.dialog_message).findViewById(R.id.positive_button).performClick(); // its OK closes the form
        // The form finishes only after the reply dialog's OK, not when the submit succeeds.
        waitUntil("the form closed", screen.get()::isFinishing);
        // Simulates returning to the list. Resuming it makes it ask for its catalogues again, and
        // the wait on the next line checks that the new row arrives.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back on the list, which reloads
        waitUntil("the new catalogue listed", () -> list.catalogues.size() == 1);
    }

    /** A catalogue the salesperson makes for all users, shown in the app, is in the retailer's My Catalogue at her next start, without a delete. */
    @Test
    public void aCatalogueMadeForAllUsersIsListedForAnotherUserWithoutDelete() {
        company().settings().addProperty("allow_mycatalogue_all_user_option_to_non_super_admin", "Yes");
        company().settings().addProperty("my_cat_v2", "1");
        // The company is marked paid before either login starts.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        company().userByLogin("9123456780").addProperty("allow_mycatalogue", "1"); // his login lets him make catalogues
        company().userByLogin(RETAILER).addProperty("allow_mycatalogue", "0"); // hers only shows them
        // Starts the app logged in as the salesperson, not as the retailer used by the other
        // tests.
        com.evravan.jewelflowpro.feature_home.MainActivity his = startLoggedIn("9123456780", "ravi@123");
        waitUntil("the drawer's menu", () -> his.myCatalogueLayout.hasOnClickListeners()); // set when the categories arrive
        his.myCatalogueLayout.performClick();
        MyCatalogueActivity hisList = openNext();
        waitUntil("his catalogues", () -> backend.called("MyCatalogue") && repliesHandled());
        // His login has allow_mycatalogue set to "1", so the Add toolbar shows for him.
        assertEquals(View.VISIBLE, hisList.findViewById(R.id.bottom_toolbar_layout).getVisibility());
        hisList.findViewById(R.id.saveCatalogue).performClick();
        AddCatalogueActivity add = openNext();
        add.nameInput.editText.setText("Festive Sets");
        add.showInAppSwitch.performClick(); // the send-to starts at All User
        // Inventory Based is sent as catalogue_type=2, which the assert after the submit checks.
        clickText(add.catalogueTypeContainer, add.getString(R.string.inventory_based)); // a catalogue of stock
        clickText(add.sendToContainer, add.getString(R.string.show_toMe));
        clickText(add.sendToContainer, add.getString(R.string._user)); // All User picked again
        // With All User picked, the secured switch stays enabled. Picking Show To Me first and
        // then All User again checks that going back restores this.
        assertTrue(add.securedSwitch.isEnabled()); // All User: secured may be changed
        assertEquals("Submit", ((android.widget.TextView) add.findViewById(R.id.button_catlouge_submit)).getText().toString()); // All User is posted from here
        add.findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("stored", () -> backend.locked(() -> company().list("catalogues").size() == 1));
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("allow_new_registration=1")); // All User lets new registrations in
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("catalogue_type=2")); // Inventory Based
        waitUntil("the replies", this::repliesHandled); // his start's replies land before its state goes
        // Clearing the AppState singleton makes the next openMyCatalogue start from fresh app
        // state, so nothing held from his session carries into hers.
        AppState.instance = null; // the retailer starts the app on her phone
        MyCatalogueActivity list = openMyCatalogue();
        waitUntil("her catalogues", () -> list.catalogues.size() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.bottom_toolbar_layout).getVisibility()); // no Add for her
        View row = catalogueRow(list, 0);
        // Checks that the row shows the typed name and a count of zero, since no product was added
        // to the new catalogue.
        assertTrue(withText(row, "Festive Sets") != null && withText(row, "0 Product(s)") != null);
        assertEquals(View.GONE, row.findViewById(R.id.deleteIcon).getVisibility());
    }

    /**
     * Paging on the catalogue list: with a row size of four and eight catalogues, the first load
     * brings C1 to C4, reaching the end brings C5 to C8, and the third request comes back empty.
     */
    @Test
    public void listLoadsTheNextPageWhenItsEndShows() {
        company().settings().addProperty("mycatalogue_listing_row_size", "4");
        // Stores catalogues C1 to C8 in that order. The index assert after the second page relies
        // on this order.
        for (int i = 1; i <= 8; i++) storeCatalogue("C" + i);
        company().settings().addProperty("my_catalogue_label", "My Picks");
        MyCatalogueActivity list = openMyCatalogue();
        assertEquals("My Picks", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString()); // the company's word for it
        assertEquals(4, list.catalogues.size()); // the first page holds the company's row size
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Laying the list out only 300 pixels high makes the rows overflow it, so the scroll of
        // 5000 actually reaches the end and sets off the next page's request.
        scrolledToItsEnd(rv, 300);
        waitUntil("second page", () -> list.catalogues.size() == 8 && repliesHandled());
        // Index 4 is the first row of the second page, so C5 shows that pages are appended after
        // the first four rather than replacing them.
        assertEquals("C5", list.catalogues.get(4).catalogueName);
        scrolledToItsEnd(rv, 300); // its rows laid out, a full page again: the next is asked, and it is empty
        // The third page is asked as page=2, so the pages are numbered from zero: page 0 held C1
        // to C4 and page 1 held C5 to C8.
        waitUntil("third page asked", () -> lastCall("MyCatalogue").contains("page=2") && repliesHandled());
        // The empty third page adds nothing and leaves the eight rows in place.
        assertEquals(8, list.catalogues.size());
    }

    /**
     * Submitting the form with the name left blank must not reach the server.
     */
    @Test
    public void catalogueWithoutNameIsNotSent() {
        MyCatalogueActivity list = openMyCatalogue();
        list.findViewById(R.id.saveCatalogue).performClick();
        AddCatalogueActivity add = openNext();
        add.findViewById(R.id.button_catlouge_submit).performClick();
        // settle and the wait on the next line give any request a chance to be sent and answered.
        // Without them the negative assert could pass only because a request had not happened yet.
        settle();
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("My_Catalogue/make_catalogue"));
    }

    @Test
    public void aReadyStockOnlyCompanysCatalogueIsOfStockWithoutAPick() {
        // The change is made inside backend.locked, so it does not race with a request the backend
        // may be handling.
        backend.locked(() -> company().list("modules").remove(0)); // the company offers ready stock alone
        MyCatalogueActivity list = openMyCatalogue();
        list.findViewById(R.id.saveCatalogue).performClick();
        AddCatalogueActivity add = openNext();
        // withText returns null when no view in the container shows the text, so the design-based
        // choice is absent from the form.
        assertTrue(withText(add.catalogueTypeContainer, add.getString(R.string.design_based)) == null); // no design choice
        add.nameInput.editText.setText("Stock Rings");
        add.findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("stored", () -> backend.locked(() -> company().list("catalogues").size() == 1));
        // Without any choice on the form, the catalogue is still sent as catalogue_type=2, the
        // same value Inventory Based sends in the test above.
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("catalogue_type=2"));
    }

    /**
     * A duplicate name is refused by the server. Its reason is shown both as a toast and as the
     * error on the name field, and the form stays open for another try.
     */
    @Test
    public void catalogueNameAlreadyUsedShowsTheServerReason() {
        storeCatalogue("Bridal");
        MyCatalogueActivity list = openMyCatalogue();
        list.findViewById(R.id.saveCatalogue).performClick();
        AddCatalogueActivity add = openNext();
        add.nameInput.editText.setText("Bridal");
        add.findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("toast", () -> "Catalogue name already exists".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
        // String.valueOf turns a missing error into the text "null", so the assert fails with a
        // readable value instead of throwing.
        assertEquals("Catalogue name already exists", String.valueOf(add.nameInput.editText.getError())); // the name marked with the reason
        // From here on, make_catalogue answers with status 500, so the next submit checks the
        // failure path rather than another refusal.
        backend.on("My_Catalogue/make_catalogue", request -> Reply.status(500, "down")); // a save the server cannot answer says so
        add.nameInput.editText.setText("Bridal Two");
        add.findViewById(R.id.button_catlouge_submit).performClick();
        // A failed save shows the plain word Error, unlike the refusal above, which shows the
        // server's reason.
        waitUntil("the failure said", () -> "Error".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void shareOptionSharesTheCatalogueLink() {
        // storeCatalogue returns the stored catalogue's id, and the link shared below must end
        // with it.
        String id = storeCatalogue("Bridal", "503", "504");
        MyCatalogueActivity list = openMyCatalogue();
        // The row's sortBtn shows the word Share; the option on the sheet it opens is then found
        // by raw resource id.
        assertEquals("Share", ((android.widget.TextView) catalogueRow(list, 0).findViewById(R.id.sortBtn)).getText().toString());
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364591).performClick();
        Intent share = nextStarted();
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share may be started as a chooser, which wraps the send intent in EXTRA_INTENT. The
        // text is read from the inner intent when the outer one has none.
        if (text == null) text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("See our new catalogue\nBridal\n") && text.endsWith("catalogue/DEMOCOMPANY/" + id)); // the push message, the name, the link
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheShareSheetPeeksAt600Px() {
        storeCatalogue("Bridal", "503");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        assertEquals(600, list.bottomSheetBehavior.getPeekHeight()); // as the app's other tablet sheets
    }

    @Test
    public void sharingAnEmptyCatalogueShowsTheServerReason() {
        storeCatalogue("Empty");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364591).performClick();
        // Waiting for the recorded share_link call first separates a request that was never sent
        // from one whose reply produced no toast.
        waitUntil("reply", () -> backend.called("My_Catalogue/share_link"));
        waitUntil("toast", () -> "Catalogue has no products".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the queue unchanged. A null here means no share intent
        // was started after the refusal.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick(); // its images: refused too, with the server's reason
        settle();
        // This raw id is the sheet's image-share option, the one
        // shareImagesSendsTheCataloguesImages uses for its images.
        list.bottomSheetDialog.findViewById(2131364586).performClick();
        waitUntil("images refused", () -> "No images in this catalogue".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.on("My_Catalogue/share_image_name", request -> Reply.json("{\"ack\":\"1\",\"image_list\":[]}")); // accepted with no image: none to share
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364586).performClick();
        // With ack "1" and an empty image_list, the image share is accepted but has nothing to
        // send, and says Image not found.
        waitUntil("no image said", () -> "Image not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.on("My_Catalogue/share_image_name", request -> Reply.status(500, "down")); // an image list the server cannot answer says so
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364586).performClick();
        waitUntil("images failure said", () -> "Error".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.on("My_Catalogue/share_link", request -> Reply.status(500, "down")); // a share the server cannot answer says so
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364591).performClick();
        // A failed link share is worded differently from a failed image share, which says Error,
        // so each path's wording is checked separately.
        waitUntil("the failure said", () -> "Server error, please try again".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteIconRemovesTheCatalogue() {
        storeCatalogue("Bridal", "503");
        MyCatalogueActivity list = openMyCatalogue();
        assertEquals(View.VISIBLE, catalogueRow(list, 0).findViewById(R.id.deleteIcon).getVisibility()); // her own catalogue (can_delete)
        catalogueRow(list, 0).findViewById(R.id.deleteIcon).performClick();
        settle();
        app.dialogs2.JfAlertDialog.class.getName();
        // Confirms in the latest dialog by clicking the view whose text is the string resource
        // with this raw id.
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(2131951677));
        // Waits until the stored catalogues are gone, so the delete has reached the backend before
        // the reply dialog is read.
        waitUntil("deleted", () -> company().list("catalogues").size() == 0);
        android.app.Dialog done = dialogWith("the reply", R.id.dialog_message);
        assertEquals("Catalogue deleted successfully", ((android.widget.TextView) done.findViewById(R.id.dialog_message)).getText().toString());
        done.findViewById(R.id.positive_button).performClick();
        // The list empties only after the reply dialog's OK.
        waitUntil("the empty list", () -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.no_saved_catalogue), list.emptyText.getText().toString());
    }

    /**
     * Reads the MatrixParams parcelable that a grid launch carries, so tests can check where a
     * grid would open without starting it. getParcelableExtra gives null when the extra is absent.
     */
    static app.matrix.MatrixParams paramsOf(Intent grid) {
        return (app.matrix.MatrixParams) grid.getParcelableExtra("matrixParams");
    }

    /**
     * The category levels of a catalogue: the row's grid button opens the whole catalogue, the row
     * itself opens its top categories with counts, a subcategory opens a grid scoped to its
     * category, and the close mark goes home.
     */
    @Test
    public void catalogueOpensItsCategoriesDownToTheGrid() {
        // Gold Rings' grid further down must carry category id 11, the first argument given here.
        moveProducts("11", "501");
        String id = storeCatalogue("Bridal", "501", "502", "503");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.matrixBtn).performClick(); // the row's grid button: the whole catalogue's grid
        // Only the intent is inspected; the whole catalogue's grid is never opened.
        app.matrix.MatrixParams whole = paramsOf(nextStarted());
        // Joins the fields with pipes so one assert shows them all. The empty categoryId shows as
        // "||": the whole catalogue's grid has no category.
        assertEquals("my_catalogue|" + id + "||Bridal|design_master", whole.mode + "|" + whole.myCatalogueId + "|" + whole.categoryId + "|" + whole.matrixTitle + "|" + whole.whichMaster);
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory top = openNext();
        // Two subcategories are expected at the top level; the Rings row is one of them.
        waitUntil("categories", () -> backend.called("FetchCat/category_for_mycatalogue") && top.subcategories.size() == 2);
        assertTrue(lastCall("FetchCat/category_for_mycatalogue").contains("which_master=design_master")); // the catalogue's table
        assertEquals("3", top.binding.titleText.getText().toString()); // two rings and a necklace
        assertTrue(!((android.widget.TextView) top.binding.footerView).isAllCaps()); // "Categories" as written (category_text_case not upper_case)
        // The Rings row shows 2, the two rings among the catalogue's three products.
        assertTrue(withText(top.binding.recyclerView, "2") != null); // the Rings row's count
        assertEquals("Bridal", ((android.widget.TextView) top.findViewById(R.id.title)).getText().toString());
        // the toolbar's close mark, which the screen shows and which goes home, has its picture
        assertTrue(((android.widget.ImageView) top.findViewById(R.id.icon_close)).getDrawable() != null);
        // The next level reads category_text_case as it opens, so the setting is changed in
        // AppState's settingsMap before Rings is tapped. The level already open keeps its mixed
        // case.
        AppState.getInstance().settingsMap.put("category_text_case", "upper_case"); // the next level in capitals
        clickText(top.binding.recyclerView, "Rings");
        com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory sub = openNext();
        settle();
        assertTrue(((android.widget.TextView) withText(sub.binding.recyclerView, "Gold Rings")).isAllCaps() && ((android.widget.TextView) sub.binding.footerView).isAllCaps()); // its rows and footer
        assertEquals("Bridal", ((android.widget.TextView) sub.findViewById(R.id.title)).getText().toString()); // still the catalogue's name
        clickText(sub.binding.recyclerView, "Gold Rings");
        // Only the grid's intent is taken; the grid is not opened before the footer is tried.
        app.matrix.MatrixParams grid = paramsOf(nextStarted());
        ((View) sub.binding.relativeContainer).performClick();
        assertTrue(sub.isFinishing()); // its footer goes back a level
        assertEquals("my_catalogue", grid.mode);
        assertEquals("11", grid.categoryId);
        assertEquals(id + " design_master", grid.myCatalogueId + " " + grid.whichMaster); // the catalogue's own table, as listed
        top.findViewById(R.id.icon_close).performClick(); // the close mark: home, the screen closed
        // The close mark starts MainActivity and finishes the category screen in the same tap.
        assertTrue(nextStarted().getComponent().getClassName().endsWith("MainActivity") && top.isFinishing());
    }

    /** Catalogue Bridal (503) from My Catalogue to its grid, Add Products, then Rings > Gold Rings in the tree: the tree screen. */
    org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> addProductsFromGoldRings() {
        company().settings().addProperty("my_catalogue_push_to", "Matrix");
        storeCatalogue("Bridal", "503");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = openNext();
        // Clicks the grid's My Catalogue menu item, found by raw resource id, which opens the
        // sheet tagged myCatalogueActionBS.
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Add Products");
        // The tree is built through a controller, not openNext, so tests can call pause and resume
        // on it later.
        org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_category.CatSelectionActivity.class, nextStarted()).setup();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = screen.get();
        assertEquals(View.GONE, cats.bottomToolbar.getVisibility()); // nothing picked yet: no Add bar
        int rings = -1;
        // Finds Rings by a linear search over the top categories. If it is missing, rings stays -1
        // and the adapter's getView fails on the next line.
        for (int i = 0; i < cats.categoryList.size(); i++) if (cats.categoryList.get(i).designName.equals("Rings")) rings = i;
        // performItemClick needs a row view, so one is made from the adapter at the same position
        // before the click is sent.
        cats.listView.performItemClick(cats.listView.getAdapter().getView(rings, null, cats.listView), rings, 0);
        tapGoldRings(cats);
        return screen;
    }

    /** Taps Gold Rings in the tree's Rings band, which opens its grid. */
    private void tapGoldRings(com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats) {
        // The subcategory band is the fragment held in this container. Its subcategories list
        // gives the position to click, as for the top level.
        app.category.fragments.CategoryTreeFragment tree = (app.category.fragments.CategoryTreeFragment)
                cats.getSupportFragmentManager().findFragmentById(R.id.id_7f0a0660);
        int gold = -1;
        // Same search as for Rings, over the fragment's subcategories. A missing Gold Rings leaves
        // gold at -1.
        for (int i = 0; i < tree.subcategories.size(); i++) if (tree.subcategories.get(i).designName.equals("Gold Rings")) gold = i;
        tree.listView.performItemClick(tree.listView.getAdapter().getView(gold, null, tree.listView), gold, 0);
    }

    /**
     * Picks in Gold Rings' grid are added to the catalogue in one request. A refusal keeps the
     * picks for another try, and returning to the tree afterwards closes it once.
     */
    @Test
    public void addProductsWalksTheCategoryTreeAndAddsTheChosenProduct() {
        org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> cats = addProductsFromGoldRings();
        Intent gridIntent = nextStarted();
        // An Add Products grid is opened with manage mode ADD_PRODUCT and mode all_filter, read
        // together as "ADD_PRODUCT all_filter".
        assertEquals("ADD_PRODUCT all_filter", paramsOf(gridIntent).myCatalogueManageProductMode + " " + paramsOf(gridIntent).mode);
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = open(gridIntent);
        waitUntil("products of Gold Rings", () -> !grid.getViewModel().matrixItems.isEmpty());
        // The grid asks for its products by cat_id=11, the category given to moveProducts at the
        // top.
        assertTrue(lastCall("Matrix").contains("cat_id=11"));
        grid.binding.llFilter.performClick(); // the filter of an all_filter grid
        assertEquals("all", paramsOf(nextStarted()).mode); // the filter screen gets the mode without "_filter"
        String picked = grid.getViewModel().matrixItems.get(0).designMasterId;
        RecyclerView rv = grid.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
        // The button counts catalogues, not products: one tick reads Add to 1 Catalogue.
        assertEquals("Add to 1 Catalogue", grid.matrixFragment.binding.btnCatalogueAction.getText().toString());
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).getAlpha() < 1); // the ticked product dims
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick(); // untick: nothing to add
        // Unticking the only pick hides the whole catalogue button bar, not just its text.
        assertEquals(View.GONE, grid.matrixFragment.binding.llCatalogueBtn.getVisibility());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardContainer).performClick(); // and the second: both go in one request
        // The removed element is kept so it can be put back; backend.locked returns whatever its
        // block returns, here the removed catalogue.
        com.google.gson.JsonElement bridal = backend.locked(() -> company().list("catalogues").remove(0)); // the catalogue gone meanwhile
        grid.matrixFragment.binding.btnCatalogueAction.performClick();
        waitUntil("the refusal's words", () -> "Catalogue not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> company().list("catalogues").asList().add(bridal)); // and back: the picks stay for another try
        grid.matrixFragment.binding.btnCatalogueAction.performClick();
        // 3 is the stored product 503 plus the two ticked products. Both conditions are needed so
        // the assert after this also sees the reply handled, which sets isGridView.
        waitUntil("added", () -> backend.locked(() -> company().list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").size() == 3) && AppState.getInstance().isGridView); // stored, and its reply taken
        assertTrue(lastCall("My_Catalogue/add_catalogue_product").contains(picked));
        // The reply counts the two products added, not the catalogue's new total of three.
        waitUntil("the reply's words", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2 product(s) added to catalogue") != null);
        assertTrue(cats.pause().resume().get().isFinishing() && !AppState.getInstance().isGridView); // back on the tree, it closes, and only this once
    }

    @Test
    public void selectAllInTheGridThenTheTreesAddButtonAddsEveryProduct() {
        org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> cats = addProductsFromGoldRings();
        selectAllOfGoldRings(cats);
        // Gold Rings has two products, the size selectAllOfGoldRings waits for.
        assertEquals("Add 2 product(s)", cats.get().addButton.getText().toString());
        // Tapping Gold Rings again starts a new grid intent for the second selectAllOfGoldRings to
        // open.
        tapGoldRings(cats.get());
        selectAllOfGoldRings(cats);
        assertEquals("Add 2 product(s)", cats.get().addButton.getText().toString()); // a second Select All adds no product twice
        cats.get().addButton.performClick();
        // 1 stored plus 2 selected gives the three checked here.
        waitUntil("added", () -> backend.locked(() -> company().list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").size() == 3));
        assertTrue(lastCall("My_Catalogue/add_catalogue_product").contains("table=design_master"));
    }

    @Test
    public void aFailedSelectAllStaysOnTheGrid() {
        addProductsFromGoldRings();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = open(nextStarted());
        waitUntil("products of Gold Rings", () -> grid.getViewModel().matrixItems.size() == 2);
        // Only the next Matrix request fails. The grid's own two products have already been
        // loaded.
        backend.on("Matrix", request -> Reply.status(500, "down"));
        grid.binding.llSelectAll.performClick();
        waitUntil("the error", () -> "Unable to complete the request".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertFalse(grid.isFinishing());
    }

    /** The Gold Rings grid the tree opened: Select All there, which goes back to the tree. */
    private void selectAllOfGoldRings(org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> cats) {
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = open(nextStarted());
        waitUntil("products of Gold Rings", () -> grid.getViewModel().matrixItems.size() == 2);
        cats.pause();
        grid.binding.llSelectAll.performClick();
        waitUntil("back to the tree", grid::isFinishing);
        cats.resume();
    }

    @Test
    public void aLeafAtTheTopOpensItsGridAndBackWithNoPicksLeavesWithoutAsking() {
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = addProductsFromGoldRings().get();
        // Takes Gold Rings' pending intent off the queue so the next nextStarted returns Chains'
        // grid.
        nextStarted(); // Gold Rings' grid, left unopened
        cats.onBackPressed(); // leaves Gold Rings for the top level
        int chains = -1;
        for (int i = 0; i < cats.categoryList.size(); i++) if (cats.categoryList.get(i).designName.equals("Chains")) chains = i;
        cats.listView.performItemClick(cats.listView.getAdapter().getView(chains, null, cats.listView), chains, 0);
        // Chains has no subcategories, so the grid opens for its own category id, 5.
        assertEquals("5", paramsOf(nextStarted()).categoryId); // no subcategories: its own grid
        // With no picks pending, this Back finishes the tree at once.
        cats.onBackPressed();
        assertTrue(cats.isFinishing());
    }

    @Test
    public void backFromTheTreeWithPicksAsksFirstAndExitDropsThem() {
        org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_category.CatSelectionActivity> cats = addProductsFromGoldRings();
        selectAllOfGoldRings(cats);
        // The first Back only climbs from Gold Rings to the top level; the second is the one that
        // asks.
        cats.get().onBackPressed(); // leaves Gold Rings for the top level
        cats.get().onBackPressed();
        assertTrue(!cats.get().isFinishing()); // two picks: it asks first
        assertEquals("Are you sure you want to exit?", ((android.widget.TextView) dialogWith(R.id.positive_button).findViewById(R.id.dialog_title)).getText().toString());
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick(); // Exit
        // After Exit, AppState's searchHistory is empty, so no pick survives the tree.
        assertTrue(cats.get().isFinishing() && AppState.getInstance().searchHistory.isEmpty());
    }

    @Test
    public void editFromTheGridRenamesTheCatalogueAndSetsItsExpiry() {
        company().settings().addProperty("my_catalogue_push_to", "Matrix");
        storeCatalogue("Bridal", "503");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        // parcelled makes the launch intent go through a parcel, so the grid reads its params the
        // way it would after a real launch.
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = open(parcelled(nextStarted())); // its launch parcelled, as on a device
        settle();
        // the user (allow_mycatalogue) sees the grid's My Catalogue menu
        assertTrue(matrix.getToolbar().toolbar.getMenu().findItem(2131361960).isVisible());
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Edit My Catalogue");
        AddCatalogueActivity edit = openNext();
        com.evravan.jewelflowpro.utils.jfview.JfEditText name = edit.findViewById(R.id.edittext_name_input);
        // The form is filled asynchronously from the stored catalogue, so typing waits until the
        // name shows Bridal.
        waitUntil("stored form", () -> "Bridal".equals(name.editText.getText().toString()));
        assertEquals(edit.getString(R.string.edit_catalogue), ((android.widget.TextView) edit.findViewById(R.id.title)).getText().toString());
        name.editText.setText("Bridal 2027");
        edit.expiryDateView.performClick(); // first a two-digit day and month
        android.app.DatePickerDialog december = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 11 shows as 12 in the expiry text and day 15
        // shows as 15.
        december.updateDate(2027, 11, 15);
        december.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The next dialog confirms the picked day with an AlertDialog's positive button, and the
        // expiry text is then checked.
        settle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(edit.expiryDateView.getText().toString(), edit.expiryDateView.getText().toString().startsWith("15-12-2027 ")); // as picked, no padding added
        edit.expiryDateView.performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Month 0 and day 5 show as 01 and 05, padded to two digits, unlike the two-digit values
        // in the first pick.
        date.updateDate(2027, 0, 5);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // 10:30 is shown with seconds as 10:30:00, matching the stored expiry_date checked at the
        // end.
        time.updateTime(10, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("05-01-2027 10:30:00", edit.expiryDateView.getText().toString());
        edit.findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("updated", () -> backend.locked(() -> "Bridal 2027".equals(company().list("catalogues").get(0).getAsJsonObject().get("catalogue_name").getAsString())));
        // Still one catalogue: an edit updates the existing row rather than adding a new one.
        assertEquals(1, company().list("catalogues").size());
        assertEquals("05-01-2027 10:30:00", company().list("catalogues").get(0).getAsJsonObject().get("expiry_date").getAsString());
    }

    @Test
    public void editKeepsTheStoredSecuredAndNewRegistrationChoices() {
        company().settings().addProperty("my_cat_v2", "1");
        company().settings().addProperty("my_catalogue_push_to", "Matrix");
        storeCatalogue("Bridal", "503");
        // The stored row is changed directly before the list opens, so the edit form loads these
        // values from the server's data.
        com.google.gson.JsonObject cat = company().list("catalogues").get(0).getAsJsonObject();
        cat.addProperty("send_whom", "1");
        cat.addProperty("is_secured", "0");
        cat.addProperty("allow_new_registration", "1");
        cat.addProperty("show_catalogue_in_app", "1");
        cat.addProperty("show_in_offline", "1");
        cat.addProperty("show_on_home_screen", "1");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = openNext();
        settle();
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Edit My Catalogue");
        AddCatalogueActivity edit = openNext();
        com.evravan.jewelflowpro.utils.jfview.JfEditText name = edit.findViewById(R.id.edittext_name_input);
        waitUntil("stored form", () -> "Bridal".equals(name.editText.getText().toString()));
        edit.showInAppSwitch.performClick(); // unticked: no longer shown in the app
        edit.homeScreenSwitch.performClick(); // nor on the home screen
        edit.showOfflineSwitch.performClick(); // nor offline
        edit.findViewById(R.id.button_catlouge_submit).performClick();
        waitUntil("updated", () -> backend.called("My_Catalogue/make_catalogue"));
        // is_secured and allow_new_registration were never touched on the form, so they go back
        // unchanged as 0 and 1. The three switches tapped above go from 1 to 0.
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("is_secured=0"));
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("allow_new_registration=1"));
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("show_in_offline=0"));
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("show_catalogue_in_app=0"));
        assertTrue(lastCall("My_Catalogue/make_catalogue").contains("show_on_home_screen=0"));
    }

    @Test
    public void duplicateMakesACopyUnderTheNewName() {
        storeCatalogue("Bridal", "503", "504");
        MyCatalogueActivity list = openMyCatalogue();
        // The row's renameBtn shows the word Duplicate; the dialog's field and button are found by
        // raw resource id.
        assertEquals("Duplicate", ((android.widget.TextView) catalogueRow(list, 0).findViewById(R.id.renameBtn)).getText().toString());
        catalogueRow(list, 0).findViewById(R.id.renameBtn).performClick();
        settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.evravan.jewelflowpro.utils.jfview.JfEditText) dialog.findViewById(2131362399)).editText.setText("Bridal Copy");
        dialog.findViewById(2131362155).performClick();
        // The name dialog closes on submit, before the server replies.
        assertTrue(!dialog.isShowing());
        waitUntil("copied", () -> backend.locked(() -> company().list("catalogues").size() == 2));
        // The list reloads only after the reply dialog's OK, so the wait on the next line comes
        // after the click.
        dialogWith("the reply", R.id.dialog_message).findViewById(R.id.positive_button).performClick();
        waitUntil("the copy listed", () -> list.catalogues.size() == 2);
        com.google.gson.JsonObject copy = company().list("catalogues").get(1).getAsJsonObject();
        assertEquals("Bridal Copy", copy.get("catalogue_name").getAsString());
        // Both products of the original are in the copy.
        assertEquals(2, copy.getAsJsonArray("products").size());
    }

    @Test
    public void duplicateUnderAUsedNameShowsTheServerReason() {
        storeCatalogue("Bridal", "503");
        storeCatalogue("Rings");
        MyCatalogueActivity list = openMyCatalogue();
        catalogueRow(list, 0).findViewById(R.id.renameBtn).performClick();
        settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The blank name is refused at once with the empty_name string, with no request sent.
        dialog.findViewById(2131362155).performClick(); // no name yet
        assertEquals(list.getString(R.string.empty_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((com.evravan.jewelflowpro.utils.jfview.JfEditText) dialog.findViewById(2131362399)).editText.setText("Rings");
        dialog.findViewById(2131362155).performClick();
        // The name Rings is already stored by the second storeCatalogue above, so the server
        // refuses it.
        waitUntil("toast", () -> "Catalogue name already exists".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // From here on, make_duplicate fails with status 500.
        backend.on("My_Catalogue/make_duplicate", request -> Reply.status(500, "down")); // a copy the server cannot answer says so
        catalogueRow(list, 0).findViewById(R.id.renameBtn).performClick();
        settle();
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.evravan.jewelflowpro.utils.jfview.JfEditText) again.findViewById(2131362399)).editText.setText("Bridal Copy");
        again.findViewById(2131362155).performClick();
        waitUntil("the failure said", () -> "Error".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareImagesSendsTheCataloguesImages() throws Exception {
        storeCatalogue("Bridal", "503", "504");
        MyCatalogueActivity list = openMyCatalogue();
        // The row's image URL is fetched from the backend, and the bytes must be a PNG picture.
        assertTrue(png(served(shownUrl(catalogueRow(list, 0).findViewById(R.id.categoryImg))))); // the row's picture: its first product's
        catalogueRow(list, 0).findViewById(R.id.sortBtn).performClick();
        settle();
        list.bottomSheetDialog.findViewById(2131364586).performClick();
        waitUntil("image names", () -> backend.called("My_Catalogue/share_image_name"));
        assertTrue(lastCall("My_Catalogue/share_image_name").contains("page_size=20")); // the share's own page of 20
        // A one-element array holds the started intent, because a lambda can only capture
        // effectively final locals but may write into an array element.
        Intent[] started = new Intent[1];
        waitUntil("share", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The intent started may be a chooser. The send intent is then its EXTRA_INTENT, and the
        // action and streams are read from that.
        Intent send = Intent.ACTION_CHOOSER.equals(started[0].getAction()) ? started[0].getParcelableExtra(Intent.EXTRA_INTENT) : started[0];
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two streams, one for each of the catalogue's two products.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("[nk-201.jpg, nk-202.jpg]", String.valueOf(send.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).stream().map(android.net.Uri::getLastPathSegment).collect(java.util.stream.Collectors.toList()))); // the files keep the pictures' names
        // The copies are written to image_share under the external cache directory, and must exist
        // while the share is up.
        java.io.File copies = new java.io.File(list.getExternalCacheDir() + "/image_share");
        assertTrue(copies.exists());
        MyCatalogueActivity remade = open(list.getIntent()); // the system made the list again while the share sheet was up
        // The share's result is delivered to the remade instance, not to the original list, so
        // clean-up must not depend on the instance that started the share.
        shadowOf(remade).receiveResult(started[0], android.app.Activity.RESULT_OK, null);
        assertTrue(!copies.exists()); // back from the share, the temporary copies go
    }

    @Test
    public void pdfCatalogueRowOpensThePdf() throws Exception {
        company().settings().addProperty("pdf_catalogue_based_on", "All");
        company().settings().addProperty("show_pdf_catalogue", "Yes"); // the drawer row shows
        // The icon size is 60, read as dp. At mdpi one dp is one pixel, so the width asserted
        // below is 60.
        company().settings().addProperty("mycatalogue_icon_size", "60");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        // Waits for both the request and a non-empty list before reading rows, since pdfCatalogues
        // may still be null before the reply.
        waitUntil("pdf list", () -> backend.called("Pdf_catalogue") && list.pdfCatalogues != null && !list.pdfCatalogues.isEmpty());
        settle();
        assertTrue(png(served(shownUrl(catalogueRow(list, 0).findViewById(R.id.categoryImg))))); // its icon
        assertEquals(60, catalogueRow(list, 0).findViewById(R.id.categoryImg).getLayoutParams().width); // as wide as the admin's icon size (dp; mdpi)
        assertTrue(withText(catalogueRow(list, 0), "Bridal Collection 2026") != null); // its display name
        assertEquals(View.GONE, list.findViewById(R.id.bottom_toolbar_layout).getVisibility()); // no Add on the pdf list
        assertEquals(list.pdfCatalogues.size(), list.recyclerView.getAdapter().getItemCount()); // the one short page is the last: no loading row under it
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        Intent pdf = nextStarted();
        assertEquals(com.evravan.jewelflowpro.feature_other.PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(list.pdfCatalogues.get(0).title, pdf.getStringExtra("title"));
        // The URL ends with the upload path plus the entry's file name, and the bytes it serves
        // are checked below.
        assertTrue(pdf.getStringExtra("url"), pdf.getStringExtra("url").endsWith("uploads/pdf_catalogue/" + list.pdfCatalogues.get(0).fileName));
        // ISO-8859-1 maps every byte to one character, so the PDF's binary bytes decode without
        // loss and the %PDF- header can be compared as text.
        assertTrue(new String(served(pdf.getStringExtra("url")), "ISO-8859-1").startsWith("%PDF-")); // the catalogue itself
    }

    /** A PDF that fails to download takes its loader down and says so, rather than spinning on. */
    @Test
    public void aPdfThatFailsToDownloadSaysSo() {
        company().settings().addProperty("pdf_catalogue_based_on", "All");
        company().settings().addProperty("show_pdf_catalogue", "Yes");
        // Every request under uploads/pdf_catalogue/ fails with 500, so the list loads but the
        // file download fails.
        backend.onPrefix("uploads/pdf_catalogue/", request -> Reply.status(500, "down"));
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        waitUntil("pdf list", () -> list.pdfCatalogues != null && !list.pdfCatalogues.isEmpty() && repliesHandled());
        settle();
        catalogueRow(list, 0).findViewById(R.id.newClickListener).performClick();
        android.app.Activity pdf = openNext();
        waitUntil("the failure said", () -> pdf.getString(R.string.something_went_wrong).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // LoaderDialog is a singleton; its dialog must be hidden once the failure is reported.
        assertTrue(!LoaderDialog.getInstance().dialog.isShowing());
    }

    /** The PDF list asks its next page when its end shows, as the catalogue list does. */
    @Test
    public void pdfListLoadsTheNextPageWhenItsEndShows() {
        // A row size of 1 makes each page a single PDF, so two PDFs fill two pages and a third
        // page is asked.
        company().settings().addProperty("mycatalogue_listing_row_size", "1");
        company().settings().addProperty("pdf_catalogue_based_on", "All");
        company().settings().addProperty("show_pdf_catalogue", "Yes"); // the drawer row shows
        company().list("pdf_catalogues").get(0).getAsJsonObject().remove("pdf_icon"); // the first pdf has no icon
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        waitUntil("first page", () -> list.pdfCatalogues != null && list.pdfCatalogues.size() == 1 && repliesHandled());
        assertEquals(2, list.recyclerView.getAdapter().getItemCount()); // a full page: a loading row under it
        // The drawable asserted is the one the ImageView was created from. Comparing resource ids
        // checks that the placeholder is used, not a downloaded icon.
        assertEquals(R.drawable.drawable_7f080280, shadowOf(((android.widget.ImageView) catalogueRow(list, 0).findViewById(R.id.categoryImg)).getDrawable()).getCreatedFromResId()); // no icon: the placeholder
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        scrolledToItsEnd(rv, 20); // lower than a row: a page's row scrolls
        waitUntil("second page", () -> list.pdfCatalogues.size() == 2 && repliesHandled());
        assertEquals("Everyday Rings", list.pdfCatalogues.get(1).title);
        java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean(true);
        // An AtomicBoolean lets the lambda keep state across calls. getAndSet(false) is true only
        // on the first call, so one request fails and the later ones get an empty list.
        backend.on("Pdf_catalogue", request -> down.getAndSet(false) ? Reply.status(500, "down") : Reply.json("[]")); // the next page fails once; past the two pdfs the stand-in's pages are empty
        scrolledToItsEnd(rv, 20); // its row laid out, a full page again: the next is asked, and it fails
        waitUntil("third page failed", () -> !down.get() && lastCall("Pdf_catalogue").contains("page=2") && repliesHandled());
        // A failed next page must not clear the rows shown or swap them for the empty view.
        assertTrue(list.recyclerView.getVisibility() == View.VISIBLE && list.emptyView.getVisibility() != View.VISIBLE); // the rows shown stay
        // The request count is kept so the next wait can tell a new request from the failed one.
        int asked = calls("Pdf_catalogue");
        // Scrolling back up first means the next scroll reaches the end again. Without it the list
        // is already at its end and nothing new is asked.
        rv.scrollBy(0, -5000);
        scrolledToItsEnd(rv, 20); // to the end again: the same page is asked again, and it is empty
        waitUntil("third page asked again", () -> calls("Pdf_catalogue") > asked && lastCall("Pdf_catalogue").contains("page=2") && repliesHandled());
        assertEquals(2, list.pdfCatalogues.size());
        // Removing the active network makes ConnectivityManager report no connection, and the list
        // opened next checks this.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline
        home.pdfCatalogueLayout.performClick(); // the list again: it says so
        openNext();
        assertEquals("You dont have internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anEmptyPdfListSaysSo() {
        company().settings().addProperty("pdf_catalogue_based_on", "All");
        company().settings().addProperty("show_pdf_catalogue", "Yes"); // the drawer row shows
        // The backend.locked block removes every PDF and returns null, since the block must
        // produce a value.
        backend.locked(() -> { com.google.gson.JsonArray pdfs = company().list("pdf_catalogues"); while (pdfs.size() > 0) pdfs.remove(0); return null; });
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        waitUntil("the empty view", () -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("No records found", list.emptyText.getText().toString());
        assertEquals(list.getString(R.string.menu_pdf_catalogue), ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString()); // every pdf: no category in the title
        backend.on("Pdf_catalogue", request -> Reply.status(500, "down")); // a list that cannot load says the same
        home.pdfCatalogueLayout.performClick();
        // The failed list is a new screen. Its empty view is checked separately from the first
        // one.
        MyCatalogueActivity failed = openNext();
        waitUntil("the empty view again", () -> failed.emptyView.getVisibility() == View.VISIBLE && "No records found".equals(failed.emptyText.getText().toString()));
    }

    /** A pdf page whose second entry lacks its file name still lists the entry parsed before it. */
    @Test
    public void pdfPageWithABadEntryStillShowsTheEntriesBeforeIt() {
        company().settings().addProperty("pdf_catalogue_based_on", "All");
        company().settings().addProperty("show_pdf_catalogue", "Yes");
        backend.on("Pdf_catalogue", request -> Reply.json("[{\"id\":\"1\",\"file_display_name\":\"Bridal Collection 2026\",\"file_name_saved\":\"bridal.pdf\"},"
                + "{\"id\":\"2\",\"file_display_name\":\"Everyday Rings\"}]")); // the second has no file_name_saved
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        MyCatalogueActivity list = openNext();
        waitUntil("pdf list", () -> list.pdfCatalogues != null && !list.pdfCatalogues.isEmpty() && repliesHandled());
        settle();
        // A missing adapter would mean the failed parse left the list without content.
        assertTrue(list.recyclerView.getAdapter() != null); // the good entry is listed, not a blank screen
        assertTrue(withText(catalogueRow(list, 0), "Bridal Collection 2026") != null);
    }

    /** Reject on the Remove Products grid's question (a product picked) leaves the grid with its filter dropped, as its Back does. */
    @Test
    public void rejectOnRemoveProductsWithAPickDropsTheFilter() {
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = bridalGrid();
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Remove Products");
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity remove = openNext();
        waitUntil("catalogue products", () -> remove.getViewModel().matrixItems.size() == 3 && repliesHandled());
        remove.binding.llFilter.performClick();
        com.evravan.jewelflowpro.feature_filter.FilterActivity filter = openNext();
        waitUntil("filter choices", () -> backend.called("FetchParams") && repliesHandled());
        settle();
        // Pauses the grid while the filter screen is on top, then resumes it after Apply, as the
        // system would, so the grid reloads with the filter on resume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(remove);
        clickText(filter.findViewById(R.id.filterValuesRecycler), "22K");
        filter.findViewById(R.id.apply).performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(remove);
        // The reloaded request carries 22K, and all three catalogue products still match.
        waitUntil("the filtered grid", () -> lastCall("Matrix").contains("22K") && remove.getViewModel().matrixItems.size() == 3 && repliesHandled());
        tickFirstCard(remove);
        // With a tick pending, Back asks before leaving, and Reject in that question is what
        // closes the grid.
        remove.onBackPressed(); // a pick pending: asked first
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Reject");
        assertTrue(remove.isFinishing());
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Remove Products");
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity again = openNext();
        waitUntil("the catalogue's products again", () -> again.getViewModel().matrixItems.size() == 3 && repliesHandled());
        assertTrue(lastCall("Matrix"), !lastCall("Matrix").contains("22K")); // the filter went with the Reject
    }

    /** A removal that takes away the last page of a paged catalogue grid brings the grid back on the page left. */
    @Test
    public void aRemovalEmptyingThePagedGridsLastPageShowsThePageLeft() {
        company().settings().addProperty("matrix_scroll_style", "pagination");
        company().settings().addProperty("matrix_scroll_style_continuous_scroll_page_count", "2"); // 2 a page: 2 pages
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = bridalGrid();
        // Three products at two per page: the first page shows two.
        waitUntil("the first page", () -> matrix.getViewModel().matrixItems.size() == 2 && repliesHandled());
        // imgClose moves the grid to its last page, which holds the one remaining product.
        matrix.binding.includeAct.imgClose.performClick();
        waitUntil("the last page", () -> matrix.getViewModel().matrixItems.size() == 1 && repliesHandled());
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Remove Products");
        // The grid is paused under the Remove Products grid and resumed after it closes, so it
        // reloads on resume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(matrix);
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity remove = openNext();
        waitUntil("its first page", () -> remove.getViewModel().matrixItems.size() == 2 && repliesHandled());
        tickFirstCard(remove);
        // Removes the ticked product. Two products are left, which fit on one page, so the page
        // the grid was on no longer exists.
        remove.matrixFragment.binding.btnCatalogueAction.performClick();
        waitUntil("closing popup", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(matrix);
        // The grid comes back with the two remaining products on page 1 rather than on the
        // vanished page 2.
        waitUntil("the page left", () -> matrix.getViewModel().matrixItems.size() == 2 && repliesHandled());
        assertEquals("Page 1 of 1", matrix.binding.includeAct.textWAC.getText().toString());
        tickFirstCard(matrix); // a product of the catalogue's grid: its page
        openNext();
        // The product page is asked in mode catalogue_filter, which the grid uses after its filter
        // state has been through the removal.
        waitUntil("its product page", () -> String.valueOf(lastCall("Fullscreen")).contains("mode=catalogue_filter") && repliesHandled());
        org.junit.Assert.assertFalse(lastCall("Fullscreen"), lastCall("Fullscreen").contains("_status=")); // a catalogue's page names no status
    }

    /** A company whose selected_design_status_master is "0" asks for a catalogue's product page by the catalogue's own mode, with that status. */
    @Test
    public void withDesignStatusZeroACataloguesProductPageKeepsItsMode() {
        company().settings().addProperty("selected_design_status_master", "0");
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = bridalGrid();
        waitUntil("the grid", () -> matrix.getViewModel().matrixItems.size() == 3 && repliesHandled());
        tickFirstCard(matrix);
        openNext();
        // Waits for any Fullscreen call. The mode and status are then checked on the last one
        // recorded.
        waitUntil("its product page", () -> calls("Fullscreen") > 0 && repliesHandled());
        assertTrue(lastCall("Fullscreen"), lastCall("Fullscreen").contains("mode=my_catalogue") && lastCall("Fullscreen").contains("design_status=0"));
    }

    @Test
    public void removeProductsTakesTheChosenOneOutAndRemoveAllEmptiesTheCatalogue() {
        company().settings().addProperty("show_hide_count_navigation_bar_matrix", "show");
        company().settings().addProperty("show_view_more_banner", "Yes");
        // sort_params is emptied in place so the grid has no banners to offer.
        com.google.gson.JsonArray sorts = company().list("sort_params");
        while (sorts.size() > 0) sorts.remove(0); // no banners, which would offer the view-more banner on another grid
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = bridalGrid();
        assertEquals(View.GONE, matrix.binding.includeAd.llProductReq.getVisibility()); // never on a catalogue's grid
        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Remove Products");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(matrix);
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity remove = openNext();
        // The Remove Products grid is opened with manage mode REMOVE_PRODUCT.
        assertEquals("REMOVE_PRODUCT", remove.matrixParams.myCatalogueManageProductMode);
        waitUntil("catalogue products", () -> remove.getViewModel().matrixItems.size() == 3);
        String picked = remove.getViewModel().matrixItems.get(0).designMasterId;
        tickFirstCard(remove);
        assertEquals("Remove from 1 Catalogue", remove.matrixFragment.binding.btnCatalogueAction.getText().toString());
        // The owner's id is kept and user_id is set to "0", so the server no longer finds the
        // catalogue for this user and refuses the removal.
        String owner = backend.locked(() -> { com.google.gson.JsonObject cat = company().list("catalogues").get(0).getAsJsonObject(); String o = cat.get("user_id").getAsString(); cat.addProperty("user_id", "0"); return o; }); // no longer the user's: refused
        remove.matrixFragment.binding.btnCatalogueAction.performClick();
        waitUntil("the refusal's words, the grid left open", () -> "Catalogue not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!remove.isFinishing());
        backend.locked(() -> { company().list("catalogues").get(0).getAsJsonObject().addProperty("user_id", owner); return null; });
        remove.matrixFragment.binding.btnCatalogueAction.performClick();
        // Three stored products less the one removed leaves two.
        waitUntil("removed", () -> backend.locked(() -> company().list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").size() == 2));
        // The picked id is searched for in quotes so it only matches a whole stored value, not
        // part of a longer id.
        assertTrue(!company().list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").toString().contains("\"" + picked + "\""));
        waitUntil("closing popup", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
        assertTrue(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1 product(s) removed from catalogue") != null); // the reply's words
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // The Remove Products grid closes with the OK of its reply popup.
        assertTrue(remove.isFinishing());
        // back on the catalogue's grid, it shows the catalogue without the removed product
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(matrix);
        waitUntil("grid without it", () -> matrix.getViewModel().matrixItems.size() == 2);
        // The toolbar shows the catalogue's name with its new count, 2 after the removal.
        assertEquals("Bridal (2)", matrix.getToolbar().titleView.getText().toString()); // the count it shows is the catalogue's new one

        shadowOf(matrix).clickMenuItem(2131361960);
        clickText(sheet(matrix, "myCatalogueActionBS"), "Remove Products");
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity removeAll = openNext();
        waitUntil("remaining products", () -> removeAll.getViewModel().matrixItems.size() == 2);
        // In a Remove Products grid, the Select All control reads REMOVE ALL.
        assertEquals("REMOVE ALL", removeAll.binding.tvSelect.getText().toString());
        removeAll.binding.llSelectAll.performClick();
        settle();
        assertTrue(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Are you sure you want to remove all products from catalogue?") != null);
        // user_id is set to "0" again so the Remove All request is refused too; the owner saved
        // above restores it afterwards.
        backend.locked(() -> { company().list("catalogues").get(0).getAsJsonObject().addProperty("user_id", "0"); return null; }); // no longer the user's: refused
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), removeAll.getString(R.string.ok));
        waitUntil("the refusal's words, the grid left open", () -> "Catalogue not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!removeAll.isFinishing());
        backend.locked(() -> { company().list("catalogues").get(0).getAsJsonObject().addProperty("user_id", owner); return null; }); // the user's again
        removeAll.binding.llSelectAll.performClick();
        settle();
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), removeAll.getString(R.string.ok));
        // Every product is gone from the stored catalogue, so its products array is empty.
        waitUntil("emptied", () -> backend.locked(() -> company().list("catalogues").get(0).getAsJsonObject().getAsJsonArray("products").size() == 0));
        // Remove All reports through a toast, counting the two products removed, and the grid
        // closes on its own, with no OK popup as for a single removal.
        waitUntil("the emptied grid closes with the reply's words", () -> removeAll.isFinishing() && "2 product(s) removed from catalogue".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out at the given height and scrolls it to its end, as a finger would. */
    private static void scrolledToItsEnd(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        // 5000 pixels is more than any list here holds, so one scroll always goes to the end,
        // where the next page is asked.
        rv.scrollBy(0, 5000);
    }
}
