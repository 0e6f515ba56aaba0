/*
 * Shows loaded rates on the home screen. The first rate's update time, converted between two date
 * layouts, goes into the date text. Rates that have a value or are separators are bound to the
 * recycler through a new GoldRateAdapter. A live_rate_based_on setting of socket, in any case,
 * turns on the adapter's static skipAnimations flag.
 */
package app.home;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bralania.adapter.GoldRateAdapter;

import app.catalogue.AppState;

import callbacks.RatesListener;

import com.evravan.jewelflowpro.common.models.RateDetail;

import dates.DateParser;

import java.util.ArrayList;

public final class RatesCallback implements RatesListener {

    public final HomeFragmentCallback callback;
    public final TextView dateText;
    public final RecyclerView recyclerView;

    public RatesCallback(HomeFragmentCallback callback, TextView dateText, RecyclerView recyclerView) {
        this.callback = callback;
        this.dateText = dateText;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onRatesLoaded(ArrayList<RateDetail> rateList) {
        // Only element 0 is read, so the list must hold at least one rate; the two layouts swap
        // month and day and keep the same 12-hour time part.
        String dateStr = DateParser.convertDate(
                "MM/dd/yyyy hh:mm:ss a",
                "dd/MM/yyyy hh:mm:ss a",
                rateList.get(0).getUpdatedTime()
        );

        dateText.setText(dateStr);

        // Keep only rates that have a value or are active
        ArrayList<RateDetail> validRates = new ArrayList<>();
        for (int i = 0; i < rateList.size(); i++) {
            if (rateList.get(i).getRate() != null || rateList.get(i).isSeparator()) {
                validRates.add(rateList.get(i));
            }
        }

        RateItemCallback rateCallback = new RateItemCallback(this);
        GoldRateAdapter adapter = new GoldRateAdapter();
        adapter.clickListener = null;
        adapter.rates = validRates;

        // This setting is read without a null check, so live_rate_based_on must be present in the
        // settings map.
        boolean isSocketBralaNia = AppState.getInstance()
                .settingsMap.get("live_rate_based_on")
                .equalsIgnoreCase("socket");

        // socketBralaNia is static, so this setting applies to every GoldRateAdapter, not only the
        // one built here.
        GoldRateAdapter.skipAnimations = isSocketBralaNia;
        // The listener is attached before setAdapter, so it is already in place when the recycler
        // first binds rows.
        adapter.clickListener = rateCallback;
        recyclerView.setAdapter(adapter);
    }
}
