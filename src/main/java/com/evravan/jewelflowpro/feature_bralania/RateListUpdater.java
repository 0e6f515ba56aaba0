/*
 * Posted by RatesListener to run on the UI thread. It replaces the activity's rates in place, then
 * redraws the timestamp and the list. Outside socket mode, it also stops the swipe-refresh spinner
 * and shows the refresh button again.
 */
package com.evravan.jewelflowpro.feature_bralania;

import android.view.View;

import app.catalogue.AppState;

import java.util.ArrayList;

public final class RateListUpdater implements Runnable {
    public final GoldRateNewActivity.RatesListener owner;
    public final ArrayList list;

    public RateListUpdater(GoldRateNewActivity.RatesListener ratesListener, ArrayList arrayList) {
        this.owner = ratesListener;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        owner.activity.rates.clear();
        owner.activity.rates.addAll(this.list);
        owner.activity.updateTimestamp();
        owner.activity.refreshList();
        if(!AppState.getInstance().settingsMap.get("live_rate_based_on").equalsIgnoreCase("socket")) {
            owner.activity.binding.swipeRefresh.setRefreshing(false);
            owner.activity.binding.refreshButton.setVisibility(View.VISIBLE);
        }
    }
}
