/*
 * Exercises the full-screen product page reached by tapping the first card of a category,
 * collection, "All" subcategory or catalogue grid, checking the request the page sends and what
 * each toolbar menu item starts. The helpers productFromGrid and firstProductOf build that path:
 * settings go into the backend's company before any screen opens, the grid is laid out at a fixed
 * phone size so its first view holder exists, the card tap starts FullScreenActivity, and the
 * helper waits until both the Fullscreen call and the parsed product of page 0 are present.
 * Several tests then write to AppState.settingsMap between menu taps, so one open page is driven
 * through each branch in turn. Assertions read the backend's last request strings and the intents
 * each tap starts.
 */
package com.evravan.jewelflowpro.catalogue;

import static backend.Endpoints.byKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;
import org.junit.Test;

/** Full-screen viewer opened from the grid: cart icon, share link, image upload (S3, then the server). */
public class FullScreenViewerTest extends CatalogueTestBase {

    /**
     * Writes matrix_to_fsv into open_fullscreen_or_zoomview before home opens, the value every
     * test here that expects a FullScreenActivity from a card tap also sets.
     */
    FullScreenActivity productFromGrid() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        // Moving 502 into category 5 and 508 out to category 4 leaves Chains with 502 only, so
        // grid position 0 is product 502, which the product_id=502, RG-102 and image-path
        // assertions below depend on.
        moveProducts("5", "502");
        moveProducts("4", "508"); // 502 alone in Chains
        return firstProductOf(categoryFromHome("Chains"));
    }

    /** Taps the grid's first card: the product page, once its product is in. */
    FullScreenActivity firstProductOf(MatrixActivity matrix) {
        // The RecyclerView only creates view holders during layout; without this measure and
        // layout pass findViewHolderForAdapterPosition(0) returns null and the click throws a
        // NullPointerException.
        RecyclerView rv = matrix.matrixFragment.binding.rvMatrix;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardContainer).performClick();
        FullScreenActivity fsv = openNext();
        // A Fullscreen call alone does not mean its reply was parsed, so the wait also needs page
        // 0's product; getProductAt(0) is null-checked first because the adapter may not have made
        // page 0 yet.
        waitUntil("product page", () -> backend.called("Fullscreen") && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0) != null
                && ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).product != null); // the reply's product, not only its call
        settle();
        return fsv;
    }

    /** A product page opened from a collection's grid asks for its products within that collection. */
    @Test
    public void productPageOfACollectionsGridAsksWithinTheCollection() {
        // The three settings together show collections on home and send a collection tile straight
        // to its products' grid; without show_collection_on_app there is no collection tab to tap.
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        company().settings().addProperty("show_collection_on_app", "Yes");
        company().settings().addProperty("collection_flow_on_app", "collection_to_product");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(R.id.categoryContainer);
        body(home).getView().findViewById(R.id.inactiveSegmentTab).performClick(); // COLLECTION
        // Three tiles is the collection count in the company's data; waiting for all three keeps
        // getChildAt(1) from pointing at a tile that is not yet added.
        waitUntil("collection tiles", () -> tiles.getChildCount() == 3);
        tiles.getChildAt(1).performClick(); // Bridal
        MatrixActivity matrix = openNext();
        waitUntil("grid rows", () -> !matrix.getViewModel().matrixItems.isEmpty());
        firstProductOf(matrix);
        // c1 is the id of the Bridal collection tapped above; passing the request as the message
        // prints the full parameters when the check fails.
        assertTrue(lastCall("Fullscreen"), lastCall("Fullscreen").contains("collection_id=c1"));
    }

    /** A product page opened from the grid of an "All" subcategory (mode all_filter) asks in that mode, from the design master. */
    @Test
    public void productPageOfAnAllSubcategorysGridAsksInItsMode() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        com.google.gson.JsonArray categories = company().list("categories");
        // JsonArray has no insert-at-index, so the list is copied, emptied, given the new "All"
        // row and refilled; the copy must be deep, or clearing categories would also empty seeded.
        com.google.gson.JsonArray seeded = categories.deepCopy();
        while (categories.size() > 0) categories.remove(0);
        categories.add(com.google.gson.JsonParser.parseString("{\"id\": \"10\", \"name\": \"All\", \"parent_id\": \"1\"}")); // listed first under Rings
        categories.addAll(seeded);
        // Product 501 goes into the new category 10 so the "All" grid has a row for firstProductOf
        // to tap.
        moveProducts("10", "501");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(R.id.categoryContainer);
        waitUntil("category tiles", () -> withText(tiles, "Rings") != null);
        withText(tiles, "Rings").performClick();
        // Runs the fragment transaction the Rings tap queued, so the category list fragment exists
        // before it is looked up and its first row is clicked.
        home.getSupportFragmentManager().executePendingTransactions();
        ((app.category.fragments.CategoryMatrixFragment) home.getSupportFragmentManager().findFragmentById(2131363423)).listView.performItemClick(null, 0, 0); // All
        MatrixActivity matrix = org.robolectric.Robolectric.buildActivity(MatrixActivity.class, parcelled(nextStarted())).setup().get();
        waitUntil("grid rows", () -> backend.called("Matrix") && !matrix.getViewModel().matrixItems.isEmpty());
        firstProductOf(matrix);
        String asked = lastCall("Fullscreen");
        // design_status= is checked without a value: only its presence in the request is asserted,
        // alongside the mode and the design master table.
        assertTrue(asked, asked.contains("mode=all_filter") && asked.contains("table=design_master") && asked.contains("design_status="));
    }

    /** A product page opened from the grid of an inventory-based My Catalogue asks the inventory master. */
    @Test
    public void productPageOfAnInventoryCataloguesGridAsksTheInventory() {
        company().settings().addProperty("open_fullscreen_or_zoomview", "matrix_to_fsv");
        // With my_catalogue_push_to at Matrix, a catalogue row opens the product grid that
        // firstProductOf taps.
        company().settings().addProperty("my_catalogue_push_to", "Matrix");
        // storeCatalogue returns the new catalogue's id; the loop below finds that row in the
        // company's catalogues and marks it inventory-based.
        String stock = storeCatalogue("Stock", "503", "504");
        for (com.google.gson.JsonElement e : company().list("catalogues"))
            if (e.getAsJsonObject().get("id").getAsString().equals(stock)) e.getAsJsonObject().addProperty("which_master", "inventory_master");
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.myCatalogueLayout.performClick();
        com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity list = openNext();
        // repliesHandled is part of the wait so the list is built from the reply before row 0 is
        // read.
        waitUntil("catalogues", () -> backend.called("MyCatalogue") && repliesHandled());
        settle();
        row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.newClickListener).performClick();
        MatrixActivity matrix = openNext();
        waitUntil("grid rows", () -> backend.called("Matrix") && !matrix.getViewModel().matrixItems.isEmpty() && repliesHandled());
        firstProductOf(matrix);
        String asked = lastCall("Fullscreen");
        assertTrue(asked, asked.contains("mode=catalogue_filter") && asked.contains("table=inventory_master"));
    }

    @Test
    public void productPageShowsTheProductsNameAndDetails() throws Exception {
        FullScreenActivity fsv = productFromGrid();
        // A supplier rather than a View, because the page fragment's view can be null until it is
        // drawn; each call reads it afresh.
        java.util.function.Supplier<View> page = () -> ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).currentFragment().getView();
        waitUntil("page drawn", () -> page.get() != null);
        assertEquals("Diamond Ring Solitaire", ((android.widget.TextView) page.get().findViewById(R.id.product_title)).getText().toString());
        // contains rather than equals, so extra detail lines after the item code and name do not
        // fail the test; the newline joins one label-value pair to the next.
        assertTrue(((android.widget.TextView) page.get().findViewById(R.id.product_details)).getText().toString().contains("Item Code: RG-102\nName: Diamond Ring Solitaire")); // each label with its own value
        // The image view's URL is fetched from the backend and its bytes must pass png(), so a
        // missing or wrong path fails here rather than only showing a blank view.
        assertTrue(png(served(shownUrl(page.get().findViewById(R.id.product_image))))); // its picture, from the stand-in (setting cdn)
    }

    /** A product with two karat rate change objects and two recommended sections keeps them all. */
    @Test
    public void productPageKeepsEveryRateChangeAndRecommendedSection() {
        // Product 502 is edited before productFromGrid opens the page, so the Fullscreen reply
        // carries the two rate change objects and two sections.
        com.google.gson.JsonObject ring = byKey(company().list("products"), "design_master_id", "502");
        ring.add("karats", com.google.gson.JsonParser.parseString("['22K']"));
        // Gson's parseString reads leniently, so the single-quoted strings and bare keys parse;
        // both objects use the key '22' and differ only in rate, 6100 and 6200.
        ring.add("karat_rate_change", com.google.gson.JsonParser.parseString("[{'22': [{karat_name: '22K', rate: '6100'}]}, {'22': [{karat_name: '22K', rate: '6200'}]}]"));
        // %<s reuses the previous argument, so String.format(section, "1") gives id '1' and name
        // 'Section 1'.
        String section = "{id: '%s', name: 'Section %<s', featured_display_type: '', align: '', show_title: '', image_type: '', branding_img: '', position: '', dataArray: []}";
        ring.add("recommended_products", com.google.gson.JsonParser.parseString("[" + String.format(section, "1") + ", " + String.format(section, "2") + "]"));
        app.matrix.DesignItem shown = ((FullScreenActivity.ProductPagerAdapter) productFromGrid().viewPager.getAdapter()).getProductAt(0).product;
        StringBuilder kept = new StringBuilder();
        for (app.matrix.DesignItem.KaratRateChange k : shown.karatRateChange) kept.append(k.rate).append(' ');
        // Each recommended section is read into an Appointment, and the expected string holds each
        // section's name in that object's date field, after the two rates.
        for (com.evravan.jewelflowpro.common.models.Appointment a : shown.recommendedProducts) kept.append(a.date).append(' ');
        assertEquals("6100 6200 Section 1 Section 2 ", kept.toString());
    }

    @Test
    public void cartIconOpensThePagedCartWhenTheSettingsAskForIt() {
        // cart_style "1" with show_cartVC_with_paging_options "yes" is the combination that opens
        // the V3 cart on the first tap.
        company().settings().addProperty("cart_style", "1");
        company().settings().addProperty("show_cartVC_with_paging_options", "yes");
        // One cart line before the page opens makes the badge text "1".
        addToCart("101", "503", "Ring 503", "5.000");
        FullScreenActivity fsv = productFromGrid();
        // cartBadgeDrawable is a static field, so the wait reads it directly; its overlay layer
        // becomes a HighlightDrawable with badge text "1" once the count is in.
        waitUntil("the cart's count on its icon", () -> FullScreenActivity.cartBadgeDrawable.findDrawableByLayerId(R.id.layer_overlay) instanceof app.drawable.HighlightDrawable
                && "1".equals(((app.drawable.HighlightDrawable) FullScreenActivity.cartBadgeDrawable.findDrawableByLayerId(R.id.layer_overlay)).badgeText));
        shadowOf(fsv).clickMenuItem(R.id.select_product_app);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class.getName(), nextStarted().getComponent().getClassName());
        // The setting is changed in AppState on the open page, so the next menu tap reads it
        // without reopening; the order V3, V2, V1 follows paging yes, paging No, then cart_style
        // "0".
        AppState.getInstance().settingsMap.put("show_cartVC_with_paging_options", "No");
        shadowOf(fsv).clickMenuItem(R.id.select_product_app);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("cart_style", "0"); // any other style: the first cart
        shadowOf(fsv).clickMenuItem(R.id.select_product_app);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** On a Sunmi POS (the login's is_pos_sunmi) Print Estimate asks the server for the shown product's slip, then opens it as the second estimate, as Estimate 2 does at once. */
    @Test
    public void onASunmiPosTheEstimatesOpenTheSecondEstimateSlip() {
        // Set on the login's user before productFromGrid logs in, so the page sees is_pos_sunmi
        // "1" from the login reply.
        company().userByLogin(RETAILER).addProperty("is_pos_sunmi", "1");
        FullScreenActivity fsv = productFromGrid();
        shadowOf(fsv).clickMenuItem(R.id.print_estimate);
        Intent slip = nextStarted();
        // The PrintSlip request must carry product 502, the one product in Chains.
        assertTrue(lastCall("PrintSlip"), lastCall("PrintSlip").contains("product_id=502"));
        // Both extras default to false, so the check fails if either is absent from the started
        // intent.
        assertTrue(slip.getBooleanExtra("is_estimate_2", false) && slip.getBooleanExtra("is_sunmi_pos", false));
        shadowOf(fsv).clickMenuItem(R.id.print_estimate_2);
        Intent second = nextStarted();
        assertEquals(com.evravan.jewelflowpro.feature_printer.PrintSlipActivity.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getBooleanExtra("is_estimate_2", false) && second.getBooleanExtra("is_sunmi_pos", false));
        // open builds the PrintSlipActivity from the second intent so its title view can be read.
        assertEquals("Estimate", ((android.widget.TextView) open(second).findViewById(R.id.title)).getText().toString()); // the second estimate's own title
    }

    @Test
    public void uploadAndShareAreOfferedOnlyWhereTheSettingsAllowThem() {
        company().settings().addProperty("fsv_show_share_product_button", "No");
        // Same user_type and allow_image_upload_from_app_dm as the upload test below, which does
        // see the upload item; here allow_image_upload_from_app_im is also Yes and the item stays
        // hidden.
        company().userByLogin(RETAILER).addProperty("user_type", "1");
        company().settings().addProperty("allow_image_upload_from_app_im", "Yes"); // the inventory's setting wins over the design's
        company().settings().addProperty("allow_image_upload_from_app_dm", "Yes");
        FullScreenActivity fsv = productFromGrid();
        // The menu is read from the product loader's toolbar, where the page's items are set up.
        android.view.Menu menu = fsv.productLoader.toolbar.getMenu();
        org.junit.Assert.assertFalse(menu.findItem(R.id.upload_image).isVisible()); // a design: no upload
        org.junit.Assert.assertFalse(menu.findItem(R.id.share_product).isVisible());
        org.junit.Assert.assertFalse(menu.findItem(R.id.update_product_app).isVisible()); // add_edit_product_via_app "No"
    }

    @Test
    public void shareSendsTheShownProductAndOpensItsLink() {
        FullScreenActivity fsv = productFromGrid();
        // The share tap is made only once page 0 has its product, whose id the copy_url request
        // carries.
        waitUntil("page product", () -> ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).product != null);
        shadowOf(fsv).clickMenuItem(R.id.share_product);
        waitUntil("share link", () -> backend.called("Fullscreen/copy_url"));
        // The request names the product and its table, design_master for a product opened from a
        // category grid.
        org.junit.Assert.assertTrue(lastCall("Fullscreen/copy_url"), lastCall("Fullscreen/copy_url").contains("product_id=502") && lastCall("Fullscreen/copy_url").contains("design_inventory=design_master"));
        Intent tab = nextStarted();
        // The started intent's data ends with the company code and the product id.
        org.junit.Assert.assertTrue(tab.getDataString(), tab.getDataString().endsWith("product/DEMOCOMPANY/502"));
    }

    @Test
    public void uploadedImageGoesToS3AndBecomesTheProductImage() throws Exception {
        // user_type "1" with allow_image_upload_from_app_dm and add_edit_product_via_app both Yes
        // is the set under which upload_image and update_product_app are asserted visible.
        company().userByLogin(RETAILER).addProperty("user_type", "1");
        company().settings().addProperty("allow_image_upload_from_app_dm", "Yes");
        company().settings().addProperty("add_edit_product_via_app", "Yes");
        FullScreenActivity fsv = productFromGrid();
        waitUntil("page product", () -> ((FullScreenActivity.ProductPagerAdapter) fsv.viewPager.getAdapter()).getProductAt(0).product != null);
        assertTrue(fsv.productLoader.toolbar.getMenu().findItem(R.id.upload_image).isVisible()); // offered by the design's setting
        assertTrue(fsv.productLoader.toolbar.getMenu().findItem(R.id.update_product_app).isVisible()); // an admin may edit it
        shadowOf(fsv).clickMenuItem(R.id.upload_image);
        settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick(); // "Allow access": the system asks, the user allows
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // The permission request is consumed here so that the next getNextStartedActivityForResult
        // returns the image picker and not this request.
        shadowOf(fsv).getNextStartedActivityForResult(); // the system's question
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, so the activity goes on as though
        // the user allowed it.
        fsv.onRequestPermissionsResult(100, new String[] {android.Manifest.permission.READ_MEDIA_IMAGES}, new int[] {0}); // the answer goes on to the picker, which opens the gallery
        Intent pick = shadowOf(fsv).getNextStartedActivityForResult().intent;
        assertEquals(com.esafirm.imagepicker.features.ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File photo = new java.io.File(fsv.getCacheDir(), "ring502.png");
        // ISO-8859-1 maps each byte to one char and back unchanged, so the PNG bytes survive the
        // round trip and gain the suffix "ring502", making them differ from the placeholder the
        // server already serves.
        byte[] picture = (new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/backend/placeholder.png")), "ISO-8859-1") + "ring502").getBytes("ISO-8859-1"); // not the placeholder
        java.nio.file.Files.write(photo.toPath(), picture);
        java.util.ArrayList<com.esafirm.imagepicker.model.Image> picked = new java.util.ArrayList<>();
        // The picker result is built by hand: one Image with id 1, the file's name and its path,
        // under the selectedImages extra.
        picked.add(new com.esafirm.imagepicker.model.Image(1, photo.getName(), photo.getPath()));
        shadowOf(fsv).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        com.google.gson.JsonObject stored = byKey(company().list("products"), "design_master_id", "502");
        // backend.locked reads the stored row under the backend's lock, since the server side
        // writes image_path while the test polls it.
        waitUntil("product image", () -> backend.locked(() -> "uploads/products/ring502.png".equals(stored.get("image_path").getAsString())));
        // The S3 key combines the bucket name and the upload folder with the file name; the
        // message prints every S3 request when the key is missing.
        assertTrue(backend.s3().requests().toString(), backend.s3().keys().contains("screenshots.catalog.example/image_uploads/ring502.png"));
        assertTrue(lastCall("Design_inventory_image_upload/upload_img"), lastCall("Design_inventory_image_upload/upload_img").contains("product_id=502") && lastCall("Design_inventory_image_upload/upload_img").contains("table=design_master"));
        // The page fragment is found by its tag "f0"; its designItem takes the new image name once
        // the upload reply is handled.
        waitUntil("page shows the new image", () -> "ring502.png".equals(((app.cart.listeners.CartFragment) fsv.getSupportFragmentManager().findFragmentByTag("f0")).designItem.imageName));
        settle();
        View page = ((app.cart.listeners.CartFragment) fsv.getSupportFragmentManager().findFragmentByTag("f0")).getView();
        // Byte-for-byte equality with the written file proves the page shows the uploaded picture
        // and not the placeholder.
        org.junit.Assert.assertArrayEquals(picture, served(shownUrl(page.findViewById(R.id.product_image))));
        assertTrue(shownUrl(page.findViewById(R.id.product_image)).endsWith("uploads/products/ring502.png")); // the full picture, not its thumbnail
        assertEquals("Image uploaded", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
        // From here on the upload endpoint answers 500 with "down"; the call count taken next lets
        // the wait tell the new request from the earlier one.
        backend.on("Design_inventory_image_upload/upload_img", request -> Reply.status(500, "down")); // another upload the server cannot take
        int asked = calls("Design_inventory_image_upload/upload_img");
        shadowOf(fsv).clickMenuItem(R.id.upload_image);
        settle();
        // Permission was granted earlier, so the gallery tap goes straight to the picker with no
        // permission dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick(); // allowed now: the gallery opens
        // The same picked list is returned again; only the server's reply differs from the first
        // upload.
        shadowOf(fsv).receiveResult(shadowOf(fsv).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
        // Waiting on the call count and on repliesHandled makes sure the 500 reply has been
        // processed before the loader is checked.
        waitUntil("refused", () -> calls("Design_inventory_image_upload/upload_img") > asked && repliesHandled());
        settle();
        assertTrue(!LoaderDialog.getInstance().dialog.isShowing()); // the loader goes with the refusal
    }

    @Test
    public void wishlistIconOpensTheNamedWishlistsWhenBothSettingsAreOn() {
        company().settings().addProperty("enable_shortlist", "Yes");
        // Named wishlists open only with enable_shortlist and show_named_wishlist_app both Yes;
        // each later tap changes one AppState setting on the same page.
        company().settings().addProperty("show_named_wishlist_app", "Yes");
        FullScreenActivity fsv = productFromGrid();
        shadowOf(fsv).clickMenuItem(R.id.cart_wishlist);
        assertEquals(com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("show_named_wishlist_app", "No"); // then the cart opens on its shortlist
        shadowOf(fsv).clickMenuItem(R.id.cart_wishlist);
        Intent shortlist = nextStarted();
        // Without named wishlists the cart activity is started with openWhat "SHORTLIST", so it
        // opens on its shortlist side.
        assertEquals("SHORTLIST", shortlist.getStringExtra("openWhat"));
        assertEquals(com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity.class.getName(), shortlist.getComponent().getClassName()); // cart_style "1" without paging
        AppState.getInstance().settingsMap.put("show_cartVC_with_paging_options", "Yes"); // with paging: the paged cart's shortlist
        shadowOf(fsv).clickMenuItem(R.id.cart_wishlist);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("cart_style", "0"); // any other style: the first cart's shortlist
        shadowOf(fsv).clickMenuItem(R.id.cart_wishlist);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
