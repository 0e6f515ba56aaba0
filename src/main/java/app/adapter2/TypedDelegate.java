package app.adapter2;

import app.catalogue.AppState;

import E1.g_2;

import io.reactivex.rxjava3.core.Observer;

import Ic.f_2;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import S.M_2;
import S.V_2;
import S.a0_2;
import S.y_2;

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
import app.listeners.ResultCallback;
import app.listeners.ShareCallback;
import callbacks.UploadProgressListener;
import callbacks.PdfCallback;
import app.scan.ScanCallback;
import app.util3.AppUtils;

import com.google.android.gms.common.api.internal.l0_2;
import com.google.android.gms.common.api.internal.v_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.RateDetail;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_printer.PrintEstimateActivity;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.measurement.tasks.E0_2;
import app.measurement.tasks.G1_2;
import app.measurement.tasks.Y_2;
import app.measurement.tasks.h2_2;
import app.measurement.tasks.q2_2;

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

import app.adapter2.b_2;

/**
 * Each method casts target to the type that method expects, so an instance works only with the
 * methods that fit the object it was built with. kind chooses branches in k, onError and p.
 */
public final class TypedDelegate implements UploadProgressListener, E1.d_2, ClickAction, ResultCallback, Observer<Object>, l0_2, ObjectConstructor, ScanCallback, q2_2, RatesListener, y_2, ShareCallback, PrintCallback, v3.d_2 {
    public final int kind;
    public Object target;

    public TypedDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void release() {}

    private void reset() {}

    /**
     * Kind 19 leaves target null. Any other kind not listed gets F6.a_2.e.
     */
    public TypedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 16:
                target = new h6.b_2();
                return;
            case 3:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                f_2 taskRunner = f_2.l;
                Fc.j_2 connectionListener = Fc.j_2.a;
                Jc.j_2 connectionPool = new Jc.j_2(taskRunner, timeUnit, connectionListener);
                target = connectionPool;
                return;
            case 19:
                return;
            default:
                target = F6.a_2.e;
                return;
        }
    }

    private void onDetached(Ib.b_2 disposable) {
    }

    public TypedDelegate(RelativeLayout relativeLayout, RecyclerView recyclerView) {
        this.kind = 25;
        this.target = recyclerView;
    }

    // Builds a cache file name from the URL; names that are too long are replaced by their MD5 hex digest.
    public static String cacheKey(String url, b_2 fileExtension, boolean temporary) {
        String extension;
        StringBuilder builder;
        if (temporary) {
            extension = fileExtension.tempExtension();
        } else {
            extension = fileExtension.extension;
        }
        // Every run of non-word characters is removed, so URLs that differ only in punctuation
        // share one cache name.
        String cleaned = url.replaceAll("\\W+", "");
        // Room left for the cleaned URL once the extension is counted. An extension of 5
        // characters leaves 237.
        int maxLength = 242 - extension.length();
        if (cleaned.length() > maxLength) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] digest = messageDigest.digest(cleaned.getBytes());
                builder = new StringBuilder();
                for (int index = 0; index < digest.length; index++) {
                    // Java formats each Byte as two hex digits, even a negative one, so the
                    // 16-byte MD5 digest always gives 32 characters, well under the limit.
                    builder.append(String.format("%02x", Byte.valueOf(digest[index])));
                }
                cleaned = builder.toString();
            } catch (NoSuchAlgorithmException e) {
                // Without MD5, long URLs are cut to the limit, so URLs sharing a long prefix map
                // to the same name.
                cleaned = cleaned.substring(0, maxLength);
            }
        }
        return x0.a_2.g("lottie_cache_", cleaned, extension);
    }

    public TypedDelegate(n5.g_2 source) {
        this.kind = 20;
        com.google.android.gms.common.internal.p_2.j(source);
        target = source;
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    public boolean matchesPattern(CharSequence number, Bb.e_2 description) {
        String pattern = description.c;
        // An empty pattern never matches.
        if (pattern.length() == 0) {
            return false;
        }
        Matcher matcher = ((h6.b_2) this.target).a(pattern).matcher(number);
        // True only when the whole number matches the pattern, not just a prefix of it.
        return matcher.lookingAt() ? matcher.matches() : false;
    }

    public File cacheDir() {
        Ba.t_2 provider = (Ba.t_2) this.target;
        File file = new File(provider.a.getCacheDir(), "lottie_network_cache");
        // A regular file left at the directory path is deleted first, because mkdirs cannot create
        // a directory over it.
        if (file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    @Override
    public void onClientSelected(int position) {
        Intent intent = new Intent();
        SearchSelectClientActivity searchSelectClientActivity = (SearchSelectClientActivity) this.target;
        intent.putExtra("company_name", searchSelectClientActivity.clients.get(position).name);
        intent.putExtra("usernane", searchSelectClientActivity.clients.get(position).code);
        intent.putExtra("client_user_id", searchSelectClientActivity.clients.get(position).id);
        // -1 is RESULT_OK. The extra keys must match exactly what the calling screen reads.
        searchSelectClientActivity.setResult(-1, intent);
        searchSelectClientActivity.finish();
    }

    public boolean differsFromPendingTag(Object value) {
        return !((String) value).equalsIgnoreCase(((VideoCallingList) this.target).pendingTag);
    }

    public File writeToCache(String url, InputStream inputStream, b_2 fileExtension) throws IOException {
        // The file is written under the temporary extension. findCachedFile looks only for the
        // final names, so it will not find this file under this name.
        String cacheKey = cacheKey(url, fileExtension, true);
        File file = new File(cacheDir(), cacheKey);
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                return file;
            } finally {
                // The output is closed before the input. The input stream is closed even when the
                // file cannot be opened.
                fileOutputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    @Override
    public void reloadRegistration() {
        RegistrationActivity registrationActivity = (RegistrationActivity) this.target;
        registrationActivity.sendRegistration(registrationActivity.pendingRequest, registrationActivity.pendingParams, registrationActivity.pendingFlag);
    }

    @Override
    public void d(String appId, String eventName, Bundle bundle) {
        // TextUtils.isEmpty also covers null. Without an app id the event is only logged as a
        // warning and not scheduled.
        boolean isEmpty = TextUtils.isEmpty(appId);
        h2_2 analyticsHost = (h2_2) this.target;
        if (!isEmpty) {
            analyticsHost.zzl().G(new G1_2(this, appId, eventName, bundle));
            return;
        }
        E0_2 measurementContainer = analyticsHost.l;
        if (measurementContainer != null) {
            Y_2 logger = measurementContainer.i;
            E0_2.d(logger);
            logger.g.d("AppId not known when logging event", eventName);
        }
    }

    @Override
    public a0_2 f(View view, a0_2 windowInsetsCompat) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        WeakHashMap<View, V_2> weakHashMap = M_2.a;
        a0_2 newInsets;
        // Insets are kept only when the bar fits system windows. Layout is requested only when the
        // stored value changes, and the insets are passed on unconsumed.
        if (appBarLayout.getFitsSystemWindows()) {
            newInsets = windowInsetsCompat;
        } else {
            newInsets = null;
        }
        if (!Objects.equals(appBarLayout.g, newInsets)) {
            appBarLayout.g = newInsets;
            appBarLayout.setWillNotDraw(!(appBarLayout.u != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    @Override
    public void scanCart() {
        CartQrCodeScanner cartQrCodeScanner = (CartQrCodeScanner) this.target;
        // With no scanned codes only a toast is shown and no request is sent.
        if (cartQrCodeScanner.scannedItems.size() == 0) {
            ToastHelper.showToast(cartQrCodeScanner, 0, cartQrCodeScanner.getString(2131952683));
        } else {
            String join = TextUtils.join(",", cartQrCodeScanner.scannedItems);
            String url = android.support.v4.media.session.a_2.m(new StringBuilder().append(cartQrCodeScanner.helper.baseUrl), cartQrCodeScanner.helper.apiPath, "Cart/AddToCartScan");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("design_inventory", x0.a_2.c("company_code", hashMap).settings.get("offline_scan_table"));
            hashMap.put("table", "temp_cart");
            hashMap.put("mode", "only_main_product");
            hashMap.put("user_id", AppState.getInstance().userId);
            hashMap.put("type_of_user", "normal_user");
            // The scanned codes go as one comma-joined value under a column name taken from
            // settings.
            hashMap.put(AppState.getInstance().settingsMap.get("offline_scan_table_columnname"), join);
            hashMap.put("order_from", cartQrCodeScanner.tableName);
            db.ApiClient.sendRequest(cartQrCodeScanner, url, hashMap, true, "QrCodeScan", "AddToCartScan", new CartScanCallback(cartQrCodeScanner));
        }
    }

    @Override
    public long h(int index) {
        return 0L;
    }

    @Override
    public boolean r(Object data, File file, g_2 options) {
        OutputStream outputStream = null;
        boolean encoded = false;
        InputStream inputStream = (InputStream) data;
        H1.b_2 byteArrayPool = (H1.b_2) this.target;
        // The 64 KiB buffer comes from the pool and goes back to it on every path: success,
        // IOException and any other Throwable.
        byte[] buffer = (byte[]) byteArrayPool.d(65536, byte[].class);
        try {
            try {
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // The stream is closed inside the try so that a failing close still counts as a
                // failed encode. The later second close is harmless.
                outputStream.close();
                encoded = true;
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                byteArrayPool.c(buffer);
            } catch (IOException e1) {
                // Failures are logged only when DEBUG (level 3) logging is enabled for the tag,
                // and the method then returns false. The input stream is left open for the caller.
                if (Log.isLoggable("StreamEncoder", 3)) {
                    Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e1);
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                    }
                }
                byteArrayPool.c(buffer);
            }
            return encoded;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                }
            }
            byteArrayPool.c(buffer);
            throw th;
        }
    }

    @Override
    public void updateBralaNia(ArrayList list) {
        Iterator iterator = list.iterator();
        RateDetail rateDetail = null;
        while (true) {
            if (iterator.hasNext()) {
                RateDetail candidate = (RateDetail) iterator.next();
                // The first visible rate whose short code matches the home-screen setting is used.
                // If none matches, nothing is shown or changed.
                if (!candidate.isHidden() && candidate.getShortCode().equalsIgnoreCase(AppState.getInstance().settingsMap.get("live_rate_homescreen_default_shortcode"))) {
                    rateDetail = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        if (rateDetail != null) {
            MixedHomeFragment mixedHomeFragment = (MixedHomeFragment) this.target;
            if (mixedHomeFragment.bralaNiaLayout != null) {
                // 8 is GONE and 0 is VISIBLE. Socket-based rates hide the polled layout.
                if (AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket")) {
                    mixedHomeFragment.bralaNiaLayout.setVisibility(8);
                } else {
                    mixedHomeFragment.bralaNiaLayout.setVisibility(0);
                }
            }
            if (mixedHomeFragment.rateTextView != null && mixedHomeFragment.rateTimeTextView != null && rateDetail.getUpdatedTime() != null && !rateDetail.getUpdatedTime().equalsIgnoreCase("")) {
                String displayName = rateDetail.getDisplayName();
                mixedHomeFragment.rateTextView.setText(com.freshchat.consumer.sdk.a.y_2.f(displayName + " RATE: ").append(rateDetail.getRate()).toString());
                String updatedTime = rateDetail.getUpdatedTime();
                // The time is converted from month-first to day-first order.
                String formatted = DateParser.convertDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", updatedTime);
                mixedHomeFragment.rateTimeTextView.setText(formatted.toUpperCase());
            }
        }
    }

    @Override
    public List l(long position) {
        // position is ignored, and the same list is returned for every position.
        return (List) this.target;
    }

    @Override
    public int m() {
        return 1;
    }

    @Override
    public void n(Bundle bundle) {
        v_2 connection = (v_2) this.target;
        // The result is stored and v_2.k runs while connection.n is still held.
        connection.n.lock();
        try {
            connection.l = R3.b_2.e;
            v_2.k(connection);
        } finally {
            connection.n.unlock();
        }
    }

    @Override
    public void t(R3.b_2 connectionResult) {
        v_2 connection = (v_2) this.target;
        connection.n.lock();
        try {
            connection.l = connectionResult;
            v_2.k(connection);
        } finally {
            connection.n.unlock();
        }
    }

    // Reed-Solomon decoding over the Galois field in target; corrects the received words in place
    // and returns the number of corrected errors.
    public int correctErrors(int twoS, int[] received) throws ReedSolomonException {
        int[] coefficients = received;
        // An empty word cannot form a polynomial, so it is rejected before any decoding.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Leading zero coefficients are dropped for evaluation only, and an all-zero word becomes
        // the single coefficient {0}. The positions used later still come from the full received
        // array.
        if (length > 1 && received[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int[] trimmed = new int[length - firstNonZero];
                System.arraycopy(received, firstNonZero, trimmed, 0, trimmed.length);
                coefficients = trimmed;
            }
        }
        // Syndromes are stored highest degree first: evaluation i goes to slot twoS - 1 - i,
        // matching the coefficient order of t6.b_2.
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        t6.a_2 field = (t6.a_2) this.target;
        for (int index = 0; index < twoS; index++) {
            // Evaluation points are successive powers read from field.a, starting at offset
            // field.g.
            int evalPoint = field.a[field.g + index];
            int evaluation = 0;
            // At 0 only the constant term survives, and at 1 the sum is the XOR of all
            // coefficients, because addition in this field is XOR.
            if (evalPoint == 0) {
                evaluation = coefficients[coefficients.length - 1];
            } else if (evalPoint == 1) {
                for (int coefficient : coefficients) {
                    t6.a_2 sharedField = t6.a_2.h;
                    evaluation ^= coefficient;
                }
            } else {
                // Horner's rule over the coefficients, highest degree first.
                int result = coefficients[0];
                for (int position = 1; position < coefficients.length; position++) {
                    result = coefficients[position] ^ field.c(evalPoint, result);
                }
                evaluation = result;
            }
            syndromeCoefficients[twoS - 1 - index] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // If every syndrome is zero, the word is returned untouched and no errors are reported.
        if (noError) {
            return 0;
        }
        t6.b_2 syndrome = new t6.b_2(field, syndromeCoefficients);
        t6.b_2 monomial = field.a(twoS, 1);
        t6.b_2 rLast;
        t6.b_2 r;
        // The Euclidean step starts with the higher-degree one of x^twoS and the syndrome
        // polynomial as rLast.
        if (monomial.d() >= syndrome.d()) {
            rLast = monomial;
            r = syndrome;
        } else {
            rLast = syndrome;
            r = monomial;
        }
        t6.b_2 zero = field.c;
        t6.b_2 tLast = zero;
        t6.b_2 t = field.d;
        // The extended Euclidean loop stops once the remainder degree is below twoS / 2; for
        // example, twoS = 10 stops when r has degree 4 or less, which bounds the decoder at 5
        // errors.
        while (r.d() * 2 >= twoS) {
            t6.b_2 rLastLast = rLast;
            t6.b_2 tLastLast = tLast;
            rLast = r;
            tLast = t;
            if (rLast.e()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            r = rLastLast;
            t6.b_2 quotient = zero;
            int denominatorLeadingTerm = rLast.c(rLast.d());
            int dltInverse = field.b(denominatorLeadingTerm);
            // Polynomial long division of rLastLast by rLast, one leading term at a time.
            while (r.d() >= rLast.d() && !r.e()) {
                int degreeDiff = r.d() - rLast.d();
                int scale = field.c(r.c(r.d()), dltInverse);
                quotient = quotient.a(field.a(degreeDiff, scale));
                r = r.a(rLast.h(degreeDiff, scale));
            }
            t = quotient.g(tLast).a(tLastLast);
            if (r.d() >= rLast.d()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + r + ", rLast: " + rLast);
            }
        }
        // Dividing both t and r by sigmaTilde(0) gives the error locator a constant term of 1; a
        // zero constant would make that division impossible, so it is reported as uncorrectable.
        int sigmaTildeAtZero = t.c(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = field.b(sigmaTildeAtZero);
        t6.b_2[] sigmaOmega = {t.f(inverse), r.f(inverse)};
        t6.b_2 errorLocator = sigmaOmega[0];
        t6.b_2 errorEvaluator = sigmaOmega[1];
        int numErrors = errorLocator.d();
        int[] errorLocations = new int[numErrors];
        // With one error the locator is 1 + L*x, so its x coefficient is the location and no
        // search is needed.
        if (numErrors == 1) {
            errorLocations[0] = errorLocator.c(1);
        } else {
            int found = 0;
            // A Chien-style search tries every nonzero field element as a root and stores its
            // inverse as the location. Finding fewer roots than the locator degree means too many
            // errors to correct.
            for (int candidate = 1; candidate < field.e && found < numErrors; candidate++) {
                if (errorLocator.b(candidate) == 0) {
                    errorLocations[found] = field.b(candidate);
                    found++;
                }
            }
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int locationCount = errorLocations.length;
        int[] errorMagnitudes = new int[locationCount];
        for (int index = 0; index < locationCount; index++) {
            int xiInverse = field.b(errorLocations[index]);
            int denominator = 1;
            for (int other = 0; other < locationCount; other++) {
                if (index != other) {
                    int term = field.c(errorLocations[other], xiInverse);
                    // (term & 1) == 0 ? term | 1 : term & ~1 flips the lowest bit, which is term
                    // XOR 1, so each factor is 1 + X_j/X_i in a characteristic-2 field, as
                    // Forney's formula needs.
                    denominator = field.c(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = field.c(errorEvaluator.b(xiInverse), field.b(denominator));
            errorMagnitudes[index] = magnitude;
            // When the generator base in field.g is not zero, each magnitude takes an extra factor
            // of the inverse location.
            if (field.g != 0) {
                errorMagnitudes[index] = field.c(magnitude, xiInverse);
            }
        }
        for (int index = 0; index < errorLocations.length; index++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[index];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // Positions count back from the last entry of the untrimmed received array, using the
            // log table of the location; a location whose log exceeds lastIndex lies outside the
            // word and is rejected.
            int position = lastIndex - field.b[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // Corrections are XORed into received in place, so the caller's array changes only
            // once every location has been found and checked.
            received[position] ^= errorMagnitudes[index];
        }
        return errorLocations.length;
    }

    @Override
    public void shareFile(File file) {
        PdfCallback shareListener = AppUtils.pdfCallback;
        if (shareListener != null) {
            Context context = (Context) this.target;
            // The authority must equal the FileProvider authority declared for this app, or
            // getUriForFile throws. Nothing happens when no listener is registered.
            shareListener.onUri(FileProvider.getUriForFile(context, "com.evravan.jewelflowpro.uniquechains.provider", file));
        }
    }

    @Override
    public void b() {
    }

    @Override
    public void showPrintError() {
        PrintEstimateActivity printEstimateActivity = (PrintEstimateActivity) ((DataHolder) this.target).secondary;
        Toast.makeText(printEstimateActivity, printEstimateActivity.getString(2131952025), 1).show();
    }

    @Override
    public Object construct() {
        // Never returns. Every construction attempt throws with target as the message.
        throw new JsonIOException((String) this.target);
    }

    public File findCachedFile(String url) {
        // Cache names are tried in the order JSON, ZIP, GZIP, and the first that exists wins.
        // Returns null when none exists.
        File file = new File(cacheDir(), cacheKey(url, b_2.JSON, false));
        if (file.exists()) {
            return file;
        }
        File zipFile = new File(cacheDir(), cacheKey(url, b_2.ZIP, false));
        if (zipFile.exists()) {
            return zipFile;
        }
        File gzipFile = new File(cacheDir(), cacheKey(url, b_2.GZIP, false));
        if (gzipFile.exists()) {
            return gzipFile;
        }
        return null;
    }

    @Override
    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
        // Kind 7 ignores disposables. Every other kind needs a MainActivity target.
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
    public int e(long position) {
        return -1;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object value) {
        int index = 0;
        switch (this.kind) {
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
                // 1223 is the request code that comes back in onActivityResult.
                activity.startActivityForResult(intent, 1223);
                return;
            default:
                String json = (String) value;
                MainActivity mainActivity = (MainActivity) this.target;
                // The list is cleared first. If parsing fails midway, the items parsed before the
                // failure stay in it, and a missing display_name stops the parse.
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
                        productItem.displayName = jsonObject.getString("display_name");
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
                    // The listener is told only when at least one rate was parsed.
                    if (MixedHomeFragment.sectionClickListener != null && mainActivity.rateItems != null && mainActivity.rateItems.size() > 0) {
                        MixedHomeFragment.sectionClickListener.onRatesLoaded(mainActivity.rateItems);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public void s(int cause, boolean closing) {
        v_2 connection = (v_2) this.target;
        Lock lock = connection.n;
        Lock lock2 = connection.n;
        lock.lock();
        try {
            // m flips on each call: the first call only reports the suspension, and the next
            // forwards to b and clears l and k. lock and lock2 are the same lock.
            if (connection.m) {
                connection.m = false;
                connection.b.s(cause, closing);
                connection.l = null;
                connection.k = null;
            } else {
                connection.m = true;
                connection.c.onConnectionSuspended(cause);
            }
        } finally {
            lock2.unlock();
        }
    }

    public void reportSessionEvent(Y5.v_2 sessionEvent) {
        ((F2.i_2) ((M5.b_2) this.target).get()).a("FIREBASE_APPQUALITY_SESSION", new F2.c_2("json"), new Ga.p_2(this, 6)).a(new F2.a_2<>(sessionEvent, F2.e_2.DEFAULT, null), new x0.a_2(6));
    }
}
