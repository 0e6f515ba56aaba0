/*
 * Prints an estimate slip from a SlipData on an Epson ePOS2 Printer and reports the outcome. The
 * caller fills the public fields, then calls connect, which opens the connection to target and
 * begins a transaction, and then printSlip, which queues header, label/value rows, metal, making,
 * lump sum and material rows, totals, terms lines and a cut into the printer's command buffer. The
 * printer answers through onPtrReceive, which on the UI thread either calls handleStatus, ending
 * in printCallback.onPrintFinished, or shows a dialog built from the status. Both outcomes then
 * start a thread that runs disconnect, which releases the printer and sets the field to null.
 */
package app.printer;

import app.util.InflateTextHelper;
import callbacks.PrintCallback;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;
import app.printer2.ReceiptPrinter;

import android.app.Activity;
import android.content.Context;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.evravan.jewelflowpro.common.models.SlipData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SlipPrinter implements ReceiveListener {
    /**
     * Must be an Activity: disconnect and onPtrReceive cast it to post work to the UI thread, and
     * it also supplies string resources and dialogs.
     */
    public Context context;
    /**
     * Passed unchanged to Printer.connect by connect.
     */
    public String target;
    /**
     * Null means there is nothing to print on; connect returns false at once, disconnect returns
     * at once, and printSlip reaches its catch block on the first command.
     */
    public Printer printer;
    /**
     * Notified only from handleStatus, that is only for a reply code of 0 with a non-null status.
     */
    public PrintCallback printCallback;
    /**
     * Read by printSlip; its visibleSettings decides which rows appear.
     */
    public SlipData slip;

    /**
     * Returns false when there is no printer, or when connect or beginTransaction throws. Each
     * failure is also shown in an error dialog.
     */
    public final boolean connect() {
        if (this.printer == null) {
            return false;
        }
        try {
            // A failed connect ends the attempt before any transaction is begun, so there is
            // nothing to undo.
            this.printer.connect(this.target, -2);
        } catch (Exception e2) {
            showErrorDialog(this.context, "Printer not connected", e2.getMessage());
            e2.printStackTrace();
            return false;
        }
        try {
            this.printer.beginTransaction();
        } catch (Exception e) {
            showErrorDialog(this.context, "Printer not connected", e.getMessage());
            e.printStackTrace();
            // The connection opened above is closed again so a failed transaction does not leave
            // it open; if that also fails, a second dialog is shown, and both branches still
            // return false.
            try {
                this.printer.disconnect();
            } catch (Epos2Exception e1) {
                e1.printStackTrace();
                showErrorDialog(this.context, "Printer not connected", e1.getMessage());
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Ends the transaction and disconnects in separate try blocks, so a failure in the first still
     * lets the second run; each failure's stack trace is printed on the UI thread. It then clears
     * the command buffer, removes the receive listener and nulls the field, so later calls return
     * at once until a new printer is set.
     */
    public final void disconnect() {
        Context context = this.context;
        if (this.printer == null) {
            return;
        }
        try {
            this.printer.endTransaction();
        } catch (Exception e) {
            ((Activity) context).runOnUiThread(new EndTransactionErrorRunnable(e));
        }
        try {
            this.printer.disconnect();
        } catch (Exception e2) {
            ((Activity) context).runOnUiThread(new DisconnectErrorRunnable(e2));
        }
        Printer printer = this.printer;
        if (printer != null) {
            printer.clearCommandBuffer();
            this.printer.setReceiveEventListener(null);
            this.printer = null;
        }
    }

    // Builds the error text from string resources for each reported printer problem and shows it.
    public static void reportStatus(SlipPrinter slipPrinter, Context context, PrinterStatusInfo printerStatusInfo) {
        // Starts empty, and each matching check below appends one or more string resources, so the
        // message lists every reported problem in check order. For example, a cover value of 1
        // together with a paper value of 2 gives the text of resource 2131952315 followed by that
        // of 2131952323. With no match the dialog shows an empty message.
        String builder = "";
        if (printerStatusInfo.getOnline() == 0) {
            // Strings come from slipPrinter.context, while the dialog below is created with the
            // context argument.
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952320, new StringBuilder(""));
        }
        if (printerStatusInfo.getConnection() == 0) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952319, InflateTextHelper.builderOf(builder));
        }
        if (printerStatusInfo.getCoverOpen() == 1) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952315, InflateTextHelper.builderOf(builder));
        }
        if (printerStatusInfo.getPaper() == 2) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952323, InflateTextHelper.builderOf(builder));
        }
        if (printerStatusInfo.getPaperFeed() == 1 || printerStatusInfo.getPanelSwitch() == 1) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952322, InflateTextHelper.builderOf(builder));
        }
        // Error status 1 or 2 appends two resources, 2131952312 and then 2131952318.
        if (printerStatusInfo.getErrorStatus() == 1 || printerStatusInfo.getErrorStatus() == 2) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952318, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter.context, 2131952312, InflateTextHelper.builderOf(builder))));
        }
        if (printerStatusInfo.getErrorStatus() == 3) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952324, InflateTextHelper.builderOf(builder));
        }
        // Error status 4 appends 2131952321 and then one resource chosen by the auto-recover value
        // 0, 1 or 2; value 3 appends only 2131952325, without the shared resource.
        if (printerStatusInfo.getErrorStatus() == 4) {
            if (printerStatusInfo.getAutoRecoverError() == 0) {
                builder = InflateTextHelper.appendString(slipPrinter.context, 2131952316, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter.context, 2131952321, InflateTextHelper.builderOf(builder))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 1) {
                builder = InflateTextHelper.appendString(slipPrinter.context, 2131952317, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter.context, 2131952321, InflateTextHelper.builderOf(builder))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 2) {
                builder = InflateTextHelper.appendString(slipPrinter.context, 2131952313, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter.context, 2131952321, InflateTextHelper.builderOf(builder))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 3) {
                builder = InflateTextHelper.appendString(slipPrinter.context, 2131952325, InflateTextHelper.builderOf(builder));
            }
        }
        if (printerStatusInfo.getBatteryLevel() == 0) {
            builder = InflateTextHelper.appendString(slipPrinter.context, 2131952314, InflateTextHelper.builderOf(builder));
        }
        JfAlertDialog jfAlertDialogCreate = JfAlertDialog.create(context);
        jfAlertDialogCreate.iconType = 2;
        jfAlertDialogCreate.setTitle("PRINTER ERROR", true);
        jfAlertDialogCreate.setMessage(builder, true);
        jfAlertDialogCreate.setPositiveText("dismiss");
        jfAlertDialogCreate.show();
    }

    /**
     * Normalizes the text with normalizeDecimal and parses the result; a result Double.parseDouble
     * cannot read throws NumberFormatException, which printSlip turns into a "Printing Error"
     * dialog.
     */
    public static Double parseAmount(String value) {
        return Double.parseDouble(app.util3.AppUtils.normalizeDecimal(value));
    }

    /**
     * Same dialog setup as reportStatus, with caller-supplied title and message.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        JfAlertDialog jfAlertDialogCreate = JfAlertDialog.create(context);
        jfAlertDialogCreate.iconType = 2;
        jfAlertDialogCreate.setTitle(title, true);
        jfAlertDialogCreate.setMessage(message, true);
        jfAlertDialogCreate.setPositiveText("dismiss");
        jfAlertDialogCreate.show();
    }

    /**
     * Only queues commands on this.printer, with no null check. Each row appears only when its
     * visibleSettings entry's visible value equals "1", ignoring case. Any exception, such as a
     * missing field or an unparsable amount, stops the remaining rows, prints the trace and shows
     * a "Printing Error" dialog; commands already queued stay in the buffer.
     */
    public final void printSlip() {
        SlipData slipData = this.slip;
        SlipData.ModelVisibleSettings visibleSettings = slipData.visibleSettings;
        try {
            // Centered, double-size, bold heading; the settings are reset to left, normal size and
            // bold off right after it.
            this.printer.addTextAlign(1);
            this.printer.addTextSize(2, 2);
            this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOn);
            this.printer.addTextSmooth(1);
            this.printer.addText("ESTIMATE ONLY\n");
            this.printer.addFeedLine(2);
            this.printer.addTextSize(1, 1);
            this.printer.addTextAlign(0);
            this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOff);
            // Taken at print time in the device's default locale: day-month-year, then 12-hour
            // time with an AM/PM marker.
            String date = new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.getDefault()).format(new Date());
            if (visibleSettings.date.visible.equalsIgnoreCase("1")) {
                // Every label/value row reuses the same three int arrays, so the rows line up with
                // one another.
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.date.custom_label + " : ", date}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            if (visibleSettings.category.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.category.custom_label + " : ", slipData.category}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            if (visibleSettings.stock_no.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.stock_no.custom_label + " : ", slipData.stock_no}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            if (visibleSettings.desc.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.desc.custom_label + " : ", slipData.desc}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            this.printer.addTextAlign(1);
            this.printer.addText("-----------------------------------------------\n");
            this.printer.addTextAlign(0);
            if (visibleSettings.gross_wt.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.gross_wt.custom_label + " : ", slipData.gross_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            if (visibleSettings.net_wt.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.net_wt.custom_label + " : ", slipData.net_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
            }
            this.printer.addFeedLine(1);
            // Each metal gives three columns: label, rounded rate times weight, and the sum of
            // change_amount and change_va_amount. If normalizeDecimal leaves the texts unchanged,
            // a rate of "5432.6" with weight "10.5" prints "5433 * 10.5", and amounts "54326" and
            // "2000" give "56326.0", which is then passed to formatIndianInteger.
            if (visibleSettings.metals.visible.equalsIgnoreCase("1") && slipData.metalList.size() > 0) {
                int metalIndex = 0;
                while (metalIndex < slipData.metalList.size()) {
                    SlipData.MetalDetails metalDetails = slipData.metalList.get(metalIndex);
                    String[] metalColumns = new String[3];
                    metalColumns[0] = metalDetails.label + " : ";
                    StringBuilder rateText = new StringBuilder();
                    rateText.append(Math.round(parseAmount(metalDetails.change_rate).doubleValue()));
                    rateText.append(" * ");
                    rateText.append(metalDetails.weight);
                    metalColumns[1] = rateText.toString();
                    StringBuilder amountText = new StringBuilder();
                    // Appending a double always yields a decimal point, e.g. "56326.0".
                    amountText.append(parseAmount(metalDetails.change_amount).doubleValue() + parseAmount(metalDetails.change_va_amount).doubleValue());
                    amountText.append("");
                    metalColumns[2] = AppUtils.formatIndianInteger(amountText.toString());
                    ReceiptPrinter.printTableIntWidths(this.printer, metalColumns, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
                    metalIndex++;
                }
            }
            if (visibleSettings.making.visible.equalsIgnoreCase("1") && slipData.making != null) {
                String[] makingColumns = new String[3];
                makingColumns[0] = visibleSettings.making.custom_label + " : ";
                // Unlike the metal rows, the making amount is change_amount alone, with no VA
                // amount added.
                makingColumns[1] = Math.round(parseAmount(slipData.making.change_rate).doubleValue()) + " * " + slipData.making.weight;
                makingColumns[2] = AppUtils.formatIndianInteger(slipData.making.change_amount);
                ReceiptPrinter.printTableIntWidths(this.printer, makingColumns, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
            }
            this.printer.addFeedLine(1);
            if (visibleSettings.lumsum.visible.equalsIgnoreCase("1")) {
                SlipData.Lumsum lumsum = slipData.lumsum;
                if (lumsum != null) {
                    String[] lumsumColumns = new String[2];
                    // The lump sum label comes from the lump sum's own display_string in upper
                    // case, not from a custom_label.
                    lumsumColumns[0] = slipData.lumsum.display_string.toUpperCase() + " : ";
                    lumsumColumns[1] = AppUtils.formatIndianInteger(lumsum.change_amount);
                    ReceiptPrinter.printTableIntWidths(this.printer, lumsumColumns, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                }
            }
            this.printer.addFeedLine(1);
            // Each material gives a five-column row with fractional width weights; a column whose
            // mats_* setting is not "1" is printed blank, so the remaining columns keep their
            // positions.
            if (visibleSettings.mats.visible.equalsIgnoreCase("1") && slipData.materialList.size() > 0) {
                int materialIndex = 0;
                while (materialIndex < slipData.materialList.size()) {
                    SlipData.MaterialDetails materialDetails = slipData.materialList.get(materialIndex);
                    String pieces = materialDetails.piece;
                    // A blank or "0" piece count prints nothing; otherwise "3" becomes "3pc".
                    if (pieces.trim().length() <= 0 || pieces.trim().equalsIgnoreCase("0")) {
                        pieces = "";
                    } else {
                        pieces = String.valueOf(materialDetails.piece + "pc");
                    }
                    String weight;
                    // A calc_type of "Carat", ignoring case, shows cts with "ct"; every other type
                    // shows wt with "gm".
                    if (materialDetails.calc_type.equalsIgnoreCase("Carat")) {
                        weight = materialDetails.cts + "ct";
                    } else {
                        weight = materialDetails.wt + "gm";
                    }
                    // Math.round(12.0) is 12, so names longer than 12 characters are cut to 12;
                    // the change is written back into the SlipData object itself.
                    if (materialDetails.material_name.length() > ((int) Math.round(12.0))) {
                        materialDetails.material_name = materialDetails.material_name.substring(0, (int) Math.round(12.0));
                    }
                    if (!pieces.equals("")) {
                        String.valueOf(Math.round(parseAmount(materialDetails.change_rate).doubleValue()));
                    } else {
                        String.valueOf(Math.round(parseAmount(materialDetails.change_rate).doubleValue()));
                    }
                    Printer printer = this.printer;
                    String[] materialColumns = new String[5];
                    materialColumns[0] = !visibleSettings.mats_name.visible.equalsIgnoreCase("1") ? "" : materialDetails.short_code;
                    materialColumns[1] = !visibleSettings.mats_pcs.visible.equalsIgnoreCase("1") ? "" : pieces;
                    materialColumns[2] = !visibleSettings.mats_wt_cts.visible.equalsIgnoreCase("1") ? "" : weight;
                    StringBuilder rateText = new StringBuilder();
                    // The rate is rounded to a whole number as a Long, or left empty when the rate
                    // column is hidden.
                    rateText.append(!visibleSettings.mats_rate.visible.equalsIgnoreCase("1") ? "" : Long.valueOf(Math.round(parseAmount(materialDetails.change_rate).doubleValue())));
                    materialColumns[3] = rateText.toString();
                    materialColumns[4] = !visibleSettings.mats_amount.visible.equalsIgnoreCase("1") ? "" : AppUtils.formatIndianInteger(materialDetails.change_amount);
                    ReceiptPrinter.printTableDoubleWidths(printer, materialColumns, new double[]{2.5d, 1.5d, 2.5d, 1.5d, 2.0d}, new int[]{0, 2, 2, 2, 2}, new int[]{0, 0, 0, 0, 0});
                    String materialType = materialDetails.material_type;
                    // A non-empty material_type gets its own single-column line, indented by four
                    // spaces, under the material row.
                    if (materialType != null) {
                        if (materialType.length() > 0) {
                            ReceiptPrinter.printTableDoubleWidths(this.printer, new String[]{"    " + materialDetails.material_type}, new double[]{2.5d}, new int[]{0}, new int[]{0});
                        }
                    }
                    materialIndex++;
                }
            }
            this.printer.addCommand(new byte[]{27, 33, 0});
            this.printer.addTextAlign(0);
            this.printer.addFeedLine(2);
            this.printer.addTextSize(1, 1);
            if (visibleSettings.subtotal.visible.equalsIgnoreCase("1")) {
                // Subtotal and grand total go through formatIndianInteger, while the tax amount
                // below uses formatIndianDecimal.
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.subtotal.custom_label + " : ", AppUtils.formatIndianInteger(slipData.change_subtotal)}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
            }
            if (visibleSettings.tax.visible.equalsIgnoreCase("1")) {
                String taxPercent = slipData.change_tax_percent;
                String taxLabel;
                // A tax percent of "0" prints the bare custom label with no " : "; otherwise a
                // label "Tax" with percent "3" becomes "Tax (3%) : ".
                if (taxPercent.equalsIgnoreCase("0")) {
                    taxLabel = visibleSettings.tax.custom_label;
                } else {
                    taxLabel = visibleSettings.tax.custom_label + " (" + taxPercent + "%) : ";
                }
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{taxLabel, AppUtils.formatIndianDecimal(slipData.change_tax)}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
            }
            if (visibleSettings.grand_total.visible.equalsIgnoreCase("1")) {
                ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.grand_total.custom_label + " : ", AppUtils.formatIndianInteger(slipData.change_grand_total)}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
            }
            this.printer.addTextSize(1, 1);
            this.printer.addTextAlign(1);
            this.printer.addText("-----------------------------------------------\n");
            this.printer.addTextAlign(0);
            // The settings entry holds the number of terms lines, and the lines are read from keys
            // numbered from 1, e.g. a count of "2" prints the _line_1 and _line_2 entries. A count
            // that is not an integer throws, and the catch below handles it.
            if (AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines") != null) {
                int lineCount = Integer.parseInt(AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines"));
                for (int line = 0; line < lineCount; line++) {
                    this.printer.addText(AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_line_" + (line + 1)) + "\n");
                }
            }
            this.printer.addFeedLine(2);
            this.printer.addCut(1);
        } catch (Exception e) {
            e.printStackTrace();
            String localizedMessage = e.getLocalizedMessage();
            showErrorDialog(this.context, "Printing Error", localizedMessage);
        }
    }

    public final void handleStatus(PrinterStatusInfo status) {
        // With no status, printCallback is not notified.
        if (status == null) {
            return;
        }
        status.getPaper();
        status.getBatteryLevel();
        this.printCallback.onPrintFinished();
    }

    @Override // com.epson.epos2.printer.ReceiveListener
    public final void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final synchronized void run() {
                // Code 0 goes to handleStatus; any other code builds the error dialog from the
                // status.
                if (code == 0) {
                    SlipPrinter.this.handleStatus(status);
                } else {
                    SlipPrinter slipPrinter = SlipPrinter.this;
                    SlipPrinter.reportStatus(slipPrinter, slipPrinter.context, status);
                }
                // disconnect runs on a new thread, off the UI thread, after either branch; its own
                // failures are posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        SlipPrinter.this.disconnect();
                    }
                }).start();
            }
        });
    }
}
