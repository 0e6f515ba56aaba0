package com.evravan.jewelflowpro.cart;

import static backend.Endpoints.byKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import app.catalogue.AppState;
import android.view.View;
import android.widget.ListView;
import com.epson.epos2.printer.Printer;
import com.evravan.jewelflowpro.R;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The product page (home screen product -> full-screen viewer): add to cart / wishlist; a grid product's page: print slip. */
public class ProductPageTest extends CartTestBase {

    /** Starts logged in, taps the first product of the home screen and opens the product page it starts. */
    private FullScreenActivity openProductFromHome() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(RETAILER, PASS);
        FullScreenActivity page = openFirstHomeProduct(home);
        shown = page;
        waitUntil("the product page", () -> shownById(screen(), R.id.product_add_to_cart) != null);
        return page;
    }

    @Test
    public void addToCartPutsTheProductInTheCart() {
        setting("alert_duplicate_entry_cart", "yes"); // asked only of a product already in the cart
        openProductFromHome();
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertTrue(backend.called("Cart/UpdateCart"));
        waitUntil("the cart count the badges show", () -> AppState.getInstance().startTime == 1L);
        waitUntil("the reply's words", () -> "1 product updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addToCartAsksFirstWhenTheProductIsAlreadyInTheCart() {
        setting("alert_duplicate_entry_cart", "yes");
        for (String id : backend.locked(() -> {
            java.util.List<String> ids = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : company().list("products")) ids.add(e.getAsJsonObject().get("design_master_id").getAsString());
            return ids;
        })) {
            addRow("cart", id, "RG-" + id, "Product " + id, "1");
        }
        int before = rows("cart").size();
        openProductFromHome();
        shownById(screen(), R.id.product_add_to_cart).performClick();
        Dialog alert = dialogWith("the duplicate entry alert", R.id.button_confirm);
        waitUntil("the replies", this::repliesHandled);
        assertEquals(before, rows("cart").size());
        assertTrue(!backend.called("Cart/UpdateCart"));
        assertEquals("Add Again", ((android.widget.TextView) alert.findViewById(R.id.button_confirm)).getText().toString());
        assertEquals("Product Already in cart", ((android.widget.TextView) alert.findViewById(R.id.dialog_message)).getText().toString()); // named by the company's item word
        alert.findViewById(R.id.button_confirm).performClick();
        waitUntil("the confirmed add", () -> backend.called("Cart/UpdateCart") && repliesHandled());
        shownById(screen(), R.id.product_add_to_cart).performClick(); // asked again: its cancel closes the question and sends nothing
        Dialog again = dialogWith("the duplicate entry alert", R.id.cancel_btn);
        again.findViewById(R.id.cancel_btn).performClick();
        assertTrue(!again.isShowing());
        AppState.getInstance().settingsMap.put("alert_duplicate_entry_cart", "No"); // the company asks no more: the next add goes without a question
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the second add sent", () -> calls("Cart/UpdateCart") == 2);
    }

    @Test
    public void addToCartOfAProductGoneFromTheCompanyShowsTheRefusal() {
        openProductFromHome();
        backend.locked(() -> company().list("products").remove(byKey(company().list("products"), "design_master_id", "501"))); // the shown product, removed meanwhile
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows("cart").size());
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
        FullScreenActivity page = chainsGridProductPage();
        int before = Printer.printedJobs().size();
        PrintSlipActivity slip = backend.locked(() -> { // the stand-in holds the estimate back:
            shadowOf(page).clickMenuItem(R.id.print_slip);
            PrintSlipActivity opened = openNext();
            opened.findViewById(2131362135).performClick(); // a tap before it comes
            return opened;
        });
        assertEquals("Estimate not loaded yet", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // only a hint
        shown = slip;
        assertEquals("Print Barcode", ((android.widget.TextView) slip.findViewById(R.id.title)).getText().toString()); // not the estimate's title
        shadowOf(printerList(slip)).performItemClick(0);
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        String job = String.join("\n", Printer.printedJobs().subList(before, Printer.printedJobs().size()));
        // CH-501 of the Chains grid: the estimate, its changed copy (nothing changed: the same rows) and the bill, whose metals row sums the metals' amounts; every row the slip's settings show, in order
        String head = " +Date : \\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AaPp][Mm] +\n +Category : Chains +\n +Stock no : CH-501 +\n +Desc : Gold Chain Rope +\n-{47}\n";
        String estimate = head + " +Gross wt : 15.500 +\n +Net wt : 13.600 +\n\n +Gold 22K : 6635 \\* 13.600 +90,236\n +Making : 500 \\* 13.600 +6,800\n\n\n\n"
                + "Subtotal : +97,036\nTax \\(3.00%\\) : +2,911.08\nGrand total : +99,947\n-{47}\nGoods once sold will not be taken back\n\n\n";
        assertTrue(job, job.matches("ESTIMATE ONLY\n\n\n" + estimate + "FINAL ESTIMATE ONLY\n\n\n" + estimate + "BILL DETAILS\n\n\n" + head
                + " +Metals : +90,236\n +Making : +6,800\n +Subtotal : +97,036\n +Tax \\(3.00%\\) : +2,911.08\n +Grand total : +99,947\n-{47}\nGoods once sold will not be taken back\n-{47}\n\n\n"));
        waitUntil("the printer's answer", () -> "Printed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // before the next test starts
    }

    /** A found printer the app cannot connect to (the stand-in printer refuses an empty target): the slip's pick tells so and prints nothing. */
    @Test
    public void aPrinterThatCannotBeConnectedTellsSoAndPrintsNoSlip() {
        FullScreenActivity page = chainsGridProductPage();
        shadowOf(page).clickMenuItem(R.id.print_slip);
        PrintSlipActivity slip = openNext();
        shown = slip;
        withAPrinterThatCannotBeConnected(() -> {
            int before = Printer.printedJobs().size();
            shadowOf(printerList(slip)).performItemClick(0);
            Dialog alert = dialogWith("the printer alert", R.id.dialog_message);
            assertEquals("Printer not connected | ePOS2 error 1", ((android.widget.TextView) alert.findViewById(R.id.dialog_title)).getText() + " | " + ((android.widget.TextView) alert.findViewById(R.id.dialog_message)).getText());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(Printer.printedJobs().size() == before && !"Printed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
    }

    /** The page of the Chains grid's first product (CH-501), opened from the home tile: Print Slip is on a grid product's page (a home product's page has no menu). */
    private FullScreenActivity chainsGridProductPage() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        MainActivity home = startLoggedIn(RETAILER, PASS);
        waitUntil("the Chains tile", () -> home.findViewById(R.id.categoryContainer) != null && withText(home.findViewById(R.id.categoryContainer), "Chains") != null);
        FullScreenActivity page = openFirstGridProduct(withText(home.findViewById(R.id.categoryContainer), "Chains"));
        waitUntil("the product page", () -> page.findViewById(R.id.product_add_to_cart) != null);
        return page;
    }

    @Test
    public void sizeAndTonePickedOnThePageGoIntoTheCart() {
        backend.locked(() -> {
            String[][] choices = {{"sizes", "10", "12"}, {"tones", "Yellow", "Rose"}, {"gross_weights", "5.00", "7.25"},
                    {"karats", "18K", "22K"}, {"pieces", "1 pc", "2 pcs"}};
            for (com.google.gson.JsonElement e : company().list("products")) {
                for (String[] choice : choices) {
                    com.google.gson.JsonArray values = new com.google.gson.JsonArray();
                    values.add(choice[1]);
                    values.add(choice[2]);
                    e.getAsJsonObject().add(choice[0], values);
                }
            }
            return null;
        });
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(RETAILER, PASS);
        shown = openFirstHomeProduct(home);
        waitUntil("the product page", () -> shownById(screen(), R.id.product_add_to_cart) != null);
        shownById(screen(), R.id.product_size).performClick();
        waitUntil("the size choices", () -> withText(screen(), "12") != null);
        tap(withText(screen(), "12"));
        // the tone picker lists the reply's selection_tone_catalogue
        shownById(screen(), R.id.product_tone).performClick();
        waitUntil("the tone choices", () -> withText(screen(), "Rose") != null);
        tap(withText(screen(), "Rose"));
        // a gross weight picked from the reply's selection_multiple_grosswt shows on its picker
        shownById(screen(), R.id.product_gross_wt).performClick();
        waitUntil("the gross weight choices", () -> withText(screen(), "7.25") != null);
        tap(withText(screen(), "7.25"));
        assertEquals("7.25", ((android.widget.TextView) shownById(screen(), R.id.product_gross_wt)).getText().toString());
        // so do a karat and a piece picked from the reply's selection_karat_catalogue and selection_piece_catalogue
        shownById(screen(), R.id.product_karat).performClick();
        waitUntil("the karat choices", () -> withText(screen(), "22K") != null);
        tap(withText(screen(), "22K"));
        assertEquals("22K", ((android.widget.TextView) shownById(screen(), R.id.product_karat)).getText().toString());
        shownById(screen(), R.id.product_piece).performClick();
        waitUntil("the piece choices", () -> withText(screen(), "2 pcs") != null);
        tap(withText(screen(), "2 pcs"));
        assertEquals("2 pcs", ((android.widget.TextView) shownById(screen(), R.id.product_piece)).getText().toString());
        ((android.widget.TextView) shownById(screen(), R.id.product_quantity)).setText(""); // emptied, it counts as the least quantity
        shownById(screen(), R.id.product_qty_minus).performClick(); // stays at the least quantity, 1
        assertEquals("1", ((android.widget.TextView) shownById(screen(), R.id.product_quantity)).getText().toString());
        ((android.widget.TextView) shownById(screen(), R.id.product_quantity)).setText(""); // emptied again, plus also starts from the least quantity: 2
        shownById(screen(), R.id.product_qty_plus).performClick();
        shownById(screen(), R.id.product_qty_minus).performClick(); // minus takes one off again
        assertEquals("1", ((android.widget.TextView) shownById(screen(), R.id.product_quantity)).getText().toString());
        shownById(screen(), R.id.product_qty_plus).performClick();
        android.widget.TextView total = (android.widget.TextView) shownById(screen(), R.id.product_total_quantity);
        total.setText("");
        shownById(screen(), R.id.product_total_plus).performClick(); // the page's own stepper: empty counts as 1
        assertEquals("2", total.getText().toString());
        shownById(screen(), R.id.product_total_minus).performClick();
        shownById(screen(), R.id.product_total_minus).performClick(); // never under the least quantity
        assertEquals("1", total.getText().toString());
        shownById(screen(), R.id.product_total_plus).performClick();
        shownById(screen(), R.id.product_total_plus).performClick(); // counts on from the shown quantity
        assertEquals("3", total.getText().toString());
        total.setText("");
        shownById(screen(), R.id.product_total_minus).performClick(); // emptied, minus also starts from the least quantity
        assertEquals("1", total.getText().toString());
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("12", ((com.google.gson.JsonObject) rows("cart").get(0)).get("size").getAsString());
        assertEquals("Rose", ((com.google.gson.JsonObject) rows("cart").get(0)).get("color").getAsString());
        assertEquals("2", ((com.google.gson.JsonObject) rows("cart").get(0)).get("quantity").getAsString());
        // the grouped cart (home bar's cart tab) shows the row's picks
        for (int i = 0; i < home.bottomBar.tabs.size(); i++) {
            if (home.bottomBar.tabs.get(i).type == NavigationTab.CART) home.bottomBar.container.getChildAt(i).performClick();
        }
        shown = openNext();
        long[] tapped = {0};
        waitUntil("the row's picks", () -> {
            if (texts(screen()).containsAll(java.util.Arrays.asList("12", "Rose"))) return true;
            View group = withText(screen(), "General"); // unfolds the row's group
            if (group != null && System.currentTimeMillis() - tapped[0] > 1000) {
                tap(group);
                tapped[0] = System.currentTimeMillis();
            }
            return false;
        });
    }
}
