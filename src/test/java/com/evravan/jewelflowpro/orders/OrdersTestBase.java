package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.cart5.CartShortlistFragment;
import app.model.NavigationTab;
import backend.Store;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.google.gson.JsonObject;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Orders part: the seeded retailer, company settings, orders placed on the stand-in, the way to the order listings. */
abstract class OrdersTestBase extends AppTestBase {
    static final String ASHA = "9876543210", ASHA_PASS = "asha@123", ASHA_ID = "101";

    Store.Company company() {
        return backend.store().company("DEMOCOMPANY");
    }

    void setting(String key, String value) {
        backend.locked(() -> {
            company().settings().addProperty(key, value);
            return null;
        });
    }

    /** A line of the user's cart, as the cart part keeps it. */
    void addToCart(String userId, String productId, String name, String gross) {
        backend.locked(() -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", backend.store().newId());
            row.addProperty("user_id", userId);
            row.addProperty("product_id", productId);
            row.addProperty("product_name", name);
            row.addProperty("search_item_code", "SK-" + productId);
            row.addProperty("which_master", "design_master");
            row.addProperty("quantity", "1");
            row.addProperty("gross_wt", gross);
            row.addProperty("net_wt", gross);
            row.addProperty("stone_wt", "0");
            company().list("cart").add(row);
            return null;
        });
    }

    /** Places an order of one product for the user through the stand-in's Finalize endpoint; returns the reply. */
    String placeOrder(String userId, String productId) throws Exception {
        addToCart(userId, productId, "Ring " + productId, "5.000");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("company_code", "DEMOCOMPANY");
        p.put("user_id", userId);
        p.put("client_type", "1");
        p.put("contact_person_name", "Asha");
        p.put("contact_person_number", "9876543210");
        p.put("delivery_type", "Courier");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + backend.folder() + "Finalize").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The stored order with this voucher number. */
    JsonObject storedOrder(String voucherNo) {
        return backend.locked(() -> {
            for (com.google.gson.JsonElement e : company().list("orders")) {
                if (Store.str(e.getAsJsonObject(), "voucher_no").equals(voucherNo)) return e.getAsJsonObject();
            }
            return null;
        });
    }

    /** Home -> bottom bar "Account" -> My Account (new) -> "My Orders" sheet -> the option named, and the screen it opens. */
    <T extends Activity> T openFromOrdersSheet(String option) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        MyAccountActivityNew account = open(clickTab(main, NavigationTab.MY_ACCOUNT));
        account.findViewById(R.id.acc_new_orders).performClick();
        RecyclerView sheet = account.bottomSheetDialog.findViewById(R.id.acc_sheet_list);
        int index = account.orderOptions.indexOf(option);
        if (index < 0) throw new AssertionError("no option " + option + " in " + account.orderOptions);
        clickable(row(sheet, index)).performClick();
        return openNext();
    }

    /** Asha, with one ring in her cart, opens the Cart tab from home and taps place order: the screen that opens next. */
    <T extends Activity> T placeOrderFromCart() {
        addToCart(ASHA_ID, "501", "Gold Ring Classic", "5.00");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        FragmentActivity cart = open(clickTab(main, NavigationTab.CART));
        CartShortlistFragment[] list = new CartShortlistFragment[1];
        waitUntil("the cart rows", () -> {
            for (Fragment f : cart.getSupportFragmentManager().getFragments()) {
                if (f instanceof CartShortlistFragment && !((CartShortlistFragment) f).cartList.isEmpty()) list[0] = (CartShortlistFragment) f;
            }
            return list[0] != null;
        });
        list[0].getView().findViewById(R.id.finishOrder).performClick();
        return openNext();
    }

    /** Taps the bottom-bar tab of this type and returns the screen it starts. */
    android.content.Intent clickTab(MainActivity main, NavigationTab type) {
        waitUntil("the bottom bar", () -> main.bottomBar != null);
        for (int i = 0; i < main.bottomBar.tabs.size(); i++) {
            if (main.bottomBar.tabs.get(i).type == type) main.bottomBar.container.getChildAt(i).performClick();
        }
        return nextStarted();
    }

    /** The row view at the position, after laying the list out as the screen would. */
    View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view itself, or the first child that takes clicks. */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** The finalize form's required fields filled: contact name and number, delivery by hand. */
    static void fillRequired(FinalizeOrderActivity form) {
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery").performClick();
    }

    /** The view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Every text shown under the view, joined. */
    static String texts(View v) {
        assertNotNull(v);
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
