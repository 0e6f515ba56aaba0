/*
 * Feeds live rate replies into GoldRateActivity's comparison list. onSubscribe registers the
 * subscription with the screen, and onNext parses every rate row of every group into ProductItems.
 * When at least one row was read, it shifts the current live list into displayedRates before
 * replacing liveRates, then binds a fresh adapter over both lists. Both onNext and onError end the
 * refresh indicator and show the refresh button again.
 */
package rates;

import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ProductItem;
import com.evravan.jewelflowpro.common.models.RateDetail;
import com.evravan.jewelflowpro.feature_bralania.GoldRateActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.bralania.adapter.RateComparisonAdapter;
import dates.DateParser;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Takes each Live_rates reply for GoldRateActivity (an array whose first object maps group names
 * to rate arrays): the rates shown so far become the old ones, the reply the new ones, and the
 * list is rebuilt so rises and drops are coloured. Each subscription is kept in the screen's
 * subscriptions, which onStop disposes.
 */
public final class RatesSubscriber implements Observer<Object> {
    public final GoldRateActivity activity;

    public RatesSubscriber(GoldRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored so the screen can dispose it; this callback never disposes it itself.
        activity.subscriptions.add(d);
    }

    @Override
    public void onNext(Object value) {
        ArrayList<ProductItem> fresh = new ArrayList<>();
        try {
            // Only the first array element is read, e.g. [{"Gold":[{...},{...}],"Silver":[{...}]}]
            // gives three rows.
            JSONObject groups = new JSONArray(String.valueOf(value)).getJSONObject(0);
            JSONArray names = groups.names();
            // names() is null for an empty object, which skips the loop.
            for (int i = 0; names != null && i < names.length(); i++) {
                JSONArray rows = groups.getJSONArray(names.getString(i));
                for (int j = 0; j < rows.length(); j++) {
                    RateDetail rate = new Gson().fromJson(rows.getJSONObject(j).toString(), RateDetail.class);
                    ProductItem item = new ProductItem();
                    item.title = rate.getName();
                    item.displayName = rate.getDisplayName();
                    item.shortCode = rate.getShortCode();
                    item.buy = rate.getBuyRate();
                    item.sell = rate.getSellRate();
                    item.rate = rate.getRate();
                    item.dateTime = rate.getUpdatedOn();
                    fresh.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure stops parsing, but rows read before it stay in fresh and are still
            // shown.
            e.printStackTrace();
        }
        // An empty or unreadable reply keeps both lists, so the next good reply still compares
        // against the last shown rates.
        if (!fresh.isEmpty()) {
            activity.displayedRates.clear();
            // The copy must precede the overwrite; otherwise both lists would hold the new reply
            // and nothing would show a rise or drop. E.g. reply 1 gives old empty and new 1; reply
            // 2 gives old 1 and new 2.
            activity.displayedRates.addAll(activity.liveRates);
            activity.liveRates.clear();
            activity.liveRates.addAll(fresh);
            // Only the first row's timestamp is shown.
            String stamp = fresh.get(0).dateTime;
            if (stamp != null && !stamp.isEmpty()) {
                // Re-orders the time from month-first to day-first and upper-cases it.
                activity.updatedLabel.setText(activity.getString(R.string.app_title)
                        + DateParser.convertDate("MM/dd/yyyy hh:mm:ss a", "dd/MM/yyyy hh:mm:ss a", stamp).toUpperCase());
            }
            activity.ratesList.setAdapter(new RateComparisonAdapter(activity.displayedRates, activity.liveRates));
        }
        // Runs whether or not anything was parsed.
        activity.refreshLayout.setRefreshing(false);
        activity.refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // On failure the lists stay as they were; only the refresh UI is reset.
        activity.refreshLayout.setRefreshing(false);
        activity.refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
    }
}
