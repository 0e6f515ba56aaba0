package app.feature;

import app.handlers.RegistrationFragment;

import alignment.AlignmentFinder;
import alignment.AlignmentPattern;

import bitmap.BitmapSource;

import callbacks.BatchProgressCallback;
import callbacks.EventSink;
import callbacks.SessionListener;
import callbacks.UploadProgressListener;

import app.dialogs.CompanyDialog;

import com.google.android.exoplayer2.util.Assertions;
import logging.Logger2;
import config.ConfigSource;
import config.ConfigWrapper;
import config.ContextSupplier;

import androidx.core.content.ContextCompat;

import data.DataSource;
import data.ItemProvider;

import encoding.EncodeOptions;
import encoding.EncodeResult;
import encoding.Encoder;

import engine.Dispatcher;
import engine.Resource;

import app.matrix.coroutines.MatrixMiscLambda;

import events.UploadCallbacks;

import app.push.AppUtils;

import inject.Supplier;

import kotlin.jvm.internal.Intrinsics;

import callbacks.PrintCallback;

import matrix.BitMatrix;

import messaging.DirectExecutors;
import messaging.MessengerClient;
import messaging.ResultContinuations;

import app.codec.galois.GaloisField;

import pool.ImageOptions;

import app.ui2.MultiModeLambda;

import app.printer.SlipPrinter;

import scanning.ResultPoint;
import scanning.ResultPointCallback;

import search.ArraySearch;

import subtitle.Cue;
import subtitle.CueSource;

import ui.AccountBottomSheetDialog;
import base.BaseActivity;

import upload.RetryPolicy;
import upload.Session;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import app.account.callbacks.UploadTask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.F_2;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.google.android.gms.common.internal.p_2;
import com.google.android.gms.internal.firebase_auth_api.zzacl;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.internal.GenericIdpActivity;
import com.google.zxing.NotFoundException;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SlipData;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One instance plays a single role chosen by mode. primary and secondary hold objects of the types
 * that role's methods cast to, so a mismatched pair only fails with a ClassCastException when a
 * method runs.
 */
public final class DataHolder implements CueSource, EventSink, Encoder, Continuation, Supplier, SessionListener, BatchProgressCallback, OnCompleteListener, UploadProgressListener, callbacks.PrinterSelectedCallback {
    // Selects which of the merged behaviours this instance provides.
    public final int mode;
    public Object primary;
    public Object secondary;

    /**
     * This constructor leaves primary and secondary null; they must be assigned before any method
     * that casts them runs.
     */
    public DataHolder() {
        this.mode = 14;
    }

    @Override
    public void reportUploadProgress(int uploaded, int total) {
        // Mode 13 logs under its own tag; every other mode uses the second tag.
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
        // The listener is attached before printSlip and connect so receive events reach
        // slipPrinter. printSlip runs before connecting, and sendData then flushes what it queued.
        PrintCallback callback = new PrintCallback(this, 18);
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
            slipPrinter.printSlip();
            if (slipPrinter.connect()) {
                PrinterStatusInfo status = slipPrinter.printer.getStatus();
                slipPrinter.handleStatus(status);
                // A missing status, or a zero connection or online value, disconnects without
                // sending.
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
            // When connect fails, the queued commands are cleared and the listener detached before
            // the Printer reference is dropped.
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
    public void finishAction() {
        switch (this.mode) {
            case 13:
                AddUpdateProductActivity addUpdateProductActivity = (AddUpdateProductActivity) this.secondary;
                // Mode 13 sends "@@" as design_file when no image names were collected, so the key
                // is always present.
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
                if (selection == null || selection.length() <= 0) {
                    kamCompleteOrder.submitOrder("");
                    return;
                } else {
                    // The last two characters of a non-empty selection are dropped before
                    // submitting, so "a, b, " is submitted as "a, b". A non-empty selection must
                    // be at least two characters long.
                    kamCompleteOrder.submitOrder(selection.substring(0, selection.length() - 2));
                    return;
                }
        }
    }

    @Override
    public void showErrorAndFinish() {
        AddUpdateProductActivity addUpdateProductActivity = (AddUpdateProductActivity) this.secondary;
        ToastHelper.showToast(addUpdateProductActivity, 0, addUpdateProductActivity.getString(R.string.error_saving_product));
        LoaderDialog.getInstance().dismiss(addUpdateProductActivity);
    }

    public DataHolder subtract(DataHolder other) {
        GaloisField otherField = (GaloisField) other.primary;
        GaloisField field = (GaloisField) this.primary;
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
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

    @Override
    public Object get() {
        // A missing context throws here instead of returning null. The config source is fetched
        // from secondary on every call.
        Context context = ((ContextSupplier) this.primary).module.context;
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        Object source = ((Supplier) this.secondary).get();
        return new ConfigWrapper(context, (ConfigSource) source);
    }

    /**
     * Returns the index of the first event time strictly greater than timeUs, or -1 when there is
     * none. The list must be sorted ascending.
     */
    @Override
    public int findIndex(long timeUs) {
        switch (this.mode) {
            case 0:
                Long boxedTime = Long.valueOf(timeUs);
                int defaultIndex = ArraySearch.defaultIndex;
                List timeList = (List) this.secondary;
                int index = Collections.binarySearch(timeList, boxedTime);
                // A miss gives -(insertion point) - 1, and the XOR with -1 recovers the insertion
                // point. A hit is advanced past every equal entry. For times [0, 10, 10, 20] and
                // timeUs 10 the result is 3; timeUs 25 gives 4, which becomes -1.
                if (index < 0) {
                    index ^= -1;
                } else {
                    int size = timeList.size();
                    do {
                        index++;
                        if (index >= size) {
                            break;
                        }
                    } while (((Comparable) timeList.get(index)).compareTo(boxedTime) == 0);
                }
                return index < timeList.size() ? index : -1;
            default:
                long[] timeArray = (long[]) this.secondary;
                int ceilIndex = ArraySearch.floorIndex(timeArray, timeUs, false);
                return ceilIndex < timeArray.length ? ceilIndex : -1;
        }
    }

    public DataHolder add(DataHolder other) {
        GaloisField field = (GaloisField) this.primary;
        GaloisField otherField = (GaloisField) other.primary;
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // Checking only the leading coefficient is enough because the array constructor strips
        // leading zeros, so only the zero polynomial [0] starts with 0.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        // Coefficients are stored highest degree first, so the shorter array lines up with the
        // low-order end. For lengths 5 and 3, lengthDiff is 2: the top two terms are copied and
        // the last three are added pairwise.
        int[] larger = (int[]) this.secondary;
        int length = larger.length;
        int[] smaller = (int[]) other.secondary;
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
        return new DataHolder(field, sum);
    }

    /**
     * Each side's run is divided by 7, and both sides together by 14. If one side is NaN, only the
     * other is used; both NaN gives NaN.
     */
    public float averageEdgeMetric(ResultPoint from, ResultPoint to) {
        float forward = computeSideAverage((int) from.x, (int) from.y, (int) to.x, (int) to.y);
        float backward = computeSideAverage((int) to.x, (int) to.y, (int) from.x, (int) from.y);
        if (Float.isNaN(forward)) {
            return backward / 7.0f;
        }
        return Float.isNaN(backward) ? forward / 7.0f : (forward + backward) / 14.0f;
    }

    @Override
    public long getFrameDurationUs(int index) {
        switch (this.mode) {
            case 0:
                Assertions.checkArgument(index >= 0);
                List timeList = (List) this.secondary;
                Assertions.checkArgument(index < timeList.size());
                return ((Long) timeList.get(index)).longValue();
            default:
                Assertions.checkArgument(index >= 0);
                long[] timeArray = (long[]) this.secondary;
                Assertions.checkArgument(index < timeArray.length);
                return timeArray[index];
        }
    }

    /**
     * Evaluated by Horner's rule. For [2, 3, 4] the result is (2·x + 3)·x + 4, with every step
     * done in the field. x = 0 gives the constant term and x = 1 gives the sum of all
     * coefficients.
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
        int result = coefficients[0];
        int length = coefficients.length;
        for (int i = 1; i < length; i++) {
            result = field.add(field.multiply(x, result), coefficients[i]);
        }
        return result;
    }

    @Override
    public EncodeResult createDecoder(EncodeOptions encodeOptions) {
        return ((Encoder) this.secondary).createDecoder(encodeOptions);
    }

    public AlignmentPattern detectAlignment(float moduleSize, float allowanceFactor, int estimatedX, int estimatedY) throws NotFoundException {
        // The search window is estimate ± allowance, clipped to the image. For moduleSize 4 and
        // allowanceFactor 4 the allowance is 16, so the window is at most 33 pixels wide; it must
        // span at least 12 (three modules) in each direction.
        int allowance = (int) (allowanceFactor * moduleSize);
        int left = Math.max(0, estimatedX - allowance);
        int right = Math.min(((BitMatrix) this.primary).width - 1, estimatedX + allowance);
        float minimumSize = 3.0f * moduleSize;
        if (right - left < minimumSize) {
            throw NotFoundException.a();
        }
        int top = Math.max(0, estimatedY - allowance);
        int bottom = Math.min(((BitMatrix) this.primary).height - 1, estimatedY + allowance);
        if (bottom - top < minimumSize) {
            throw NotFoundException.a();
        }
        AlignmentFinder alignmentFinder = new AlignmentFinder((BitMatrix) this.primary, left, top, right - left, bottom - top, moduleSize, (ResultPointCallback) this.secondary);
        int width = alignmentFinder.width;
        int startX = alignmentFinder.startX;
        int maxX = width + startX;
        int height = alignmentFinder.height;
        int startY = alignmentFinder.startY;
        int middleY = startY + (height / 2);
        int[] stateCount = new int[3];
        for (int rowGen = 0; rowGen < height; rowGen++) {
            // alternate rows above and below the middle
            int offset = rowGen + 1;
            if ((rowGen & 1) != 0) {
                offset = -offset;
            }
            // Rows are visited middle first, then alternately above and below: offsets 1, -2, 3,
            // -4 give rows middleY, middleY-1, middleY+1, middleY-2.
            int row = (offset / 2) + middleY;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int column = startX;
            // Leading unset pixels are skipped so the first run counted in stateCount[0] is a set
            // run; stateCount[1] then counts the unset run and stateCount[2] the second set run.
            while (column < maxX && !alignmentFinder.image.get(column, row)) {
                column++;
            }
            int currentState = 0;
            while (column < maxX) {
                if (alignmentFinder.image.get(column, row)) {
                    if (currentState == 1) {
                        stateCount[1] = stateCount[1] + 1;
                    } else if (currentState != 2) {
                        int nextState = currentState + 1;
                        stateCount[nextState] = stateCount[nextState] + 1;
                        currentState = nextState;
                    } else {
                        // A set pixel after the third run closes a candidate. If the ratio check
                        // or cross-check fails, the second set run becomes the first and counting
                        // resumes in the middle slot.
                        if (alignmentFinder.checkRatio(stateCount)) {
                            AlignmentPattern confirmed = alignmentFinder.handleCrossCheck(row, column, stateCount);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    }
                } else {
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState] = stateCount[currentState] + 1;
                }
                column++;
            }
            // A row that ends inside the third run is still tested, using maxX as the end column.
            if (alignmentFinder.checkRatio(stateCount)) {
                AlignmentPattern confirmedAtEnd = alignmentFinder.handleCrossCheck(row, maxX, stateCount);
                if (confirmedAtEnd != null) {
                    return confirmedAtEnd;
                }
            }
        }
        // When no row confirms a pattern, the first entry in possibleCenters is returned. Only an
        // empty list raises NotFoundException.
        ArrayList possibleCenters = alignmentFinder.possibleCenters;
        if (!possibleCenters.isEmpty()) {
            return (AlignmentPattern) possibleCenters.get(0);
        }
        throw NotFoundException.a();
    }

    @Override
    public List getCuesAtTimeUs(long timeUs) {
        switch (this.mode) {
            case 0:
                Long boxedTime = Long.valueOf(timeUs);
                int defaultIndex = ArraySearch.defaultIndex;
                List timeList = (List) this.secondary;
                int index = Collections.binarySearch(timeList, boxedTime);
                int cueIndex = -1;
                if (index >= 0) {
                    // An exact hit moves back to the first of several equal times, so primary,
                    // which is indexed in parallel with the times, yields that entry's cue list.
                    while (true) {
                        int previous = index - 1;
                        if (previous < 0 || ((Comparable) timeList.get(previous)).compareTo(boxedTime) != 0) {
                            break;
                        }
                        index = previous;
                    }
                } else {
                    // A miss maps to the last time below timeUs. For times [0, 10, 20] and timeUs
                    // 15, binarySearch returns -3, giving index 1. A time before the first entry
                    // gives -1 and an empty list.
                    index = -(index + 2);
                }
                if (index != -1) {
                    cueIndex = index;
                }
                return cueIndex == -1 ? Collections.emptyList() : (List) ((List) this.primary).get(cueIndex);
            default:
                // This branch only returns a cue whose time matches exactly, and Cue.NONE counts
                // as no cue.
                int exactIndex = ArraySearch.findExact((long[]) this.secondary, timeUs, false);
                if (exactIndex != -1) {
                    Cue cue = ((Cue[]) this.primary)[exactIndex];
                    if (cue != Cue.NONE) {
                        return Collections.singletonList(cue);
                    }
                }
                return Collections.emptyList();
        }
    }

    @Override
    public int getEventTimeCount() {
        switch (this.mode) {
            case 0:
                return ((List) this.secondary).size();
            default:
                return ((long[]) this.secondary).length;
        }
    }

    /**
     * degree 0 is the last element. For [2, 3, 4], coefficient(0) is 4 and coefficient(2) is 2. A
     * degree above degree() indexes out of bounds.
     */
    public int coefficient(int degree) {
        int[] coefficients = (int[]) this.secondary;
        return coefficients[(coefficients.length - 1) - degree];
    }

    public int degree() {
        return ((int[]) this.secondary).length - 1;
    }

    @Override
    public void onComplete(Task task) {
        Intent intent = new Intent("android.intent.action.VIEW");
        GenericIdpActivity genericIdpActivity = (GenericIdpActivity) this.primary;
        // With no handler for VIEW, the sign-in is handed off and nothing is launched here.
        ResolveInfo resolveInfo = genericIdpActivity.getPackageManager().resolveActivity(intent, 0);
        String applicationId = (String) this.secondary;
        if (resolveInfo == null) {
            Log.e("GenericIdpActivity", "Device cannot resolve intent for: android.intent.action.VIEW");
            zzacl.zzb(genericIdpActivity, applicationId);
            return;
        }
        // A Custom Tabs service, when present, is preferred; otherwise a plain browser intent
        // carrying the application id is used.
        List<ResolveInfo> customTabServices = genericIdpActivity.getPackageManager().queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);
        if (customTabServices != null && !customTabServices.isEmpty()) {
            Intent customTabIntent = new Intent("android.intent.action.VIEW");
            if (!customTabIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle bundle = new Bundle();
                bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                customTabIntent.putExtras(bundle);
            }
            customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            customTabIntent.putExtras(new Bundle());
            customTabIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            Log.i("GenericIdpActivity", "Opening IDP Sign In link in a custom chrome tab.");
            customTabIntent.setData((Uri) task.getResult());
            ContextCompat.startActivity(genericIdpActivity, customTabIntent, null);
            return;
        }
        Intent browserIntent = new Intent("android.intent.action.VIEW", (Uri) task.getResult());
        browserIntent.putExtra("com.android.browser.application_id", applicationId);
        Log.i("GenericIdpActivity", "Opening IDP Sign In link in a browser window.");
        browserIntent.addFlags(1073741824);
        browserIntent.addFlags(268435456);
        genericIdpActivity.startActivity(browserIntent);
    }

    /**
     * Parameters follow HashMap iteration order, not insertion order, and keys and values are
     * appended as given. With url "a" and {k=v}, the result is "a?k=v".
     */
    public String buildQueryString() {
        StringBuilder builder = new StringBuilder(android.support.v4.media.session.a_2.m(new StringBuilder(), (String) this.primary, "?"));
        int i = 0;
        while (true) {
            HashMap params = (HashMap) this.secondary;
            if (i >= params.size()) {
                // drop the trailing "&" (or "?" when there are no parameters)
                return new StringBuilder(builder.substring(0, builder.length() - 1)).toString();
            }
            String key = params.keySet().toArray()[i].toString();
            builder.append(key);
            builder.append("=");
            builder.append((String) params.get(key));
            builder.append("&");
            i++;
        }
    }

    @Override
    public void openMapUrl(int position) {
        CompanyDialog companyDialog = (CompanyDialog) this.primary;
        String mapUrl = companyDialog.companies.get(position).get("mapurl");
        // A missing or empty map URL returns without dismissing the dialog. A failed launch is
        // ignored, and the dialog is still dismissed.
        if (mapUrl == null || mapUrl.length() == 0) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(companyDialog.companies.get(position).get("mapurl")));
            ((Context) this.secondary).startActivity(intent);
        } catch (Exception ignored) {
        }
        AccountBottomSheetDialog accountBottomSheetDialog = companyDialog.dialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        } else {
            // A null dialog is reported and then raises a NullPointerException through throw null.
            Intrinsics.throwUninitializedPropertyAccess("alertDialog1");
            throw null;
        }
    }

    @Override
    public boolean writeBitmap(Object data, File file, EncodeOptions encodeOptions) {
        Bitmap bitmap = ((BitmapDrawable) ((Resource) data).get()).getBitmap();
        ImageOptions imageOptions = (ImageOptions) this.primary;
        return ((Encoder) this.secondary).writeBitmap(new BitmapSource(imageOptions, bitmap), file, encodeOptions);
    }

    /**
     * Returns null when no string resource with that name exists in the package held in secondary,
     * since getIdentifier returns 0 then.
     */
    public String getStringResource(String name) {
        Resources resources = (Resources) this.primary;
        int identifier = resources.getIdentifier(name, "string", (String) this.secondary);
        if (identifier == 0) {
            return null;
        }
        return resources.getString(identifier);
    }

    public boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }

    @Override
    public Object then(Task task) {
        MessengerClient messengerClient = (MessengerClient) this.primary;
        if (!task.isSuccessful()) {
            return task;
        }
        Bundle bundle = (Bundle) task.getResult();
        if (bundle == null || !bundle.containsKey("google.messenger")) {
            return task;
        }
        return messengerClient.send((Bundle) this.secondary).onSuccessTask(DirectExecutors.DIRECT, ResultContinuations.IDENTITY);
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 2:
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

    public DataHolder scale(int factor) {
        GaloisField field = (GaloisField) this.primary;
        if (factor == 0) {
            // A zero factor returns the field's shared zero polynomial, and 1 returns this same
            // instance rather than a copy.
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
            // The product has length m + n - 1; term i of this and term j of other accumulate into
            // position i + j. Lengths 2 and 3 give 4 coefficients.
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

    public DataHolder(Context context) {
        this.mode = 9;
        p_2.j(context);
        Resources resources = context.getResources();
        this.primary = resources;
        // The package name from a known resource is kept, so getStringResource looks names up in
        // that package.
        this.secondary = resources.getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
    }

    public DataHolder(BitMatrix bitMatrix) {
        this.mode = 5;
        this.primary = bitMatrix;
    }

    public DataHolder(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    public DataHolder(Session session, RegistrationFragment registrationFragment, UploadCallbacks uploadCallbacks) {
        this.mode = 3;
        UploadTask uploadTask = new UploadTask(registrationFragment, uploadCallbacks, new RetryPolicy());
        this.primary = session;
        this.secondary = uploadTask;
    }

    public DataHolder(DataSource dataSource) {
        this.mode = 15;
        this.primary = new F_2<>(dataSource);
        this.secondary = dataSource;
    }

    /**
     * The activity goes to secondary and the value to primary, the reverse of the argument order.
     */
    public DataHolder(BaseActivity baseActivity, Object value, int mode) {
        this.mode = mode;
        this.secondary = baseActivity;
        this.primary = value;
    }

    /**
     * The parameters are copied, so later changes to the caller's map do not reach the query
     * string.
     */
    public DataHolder(String url, HashMap params) {
        this.mode = 10;
        this.secondary = new HashMap();
        this.primary = url;
        ((HashMap) this.secondary).putAll(params);
    }

    /**
     * An empty array is rejected and leading zeros are removed. [0, 0, 3, 1] becomes [3, 1] and
     * [0, 0] becomes [0]. An array that already starts non-zero is kept as passed, not copied.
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
        this.secondary = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
    }

    public void reportError(NullPointerException nullPointerException) {
        ((Dispatcher) this.primary).dispatch(new MatrixMiscLambda(nullPointerException, 2));
    }

    public void postResults(ArrayList items, List extras) {
        MultiModeLambda multiModeLambda = new MultiModeLambda((ItemProvider) this.secondary, items, extras, 2);
        ((Dispatcher) this.primary).dispatch(multiModeLambda);
    }

    // Walks a Bresenham line and measures the black-white-black run along it.
    public float computeSideScore(int fromX, int fromY, int toX, int toY) {
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int startX;
        int startY;
        int endX;
        int endY;
        if (steep) {
            startX = fromY;
            startY = fromX;
            endX = toY;
            endY = toX;
        } else {
            startX = fromX;
            startY = fromY;
            endX = toX;
            endY = toY;
        }
        int dx = Math.abs(endX - startX);
        int dy = Math.abs(endY - startY);
        int error = -dx / 2;
        int yStep = -1;
        int xStep = startX < endX ? 1 : -1;
        if (startY < endY) {
            yStep = 1;
        }
        int xLimit = endX + xStep;
        int y = startY;
        int state = 0;
        for (int x = startX; x != xLimit; x += xStep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            if ((state == 1) == ((BitMatrix) this.primary).get(realX, realY)) {
                if (state == 2) {
                    return AppUtils.distanceInt(x, y, startX, startY);
                }
                state++;
            }
            error += dy;
            if (error > 0) {
                if (y == endY) {
                    break;
                }
                y += yStep;
                error -= dx;
            }
        }
        if (state == 2) {
            return AppUtils.distanceInt(xLimit, endY, startX, startY);
        }
        return Float.NaN;
    }

    // Measures the run in both directions from the starting point, clipping the mirrored end to the image.
    public float computeSideAverage(int fromX, int fromY, int toX, int toY) {
        float score = computeSideScore(fromX, fromY, toX, toY);
        int otherToX = fromX - (toX - fromX);
        BitMatrix image = (BitMatrix) this.primary;
        int otherToY = 0;
        float scale;
        if (otherToX < 0) {
            scale = (float) fromX / (fromX - otherToX);
            otherToX = 0;
        } else {
            int width = image.width;
            if (otherToX >= width) {
                scale = (float) (width - 1 - fromX) / (otherToX - fromX);
                otherToX = width - 1;
            } else {
                scale = 1.0f;
            }
        }
        float startY = fromY;
        int candidateY = (int) (startY - (toY - fromY) * scale);
        float scaleY;
        // When the mirrored y falls above the image, otherToY stays 0 and only the x offset is
        // scaled.
        if (candidateY < 0) {
            scaleY = startY / (fromY - candidateY);
        } else {
            int height = image.height;
            if (candidateY >= height) {
                scaleY = (float) (height - 1 - fromY) / (candidateY - fromY);
                otherToY = height - 1;
            } else {
                otherToY = candidateY;
                scaleY = 1.0f;
            }
        }
        return computeSideScore(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + score - 1.0f;
    }
}
