package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;

public final class GoldRateClickListener implements View.OnClickListener {
    public final HomeFragmentCallback callback;

    public GoldRateClickListener(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Opens the rate screen with no extras, unlike BralaNiaClickListener, which passes the
        // loaded rates.
        callback.fragment.startActivity(new Intent(callback.fragment.getActivity(), GoldRateNewActivity.class));
    }
}
