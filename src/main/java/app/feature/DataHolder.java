/*
 * Bundles several unrelated behaviours in one class, chosen by the mode each constructor sets,
 * with primary and secondary holding whatever objects that behaviour casts them to. In mode 2 an
 * instance is a polynomial over a GaloisField. Primary is the field and secondary is an int array
 * of coefficients, highest degree first, with leading zeros stripped by the constructor. The
 * arithmetic methods return new instances built through that constructor. Other instances act as
 * callbacks for upload progress and completion, for printer selection that drives a SlipPrinter,
 * and for a location pick that opens a map link; further constructors back query-string building
 * and string lookup by name. Each callback casts the two fields without checking, so an instance
 * must be built with the objects that callback expects.
 */
package app.feature;

import app.util.StringConcat;
import callbacks.BatchProgressCallback;
import callbacks.LocationListener;
import callbacks.UploadProgressListener;

import app.dialogs.CompanyDialog;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import callbacks.PrintCallback;
import app.adapter2.TypedDelegate;

import app.codec.galois.GaloisField;

import app.printer.SlipPrinter;


import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SlipData;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import java.util.HashMap;

public final class DataHolder implements BatchProgressCallback, UploadProgressListener, callbacks.PrinterSelectedCallback, LocationListener {
    // Selects which of the merged behaviours this instance provides.
    public final int mode;
    /**
     * Untyped slots whose meaning depends on the constructor: the field and coefficient array for
     * polynomials, the URL and parameter map for queries, Resources and a package name for
     * lookups, or a payload and an activity or dialog for callbacks.
     */
    public Object primary;
    public Object secondary;

    /**
     * Leaves primary and secondary null, so only members that read neither field can be used on
     * such an instance.
     */
    public DataHolder() {
        this.mode = 14;
    }

    @Override
    public void onProgress(int uploaded, int total) {
        // Mode 13 and every other mode differ only in the log tag; both log a line such as "3 / 10
        // Images Uploaded".
        switch (this.mode) {
            case 13:
                Logger2.log("AWS_FILE_UPLOAD", uploaded + " / " + total + " Images Uploaded");
                return;
            default:
                Logger2.log("syod_file_upload", uploaded + " / " + total + " Images Uploaded");
                return;
        }
    }

    @Override
    public void printReceipt(int printerSeries, String target) {
        // The SlipPrinter is set up by hand: context and slip come from secondary and primary, and
        // the callback wraps this instance.
        PrintCallback callback = new TypedDelegate(this, 18);
        SlipPrinter slipPrinter = new SlipPrinter();
        slipPrinter.printer = null;
        PrintEstimateActivity activity = (PrintEstimateActivity) this.secondary;
        slipPrinter.context = activity;
        slipPrinter.target = target;
        slipPrinter.printCallback = callback;
        slipPrinter.slip = (SlipData) this.primary;
        try {
            slipPrinter.printer = new Printer(printerSeries, 0, activity);
            slipPrinter.printer.setReceiveEventListener(slipPrinter);
            // The slip is built into the printer's command buffer before connecting, so the buffer
            // is already full when sendData runs.
            slipPrinter.printSlip();
            if (slipPrinter.connect()) {
                PrinterStatusInfo status = slipPrinter.printer.getStatus();
                slipPrinter.handleStatus(status);
                // A null status or a zero connection or online flag means the printer cannot take
                // the job, so it is disconnected without sending.
                if (status == null || status.getConnection() == 0 || status.getOnline() == 0) {
                    try {
                        slipPrinter.disconnect();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    slipPrinter.printer.sendData(-2);
                    return;
                } catch (Exception sendError) {
                    sendError.printStackTrace();
                    slipPrinter.disconnect();
                    return;
                }
            }
            // Reached only when connect fails; the buffered commands and listener are released so
            // the Printer object is not reused.
            Printer printer = slipPrinter.printer;
            if (printer != null) {
                printer.clearCommandBuffer();
                slipPrinter.printer.setReceiveEventListener(null);
                slipPrinter.printer = null;
            }
        } catch (Exception printError) {
            printError.printStackTrace();
            slipPrinter.disconnect();
            Printer failedPrinter = slipPrinter.printer;
            if (failedPrinter != null) {
                failedPrinter.clearCommandBuffer();
                slipPrinter.printer.setReceiveEventListener(null);
                slipPrinter.printer = null;
            }
            SlipPrinter.showErrorDialog(slipPrinter.context, "Printer error", printError.getMessage());
        }
    }

    @Override
    public void onComplete() {
        switch (this.mode) {
            case 13:
                AddUpdateProductActivity addUpdateProductActivity = (AddUpdateProductActivity) this.secondary;
                // An empty or null image list is replaced by the "@@" marker, so design_file
                // always carries a non-empty value.
                if (addUpdateProductActivity.imageNames == null || addUpdateProductActivity.imageNames.length() <= 0) {
                    addUpdateProductActivity.imageNames = "@@";
                }
                HashMap productParams = (HashMap) this.primary;
                productParams.put("design_file", addUpdateProductActivity.imageNames);
                addUpdateProductActivity.sendProduct(productParams);
                return;
            default:
                String selection = (String) this.primary;
                KamCompleteOrder kamCompleteOrder = (KamCompleteOrder) this.secondary;
                // A non-empty selection loses its last two characters before submitting; for
                // example "7, 9, " becomes "7, 9".
                if (selection == null || selection.length() <= 0) {
                    kamCompleteOrder.submitOrder("");
                    return;
                } else {
                    kamCompleteOrder.submitOrder(selection.substring(0, selection.length() - 2));
                    return;
                }
        }
    }

    /**
     * Reads secondary as the product activity whatever the mode, so only instances built with that
     * activity may receive a failure.
     */
    @Override
    public void onFailure() {
        AddUpdateProductActivity addUpdateProductActivity = (AddUpdateProductActivity) this.secondary;
        ToastHelper.showToast(addUpdateProductActivity, 0, addUpdateProductActivity.getString(R.string.error_saving_product));
        LoaderDialog.getInstance().dismiss(addUpdateProductActivity);
    }

    /**
     * Subtracts by negating each coefficient of other and adding the result; a zero other returns
     * this unchanged.
     */
    public DataHolder subtract(DataHolder other) {
        GaloisField otherField = (GaloisField) other.primary;
        GaloisField field = (GaloisField) this.primary;
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        // Example: coefficients [5, 0] negate to [924, 0], and 0 stays 0 because 929 % 929 is 0.
        int[] coefficients = (int[]) other.secondary;
        int length = coefficients.length;
        int[] negated = new int[length];
        for (int i = 0; i < length; i++) {
            int coefficient = coefficients[i];
            // additive inverse modulo 929
            negated[i] = (929 - coefficient) % 929;
        }
        return add(new DataHolder((GaloisField) other.primary, negated));
    }

    /**
     * Both operands must share one field; a zero operand returns the other instance itself rather
     * than a copy.
     */
    public DataHolder add(DataHolder other) {
        GaloisField field = (GaloisField) this.primary;
        GaloisField otherField = (GaloisField) other.primary;
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] larger = (int[]) this.secondary;
        int length = larger.length;
        int[] smaller = (int[]) other.secondary;
        // Arrays are aligned at their low-degree end. For [3, 5, 7] plus [2, 4], lengthDiff is 1,
        // so 3 is copied and the sums are add(2, 5) and add(4, 7).
        if (length <= smaller.length) {
            int[] swap = larger;
            larger = smaller;
            smaller = swap;
        }
        int[] sum = new int[larger.length];
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = field.add(smaller[i - lengthDiff], larger[i]);
        }
        // The constructor strips leading zeros, so a sum whose top terms cancel comes back with a
        // lower degree.
        return new DataHolder(field, sum);
    }

    /**
     * Evaluates the polynomial at x. Zero returns the constant term and one returns the field sum
     * of all coefficients; any other x uses Horner's rule.
     */
    public int evaluate(int x) {
        if (x == 0) {
            return coefficient(0);
        }
        GaloisField field = (GaloisField) this.primary;
        int[] coefficients = (int[]) this.secondary;
        if (x == 1) {
            int length = coefficients.length;
            int result = 0;
            for (int i = 0; i < length; i++) {
                result = field.add(result, coefficients[i]);
            }
            return result;
        }
        // Horner's rule from the highest degree: for [2, 3, 5] at x = 4 the result is
        // add(multiply(4, add(multiply(4, 2), 3)), 5).
        int result = coefficients[0];
        int length = coefficients.length;
        for (int i = 1; i < length; i++) {
            result = field.add(field.multiply(x, result), coefficients[i]);
        }
        return result;
    }

    /**
     * Coefficients are stored highest degree first, so for [3, 0, 5] degree 0 reads index 2 (value
     * 5) and degree 2 reads index 0 (value 3).
     */
    public int coefficient(int degree) {
        int[] coefficients = (int[]) this.secondary;
        return coefficients[(coefficients.length - 1) - degree];
    }

    public int degree() {
        return ((int[]) this.secondary).length - 1;
    }

    /**
     * Builds url?k1=v1&k2=v2 from primary and the copied map in secondary; the pair order follows
     * the HashMap's iteration order.
     */
    public String buildQueryString() {
        StringBuilder builder = new StringBuilder(StringConcat.appendToString(new StringBuilder(), (String) this.primary, "?"));
        int i = 0;
        while (true) {
            HashMap params = (HashMap) this.secondary;
            if (i >= params.size()) {
                // drop the trailing "&" (or "?" when there are no parameters)
                return new StringBuilder(builder.substring(0, builder.length() - 1)).toString();
            }
            // The key is taken by position from a fresh key array on each pass, and its value must
            // be a String for the cast below.
            String key = params.keySet().toArray()[i].toString();
            builder.append(key);
            builder.append("=");
            builder.append((String) params.get(key));
            builder.append("&");
            i++;
        }
    }

    @Override
    public void onLocationSelected(int position) {
        // Primary is the company dialog and secondary the context that starts the map viewer.
        CompanyDialog companyDialog = (CompanyDialog) this.primary;
        String mapUrl = companyDialog.companies.get(position).get("mapurl");
        // A company without a map URL returns here and leaves the dialog open.
        if (mapUrl == null || mapUrl.length() == 0) {
            return;
        }
        // Failures to parse the link or start a viewer are swallowed, so the dialog is still
        // dismissed afterwards.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(companyDialog.companies.get(position).get("mapurl")));
            ((Context) this.secondary).startActivity(intent);
        } catch (Exception ignored) {
        }
        androidx.appcompat.app.AlertDialog accountBottomSheetDialog = companyDialog.dialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        } else {
            // Throws Kotlin's error for an uninitialized lateinit property when the dialog was
            // never created.
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog1");
            throw null;
        }
    }

    /**
     * Looks the name up as a string resource in the package held in secondary; an identifier of 0
     * means no such resource and yields null.
     */
    public String getStringResource(String name) {
        Resources resources = (Resources) this.primary;
        int identifier = resources.getIdentifier(name, "string", (String) this.secondary);
        if (identifier == 0) {
            return null;
        }
        return resources.getString(identifier);
    }

    /**
     * Relies on the constructor's trimming: only the all-zero polynomial is stored as [0], so a
     * zero leading coefficient means the value is zero.
     */
    public boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 2:
                // Mode 2 renders terms from the highest degree down, skipping zeros. For [3, 0, 1]
                // it gives "3x^2 + 1", and a coefficient of 1 is shown only on the constant term.
                StringBuilder builder = new StringBuilder(degree() * 8);
                for (int power = degree(); power >= 0; power--) {
                    int coefficient = coefficient(power);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            builder.append(" - ");
                            coefficient = -coefficient;
                        } else if (builder.length() > 0) {
                            builder.append(" + ");
                        }
                        if (power == 0 || coefficient != 1) {
                            builder.append(coefficient);
                        }
                        if (power != 0) {
                            if (power == 1) {
                                builder.append('x');
                            } else {
                                builder.append("x^");
                                builder.append(power);
                            }
                        }
                    }
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Multiplies every coefficient by factor in the field; 0 returns the field's zero polynomial
     * and 1 returns this.
     */
    public DataHolder scale(int factor) {
        GaloisField field = (GaloisField) this.primary;
        if (factor == 0) {
            return field.zero;
        }
        if (factor == 1) {
            return this;
        }
        int[] coefficients = (int[]) this.secondary;
        int length = coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = field.multiply(coefficients[i], factor);
        }
        return new DataHolder(field, product);
    }

    /**
     * Schoolbook product of the two coefficient arrays. Each pair i, j adds into slot i + j, so
     * [1, 2] times [3, 4] fills three slots, the middle being add(mul(1, 4), mul(2, 3)).
     */
    public DataHolder multiply(DataHolder other) {
        GaloisField otherField = (GaloisField) other.primary;
        GaloisField field = (GaloisField) this.primary;
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (!isZero() && !other.isZero()) {
            int[] coefficients = (int[]) this.secondary;
            int length = coefficients.length;
            int[] otherCoefficients = (int[]) other.secondary;
            int otherLength = otherCoefficients.length;
            int[] product = new int[length + otherLength - 1];
            for (int i = 0; i < length; i++) {
                int coefficient = coefficients[i];
                for (int j = 0; j < otherLength; j++) {
                    int position = i + j;
                    product[position] = field.add(product[position], field.multiply(coefficient, otherCoefficients[j]));
                }
            }
            return new DataHolder(field, product);
        }
        return field.zero;
    }

    /**
     * Stores Resources and the package that owns a library string resource, which
     * getStringResource then uses as the lookup package.
     */
    public DataHolder(Context context) {
        this.mode = 9;
        com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
        Resources resources = context.getResources();
        this.primary = resources;
        this.secondary = resources.getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
    }

    public DataHolder(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The activity goes to secondary and the payload to primary, which is the reverse of the
     * argument order.
     */
    public DataHolder(androidx.appcompat.app.AppCompatActivity baseActivity, Object value, int mode) {
        this.mode = mode;
        this.secondary = baseActivity;
        this.primary = value;
    }

    /**
     * Copies params, so later changes to the caller's map do not affect the query string.
     */
    public DataHolder(String url, HashMap params) {
        this.mode = 10;
        this.secondary = new HashMap();
        this.primary = url;
        ((HashMap) this.secondary).putAll(params);
    }

    /**
     * An empty array is rejected. Leading zeros are removed so the first element is nonzero unless
     * the value is zero: [0, 0, 4, 1] becomes [4, 1] and [0, 0] becomes [0].
     */
    public DataHolder(GaloisField galoisField, int[] coefficients) {
        this.mode = 2;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.primary = galoisField;
        int length = coefficients.length;
        if (length <= 1 || coefficients[0] != 0) {
            this.secondary = coefficients;
            return;
        }
        // strip leading zero coefficients
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero == length) {
            this.secondary = new int[]{0};
            return;
        }
        int trimmedLength = length - firstNonZero;
        int[] trimmed = new int[trimmedLength];
        // A trimmed array is stored, but when no trimming is needed the caller's array is stored
        // as is.
        this.secondary = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
    }

}
