package com.evravan.jewelflowpro.kam;

import com.evravan.jewelflowpro.AppTestBase;
import androidx.fragment.app.Fragment;
import app.forms.network.KamCategoryFragment;
import app.forms.network.KamOrderFragment;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import android.view.View;
import android.view.ViewGroup;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** KAM helpers: orders placed on the stand-in (as another device would), and the company's KAM settings. */
abstract class KamTestBase extends AppTestBase {
    static final String KARIGAR = "9000000007", KARIGAR_PASS = "kiran@123";
    static final String SALES = "9123456780", SALES_PASS = "ravi@123";

    /** Places an order through the stand-in's own endpoint, as the salesperson's other device would. */
    void placeOrder(String catId, String quantity) throws Exception {
        placeOrder("102", catId, quantity);
    }

    void placeOrder(String userId, String catId, String quantity) throws Exception {
        post("Kam/order", "user_id=" + userId + "&device_type=android&cat_id=" + catId + "&quantity=" + quantity);
    }

    /** Posts form params to an endpoint of the stand-in (another device's call). */
    void post(String endpoint, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + backend.folder() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("company_code=DEMOCOMPANY&" + body).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** The karigar signs in on the login screen; the app opens his order list (his home screen) and loads it. */
    KamOrderListing karigarListing() {
        backend.setUserActive(KARIGAR, true);
        logIn(startAtLogin(), KARIGAR, KARIGAR_PASS);
        KamOrderListing listing = openNext();
        waitUntil("the order list", () -> backend.called("Kam/kam_order_list") && !listing.getStatusList().isEmpty());
        return listing;
    }

    /** Order 1, placed for the karigar and accepted by him, opened from his Accepted tab: its tracking screen. */
    KamOrderTrackingActivity acceptedOrder() throws Exception {
        return acceptedOrder("");
    }

    /** The same, the order placed with these further params (such as "&from_wt=4"). */
    KamOrderTrackingActivity acceptedOrder(String more) throws Exception {
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1" + more);
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030"); // his own due date
        KamOrderListing listing = karigarListing();
        tab(listing, 1).performClick();
        waitUntil("accepted orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performClick();
        return openNext();
    }

    /** The completion form the tracking screen's Complete button opens, its weight range filled (10.5 to 11). */
    KamCompleteOrder completionForm(KamOrderTrackingActivity track) {
        track.completeButton.performClick();
        KamCompleteOrder complete = openNext();
        waitUntil("completion form", () -> complete.rangeTextFields.containsKey("weight"));
        complete.rangeTextFields.get("weight").fromField.setText("10.5");
        complete.rangeTextFields.get("weight").toField.setText("11");
        return complete;
    }

    /** The row view of the order at position i in the listing (laid out as on a screen). */
    View row(KamOrderListing listing, int i) {
        RecyclerView rv = listing.getBinding().rvPastCustomOrder;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The status tab at position i. */
    View tab(KamOrderListing listing, int i) {
        RecyclerView rv = listing.getBinding().rvStatus;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Sets a key of the first order in the stand-in's store. */
    void storedOrder(String key, String value) {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_orders").get(0).getAsJsonObject().addProperty(key, value);
            return null;
        });
    }

    /** Status of the order in the stand-in's store. */
    String storedStatus(String orderId) {
        return backend.locked(() -> {
            for (com.google.gson.JsonElement e : backend.store().company("DEMOCOMPANY").list("kam_orders")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(orderId)) return e.getAsJsonObject().get("order_status_id").getAsString();
            }
            return null;
        });
    }

    /** The salesperson starts the app with the KAM module on, taps the KAM row of the home menu, and gets the order list. */
    KamOrderListing salesListing() {
        return listingAs(SALES, SALES_PASS);
    }

    /** The list's only order, waited for and opened: its tracking screen. */
    KamOrderTrackingActivity onlyOrderOf(KamOrderListing listing) {
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performClick();
        return openNext();
    }

    /** This user starts the app with the KAM module on, taps the KAM row of the home menu, and gets the order list. */
    KamOrderListing listingAs(String mobile, String password) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        setting("online_show_kam_module", "Yes");
        MainActivity home = startLoggedIn(mobile, password);
        waitUntil("the KAM row", () -> home.kamLayout.getVisibility() == View.VISIBLE);
        home.kamLayout.performClick();
        KamOrderListing listing = openNext();
        waitUntil("the order list", () -> !listing.getStatusList().isEmpty());
        return listing;
    }

    /** The first view under root of this type, or null. */
    static View firstOf(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The company's KAM configuration. */
    void setting(String key, String value) {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").settings().addProperty(key, value);
            return null;
        });
    }

    <T extends Fragment> T fragment(CreateKamOrderActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Picks Rings and fills the form it opens (ring size 14, the quantity, weight 4 to 5); returns the form. */
    KamOrderFragment fillRingForm(CreateKamOrderActivity create, String quantity) {
        return fillForm(create, "Rings", "ring_size", "14", quantity);
    }

    /** Picks the category and fills the form it opens (its own field's option, the quantity, a weight range's 4 to 5 or a single weight's 2.5). */
    KamOrderFragment fillForm(CreateKamOrderActivity create, String category, String field, String option, String quantity) {
        KamCategoryFragment categories = fragment(create, KamCategoryFragment.class);
        waitUntil("categories", () -> withText(categories.getView(), category) != null);
        withText(categories.getView(), category).performClick();
        waitUntil("the order form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        KamOrderFragment form = fragment(create, KamOrderFragment.class);
        withText(form.getChoiceFields().get(field).getView(), option).performClick();
        form.getTextFields().get("quantity").setText(quantity);
        if (form.getRangeFields().containsKey("wt")) {
            form.getRangeFields().get("wt").fromField.setText("4");
            form.getRangeFields().get("wt").toField.setText("5");
        }
        if (form.getTextFields().containsKey("single_wt")) form.getTextFields().get("single_wt").setText("2.5");
        return form;
    }

    /** Sales listing -> new multi-item order -> add product -> a ring item (quantity 2) returned to the order; the order screen. */
    com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity multiOrderWithOneRing() {
        return multiOrderWithOneRing(form -> { });
    }

    /** As multiOrderWithOneRing(), doing withForm's steps on the item's form before its Add. */
    com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity multiOrderWithOneRing(java.util.function.Consumer<app.forms.network.KamOrderFragment> withForm) {
        setting("oms_add_multiple_item_app", "Yes");
        salesListing().getBinding().btnNewOrder.performClick();
        com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity multi = openNext();
        waitUntil("the header fields", () -> multi.getBinding().llButtons.isShown()); // shown when the fields arrive
        multi.getBinding().btnAddProduct.performClick();
        android.content.Intent asked = nextStarted();
        CreateKamOrderActivity create = open(asked);
        app.forms.network.KamOrderFragment form = fillRingForm(create, "2");
        withForm.accept(form);
        form.getView().findViewById(com.evravan.jewelflowpro.R.id.id_7f0a016b).performClick();
        waitUntil("the item returned", () -> create.isFinishing());
        org.robolectric.Shadows.shadowOf(multi).receiveResult(asked, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(create).getResultIntent());
        return multi;
    }
}
