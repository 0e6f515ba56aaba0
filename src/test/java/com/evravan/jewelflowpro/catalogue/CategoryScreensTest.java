package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.category.fragments.CategoryTreeFragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity;
import org.junit.Test;
import backend.Reply;

/** Category screens: the multi-category tree from the home screen, its submit opening the grid. */
public class CategoryScreensTest extends CatalogueTestBase {

    static int nodes(java.util.List<com.evravan.jewelflowpro.common.models.DesignItem> items) {
        int n = 0;
        for (com.evravan.jewelflowpro.common.models.DesignItem d : items) n += 1 + nodes(d.subItems);
        return n;
    }

    static int nodes(categories.SelectableCategoryNode node) {
        int n = 0;
        for (categories.SelectableCategoryNode c : node.getChildren()) n += 1 + nodes(c);
        return n;
    }

    @Test
    public void treeKeepsEveryChildAndSubmitOpensTheGrid() {
        company().settings().addProperty("category_style", "1"); // the drawer's tree row shows only then
        for (String[] c : new String[][] {{"111", "11"}, {"1111", "111"}, {"11111", "1111"}, {"111111", "11111"}}) company().list("categories").add(com.google.gson.JsonParser.parseString("{\"id\": \"" + c[0] + "\", \"name\": \"Band " + c[0] + "\", \"parent_id\": \"" + c[1] + "\", \"img_type\": \"" + c[0].length() + "\"}")); // Rings down to the tree's sixth depth, each band in an image type of its own
        for (com.google.gson.JsonElement c : company().list("categories")) if ("21".equals(c.getAsJsonObject().get("id").getAsString())) c.getAsJsonObject().addProperty("img_type", "2");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.categoryLayout.performClick();
        MultiCatSelectTreeActivity tree = openNext();
        assertEquals(nodes(AppState.getInstance().cartItems), nodes(tree.treeHolder.root));
        tree.selectAllCheckBox.setChecked(true);
        assertEquals("UNSELECT ALL", tree.selectAllCheckBox.getText().toString()); // its next tap clears every tick
        tree.submitButton.performClick();
        Intent grid = nextStarted();
        assertEquals(tree.selectedCategoryIds, ((app.matrix.MatrixParams) grid.getParcelableExtra("matrixParams")).categoryId);
        assertEquals("Multiple Category Result / 0 / simple", ((app.matrix.MatrixParams) grid.getParcelableExtra("matrixParams")).matrixTitle + " / " + ((app.matrix.MatrixParams) grid.getParcelableExtra("matrixParams")).viewStyle + " / " + ((app.matrix.MatrixParams) grid.getParcelableExtra("matrixParams")).mode); // its title, style 0 for several categories, the plain grid mode
        org.junit.Assert.assertTrue(tree.selectedCategoryIds, tree.selectedCategoryIds.endsWith(",5")); // the last category (Chains) too
        org.junit.Assert.assertTrue(tree.selectedCategoryIds, tree.selectedCategoryIds.matches("\\d+(,\\d+)*")); // the ticked ids, comma-joined
        tree.clearButton.performClick(); // Clear unticks the select-all box too
        assertEquals("SELECT ALL", tree.selectAllCheckBox.getText().toString());
        tree.submitButton.performClick(); // nothing ticked: only a hint
        assertEquals(tree.getString(R.string.please_select_one_category), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) ((android.view.ViewGroup) row(tree.treeHolder.recycler, 4)).getChildAt(0)).performClick(); // Chains alone ticked
        tree.submitButton.performClick();
        Intent chains = nextStarted();
        app.matrix.MatrixParams one = chains.getParcelableExtra("matrixParams");
        assertEquals("5 / 0", one.categoryId + " / " + one.viewStyle); // one category: the grid in its own image type
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity chainsGrid = open(chains);
        waitUntil("the tree's grid asks its count and shows Chains", () -> !chainsGrid.getViewModel().matrixItems.isEmpty()); // it passes no count of its own
        tree.clearButton.performClick();
        clickText(tree.treeHolder.recycler, "Necklaces (2)");
        ((android.view.ViewGroup) row(tree.treeHolder.recycler, 3)).getChildAt(0).performClick(); // Temple Necklaces alone, a second-depth category
        tree.submitButton.performClick();
        app.matrix.MatrixParams second = nextStarted().getParcelableExtra("matrixParams");
        assertEquals("21 / 2", second.categoryId + " / " + second.viewStyle);
        tree.clearButton.performClick();
        for (String open : new String[] {"Rings", "Gold Rings", "Band 111"}) clickText(tree.treeHolder.recycler, open + " (2)"); // down the Rings branch
        ((android.view.ViewGroup) row(tree.treeHolder.recycler, 5)).getChildAt(0).performClick(); // Band 111's "All" row alone: a third-depth band
        tree.submitButton.performClick();
        app.matrix.MatrixParams third = nextStarted().getParcelableExtra("matrixParams");
        assertEquals("111 / 3", third.categoryId + " / " + third.viewStyle);
        tree.clearButton.performClick();
        for (String open : new String[] {"Band 1111", "Band 11111"}) clickText(tree.treeHolder.recycler, open + " (2)"); // further down
        ((android.view.ViewGroup) row(tree.treeHolder.recycler, 10)).getChildAt(0).performClick(); // its sixth-depth band alone ticked (each band has its "All" row first)
        tree.submitButton.performClick();
        app.matrix.MatrixParams deep = nextStarted().getParcelableExtra("matrixParams");
        assertEquals("111111 / 6", deep.categoryId + " / " + deep.viewStyle); // the deep band's own image type
        for (String[] band : new String[][] {{"7", "1111 / 4"}, {"9", "11111 / 5"}}) { // the fourth and fifth depths' bands, each alone by its "All" row
            tree.clearButton.performClick();
            ((android.view.ViewGroup) row(tree.treeHolder.recycler, Integer.parseInt(band[0]))).getChildAt(0).performClick();
            tree.submitButton.performClick();
            app.matrix.MatrixParams banded = nextStarted().getParcelableExtra("matrixParams");
            assertEquals(band[1], banded.categoryId + " / " + banded.viewStyle);
        }
        androidx.appcompat.widget.Toolbar bar = tree.toolbarHelper.toolbar;
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick(); // the bar's back arrow leaves the tree
        org.junit.Assert.assertTrue(tree.isFinishing());
    }

    @Test
    public void pdfCatalogueCategoryOpensItsPdfList() {
        company().settings().addProperty("show_pdf_catalogue", "Yes"); // the drawer row shows
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = openNext();
        assertEquals("CATEGORY", ((android.widget.TextView) cats.findViewById(R.id.text_bluetooth)).getText().toString()); // the pdf picker's own title
        waitUntil("categories", () -> cats.listView.getAdapter() != null && cats.listView.getAdapter().getCount() > 0);
        String catId = cats.categoryList.get(0).designId, catName = cats.categoryList.get(0).designName;
        cats.listView.performItemClick(cats.listView.getAdapter().getView(0, null, cats.listView), 0, 0);
        Intent pdf = nextStarted();
        assertEquals("pdf", pdf.getStringExtra("mode"));
        assertEquals(catId, pdf.getStringExtra("catId"));
        com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity list = open(pdf);
        assertEquals(catName, ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString()); // titled by its category
        waitUntil("pdf list", () -> backend.called("Pdf_catalogue"));
        org.junit.Assert.assertTrue(lastCall("Pdf_catalogue").matches(".*\\bcat_id=" + catId + "[,}].*"));
        waitUntil("the category's pdfs", () -> list.pdfCatalogues != null && !list.pdfCatalogues.isEmpty()); // asked by its id
        cats.onBackPressed(); // Back on the picker's top level closes it
        org.junit.Assert.assertTrue(cats.isFinishing());
    }

    @Test
    public void pdfCatalogueCategoriesRefusedShowAnError() {
        company().settings().addProperty("show_pdf_catalogue", "Yes");
        backend.on("Pdf_catalogue/get_catalogue_category", request -> Reply.status(500, "down"));
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.pdfCatalogueLayout.performClick();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = openNext();
        waitUntil("the error", () -> cats.getString(R.string.msg_something_went_wrong).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.on("Pdf_catalogue/get_catalogue_category", request -> Reply.ack("0", "No categories")); // a reply that is no list
        org.robolectric.shadows.ShadowToast.reset();
        home.pdfCatalogueLayout.performClick();
        openNext();
        waitUntil("the error again", () -> cats.getString(R.string.msg_something_went_wrong).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keywordSearchResultOpensItsProducts() {
        company().settings().addProperty("show_search_on_online_app", "Yes"); // the toolbar's search shows only then (seed "No")
        company().settings().addProperty("selected_inventory_status_master", "2"); // not the design master's "1"
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        AppState.getInstance().settingsMap.put("app_search_style", "listpresent");
        AppState.getInstance().settingsMap.put("product_search_based_on", "keyword");
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(2131361984);
        com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords search = openNext();
        waitUntil("keywords", () -> !search.allKeywords.isEmpty());
        org.junit.Assert.assertTrue(lastCall("Search_keywords").contains("design_status=1") && lastCall("Search_keywords").contains("user_id=")); // the design master's status setting, the user
        search.searchField.setText("zzz");
        assertEquals("No data found", search.emptyText.getText().toString());
        assertEquals(android.view.View.GONE, search.resultsList.getVisibility()); // no list under the words
        assertEquals(android.view.View.VISIBLE, search.clearButton.getVisibility());
        search.clearButton.performClick(); // empties the field
        assertEquals("search by keyword", search.emptyText.getText().toString());
        assertEquals(android.view.View.INVISIBLE, search.clearButton.getVisibility());
        String keyword = "earrings"; // the last of gold ring, ring, diamond ring, earrings (the server's order)
        search.searchField.setText("RING"); // a part of each, in capitals, finds them
        assertEquals(4, search.resultsList.getAdapter().getItemCount());
        assertEquals("0 8", search.resultsList.getVisibility() + " " + search.emptyText.getVisibility()); // the list shows (VISIBLE), the words go (GONE)
        clickText(search.resultsList, keyword);
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = org.robolectric.Robolectric.buildActivity(
                com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity.class, nextStarted()).setup().get();
        waitUntil("products", () -> !grid.getViewModel().matrixItems.isEmpty());
        org.junit.Assert.assertTrue(lastCall("Matrix").contains(keyword));
        androidx.appcompat.widget.Toolbar bar = search.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick(); // back on the search, its toolbar's close
        org.junit.Assert.assertTrue(search.isFinishing());
        home.segmentButtonOne.performClick(); // Ready Stock: its search asks for the stock's keywords
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(2131361984);
        com.evravan.jewelflowpro.feature_keywordsearch.SearchInKeywords stock = openNext();
        waitUntil("stock keywords", () -> !stock.allKeywords.isEmpty());
        org.junit.Assert.assertTrue(lastCall("Search_keywords").contains("inventory_status=2") && !lastCall("Search_keywords").contains("design_status"));
    }

    @Test
    public void subcategoryListOfAHomeTileOpensTheSubcategorysGrid() {
        moveProducts("11", "501");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        app.category.fragments.CategoryMatrixFragment sub = ringsSubcategories(home);
        assertEquals(1, sub.listView.getDividerHeight()); // a thin line between the subcategories
        int gold = -1;
        for (int i = 0; i < sub.subcategories.size(); i++) if (sub.subcategories.get(i).designName.equals("Gold Rings")) gold = i;
        android.view.View row = sub.listView.getAdapter().getView(gold, null, sub.listView);
        org.junit.Assert.assertNotNull(withText(row, "Gold Rings")); // without its short code (show_short_code_in_category "No")
        assertEquals("2 shown", ((android.widget.TextView) row.findViewById(2131364309)).getText() + (row.findViewById(2131364309).getVisibility() == android.view.View.VISIBLE ? " shown" : " hidden")); // its product count beside it (show_category_count "Yes")
        AppState.getInstance().settingsMap.put("show_category_count", "No"); // a company that hides the counts
        assertEquals(android.view.View.GONE, sub.listView.getAdapter().getView(gold, row, sub.listView).findViewById(2131364309).getVisibility()); // the row drawn again: no count
        sub.listView.performItemClick(row, gold, 0);
        Intent gridIntent = nextStarted();
        app.matrix.MatrixParams params = gridIntent.getParcelableExtra("matrixParams");
        assertEquals("11 filter", params.categoryId + " " + params.mode);
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = open(gridIntent);
        waitUntil("products of Gold Rings", () -> !grid.getViewModel().matrixItems.isEmpty());
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (app.matrix.DesignItem item : grid.getViewModel().matrixItems) ids.add(item.designMasterId);
        assertEquals("[502, 501]", ids.toString()); // newest first: the company's default sort
        sub.getView().findViewById(2131362733).performClick(); // the list's back icon closes it
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** A home subcategory with subcategories of its own opens them as a further level over the list; its back icon returns. */
    @Test
    public void subcategoryWithItsOwnSubcategoriesOpensThemAsAFurtherLevel() {
        company().list("categories").add(com.google.gson.JsonParser.parseString("{\"id\": \"111\", \"name\": \"Gold Bands\", \"parent_id\": \"11\"}"));
        moveProducts("111", "501");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        app.category.fragments.CategoryMatrixFragment sub = ringsSubcategories(home);
        int gold = -1;
        for (int i = 0; i < sub.subcategories.size(); i++) if (sub.subcategories.get(i).designName.equals("Gold Rings")) gold = i;
        sub.listView.performItemClick(null, gold, 0);
        app.category.fragments.CategoryMatrixFragment level = (app.category.fragments.CategoryMatrixFragment) home.getSupportFragmentManager().findFragmentById(2131363424);
        org.junit.Assert.assertTrue(level.getView().isShown() && withText(level.listView.getAdapter().getView(level.listView.getCount() - 1, null, level.listView), "Gold Bands") != null);
        level.getView().findViewById(2131362733).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, home.getSupportFragmentManager().findFragmentById(2131363424)); // back on Rings' list
        org.junit.Assert.assertTrue(sub.getView().isShown());
    }

    /** With the short codes shown, each home subcategory's row carries its code, except a code "All". */
    @Test
    public void subcategoryRowsShowTheirShortCodeExceptAnAllCode() {
        company().settings().addProperty("show_short_code_in_category", "Yes");
        company().list("categories").add(com.google.gson.JsonParser.parseString("{\"id\": \"12\", \"name\": \"Everyday\", \"parent_id\": \"1\", \"short_code\": \"all\"}"));
        app.category.fragments.CategoryMatrixFragment sub = ringsSubcategories(home());
        String shown = "";
        for (int i = 0; i < sub.listView.getCount(); i++) for (String label : new String[] {"Gold Rings (GO)", "Everyday"})
            if (withText(sub.listView.getAdapter().getView(i, null, sub.listView), label) != null) shown += label + ";";
        assertEquals("Gold Rings (GO);Everyday;", shown);
        int everyday = 0;
        while (!"Everyday".equals(sub.subcategories.get(everyday).designName)) everyday++;
        sub.listView.performItemClick(null, everyday, 0); // Everyday holds no products: its tap opens no grid
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** An "All" subcategory listed first opens the grid of all of them (mode all_filter). */
    @Test
    public void anAllSubcategoryListedFirstOpensTheGridOfAll() {
        com.google.gson.JsonArray categories = company().list("categories");
        com.google.gson.JsonArray seeded = categories.deepCopy();
        while (categories.size() > 0) categories.remove(0);
        categories.add(com.google.gson.JsonParser.parseString("{\"id\": \"10\", \"name\": \"All\", \"parent_id\": \"1\"}"));
        categories.addAll(seeded);
        moveProducts("10", "501");
        app.category.fragments.CategoryMatrixFragment sub = ringsSubcategories(home());
        sub.listView.performItemClick(null, 0, 0);
        assertEquals("all_filter", ((app.matrix.MatrixParams) nextStarted().getParcelableExtra("matrixParams")).mode);
    }

    /** Home's Rings tile tapped: the list of its subcategories. */
    private app.category.fragments.CategoryMatrixFragment ringsSubcategories(com.evravan.jewelflowpro.feature_home.MainActivity home) {
        android.view.ViewGroup tiles = body(home).getView().findViewById(R.id.categoryContainer);
        waitUntil("category tiles", () -> withText(tiles, "Rings") != null);
        withText(tiles, "Rings").performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        return (app.category.fragments.CategoryMatrixFragment) home.getSupportFragmentManager().findFragmentById(2131363423);
    }

    /** A bulk line saved on the category path given, opened from the bulk order list: its edit screen. */
    private com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity savedBulkLine(String catId, String catName, String catHierarchy) {
        company().settings().addProperty("online_show_bulk_order_module", "Yes");
        com.google.gson.JsonObject line = new com.google.gson.JsonObject();
        line.addProperty("id", backend.store().newId());
        line.addProperty("user_id", company().userByLogin(RETAILER).get("user_id").getAsString());
        for (String[] kv : new String[][]{{"cat_id", catId}, {"cat_name", catName}, {"pieces", "4"}, {"wt_range_from", "8"},
                {"wt_range_to", "12"}, {"cat_hierarchy", catHierarchy}, {"item_remark", "Plain finish"}, {"total_wt", "40"}}) line.addProperty(kv[0], kv[1]);
        company().list("bulk_items").add(line);
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.bulkOrderLayout.performClick();
        com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity bulk = openNext();
        waitUntil("the line", () -> bulk.bulkItems.size() == 1);
        bulk.itemList.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        bulk.itemList.layout(0, 0, 1080, 1920);
        bulk.itemList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_item).performClick();
        com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity edit = openNext();
        waitUntil("the categories", () -> !edit.categoryTree.isEmpty());
        return edit;
    }

    @Test
    public void bulkLineOnATopLevelCategoryReopensThePickerOnItsRow() {
        for (int i = 0; i < 30; i++) company().list("bulk_categories").add(com.google.gson.JsonParser.parseString("{\"id\": \"" + (30 + i) + "\", \"cat_name\": \"Set " + i + "\", \"cat_parent_id\": \"0\", \"available_range\": \"5 - 9 g\", \"subcategory\": []}")); // a list longer than the screen after Bangles
        savedBulkLine("22", "Bangles", "22").categoryView.performClick();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = openNext();
        assertEquals("0 / 1", cats.getSupportFragmentManager().getBackStackEntryCount() + " / " + cats.listView.getFirstVisiblePosition()); // the top level, scrolled to Bangles
        assertEquals(cats.getColor(2131099899), ((android.graphics.drawable.ColorDrawable) cats.listView.getAdapter().getView(1, null, cats.listView).findViewById(2131363250).getBackground()).getColor()); // its row highlighted
    }

    /** A line saved three levels down reopens the picker on its third level, through the second. */
    @Test
    public void bulkLineCategoryPickerReopensOnItsThirdLevel() {
        company().list("bulk_categories").get(0).getAsJsonObject().getAsJsonArray("subcategory").add(com.google.gson.JsonParser.parseString("{\"id\": \"212\", \"cat_name\": \"Box Chains\", \"cat_parent_id\": \"21\", \"available_range\": \"6 - 30 g\", \"subcategory\": [{\"id\": \"2121\", \"cat_name\": \"Curb Box\", \"cat_parent_id\": \"212\", \"available_range\": \"8 - 20 g\", \"subcategory\": []}]}"));
        savedBulkLine("2121", "Curb Box", "21,212,2121").categoryView.performClick();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = openNext();
        CategoryTreeFragment level = (CategoryTreeFragment) cats.getSupportFragmentManager().findFragmentById(2131363424);
        assertEquals("2 / BOX CHAINS", cats.getSupportFragmentManager().getBackStackEntryCount() + " / " + ((android.widget.TextView) level.toolbar.findViewById(2131364040)).getText());
        cats.onBackPressed(); // Back: the second level
        cats.getSupportFragmentManager().executePendingTransactions();
        level = (CategoryTreeFragment) cats.getSupportFragmentManager().findFragmentById(2131363424);
        assertEquals("1 / CHAINS", cats.getSupportFragmentManager().getBackStackEntryCount() + " / " + ((android.widget.TextView) level.toolbar.findViewById(2131364040)).getText());
    }

    @Test
    public void bulkLineCategoryPickerReopensOnItsSubcategory() {
        company().list("bulk_categories").get(0).getAsJsonObject().getAsJsonArray("subcategory").add(com.google.gson.JsonParser.parseString("{\"id\": \"212\", \"cat_name\": \"Box Chains\", \"cat_parent_id\": \"21\", \"available_range\": \"6 - 30 g\", \"subcategory\": [{\"id\": \"2121\", \"cat_name\": \"Curb Box\", \"cat_parent_id\": \"212\", \"available_range\": \"8 - 20 g\", \"subcategory\": []}]}")); // a third level: Chains > Box Chains > Curb Box
        com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity edit = savedBulkLine("211", "Rope Chains", "21,211");
        edit.categoryView.performClick();
        com.evravan.jewelflowpro.feature_category.CatSelectionActivity cats = openNext();
        // the saved path 21,211 opens Chains' level, where Rope Chains is
        assertEquals(1, cats.getSupportFragmentManager().getBackStackEntryCount());
        org.junit.Assert.assertTrue(!cats.isFinishing()); // the saved pick is only scrolled to, not taken
        java.util.List<androidx.fragment.app.Fragment> levels = cats.getSupportFragmentManager().getFragments();
        CategoryTreeFragment level = (CategoryTreeFragment) levels.get(levels.size() - 1);
        assertEquals("CHAINS", ((android.widget.TextView) level.toolbar.findViewById(2131364040)).getText().toString()); // the level's title, in capitals
        int rope = 0;
        while (!"Rope Chains".equals(level.subcategories.get(rope).designName)) rope++;
        assertEquals(cats.getColor(2131099899), ((android.graphics.drawable.ColorDrawable) level.listView.getAdapter().getView(rope, null, level.listView).findViewById(2131363250).getBackground()).getColor()); // the saved pick's row highlighted
        int box = 0;
        while (!"Box Chains".equals(level.subcategories.get(box).designName)) box++;
        level.listView.performItemClick(null, box, 0); // another pick, a parent: its own level opens
        cats.getSupportFragmentManager().findFragmentById(2131363424).getView().findViewById(2131362733).performClick(); // that level's back icon: back on Chains' level
        cats.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, cats.getSupportFragmentManager().getBackStackEntryCount());
        level.listView.performItemClick(null, box, 0);
        ((CategoryTreeFragment) cats.getSupportFragmentManager().findFragmentById(2131363424)).listView.performItemClick(null, 0, 0); // its leaf Curb Box: it goes back to the line with its path
        assertEquals("21,212,2121 / 2121", org.robolectric.Shadows.shadowOf(cats).getResultIntent().getStringExtra("selectedCatTreeIds") + " / " + org.robolectric.Shadows.shadowOf(cats).getResultIntent().getStringExtra("selectedCatId")); // its path and its own id
        org.robolectric.Shadows.shadowOf(edit).receiveResult(cats.getIntent(), android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(cats).getResultIntent());
        assertEquals("Curb Box", edit.categoryView.getText().toString());
        org.junit.Assert.assertTrue(edit.availableRangeView.getText().toString().startsWith(edit.getString(R.string.available_range) + " "));
        edit.saveButton.performClick(); // saved: the line keeps its path
        waitUntil("the save", edit::isFinishing);
        assertEquals("21,212,2121 Plain finish", backend.locked(() -> { com.google.gson.JsonObject saved = company().list("bulk_items").get(0).getAsJsonObject(); return saved.get("cat_hierarchy").getAsString() + " " + saved.get("item_remark").getAsString(); })); // its path and remark kept
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as on a device
    public void aLongCategoryNameStaysReadableInItsSubcategoryToolbar() {
        String name = "Antique Temple Necklace Sets With Matching Jhumka Earrings";
        backend.locked(() -> {
            for (com.google.gson.JsonElement c : company().list("categories")) if (c.getAsJsonObject().get("id").getAsString().equals("1")) c.getAsJsonObject().addProperty("name", name + " (ATJ)"); // Rings, which has sub-categories; its short code is cut from the title
            return null;
        });
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(R.id.categoryContainer);
        waitUntil("category tiles", () -> withText(tiles, name + " (ATJ)") != null);
        withText(tiles, name + " (ATJ)").performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        android.view.View sub = home.getSupportFragmentManager().findFragmentById(2131363423).getView();
        android.widget.TextView title = sub.findViewById(R.id.id_7f0a08c8);
        android.view.View bar = sub.findViewById(R.id.id_7f0a08c5);
        assertEquals(name.toUpperCase(), title.getText().toString());
        // the toolbar is one fixed bar high: the name's lines lie within it, none cut at its edges
        int[] at = new int[2], barAt = new int[2];
        title.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        int textTop = at[1] + title.getTotalPaddingTop(), textBottom = textTop + title.getLayout().getLineBottom(title.getLineCount() - 1);
        org.junit.Assert.assertTrue(textTop >= barAt[1] && textBottom <= barAt[1] + bar.getHeight());
    }
}
