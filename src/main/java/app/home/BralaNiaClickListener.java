/*
 * Click handler that opens the gold rate screen and passes it the rates held by the fragment's
 * BralaNiaRepository. The click is ignored when the fragment has no repository or its rate list is
 * empty.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity;

import app.dialogs2.BralaNiaRepository;

public final class BralaNiaClickListener implements View.OnClickListener {
    public final MixedHomeFragment fragment;

    public BralaNiaClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final BralaNiaRepository repo = fragment.bralaNiaSource;

        // The null test runs first, so the rates field is read only once a repository exists.
        if (repo != null && !repo.rates.isEmpty()) {
            final Intent intent = new Intent(fragment.getActivity(), GoldRateNewActivity.class);
            // The rates travel under the "BralaNiaList" key, which the rate screen must read.
            intent.putParcelableArrayListExtra("BralaNiaList", fragment.bralaNiaSource.rates);
            fragment.startActivity(intent);
        }
    }
}
