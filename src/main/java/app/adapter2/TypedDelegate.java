/*
 * Routes callbacks from several screens through one class: each instance holds a target object and
 * a kind, and each callback method casts target to the type it expects, such as a client-search
 * screen, the cart scanner, the home fragment, the main activity or a Galois field. Only the
 * Observer methods consult kind: kind 7 drives the catalogue image-share flow, and any other kind
 * is handled as the main activity's live-rate stream. onComplete only reacts when kind is 1.
 * Callers must pair each method with a matching target, because a mismatched type fails with a
 * ClassCastException at the cast.
 */
package app.adapter2;

import app.catalogue.AppState;


import app.util.InflateTextHelper;
import app.util.StringConcat;
import io.reactivex.rxjava3.core.Observer;


import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.CartScanCallback;
import dates.DateParser;
import app.feature.DataHolder;
import app.home.MixedHomeFragment;
import callbacks.ClickAction;
import callbacks.PrintCallback;
import callbacks.RatesListener;
import app.listeners.ShareCallback;
import callbacks.UploadProgressListener;
import callbacks.PdfCallback;
import app.util3.AppUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import app.lifecycle.CompanyConfig;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.RateDetail;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class TypedDelegate implements UploadProgressListener, ClickAction, Observer<Object>, ObjectConstructor, RatesListener, ShareCallback, PrintCallback {
    /**
     * Read only by the Observer callbacks (onSubscribe, onError, onComplete, onNext) to pick a
     * branch; the other callbacks ignore it.
     */
    public final int kind;
    /**
     * Left untyped so that one class can serve many screens; each method casts it to the one type
     * it needs.
     */
    public Object target;

    public TypedDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void release() {}

    private void reset() {}

    /**
     * The layout argument is unused; this form stores only the list view and fixes kind at 25,
     * which falls into the default branch of every Observer switch.
     */
    public TypedDelegate(RelativeLayout relativeLayout, RecyclerView recyclerView) {
        this.kind = 25;
        this.target = recyclerView;
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    /**
     * Returns the chosen client's name, code and id to the calling activity as RESULT_OK extras
     * and closes the search screen; position must be a valid index into clients.
     */
    public void onClientSelected(int position) {
        Intent intent = new Intent();
        SearchSelectClientActivity searchSelectClientActivity = (SearchSelectClientActivity) this.target;
        intent.putExtra("company_name", searchSelectClientActivity.clients.get(position).name);
        // The extra key is spelled "usernane" and must match whatever reads this result, so keep
        // it as is.
        intent.putExtra("usernane", searchSelectClientActivity.clients.get(position).code);
        intent.putExtra("client_user_id", searchSelectClientActivity.clients.get(position).id);
        searchSelectClientActivity.setResult(Activity.RESULT_OK, intent);
        searchSelectClientActivity.finish();
    }

    /**
     * Returns true when the string value does not equal the screen's pendingTag, ignoring case;
     * value must be a String.
     */
    public boolean differsFromPendingTag(Object value) {
        return !((String) value).equalsIgnoreCase(((VideoCallingList) this.target).pendingTag);
    }

    public void reloadRegistration() {
        RegistrationActivity registrationActivity = (RegistrationActivity) this.target;
        // Resends the registration with the location and push id already stored on the activity.
        registrationActivity.submitRegistration(registrationActivity.latitude, registrationActivity.longitude, registrationActivity.pushId);
    }

    @Override
    public void perform() {
        CartQrCodeScanner cartQrCodeScanner = (CartQrCodeScanner) this.target;
        // With nothing scanned, the user gets a toast and no request is sent.
        if (cartQrCodeScanner.scannedItems.size() == 0) {
            ToastHelper.showToast(cartQrCodeScanner, 0, cartQrCodeScanner.getString(2131952683));
        } else {
            // Joins the scanned codes with commas, so a scan of A1 then B2 becomes "A1,B2".
            String join = TextUtils.join(",", cartQrCodeScanner.scannedItems);
            // Builds the endpoint from the helper's base URL, then its API path, then
            // "Cart/AddToCartScan".
            String url = StringConcat.appendToString(new StringBuilder().append(cartQrCodeScanner.helper.baseUrl), cartQrCodeScanner.helper.apiPath, "Cart/AddToCartScan");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("company_code", CompanyConfig.getCompanyCode());
            hashMap.put("design_inventory", AppState.getInstance().settingsMap.get("offline_scan_table"));
            hashMap.put("table", "temp_cart");
            hashMap.put("mode", "only_main_product");
            hashMap.put("user_id", AppState.getInstance().userId);
            hashMap.put("type_of_user", "normal_user");
            // The key for the joined codes is not fixed: it is the column name held in the
            // offline_scan_table_columnname setting.
            hashMap.put(AppState.getInstance().settingsMap.get("offline_scan_table_columnname"), join);
            hashMap.put("order_from", cartQrCodeScanner.tableName);
            // CartScanCallback gets the scanner screen and handles the server's reply to this
            // AddToCartScan request.
            db.ApiClient.sendRequest(cartQrCodeScanner, url, hashMap, true, "QrCodeScan", "AddToCartScan", new CartScanCallback(cartQrCodeScanner));
        }
    }

    @Override
    public void onRatesLoaded(ArrayList list) {
        Iterator iterator = list.iterator();
        RateDetail rateDetail = null;
        // Picks the first non-hidden rate whose short code matches the home-screen default short
        // code, ignoring case; if that setting is missing, equalsIgnoreCase(null) returns false
        // and nothing matches.
        while (true) {
            if (iterator.hasNext()) {
                RateDetail candidate = (RateDetail) iterator.next();
                if (!candidate.isHidden() && candidate.getShortCode().equalsIgnoreCase(AppState.getInstance().settingsMap.get("live_rate_homescreen_default_shortcode"))) {
                    rateDetail = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        // When no rate matches, the home fragment is left unchanged.
        if (rateDetail != null) {
            MixedHomeFragment mixedHomeFragment = (MixedHomeFragment) this.target;
            if (mixedHomeFragment.bralaNiaLayout != null) {
                // With socket-based live rates this layout is hidden; with any other setting it is
                // shown.
                if (AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket")) {
                    mixedHomeFragment.bralaNiaLayout.setVisibility(View.GONE);
                } else {
                    mixedHomeFragment.bralaNiaLayout.setVisibility(View.VISIBLE);
                }
            }
            // The rate and time labels are filled only when both views exist and the rate has a
            // non-empty updated time.
            if (mixedHomeFragment.rateTextView != null && mixedHomeFragment.rateTimeTextView != null && rateDetail.getUpdatedTime() != null && !rateDetail.getUpdatedTime().equalsIgnoreCase("")) {
                String displayName = rateDetail.getDisplayName();
                mixedHomeFragment.rateTextView.setText(InflateTextHelper.builderOf(displayName + " RATE: ").append(rateDetail.getRate()).toString());
                String updatedTime = rateDetail.getUpdatedTime();
                // Reorders the timestamp from month/day to day/month order and keeps the 12-hour
                // clock and AM/PM marker; the result is then upper-cased.
                String formatted = DateParser.convertDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", updatedTime);
                mixedHomeFragment.rateTimeTextView.setText(formatted.toUpperCase());
            }
        }
    }

    // Reed-Solomon decoding over the Galois field in target; corrects the received words in place
    // and returns the number of corrected errors.
    public int correctErrors(int twoS, int[] received) throws ReedSolomonException {
        // target is the Galois field; the library decoder corrects received in place.
        return new ReedSolomonDecoder((GenericGF) this.target).decodeWithECCount(received, twoS);
    }

    @Override
    public void shareFile(File file) {
        // Sharing happens only when a global PdfCallback is registered in AppUtils; with none, the
        // file is ignored.
        PdfCallback shareListener = AppUtils.pdfCallback;
        if (shareListener != null) {
            Context context = (Context) this.target;
            // Target must be a Context here; the fixed authority has to match a FileProvider
            // declared by the app, otherwise getUriForFile throws.
            shareListener.onUri(FileProvider.getUriForFile(context, "com.evravan.jewelflowpro.uniquechains.provider", file));
        }
    }

    @Override
    public void onPrintFinished() {
        // Target is a DataHolder whose secondary field holds the print screen that shows the
        // completion toast.
        PrintEstimateActivity printEstimateActivity = (PrintEstimateActivity) ((DataHolder) this.target).secondary;
        Toast.makeText(printEstimateActivity, printEstimateActivity.getString(2131952025), Toast.LENGTH_LONG).show();
    }

    @Override
    public Object construct() {
        // Never returns: used as a Gson ObjectConstructor, it fails object creation with target as
        // the error message, so target must be a String.
        throw new JsonIOException((String) this.target);
    }

    @Override
    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
        // Kind 7 does not keep the subscription; every other kind hands the Disposable to the main
        // activity's lock through add.
        switch (this.kind) {
            case 7:
                return;
            default:
                ((MainActivity) this.target).lock.add(disposable);
                return;
        }
    }

    @Override
    public void onError(Throwable th) {
        // Both branches log the error; kind 7 also closes the catalogue loader so the screen is
        // not left blocked.
        switch (this.kind) {
            case 7:
                th.printStackTrace();
                LoaderDialog.getInstance().dismiss((MyCatalogueActivity) this.target);
                return;
            default:
                th.printStackTrace();
                return;
        }
    }

    @Override
    public void onComplete() {
        // Kind 1 is the registration's upload listener: once every file is up, the form is sent.
        if (this.kind == 1) {
            // Resubmits the registration with the values the activity already holds.
            reloadRegistration();
        }
    }

    @Override
    public void onNext(Object value) {
        int index = 0;
        switch (this.kind) {
            // Kind 7 receives a list of image URIs, closes the loader and opens a SEND_MULTIPLE
            // share with an empty subject and request code 1223.
            case 7:
                ArrayList uris = (ArrayList) value;
                LoaderDialog loaderDialog = LoaderDialog.getInstance();
                MyCatalogueActivity activity = (MyCatalogueActivity) this.target;
                loaderDialog.dismiss(activity);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "");
                intent.setType("image/*");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                activity.startActivityForResult(intent, 1223);
                return;
            default:
                // Any other kind receives the live-rate JSON array as text and rebuilds the main
                // activity's rate list from it.
                String json = (String) value;
                MainActivity mainActivity = (MainActivity) this.target;
                // The list is cleared before parsing, so a parse failure leaves only the items
                // read before the bad entry.
                mainActivity.rateItems.clear();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    while (true) {
                        int position = index;
                        if (position >= jsonArray.length()) {
                            break;
                        }
                        JSONObject jsonObject = jsonArray.getJSONObject(position);
                        ProductItem productItem = new ProductItem();
                        // display_name is required: getString throws JSONException when it is
                        // absent, which ends the loop in the catch below. With three entries where
                        // the second lacks it, rateItems ends up holding only the first.
                        productItem.displayName = jsonObject.getString("display_name");
                        // Every other field is optional and is copied only when present, so an
                        // absent key leaves that ProductItem field at its default.
                        if (jsonObject.has("short_code")) {
                            productItem.shortCode = jsonObject.getString("short_code");
                        }
                        if (jsonObject.has("rate")) {
                            productItem.rate = jsonObject.getString("rate");
                        }
                        if (jsonObject.has("mcx_rate")) {
                            productItem.mcxRate = jsonObject.getString("mcx_rate");
                        }
                        if (jsonObject.has("rtgs_rate")) {
                            productItem.rtgsRate = jsonObject.getString("rtgs_rate");
                        }
                        if (jsonObject.has("cash_rate")) {
                            productItem.cashRate = jsonObject.getString("cash_rate");
                        }
                        if (jsonObject.has("time")) {
                            productItem.time = jsonObject.getString("time");
                        }
                        if (jsonObject.has("desc")) {
                            productItem.desc = jsonObject.getString("desc");
                        }
                        if (jsonObject.has("location")) {
                            productItem.location = jsonObject.getString("location");
                        }
                        if (jsonObject.has("static_rate_icon_text")) {
                            productItem.staticRateIconText = jsonObject.getString("static_rate_icon_text");
                        }
                        if (jsonObject.has("static_rate_icon_bg_color")) {
                            productItem.staticRateIconBgColor = jsonObject.getString("static_rate_icon_bg_color");
                        }
                        if (jsonObject.has("static_rate_icon_fg_color")) {
                            productItem.staticRateIconFgColor = jsonObject.getString("static_rate_icon_fg_color");
                        }
                        mainActivity.rateItems.add(productItem);
                        index = position + 1;
                    }
                    // The home section listener is told about the new rates only after a full,
                    // non-empty parse; an empty array or a JSON error skips it.
                    if (MixedHomeFragment.sectionClickListener != null && mainActivity.rateItems != null && mainActivity.rateItems.size() > 0) {
                        MixedHomeFragment.sectionClickListener.onRatesLoaded(mainActivity.rateItems);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    // Parse errors are only logged, and the loader and listener are not touched.
                    e.printStackTrace();
                    return;
                }
        }
    }
}
