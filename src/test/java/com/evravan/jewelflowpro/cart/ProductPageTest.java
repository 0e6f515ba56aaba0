package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.epson.epos2.printer.Printer;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The product page (home screen product -> full-screen viewer): add to cart / wishlist, print slip. */
public class ProductPageTest extends CartTestBase {

    /** Starts logged in, taps the first product of the home screen and opens the product page it starts. */
    private FullScreenActivity openProductFromHome() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(RETAILER, PASS);
        RecyclerView[] row = new RecyclerView[1];
        waitUntil("home products", () -> (row[0] = firstList(home.getWindow().getDecorView())) != null && row[0].getChildCount() > 0);
        View tile = row[0].getChildAt(0);
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        FullScreenActivity page = openNext();
        shown = page;
        waitUntil("the product page", () -> shownById(screen(), R.id.product_add_to_cart) != null);
        return page;
    }

    private static RecyclerView firstList(View v) {
        if (v == null) return null;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof app.ui.adapter.HomeProductAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void addToCartPutsTheProductInTheCart() {
        openProductFromHome();
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertTrue(backend.called("Cart/UpdateCart"));
    }

    @Test
    public void addToWishlistPutsTheProductInTheWishlist() {
        openProductFromHome();
        shownById(screen(), R.id.product_add_to_wishlist).performClick();
        waitUntil("the wishlist row", () -> rows("wishlist").size() == 1);
        assertEquals(0, rows("cart").size());
    }

    @Test
    public void printSlipPrintsOnThePickedPrinter() {
        FullScreenActivity page = openProductFromHome();
        int before = Printer.printedJobs().size();
        shadowOf(page).clickMenuItem(R.id.print_slip);
        PrintSlipActivity slip = openNext();
        shown = slip;
        View print = slip.findViewById(2131362135);
        waitUntil("the slip", () -> {
            print.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.lvPrinterList) != null;
        });
        ListView printers = ShadowDialog.getLatestDialog().findViewById(R.id.lvPrinterList);
        waitUntil("a printer found", () -> printers.getAdapter().getCount() > 0);
        shadowOf(printers).performItemClick(0);
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        assertTrue(String.join("\n", Printer.printedJobs()).contains("RG-"));
    }

    @Test
    public void sizePickedOnThePageGoesIntoTheCart() {
        backend.locked(() -> {
            for (com.google.gson.JsonElement e : company().list("products")) {
                com.google.gson.JsonArray sizes = new com.google.gson.JsonArray();
                sizes.add("10");
                sizes.add("12");
                e.getAsJsonObject().add("sizes", sizes);
            }
            return null;
        });
        openProductFromHome();
        shownById(screen(), R.id.product_size).performClick();
        waitUntil("the size choices", () -> withText(screen(), "12") != null);
        tap(withText(screen(), "12"));
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("12", ((com.google.gson.JsonObject) rows("cart").get(0)).get("size").getAsString());
    }
}
