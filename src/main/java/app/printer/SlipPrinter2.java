/*
 * Builds estimate slips for an Epson ePOS2 receipt printer and reports printer faults in alert
 * dialogs. A caller fills the public fields, then calls connectPrinter, which connects and begins
 * a transaction. printSlip then queues one cut section per requested estimate type into the
 * printer's command buffer. When the printer reports back through onPtrReceive, the result is
 * handled on the UI thread: either session is told the print finished, or the status faults are
 * listed in a dialog. disconnectPrinter then runs on a new thread to end the transaction and
 * release the Printer, and the shared printer field is set to null at that point.
 */
package app.printer;

import app.helpers.AppUtils;

import app.catalogue.AppState;

import app.dialogs2.JfAlertDialog;

import app.estimate.EstimateType;

import app.printer2.ReceiptPrinter;


import android.app.Activity;
import android.content.Context;

import app.util.InflateTextHelper;
import com.epson.epos2.Epos2CallbackCode;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SlipData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import callbacks.PrintCallback;

/**
 * Acts as the printer's receive listener; whoever creates the Printer must register this object
 * for onPtrReceive to be called.
 */
public final class SlipPrinter2 implements ReceiveListener {
    /**
     * Target passed to Printer.connect in connectPrinter.
     */
    public String address;
    /**
     * Sections to print, in order; printSlip handles each entry whose name matches
     * Original_Estimate, Changed_Estimate or Bill_Details ignoring case, skips any other, and
     * prints a repeated entry's section again.
     */
    public ArrayList<EstimateType> estimateTypes;
    /**
     * Used for string resources and dialogs, and cast to Activity in disconnectPrinter and
     * onPtrReceive, so it must be an Activity whenever those run.
     */
    public Context context;
    /**
     * Null before setup and after disconnectPrinter; while null, connectPrinter returns false and
     * disconnectPrinter returns at once.
     */
    public Printer printer;
    /**
     * Told through onPrintFinished when a print succeeds with a non-null status; it must be set
     * before that callback arrives.
     */
    public PrintCallback session;
    /**
     * Slip contents and visibility settings read by printSlip, which also writes back into it:
     * truncated material names and recomputed material group totals.
     */
    public SlipData slip;

    /**
     * Builds one message by appending a text for each fault the status shows, checked in a fixed
     * order, so several faults give one combined text. Strings are loaded through
     * slipPrinter2.context, while the dialog is created with the context argument. If no check
     * matches, the dialog still opens with an empty message. Example: getOnline() 0 together with
     * getCoverOpen() 1 gives the handlingmsg_err_offline text followed by the
     * handlingmsg_err_cover_open text.
     */
    public static void showPrinterError(SlipPrinter2 slipPrinter2, Context context, PrinterStatusInfo printerStatusInfo) {
        // Accumulator: each step wraps the text so far in a builder, passes it with a resource id
        // to InflateTextHelper.appendString and keeps the returned string.
        String replace = "";
        if (printerStatusInfo.getOnline() == 0) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_offline, new StringBuilder(replace));
        }
        if (printerStatusInfo.getConnection() == 0) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_no_response, InflateTextHelper.builderOf(replace));
        }
        if (printerStatusInfo.getCoverOpen() == 1) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_cover_open, InflateTextHelper.builderOf(replace));
        }
        if (printerStatusInfo.getPaper() == 2) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_receipt_end, InflateTextHelper.builderOf(replace));
        }
        // Paper feed and panel switch map to the same paper-feed text, which is appended once even
        // when both are set.
        if (printerStatusInfo.getPaperFeed() == 1 || printerStatusInfo.getPanelSwitch() == 1) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_paper_feed, InflateTextHelper.builderOf(replace));
        }
        // Error status 1 or 2 appends two texts in turn: need_recover first and then autocutter,
        // because the inner call runs before the outer one.
        if (printerStatusInfo.getErrorStatus() == 1 || printerStatusInfo.getErrorStatus() == 2) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_autocutter, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_need_recover, InflateTextHelper.builderOf(replace))));
        }
        if (printerStatusInfo.getErrorStatus() == 3) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_unrecover, InflateTextHelper.builderOf(replace));
        }
        // For error status 4 the auto-recover code picks the text. Codes 0, 1 and 2 each add the
        // head text before their own text, code 3 adds only the wrong-paper text, and any other
        // code adds nothing.
        if (printerStatusInfo.getErrorStatus() == 4) {
            if (printerStatusInfo.getAutoRecoverError() == 0) {
                replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_overheat, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_head, InflateTextHelper.builderOf(replace))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 1) {
                replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_motor, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_head, InflateTextHelper.builderOf(replace))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 2) {
                replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_cutter, InflateTextHelper.builderOf(InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_head, InflateTextHelper.builderOf(replace))));
            }
            if (printerStatusInfo.getAutoRecoverError() == 3) {
                replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_wrong_paper, InflateTextHelper.builderOf(replace));
            }
        }
        // The battery check is last, so its text always ends the combined message.
        if (printerStatusInfo.getBatteryLevel() == 0) {
            replace = InflateTextHelper.appendString(slipPrinter2.context, R.string.handlingmsg_err_battery_real_end, InflateTextHelper.builderOf(replace));
        }

        // Uses the context argument, not slipPrinter2.context; iconType 2 is the same value
        // showDialog uses.
        JfAlertDialog dlg = JfAlertDialog.create(context);
        dlg.iconType = 2;
        dlg.setTitle("PRINTER ERROR",true);
        dlg.setMessage(replace,true);
        dlg.setPositiveText("dismiss");
        dlg.show();
    }

    /**
     * Adds up change_amount over the list; an empty list gives 0.0. Two amounts that parse to 1200
     * and 350.5 give 1550.5, which Bill Details then prints as a group total. An amount that does
     * not parse throws out of Double.parseDouble.
     */
    public static double sumChangeAmounts(ArrayList<SlipData.MaterialDetails> materialDetailsList) {
        double sum = 0.0;
        for (SlipData.MaterialDetails materialDetails : materialDetailsList) {
            sum += parseAmount(materialDetails.change_amount);
        }
        return sum;
    }

    /**
     * Normalizes the text with app.util3.AppUtils.normalizeDecimal, not the imported
     * app.helpers.AppUtils, then parses it. A null or non-numeric result makes Double.parseDouble
     * throw, which printSlip's catch turns into a Printing Error dialog.
     */
    public static Double parseAmount(String qty) {
        return Double.parseDouble(app.util3.AppUtils.normalizeDecimal(qty));
    }
    /**
     * Shows an alert with the given title and message and a dismiss button, using the same icon
     * type as showPrinterError; it does no thread switching of its own.
     */
    public static void showDialog(Context context, String tittle, String message){
        JfAlertDialog dlg = JfAlertDialog.create(context);
        dlg.iconType = 2;
        dlg.setTitle(tittle,true);
        dlg.setMessage(message,true);
        dlg.setPositiveText("dismiss");
        dlg.show();
    }

    /**
     * Returns true only when both connect and beginTransaction succeed. Every failure shows a
     * Printer not connected dialog with the exception message and returns false; a null printer
     * returns false without a dialog.
     */
    public final boolean connectPrinter() {
        if (this.printer == null) {
            return false;
        }
        try {
            // Second argument -2 is passed as given; any exception here skips beginTransaction and
            // goes to the outer catch, with nothing to disconnect.
            this.printer.connect(this.address, -2);
            try {
                // The transaction begins only after a successful connect; disconnectPrinter ends
                // it.
                this.printer.beginTransaction();
                return true;
            } catch (Exception e) {
                showDialog(context,"Printer not connected",e.getMessage());
                e.printStackTrace();
                try {
                    this.printer.disconnect();
                    return false;
                } catch (Epos2Exception e2) {
                    // A failed disconnect shows a second dialog with its own message; the result
                    // is still false.
                    e2.printStackTrace();
                    showDialog(context,"Printer not connected",e2.getMessage());
                    return false;
                }
            }
        } catch (Exception e3) {
            showDialog(context,"Printer not connected",e3.getMessage());
            e3.printStackTrace();
            return false;
        }
    }

    /**
     * Queues the slip into the printer's command buffer, one section per estimateTypes entry, each
     * ending in a feed and a cut. Original_Estimate prints rate rows from the base fields, and
     * Changed_Estimate prints the same layout from the change_ fields. Bill_Details prints one
     * total per part, also from the change_ fields. Any exception stops the loop and is shown in a
     * Printing Error dialog, leaving the sections already queued in the buffer.
     */
    public final void printSlip() {
        ArrayList<EstimateType> _estimateTypes = this.estimateTypes;
        // visibleSettings is read before the try, so a null slip throws out of printSlip instead
        // of showing a dialog.
        SlipData.ModelVisibleSettings visibleSettings = this.slip.visibleSettings;

        try {
            // The time is formatted once, before the loop, so every section shows the same value:
            // day-month-year, then 12-hour time with an AM/PM marker in the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.getDefault());
            String currentDate = simpleDateFormat.format(new Date());

            for(int j= 0;j<_estimateTypes.size();j++ ) {

                // Sections are chosen by comparing enum names, ignoring case.
                if(_estimateTypes.get(j).name().equalsIgnoreCase(EstimateType.Original_Estimate.name())) {

                    // Heading is centered, double width and height, bold and smoothed; size,
                    // alignment and bold are reset right after, so the body prints plain and left
                    // aligned.
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);

                    this.printer.addTextSize(2, 2);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOn);
                    this.printer.addTextSmooth(Printer.TRUE);

                    this.printer.addText("ESTIMATE ONLY\n");
                    this.printer.addFeedLine(2);

                    this.printer.addTextSize(1, 1);
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOff);

                    // Each header row prints only when its visible flag equals "1" ignoring case.
                    // The label gets " : " appended and the value goes in the second column; all
                    // four rows use the same {4, 6}, {2, 0}, {0, 0} arrays.
                    if (visibleSettings.date.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.date.custom_label + " : ", currentDate}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.category.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.category.custom_label + " : ", this.slip.category}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.stock_no.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.stock_no.custom_label + " : ", this.slip.stock_no}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.desc.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.desc.custom_label + " : ", this.slip.desc}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    // The divider switches to center and back to left, so the rows after it stay
                    // left aligned.
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    if (visibleSettings.gross_wt.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.gross_wt.custom_label + " : ", this.slip.gross_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.net_wt.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.net_wt.custom_label + " : ", this.slip.net_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    this.printer.addFeedLine(1);
                    // One row per metal: the label; the rate rounded to a whole number, then " * "
                    // and the weight; and total_amount plus va_amount. Example: rate 6123.6,
                    // weight 10.5, total 64298 and va 1000 give "6124 * 10.5" and 65298.0, which
                    // reaches formatIndianInteger as the string "65298.0".
                    if (visibleSettings.metals.visible.equalsIgnoreCase("1") && this.slip.metalList.size() > 0) {
                        for (int index = 0; index < this.slip.metalList.size(); index++) {
                            SlipData.MetalDetails metalDetails = this.slip.metalList.get(index);
                            String rate = String.valueOf(Math.round(parseAmount(metalDetails.rate))) + " * " + metalDetails.weight;
                            ReceiptPrinter.printTableIntWidths(this.printer, new String[]{metalDetails.label + " : ", rate, AppUtils.formatIndianInteger(parseAmount(metalDetails.total_amount) + parseAmount(metalDetails.va_amount) + "")}, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
                        }
                    }
                    // Making uses the metal layout but prints making.amount directly instead of
                    // adding parsed parts; it is skipped when making is null.
                    if (visibleSettings.making.visible.equalsIgnoreCase("1") && this.slip.making != null) {
                        String rate = String.valueOf(Math.round(parseAmount(this.slip.making.rate))) + " * " + this.slip.making.weight;
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.making.custom_label + " : ", rate, AppUtils.formatIndianInteger(this.slip.making.amount)}, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
                    }
                    this.printer.addFeedLine(1);
                    // When lumsum is visible the feed line runs even if lumsum is null, so the
                    // spacing stays the same.
                    if (visibleSettings.lumsum.visible.equalsIgnoreCase("1")) {
                        if (this.slip.lumsum != null) {
                            // The row label is display_string upper-cased, so "extra" prints as
                            // "EXTRA : ".
                            ReceiptPrinter.printTableIntWidths(this.printer, new String[]{this.slip.lumsum.display_string.toUpperCase() + " : ", AppUtils.formatIndianInteger(this.slip.lumsum.amount)}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                        }
                        this.printer.addFeedLine(1);
                    }
                    // An empty materialList simply skips the loop. Each material prints one
                    // five-column row and, when it has a material_type, a second indented row.
                    if (visibleSettings.mats.visible.equalsIgnoreCase("1")) {
                        for (int index = 0; index < this.slip.materialList.size(); index++) {
                            SlipData.MaterialDetails materialDetails = this.slip.materialList.get(index);
                            String qty = "";
                            // Pieces print as, for example, "3pc"; a blank or "0" piece leaves
                            // that column empty.
                            if (materialDetails.piece.trim().length() > 0 && !materialDetails.piece.trim().equalsIgnoreCase("0"))
                                qty = materialDetails.piece + "pc";
                            // Shows carats with "ct" when calc_type is Carat (ignoring case),
                            // otherwise grams with "gm"; cts 1.25 gives "1.25ct".
                            String wt = materialDetails.calc_type.equalsIgnoreCase("Carat") ? materialDetails.cts + "ct" : materialDetails.wt + "gm";
                            // The limit 12.00 rounds to 12, so a material_name longer than 12
                            // characters is cut to its first 12 on the shared slip object. The
                            // change stays for later sections and for the caller; shorter names
                            // are left alone.
                            double mat_id = 12.00;
                            if (materialDetails.material_name.length() > (int) Math.round(mat_id)) {
                                materialDetails.material_name = materialDetails.material_name.substring(0, (int) Math.round(mat_id));
                            }
                            // Hidden columns are passed as empty strings rather than removed, so
                            // visible values keep their column positions; the first column is
                            // short_code.
                            ReceiptPrinter.printTableDoubleWidths(this.printer, new String[]{visibleSettings.mats_name.visible.equalsIgnoreCase("1") ? materialDetails.short_code : "", visibleSettings.mats_pcs.visible.equalsIgnoreCase("1") ? qty : "", visibleSettings.mats_wt_cts.visible.equalsIgnoreCase("1") ? wt : "", visibleSettings.mats_rate.visible.equalsIgnoreCase("1") ? String.valueOf(Math.round(parseAmount(materialDetails.rate))) : "", visibleSettings.mats_amount.visible.equalsIgnoreCase("1") ? AppUtils.formatIndianInteger(materialDetails.amount) : ""}, new double[]{2.5, 1.5, 2.5, 1.5, 2}, new int[]{0, 2, 2, 2, 2}, new int[]{0, 0, 0, 0, 0});
                            // A null or empty material_type adds no extra line.
                            if (materialDetails.material_type != null && materialDetails.material_type.length() > 0) {
                                ReceiptPrinter.printTableDoubleWidths(this.printer, new String[]{"    " + materialDetails.material_type}, new double[]{2.5}, new int[]{0}, new int[]{0});
                            }
                        }
                    }


                    // ESC ! 0: reset print mode
                    this.printer.addCommand(new byte[]{27, '!', 0});

                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    this.printer.addFeedLine(2);
                    this.printer.addTextSize(1, 1);

                    // Totals use {5, 5}, {0, 2}, {1, 1} arrays, unlike the {4, 6} header rows.
                    if (visibleSettings.subtotal.visible.equalsIgnoreCase("1")) {
                        String sum = AppUtils.formatIndianInteger(this.slip.subtotal);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.subtotal.custom_label + " : ", sum}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.tax.visible.equalsIgnoreCase("1")) {
                        // With tax_percent visible the label carries the rate: custom label GST
                        // with tax_percent 3 gives "GST (3%) : ". Otherwise only the label and " :
                        // " are printed.
                        String taxLabel = visibleSettings.tax_percent.visible.equalsIgnoreCase("1") ? visibleSettings.tax.custom_label + " (" + this.slip.tax_percent + "%) : " : visibleSettings.tax.custom_label + " : ";
                        // Tax goes through formatIndianDecimal, while subtotal and grand total use
                        // formatIndianInteger.
                        String formattedTax = AppUtils.formatIndianDecimal(this.slip.tax);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{taxLabel, formattedTax}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.grand_total.visible.equalsIgnoreCase("1")) {
                        String grandTotal = AppUtils.formatIndianInteger(this.slip.grand_total);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.grand_total.custom_label + " : ", grandTotal}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }

                    this.printer.addTextSize(1, 1);

                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    // Terms lines come from the shared settings map: a count key, then keys
                    // numbered from 1, so a count of "3" reads estimate_print_epson_tnc_line_1 to
                    // estimate_print_epson_tnc_line_3. Absent line keys are skipped. A count that
                    // is not an integer throws NumberFormatException, which ends printing through
                    // the outer catch.
                    if (AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines") != null) {
                        int tncLineCount = Integer.parseInt(AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines"));

                        for (int tncIndex = 0; tncIndex < tncLineCount; tncIndex++) {
                            String tncLine = AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_line_" + (tncIndex+1));
                            if (tncLine != null) this.printer.addText(tncLine+"\n");
                        }
                    }


                    // Feed and cut close the section, so each estimate type comes out as its own
                    // piece of paper.
                    this.printer.addFeedLine(2);
                    this.printer.addCut(Printer.CUT_FEED);
                }
                else if(_estimateTypes.get(j).name().equalsIgnoreCase(EstimateType.Changed_Estimate.name())) {

                    // Repeats the original layout under its own heading, but reads change_rate,
                    // change_amount, change_va_amount and the change_ totals.
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);

                    this.printer.addTextSize(2, 2);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOn);
                    this.printer.addTextSmooth(Printer.TRUE);

                    this.printer.addText("FINAL ESTIMATE ONLY\n");

                    this.printer.addFeedLine(2);

                    this.printer.addTextSize(1, 1);
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOff);

                    if (visibleSettings.date.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.date.custom_label + " : ", currentDate}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.category.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.category.custom_label + " : ", this.slip.category}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.stock_no.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.stock_no.custom_label + " : ", this.slip.stock_no}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.desc.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.desc.custom_label + " : ", this.slip.desc}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});

                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    if (visibleSettings.gross_wt.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.gross_wt.custom_label + " : ", this.slip.gross_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.net_wt.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.net_wt.custom_label + " : ", this.slip.net_wt}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});

                    this.printer.addFeedLine(1);

                    // Rate and amount come from change_rate, change_amount and change_va_amount,
                    // while the weight is the same field the original section uses.
                    if (visibleSettings.metals.visible.equalsIgnoreCase("1") && this.slip.metalList.size() > 0) {
                        for (int index = 0; index < this.slip.metalList.size(); index++) {
                            SlipData.MetalDetails metalDetails = this.slip.metalList.get(index);
                            String rate = String.valueOf(Math.round(parseAmount(metalDetails.change_rate))) + " * " + metalDetails.weight;
                            ReceiptPrinter.printTableIntWidths(this.printer, new String[]{metalDetails.label + " : ", rate, AppUtils.formatIndianInteger(parseAmount(metalDetails.change_amount) + parseAmount(metalDetails.change_va_amount) + "")}, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
                        }
                    }

                    if (visibleSettings.making.visible.equalsIgnoreCase("1") && this.slip.making != null) {
                        String rate = String.valueOf(Math.round(parseAmount(this.slip.making.change_rate))) + " * " + this.slip.making.weight;
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.making.custom_label + " : ", rate, AppUtils.formatIndianInteger(this.slip.making.change_amount)}, new int[]{4, 4, 2}, new int[]{2, 0, 2}, new int[]{0, 0, 0});
                    }
                    this.printer.addFeedLine(1);
                    if (visibleSettings.lumsum.visible.equalsIgnoreCase("1")) {
                        if (this.slip.lumsum != null) {
                            ReceiptPrinter.printTableIntWidths(this.printer, new String[]{this.slip.lumsum.display_string.toUpperCase() + " : ", AppUtils.formatIndianInteger(this.slip.lumsum.change_amount)}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                        }
                        this.printer.addFeedLine(1);
                    }

                    // Material rows use change_rate and change_amount; the name truncation repeats
                    // but changes nothing for names already cut in an earlier section.
                    if (visibleSettings.mats.visible.equalsIgnoreCase("1") && this.slip.materialList.size() > 0) {
                        for (int index = 0; index < this.slip.materialList.size(); index++) {
                            SlipData.MaterialDetails materialDetails = this.slip.materialList.get(index);
                            String qty = "";
                            if (materialDetails.piece.trim().length() > 0 && !materialDetails.piece.trim().equalsIgnoreCase("0"))
                                qty = materialDetails.piece + "pc";
                            String wt = materialDetails.calc_type.equalsIgnoreCase("Carat") ? materialDetails.cts + "ct" : materialDetails.wt + "gm";
                            double mat_id = 12.00;
                            if (materialDetails.material_name.length() > (int) Math.round(mat_id)) {
                                materialDetails.material_name = materialDetails.material_name.substring(0, (int) Math.round(mat_id));
                            }

                            ReceiptPrinter.printTableDoubleWidths(this.printer, new String[]{visibleSettings.mats_name.visible.equalsIgnoreCase("1") ? materialDetails.short_code : "", visibleSettings.mats_pcs.visible.equalsIgnoreCase("1") ? qty : "", visibleSettings.mats_wt_cts.visible.equalsIgnoreCase("1") ? wt : "", visibleSettings.mats_rate.visible.equalsIgnoreCase("1") ? String.valueOf(Math.round(parseAmount(materialDetails.change_rate))) : "", visibleSettings.mats_amount.visible.equalsIgnoreCase("1") ? AppUtils.formatIndianInteger(materialDetails.change_amount) : ""}, new double[]{2.5, 1.5, 2.5, 1.5, 2}, new int[]{0, 2, 2, 2, 2}, new int[]{0, 0, 0, 0, 0});


                            if (materialDetails.material_type != null && materialDetails.material_type.length() > 0) {
                                ReceiptPrinter.printTableDoubleWidths(this.printer, new String[]{"    " + materialDetails.material_type}, new double[]{2.5}, new int[]{0}, new int[]{0});
                            }

                        }
                    }
                    // No ESC ! 0 reset is sent in this section before the totals, unlike in the
                    // original estimate.
                    this.printer.addFeedLine(2);

                    this.printer.addTextSize(1, 1);
                    if (visibleSettings.subtotal.visible.equalsIgnoreCase("1")) {
                        // The subtotal, tax and grand total here come from change_subtotal,
                        // change_tax_percent, change_tax and change_grand_total.
                        String sum = AppUtils.formatIndianInteger(this.slip.change_subtotal);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.subtotal.custom_label + " : ", sum}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.tax.visible.equalsIgnoreCase("1")) {
                        String taxLabel = visibleSettings.tax_percent.visible.equalsIgnoreCase("1") ? visibleSettings.tax.custom_label + " (" + this.slip.change_tax_percent + "%) : " : visibleSettings.tax.custom_label + " : ";
                        String formattedTax = AppUtils.formatIndianDecimal(this.slip.change_tax);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{taxLabel, formattedTax}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.grand_total.visible.equalsIgnoreCase("1")) {
                        String grandTotal = AppUtils.formatIndianInteger(this.slip.change_grand_total);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.grand_total.custom_label + " : ", grandTotal}, new int[]{5, 5}, new int[]{0, 2}, new int[]{1, 1});
                    }

                    this.printer.addTextSize(1, 1);

                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    if (AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines") != null) {
                        int tncLineCount = Integer.parseInt(AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines"));

                        for (int tncIndex = 0; tncIndex < tncLineCount; tncIndex++) {
                            String tncLine = AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_line_" + (tncIndex+1));
                            if (tncLine != null) this.printer.addText(tncLine+"\n");
                        }
                    }

                    this.printer.addFeedLine(2);
                    this.printer.addCut(Printer.CUT_FEED);
                }
                else if(_estimateTypes.get(j).name().equalsIgnoreCase(EstimateType.Bill_Details.name())) {

                    // Lists one total per part instead of rate rows, all read from change_ fields,
                    // with rows using the {4, 6}, {2, 2}, {0, 0} arrays.
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);

                    this.printer.addTextSize(2, 2);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOn);
                    this.printer.addTextSmooth(Printer.TRUE);

                    this.printer.addText("BILL DETAILS\n");


                    this.printer.addFeedLine(2);

                    this.printer.addTextSize(1, 1);
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    this.printer.addCommand(ReceiptPrinter.BoldCodes.boldOff);

                    if (visibleSettings.date.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.date.custom_label + " : ", currentDate}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.category.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.category.custom_label + " : ", this.slip.category}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.stock_no.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.stock_no.custom_label + " : ", this.slip.stock_no}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    if (visibleSettings.desc.visible.equalsIgnoreCase("1"))
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.desc.custom_label + " : ", this.slip.desc}, new int[]{4, 6}, new int[]{2, 0}, new int[]{0, 0});
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);

                    this.printer.addTextSize(1, 1);
                    // Metal total is the sum of change_amount over metalList; the row prints
                    // whenever metals is visible and shows 0.0 for an empty list. Amounts of 40000
                    // and 25000.5 reach formatIndianInteger as "65000.5".
                    double metal_amount = 0.00;
                    if (visibleSettings.metals.visible.equalsIgnoreCase("1")) {
                        if (this.slip.metalList.size() > 0) {
                            for (SlipData.MetalDetails metalDetails : this.slip.metalList) {
                                metal_amount += parseAmount(metalDetails.change_amount);
                            }
                        }
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.metals.custom_label + " : ", AppUtils.formatIndianInteger(metal_amount + "")}, new int[]{4, 6}, new int[]{2, 2}, new int[]{0, 0});
                    }

                    // Every material group prints, with no visibility check. Its total is
                    // recomputed from its change_amount values and written into groupTotal as a
                    // string, such as "1550.5", replacing whatever the slip held.
                    for (SlipData.MaterialGroup matGrp : this.slip.materialGroupList) {
                        matGrp.groupTotal = sumChangeAmounts(matGrp.mdl) + "";
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{matGrp.name + " : ", AppUtils.formatIndianInteger(matGrp.groupTotal)}, new int[]{4, 6}, new int[]{2, 2}, new int[]{0, 0});
                    }

                    // Only the making change_amount is printed here, with no rate or weight.
                    if (visibleSettings.making.visible.equalsIgnoreCase("1") && this.slip.making != null) {
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.making.custom_label + " : ", AppUtils.formatIndianInteger(this.slip.making.change_amount)}, new int[]{4, 6}, new int[]{2, 2}, new int[]{0, 0});
                    }

                    /** Showing VA Amount */
                    if (visibleSettings.va.visible.equalsIgnoreCase("1") && this.slip.vaList != null && this.slip.vaList.size() > 0) {
                        // The VA row needs its flag on and a non-null, non-empty vaList; its value
                        // is the sum of change_amount over vaList.
                        double va_amount = 0.0;
                        for (SlipData.VA va : this.slip.vaList) {
                            va_amount += parseAmount(va.change_amount);
                        }
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.va.custom_label + " : ", AppUtils.formatIndianInteger(va_amount + "")}, new int[]{4, 6}, new int[]{2, 2}, new int[]{0, 0});
                    }

                    // Unlike in the estimate sections, no feed line follows the lumsum row here.
                    if (visibleSettings.lumsum.visible.equalsIgnoreCase("1")) {
                        if (this.slip.lumsum != null) {
                            ReceiptPrinter.printTableIntWidths(this.printer, new String[]{this.slip.lumsum.display_string.toUpperCase() + " : ", AppUtils.formatIndianInteger(this.slip.lumsum.change_amount)}, new int[]{4, 6}, new int[]{2, 2}, new int[]{0, 0});
                        }
                    }

                    // Totals here keep the {4, 6} widths of the rows above, with {1, 1} as the
                    // last array.
                    if (visibleSettings.subtotal.visible.equalsIgnoreCase("1")) {
                        String sum = AppUtils.formatIndianInteger(this.slip.change_subtotal);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.subtotal.custom_label + " : ", sum}, new int[]{4, 6}, new int[]{2, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.tax.visible.equalsIgnoreCase("1")) {
                        String taxLabel = visibleSettings.tax_percent.visible.equalsIgnoreCase("1") ? visibleSettings.tax.custom_label + " (" + this.slip.change_tax_percent + "%) : " : visibleSettings.tax.custom_label + " : ";
                        String formattedTax = AppUtils.formatIndianDecimal(this.slip.change_tax);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{taxLabel, formattedTax}, new int[]{4, 6}, new int[]{2, 2}, new int[]{1, 1});
                    }
                    if (visibleSettings.grand_total.visible.equalsIgnoreCase("1")) {
                        String grandTotal = AppUtils.formatIndianInteger(this.slip.change_grand_total);
                        ReceiptPrinter.printTableIntWidths(this.printer, new String[]{visibleSettings.grand_total.custom_label + " : ", grandTotal}, new int[]{4, 6}, new int[]{2, 2}, new int[]{1, 1});
                    }

                    this.printer.addTextSize(1, 1);

                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);
                    if (AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines") != null) {
                        int tncLineCount = Integer.parseInt(AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_lines"));

                        for (int tncIndex = 0; tncIndex < tncLineCount; tncIndex++) {
                            String tncLine = AppState.getInstance().settingsMap.get("estimate_print_epson_tnc_line_" + (tncIndex+1));
                            if (tncLine != null) this.printer.addText(tncLine+"\n");
                        }
                    }

                    // Bill details adds a second divider after the terms lines.
                    this.printer.addTextAlign(Printer.ALIGN_CENTER);
                    this.printer.addText("-----------------------------------------------\n");
                    this.printer.addTextAlign(Printer.ALIGN_LEFT);

                    // Feed and cut end the bill details section like the other two.
                    this.printer.addFeedLine(2);
                    this.printer.addCut(Printer.CUT_FEED);
                }
            }
        } catch (Exception e) {
            // Catches failures from any section, including parse errors and printer command
            // errors; the dialog runs on the calling thread.
            e.printStackTrace();
            showDialog(context,"Printing Error",e.getLocalizedMessage());
        }
    }

    /**
     * Ends the transaction, disconnects, then clears the command buffer, removes the receive
     * listener and drops the Printer. Each step runs even if an earlier one threw. Failures of the
     * first two are posted to the UI thread, which needs context to be an Activity. Afterwards
     * printer is null, so connectPrinter returns false until a new Printer is set.
     */
    public final void disconnectPrinter() {
        Context context = this.context;
        // Returning here makes a repeat call do nothing once the first call has cleared the field.
        if (this.printer == null) {
            return;
        }
        try {
            // endTransaction pairs with the beginTransaction in connectPrinter.
            this.printer.endTransaction();
        } catch (Exception e) {
            ((Activity)context).runOnUiThread(new StackTraceRunnable(e));
        }
        try {
            // A failed disconnect still falls through to clearing the buffer and the field.
            this.printer.disconnect();
        } catch (Exception e) {
            ((Activity)context).runOnUiThread(new ErrorTraceRunnable(e));
        }
        // Reads the field again into a local before clearing; this null check repeats the one
        // above.
        Printer printer = this.printer;
        if (printer != null) {
            printer.clearCommandBuffer();
            // Unregistering before dropping the reference stops later results from reaching this
            // object.
            this.printer.setReceiveEventListener(null);
            this.printer = null;
        }
    }

    /**
     * Reached only for a successful result: a null status returns without telling session,
     * otherwise session.onPrintFinished runs.
     */
    public final void handlePrinterStatus(PrinterStatusInfo status) {
        if (status == null) {
            return;
        }
        status.getPaper();
        status.getBatteryLevel();
        // session must be set, or this throws NullPointerException on the UI thread.
        this.session.onPrintFinished();
    }

    /**
     * Printer result callback; the work is posted to the UI thread, where the dialogs and the
     * session call run, so context must be an Activity.
     */
    @Override // com.epson.epos2.printer.ReceiveListener
    public final void onPtrReceive(final Printer printer, final int code, final PrinterStatusInfo status, String printJobId) {
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                // Success goes to handlePrinterStatus and any other code shows the status faults;
                // on that path status must be non-null, since showPrinterError reads it without a
                // check.
                if (code == Epos2CallbackCode.CODE_SUCCESS) {
                    SlipPrinter2.this.handlePrinterStatus(status);
                } else {
                    SlipPrinter2 slipPrinter2 = SlipPrinter2.this;
                    SlipPrinter2.showPrinterError(slipPrinter2, slipPrinter2.context,status);
                }
                // Disconnect starts on a new thread only after the result is handled, so the
                // printer calls in disconnectPrinter run off the UI thread, while its own error
                // reports come back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        SlipPrinter2.this.disconnectPrinter();
                    }
                }).start();
            }
        });
    }
}
