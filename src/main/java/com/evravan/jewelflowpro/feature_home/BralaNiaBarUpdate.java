package com.evravan.jewelflowpro.feature_home;

import app.home.MixedHomeFragment;

import com.evravan.jewelflowpro.common.models.RateDetail;

import java.util.ArrayList;

/** Pushes socket rates for the default short code to the home rate bar. */
public final class BralaNiaBarUpdate implements Runnable {
    public final ArrayList<RateDetail> list;

    public BralaNiaBarUpdate(ArrayList<RateDetail> list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (MixedHomeFragment.bralaNiaAdapter != null) {
            MixedHomeFragment.bralaNiaAdapter.onRatesLoaded(list);
        }
    }
}
