/*
 * Collects stateless helpers for an Android app: rendering a QR code into a scaled BitMatrix,
 * walking and toggling a tree of SelectableCategoryNode objects in place, formatting amounts and
 * colors from the AppState singleton's settings, building permission prompt text, computing an RSS
 * barcode pattern value, argument and index checks, and writing Parcel fields in an id-and-size
 * layout. The category methods share one rule: a node's children count as visible only while its
 * expanded flag is true, and several methods return just those visible nodes. The currency
 * formatters call getCurrencySymbol, which reads the region at AppState's pageIndex. Each
 * variable-size Parcel writer opens with beginVariableData and must close with finishVariableData,
 * which seeks back to patch the size.
 */
package app.helpers;

import app.catalogue.AppState;
import app.catalogue.IdentityStringFunction;


import app.prefs.SessionPrefs;


import com.google.zxing.common.BitMatrix;





import categories.SelectableCategoryNode;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;

import com.google.android.gms.tasks.Task;
import com.google.zxing.WriterException;
import com.evravan.jewelflowpro.common.models.CurrencyRate;



import com.google.zxing.BarcodeFormat;

import com.google.common.base.Strings;


import androidx.core.graphics.ColorUtils;


import kotlin.coroutines.Continuation;
import kotlinx.coroutines.tasks.TasksKt;

import com.google.zxing.qrcode.encoder.Encoder;


import app.catalogue.SdkVersionCheck;

import permissions.PermissionMessage;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;


import com.google.zxing.qrcode.encoder.ByteMatrix;



import kotlin.text.StringsKt;
import kotlin.text.StringsKt;


import strings.StringUtil;

import android.app.ActivityManager;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers with no shared state of their own, apart from the two GATT fields.
 */
public class AppUtils {

    /**
     * Static, so the process holds a single pair of these references; nothing in this class reads
     * or writes them.
     */
    public static BluetoothGatt primaryGatt;
    public static BluetoothGatt secondaryGatt;

    // Encodes the contents as a QR code with error correction level L, scaled to at least 512x512.
    public static BitMatrix encodeQrCode(String contents, BarcodeFormat format) throws WriterException {
        // Both checks run before encoding, so an empty string or any format other than QR_CODE
        // fails with IllegalArgumentException instead of reaching the Encoder.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            String message = "Can only encode QR_CODE, but got " + format;
            throw new IllegalArgumentException(message);
        }
        // Level L has the lowest redundancy, which keeps the symbol version, and so the module
        // count, as small as the contents allow.
        ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.L;
        ByteMatrix matrix = Encoder.encode(contents, ecLevel).getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
                        // Scale the matrix up with a quiet zone of four modules on each side.
                        int paddedWidth = width + 8;
                        int paddedHeight = height + 8;
                        // The output is never below 512 pixels per side; a matrix whose padded
                        // size is larger keeps that size, so multiple becomes 1 and each module
                        // maps to one pixel.
                        int outputWidth = Math.max(512, paddedWidth);
                        int outputHeight = Math.max(512, paddedHeight);
                        // Integer division picks the largest whole pixel size per module that fits
                        // both axes. Example: a 21x21 matrix pads to 29, 512 / 29 gives 17, and
                        // the code itself spans 357 pixels.
                        int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
                        // The leftover after whole modules is split evenly, so the margin is wider
                        // than four modules whenever the output is not an exact multiple; in the
                        // 21x21 case the left offset is (512 - 357) / 2 = 77.
                        int leftPadding = (outputWidth - width * multiple) / 2;
                        int topPadding = (outputHeight - height * multiple) / 2;
                        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
                        int inputY = 0;
                        int outputY = topPadding;
                        while (inputY < height) {
                            int outputX = leftPadding;
                            int inputX = 0;
                            while (inputX < width) {
                                // ByteMatrix cells hold 1 for dark modules; each dark one fills a
                                // multiple-by-multiple square, and light cells stay unset in the
                                // fresh BitMatrix.
                                if (matrix.get(inputX, inputY) == 1) {
                                    output.setRegion(outputX, outputY, multiple, multiple);
                                }
                                inputX++;
                                outputX += multiple;
                            }
                            inputY++;
                            outputY += multiple;
                        }
                        return output;
    }

    /**
     * Returns the descendants visible under topNode in depth-first pre-order, each child before
     * its own subtree, after marking topNode itself expanded; a null node or a leaf gives an empty
     * list.
     */
    public static ArrayList<SelectableCategoryNode> getExpandedNodes(SelectableCategoryNode topNode) {
        ArrayList<SelectableCategoryNode> newExpandedNodes = new ArrayList<>();
        if (topNode == null) {
            return newExpandedNodes;
        }
        // Recursive calls only reach children that are already expanded, so only the top call
        // actually changes a flag.
        topNode.expanded = true;
        if (!topNode.hasChildren()) {
            return newExpandedNodes;
        }
        for (SelectableCategoryNode node : topNode.getChildren()) {
            newExpandedNodes.add(node);
            // A collapsed child is listed but its subtree is skipped, since its descendants are
            // hidden.
            if (node.expanded) {
                newExpandedNodes.addAll(getExpandedNodes(node));
            }
        }
        return newExpandedNodes;
    }

    /**
     * Appends selectedNode and then every descendant in pre-order, ignoring expanded flags; the
     * node must not be null, as the first call dereferences it.
     */
    public static void collectNodes(ArrayList<SelectableCategoryNode> nodes, SelectableCategoryNode selectedNode) {
        nodes.add(selectedNode);
        if (selectedNode.hasChildren()) {
            for (SelectableCategoryNode node : selectedNode.getChildren()) {
                collectNodes(nodes, node);
            }
        }
    }

    /**
     * Searches each direct child in child order and returns the first view with that id;
     * parentView itself is never matched, and a parent that is not a ViewGroup, or one with no
     * match, yields null.
     */
    public static <T extends View> T findViewByIdInChildren(View parentView, int layoutId) {
        if (parentView instanceof ViewGroup) {
            int count = ((ViewGroup) parentView).getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = ((ViewGroup) parentView).getChildAt(i);
                // findViewById matches the child itself as well as anything below it.
                T matchedView = childView.findViewById(layoutId);
                if (matchedView != null) {
                    return matchedView;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Rounds to a whole number and groups digits by the pattern. The parse runs before the try, so
     * a string that Double.parseDouble rejects throws NumberFormatException to the caller instead
     * of returning "-".
     */
    public static final String formatIndianInteger(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            // Math.rint rounds halves to the even neighbour: 2.5 gives 2 and 3.5 gives 4.
            formatted = new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Same rounding and grouping as formatIndianInteger, prefixed with the rupee sign and a space;
     * a parse failure likewise escapes the try.
     */
    public static final String formatIndianRupee(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Produces the same output as formatIndianInteger for every input, including the parse failure
     * outside the try.
     */
    public static final String formatIndianNumber(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Produces the same output as formatIndianRupee for every input.
     */
    public static final String formatRupeeAmount(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###").format(Math.rint(value));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Keeps up to two fraction digits without rounding to a whole number first; DecimalFormat
     * drops trailing zeros, so 12.50 prints as 12.5 and 3.0 as 3, and further digits are rounded
     * half-even.
     */
    public static final String formatIndianDecimal(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###.##").format(value);
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Rupee-prefixed form of formatIndianDecimal; an unparseable amount again throws before the
     * try.
     */
    public static final String formatIndianRupeeDecimal(String amount) {
        double value = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(amount));
        String formatted;
        try {
            formatted = "\u20b9 " + new DecimalFormat("#,##,##,##,###.##").format(value);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    // Reads an "rgb(r,g,b)" color from the app configuration; black otherwise.
    public static int getConfigColor(String key) {
        try {
            // A missing map or key skips parsing and returns black. The pattern is case-sensitive,
            // so upper-case values such as "RGB(...)" never match.
            if (AppState.getInstance().settingsMap != null && AppState.getInstance().settingsMap.containsKey(key)) {
                String value = AppState.getInstance().settingsMap.get(key);
                if (value.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                    // Drops the first four characters and the last one, then reads the first three
                    // comma-separated integers: "rgb(10, 20, 30)" becomes "10, 20, 30" and then
                    // Color.rgb(10, 20, 30). Any value whose remaining text does not start with
                    // three integers makes parseInt or the array access throw; the catch turns
                    // that into black.
                    String[] parts = value.substring(4, value.length() - 1).split(",");
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // -16777216 is 0xFF000000, opaque black, returned for a missing key, a non-matching value
        // or any parse failure.
        return -16777216;
    }

    // Like getConfigColor, but falls back to black with the given alpha fraction.
    public static int getConfigColorWithAlpha(String key, float alpha) {
        try {
            if (AppState.getInstance().settingsMap != null && AppState.getInstance().settingsMap.containsKey(key)) {
                String value = AppState.getInstance().settingsMap.get(key);
                if (value.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                    String[] parts = value.substring(4, value.length() - 1).split(",");
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A matched color is returned fully opaque and alpha is ignored; only the black fallback
        // uses alpha, clamped to 0..1 here and on the next line before scaling.
        if (alpha > 1.0F) {
            alpha = 1.0F;
        }
        // The fraction is scaled to 0..255 and truncated: alpha 0.5 gives (int) 127.5 = 127, so
        // the result is black with alpha 127.
        return ColorUtils.setAlphaComponent(-16777216, (int) ((alpha < 0.0F ? 0.0F : alpha) * 255.0F));
    }

    /**
     * Builds the text shown before asking for camera access (camera true) or photos, media and
     * files access, with the listed uses depending on the configuration; settingsMap is read
     * without a null check, so it must already be loaded.
     */
    public static final PermissionMessage getMediaPermissionMessage(Context context, boolean camera) {
        Intrinsics.checkNotNullParameter(context, "context");
        HashMap<String, String> configMap = AppState.getInstance().settingsMap;
        String kamModuleStatus = AppState.getInstance().cartCount; // "1" once signed in (MainActivity's KAM check)
        String showKamModule = configMap.get("online_show_kam_module");
        // KAM counts as on only if the module flag is "yes", the user is signed in, and, when
        // the per-user flag is "yes", the session value kam_basedon_user is "Yes".
        boolean kamEnabled = StringsKt.equals(showKamModule, "yes", true) && StringsKt.equals(kamModuleStatus, "1", true)
                && (StringsKt.equals(configMap.get("show_kam_module_userwise"), "yes", true)
                ? StringsKt.equals(SessionPrefs.getSetting(context, "kam_basedon_user"), "Yes", true) : true);
        // The scanner use appears only in the camera text; either setting enables it, with "show"
        // and "Yes" compared ignoring case.
        boolean scannerEnabled = StringsKt.equals(AppState.getInstance().settingsMap.get("show_pos_scanner_in_cart"), "show", true)
                || StringsKt.equals(AppState.getInstance().settingsMap.get("show_product_search_via_qrcode"), "Yes", true);
        // Raw lists of plain strings, each printed later as one bullet line.
        ArrayList cameraUses = new ArrayList<>();
        if (scannerEnabled) {
            cameraUses.add("scanning QR codes");
        }
        if (kamEnabled) {
            cameraUses.add("capturing and uploading profile picture and product images on our server.");
        } else {
            cameraUses.add("capturing and uploading profile picture on our server.");
        }
        ArrayList storageUses = new ArrayList<>();
        if (kamEnabled) {
            storageUses.add("selecting and uploading profile picture and product images on our server.");
        } else {
            storageUses.add("selecting and uploading profile picture on our server.");
        }
        StringBuilder builder = new StringBuilder("To improve your experience, please allow access to your device's ");
        if (camera) {
            builder.append("camera for:");
        } else {
            builder.append("photos, media and files for:");
            // For the storage case the storage list replaces the camera list, so the loop below
            // prints one list or the other, never both.
            cameraUses = storageUses;
        }
        for (Object use : cameraUses) {
            builder.append("\n\t- ").append(use);
        }
        // Example: camera with neither scanner nor KAM enabled gives the opening sentence, one
        // bullet about the profile picture, then the line about camera permissions in device
        // settings.
        String message = builder.append("\n\nYou can manage " + (camera ? "camera" : "storage")
                + " permissions in your device settings.").toString();
        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
        return new PermissionMessage(message, 1);
    }

    // Parses an "rgb(r,g,b)" color string; black otherwise.
    public static int parseRgbColor(String color) {
        try {
            if (color != null && !color.isEmpty()
                    && color.matches("(?:#|0x)(?:[a-f0-9]{3}|[a-f0-9]{6})\\b|(?:rgb|hsl)a?\\([^\\)]*\\)")) {
                String[] parts = color.substring(4, color.length() - 1).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -16777216;
    }

    // Currency symbol of the selected region's locale ("language_COUNTRY"), defaulting to the rupee sign.
    public static String getCurrencySymbol() {
        // The rupee sign stays the result only when the symbol found equals "rs." ignoring case or
        // when something in the try throws; a null or empty locale string sets localeSymbol to ""
        // and so returns an empty string.
        String symbol = "\u20b9";
        try {
            String localeSymbol;
            // The region is the addresses entry at pageIndex; an index out of range throws, is
            // caught, and leaves the rupee sign.
            if (AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol != null) {
                String locale = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                Intrinsics.checkNotNullExpressionValue(locale, "locale");
                if (locale.length() > 0) {
                    CharSequence localeText = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                    Intrinsics.checkNotNullExpressionValue(localeText, "locale");
                    Pattern pattern = Pattern.compile("_");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    Matcher matcher = pattern.matcher(localeText);
                    List parts;
                    // Without an underscore the whole string is the only part, so the country
                    // lookup at index 1 below throws and the rupee sign is returned; "en_US"
                    // splits into "en" and "US".
                    if (!matcher.find()) {
                        parts = Collections.singletonList(localeText.toString());
                    } else {
                        ArrayList found = new ArrayList<>(10);
                        int start = 0;
                        do {
                            found.add(localeText.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        found.add(localeText.subSequence(start, localeText.length()).toString());
                        parts = found;
                    }
                    // The same string is split again below to pick the country; both splits give
                    // the same parts, so language is part 0 and country part 1.
                    String language = ((String[]) ((Collection) parts).toArray(new String[0]))[0];
                    CharSequence localeText2 = AppState.getInstance().addresses.get(AppState.getInstance().pageIndex).symbol;
                    Intrinsics.checkNotNullExpressionValue(localeText2, "locale");
                    Pattern pattern2 = Pattern.compile("_");
                    Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
                    Matcher matcher2 = pattern2.matcher(localeText2);
                    List parts2;
                    if (!matcher2.find()) {
                        parts2 = Collections.singletonList(localeText2.toString());
                    } else {
                        ArrayList found = new ArrayList<>(10);
                        int start = 0;
                        do {
                            found.add(localeText2.subSequence(start, matcher2.start()).toString());
                            start = matcher2.end();
                        } while (matcher2.find());
                        found.add(localeText2.subSequence(start, localeText2.length()).toString());
                        parts2 = found;
                    }
                    String country = ((String[]) ((Collection) parts2).toArray(new String[0]))[1];
                    // Currency.getInstance throws for a country with no supported currency, which
                    // the catch turns into the rupee sign; getSymbol uses the default display
                    // locale, so a currency may come back as a prefixed code such as "US$".
                    localeSymbol = Currency.getInstance(new Locale(language, country)).getSymbol();
                    Intrinsics.checkNotNullExpressionValue(localeSymbol, "getSymbol(...)");
                } else {
                    localeSymbol = "";
                }
            } else {
                localeSymbol = "";
            }
            // "Rs." keeps the rupee sign and "US$" is shortened to "$"; any other symbol,
            // including an empty one, replaces the default.
            if (!localeSymbol.equalsIgnoreCase("rs.")) {
                symbol = localeSymbol.equalsIgnoreCase("us$") ? "$" : localeSymbol;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return symbol;
    }

    public static PermissionMessage getLocationPermissionMessage(int defaultsMask, boolean locationRequired) {
        boolean canRequest = SdkVersionCheck.check();
        // Bit 2 of defaultsMask forces locationRequired to false whatever the caller passed.
        if ((defaultsMask & 2) != 0) {
            locationRequired = false;
        }
        StringBuilder builder = new StringBuilder("Allow access to your device's Location to detect your current location so that we can serve you better.");
        // When SdkVersionCheck.check() is false the required-location sentence is never added,
        // only the hint about device settings.
        if (canRequest) {
            if (locationRequired) {
                builder.append("\n\nWe need your current location before proceeding further.");
            }
        } else {
            builder.append(" You can manage location permission in your device settings.");
        }
        String message = builder.toString();
        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
        return new PermissionMessage(message, 1);
    }

    // Value of an RSS element-width pattern among all patterns with the same total width.
    public static int getRssValue(int[] widths, int maxWidth, boolean noNarrow) {
        // totalWidth starts as the sum of all widths; the loop subtracts each element's width as
        // it moves right, so it always holds the width still to be placed from the current element
        // on.
        int totalWidth = 0;
        for (int width : widths) {
            totalWidth += width;
        }
        int elements = widths.length;
        int bar = 0;
        int value = 0;
        int narrowMask = 0;
        // For each element but the last, adds the number of valid patterns that share all earlier
        // widths and have a smaller width here; the last element is fixed by what remains.
        // Example: widths {1, 2} give 0 and {2, 1} give 1, with maxWidth at least 2 and noNarrow
        // false.
        while (true) {
            int lastBar = elements - 1;
            if (bar >= lastBar) {
                return value;
            }
            // narrowMask keeps a bit for every earlier element of width 1, and the current bit
            // stays set only while the candidate width is 1, so a zero mask means no element so
            // far is narrow.
            int barMask = 1 << bar;
            narrowMask |= barMask;
            int elementWidth = 1;
            while (elementWidth < widths[bar]) {
                int remainingWidth = totalWidth - elementWidth;
                int barsLeft = elements - bar;
                int combinationSize = barsLeft - 2;
                // Counts the ways to split remainingWidth into the barsLeft - 1 remaining
                // elements, each at least 1 wide, which is C(remainingWidth - 1, barsLeft - 2).
                int subValue = combinations(remainingWidth - 1, combinationSize);
                // With noNarrow set and no narrow element yet, patterns whose remaining elements
                // are all at least 2 wide are removed; that count is C(remainingWidth - barsLeft,
                // barsLeft - 2), and it applies only when remainingWidth is at least twice the
                // remaining element count.
                if (noNarrow && narrowMask == 0) {
                    int otherBars = barsLeft - 1;
                    if (remainingWidth - otherBars >= otherBars) {
                        subValue -= combinations(remainingWidth - barsLeft, combinationSize);
                    }
                }
                // With two or more elements left, each too-wide width for one element leaves
                // C(remainingWidth - width - 1, barsLeft - 3) arrangements of the others,
                // multiplied by the number of elements that could be the wide one; with one
                // element left it alone takes remainingWidth and is dropped if wider than
                // maxWidth.
                if (barsLeft - 1 > 1) {
                    int lessValue = 0;
                    for (int maxElementWidth = remainingWidth - combinationSize; maxElementWidth > maxWidth; maxElementWidth--) {
                        lessValue += combinations(remainingWidth - maxElementWidth - 1, barsLeft - 3);
                    }
                    subValue -= (lastBar - bar) * lessValue;
                } else if (remainingWidth > maxWidth) {
                    subValue--;
                }
                value += subValue;
                elementWidth++;
                narrowMask &= ~barMask;
            }
            // After the loop elementWidth equals widths[bar], so this removes exactly this
            // element's width before moving on.
            totalWidth -= elementWidth;
            bar++;
        }
    }

    /**
     * Collects selected leaf nodes anywhere under optionList in pre-order; a node without a parent
     * is never included, so a selected childless root is left out, and null gives an empty list.
     */
    public static ArrayList<SelectableCategoryNode> getLeaves(SelectableCategoryNode optionList) {
        ArrayList<SelectableCategoryNode> leaves = new ArrayList<>();
        if (optionList == null) {
            return leaves;
        }
        if (optionList.selected && optionList.parent != null && optionList.getChildren().size() == 0) {
            leaves.add(optionList);
        }
        for (SelectableCategoryNode node : optionList.getChildren()) {
            leaves.addAll(getLeaves(node));
        }
        return leaves;
    }

    /**
     * Picks the master name by mode: order-related modes always use "design_master", catalogue and
     * featured modes keep the caller's value, and any other mode takes AppState's whichMaster.
     */
    public static final String resolveMaster(String mode, String selectedMaster) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(selectedMaster, "selectedMaster");
        // A String switch compares with equals, so modes are case-sensitive and must match
        // exactly.
        switch (mode) {
            case "all_past_orders":
            case "past_orders":
            case "order":
            case "order_filter":
            case "all_past_orders_filter":
                return "design_master";
            case "my_catalogue":
            case "featuredBased":
            case "catalogue_filter":
            case "featuredBased_filter":
                return selectedMaster;
            default:
                selectedMaster = AppState.getInstance().whichMaster;
                Intrinsics.checkNotNullExpressionValue(selectedMaster, "whichMaster");
                return selectedMaster;
        }
    }

    /**
     * Names are compared case-sensitively, so "post" returns false; GET, HEAD and any unknown
     * method also return false.
     */
    public static final boolean invalidatesCache(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE")
                || method.equals("MOVE");
    }

    /**
     * True only for content URIs whose authority is exactly "media"; a null uri returns false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Both names are compared ignoring case, so "Named_Wishlist" also matches.
     */
    public static final boolean isNamedWishlistMode(String mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        return mode.equalsIgnoreCase("named_wishlist") || mode.equalsIgnoreCase("named_wishlist_filter");
    }

    /**
     * shiftLeft must be as long as shiftRight or one character longer, otherwise
     * IllegalArgumentException; characters alternate starting with shiftLeft, so "ace" and "bd"
     * give "abcde".
     */
    public static String interleaveStrings(String shiftLeft, String shiftRight) {
        if ((shiftLeft.length() - shiftRight.length() < 0 || shiftLeft.length() - shiftRight.length() > 1)) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder result = new StringBuilder(shiftLeft.length() + shiftRight.length());
        for (int i = 0; i < shiftLeft.length(); i++) {
            result.append(shiftLeft.charAt(i));
            if (shiftRight.length() > i) {
                result.append(shiftRight.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Lists the visible descendants in pre-order like getExpandedNodes, but leaves every expanded
     * flag untouched and does not accept null; topNode's own flag does not matter, as its children
     * are always listed.
     */
    public static ArrayList<SelectableCategoryNode> getAllNodes(SelectableCategoryNode topNode) {
        ArrayList<SelectableCategoryNode> allNodes = new ArrayList<>();
        for (SelectableCategoryNode node : topNode.getChildren()) {
            allNodes.add(node);
            if (node.expanded) {
                allNodes.addAll(getAllNodes(node));
            }
        }
        return allNodes;
    }

    /**
     * Only GET and HEAD are excluded, compared case-sensitively, so "get" counts as permitting a
     * body.
     */
    public static final boolean permitsRequestBody(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return !method.equals("GET") && !method.equals("HEAD");
    }

    // Combines two consecutive characters into one value, the first shifted by 7 bits.
    public static final int combineCharCodes(int index, String text) {
        // Example: "AB" at index 0 gives (65 << 7) + 66 = 8386; index + 1 must lie inside the
        // string or charAt throws.
        return (text.charAt(index) << 7) + text.charAt(index + 1);
    }

    // Suspends until the task completes and returns its result or throws its failure.
    public static final Object awaitTask(Task task, Continuation continuation) {
        // Delegates to the kotlinx-coroutines Task bridge; as a suspending call it returns the
        // suspension marker while the task is still running and resumes the continuation later.
        return TasksKt.await(task, continuation);
    }

    /**
     * Builds the message for an index outside 0..size; a negative index is reported first, and a
     * negative size is itself an error that is thrown here rather than returned.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
    }

    /**
     * Sets selected on selectedNode and every descendant, and returns the nodes whose change is
     * visible: each child of an expanded node and, recursively, the visible descendants of
     * expanded children. selectedNode itself is not in the list.
     */
    public static ArrayList<SelectableCategoryNode> setSelectedRecursive(SelectableCategoryNode selectedNode, boolean selected) {
        ArrayList<SelectableCategoryNode> changedNodes = new ArrayList<>();
        if (selectedNode == null) {
            return changedNodes;
        }
        selectedNode.selected = selected;
        if (!selectedNode.hasChildren()) {
            return changedNodes;
        }
        // A collapsed node hides its children, so its whole subtree is updated through
        // setSelectedAll and nothing is returned.
        if (selectedNode.expanded) {
            for (SelectableCategoryNode child : selectedNode.getChildren()) {
                changedNodes.add(child);
                if (child.expanded) {
                    changedNodes.addAll(setSelectedRecursive(child, selected));
                    continue;
                }
                // The collapsed child is already listed; its hidden subtree is updated without
                // being returned.
                setSelectedAll(child, selected);
            }
        } else {
            setSelectedAll(selectedNode, selected);
        }
        return changedNodes;
    }

    /**
     * Throws IllegalArgumentException with the given message when expression is false;
     * verifyArgument below behaves the same way.
     */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Applies selected to the node and every descendant regardless of expanded flags; null is
     * ignored.
     */
    public static void setSelectedAll(SelectableCategoryNode selectedNode, boolean selected) {
        if (selectedNode == null) {
            return;
        }
        selectedNode.selected = selected;
        if (selectedNode.hasChildren()) {
            for (SelectableCategoryNode child : selectedNode.getChildren()) {
                setSelectedAll(child, selected);
            }
        }
    }

    public static void verifyArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    // Returns the ancestors whose selection follows from all (or all but one) of their children.
    public static ArrayList<SelectableCategoryNode> getSiblingsToToggle(SelectableCategoryNode node, boolean selected) {
        ArrayList<SelectableCategoryNode> selectedSiblings = new ArrayList<>();
        if (node == null) {
            return selectedSiblings;
        }
        SelectableCategoryNode parent = node.parent;
        // Walks upward after node's selection changes: a parent that has a parent of its own
        // becomes selected once all its children are, or unselected when exactly one child is
        // unselected, and the check repeats on that parent. The top node is never changed, and
        // changed ancestors are returned nearest first.
        if (parent != null && parent.parent != null) {
            List<SelectableCategoryNode> list = parent.getChildren();
            int count = 0;
            for (SelectableCategoryNode child : list) {
                if (child.selected) {
                    count++;
                }
            }
            // Example: a parent with three children, the third just selected, now counts 3 of 3
            // and becomes selected too.
            if (selected && count == list.size()) {
                parent.selected = true;
                selectedSiblings.add(parent);
                selectedSiblings.addAll(getSiblingsToToggle(parent, true));
            } else if (!selected && count == list.size() - 1) {
                parent.selected = false;
                selectedSiblings.add(parent);
                selectedSiblings.addAll(getSiblingsToToggle(parent, false));
            }
        }
        return selectedSiblings;
    }

    /**
     * Throws IllegalArgumentException without a message for any negative value; zero passes.
     */
    public static void checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkMainThread() {
        // Looper.myLooper() returns null on a thread without a looper, which also fails the
        // comparison and throws.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }

    /**
     * Valid indices are 0 to size - 1; a negative index is reported even when size is negative,
     * but for a non-negative index a negative size throws IllegalArgumentException instead of
     * IndexOutOfBoundsException.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                String sizeMessage = new StringBuilder(26).append("negative size: ").append(size).toString();
                throw new IllegalArgumentException(sizeMessage);
            }
            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * A null bundle writes nothing, not even a header, so the field is absent from the parcel;
     * every writer below that checks for null first does the same.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The header and size placeholder come first so finishVariableData can measure the bytes
        // written between start and the current position.
        int start = beginVariableData(id, parcel);
        parcel.writeBundle(bundle);
        finishVariableData(start, parcel);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeStrongBinder(binder);
        finishVariableData(start, parcel);
    }

    /**
     * Uses requireNonNull with a fixed message; the overload below takes its message from the
     * caller.
     */
    public static void checkNotNull(Object reference) {
        requireNonNull(reference, "Argument must not be null");
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeIntArray(values);
        finishVariableData(start, parcel);
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void writeLong(Parcel parcel, int id, Long value) {
        if (value == null) {
            return;
        }
        // A long always takes 8 bytes, so the size goes straight into the header instead of the
        // placeholder used for variable data.
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void requireNonNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * The object writes itself with the caller's flags between the header and the patched size.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcelable.writeToParcel(parcel, flags);
        finishVariableData(start, parcel);
    }

    /**
     * Unlike checkElementIndex, index may equal size, so 0 to size inclusive passes.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, "index"));
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeString(value);
        finishVariableData(start, parcel);
    }

    /**
     * Passes when 0 <= start <= end <= size; the message names the first failing bound in order:
     * start, then end, then their ordering.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message = start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex(end, size, "end index") : badPositionIndex(start, size, "start index");
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void writeStringList(Parcel parcel, int id, List values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        parcel.writeStringList(values);
        finishVariableData(start, parcel);
    }

    /**
     * Same shape as checkArgument but throws IllegalStateException.
     */
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    // Writes each element behind a presence flag and its own size.
    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        if (parcelables == null) {
            return;
        }
        // Writes the element count first; each element then follows as one int and its bytes.
        int start = beginVariableData(id, parcel);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // The 1 written here is a placeholder; once the element is written the code
                // returns to sizePosition and overwrites it with the byte length, so each slot
                // holds 0 for null or the element's size. Example: a 12-byte element is stored as
                // 12 followed by those 12 bytes.
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                // Moving back to dataEnd makes the next element follow this one instead of
                // overwriting it.
                parcel.setDataPosition(dataEnd);
            }
        }
        finishVariableData(start, parcel);
    }

    /**
     * Returns min below the range and max above it, testing min first.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Same layout as writeParcelableArray but from a List, with each element written using flags
     * 0; every element must be a Parcelable or the cast throws ClassCastException.
     */
    public static void writeTypedList(Parcel parcel, int id, List values) {
        if (values == null) {
            return;
        }
        int start = beginVariableData(id, parcel);
        int size = values.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) values.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        finishVariableData(start, parcel);
    }

    // Writes a header with a placeholder size and returns the position where the data starts.
    public static int beginVariableData(int id, Parcel parcel) {
        // writeHeader keeps the size in the upper 16 bits; setting them all to one marks that the
        // real size follows in the next int, written as 0 for now. The returned position is just
        // after that placeholder.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Binomial coefficient n over r.
    public static int combinations(int n, int r) {
        // Computes C(n, r) by multiplying n down to the larger of r and n - r, exclusive, dividing
        // by 1, 2, 3 in step so intermediate values stay small; r of 0 gives 1.
        int minDenominator = n - r;
        int maxDenominator = r;
        if (minDenominator > maxDenominator) {
            int swap = minDenominator;
            minDenominator = maxDenominator;
            maxDenominator = swap;
        }
        int value = 1;
        int divisor = 1;
        // Each division is exact: after j factors the value is a product of j consecutive integers
        // over (j - 1)!, which j! divides. Example: C(5, 2) swaps to min 2 and max 3, then 5 / 1 =
        // 5 and 5 * 4 / 2 = 10.
        for (; n > maxDenominator; n--) {
            value *= n;
            if (divisor <= minDenominator) {
                value /= divisor;
                divisor++;
            }
        }
        for (; divisor <= minDenominator; divisor++) {
            value /= divisor;
        }
        return value;
    }

    // Fills in the size placeholder written by beginVariableData.
    public static void finishVariableData(int start, Parcel parcel) {
        // The size is the byte count from start to the current end; start - 4 is the placeholder
        // int written by beginVariableData, and the position returns to end so later writes
        // append.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * null sorts before any non-null value; the same reference, including two nulls, compares
     * equal without calling compareTo.
     */
    public static int compareNullable(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // id fills the low 16 bits and size the high 16: id 3 with size 8 gives 0x00080003; an id
        // above 0xFFFF would spill into the size bits.
        parcel.writeInt(id | size << 16);
    }

    /**
     * Rounds with Math.rint, passes the result to CurrencyRate.divideByRate, and formats that as a
     * whole number behind the region's currency symbol; the integer pattern rounds the divided
     * value again, half-even.
     */
    public static final String formatCurrencyAmount(double amount) {
        String formatted;
        try {
            formatted = getCurrencySymbol() + " " + new DecimalFormat("#,##,##,##,###")
                    .format(CurrencyRate.divideByRate(Math.rint(amount)));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Unlike the String formatters above, parsing happens inside the try, so an unparseable amount
     * yields "-", while an empty normalized string yields "".
     */
    public static final String formatCurrencyText(String amount) {
        String normalized = app.util3.AppUtils.normalizeDecimal(amount);
        String formatted;
        try {
            if (normalized.length() > 0) {
                String trimmed = StringsKt.trim((CharSequence) normalized).toString();
                formatted = getCurrencySymbol() + " " + new DecimalFormat("#,##,##,##,###")
                        .format(CurrencyRate.divideByRate(Math.rint(Double.parseDouble(trimmed))));
            } else {
                formatted = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * No rounding before divideByRate; the pattern keeps up to three fraction digits and drops
     * trailing zeros.
     */
    public static final String formatThreeDecimals(double amount) {
        String formatted;
        try {
            formatted = new DecimalFormat("#,##,##,##,###.###").format(CurrencyRate.divideByRate(amount));
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * Currency symbol, a space, then the divided amount with the requested fixed number of
     * fraction digits.
     */
    public static final String formatCurrencyWithDigits(String digitsAfterDecimal, double amount) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        String formatted;
        try {
            formatted = getCurrencySymbol() + " " + formatWithDigits(digitsAfterDecimal, CurrencyRate.divideByRate(amount));
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    /**
     * "0" to "4" select that many fraction digits, padded with zeros, so 2.5 with "2" gives
     * "2.50"; any other value, including "" or "5", uses three.
     */
    public static final String formatWithDigits(String digitsAfterDecimal, double amount) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        String formatted;
        try {
            if (digitsAfterDecimal.equalsIgnoreCase("0")) {
                formatted = new DecimalFormat("#0").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("1")) {
                formatted = new DecimalFormat("#0.0").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("2")) {
                formatted = new DecimalFormat("#0.00").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("3")) {
                formatted = new DecimalFormat("#0.000").format(amount);
            } else if (digitsAfterDecimal.equalsIgnoreCase("4")) {
                formatted = new DecimalFormat("#0.0000").format(amount);
            } else {
                formatted = new DecimalFormat("#0.000").format(amount);
            }
            Intrinsics.checkNotNull(formatted);
        } catch (Exception ex) {
            ex.printStackTrace();
            formatted = "-";
        }
        return formatted;
    }

    public static final String formatTextWithDigits(String amount, String digitsAfterDecimal) {
        Intrinsics.checkNotNullParameter(digitsAfterDecimal, "digitsAfterDecimal");
        if (amount != null && amount.length() > 0) {
            // Trim leading and trailing characters up to and including the space character.
            int end = amount.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                // Characters with code 32 or less count as whitespace, covering space, tab, line
                // breaks and the other control characters.
                boolean isWhitespace = Intrinsics.compare(amount.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                        continue;
                    }
                    start++;
                    continue;
                }
                if (!isWhitespace) {
                    break;
                }
                end--;
            }
            // Only the trimmed text is normalized and parsed; digitsAfterDecimal picks the pattern
            // exactly as in formatWithDigits.
            String normalized = app.util3.AppUtils.normalizeDecimal(amount.subSequence(start, end + 1).toString());
            try {
                String formatted;
                if (digitsAfterDecimal.equalsIgnoreCase("0")) {
                    formatted = new DecimalFormat("#0").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("1")) {
                    formatted = new DecimalFormat("#0.0").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("2")) {
                    formatted = new DecimalFormat("#0.00").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("3")) {
                    formatted = new DecimalFormat("#0.000").format(Double.parseDouble(normalized));
                } else if (digitsAfterDecimal.equalsIgnoreCase("4")) {
                    formatted = new DecimalFormat("#0.0000").format(Double.parseDouble(normalized));
                } else {
                    formatted = new DecimalFormat("#0.000").format(Double.parseDouble(normalized));
                }
                Intrinsics.checkNotNull(formatted);
                return formatted;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "-";
            }
        }
        // A null or empty amount returns an empty string rather than "-".
        return "";
    }

}
