/*
 * Builds and sends the live-rate request when an RxJava observer subscribes: subscribe picks the
 * endpoint from a setting, adds the session user id and an optional home-screen mode, and hands
 * the emitter to a RatesResponseCallback so the response reaches the subscriber.
 */
package app.dialogs;

import app.dialogs2.BralaNiaRepository.RatesResponseCallback;
import app.dialogs2.ToastHelper;
import app.dialogs2.BralaNiaRepository;
import app.catalogue.AppState;
import app.prefs.SessionPrefs;
import app.util.StringConcat;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evravan.jewelflowpro.R;

import java.util.HashMap;
import java.util.Objects;

import api.ApiEndpoints;
import db.ApiClient;
import kotlin.text.StringsKt;

/**
 * The live-rate request source of BralaNiaRepository.fetchRates: primary is the ApiEndpoints,
 * secondary the repository.
 */
public final class CallbackAdapter implements ObservableOnSubscribe<String> {
    public final Object primary;
    public final Object secondary;

    /**
     * Both arguments are kept untyped; subscribe casts primary to ApiEndpoints and secondary to
     * BralaNiaRepository, so any other types fail there with a ClassCastException.
     */
    public CallbackAdapter(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void subscribe(ObservableEmitter<String> result) {
        ApiEndpoints dropdownItem = (ApiEndpoints) primary;
        BralaNiaRepository repository = (BralaNiaRepository) secondary;

        // A disposed emitter has no one to deliver to, so no request is sent.
        if (!result.isDisposed()) {

            // The Kotlin equals is null-tolerant, so a missing setting compares as not equal; only
            // the value static, in any case, selects Live_rates, and anything else selects
            // Live_rates_sc.
            String bralaNiaEndpoint = StringsKt.equals(AppState.getInstance().settingsMap.get("live_rate_based_on"), "static", true) ? "Live_rates" : "Live_rates_sc";
            String fullUrl = StringConcat.concat(dropdownItem.baseUrl, dropdownItem.apiPath, bralaNiaEndpoint);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SessionPrefs.getUserId(repository.getContext()));

            // mode=home is added only when both hold: the repository's screen is home and the home
            // gold-rate section setting is Yes, each compared ignoring case.
            if (StringsKt.equals(repository.getFromScreen(), "home", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_section"), "Yes", true)) {
                params.put("mode", "home");
            }

            RatesResponseCallback responseListener = new RatesResponseCallback(result);

            ApiClient.sendRequest(repository.getContext(), fullUrl, params, "JF_LIVE_RATE_WS", "Live_rates", responseListener);
        }
    }
}
