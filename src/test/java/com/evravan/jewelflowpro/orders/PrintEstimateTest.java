package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import backend.Reply;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.epson.epos2.printer.Printer;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home -> a grid's product -> menu "Print estimate" -> the estimate page -> Print -> the picked Epson printer prints it. */
public class PrintEstimateTest extends OrdersTestBase {

    @Override
    protected void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        // time passes on the main looper too, so the screens' delayed posts run
        super.waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Home -> the Chains tile -> its first product, RG-101 (a home product's page has no menu) -> menu "Print estimate": the estimate page, its totals loaded. */
    PrintEstimateActivity estimateOfTheFirstHomeProduct() {
        return estimateOfTheFirstHomeProduct(R.id.print_estimate);
    }

    /** The same through this menu item (Print Slip opens the slip screen, printed by its own printer code). */
    <T extends android.app.Activity> T estimateOfTheFirstHomeProduct(int menuItem) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        backend.locked(() -> { // RG-101 alone among the Chains (their chain to the Bangles)
            for (com.google.gson.JsonElement e : company().list("products")) {
                String id = e.getAsJsonObject().get("design_master_id").getAsString();
                if (id.equals("501") || id.equals("508")) e.getAsJsonObject().addProperty("category_id", id.equals("501") ? "5" : "4");
            }
            return null;
        });
        MainActivity home = startLoggedIn(ASHA, ASHA_PASS);
        waitUntil("the Chains tile", () -> home.findViewById(R.id.categoryContainer) != null && withText(home.findViewById(R.id.categoryContainer), "Chains") != null);
        FullScreenActivity page = openFirstGridProduct(withText(home.findViewById(R.id.categoryContainer), "Chains"));
        waitUntil("the product page", () -> page.findViewById(R.id.product_add_to_cart) != null);
        shadowOf(page).clickMenuItem(menuItem);
        T estimate = openNext();
        waitUntil("the estimate page", () -> sheet(estimate) != null);
        waitUntil("the estimate", () -> backend.called("PrintSlip"));
        app.estimate2.EstimateFragment sheet = sheet(estimate);
        waitUntil("the totals", () -> sheet.slip != null && sheet.binding.linearTaxRow.hasOnClickListeners());
        return estimate;
    }

    static app.estimate2.EstimateFragment sheet(android.app.Activity a) {
        return a instanceof PrintEstimateActivity ? PrintEstimateActivity.getCurrentFragment((PrintEstimateActivity) a) : PrintSlipActivity.getCurrentFragment((PrintSlipActivity) a);
    }

    /** RG-101 set with stones of two groups (priced by carat, gram, piece and once), 8% value addition and a Hallmark charge of 150, all their slip rows shown. */
    void withStonesVaAndACharge() {
        backend.locked(() -> {
            com.google.gson.JsonObject slip = company().object("slip_settings");
            slip.addProperty("va_percent", "8");
            slip.addProperty("lumsum_label", "Hallmark");
            slip.addProperty("lumsum_amount", "150");
            slip.add("visible", com.google.gson.JsonParser.parseString("{lumsum:'1',mats:'1',mats_name:'1',mats_pcs:'1',mats_wt_cts:'1',mats_rate:'1',mats_amount:'1',va:'1'}"));
            for (com.google.gson.JsonElement e : company().list("products")) {
                if (e.getAsJsonObject().get("design_master_id").getAsString().equals("501")) e.getAsJsonObject().add("materials", com.google.gson.JsonParser.parseString(
                        "[{group:Diamond,material_name:'Round Brilliant Diamond',short_code:RBD,material_type:'VVS EF',calc_type:Carat,piece:'3',cts:'0.150',wt:'0.030',rate:'60000'},"
                        + "{group:Stones,material_name:Ruby,short_code:RBY,calc_type:Weight,piece:'0',cts:'0',wt:'0.200',rate:'2500'},"
                        + "{group:Stones,material_name:Pearl,short_code:PRL,calc_type:Pieces,piece:'2',cts:'0',wt:'0.400',rate:'400'},"
                        + "{group:Stones,material_name:Enamel,short_code:ENM,calc_type:Lumsum,piece:'0',cts:'0',wt:'0',rate:'300'}]"));
            }
            return null;
        });
    }

    /** An estimate the server refuses on its first load says why. */
    @Test
    public void anEstimateTheServerRefusesSaysWhy() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        setting("open_fullscreen_or_zoomview", "matrix_to_fsv");
        backend.on("PrintSlip", request -> Reply.fail("Product not found"));
        MainActivity home = startLoggedIn(ASHA, ASHA_PASS);
        waitUntil("the Chains tile", () -> home.findViewById(R.id.categoryContainer) != null && withText(home.findViewById(R.id.categoryContainer), "Chains") != null);
        FullScreenActivity page = openFirstGridProduct(withText(home.findViewById(R.id.categoryContainer), "Chains"));
        waitUntil("the product page", () -> page.findViewById(R.id.product_add_to_cart) != null);
        shadowOf(page).clickMenuItem(R.id.print_estimate);
        PrintEstimateActivity estimate = openNext();
        waitUntil("the refusal said", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theEstimateOfAProductPrintsOnThePickedPrinter() {
        int before = Printer.printedJobs().size();
        PrintEstimateActivity estimate = estimateOfTheFirstHomeProduct();
        row(PrintEstimateActivity.getCurrentFragment(estimate).binding.rvItems, 0).performClick(); // the Gold row: its rate
        Dialog gold = dialogWith("the gold rate dialog", R.id.input_field);
        org.junit.Assert.assertEquals("Gold 22K Rate", label(gold.findViewById(R.id.dialog_title))); // named by the slip's metal
        org.junit.Assert.assertEquals(PrintEstimateActivity.getCurrentFragment(estimate).slip.metalList.get(0).change_rate, ((android.widget.EditText) gold.findViewById(R.id.input_field)).getText().toString()); // offered at the rate in effect
        ((android.widget.EditText) gold.findViewById(R.id.input_field)).setText("7000");
        gold.findViewById(R.id.positive_button).performClick();
        // a tax percent changed on the estimate's tax row goes into the printed totals
        PrintEstimateActivity.getCurrentFragment(estimate).binding.linearTaxRow.performClick();
        Dialog tax = dialogWith("the tax dialog", R.id.input_field);
        ((android.widget.EditText) tax.findViewById(R.id.input_field)).setText("5");
        tax.findViewById(R.id.positive_button).performClick();
        // 10% up, then 10% down, moves the making row from its own 2,250 (not compounding) and the total shown
        app.estimate2.EstimateFragment sheet = PrintEstimateActivity.getCurrentFragment(estimate);
        for (Object[] step : new Object[][]{{sheet.binding.ivAddIncrease, "\u20b9 2,475", "\u20b9 35,674"}, {sheet.binding.ivRemoveDecrease, "\u20b9 2,025", "\u20b9 35,201"}}) {
            ((View) step[0]).performClick();
            Dialog percent = dialogWith("the percent dialog", R.id.input_field);
            ((android.widget.EditText) percent.findViewById(R.id.input_field)).setText("10");
            percent.findViewById(R.id.positive_button).performClick();
            assertTrue(withText(row(sheet.binding.rvItems, 1), "Making") != null && withText(row(sheet.binding.rvItems, 1), (String) step[1]) != null);
            org.junit.Assert.assertEquals(step[2], sheet.binding.tvGrandTotal.getText().toString());
        }
        assertTrue(withText(row(sheet.binding.rvItems, 2), "Va") != null); // the Va row after Making, at 0
        org.junit.Assert.assertEquals("TAX (5%)", sheet.binding.tvTaxLabel.getText().toString());
        sheet.binding.linearPayment.performClick(); // the payment row tells the total to pay
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Grand total: 3520"));
        org.junit.Assert.assertEquals("\u20b9 33,525 + \u20b9 1,676.25", sheet.binding.tvSubTotal.getText() + " + " + sheet.binding.tvTaxAmount.getText()); // the subtotal and its 5% tax
        View print = estimate.findViewById(2131362135);
        ListView printers = printerList(estimate);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRefresh).isShown()); // the first printer found hides the progress row, not Refresh
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRefresh).performClick(); // Refresh lists the printers found anew, not beside the ones listed
        waitUntil("the printer found again", () -> printers.getAdapter().getCount() > 0 && ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout).getVisibility() == View.GONE);
        org.junit.Assert.assertEquals(1, printers.getAdapter().getCount());
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        shadowOf(printers).performItemClick(0);
        assertTrue(!list.isShowing()); // the pick closes the printer list
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        String job = String.join("\n", Printer.printedJobs().subList(before, Printer.printedJobs().size()));
        // RG-101: 4.5 g of 22K at the 7000 typed plus making at 500 a gram less 10%, then 5% tax; every row the slip's settings show, in order, from the changed values
        assertTrue(job, job.matches("ESTIMATE ONLY\n\n\n +Date : \\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AaPp][Mm] +\n +Category : Chains +\n +Stock no : RG-101 +\n +Desc : Gold Ring Classic +\n-{47}\n +Gross wt : 5.000 +\n +Net wt : 4.500 +\n\n"
                + " +Gold 22K : 7000 \\* 4.500 +31,500\n +Making : 450 \\* 4.500 +2,025\n\n\n\n\nSubtotal : +33,525\nTax \\(5%\\) : +1,676.25\nGrand total : +35,201\n-{47}\nGoods once sold will not be taken back\n\n\n"));
        assertTrue(job, job.contains("\n        Stock no : RG-101" + " ".repeat(23) + "\n")); // its label right-aligned in 19 of the 48 columns, its value left-aligned in the other 29
        waitUntil("the printer's answer", () -> "Sent to printer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // before the next test starts
        print.performClick(); // Print again: the picked list stopped its search, so a new one finds the printer
        waitUntil("the printer found again", () -> ShadowDialog.getLatestDialog() != list && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPrinterList)).getAdapter().getCount() > 0);
        android.app.AlertDialog again = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // its Close stops this search too
        waitUntil("the list closed", () -> !again.isShowing());
    }

    /** The page's rows and totals with stones, VA and a charge (a row per stone group), as 10% up moves them (the stones take what the metal left) and a gold rate moves the VA, and its printed slip. */
    @Test
    public void stonesVaAndAChargeGoIntoTheEstimateAndItsSlip() {
        withStonesVaAndACharge();
        PrintEstimateActivity estimate = estimateOfTheFirstHomeProduct();
        app.estimate2.EstimateFragment sheet = sheet(estimate);
        String rows = "Gold\n₹ %s\nDiamond\n₹ %s\nStones\n₹ %s\nMaking\n₹ %s\nVa\n₹ %s\nHallmark\n₹ %s\n₹ %s";
        row(sheet.binding.rvItems, 5); // 4.5 g at 6635, stones 9000 + 1600, making 2250, VA 8% of the gold, Hallmark 150, then 3% tax
        org.junit.Assert.assertEquals(String.format(rows, "29,858", "9,000", "1,600", "2,250", "2,389", "150", "46,603"), texts(sheet.binding.rvItems) + sheet.binding.tvGrandTotal.getText());
        sheet.binding.ivAddIncrease.performClick();
        Dialog percent = dialogWith("the percent dialog", R.id.input_field);
        ((android.widget.EditText) percent.findViewById(R.id.input_field)).setText("10");
        percent.findViewById(R.id.positive_button).performClick();
        row(sheet.binding.rvItems, 5);
        org.junit.Assert.assertEquals(String.format(rows, "29,858", "12,435", "2,211", "2,475", "2,627", "165", "51,264"), texts(sheet.binding.rvItems) + sheet.binding.tvGrandTotal.getText());
        row(sheet.binding.rvItems, 0).performClick();
        Dialog gold = dialogWith("the gold rate dialog", R.id.input_field);
        ((android.widget.EditText) gold.findViewById(R.id.input_field)).setText("7000");
        gold.findViewById(R.id.positive_button).performClick();
        row(sheet.binding.rvItems, 5);
        org.junit.Assert.assertEquals(String.format(rows, "31,500", "12,435", "2,211", "2,475", "2,772", "165", "53,104"), texts(sheet.binding.rvItems) + sheet.binding.tvGrandTotal.getText());
        int before = Printer.printedJobs().size();
        shadowOf(printerList(estimate)).performItemClick(0);
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        String job = String.join("\n", Printer.printedJobs().subList(before, Printer.printedJobs().size()));
        // the gold row with its VA, the charge, then per stone its code, pieces (none for 0), carats or grams, rate and amount, and its type below
        assertTrue(job, job.matches("(?s).*\n +Gold 22K : 7000 \\* 4.500 +34,272\n +Making : 550 \\* 4.500 +2,475\n\n +HALLMARK : 165 +\n\n" + stones("82900", "12,435", "3454", "691", "553", "1,105", "415", "415")
                + "\n\nSubtotal : +51,558\nTax \\(3.00%\\) : +1,546.73\nGrand total : +53,104\n.*"));
        waitUntil("the printer's answer", () -> "Sent to printer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // before the next test starts
    }

    /** The printed stone rows: RBD (3 pieces, 0.150 ct, VVS EF), RBY (0.200 g), PRL (2 pieces), ENM (once), each rate then amount. */
    static String stones(String... v) {
        return String.format("RBD +3pc +0.150ct +%s +%s\n +VVS EF +\nRBY +0.200gm +%s +%s\nPRL +2pc +0.400gm +%s +%s\nENM +0gm +%s +%s\n", (Object[]) v);
    }

    /** Print Slip, 10% down: the estimate at the server's values, the final one at the changed values, and the bill with a row per stone group, VA and the charge. */
    @Test
    public void theSlipScreenPrintsStonesVaAndTheCharge() {
        withStonesVaAndACharge();
        PrintSlipActivity slip = estimateOfTheFirstHomeProduct(R.id.print_slip);
        app.estimate2.EstimateFragment sheet = sheet(slip);
        sheet.binding.ivRemoveDecrease.performClick();
        Dialog percent = dialogWith("the percent dialog", R.id.input_field);
        ((android.widget.EditText) percent.findViewById(R.id.input_field)).setText("10");
        percent.findViewById(R.id.positive_button).performClick();
        int before = Printer.printedJobs().size();
        shadowOf(printerList(slip)).performItemClick(0);
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        String job = String.join("\n", Printer.printedJobs().subList(before, Printer.printedJobs().size()));
        String rows = "\n +Gold 22K : 6635 \\* 4.500 +%s\n +Making : %s \\* 4.500 +%s\n\n +HALLMARK : %s +\n\n";
        assertTrue(job, job.matches("(?s)ESTIMATE ONLY\n.*" + String.format(rows, "32,246", "500", "2,250", "150") + stones("60000", "9,000", "2500", "500", "400", "800", "300", "300")
                + "\n\nSubtotal : +45,246\n.*FINAL ESTIMATE ONLY\n.*" + String.format(rows, "32,007", "450", "2,025", "135") + stones("37100", "5,565", "1546", "309", "247", "495", "185", "185")
                + "\n\nSubtotal : +40,721\n.*BILL DETAILS\n.*\n +Metals : +29,858\n +Diamond : +5,565\n +Stones : +989\n +Making : +2,025\n +Va : +2,150\n +HALLMARK : +135\n +Subtotal : +40,721\n.*"));
        waitUntil("the printer's answer", () -> "Printed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // before the next test starts
    }

    /** The estimate's tax dialog (not cancelable), opened again after a change, offers that percent and shows its Close, and a tap on it closes the dialog. */
    @Test
    public void taxDialogClosesThroughItsClose() {
        backend.locked(() -> { company().object("slip_settings").addProperty("making_rate", "0"); return null; });
        PrintEstimateActivity estimate = estimateOfTheFirstHomeProduct();
        assertTrue(withText(row(PrintEstimateActivity.getCurrentFragment(estimate).binding.rvItems, 1), "Va") != null); // no making: no Making row
        PrintEstimateActivity.getCurrentFragment(estimate).binding.linearTaxRow.performClick();
        Dialog first = dialogWith("the tax dialog", R.id.input_field);
        org.junit.Assert.assertEquals("Tax % | Print Estimation | " + View.GONE, label(first.findViewById(R.id.dialog_title)) + " | " + label(estimate.findViewById(R.id.title)) + " | " + estimate.findViewById(2131364034).getVisibility()); // the dialog's and the page's titles; a product without variants has no tab strip
        ((android.widget.EditText) first.findViewById(R.id.input_field)).setText("0"); // no tax is a percent too
        first.findViewById(R.id.positive_button).performClick();
        PrintEstimateActivity.getCurrentFragment(estimate).binding.linearTaxRow.performClick();
        Dialog tax = dialogWith("the tax dialog", R.id.input_field);
        org.junit.Assert.assertEquals("0", ((android.widget.EditText) tax.findViewById(R.id.input_field)).getText().toString()); // opened again: the percent in effect
        View close = tax.findViewById(R.id.btn_close);
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertTrue(!tax.isShowing());
        int before = Printer.printedJobs().size(); // printed at no tax, its row has the bare label
        ListView printers = printerList(estimate);
        shadowOf(printers).performItemClick(0);
        waitUntil("the printed job", () -> Printer.printedJobs().size() > before);
        String job = String.join("\n", Printer.printedJobs().subList(before, Printer.printedJobs().size()));
        assertTrue(job, job.contains("Tax") && !job.contains("Tax ("));
        waitUntil("the printer's answer", () -> "Sent to printer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // before the next test starts
    }

    /** A printer that connects but cannot start the job (another client prints on it): the pick tells so and reports nothing sent. */
    @Test
    public void aPrinterThatCannotStartTheJobTellsSoAndReportsNothingSent() {
        PrintEstimateActivity estimate = estimateOfTheFirstHomeProduct();
        String target = com.epson.epos2.discovery.Discovery.DEVICES.get(0).getTarget();
        Printer.BUSY.add(target);
        try {
            shadowOf(printerList(estimate)).performItemClick(0);
            Dialog alert = dialogWith("the printer alert", R.id.dialog_message);
            org.junit.Assert.assertEquals("Printer not connected | ePOS2 error 6", label(alert.findViewById(R.id.dialog_title)) + " | " + label(alert.findViewById(R.id.dialog_message)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(!"Sent to printer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            Printer.BUSY.remove(target);
        }
    }

    /** A found printer the app cannot connect to (the stand-in printer refuses an empty target): the pick tells so, prints nothing and reports nothing sent. */
    @Test
    public void aPrinterThatCannotBeConnectedTellsSoAndPrintsNothing() {
        PrintEstimateActivity estimate = estimateOfTheFirstHomeProduct();
        withAPrinterThatCannotBeConnected(() -> {
            int before = Printer.printedJobs().size();
            shadowOf(printerList(estimate)).performItemClick(0);
            Dialog alert = dialogWith("the printer alert", R.id.dialog_message);
            org.junit.Assert.assertEquals("Printer not connected | ePOS2 error 1", label(alert.findViewById(R.id.dialog_title)) + " | " + label(alert.findViewById(R.id.dialog_message)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(Printer.printedJobs().size() == before && !"Sent to printer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
    }
}
