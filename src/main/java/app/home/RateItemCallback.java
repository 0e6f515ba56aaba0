/*
 * Rate click listener for GoldRateAdapter that only stores the RatesCallback that built it.
 */
package app.home;

import app.bralania.adapter.GoldRateAdapter;

public final class RateItemCallback implements GoldRateAdapter.OnRateClickListener {
    public final RatesCallback ratesCallback;

    public RateItemCallback(RatesCallback ratesCallback) {
        this.ratesCallback = ratesCallback;
    }
}
