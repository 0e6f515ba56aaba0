package com.evravan.jewelflowpro.catalogue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.catalogue.AppState;
import android.os.Looper;
import backend.Store;
import com.evravan.jewelflowpro.AppTestBase;
import org.robolectric.Robolectric;

/** Logged-in start for the catalogue part's tests, and a look into the stand-in's company data. */
public abstract class CatalogueTestBase extends AppTestBase {
    static final String RETAILER = "9876543210";

    /** The app's state object outlives one test in Robolectric's sandbox; a filter left chosen would narrow the next grid. */
    @org.junit.Before
    public void freshFilter() {
        AppState.getInstance().filterValues.clear();
    }

    /** Starts the program as the paid company's active retailer and waits for the home screen's body. */
    protected com.evravan.jewelflowpro.feature_home.MainActivity home() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        com.evravan.jewelflowpro.feature_home.MainActivity home = startLoggedIn(RETAILER, "asha@123");
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty()
                && home.myCatalogueLayout.hasOnClickListeners()); // the drawer's menu is set when the categories arrive
        return home;
    }

    protected app.home.MixedHomeFragment body(com.evravan.jewelflowpro.feature_home.MainActivity home) {
        return (app.home.MixedHomeFragment) home.getSupportFragmentManager().findFragmentById(2131363423);
    }

    /** The grid categoryFromHome opened, to pause and resume it as Android does around the screens it opens. */
    protected org.robolectric.android.controller.ActivityController<com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity> matrixScreen;

    /** From the home screen, taps the category tile with this name and opens the product grid it starts. */
    protected com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity categoryFromHome(String name) {
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        android.view.ViewGroup tiles = body(home).getView().findViewById(com.evravan.jewelflowpro.R.id.categoryContainer);
        waitUntil("category tiles and the cart's counts", () -> withText(tiles, name) != null && !AppState.getInstance().lastError.isEmpty()); // the grid reads the counts (a paged grid's badge and weight) as it opens
        withText(tiles, name).performClick();
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity matrix = (matrixScreen = Robolectric.buildActivity(
                com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity.class, parcelled(nextStarted())).setup()).get();
        waitUntil("grid rows", () -> backend.called("Matrix") && !matrix.getViewModel().matrixItems.isEmpty());
        return matrix;
    }

    /** The intent as the grid gets it on a device: its extras written to a parcel and read back, as they cross to the system and back. */
    static Intent parcelled(Intent sent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            sent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent got = Intent.CREATOR.createFromParcel(p);
            got.setExtrasClassLoader(CatalogueTestBase.class.getClassLoader());
            return got;
        } finally {
            p.recycle();
        }
    }

    /** Puts these products into the category (test data, before the home screen loads its counts). */
    protected void moveProducts(String categoryId, String... ids) {
        for (com.google.gson.JsonElement e : company().list("products")) {
            com.google.gson.JsonObject p = e.getAsJsonObject();
            if (java.util.Arrays.asList(ids).contains(p.get("design_master_id").getAsString())) p.addProperty("category_id", categoryId);
        }
    }

    protected Store.Company company() {
        return backend.store().company("DEMOCOMPANY");
    }

    protected void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view showing this text (or its nearest clickable parent), as a user's tap does. */
    protected void clickText(android.view.View root, String text) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        android.view.View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        android.view.View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof android.view.View) target = (android.view.View) target.getParent();
        (target.hasOnClickListeners() || !(v instanceof android.widget.CompoundButton) ? target : v).performClick();
        settle();
    }

    /** The view of the dialog fragment shown under this tag. */
    protected android.view.View sheet(androidx.fragment.app.FragmentActivity a, String tag) {
        settle();
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null) throw new AssertionError("no sheet " + tag);
        return f.getView();
    }

    /** Types into the latest dialog's text field and presses its OK button. */
    protected void typeAndOk(String text) {
        settle();
        android.view.View decor = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.EditText input = find(decor, android.widget.EditText.class);
        input.setText(text);
        decor.findViewById(android.R.id.button1).performClick();
        settle();
    }

    static <V> V find(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Adds a named wishlist of the retailer (user id 1) holding these products to the stand-in's store. */
    protected String storeWishlist(String name, String... productIds) {
        com.google.gson.JsonObject w = new com.google.gson.JsonObject();
        String id = backend.store().newId();
        w.addProperty("id", id);
        w.addProperty("user_id", company().userByLogin(RETAILER).get("user_id").getAsString());
        w.addProperty("name", name);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (String p : productIds) ids.add(p);
        w.add("product_ids", ids);
        company().list("named_wishlists").add(w);
        return id;
    }

    /** Adds a catalogue of the retailer holding these products to the stand-in's store. */
    protected String storeCatalogue(String name, String... productIds) {
        com.google.gson.JsonObject cat = new com.google.gson.JsonObject();
        String id = backend.store().newId();
        cat.addProperty("id", id);
        cat.addProperty("user_id", company().userByLogin(RETAILER).get("user_id").getAsString());
        cat.addProperty("catalogue_name", name);
        cat.addProperty("which_master", "design_master");
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (String p : productIds) ids.add(p);
        cat.add("products", ids);
        company().list("catalogues").add(cat);
        return id;
    }

    protected com.google.gson.JsonObject wishlistNamed(String name) {
        for (com.google.gson.JsonElement e : company().list("named_wishlists")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The address Glide was asked to show in this image view. */
    public static String shownUrl(android.view.View image) throws Exception {
        Object request = image.getTag(com.evravan.jewelflowpro.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    /** The bytes the address answers with: 200, from the stand-in. */
    public static byte[] served(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        org.junit.Assert.assertEquals(url, 200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** A PNG picture's bytes (the stand-in's pictures are PNG). */
    public static boolean png(byte[] bytes) {
        return bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }
}
