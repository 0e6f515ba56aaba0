package callbacks;

import com.evravan.jewelflowpro.common.models.RateDetail;

import java.util.ArrayList;

/** Receives the live rates loaded for the home screen. */
public interface RatesListener {
    void onRatesLoaded(ArrayList<RateDetail> rates);
}
