package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.esafirm.imagepicker.model.Image;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.robolectric.fakes.RoboMenuItem;

/** Orders part: the seeded retailer, company settings, orders placed on the stand-in, the way to the order listings. */
abstract class OrdersTestBase extends AppTestBase {
    static final String ASHA = "9876543210", ASHA_PASS = "asha@123", ASHA_ID = "101";

    Store.Company company() {
        return backend.store().company("DEMOCOMPANY");
    }

    /** A further field of the company's finalize form, not required. */
    void addFormField(String name, String code, String controlType) {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", name);
            f.addProperty("short_code", code);
            f.addProperty("control_type", controlType);
            f.addProperty("required", "0");
            company().list("finalize_fields").add(f);
            return null;
        });
    }

    /** The form field added last (read under backend.locked). */
    JsonObject lastFormField() {
        return company().list("finalize_fields").get(company().list("finalize_fields").size() - 1).getAsJsonObject();
    }

    void setting(String key, String value) {
        backend.locked(() -> {
            company().settings().addProperty(key, value);
            return null;
        });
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
        return placeOrderFromCart("design_master");
    }

    /** The same, the ring in the cart as this kind of row (an inventory row is the one the review screen checks). */
    <T extends Activity> T placeOrderFromCart(String whichMaster) {
        addToCart(ASHA_ID, "501", "Gold Ring Classic", "5.00");
        backend.locked(() -> { company().list("cart").get(company().list("cart").size() - 1).getAsJsonObject().addProperty("which_master", whichMaster);
            company().list("cart").get(company().list("cart").size() - 1).getAsJsonObject().addProperty("net_wt", "4.500"); return null; });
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

    /** A side of the form's visiting card: the camera's shot, then uCrop's crop, handed back to the form. */
    void photographCard(FinalizeOrderActivity form, View side) throws Exception {
        side.performClick();
        android.content.Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Image> shot = new ArrayList<>();
        shot.add(new Image(1L, "card.jpg", photo.getPath()));
        // the camera's shot is in the media store under its id
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shot.get(0).getUri(), () -> {
            try {
                return new java.io.FileInputStream(photo);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new android.content.Intent().putParcelableArrayListExtra("selectedImages", shot));
        android.content.Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = open(crop);
        waitUntil("the photo in the cropper", () -> ((android.widget.ImageView) cropper.findViewById(R.id.image_view_crop)).getDrawable() != null);
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        waitUntil("the crop", cropper::isFinishing);
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        while (shadowOf(app).getNextStartedActivity() != null) continue; // the camera and crop screens, handled here
    }

    /** The words a button or label shows. */
    static String label(View v) {
        return String.valueOf(((android.widget.TextView) v).getText());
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
