/*
 * Resets the live rate card. It hides the refresh control, labels the card with the default rate's
 * name and clears the time. It then fetches rates on an io thread and delivers the result on the
 * main thread to a CallbackHandler bound to the same repository.
 */
package app.home;

import android.view.View;

import app.catalogue.AppState;
import app.dialogs2.BralaNiaRepository;
import com.evravan.jewelflowpro.common.models.RateDetail;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.handlers.CallbackHandler;

import java.util.Iterator;

/**
 * Refreshes the live-rate card back to the default shortcode's rate.
 */
public final class RateShortcutClickListener implements View.OnClickListener {
    public final MixedHomeFragment fragment;

    public RateShortcutClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MixedHomeFragment f = fragment;
        f.bralaNiaRefresh.setVisibility(View.INVISIBLE);

        Iterator it = f.bralaNiaSource.rates.iterator();
        RateDetail item = null;
        while (true) {
            if (it.hasNext()) {
                RateDetail detail = (RateDetail) it.next();
                // Takes the first rate that is not hidden and whose short code matches the
                // live_rate_homescreen_default_shortcode setting, ignoring case. If no rate
                // matches, bralaNiaValue keeps its current text.
                if (!detail.isHidden() && detail.getShortCode().equalsIgnoreCase(AppState.getInstance().settingsMap.get("live_rate_homescreen_default_shortcode"))) {
                    item = detail;
                    break;
                }
            } else {
                break;
            }
        }

        if (item != null) {
            // For example, a rate named GOLD gives the label GOLD RATE: with a trailing space.
            String rateLabel = item.getName() + " RATE: ";
            f.bralaNiaValue.setText(rateLabel);
        }
        // The time label is cleared whether or not a rate matched.
        f.bralaNiaTime.setText("");

        BralaNiaRepository source = f.bralaNiaSource;
        if (source != null) {
            source.fetchRates()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackHandler(source, 3));
        }
    }
}
