/*
 * Runnable that hands one rate list to both static rate views of MixedHomeFragment. Each view that
 * is null at run time is skipped, so that view misses this update rather than receiving it later.
 */
package com.evravan.jewelflowpro.feature_home;

import app.home.MixedHomeFragment;

import com.evravan.jewelflowpro.common.models.RateDetail;

import java.util.ArrayList;

/** Pushes polled rates to whichever home rate views are shown. */
public final class BralaNiaListUpdate implements Runnable {
    public final ArrayList<RateDetail> list;

    public BralaNiaListUpdate(ArrayList<RateDetail> list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (MixedHomeFragment.bralaNiaAdapter != null) {
            MixedHomeFragment.bralaNiaAdapter.onRatesLoaded(list);
        }
        if (MixedHomeFragment.bralaNiaUpdater != null) {
            MixedHomeFragment.bralaNiaUpdater.onRatesLoaded(list);
        }
    }
}
