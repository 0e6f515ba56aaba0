/*
 * Runnable that hands a rate list only to MixedHomeFragment's bralaNiaUpdater, unlike
 * BralaNiaListUpdate, which also feeds bralaNiaAdapter. Nothing happens when that view is null.
 */
package com.evravan.jewelflowpro.feature_home;

import app.home.MixedHomeFragment;

import com.evravan.jewelflowpro.common.models.RateDetail;

import java.util.ArrayList;

/** Pushes socket rates to the home rate section. */
public final class BralaNiaSectionUpdate implements Runnable {
    public final ArrayList<RateDetail> list;

    public BralaNiaSectionUpdate(ArrayList<RateDetail> list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (MixedHomeFragment.bralaNiaUpdater != null) {
            MixedHomeFragment.bralaNiaUpdater.onRatesLoaded(list);
        }
    }
}
